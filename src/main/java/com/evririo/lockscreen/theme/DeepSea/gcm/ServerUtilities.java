/*
 * Sends the device's push registration id to the app server as a single form POST and, only on
 * success, sets GCMRegistrar's on-server flag so later code can tell the server already has the
 * id.
 */
package com.evririo.lockscreen.theme.DeepSea.gcm;

import android.content.Context;
import android.util.Log;

import com.evririo.lockscreen.theme.DeepSea.MainActivity;
import com.google.android.gcm.GCMRegistrar;

import java.util.Collections;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public final class ServerUtilities {

	private static final String TAG = "ServerUtilities";

	/**
	 * Posts the registration id to the app's server and, when it answers 200, marks the device
	 * registered there.
	 */
	public static boolean register(Context context, String regId) {
		// SERVER_URL is joined with no separator, so it must end in '/' for the path to end in
		// /register.
		final String serverUrl = MainActivity.SERVER_URL + "register";
		try {
			HttpPost post = new HttpPost(serverUrl);
			// The body is one UTF-8 form field, regId=<id>.
			post.setEntity(new UrlEncodedFormEntity(Collections.singletonList(new BasicNameValuePair("regId", regId)), "UTF-8"));
			HttpResponse response = new DefaultHttpClient().execute(post);
			int status = response.getStatusLine().getStatusCode();
			// Only exactly 200 counts: any other status, other 2xx codes included, leaves the
			// on-server flag unchanged and returns false.
			if (status == 200) {
				GCMRegistrar.setRegisteredOnServer(context, true);
				return true;
			}
			Log.w(TAG, "Registration at " + serverUrl + " failed: HTTP " + status);
		} catch (Exception e) {
			Log.w(TAG, "Registration at " + serverUrl + " failed: " + e);
		}
		return false;
	}
}
