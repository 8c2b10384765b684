/*
 * Stand-in for com.activeandroid.content.ContentProvider (see com.activeandroid.ActiveAndroid).
 * Like ActiveAndroid's, it sets the database up from getConfiguration() when the provider is
 * created. The app reads no rows through it, so its content calls are not part of the stand-in.
 */
package com.activeandroid.content;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;

/**
 * Initialises ActiveAndroid when the app's process starts.
 */
public class ContentProvider extends android.content.ContentProvider {

    @Override
    public boolean onCreate() {
        ActiveAndroid.initialize(getConfiguration());
        return true;
    }

    /**
     * The database to open; subclasses name their models and version here.
     */
    protected Configuration getConfiguration() {
        return new Configuration.Builder(getContext()).create();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        throw new UnsupportedOperationException("Not in the ActiveAndroid stand-in: " + uri);
    }

    @Override
    public String getType(Uri uri) {
        throw new UnsupportedOperationException("Not in the ActiveAndroid stand-in: " + uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Not in the ActiveAndroid stand-in: " + uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not in the ActiveAndroid stand-in: " + uri);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not in the ActiveAndroid stand-in: " + uri);
    }
}
