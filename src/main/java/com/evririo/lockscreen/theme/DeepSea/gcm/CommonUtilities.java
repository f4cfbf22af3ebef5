/*
 * Holds one public static field that other classes read and overwrite; it starts null.
 */
package com.evririo.lockscreen.theme.DeepSea.gcm;

public final class CommonUtilities {

	/**
	 * Registration id of a device that is already registered on the app's server; set by
	 * MainActivity.
	 */
	public static String GCM_REG_ID = null;
}
