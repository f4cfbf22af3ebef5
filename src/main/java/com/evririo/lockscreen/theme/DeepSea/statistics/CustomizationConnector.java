/*
 * Builds one report request and sends it on the calling thread. The URL is a string resource with
 * WebUtils' connection parameters appended. The form body holds the referrer when there is one,
 * then five network details from WebUtils, then whatever the subclass adds in addParams. run posts
 * this with a new Apache client and passes the reply to processResponse. It blocks for the whole
 * exchange. Any exception, from the network or from processResponse, is logged under the class's
 * simple name and then dropped.
 */
package com.evririo.lockscreen.theme.DeepSea.statistics;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.evririo.lockscreen.theme.DeepSea.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Posts the referrer and the device details to the customization server and hands the reply to
 * the subclass.
 */
public abstract class CustomizationConnector implements Runnable {

	/**
	 * ReferralReceiverTest looks up this tag to find the refused-connection error.
	 */
	private static final String TAG = CustomizationConnector.class.getSimpleName();

	private final Context context;
	private final String referrer;

	public CustomizationConnector(Context context, String referrer) {
		this.context = context;
		this.referrer = referrer;
	}

	@Override
	public void run() {
		// WebUtils appends lang, version and imei as query parameters, giving
		// "?lang=en_US&version=1.0&imei=0" in the tests.
		final String url = WebUtils.appendConnectionParams(context,
				context.getString(R.string.config_customization_server_url_default_value), getVersionName(context));
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		// A null referrer leaves the field out. The network fields are always sent, even when
		// empty, as the tests' reports show (wifi_ip= with nothing after it).
		if (referrer != null) {
			params.add(new BasicNameValuePair("referrer", referrer));
		}
		params.add(new BasicNameValuePair("wifi_networks", WebUtils.getAvailableWifiNetworks(context)));
		params.add(new BasicNameValuePair("wifi_ip", WebUtils.getWifiNetworkIP(context)));
		params.add(new BasicNameValuePair("mobile_ip", WebUtils.getMobileNetworkIP(context)));
		params.add(new BasicNameValuePair("apn_name", WebUtils.getMobileNetworkApnName(context)));
		params.add(new BasicNameValuePair("active_wifi", WebUtils.getActiveWifiNetworks(context)));
		// Subclass values go after the fixed fields, so they end the body; in the test report,
		// user_actions follows active_wifi.
		addParams(params);
		try {
			HttpPost post = new HttpPost(url);
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			// processResponse runs on this thread, and its IOException lands in the same catch as
			// network errors.
			processResponse(new DefaultHttpClient().execute(post));
		} catch (Exception e) {
			Log.e(TAG, "Request to " + url + " failed: " + e);
		}
	}

	/** Adds the subclass's own values to the form. */
	protected abstract void addParams(List<NameValuePair> params);

	protected abstract void processResponse(HttpResponse response) throws IOException;

	/**
	 * GA also calls this, which is why it is package-private. If the package can't be found it
	 * returns an empty string, and that then goes out as the version.
	 */
	static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
