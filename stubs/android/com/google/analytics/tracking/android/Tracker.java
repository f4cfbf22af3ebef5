/*
 * Stand-in for the Google Analytics v2 client's Tracker (no registry serves it, and the service
 * is gone): it keeps the fields that are set and logs each hit that it sends, with its fields.
 */
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class Tracker {

	public static final String LOG_TAG = "GAV2";

	private final Map<String, String> fields = new LinkedHashMap<String, String>();

	Tracker(String trackingId) {
		fields.put("tid", trackingId);
	}

	public synchronized void setAppName(String appName) {
		fields.put("an", appName);
	}

	public synchronized void setAppVersion(String appVersion) {
		fields.put("av", appVersion);
	}

	/** Campaign from a referrer of utm_* parameters. */
	public synchronized void setCampaign(String campaign) {
		fields.put("campaign", campaign);
	}

	public synchronized void sendEvent(String category, String action, String label) {
		Map<String, String> hit = new LinkedHashMap<String, String>(fields);
		hit.put("t", "event");
		hit.put("ec", category);
		hit.put("ea", action);
		hit.put("el", label);
		Log.i(LOG_TAG, "Sending hit " + hit);
	}
}
