/*
 * Opens the prebuilt Destinations.db, which SQLiteAssetHelper copies from the app assets on first
 * use, at version 1.
 */
package com.tellano.database;

import android.content.Context;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class DestinationDatabaseHelper extends SQLiteAssetHelper {
    private static final String DATABASE_NAME = "Destinations.db";
    private static final int DATABASE_VERSION = 1;

    DestinationDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
}
