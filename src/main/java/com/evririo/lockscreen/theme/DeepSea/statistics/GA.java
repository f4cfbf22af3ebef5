/*
 * Lazily creates one app-wide GA. It holds a tracker for the tracking id from resources, plus the
 * app name and version, which are read once. Callers set app info or a campaign on that tracker
 * and then send events. Each event carries whatever fields were set before it.
 */
package com.evririo.lockscreen.theme.DeepSea.statistics;

import android.content.Context;

import com.evririo.lockscreen.theme.DeepSea.R;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

/**
 * Reports to Google Analytics through one tracker for the app's tracking id.
 */
public class GA {

	private static GA instance = null;

	private final Tracker tracker;
	private final String appName;
	private final String appVersion;

	private GA(Context context) {
		tracker = GoogleAnalytics.getInstance(context).getTracker(context.getString(R.string.ga_trackingId));
		appName = context.getString(R.string.app_name);
		appVersion = CustomizationConnector.getVersionName(context);
	}

	/**
	 * Synchronized, so concurrent first calls build only one instance; later calls ignore their
	 * context and return the first.
	 */
	public static synchronized GA getInstance(Context context) {
		if (instance == null) {
			instance = new GA(context);
		}
		return instance;
	}

	public void trackAppInfo() {
		tracker.setAppName(appName);
		tracker.setAppVersion(appVersion);
	}

	public void trackReferral(String referrer) {
		// A null or empty referrer leaves any earlier campaign in place.
		if (referrer != null && referrer.length() > 0) {
			tracker.setCampaign(referrer);
		}
	}

	public void registerEvent(String category, String action, String label) {
		tracker.sendEvent(category, action, label);
	}
}
