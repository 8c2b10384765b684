/*
 * Stand-in for com.activeandroid.ActiveAndroid. ActiveAndroid is not served here, so the classes
 * of com.activeandroid in stubs/ are a small ORM over SQLite with the calls the app makes: tables
 * made from @Table/@Column, Model.save, and Select/Delete queries with values as parameters.
 */
package com.activeandroid;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Opens the database of a Configuration.
 */
public final class ActiveAndroid {

    private static Configuration sConfiguration;
    private static DatabaseHelper sDatabaseHelper;

    private ActiveAndroid() {
    }

    /**
     * Opens the configuration's database. Later calls for the same application do nothing; a
     * different application (a new test, under Robolectric) gets its own database.
     */
    public static synchronized void initialize(Configuration configuration) {
        if (sConfiguration != null && sConfiguration.getContext() == configuration.getContext()) {
            return;
        }
        if (sDatabaseHelper != null) {
            sDatabaseHelper.close();
        }
        sConfiguration = configuration;
        sDatabaseHelper = new DatabaseHelper(configuration);
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (sDatabaseHelper == null) {
            throw new IllegalStateException("ActiveAndroid is not initialized");
        }
        return sDatabaseHelper.getWritableDatabase();
    }

    /**
     * Makes the tables of the configured models, and on a version change adds the columns that
     * models gained since; rows are kept.
     */
    private static final class DatabaseHelper extends SQLiteOpenHelper {

        private final Configuration mConfiguration;

        DatabaseHelper(Configuration configuration) {
            super(configuration.getContext(), configuration.getDatabaseName(), null,
                    configuration.getDatabaseVersion());
            mConfiguration = configuration;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createTables(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            createTables(db);
        }

        private void createTables(SQLiteDatabase db) {
            for (Class<? extends Model> modelClass : mConfiguration.getModelClasses()) {
                TableInfo table = TableInfo.of(modelClass);
                StringBuilder create = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table.getName()
                        + " (Id INTEGER PRIMARY KEY AUTOINCREMENT");
                for (Map.Entry<String, Class<?>> column : table.getColumnTypes().entrySet()) {
                    create.append(", ").append(column.getKey()).append(' ').append(sqlType(column.getValue()));
                }
                db.execSQL(create.append(')').toString());

                Set<String> existing = new HashSet<String>();
                Cursor cursor = db.rawQuery("PRAGMA table_info(" + table.getName() + ")", null);
                try {
                    while (cursor.moveToNext()) {
                        existing.add(cursor.getString(cursor.getColumnIndexOrThrow("name")));
                    }
                } finally {
                    cursor.close();
                }
                for (Map.Entry<String, Class<?>> column : table.getColumnTypes().entrySet()) {
                    if (!existing.contains(column.getKey())) {
                        db.execSQL("ALTER TABLE " + table.getName() + " ADD COLUMN " + column.getKey() + " "
                                + sqlType(column.getValue()));
                    }
                }
            }
        }

        private static String sqlType(Class<?> type) {
            if (type == String.class) {
                return "TEXT";
            }
            return "INTEGER";
        }
    }
}
