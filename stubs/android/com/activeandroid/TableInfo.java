/*
 * Part of the ActiveAndroid stand-in (see ActiveAndroid): what @Table and @Column say about a model
 * class.
 */
package com.activeandroid;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A model class's table name and its column fields. Columns are String, int, long or boolean.
 */
public final class TableInfo {

    private static final Map<Class<?>, TableInfo> sTables = new HashMap<Class<?>, TableInfo>();

    private final String mName;
    private final Map<String, Field> mFields = new LinkedHashMap<String, Field>();
    private final Map<String, Class<?>> mColumnTypes = new LinkedHashMap<String, Class<?>>();

    private TableInfo(Class<? extends Model> modelClass) {
        mName = modelClass.getAnnotation(Table.class).name();
        for (Class<?> type = modelClass; type != Model.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column != null) {
                    field.setAccessible(true);
                    mFields.put(column.name(), field);
                    mColumnTypes.put(column.name(), field.getType());
                }
            }
        }
    }

    public static synchronized TableInfo of(Class<? extends Model> modelClass) {
        TableInfo table = sTables.get(modelClass);
        if (table == null) {
            table = new TableInfo(modelClass);
            sTables.put(modelClass, table);
        }
        return table;
    }

    public String getName() {
        return mName;
    }

    Map<String, Field> getFields() {
        return Collections.unmodifiableMap(mFields);
    }

    Map<String, Class<?>> getColumnTypes() {
        return Collections.unmodifiableMap(mColumnTypes);
    }
}
