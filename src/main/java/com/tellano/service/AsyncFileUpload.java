/*
 * Posts a string map to the server as multipart form data off the main thread and hands the reply
 * to a callback. The constructor supplies all input, because the List params given to execute are
 * not read. onPreExecute may show a progress indicator. doInBackground turns the map into text
 * parts plus file parts for photo, post_image1 to post_image4 and post_video, and sendData posts
 * them and reads the body. onPostExecute then passes that body, or null after an early failure, to
 * the BackgroundTaskResult on the UI thread and hides the indicator.
 */
package com.tellano.service;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.tellano.async.BackgroundTaskResult;
import com.tellano.constants.ServiceConstant;
import com.tellano.helperFunction.Logger;
import com.tellano.preferences.AppSharedPreference;
import com.tellano.utils.TellaNoHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.TextUtils;
import org.json.JSONObject;

public class AsyncFileUpload extends AsyncTask<java.util.List<org.apache.http.NameValuePair>, Void, String> {

    private ProgressDialog dialog;
    /**
     * When true, sendData sends an Authorization header holding the stored login token; when
     * false, the request carries no headers.
     */
    private boolean isHeader = false;
    /**
     * Form values keyed by field name; values under the photo, post_image and post_video keys are
     * local file paths.
     */
    private HashMap<String, String> userData;
    private String api;
    private BackgroundTaskResult webResult;
    private Context context;
    /**
     * Used both to show and hide the progress indicator and to look up the login token.
     */
    private AppCompatActivity thisActivity;
    private boolean isShown = false;
    private JSONObject jobj;

