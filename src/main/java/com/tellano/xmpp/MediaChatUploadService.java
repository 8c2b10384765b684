package com.tellano.xmpp;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.tellano.activity.ChatActivity;
import com.tellano.constants.ServiceConstant;
import com.tellano.helperFunction.Logger;
import com.tellano.preferences.AppSharedPreference;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Uploads a chat's photo, video or document, one start intent at a time, and broadcasts the
 * server's reply as ChatActivity.CHAT_MEDIA_INTENT, so that the chat sends the uploaded file's
 * link. The start intent's "bundle" carries the params under "parcelable_object" (the file under
 * chat_video or post_doc), the upload URL under "parcel" and the chat message's key under "key".
 */
public class MediaChatUploadService extends IntentService {

    public MediaChatUploadService() {
        super("MediaChatUploadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle mBundle = intent.getBundleExtra("bundle");
        HashMap<String, Object> mParams = (HashMap<String, Object>) mBundle.getSerializable("parcelable_object");
        String mApiUrl = mBundle.getString("parcel");
        Bundle mResult = new Bundle();
        mResult.putString("key", mBundle.getString("key"));
        // The receiver reads the media type under "image": a video's reply carries its poster too.
        mResult.putString("image", mApiUrl.endsWith("video") ? "video" : mApiUrl.endsWith("doc") ? "doc" : "image");
        mResult.putString("result", upload(mApiUrl, mParams));
        sendBroadcast(new Intent(ChatActivity.CHAT_MEDIA_INTENT).putExtra("bundle", mResult));
    }

    /**
     * Posts the params as a multipart form, each existing local file as a file part and the rest
     * as text. Returns the reply, or "" when the upload fails.
     */
    private String upload(String api, HashMap<String, Object> params) {
        try {
            MultipartEntityBuilder multipartEntityBuilder = MultipartEntityBuilder.create();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                File mFile = new File(String.valueOf(entry.getValue()));
                if (mFile.isFile()) {
                    multipartEntityBuilder.addBinaryBody(entry.getKey(), mFile);
                } else {
                    multipartEntityBuilder.addTextBody(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
            HttpPost httpPost = new HttpPost(ServiceConstant.apiUrl(api));
            httpPost.setHeader(new BasicHeader("Authorization", AppSharedPreference.getInstance(this).getLoginToken()));
            httpPost.setEntity(multipartEntityBuilder.build());
            DefaultHttpClient httpClient = new DefaultHttpClient();
            String result;
            try {
                HttpResponse response = httpClient.execute(httpPost);
                result = EntityUtils.toString(response.getEntity(), "UTF-8");
            } finally {
                httpClient.getConnectionManager().shutdown();
            }
            Logger.e("Chat media upload response " + result);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
