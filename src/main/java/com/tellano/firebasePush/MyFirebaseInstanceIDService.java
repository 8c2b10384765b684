/*
 * Re-registers the device's push token with the backend when the token is refreshed, but only if
 * preferences hold a user profile with a nonzero id. onTokenRefresh reads the profile JSON,
 * fetches the current token and subscribes to the "all" topic. It then passes the token to
 * callUpdateTokenWS, which posts device, token and status through a BackgroundTask when the
 * network is up. The webTokenReg callback sets the registered flag in preferences only when the
 * reply has responseCode 200 and shortMsg "success".
 */
package com.tellano.firebasePush;

import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.tellano.async.BackgroundTask;
import com.tellano.async.BackgroundTaskResult;
import com.tellano.beans.UserBean;
import com.tellano.helperFunction.Logger;
import com.tellano.preferences.AppSharedPreference;
import com.tellano.utils.TellaNoHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    private static final String TAG = "MyFirebaseIIDService";
    /**
     * Context for preferences, the network check and the background request; onTokenRefresh and
     * the webTokenReg callback both read it.
     */
    private Context mContext;

    /**
     * With this constructor mContext stays null until onTokenRefresh fills it from the application
     * context.
     */
    public MyFirebaseInstanceIDService(){

    }

    public MyFirebaseInstanceIDService(Context context){
        mContext=context;
    }

    /**
     * Called when the InstanceID token is updated. Registers the new token with the server
     * when a user profile with a valid id is stored.
     */
    @Override
    public void onTokenRefresh() {

    Gson gson=new Gson();
        // mContext is set by the one-argument constructor; when the system creates the service
        // with the no-argument constructor, the application context is used instead.
        if(mContext==null)
        {
            mContext=getApplicationContext();
        }
        if(mContext!=null)
        {
            // Gson returns null for a null profile string, so a missing profile skips the block
            // below.
            UserBean userBean=gson.fromJson(AppSharedPreference.getInstance(mContext).getUserProfile(), UserBean.class);
            // A profile with id 0 is handled like no profile: no topic subscription and no
            // registration call.
            if(userBean!=null && userBean.getId()!=0)
            {
                // Get updated InstanceID token.
                String refreshedToken = FirebaseInstanceId.getInstance().getToken();
                // Each refresh for a stored user repeats the "all" topic subscription.
                FirebaseMessaging.getInstance().subscribeToTopic("all");
                Logger.e( "Refreshed token received");
                sendRegistrationToServer(refreshedToken);
            }
        }

    }

    private void sendRegistrationToServer(String refreshedToken) {
        callUpdateTokenWS(refreshedToken);
    }
    private void callUpdateTokenWS(String token) {
        // When offline, the token is not sent, the registered flag stays unchanged and nothing
        // here retries.
        if (TellaNoHelper.isNetworkAvailable(mContext)) {
            try {
                final JSONObject jsonObject = new JSONObject();
                jsonObject.put("device", "Android");
                jsonObject.put("token", token);
                jsonObject.put("status", 1);
                final BackgroundTask setuptask = new BackgroundTask(true,jsonObject, "https://api.service.example/api/set/token",mContext, webTokenReg,false);
                setuptask.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * A null result, a code other than 200 or a shortMsg other than "success" (case ignored)
     * leaves the registered flag unset.
     */
    BackgroundTaskResult webTokenReg = new BackgroundTaskResult() {

        @Override
        public void webResult(String result) {
            Logger.e("Token webrult=="+result);
            try {
                if (result != null) {
                    JSONObject jsonObj = new JSONObject(result);
                    if(jsonObj.getInt("responseCode")==200)
                    {
                        String short_msg = jsonObj.getString("shortMsg");
                        if (short_msg.equalsIgnoreCase("success")) {

                            AppSharedPreference.getInstance(mContext).isTokenRegistered(true);
                        }
                    }
                }
            } catch (JSONException je) {
                // Malformed JSON or a missing responseCode or shortMsg field ends here and is only
                // logged.
                je.printStackTrace();
            }
        }
    };
}
