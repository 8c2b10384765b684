/*
 * Stand-in for com.activeandroid.query.From (see com.activeandroid.ActiveAndroid): the table part
 * of a Select or Delete, with its where clause (values as parameters) and order.
 */
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A query on one model's table.
 */
public final class From {

    private final Class<? extends Model> mType;
    private final boolean mDelete;
    private String mWhere;
    private String[] mArguments;
    private String mOrderBy;

    From(Class<? extends Model> type, boolean delete) {
        mType = type;
        mDelete = delete;
    }

    /**
     * The rows to take: an SQL condition with a "?" for each of the values.
     */
    public From where(String clause, Object... args) {
        mWhere = clause;
        mArguments = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            mArguments[i] = args[i] == null ? null : String.valueOf(args[i]);
        }
        return this;
    }

    public From orderBy(String orderBy) {
        mOrderBy = orderBy;
        return this;
    }

    /**
     * Runs the query: the matching models for a Select, or deletes the matching rows for a Delete
     * and returns null.
     */
    public <T extends Model> List<T> execute() {
        if (mDelete) {
            ActiveAndroid.getDatabase().delete(TableInfo.of(mType).getName(), mWhere, mArguments);
            return null;
        }
        return load(null);
    }

    /**
     * The first matching model, or null.
     */
    public <T extends Model> T executeSingle() {
        List<T> models = load("1");
        return models.isEmpty() ? null : models.get(0);
    }

    @SuppressWarnings("unchecked")
    private <T extends Model> List<T> load(String limit) {
        List<T> models = new ArrayList<T>();
        Cursor cursor = ActiveAndroid.getDatabase().query(TableInfo.of(mType).getName(), null, mWhere, mArguments,
                null, null, mOrderBy, limit);
        try {
            while (cursor.moveToNext()) {
                T model = (T) mType.getDeclaredConstructor().newInstance();
                model.loadFromCursor(cursor);
                models.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return models;
    }
}
