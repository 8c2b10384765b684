/*
 * Startup screen that logs launch analytics, cleans an app folder on external storage every two
 * days, and asks the server for the current version before routing the user. Each onResume starts
 * a version request. A successful reply or a network failure schedules launchApplication() on
 * mHandler after SPLASH_TIMER, but only while the activity is resumed, and onPause drops anything
 * pending. launchApplication() either shows a blocking update dialog or picks IntroActivity,
 * ProfileEditActivity or MainActivity from the stored profile JSON, the login flag and the login
 * token. The message and updateAvailable fields carry the reply from the network callback to that
 * launch.
 */
package com.tellano.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.tellano.API.ApiCall;
import com.tellano.R;
import com.tellano.beans.UserBean;
import com.tellano.beans.VersionCheck;
import com.tellano.database.DBHelper;
import com.tellano.helperFunction.DirectoryCleaner;
import com.tellano.preferences.AppSharedPreference;
import com.tellano.utils.ServiceGenerator;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends AppCompatActivity {

    /**
     * Delay in milliseconds before routing: 3000 ms is 3 seconds.
     */
    final int SPLASH_TIMER = 3000;
    private Gson mGson = new Gson();
    /**
     * Detail text from the last successful version reply, shown as the update dialog's message.
     */
    private String message;
    /**
     * Set to true by the version check when the server's code is higher than the installed one.
     * Cleared when the update dialog is shown.
     */
    private boolean updateAvailable = false;
    private FirebaseAnalytics mFirebaseAnalytics;
    private ImageView mTvName;
    private DBHelper dbHelper;
    private final Handler mHandler = new Handler();
    /**
     * True between onResume and onPause; scheduleLaunch() reads it so that nothing is posted while
     * paused.
     */
    private boolean mResumed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //setting full screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.new_splash);
        // Logs a key hash for each signing certificate before anything else runs.
        generatingKeyHash();

        checkCacheCleaning();

        dbHelper = new DBHelper(this);

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Analytics calls are wrapped so that a failure in either library cannot stop the splash
        // from continuing.
        try {
            Bundle bundle = new Bundle();
            mFirebaseAnalytics.logEvent("JFAppLaunch", bundle);
            mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
            // 1,000,000 ms is about 16.7 minutes of inactivity before an analytics session ends.
            mFirebaseAnalytics.setSessionTimeoutDuration(1000000L);

            AppEventsLogger.activateApp(getApplication());

            AppEventsLogger logger = AppEventsLogger.newLogger(getApplication());
            logger.logEvent("JFAppLaunch");

        } catch (Exception e) {
            e.printStackTrace();
        }

        mTvName = (ImageView) findViewById(R.id.tvName);
        // Load the animation
        Animation welcomeAnimation = AnimationUtils.loadAnimation(SplashActivity.this, R.anim.splash_anim);

        // Set the animation on the ImageView
        mTvName.setAnimation(welcomeAnimation);

    }

    private void launchApplication() {
        String strProfileData = AppSharedPreference.getInstance(SplashActivity.this).getUserProfile();
        // When the stored profile parses to null, routing goes straight to IntroActivity.
        UserBean userObj = mGson.fromJson(strProfileData, UserBean.class);
        // Routing order: a pending update shows the dialog. No profile, or isProfileCompleteed not
        // "true" (any case), goes to IntroActivity. A complete profile with the login flag false
        // goes to ProfileEditActivity. The flag true with an empty login token goes to
        // IntroActivity. Otherwise the route is MainActivity. Every route finishes the splash.
        if (!updateAvailable) {
            if (null != userObj) {
                boolean isProfileCompleted = userObj.getIsProfileCompleteed() != null;
                if (isProfileCompleted && userObj.getIsProfileCompleteed().equalsIgnoreCase("true")) {
                    boolean login = AppSharedPreference.getInstance(SplashActivity.this).getProfileCompleted();
                    if (login) {
                        String loginToken = AppSharedPreference.getInstance(SplashActivity.this).getLoginToken();
                        if (loginToken.isEmpty()) {
                            Intent intent = new Intent(this, IntroActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            Intent intent = new Intent(this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        Intent intent = new Intent(this, ProfileEditActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    Intent intent = new Intent(this, IntroActivity.class);
                    startActivity(intent);
                    finish();
                }
            } else {
                Intent intent = new Intent(this, IntroActivity.class);
                startActivity(intent);
                finish();
            }
        }else{
            showAlertForUpdate();
        }
    }

    /**
     * The check runs again on every resume, for example after returning from the store. Each
     * successful reply or failure replaces any pending launchApplication() with a new delayed one.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mResumed = true;
        checkVersionUpdates();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mResumed = false;
        // Passing null removes every pending post on mHandler, so a launch scheduled before
        // leaving never runs in the background. The next onResume schedules a fresh one.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void scheduleLaunch() {
        // Clearing first keeps at most one launch pending, even when replies from several resumes
        // arrive.
        mHandler.removeCallbacksAndMessages(null);
        if (mResumed) {
            mHandler.postDelayed(new Runnable() {// 3 seconds
                @Override
                public void run() {
                    launchApplication();
                }
            }, SPLASH_TIMER);
        }
    }

    /**
     * For each signature, the certificate bytes are hashed with MessageDigest "SHA" (SHA-1). The
     * digest is Base64-encoded with flag 0 (DEFAULT) and logged under "hash key".
     */
    private void generatingKeyHash() {
        // Prints out the key hash of the app signatures
        try {
            // If this hard-coded package name is not installed, NameNotFoundException is logged
            // and startup goes on.
            PackageInfo info = getPackageManager().getPackageInfo(
                    "com.tellano",
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.e("hash key", new String(android.util.Base64.encode(md.digest(), 0)));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("name not found", e.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.e("no such an algorithm", e.toString());
        } catch (Exception e) {
            Log.e("exception", e.toString());
        }
    }

    /**
     * Compares the installed versionCode with the code the server returns in getData(). A
     * successful response and a network failure both post launchApplication() after SPLASH_TIMER
     * while resumed.
     */
    private void checkVersionUpdates() {
        ApiCall service = ServiceGenerator.createService(ApiCall.class);
        Call<VersionCheck> call = service.versionCheck("android");

        // enqueue runs the request off the main thread, and Retrofit on Android delivers these
        // callbacks on the main thread, where mHandler posts.
        call.enqueue(new Callback<VersionCheck>() {
            @Override
            public void onResponse(Call<VersionCheck> call, Response<VersionCheck> response) {
                Log.d("TAG", response.toString());
                // A reply that is not successful schedules nothing, so the splash stays up until
                // the next resume starts another check.
                if (response.isSuccessful()) {
                    VersionCheck body = response.body();

                    message = body.getDetailedMsg();
                    // getting PackageManager object to fetch list of version specific details.
                    PackageManager packageManager = getPackageManager();

                    // PackageInfo object to fetch package specific details like its version name, version code, description, etc.
                    PackageInfo packageInfo;

                    // Stores version code of the app
                    int versionCode;

                    try {
                        // initialising packageInfo object by making a call to getPackageInfo() of packageManager
                        packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
                        versionCode = packageInfo.versionCode;

                    // Example: installed versionCode 41 and server data "42" give 41 < 42, so the
                    // flag is set. An equal or lower server code leaves the flag as it was.
                    if (versionCode < Integer.parseInt(body.getData())) {
                        updateAvailable = true;
                    }

                    // Inside the try, so a NameNotFoundException skips scheduling the launch.
                    scheduleLaunch();


                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(Call<VersionCheck> call, Throwable t) {
                // A failed request still moves on after the delay, using whatever updateAvailable
                // already holds.
                scheduleLaunch();
                Log.d("TAG", String.valueOf(t.getMessage()));
            }
        });
    }

    /**
     * The dialog cannot be cancelled. OK opens the store page through ACTION_VIEW, and coming back
     * resumes the splash, which runs the version check again.
     */
    private void showAlertForUpdate() {
        final AlertDialog d;
        d = new AlertDialog.Builder(SplashActivity.this).create();
        d.setMessage(message);
        d.setCancelable(false);
        d.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int wich) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.tellano"));
                startActivity(i);
            }
        });
        // Cleared before showing, so the next resume's check decides afresh; a server that still
        // reports a newer code sets it again.
        updateAvailable = false;
        d.show();
    }


    /**
     * The first run stores the current time and skips cleaning. Later runs measure the time since
     * the stored date.
     */
    private void checkCacheCleaning() {
        try {
            long startDate = AppSharedPreference.getInstance(SplashActivity.this).getLastCacheCleaningDate();
            if (startDate == 0) {
                AppSharedPreference.getInstance(SplashActivity.this).setLastCacheCleaningDate(System.currentTimeMillis());
            }
            long endDate = System.currentTimeMillis();

            if (startDate != 0) {

                long different = endDate - startDate;
                System.out.println("startDate : " + startDate);
                System.out.println("endDate : " + endDate);
                System.out.println("different : " + different);

                // split the elapsed milliseconds into days, hours, minutes and seconds
                long daysInMilli = (1000 * 60 * 60 * 24);
                // daysInMilli is 86,400,000, which still fits in the int arithmetic before
                // widening to long.
                long hoursInMilli = (1000 * 60 * 60);
                long minutesInMilli = (1000 * 60);
                long secondsInMilli = (1000);

                // Example: a difference of 200,000,000 ms gives 2 days (172,800,000), then 7 hours
                // from the remaining 27,200,000, 33 minutes from 2,000,000, and 20 seconds from
                // 20,000.
                long elapsedDays = different / daysInMilli;
                different = different % daysInMilli;

                long elapsedHours = different / hoursInMilli;
                different = different % hoursInMilli;

                long elapsedMinutes = different / minutesInMilli;
                different = different % minutesInMilli;

                long elapsedSeconds = different / secondsInMilli;

                System.out.printf(
                        "%d days, %d hours, %d minutes, %d seconds%n",
                        elapsedDays,
                        elapsedHours, elapsedMinutes, elapsedSeconds);
                File finalRecoveryDirectory = new File(Environment.getExternalStorageDirectory(), "/Tellano");
                // At two or more whole days, the Tellano folder under external storage is cleaned.
                // The stored date then moves to now, which restarts the two-day count.
                if (elapsedDays >= 2) {
                    DirectoryCleaner cleaner = new DirectoryCleaner(
                            finalRecoveryDirectory);
                    cleaner.clean();
                    AppSharedPreference.getInstance(SplashActivity.this).setLastCacheCleaningDate(endDate);
                }
                // Integer division truncates toward zero, so days turn negative only when the
                // stored date is at least a full day ahead of the clock. The stored date is then
                // written back unchanged, and the folder is deleted and cleaned.
                if (elapsedDays < 0) {
                    AppSharedPreference.getInstance(SplashActivity.this).setLastCacheCleaningDate(startDate);
                    finalRecoveryDirectory.delete();
                    DirectoryCleaner cleaner = new DirectoryCleaner(
                            finalRecoveryDirectory);
                    cleaner.clean();
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure in the check resets the stored date to now, so the next cleaning waits
            // another two days.
            AppSharedPreference.getInstance(SplashActivity.this).setLastCacheCleaningDate(System.currentTimeMillis());
        }

    }

}
