package com.tellano.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.tellano.constants.ServiceConstant;
import com.tellano.helperFunction.Logger;
import com.tellano.preferences.AppSharedPreference;
import com.tellano.utils.TellaNoHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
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
import org.json.JSONObject;

/**
 * AsyncFileUpload is a sub-class of asynchronous task which is a thread that runs in the background and is used for Upload file to server.
 * It has three overridden methods: doInBackground(), onPostExecute(), onPreExecute().
 * The data is sent to the server inside the doInBackground() method.
 * The userData map contains the text fields and the local paths of the files to upload.
 */
public class AsyncFileUpload extends AsyncTask<List<NameValuePair>, Void, String> {

    private ProgressDialog dialog;
    private Context context;
    private JSONObject jobj;
    private String api;
    private BackgroundTaskResult webResult;
    private AppCompatActivity thisActivity;
    private boolean isShown = false;

    private HashMap<String, String> userData;
    private boolean isHeader = false;

    /**
     * @param isHeader     whether the Authorization header is sent
     * @param userData     Map<Key Value> for image and other data
     * @param api          for API
     * @param thisActivity activity used for the progress bar and the login token
     * @param webResult    receives the server response
     * @param isShown      progress bar show or not
     */

    public AsyncFileUpload(boolean isHeader, HashMap<String, String> userData, String api, AppCompatActivity thisActivity, BackgroundTaskResult webResult, boolean isShown) {
        try {
            this.isHeader = isHeader;
            this.api = api;
            this.userData = userData;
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
     * onPostExecute() Returns the result on the UI thread after this class is executed
     *
     * @param result string response
     */
    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // The callback runs before the progress bar is hidden. On failure it receives "" rather
        // than null.
        webResult.webResult(result);
        Logger.e("Response :" + result);

        // Hidden only when isShown, matching onPreExecute, which showed it only then.
        if (isShown) {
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
    @SafeVarargs
    protected final String doInBackground(List<NameValuePair>... params) {

        HttpEntity mEntitity = null;

        MultipartEntityBuilder builder1 = MultipartEntityBuilder.create();

        try {
            // Every entry, file paths included, is first sent as a UTF-8 text part. So a local
            // "photo" path reaches the server twice: once as text holding the path and once as the
            // binary part added below.
            for (Map.Entry<String, String> item : userData.entrySet()) {
                builder1.addTextBody(item.getKey(), item.getValue(), ContentType.TEXT_PLAIN.withCharset("UTF-8"));
            }

            // A value becomes a file part only when it is non-null, non-empty and does not start
            // with "http". A remote URL therefore goes out only as its text part. The file part
            // takes the key as its name.
            if (userData.containsKey("photo")) {
                String img = userData.get("photo");
                if (img != null && !img.equalsIgnoreCase("") && !img.startsWith("http")) {
                    FileBody cbFile;
                    if (img.contains(".png") || img.contains(".PNG")) {
                        cbFile = new FileBody(new File(img), "image/png");
                    } else {
                        cbFile = new FileBody(new File(img), "image/jpg");
                    }
                    // addPart(name, FileBody) labels the part with the file's own name and the
                    // content type chosen above.
                    builder1.addPart("photo", cbFile);
                }
            }
            // The same path rule applies to post_image1 to post_image4 and wall_image. File parts
            // follow all text parts, in this fixed key order.
            if (userData.containsKey("post_image1")) {
                String img = userData.get("post_image1");
                if (img != null && !img.equalsIgnoreCase("") && !img.startsWith("http")) {
                    FileBody cbFile;
                    if (img.contains(".png") || img.contains(".PNG")) {
                        cbFile = new FileBody(new File(img), "image/png");
                    } else {
                        cbFile = new FileBody(new File(img), "image/jpg");
                    }
                    builder1.addPart("post_image1", cbFile);
                }
            }
            if (userData.containsKey("post_image2")) {
                String img = userData.get("post_image2");
                if (img != null && !img.equalsIgnoreCase("") && !img.startsWith("http")) {
                    FileBody cbFile;
                    if (img.contains(".png") || img.contains(".PNG")) {
                        cbFile = new FileBody(new File(img), "image/png");
                    } else {
                        cbFile = new FileBody(new File(img), "image/jpg");
                    }
                    builder1.addPart("post_image2", cbFile);
                }
            }
            if (userData.containsKey("post_image3")) {
                String img = userData.get("post_image3");
                if (img != null && !img.equalsIgnoreCase("") && !img.startsWith("http")) {
                    FileBody cbFile;
                    if (img.contains(".png") || img.contains(".PNG")) {
                        cbFile = new FileBody(new File(img), "image/png");
                    } else {
                        cbFile = new FileBody(new File(img), "image/jpg");
                    }
                    builder1.addPart("post_image3", cbFile);
                }
            }
            if (userData.containsKey("post_image4")) {
                String img = userData.get("post_image4");
                if (img != null && !img.equalsIgnoreCase("") && !img.startsWith("http")) {
                    FileBody cbFile;
                    if (img.contains(".png") || img.contains(".PNG")) {
                        cbFile = new FileBody(new File(img), "image/png");
                    } else {
                        cbFile = new FileBody(new File(img), "image/jpg");
                    }
                    builder1.addPart("post_image4", cbFile);
                }
            }
            // A video path is attached under the same rule whatever its extension.
            if (userData.containsKey("post_video")) {
                String video = userData.get("post_video");
                if (video != null && !video.equalsIgnoreCase("") && !video.startsWith("http")) {
                    FileBody cbFile = new FileBody(new File(video));
                    if (video.contains(".mp4") || video.contains(".MP4")) {
                        cbFile = new FileBody(new File(video), "video/mp4");
                    }
                    builder1.addPart("post_video", cbFile);
                }
            }
            if (userData.containsKey("wall_image")) {
                String img = userData.get("wall_image");
                if (img != null && !img.equalsIgnoreCase("") && !img.startsWith("http")) {
                    FileBody cbFile;
                    if (img.contains(".png") || img.contains(".PNG")) {
                        cbFile = new FileBody(new File(img), "image/png");
                    } else {
                        cbFile = new FileBody(new File(img), "image/jpg");
                    }
                    builder1.addPart("wall_image", cbFile);
                }
            }
        } catch (Exception e) {
            // A failure while adding parts, such as a null userData, is printed and the request
            // is not sent.
            e.printStackTrace();
            return "";
        }


        mEntitity = builder1.build();
        StringBuilder response = sendData(api, mEntitity);
        // sendData returns null when the request failed
        return response != null ? response.toString() : "";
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
     * @param API post link
     * @return StringBuilder
     */
    private StringBuilder sendData(String API, HttpEntity mEntitity) {
        // Returns null if anything fails, including a failure partway through reading the body.
        HttpResponse response = null;
        StringBuilder builder = null;
        HttpClient client = null;
        try {
            System.out.println("json object is----------- " + API);
            HttpPost httpPost = new HttpPost(ServiceConstant.apiUrl(API));
            // setHeaders replaces every header. No Content-Type is set here, so the client takes
            // it from the multipart entity, which carries the boundary. A hand-written
            // "multipart/form-data" header would lack that boundary.
            if (isHeader) {
                // The stored login token is sent as the whole Authorization value, with no scheme
                // prefix added.
                httpPost.setHeaders(new Header[]{
                        new BasicHeader("Authorization", AppSharedPreference.getInstance(thisActivity).getLoginToken())
                });
            } else {
                httpPost.setHeaders(new Header[]{
                });
            }

            httpPost.setEntity(mEntitity);
            client = new DefaultHttpClient();
            response = client.execute(httpPost);
            // The body is read and returned whatever the status code, so error pages reach the
            // callback as text.
            int statusCode = response.getStatusLine().getStatusCode();
            InputStream in = response.getEntity().getContent();
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            builder = new StringBuilder();
            // Lines are joined with no separator, so newlines in the body are dropped.
            for (String line = null; (line = reader.readLine()) != null; ) {
                builder.append(line);
            }
            reader.close();
            Log.i("RegisterUserPost", "Resgister Post Response=====" + builder);
            System.out.println("Response: " + builder);
        } catch (Exception e) {
            e.printStackTrace();
            builder = null;
        } finally {
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
        }
        return builder;
    }

}
