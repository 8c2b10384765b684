/*
 * Holds two first-run flags in their own preferences file, separate from the one
 * AppSharedPreference uses, so AppSharedPreference.clearPref() leaves them in place.
 * getInstance(Context) must be called first to open the file and create the shared editor that
 * both setters commit through.
 */
package com.tellano.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Saves some properties which are required before login, like the first launch and overlay screen flags.
 */
public class GlobalPreference {

    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";
    private static final String IS_FIRST_TIME_OVERLAY_SCREEN = "IsFirstTimeOverlayScreen";

    private static final String PREF_NAME = "JFPreference";

    private static GlobalPreference uniqInstance = null;
    private static SharedPreferences sSharedPreferences = null;
    private static Context _context = null;

    private static SharedPreferences.Editor editor = null;
    private static int PRIVATE_MODE = 0;

    public GlobalPreference() {

    }

    /**
     * Builds the state only on the first call; later calls ignore ctx.
     */
    public static synchronized GlobalPreference getInstance(Context ctx) {

        if (uniqInstance == null) {
            _context = ctx;
            sSharedPreferences = _context.getSharedPreferences(PREF_NAME,
                    PRIVATE_MODE);
            editor = sSharedPreferences.edit();

            editor.apply();
            uniqInstance = new GlobalPreference();
        }
        return uniqInstance;
    }

    public void setFirstTimeLaunch(boolean isFirstTime) {
        editor.putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime);
        editor.commit();
    }

    /**
     * Defaults to true, so a fresh install reports a first launch until setFirstTimeLaunch(false)
     * has been committed.
     */
    public boolean isFirstTimeLaunch() {
        return sSharedPreferences.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }

    public void setIsFirstTimeOverlayScreen(boolean isFirstTime) {
        editor.putBoolean(IS_FIRST_TIME_OVERLAY_SCREEN, isFirstTime);
        editor.commit();
    }

    /**
     * Uses the same true default as the launch flag but is stored independently of it.
     */
    public boolean isFirstTimeOverlayScreen() {
        return sSharedPreferences.getBoolean(IS_FIRST_TIME_OVERLAY_SCREEN, true);
    }


}
