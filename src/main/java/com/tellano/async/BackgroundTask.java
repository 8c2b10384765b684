package com.tellano.async;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.tellano.R;
import com.tellano.activity.LoginActivity;
import com.tellano.app.BaseActivity;
import com.tellano.constants.ServiceConstant;
import com.tellano.helperFunction.Logger;
import com.tellano.preferences.AppSharedPreference;
import com.tellano.utils.TellaNoHelper;
import com.tellano.xmpp.ChatDBHandler;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * BackgroundTask is a sub-class of asynchronous task which is a thread that runs in the background and is used for making API calls.
 * It has three overridden methods: doInBackground(), onPostExecute(), onPreExecute().
 * The data is sent to the server inside the doInBackground() method.
 * The jobj is a JSONObject containing the data.
 */
public class BackgroundTask extends AsyncTask<List<NameValuePair>, Void, String> {

    private Context context;
    private JSONObject jobj;
    private String api;
    private BackgroundTaskResult webResult;
    private AppCompatActivity thisActivity;
    private boolean isShown = false;
    private boolean isHeader = false;

    /**
     * @param jobj       Pass Json object that contains the data
     * @param api        Pass the url
     * @param context    Pass the context from the class in which this class is called
     * @param webResult  pass the interface name
     * @param isShown    Pass whether the progress dialog is to be shown or not
     */
    public BackgroundTask(JSONObject jobj, String api, Context context, BackgroundTaskResult webResult, boolean isShown) {
        // thisActivity is set only when context is an activity, and isHeader stays false.
        try {
            this.api = api;
            this.jobj = jobj;
            this.isShown = isShown;
            this.context = context;
            if (context instanceof AppCompatActivity) {
                this.thisActivity = (AppCompatActivity) context;
            }
            this.webResult = webResult;
            Logger.e("API===" + api);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public BackgroundTask(JSONObject jobj, String api, AppCompatActivity thisActivity, BackgroundTaskResult webResult, boolean isShown) {
        try {
            this.api = api;
            this.jobj = jobj;
            this.isShown = isShown;
            this.thisActivity = thisActivity;
            this.webResult = webResult;
            // When isShown is true, any progress bar already showing is hidden at construction.
            // onPreExecute shows it again.
            if (isShown) {
                TellaNoHelper.showProgress(thisActivity, false);
            }
            Logger.e("API===" + api);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * @param isHeader   whether the Authorization header is sent
     * @param jobj       jobj for data
     * @param context    Posted activity
     * @param api        for API
     * @param webResult  receives the server response
     * @param isShown    progress bar show or not
     */
    public BackgroundTask(boolean isHeader, JSONObject jobj, Context context, String api, BackgroundTaskResult webResult, boolean isShown) {
        try {
            this.isHeader = isHeader;
            this.api = api;
            this.jobj = jobj;
            this.isShown = isShown;
            this.webResult = webResult;
            // The login token for header requests is read through context in sendData, which is
            // why context constructors carry isHeader. An activity is also kept as thisActivity.
            this.context = context;
            if (context instanceof AppCompatActivity) {
                this.thisActivity = (AppCompatActivity) context;
            }
            if (isShown) {
                TellaNoHelper.showProgress(thisActivity, false);
            }
            Logger.e("API===" + api);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same fields as the constructor above, with api and context in swapped positions.
     */
    public BackgroundTask(boolean isHeader, JSONObject jobj, String api, Context context, BackgroundTaskResult webResult, boolean isShown) {
        try {
            this.isHeader = isHeader;
            this.api = api;
            this.jobj = jobj;
            this.isShown = isShown;
            this.context = context;
            if (context instanceof AppCompatActivity) {
                this.thisActivity = (AppCompatActivity) context;
            }
            this.webResult = webResult;
            if (isShown) {
                TellaNoHelper.showProgress(thisActivity, false);
            }
            Logger.e("API===" + api);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param isHeader     whether the Authorization header is sent
     * @param jobj         jobj for data
     * @param api          for API
     * @param thisActivity Posted activity
     * @param webResult    receives the server response
     * @param isShown      progress bar show or not
     */

    public BackgroundTask(boolean isHeader, JSONObject jobj, String api, AppCompatActivity thisActivity, BackgroundTaskResult webResult, boolean isShown) {
        try {
            this.isHeader = isHeader;
            this.api = api;
            this.jobj = jobj;
            this.isShown = isShown;
            this.thisActivity = thisActivity;
            this.webResult = webResult;
            if (isShown) {
                TellaNoHelper.showProgress(thisActivity, false);
            }
            Logger.e("API===" + api);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * onPostExecute() Returns the result on the UI thread after this class is executed
     *
     * @param result string response
     */
    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            // A response that is not a JSON object, such as an empty string (doInBackground's
            // failure value) or an error page, goes to the callback as it is, and the progress bar
            // is hidden.
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(result);
            } catch (JSONException e) {
                webResult.webResult(result);
                if (isShown) {
                    TellaNoHelper.showProgress(thisActivity, false);
                }
                return;
            }
            // An "error" key is treated as a failed session. The user is logged out with shortMsg
            // as the reason, and the callback, progress hiding and cache trim are all skipped.
            if (jsonObject.has("error")) {
                logOut(jsonObject.optString("shortMsg"));
                Toast.makeText(thisActivity, thisActivity.getString(R.string.session_invalid), Toast.LENGTH_LONG).show();
                return;
            } else {
                // Any shortMsg other than "token_invalid" or "Account suspended" (case-insensitive),
                // or none, goes to the callback.
                if (!jsonObject.optString("shortMsg").equalsIgnoreCase("token_invalid") && !jsonObject.optString("shortMsg").equalsIgnoreCase("Account suspended")) {
                    webResult.webResult(result);
                } else {
                    // Suspension logs out without a toast. "token_invalid" logs out and also shows
                    // the session_invalid toast.
                    if (jsonObject.getString("shortMsg").equalsIgnoreCase("Account suspended"))
                        logOut(jsonObject.getString("shortMsg"));
                    else {
                        logOut(jsonObject.getString("shortMsg"));
                        Toast.makeText(thisActivity, thisActivity.getString(R.string.session_invalid), Toast.LENGTH_LONG).show();
                    }
                }
            }
            Logger.e("Response :" + result);
            if (isShown) {
                TellaNoHelper.showProgress(thisActivity, false);
            }
            try {
                // Runs after every parsed response except the "error" case. Its own catch keeps a
                // trim failure from reaching the outer handler.
                BaseActivity.getInstance().trimCache(thisActivity.getApplicationContext());
            } catch (Exception e) {

                e.printStackTrace();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Navigation happens only if clearPref() returns true. Failures clearing the chat database or
     * finishing the task stack are printed and do not stop the jump to LoginActivity. If
     * clearPref() returns false, the user stays put and sees a retry message.
     */
    private void logOut(String message) {
        try {
            if (AppSharedPreference.getInstance(thisActivity).clearPref()) {
                try {
                    ChatDBHandler dbhandler = new ChatDBHandler(thisActivity);
                    dbhandler.clearDatabase();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    ActivityCompat.finishAffinity(thisActivity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent login_intent = new Intent(thisActivity, LoginActivity.class);
                // NEW_TASK with CLEAR_TOP starts the login screen in a fresh task. The "reason"
                // extra carries shortMsg.
                login_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                login_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                login_intent.putExtra("reason", message);
                thisActivity.startActivity(login_intent);
                thisActivity.finish();
            } else {
                TellaNoHelper.showToastSnackbar(thisActivity, thisActivity.getResources().getString(R.string.please_retry));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * doInBackground() Contains the background code for sending the data to the server using HttpClient
     *
     * @param params pass the name value pair data
     * @return String , result sent back by the server
     */
    @Override
    @SafeVarargs
    protected final String doInBackground(List<NameValuePair>... params) {
        String resultStr = "";
        try {
            // sendData returns null on failure. toString() then throws, and resultStr stays "".
            resultStr = sendData(jobj, api).toString();
        } catch (Exception e) {
            TellaNoHelper.showProgress(thisActivity, false);
            e.printStackTrace();
        }
        return resultStr;

    }

    /**
     * onPreExecute() Shows the progress dialog when thread is being executed.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (isShown) {
            TellaNoHelper.showProgress(thisActivity, true);
        }
    }

    /**
     * sendData is for posting data to server
     *
     * @param jobj json object
     * @param API  post link
     * @return StringBuilder
     */
    private StringBuilder sendData(JSONObject jobj, String API) {
        StringBuilder builder = null;
        HttpClient client = new DefaultHttpClient();
        try {
            System.out.println("json object is----------- " + API);
            System.out.println("json object is----------- " + jobj);
            HttpPost httpPost = new HttpPost(ServiceConstant.apiUrl(API));
            if (isHeader) {
                AppSharedPreference.getInstance(thisActivity);
                // The token is looked up through context, not thisActivity.
                BasicHeader basicHeader = new BasicHeader("Authorization", AppSharedPreference.getInstance(context).getLoginToken());
                Header[] headers = new Header[2];
                headers[0] = basicHeader;
                // Content-Type is set both as a header and on the entity below.
                headers[1] = new BasicHeader("Content-Type", "application/json");
                httpPost.setHeaders(headers);
            } else {
                httpPost.setHeaders(new Header[]{
                        new BasicHeader("Content-Type", "application/json")
                });
            }

            String json1 = jobj.toString();
            StringEntity entity = new StringEntity(json1, "UTF-8");
            entity.setContentType("application/json");
            httpPost.setEntity(entity);
            InputStream in = client.execute(httpPost).getEntity().getContent();
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            builder = new StringBuilder();
            // Lines are joined with no separator, so newlines in the body are dropped.
            for (String line = null; (line = reader.readLine()) != null; ) {
                builder.append(line);
            }
            reader.close();
            Log.i("RegisterUserPost", "Resgister Post Response=====" + builder);
            // The check matches "invalid" anywhere in the body, case-insensitively. For example,
            // {"shortMsg":"token_invalid"} shows this OTP message here, and onPostExecute then
            // logs the user out.
            if (builder.toString().toLowerCase().contains("invalid")) {
                TellaNoHelper.showProgress(thisActivity, false);
                TellaNoHelper.showToastSnackbar(thisActivity, "Oops! Invalid otp please try again");
            }
            // An HTML page is detected only by these two prefixes. The HTML is still returned, and
            // the JSON parse in onPostExecute then fails.
            if (builder.toString().contains("<!DOCTYPE html><html>    <head>") || builder.toString().contains("<!DOCTYPE HTML")) {
                TellaNoHelper.showProgress(thisActivity, false);
                TellaNoHelper.showToastSnackbar(thisActivity, "Oops! Something went wrong! Please try again after sometime.");
            }
            Log.i("API: ", API);
            Log.i("Response: ", builder.toString());
        } catch (Exception e) {
            e.printStackTrace();
            if (isShown) {
                TellaNoHelper.showProgress(thisActivity, false);
            }
        } finally {
            client.getConnectionManager().shutdown();
        }
        // Null if the request failed before reading started. Partial text if reading failed
        // midway.
        return builder;
    }
}
