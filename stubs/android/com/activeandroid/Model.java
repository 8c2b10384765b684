/*
 * Stand-in for com.activeandroid.Model, the base of the app's stored classes (see ActiveAndroid).
 */
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * A row of its class's table; the row id is the "Id" column.
 */
public abstract class Model {

    private Long mId;

    public final Long getId() {
        return mId;
    }

    /**
     * Inserts the row, or updates it when it was saved or loaded before; returns its id.
     */
    public final Long save() {
        TableInfo table = TableInfo.of(getClass());
        ContentValues values = new ContentValues();
        try {
            for (Map.Entry<String, Field> column : table.getFields().entrySet()) {
                Object value = column.getValue().get(this);
                if (value == null) {
                    values.putNull(column.getKey());
                } else if (value instanceof Boolean) {
                    values.put(column.getKey(), (Boolean) value ? 1 : 0);
                } else if (value instanceof Integer) {
                    values.put(column.getKey(), (Integer) value);
                } else if (value instanceof Long) {
                    values.put(column.getKey(), (Long) value);
                } else {
                    values.put(column.getKey(), (String) value);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        if (mId == null) {
            mId = ActiveAndroid.getDatabase().insertOrThrow(table.getName(), null, values);
        } else {
            ActiveAndroid.getDatabase().update(table.getName(), values, "Id = ?", new String[]{String.valueOf(mId)});
        }
        return mId;
    }

    /**
     * Fills the model from the cursor's current row.
     */
    public final void loadFromCursor(Cursor cursor) {
        mId = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
        try {
            for (Map.Entry<String, Field> column : TableInfo.of(getClass()).getFields().entrySet()) {
                Field field = column.getValue();
                Class<?> type = field.getType();
                int index = cursor.getColumnIndexOrThrow(column.getKey());
                if (cursor.isNull(index)) {
                    if (!type.isPrimitive()) {
                        field.set(this, null);
                    }
                } else if (type == boolean.class || type == Boolean.class) {
                    field.set(this, cursor.getInt(index) != 0);
                } else if (type == int.class || type == Integer.class) {
                    field.set(this, cursor.getInt(index));
                } else if (type == long.class || type == Long.class) {
                    field.set(this, cursor.getLong(index));
                } else {
                    field.set(this, cursor.getString(index));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
