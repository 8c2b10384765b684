/*
 * Stand-in for com.facebook.FacebookCallback (see FacebookSdk).
 */
package com.facebook;

/**
 * How a Facebook operation ended.
 */
public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
