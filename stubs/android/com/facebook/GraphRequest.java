/*
 * Stand-in for com.facebook.GraphRequest (see FacebookSdk). The Graph API needs Facebook's servers,
 * so "me" and "me/friends" are answered from FacebookTestAccount, for the fields asked and the
 * permissions the token holds.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request to the Graph API, answered on the main thread.
 */
public class GraphRequest {

    /**
     * Hears the answer of a request for one object.
     */
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    /**
     * Hears the answer of a request for a list.
     */
    public interface GraphJSONArrayCallback {
        void onCompleted(JSONArray objects, GraphResponse response);
    }

    private final AccessToken mAccessToken;
    private final GraphJSONObjectCallback mObjectCallback;
    private final GraphJSONArrayCallback mArrayCallback;
    private Bundle mParameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback objectCallback,
                         GraphJSONArrayCallback arrayCallback) {
        mAccessToken = accessToken;
        mObjectCallback = objectCallback;
        mArrayCallback = arrayCallback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback, null);
    }

    public static GraphRequest newMyFriendsRequest(AccessToken accessToken, GraphJSONArrayCallback callback) {
        return new GraphRequest(accessToken, null, callback);
    }

    /**
     * The request's parameters; "fields" lists what "me" answers (id and name when absent).
     */
    public void setParameters(Bundle parameters) {
        mParameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(this::answer);
    }

    private void answer() {
        Object body = null;
        String error = null;
        try {
            if (mAccessToken == null) {
                error = "An active access token must be used to query information about the current user.";
            } else if (mObjectCallback != null) {
                String fields = mParameters.getString("fields", "id,name");
                body = FacebookTestAccount.me(mAccessToken.getPermissions(), fields.split(","));
            } else if (mAccessToken.getPermissions().contains("user_friends")) {
                body = FacebookTestAccount.friends();
            } else {
                error = "(#200) Requires user_friends permission";
            }
        } catch (JSONException e) {
            error = e.getMessage();
        }
        GraphResponse response = new GraphResponse(body, error);
        if (mObjectCallback != null) {
            mObjectCallback.onCompleted((JSONObject) body, response);
        } else {
            mArrayCallback.onCompleted((JSONArray) body, response);
        }
    }
}
