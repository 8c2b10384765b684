/*
 * Stand-in for com.facebook.GraphResponse (see FacebookSdk): what a Graph request of the stand-in
 * answered.
 */
package com.facebook;

/**
 * The answer to a Graph request: its body, or the error.
 */
public class GraphResponse {

    private final Object mBody;
    private final String mError;

    GraphResponse(Object body, String error) {
        mBody = body;
        mError = error;
    }

    @Override
    public String toString() {
        return "{Response: responseCode: " + (mError == null ? 200 : 400) + ", graphObject: " + mBody
                + ", error: " + mError + "}";
    }
}
