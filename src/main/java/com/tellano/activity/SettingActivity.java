/*
 * Settings screen that sends taps on its rows to in-app pages, the blocked-user list, an invite
 * share sheet or a logout confirmation, and holds a notification switch. Flipping the switch
 * stores the new state in AppSharedPreference and sends the Firebase device token with status 1 or
 * 0 to the token endpoint through BackgroundTask. Confirming logout posts the login and device
 * tokens. A success reply to that request makes logoutResult delete local tables, disconnect XMPP,
 * clear preferences and the chat database, and restart at LoginActivity in a new task. With no
 * network, both requests are skipped without a message.
 */
package com.tellano.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;

import com.google.firebase.iid.FirebaseInstanceId;
import com.tellano.R;
import com.tellano.app.BaseActivity;
import com.tellano.async.BackgroundTask;
import com.tellano.async.BackgroundTaskResult;
import com.tellano.database.DBHelper;
import com.tellano.helperFunction.Logger;
import com.tellano.preferences.AppSharedPreference;
import com.tellano.utils.TellaNoHelper;
import com.tellano.xmpp.ChatDBHandler;
import com.tellano.xmpp.MyXmppConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity implements View.OnClickListener {


    private RelativeLayout rlLogout;
    private ImageView ivBack;
    private TextView tv_AboutUs, tv_help, tv_privacyPolicy, tv_invite, tv_blockedUSers, tv_notification;
    private SwitchCompat btnNotification;
    private MyXmppConnection mXmppConnection;
    private ChatDBHandler dbHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        initViews();

        // The switch is set from the stored state before setListeners() runs, so this first
        // setChecked fires no change listener and sends no token update.
        boolean b = AppSharedPreference.isNotificationState();
        btnNotification.setChecked(b);

        setStatusBarColor();

        setListeners();
    }

    private void initViews() {

        // Kept for the logout path, which clears the chat database through it after preferences
        // are cleared.
        dbHandler = new ChatDBHandler(this);

        rlLogout = (RelativeLayout) findViewById(R.id.rl_logout_container);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tv_AboutUs = (TextView) findViewById(R.id.tv_aboutUs);
        tv_help = (TextView) findViewById(R.id.tv_help);
        tv_privacyPolicy = (TextView) findViewById(R.id.tv_privacy);
        tv_blockedUSers = (TextView) findViewById(R.id.tv_blockedUsers);
        tv_notification = (TextView) findViewById(R.id.tv_notification);
        tv_invite = (TextView) findViewById(R.id.tv_inviteFriends);

        btnNotification = (SwitchCompat) findViewById(R.id.btnNotificationCheck);
    }

    private int REQUEST_INVITE = 1000;

    /**
     * Set Listeners on views
     */
    private void setListeners() {
        // If any lookup in initViews() returned null, setOnClickListener throws here, and the
        // catch leaves the remaining views in this block without listeners.
        try {
            rlLogout.setOnClickListener(this);
            ivBack.setOnClickListener(this);
            tv_AboutUs.setOnClickListener(this);
            tv_help.setOnClickListener(this);
            tv_invite.setOnClickListener(this);
            tv_privacyPolicy.setOnClickListener(this);
            tv_blockedUSers.setOnClickListener(this);
            tv_notification.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The listener runs on user toggles and on any later setChecked call that changes the
            // value.
            btnNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    String tken = FirebaseInstanceId.getInstance().getToken();
                    // The switch already holds the new state here, so this branch stores true and
                    // sends status 1, and the other stores false and sends status 0.
                    if (btnNotification.isChecked()) {
                        AppSharedPreference.setNotificationState(isChecked);
                        callUpdateTokenWS(tken, 1);
                        Toast.makeText(SettingActivity.this, "Notifications: On..", Toast.LENGTH_SHORT).show();
                    } else {
                        AppSharedPreference.setNotificationState(isChecked);
                        callUpdateTokenWS(tken, 0);
                        Toast.makeText(SettingActivity.this, "Notifications: Off..", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Ids with no case, such as tv_notification, take no action even though they have a
        // listener.
        switch (v.getId()) {

            case R.id.iv_back:
                finish();
                break;

            case R.id.rl_logout_container:
                callConfirmationDialog();
                break;

            case R.id.tv_aboutUs:
                // The page index passed to CommonActivity is 0 here, 1 for help and 2 for privacy.
                initWebView(0);
                break;

            case R.id.tv_blockedUsers:
                startActivity(new Intent(this, BlockUserListActivity.class));
                break;

            case R.id.tv_help:
                initWebView(1);
                break;

            case R.id.tv_inviteFriends:
                try {
                    onInviteClicked();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.tv_privacy:
                initWebView(2);
                break;
        }
    }

    private String TAG = "SettingsActivity";

    /**
     * Logout starts only from the Yes button; No just cancels the dialog and nothing is sent.
     */
    private void callConfirmationDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.app_name));
        builder.setMessage(getResources().getString(R.string.log_out));

        builder.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {

                        callLogout();

                    }
                });

        builder.setNegativeButton("No",
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert1 = builder.create();
        alert1.show();

    }

    /**
     * Handles the token update reply. A null result is ignored, 200 changes nothing on screen, and
     * 404 or 400 show a retry message. A body that is not JSON or has no responseCode ends in the
     * JSONException catch and is only logged.
     */
    BackgroundTaskResult webTokenReg = new BackgroundTaskResult() {

        @Override
        public void webResult(String result) {
            Logger.e("Token webrult==" + result);
            if (result != null) {
                try {

                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("responseCode") == 200) {
                        jsonObject.getString("shortMsg").equalsIgnoreCase("success");
                    } else if (jsonObject.getInt("responseCode") == 404) {

                        TellaNoHelper.showToastSnackbar(SettingActivity.this, "Please retry");

                    } else if (jsonObject.getInt("responseCode") == 400) {

                        TellaNoHelper.showToastSnackbar(SettingActivity.this, "Please retry");

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * @param deviceToken of the device
     * @param i           token status
     */
    private void callUpdateTokenWS(String deviceToken, int i) {
        // Without a network the request is dropped, while the caller has already written the new
        // switch state to preferences.
        if (TellaNoHelper.isNetworkAvailable(this)) {
            JSONObject jsonObject = new JSONObject();
            try {
                // Request body: the platform name, the Firebase token, and the status, 1 for on or
                // 0 for off.
                jsonObject.put("device", "Android");
                jsonObject.put("token", deviceToken);
                jsonObject.put("status", i);

                BackgroundTask backgroundTask;
                String url = "https://api.service.example/api/set/token";
                backgroundTask = new BackgroundTask(true, jsonObject, url, SettingActivity.this, webTokenReg, true);

                backgroundTask.execute();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private void callLogout() {
        // Combines the stored login token with the current Firebase token and hands both to
        // callLogOut().
        String loginToken = AppSharedPreference.getLoginToken();
        String tken = FirebaseInstanceId.getInstance().getToken();
        callLogOut(tken, loginToken);
    }

    /**
     * Opens CommonActivity with the given page position
     */
    private void initWebView(int pos) {
        Intent i = new Intent(this, CommonActivity.class);
        i.putExtra("pos", pos);
        startActivity(i);
    }

    /**
     * @param deviceToken of the device
     * @param authToken   of the device
     */
    public void callLogOut(String deviceToken, String authToken) {
        // As with the token update, nothing is sent and no message is shown when the network is
        // down.
        if (TellaNoHelper.isNetworkAvailable(this)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("auth_token", authToken);
                jsonObject.put("device_token", deviceToken);

                BackgroundTask backgroundTask;
                String url = "https://api.service.example/api/authenticate/logout";
                backgroundTask = new BackgroundTask(true, jsonObject, url, SettingActivity.this, logoutResult, true);

                backgroundTask.execute();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Result callback of the logout request
     */
    BackgroundTaskResult logoutResult = new BackgroundTaskResult() {
        @Override
        public void webResult(String result) {
            // A null result does nothing, so the user stays logged in on this screen.
            if (result != null) {
                try {

                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("responseCode") == 200) {
                        String resultMsg = jsonObject.getString("shortMsg");
                        if (resultMsg.equalsIgnoreCase("success")) {
                            // Local cleanup runs only for responseCode 200 with shortMsg
                            // "success". It deletes the tables, disconnects the XMPP connection if
                            // one exists, and then clears preferences.
                            DBHelper.getInstance(SettingActivity.this).deleteTables();
                            if (MyXmppConnection.getConnection() != null) {
                                mXmppConnection = MyXmppConnection.getConnection();
                                mXmppConnection.disconnect();
                            }
                            AppSharedPreference.getInstance(SettingActivity.this);
                            boolean pref = AppSharedPreference.clearPref();


                            // When clearPref() reports true, the chat database is also cleared. A
                            // failure there is caught, so the move to login still happens.
                            // finishAffinity closes this task's activities, and LoginActivity
                            // starts in a new task with CLEAR_TOP.
                            if (pref) {

                                try {
                                    dbHandler.clearDatabase();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                ActivityCompat.finishAffinity(SettingActivity.this);
                                Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            } else
                                TellaNoHelper.showToastSnackbar(SettingActivity.this, getResources().getString(R.string.please_retry));
                            // The logout message is shown after either branch of the clearPref
                            // check.
                            TellaNoHelper.showToastSnackbar(SettingActivity.this, getString(R.string.logout));
                        }
                    } else if (jsonObject.getInt("responseCode") == 404) {

                        // A 404 shows the server's detailedMsg. Any other code shows nothing.
                        TellaNoHelper.showToastSnackbar(SettingActivity.this, jsonObject.optString("detailedMsg"));

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Builds a plain-text share intent. The subject is the invitation call-to-action string and
     * the body is "Click to install " followed by the deep link. It is shown in a chooser titled
     * with invitation_title.
     */
    private void onInviteClicked() {
        Uri deepLink = Uri.parse(getString(R.string.invitation_deep_link));
        String inviteTitle = getString(R.string.invitation_title);
        String inviteMessage = getString(R.string.invitation_cta);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, inviteMessage);
        intent.putExtra(Intent.EXTRA_TEXT, "Click to install " + deepLink);
        startActivity(Intent.createChooser(intent, inviteTitle));

    }
}