    /**
     * Only stores its arguments, and nothing runs until execute(). The map is kept by reference,
     * so entries changed before doInBackground reads them are what gets sent.
     */
    public AsyncFileUpload(boolean isHeaderNeeded, HashMap<String, String> nmeValuePairs, String apiUrl, AppCompatActivity context, BackgroundTaskResult backgroundTaskResult, boolean isProgressShown) {
        try {
            this.isHeader = isHeaderNeeded;
            this.api = apiUrl;
            this.userData = nmeValuePairs;
            this.isShown = isProgressShown;
            this.thisActivity = context;
            this.webResult = backgroundTaskResult;
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the UI thread after doInBackground. The callback is invoked before the indicator is
     * hidden, and result is null if sendData failed before reading any body.
     */
    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        webResult.webResult(result);
        Logger.e("Response :" + result);
        if (isShown)
            TellaNoHelper.showProgress(thisActivity, false);
    }

    /**
     * Every non-empty value except avatar, background_image and profilePicture becomes a text
     * part, so file keys also appear as text holding their path. For example,
     * {"title":"Hi","photo":"/sdcard/a.png"} gives text parts title=Hi and photo=/sdcard/a.png
     * plus a file part photo typed image/png.
     */
    @Override
    protected String doInBackground(List<NameValuePair>... params) {
        HttpEntity entity = null;
        MultipartEntityBuilder multipartEntityBuilder = MultipartEntityBuilder.create();
        try {
            for (HashMap.Entry<String, String> entry : userData.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                // Apache TextUtils.isEmpty is true for null and for a zero-length string, so such
                // values are left out.
                if (!TextUtils.isEmpty(value) && !key.equalsIgnoreCase("avatar") && !key.equalsIgnoreCase("background_image") && !key.equalsIgnoreCase("profilePicture")) {
                    multipartEntityBuilder.addTextBody(key, value, ContentType.create("text/plain", "UTF-8"));
                }
            }


            if (userData.containsKey("photo")) {

                String imagePath = userData.get("photo");

                // A path starting with "http" is taken as already on the server and is not
                // attached; null or empty paths are skipped too.
                if (imagePath != null && !imagePath.equalsIgnoreCase("") && !imagePath.startsWith("http")) {

                    FileBody fileBody;
                    // The type comes from a substring test, not the real extension: "/a/b.png" and
                    // "/a/B.PNG" give image/png, while "/a/b.Png" or any other file gives
                    // image/jpg.
                    if (imagePath.contains(".png") || imagePath.contains(".PNG")) {
                        fileBody = new FileBody(new File(imagePath), "image/png");
                    } else {
                        fileBody = new FileBody(new File(imagePath), "image/jpg");
                    }
                    multipartEntityBuilder.addPart("photo", fileBody);
                }
            }

            // post_image1 to post_image4 follow the same path and type rules as photo, each under
            // its own part name.
            if (userData.containsKey("post_image1")) {

                String imagePath = userData.get("post_image1");
                if (imagePath != null && !imagePath.equalsIgnoreCase("") && !imagePath.startsWith("http")) {


                    FileBody fileBody;
                    if (imagePath.contains(".png") || imagePath.contains(".PNG")) {
                        fileBody = new FileBody(new File(imagePath), "image/png");
                    } else {
                        fileBody = new FileBody(new File(imagePath), "image/jpg");
                    }
                    multipartEntityBuilder.addPart("post_image1", fileBody);
                }
            }
            if (userData.containsKey("post_image2")) {

                String imagePath = userData.get("post_image2");
                if (imagePath != null && !imagePath.equalsIgnoreCase("") && !imagePath.startsWith("http")) {


                    FileBody fileBody;
                    if (imagePath.contains(".png") || imagePath.contains(".PNG")) {
                        fileBody = new FileBody(new File(imagePath), "image/png");
                    } else {
                        fileBody = new FileBody(new File(imagePath), "image/jpg");
                    }
                    multipartEntityBuilder.addPart("post_image2", fileBody);
                }
            }
            if (userData.containsKey("post_image3")) {

                String imagePath = userData.get("post_image3");
                if (imagePath != null && !imagePath.equalsIgnoreCase("") && !imagePath.startsWith("http")) {


                    FileBody fileBody;
                    if (imagePath.contains(".png") || imagePath.contains(".PNG")) {
                        fileBody = new FileBody(new File(imagePath), "image/png");
                    } else {
                        fileBody = new FileBody(new File(imagePath), "image/jpg");
                    }
                    multipartEntityBuilder.addPart("post_image3", fileBody);
                }
            }
            if (userData.containsKey("post_image4")) {

                String imagePath = userData.get("post_image4");
                if (imagePath != null && !imagePath.equalsIgnoreCase("") && !imagePath.startsWith("http")) {


                    FileBody fileBody;
                    if (imagePath.contains(".png") || imagePath.contains(".PNG")) {
                        fileBody = new FileBody(new File(imagePath), "image/png");
                    } else {
                        fileBody = new FileBody(new File(imagePath), "image/jpg");
                    }
                    multipartEntityBuilder.addPart("post_image4", fileBody);
                }
            }
            if (userData.containsKey("post_video")) {

                String postVideo = userData.get("post_video");
                if (postVideo != null && !postVideo.equalsIgnoreCase("") && !postVideo.startsWith("http")) {


                    // Starts with the library's default content type and switches to video/mp4
                    // only when the path contains .mp4 or .MP4.
                    FileBody fileBody = new FileBody(new File(postVideo));
                    if (postVideo.contains(".mp4") || postVideo.contains(".MP4")) {
                        fileBody = new FileBody(new File(postVideo), "video/mp4");
                    }

                    multipartEntityBuilder.addPart("post_video", fileBody);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Built even after an exception above stopped the part loop, so only the parts added
        // before it are posted.
        entity = multipartEntityBuilder.build();

        return sendData(api, entity);
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (isShown)
            TellaNoHelper.showProgress(thisActivity, true);
    }

    /**
     * Creates a new DefaultHttpClient per call and shuts its connection manager down in finally.
     * Lines are joined with no separators, so a two-line reply "{" and "\"a\":1}" comes back as
     * "{\"a\":1}". On an exception it returns whatever was read, or null if reading never began.
     */
    public String sendData(String API, HttpEntity mEntitity) {
        StringBuilder sb = null;
        HttpClient httpClient = null;
        try {
            System.out.println("json object is----------- " + API);
            // ServiceConstant.apiUrl turns the stored api value into the full request URL.
            HttpPost httpPost = new HttpPost(ServiceConstant.apiUrl(API));
            if (isHeader) {
                httpPost.setHeaders(new BasicHeader[]{new BasicHeader("Authorization", AppSharedPreference.getInstance(thisActivity).getLoginToken())});
            } else {
                httpPost.setHeaders(new BasicHeader[]{});
            }

            httpPost.setEntity(mEntitity);

            httpClient = new DefaultHttpClient();

            // Execute HTTP Post Request
            HttpResponse response = httpClient.execute(httpPost);

            int responseStatus = response.getStatusLine().getStatusCode();

            InputStream is = response.getEntity().getContent();
            // The body is decoded as UTF-8 whatever charset the response declares.
            InputStreamReader inputStreamReader = new InputStreamReader(is, "UTF-8");
            BufferedReader buf = new BufferedReader(inputStreamReader);
            sb = new StringBuilder();
            String line = "";
            while ((line = buf.readLine()) != null) {
                sb.append(line);
            }
            buf.close();
            Log.i("RegisterUserPost", "Resgister Post Response=====" + sb);
            System.out.println("Response: " + sb);

        } catch (Exception e) {
            e.printStackTrace();
            return sb != null ? sb.toString() : null;
        } finally {
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }
        // Reached only when the try completed, so sb has been created.
        return sb.toString();
    }


}
