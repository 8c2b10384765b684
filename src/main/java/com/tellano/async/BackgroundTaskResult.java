/*
 * Callback for BackgroundTaskPost's response text, which is empty when the request failed.
 */
package com.tellano.async;

public interface BackgroundTaskResult {
	public void webResult(String result);
}
