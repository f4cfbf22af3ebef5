/*
 * Handles the Play Store INSTALL_REFERRER broadcast at most once per install, guarded by a flag in
 * its own preferences file. It stores the raw referrer and any recognised utm_ parameters in
 * UTM_PREFS, which MainActivity.goToGooglePlay later reads. It then reports the install on a
 * background ReferrerReporter thread. ReferrerReporter extends CustomizationConnector by adding a
 * user_actions parameter and logging the HTTP status, then sends Google Analytics tracking.
 */
package com.evririo.lockscreen.theme.DeepSea;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.evririo.lockscreen.theme.DeepSea.statistics.CustomizationConnector;
import com.evririo.lockscreen.theme.DeepSea.statistics.GA;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ReferralReceiver extends BroadcastReceiver {

	public static final String REFERRER = "ReferrerIM";

	public static final String UTM_PREFS = "utm_prefs_theme";
	public static final String REFERRER_DATA = "referrer_data";
	public static final String UTM_CAMPAIGN = "utm_campaign";
	public static final String UTM_CONTENT = "utm_content";
	public static final String UTM_TERM = "utm_term";
	public static final String UTM_MEDIUM = "utm_medium";
	public static final String UTM_SOURCE = "utm_source";
	private static final String PACKAGE_NAME = "com.evririo.lockscreen";

	/**
	 * The same string is both the preferences file name and the key inside it. It includes this
	 * package, so each theme keeps its own flag.
	 */
	private static final String IS_RECEIVED_UTM = "is_received_utm_before_" + MainActivity.class.getPackage().getName();

	/**
	 * Only keys from this list are copied out of the referrer. Other parameters are dropped.
	 */
	public static final String[] EXPECTED_PARAMETERS = { UTM_SOURCE, UTM_MEDIUM, UTM_TERM, UTM_CONTENT, UTM_CAMPAIGN };

	@Override
	public void onReceive(Context context, Intent intent) {
		SharedPreferences isReceivedPref = context.getSharedPreferences(IS_RECEIVED_UTM, Context.MODE_PRIVATE);
		if (intent.getAction().equals("com.android.vending.INSTALL_REFERRER")
				&& !isReceivedPref.getBoolean(IS_RECEIVED_UTM, false)) {

			// The flag is committed before any parsing, so later broadcasts are ignored even if
			// this one has no usable referrer.
			SharedPreferences.Editor isReceivedEditor = isReceivedPref.edit();
			isReceivedEditor.clear();
			isReceivedEditor.putBoolean(IS_RECEIVED_UTM, true);
			isReceivedEditor.commit();


			Log.d(REFERRER, "Theme: receive referrer");
			SharedPreferences utmPrefs = context.getSharedPreferences(UTM_PREFS, Context.MODE_PRIVATE);

			try {
				Bundle extras = intent.getExtras();
				if (extras != null) {
					// forces the extras to be unparcelled; bail out if that fails
					extras.containsKey(null);
				}
			} catch (Exception e) {
				return;
			}
			String referrer = intent.getStringExtra("referrer");
			if (referrer == null || referrer.length() == 0) {
				Log.d(REFERRER, "Error: couldn't find \"referrer\" extra!");
				return;
			}
			Log.d(REFERRER, "Get referrer : " + referrer + ";");
			// Parameters are written only when UTM_PREFS is empty, so the first stored referrer is
			// kept.
			if (utmPrefs.getAll().isEmpty()) {
				SharedPreferences.Editor edit = utmPrefs.edit();
				edit.clear();
				// The still-encoded referrer is stored first. If the intent carries a data path,
				// that path replaces it.
				edit.putString(REFERRER_DATA, referrer);

				// Decoding happens before splitting. For example,
				// "utm_source%3Dplay%26utm_medium%3Dad" becomes "utm_source=play&utm_medium=ad",
				// and that yields utm_source=play and utm_medium=ad.
				referrer = Uri.decode(referrer);
				if (intent.getData() != null && intent.getData().getPath() != null) {
					edit.putString(REFERRER_DATA, intent.getData().getPath());
					Log.d(REFERRER, "referrer_data = " + intent.getData().getPath());
				}
				String[] parsed = referrer.split("&");

				for (String param : parsed) {
					if (param.length() > 0) {
						String[] values = param.split("=");
						// Pairs with no value or extra '=' are skipped. "a=b=c" splits into three
						// parts, and "key=" splits into one because String.split drops trailing
						// empty strings.
						if (values.length == 2) {
							String key = values[0];
							String value = values[1];

							for (String expParam : EXPECTED_PARAMETERS) {
								if (expParam.equals(key)) {
									edit.putString(key, value);
								}
							}
						}
					}
				}
				edit.commit();

				if (!utmPrefs.getAll().isEmpty()) {
					// The reporter receives the decoded referrer.
					new Thread(new ReferrerReporter(context, referrer, "Themes actions", "installed theme",
							context.getPackageName()), "ALS_UTM").start();
				}
				Log.d(REFERRER, "Theme : success saving into preference!");
			}

		}
	}

	public static class ReferrerReporter extends CustomizationConnector {

		private static final String TAG = ReferrerReporter.class.getSimpleName();
		
		private static final String USER_ACTIONS = "user_actions";

		/**
		 * This field is static, so each new reporter overwrites it, and addParams sends whichever
		 * value was built last.
		 */
		private static String userActivitiesValue = null;

		private GA ga = null;

		private String referrer;
		private String category;
		private String event;
		private String additional;

		public ReferrerReporter(Context appContext, String referrer, String category, String event, String additional) {
			super(appContext, referrer);
			this.ga = GA.getInstance(appContext);
			this.referrer = referrer;
			this.category = category;
			this.event = event;
			this.additional = additional;

			// The value has the form "category:event:additional", joined with colons.
			userActivitiesValue = String.format("%s:%s:%s", category, event, additional);

		}

		@Override
		public void run() {
			// The base class run finishes before the Google Analytics calls below.
			super.run();

			// report referrer to GA
			ga.trackAppInfo();
			// The referrer is null when the reporter is started from MainActivity.
			ga.trackReferral(referrer);
			ga.registerEvent(category, event, additional);
		}
		
		@Override
		protected void addParams(List<NameValuePair> params) {
			// Override of the CustomizationConnector hook. It adds the combined user_actions value
			// to the request parameters.
			params.add(new BasicNameValuePair(USER_ACTIONS, userActivitiesValue));
		}

		@Override
		protected void processResponse(HttpResponse response) throws IOException {
		    // Only the status line is logged, and the response body is not read.
		    Log.d(TAG, "Response received. Code " + response.getStatusLine().getStatusCode() + " " + response.getStatusLine().getReasonPhrase());
		}

	}

}
