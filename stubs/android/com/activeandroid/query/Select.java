/*
 * Stand-in for com.activeandroid.query.Select (see com.activeandroid.ActiveAndroid).
 */
package com.activeandroid.query;

import com.activeandroid.Model;

/**
 * Starts a query that loads whole rows: new Select().from(Model.class)...
 */
public final class Select {

    public From from(Class<? extends Model> table) {
        return new From(table, false);
    }
}
