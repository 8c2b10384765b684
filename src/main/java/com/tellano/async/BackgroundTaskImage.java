package com.tellano.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.tellano.constants.ServiceConstant;
import com.tellano.preferences.AppSharedPreference;
import com.tellano.utils.TellaNoHelper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * BackgroundTaskImage is a sub-class of asynchronous task which is a thread that runs in the background and is used for making API calls.
 * It has three overridden methods: doInBackground(), onPostExecute(), onPreExecute().
 * The data is sent to the server inside the doInBackground() method.
 * The jobj is a JSONObject containing the data.
 */
public class BackgroundTaskImage extends AsyncTask<List<NameValuePair>, Void, String> {

    private ProgressDialog dialog;
    private Context context;
    private JSONObject jobj;
    private String api, imageTag, imageurl;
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
    public BackgroundTaskImage(JSONObject jobj, String api, Context context, BackgroundTaskResult webResult, boolean isShown) {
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
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public BackgroundTaskImage(JSONObject jobj, String api, AppCompatActivity thisActivity, BackgroundTaskResult webResult, boolean isShown) {
        try {
            this.api = api;
            this.jobj = jobj;
            this.isShown = isShown;
            this.thisActivity = thisActivity;
            this.webResult = webResult;
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * @param isHeader     whether the Authorization header is sent
     * @param jobj         Json object that contains the data
     * @param api          the url
     * @param thisActivity activity used for the progress bar and the login token
     * @param webResult    receives the server response
     * @param isShown      whether the progress dialog is to be shown or not
     * @param imagetag     tag of the image
     * @param imageurl     url of the image
     */
    public BackgroundTaskImage(boolean isHeader, JSONObject jobj, String api, AppCompatActivity thisActivity, BackgroundTaskResult webResult, boolean isShown, String imagetag, String imageurl) {
        // Only this constructor can enable the Authorization header.
        try {
            this.isHeader = isHeader;
            this.api = api;
            this.jobj = jobj;
            this.isShown = isShown;
            this.thisActivity = thisActivity;
            this.webResult = webResult;
            this.imageurl = imageurl;
            this.imageTag = imagetag;
        } catch (NullPointerException e) {
            e.printStackTrace();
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
        // The raw response goes straight to the callback with no session checks. On failure the
        // callback receives "".
        webResult.webResult(result);
        if (isShown && thisActivity != null) {
            TellaNoHelper.showProgress(thisActivity, false);

        }
    }

    /**
     * doInBackground() Contains the background code for sending the data to the server using HttpClient
     *
     * @param params pass the name value pair data
     * @return String , result sent back by the server
     */
    @Override
    protected String doInBackground(List<NameValuePair>... params) {
        String resultStr = "";
        try {
            // A null from sendData makes toString() throw, so "" is returned.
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
        if (isShown && thisActivity != null) {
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
    public StringBuilder sendData(JSONObject jobj, String API) {
        HttpResponse response = null;
        StringBuilder builder = null;
        BufferedReader reader = null;
        HttpClient client = null;
        try {
            System.out.println("json object is----------- " + API);
            System.out.println("json object is----------- " + jobj);
            HttpPost httpPost = new HttpPost(ServiceConstant.apiUrl(API));
            if (isHeader) {
                Header[] headers = new Header[2];
                // The login token is read through thisActivity here. setHeaders replaces every
                // existing header.
                BasicHeader basicHeader = new BasicHeader("Authorization", AppSharedPreference.getInstance(thisActivity).getLoginToken());

                headers[0] = basicHeader;
                headers[1] = new BasicHeader("Content-Type", "application/json");
                httpPost.setHeaders(headers);
            } else {
                httpPost.setHeaders(new Header[]{
                        new BasicHeader("Content-Type", "application/json")
                });
            }
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
            String json = jobj.toString();
            nameValuePairs.add(new BasicNameValuePair("formstring", json));
            String json1 = jobj.toString();
            // The request body is the JSON text itself, encoded as UTF-8.
            StringEntity entity = new StringEntity(json1, "UTF-8");
            entity.setContentType("application/json");
            httpPost.setEntity(entity);

            client = new DefaultHttpClient();
            response = client.execute(httpPost);
            // The body is returned whatever the status code, so error responses reach the callback
            // as text.
            int statusCode = response.getStatusLine().getStatusCode();
            InputStream in = response.getEntity().getContent();
            // The response is decoded as UTF-8, and lines are joined with no separator.
            reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            builder = new StringBuilder();
            for (String line = null; (line = reader.readLine()) != null; ) {
                builder.append(line);
            }
            Log.i("RegisterUserPost", "Resgister Post Response=====" + builder);
            System.out.println("Response: " + builder);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
        }
        // Null if the request failed before reading. Partial text if reading failed midway.
        return builder;
    }
}
