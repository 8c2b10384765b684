/*
 * Runs the same multipart upload as AsyncFileUpload inside an IntentService, reporting progress
 * and the reply to a ResultReceiver instead of a callback. onHandleIntent unpacks the "bundle"
 * extra into fields: the map under "parcelable_object", the receiver under "receiver_tag" and the
 * API path under "parcel". uploadFile then builds text and file parts, and sendData posts them.
 * The entity is wrapped in ProgressHttpEntityWrapper, whose callback sends code 1000 with an int
 * "progress". Once the body is read, code 2000 with a "result" string follows. IntentService
 * handles one intent at a time on its worker thread, so the fields belong to the intent being
 * handled.
 */
package com.tellano.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.tellano.async.ProgressHttpEntityWrapper;
import com.tellano.constants.ServiceConstant;
import com.tellano.helperFunction.Logger;
import com.tellano.preferences.AppSharedPreference;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.TextUtils;

public class FileUploadService extends IntentService {
    public final static String ACTION_MyUpdate = "com.tellano.UPDATE";
    public final static String ACTION_MyIntentService = "com.tellano.RESPONSE";
    public final static String EXTRA_KEY_OUT = "EXTRA_OUT";
    public final static String EXTRA_KEY_UPDATE = "EXTRA_UPDATE";
    public final static String EXTRA_KEY_IN = "EXTRA_IN";
    public static final int STATUS_RUNNING = 0;
    public static final int STATUS_FINISHED = 1;
    public static final int STATUS_ERROR = 2;
    public static final String TAG = "FileUploadService";
    /**
     * Starts true and nothing in this class changes it, so every request carries the Authorization
     * header.
     */
    private boolean isHeader = true;
    private Bundle mBundle;
    private String mApiUrl;
    /**
     * May be null when no receiver was packed into the bundle, which the progress callback checks
     * for.
     */
    private ResultReceiver mResultReceiver = null;
    private HashMap<String, String> mHashMapParams;
    /**
     * Read by sendData for the login-token lookup; only the one-argument constructor assigns it.
     */
    private Context mContext;

    /**
     * The system creates the service through this public no-argument constructor; the string
     * handed to super names the worker thread.
     */
    public FileUploadService() {
        super("FileUploadService".getClass().getSimpleName());
    }

    public FileUploadService(Context context) {
        super("FileUploadService".getClass().getSimpleName());
        this.mContext = context;
    }

