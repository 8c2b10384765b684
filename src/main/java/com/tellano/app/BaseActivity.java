package com.tellano.app;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.tellano.R;
import com.tellano.helperFunction.DirectoryCleaner;

import java.util.ArrayList;

/**
 * Base of the app's screens. It remembers the screen in front, so that code without an activity
 * at hand reaches it through getInstance(), and holds the permission, status bar, navigation and
 * cache helpers that the screens share.
 */
public class BaseActivity extends AppCompatActivity {

    private static final int PERMISSION_REQUEST_CODE = 200;
    private static BaseActivity sInstance;

    /**
     * The screen created or resumed last; null before any screen started.
     */
    public static BaseActivity getInstance() {
        return sInstance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sInstance = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        sInstance = this;
    }

    /**
     * Asks for the camera and storage permissions that the media pickers need.
     *
     * @return true when one of them was missing and has been asked for, false when all are granted
     */
    public boolean checkPermission() {
        ArrayList<String> mMissing = new ArrayList<>();
        for (String permission : new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                mMissing.add(permission);
            }
        }
        if (mMissing.isEmpty()) {
            return false;
        }
        ActivityCompat.requestPermissions(this, mMissing.toArray(new String[0]), PERMISSION_REQUEST_CODE);
        return true;
    }

    /**
     * Returns true when the permission is granted; otherwise asks for it under requestCode and
     * returns false at once.
     */
    public boolean hasPermission(Context context, String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        return false;
    }

    public void setStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }
    }

    public void startActivity(Class<?> activityClass) {
        startActivity(new Intent(this, activityClass));
    }

    /**
     * Frees memory by emptying the app's cache folder.
     */
    public static void trimCache(Context context) {
        trimCache(context, false);
    }

    /**
     * Frees memory by emptying the app's cache folder and, with withExternal, its external one.
     */
    public static void trimCache(Context context, boolean withExternal) {
        new DirectoryCleaner(context.getCacheDir()).clean();
        if (withExternal && context.getExternalCacheDir() != null) {
            new DirectoryCleaner(context.getExternalCacheDir()).clean();
        }
    }
}
