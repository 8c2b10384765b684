/*
 * Stand-in for com.facebook.CallbackManager (see FacebookSdk). The real SDK delivers a log-in
 * result through the activity result of Facebook's log-in screen; the stand-in opens no screen and
 * answers the registered callback itself, so no activity result is ever Facebook's.
 */
package com.facebook;

import android.content.Intent;

/**
 * Routes activity results to Facebook callbacks.
 */
public interface CallbackManager {

    /**
     * True when the result was Facebook's and went to a callback.
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Makes callback managers.
     */
    class Factory {

        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
