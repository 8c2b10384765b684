/*
 * Runs one HTTP request off the UI thread and passes the response text to a BackgroundTaskResult
 * callback on the UI thread. The constructor stores the JSON, the endpoint name, the activity, the
 * callback and a progress flag. onPreExecute may show progress, doInBackground calls sendData, and
 * onPostExecute delivers the string and then hides progress. A failed request reaches the callback
 * as an empty string, never as null. Being an AsyncTask, each instance can be executed only once.
 */
package com.tellano.async;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.tellano.constants.ServiceConstant;
import com.tellano.utils.TellaNoHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class BackgroundTaskPost extends AsyncTask<List<NameValuePair>, Void, String> {
	private AppCompatActivity thisActivity;
	private BackgroundTaskResult webResult;
	private String api;
	private JSONObject jobj;
	private ProgressDialog dialog;
	private boolean isShown = false;

	/**
	 * callback must not be null, because onPostExecute invokes it without a check. isShown governs
	 * both the show call and the hide call, so the two stay paired.
	 */
	public BackgroundTaskPost(JSONObject jobj, String api, AppCompatActivity thisActivity, BackgroundTaskResult callback, boolean isShown) {
		try {
			this.api = api;
			this.jobj = jobj;
			this.isShown = isShown;
			this.thisActivity = thisActivity;
			this.webResult = callback;
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected String doInBackground(List<NameValuePair>... arg0) {
		String retstr = "";

		try {

			retstr = sendData(jobj, api).toString();

		} catch (final Exception e) {
			e.printStackTrace();

		}

		return retstr;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		webResult.webResult(result);

		if (isShown)
			TellaNoHelper.showProgress(thisActivity, false);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		if (isShown)
			TellaNoHelper.showProgress(thisActivity, true);
	}

	/**
	 * Builds the URL with ServiceConstant.apiUrl(API), executes a GET carrying the two headers,
	 * and reads the whole response body as UTF-8. Any exception makes it return null. The finally
	 * block shuts down the client's connection manager on success and on failure.
	 */
	public StringBuilder sendData(JSONObject jsonObj, String API) {
		StringBuilder builder = null;
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			System.out.println("json object is----------- " + API);
			System.out.println("json object is----------- " + jsonObj);
			Header[] headers = { new BasicHeader("Authentication", "YOUR_AUTH_TOKEN"), new BasicHeader("Content-Type", "application/json") };
			HttpGet request = new HttpGet(ServiceConstant.apiUrl(API));
			request.setHeaders(headers);
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(1);
			nameValuePair.add(new BasicNameValuePair("formstring", jsonObj.toString()));
			StringEntity se = new StringEntity(jsonObj.toString(), "UTF-8");
			se.setContentType("application/json");
			HttpResponse response = client.execute(request);
			response.getStatusLine().getStatusCode();
			BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
			builder = new StringBuilder();
			String line = null;
			// readLine strips line terminators and nothing adds them back, so a body of a,
			// newline, b is returned as ab.
			while ((line = in.readLine()) != null) {
				builder.append(line);
			}
			in.close();

			Log.i("RegisterUserPost", "Resgister Post Response=====" + builder);
			System.out.println("Response: " + builder);
		} catch (Exception ee) {
			ee.printStackTrace();
			builder = null;
		} finally {
			client.getConnectionManager().shutdown();
		}
		return builder;
	}
}