    /**
     * Runs on the worker thread. The intent must carry a "bundle" extra, since it is read before
     * the try. With a null map nothing is sent and the receiver hears nothing.
     */
    @Override
    protected void onHandleIntent(Intent intent) {

        Logger.e("Service Started  FileUploadService");

        mBundle = intent.getBundleExtra("bundle");
        // Unchecked cast: the bundle must carry a HashMap with String keys and values under this
        // key.
        mHashMapParams = (HashMap<String, String>) mBundle.getSerializable("parcelable_object");
        mResultReceiver = mBundle.getParcelable("receiver_tag");
        mApiUrl = mBundle.getString("parcel");
        try {
            if (mHashMapParams != null)
                uploadFile(mHashMapParams);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Returns the reply body, or "" when building or sending fails. onHandleIntent does not use
     * the value, so results reach callers only through the receiver.
     */
    public String uploadFile(HashMap<String, String> mHashtable) {

        HttpEntity entity = null;
        String result = "";

        try {
            MultipartEntityBuilder multipartEntityBuilder = MultipartEntityBuilder.create();

            // A failure while adding parts still sends whatever was added so far
            try {
                for (HashMap.Entry<String, String> entry : mHashtable.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    // Every non-empty value except avatar, background_image and profilePicture is
                    // sent as a text part, file keys included. For example,
                    // {"text":"Hi","post_video":"/v/c.mp4"} gives text parts text and post_video
                    // plus a file part post_video typed video/mp4.
                    if (!TextUtils.isEmpty(value) && !key.equalsIgnoreCase("avatar")
                            && !key.equalsIgnoreCase("background_image")
                            && !key.equalsIgnoreCase("profilePicture")) {
                        multipartEntityBuilder.addTextBody(key, value, ContentType.create("text/plain", "UTF-8"));
                    }
                }


                if (mHashtable.containsKey("photo")) {

                    String imagePath = mHashtable.get("photo");

                    // Paths starting with "http" are already remote and are not attached; null or
                    // empty ones are skipped.
                    if (imagePath != null && !imagePath.equalsIgnoreCase("") && !imagePath.startsWith("http")) {

                        FileBody fileBody;
                        // Only a literal ".png" or ".PNG" substring selects image/png, so
                        // "/a/b.Png" is sent as image/jpg.
                        if (imagePath.contains(".png") || imagePath.contains(".PNG")) {
                            fileBody = new FileBody(new File(imagePath), "image/png");
                        } else {
                            fileBody = new FileBody(new File(imagePath), "image/jpg");
                        }
                        multipartEntityBuilder.addPart("photo", fileBody);
                    }
                }

                // post_image1 to post_image4 repeat the photo rules under their own part names.
                if (mHashtable.containsKey("post_image1")) {

                    String imagePath = mHashtable.get("post_image1");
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
                if (mHashtable.containsKey("post_image2")) {

                    String imagePath = mHashtable.get("post_image2");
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
                if (mHashtable.containsKey("post_image3")) {

                    String imagePath = mHashtable.get("post_image3");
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
                if (mHashtable.containsKey("post_image4")) {

                    String imagePath = mHashtable.get("post_image4");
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
                if (mHashtable.containsKey("post_video")) {

                    String postVideo = mHashtable.get("post_video");
                    if (postVideo != null && !postVideo.equalsIgnoreCase("") && !postVideo.startsWith("http")) {


                        // Keeps the library's default content type unless the path contains .mp4
                        // or .MP4.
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


            entity = multipartEntityBuilder.build();

            result = sendData(mApiUrl, entity);

        } catch (Exception e) {
            // Failures from building the entity or from sendData land here, and uploadFile returns
            // its initial "".
            e.printStackTrace();
        }

        return result;

    }


    /**
     * Sends the same request as AsyncFileUpload.sendData, but the entity is wrapped to report
     * progress and the body is also sent to the receiver. Returns the joined lines of the reply,
     * or "" if an exception came before any of it was read.
     */
    public String sendData(String API, HttpEntity mEntitity) {
        StringBuilder sb = null;
        HttpClient httpClient = null;
        Log.d("urlValue: ", API);
        try {
            System.out.println("json object is----------- " + API);
            HttpPost httpPost = new HttpPost(ServiceConstant.apiUrl(API));
            if (isHeader) {
                httpPost.setHeaders(new BasicHeader[]{
                        new BasicHeader("Authorization",
                                AppSharedPreference.getInstance(mContext).getLoginToken())});
            } else {
                httpPost.setHeaders(new BasicHeader[]{});
            }

            ProgressHttpEntityWrapper.ProgressCallback progressCallback = new ProgressHttpEntityWrapper.ProgressCallback() {
                @Override
                public void progress(float progress) {
                    // Report current progress
                    Bundle dataProgress = new Bundle();
                    // The float is truncated, so 42.9 is reported as 42.
                    dataProgress.putInt("progress", (int) progress);
                    // publish the progress
                    Logger.e("progress " + progress);
                    // A post shared in from another app may start with no feed open to receive
                    // it; the upload then goes on without reporting.
                    if (mResultReceiver != null) {
                        // Code 1000 marks a progress update for the receiver.
                        mResultReceiver.send(1000, dataProgress);
                    }
                }
            };
            HttpEntity entity = new ProgressHttpEntityWrapper(mEntitity, progressCallback);
            httpPost.setEntity(entity);

            httpClient = new DefaultHttpClient();

            // Execute HTTP Post Request
            HttpResponse response = httpClient.execute(httpPost);

            int responseStatus = response.getStatusLine().getStatusCode();

            InputStream is = response.getEntity().getContent();
            // Decoded as UTF-8 whatever charset the reply declares.
            InputStreamReader inputStreamReader = new InputStreamReader(is, StandardCharsets.UTF_8);
            BufferedReader buf = new BufferedReader(inputStreamReader);
            sb = new StringBuilder();
            String line = "";
            // readLine drops line breaks, so the lines are joined with nothing between them.
            while ((line = buf.readLine()) != null) {
                sb.append(line);
            }
            Log.i("RegisterUserPost", "Resgister Post Response=====" + sb);
            System.out.println("Response: " + sb);
            // Code 2000 carries the full body under "result". The inner try keeps a null
            // receiver's exception here from sending the method down the failure path, so the body
            // already read is still returned.
            try {
                Bundle resultData = new Bundle();
                resultData.putString("result", sb.toString());
                // publish the result
                mResultReceiver.send(2000, resultData);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Unlike AsyncFileUpload, this returns "" rather than null when nothing was read.
            return sb == null ? "" : sb.toString();
        } finally {
            // A new client is made per call, so its connection manager is shut down each time.
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }
        return sb.toString();
    }
}
