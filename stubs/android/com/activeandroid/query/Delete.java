/*
 * Stand-in for com.activeandroid.query.Delete (see com.activeandroid.ActiveAndroid).
 */
package com.activeandroid.query;

import com.activeandroid.Model;

/**
 * Starts a statement that deletes rows: new Delete().from(Model.class)...
 */
public final class Delete {

    public From from(Class<? extends Model> table) {
        return new From(table, true);
    }
}
