package com.tellano;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import tellanoserver.BackendServer;

/**
 * Not a test (surefire skips it by name): StartApp runs it. With the backend stand-in running, it
 * starts the given activity (SplashActivity by default) and then each activity that the app starts
 * in turn, as the system would, printing each screen's visible texts and writing a screenshot of
 * each under target/. It stops at a screen that waits for the user.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppRun {

    @Test
    public void start() throws Exception {
        BackendServer server = Backend.start();
        try {
            Intent next = new Intent(RuntimeEnvironment.getApplication(),
                    Class.forName(System.getProperty("start.activity", "com.tellano.activity.SplashActivity")));
            for (int screen = 1; next != null && next.getComponent() != null && screen <= 10; screen++) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                Activity activity = Robolectric.buildActivity(type, next).setup().get();
                // The screen works for up to 10 s of the app's clock, or until it starts another.
                next = null;
                for (int i = 0; i < 100 && next == null; i++) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    Thread.sleep(20);
                    next = shadowOf(activity).getNextStartedActivity();
                }
                show(activity, screen);
            }
        } finally {
            server.stop();
        }
    }

    private static void show(Activity activity, int screen) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("[start] " + activity.getClass().getSimpleName() + "; visible texts:");
        dump(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String out = System.getProperty("start.shots", "target") + "/start-" + screen + "-" + activity.getClass().getSimpleName() + ".png";
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("[start] screenshot " + out);
    }

    private static void dump(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                dump(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
