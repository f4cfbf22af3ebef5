/*
 * Stand-in for the GCM client library's GCMRegistrar (no registry serves it, and the GCM service
 * is gone). It keeps, in the app's SharedPreferences, the registration id that the service would
 * have issued and whether the app's server has it. Only the members that the app calls.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.UUID;

public final class GCMRegistrar {

	private static final String PREFS = "com.google.android.gcm";
	private static final String REG_ID = "regId";
	private static final String ON_SERVER = "onServer";

	public static void checkDevice(Context context) {
		if (Build.VERSION.SDK_INT < 8) {
			throw new UnsupportedOperationException("Device must be at least API level 8");
		}
	}

	/** Throws unless the manifest asks for a C2D_MESSAGE permission. */
	public static void checkManifest(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_PERMISSIONS);
			if (info.requestedPermissions != null) {
				for (String permission : info.requestedPermissions) {
					if (permission.endsWith(".permission.C2D_MESSAGE")) {
						return;
					}
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			// falls through to the error below
		}
		throw new IllegalStateException("Application does not use the C2D_MESSAGE permission");
	}

	public static String getRegistrationId(Context context) {
		return prefs(context).getString(REG_ID, "");
	}

	/** Issues a fresh registration id and keeps it, as the service's answer would. */
	public static void register(Context context, String... senderIds) {
		// The library's register only sends a request to the GCM service, and the id arrives later
		// through the app's intent service; this stub stores a random id immediately.
		prefs(context).edit().putString(REG_ID, UUID.randomUUID().toString()).putBoolean(ON_SERVER, false).commit();
	}

	public static void unregister(Context context) {
		prefs(context).edit().remove(REG_ID).remove(ON_SERVER).commit();
	}

	public static boolean isRegisteredOnServer(Context context) {
		return prefs(context).getBoolean(ON_SERVER, false);
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		prefs(context).edit().putBoolean(ON_SERVER, flag).commit();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
