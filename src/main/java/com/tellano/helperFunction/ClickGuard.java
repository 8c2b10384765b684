package com.tellano.helperFunction;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/**
 * Keeps a view from being clicked twice in quick succession, so one double tap does not send the
 * same request twice. The guard sits on the view's touches, so it works whether the click
 * listener is set before or after guard() is called.
 */
public class ClickGuard {

    /**
     * Taps that start within this time after the last accepted click are swallowed.
     */
    private static final long GUARD_INTERVAL_MS = 1000;

    public static void guard(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            private long mLastClickAt;
            private boolean mBlocking;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                long now = SystemClock.elapsedRealtime();
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        mBlocking = mLastClickAt != 0 && now - mLastClickAt < GUARD_INTERVAL_MS;
                        break;
                    case MotionEvent.ACTION_UP:
                        if (!mBlocking) {
                            mLastClickAt = now;
                        }
                        break;
                    default:
                        break;
                }
                // Returning true keeps the whole gesture from the view, so it performs no click.
                return mBlocking;
            }
        });
    }
}
