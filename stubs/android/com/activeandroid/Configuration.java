/*
 * Stand-in for com.activeandroid.Configuration and its Builder. ActiveAndroid is not served here
 * (see ActiveAndroid).
 */
package com.activeandroid;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The database ActiveAndroid opens: its name, version and model classes.
 */
public class Configuration {

    private final Context mContext;
    private final String mDatabaseName;
    private final int mDatabaseVersion;
    private final List<Class<? extends Model>> mModelClasses;

    private Configuration(Builder builder) {
        mContext = builder.mContext;
        mDatabaseName = builder.readDatabaseName();
        mDatabaseVersion = builder.mDatabaseVersion;
        mModelClasses = Collections.unmodifiableList(new ArrayList<Class<? extends Model>>(builder.mModelClasses));
    }

    Context getContext() {
        return mContext;
    }

    String getDatabaseName() {
        return mDatabaseName;
    }

    int getDatabaseVersion() {
        return mDatabaseVersion;
    }

    List<Class<? extends Model>> getModelClasses() {
        return mModelClasses;
    }

    /**
     * Builds a Configuration; the database name comes from the manifest's AA_DB_NAME meta-data, as
     * with ActiveAndroid, or is "Application.db".
     */
    public static class Builder {

        private final Context mContext;
        private final List<Class<? extends Model>> mModelClasses = new ArrayList<Class<? extends Model>>();
        private int mDatabaseVersion = 1;

        public Builder(Context context) {
            mContext = context.getApplicationContext();
        }

        public Builder addModelClass(Class<? extends Model> modelClass) {
            mModelClasses.add(modelClass);
            return this;
        }

        public Builder setDatabaseVersion(int databaseVersion) {
            mDatabaseVersion = databaseVersion;
            return this;
        }

        public Configuration create() {
            return new Configuration(this);
        }

        private String readDatabaseName() {
            try {
                ApplicationInfo info = mContext.getPackageManager()
                        .getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
                if (info.metaData != null && info.metaData.getString("AA_DB_NAME") != null) {
                    return info.metaData.getString("AA_DB_NAME");
                }
            } catch (PackageManager.NameNotFoundException e) {
                android.util.Log.w("ActiveAndroid", "Package not found", e);
            }
            return "Application.db";
        }
    }
}
