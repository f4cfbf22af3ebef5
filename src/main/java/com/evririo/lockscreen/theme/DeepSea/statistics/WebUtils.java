/*
 * Builds query URLs for a remote action server and reports the device's current network state as
 * strings. getActionURL adds the action name, then appendConnectionParams adds language, version
 * and the device ID from getIMEI. The network helpers read ConnectivityManager, WifiManager,
 * network interfaces and the telephony content provider, and return "" when the matching network
 * is not in use. Static fields cache the device ID, ConnectivityManager and TelephonyManager, so
 * the first Context passed fills them and later calls reuse them whatever Context they pass.
 */
package com.evririo.lockscreen.theme.DeepSea.statistics;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.List;

import org.apache.http.conn.util.InetAddressUtils;

public class WebUtils {

	
	
	private static final String ACTION_URL = "https://203.0.113.10:8080/smartphone/smartAPI?";
	private static final String VERSION = "version=";
	private static final CharSequence ANDROID = "android";
	private static final String LANG = "lang=";
	private static final String AMPERSAND = "&";
	private static final String IMEI = "imei=";
	/**
	 * Filled on the first getIMEI call and never cleared, so a null device ID at that moment
	 * leaves "0" for the rest of the process.
	 */
	private static String imei = null;
	private static ConnectivityManager conMan = null;
	private static TelephonyManager telephonyManager = null;
	
	/**
	 * 
	 * @param context used to get IMEI
	 * @param version app version name
	 * @return partial url for accessing action server, in the form
	 * [ACTION_URL]action=launchmessage&lang=en_US&version=[VERSION]&imei=[IMEI]
	 */
	public static String getActionURL(Context context, String version){
		// The trailing ampersand lets appendConnectionParams start directly with the lang
		// parameter.
		return appendConnectionParams(context, ACTION_URL + "action=launchmessage" + AMPERSAND, version );
	}
	
	
	public static String appendConnectionParams(Context context, String urlString, String version) {
		String locale = "en_US";
		// Example: version "android2.1" gives "lang=en_US&version=2.1&imei=<id>". The locale is
		// always en_US, and version must be non-null because replace is called on it.
		StringBuilder appendStringBuilder = new StringBuilder(urlString)
				.append(LANG).append(locale).append(AMPERSAND)
				.append(VERSION).append(version.replace(ANDROID, "")).append(AMPERSAND)
				.append(IMEI).append(getIMEI(context));
		return appendStringBuilder.toString();
	}
	public static String getIMEI(Context context) {
		if (imei == null) {
			// The TelephonyManager must be initialised first, since getDeviceId is called on the
			// static field directly.
			initTMIfNeeded(context);
			imei = telephonyManager.getDeviceId();
			// A null device ID is stored as "0" so that the null check above is not repeated on
			// every call.
			imei = imei != null ? imei : "0" ;
		}
		return imei;
	}
	
	
	

    public static boolean isWIFIConnected(Context context) {

        boolean res = false;
        if (conMan == null) {
            conMan = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
        }

        NetworkInfo wifiInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo.State wifiState = wifiInfo != null ? wifiInfo.getState() : null;
        // Only CONNECTED counts, so a Wi-Fi network that is still connecting, or a device with no
        // Wi-Fi NetworkInfo, gives false.
        if (wifiState == NetworkInfo.State.CONNECTED)
        {
            res = true;
        }

        return res;
    }
    
	private static WifiInfo getWifiInfo(Context context) {
		WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		return wm.getConnectionInfo();
	}
	
	private static NetworkInfo getNetworkInfo(Context context) {
		ConnectivityManager cwm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cwm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	}
	
	public static boolean isNetworkConnected(Context context) {
		NetworkInfo mNetworkInfo = getNetworkInfo(context);
		// Looks only at the mobile network type, and unlike isWIFIConnected it also accepts the
		// connecting state.
		return ((mNetworkInfo != null) && mNetworkInfo.isConnectedOrConnecting());
	}
	

    /**
     * @return comma separated SSIDs of scanned wifi networks, or empty string when wifi is not connected
     */
	public static String getAvailableWifiNetworks(Context context) {
		final StringBuilder wifiResult = new StringBuilder();

		if (isWIFIConnected(context)) {
			final WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			List<ScanResult> scanResults =  (wm != null) ? wm.getScanResults() : null;
			if (scanResults == null) {
				return "";
			}
			for (ScanResult scanResult : scanResults) {
				// Each SSID gets a leading comma, so A and B build ",A,B", and substring(1) below
				// returns "A,B"; an empty scan list returns "".
				wifiResult.append(",").append(scanResult.SSID);
			}
		}

		return wifiResult.length() != 0 ? wifiResult.substring(1) : "";
	}

	public static String getWifiNetworkIP(Context context) {
		
		String ip = "";
		if (WebUtils.isWIFIConnected(context)) {
			WifiInfo wi = getWifiInfo(context);
			int wifiIpInt = wi.getIpAddress();
			ip = String.format("%d.%d.%d.%d", (wifiIpInt & 0xff), (wifiIpInt >> 8 & 0xff), (wifiIpInt >> 16 & 0xff), (wifiIpInt >> 24 & 0xff));
		}
		
		return ip;
	}
	
	public static String getMobileNetworkIP(Context context) {
		
		try {
			
			// Runs only when mobile is up and Wi-Fi is not, so the address found belongs to the
			// mobile link.
			if (isNetworkConnected(context) && !isWIFIConnected(context)) {
				for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
					NetworkInterface intf = en.nextElement();
					for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
						InetAddress inetAddress = enumIpAddr.nextElement();

						// Returns the first non-loopback IPv4 address across all interfaces; IPv6
						// addresses are skipped, and any exception is logged and gives "".
						if (!inetAddress.isLoopbackAddress() && InetAddressUtils.isIPv4Address(inetAddress.getHostAddress())) {
							return inetAddress.getHostAddress();
						}
					}
				}
			}
			
		} catch (Exception ex) {
			Log.e("IP Address", ex.toString());
		}

		return "";
	}
	
	
	private static String getWifiNetworkSSID(Context context) {
		
		if (WebUtils.isWIFIConnected(context)) {
			final WifiInfo wi = getWifiInfo(context);
			return wi.getSSID();
		}
		
		return "";
	}
	
	public static String getMobileNetworkApnName(Context context) {
		
		String result = "";
		Cursor mCursor = null;

		if (isNetworkConnected(context) && !isWIFIConnected(context)) {
			try {
				// Reads only the name column of the preferred APN row; a missing row or a query
				// error leaves result as "".
				mCursor = context.getContentResolver().query(Uri.parse("content://telephony/carriers/preferapn"),
						new String[] { "name" }, null, null, null);
				if ((mCursor != null) && mCursor.moveToFirst()) {
					result = mCursor.getString(0);
				}
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (mCursor != null) {
					mCursor.close();
				}
			}
		}
		
		// The name is URL-encoded, so spaces and symbols come out escaped and an empty name stays
		// "".
		return URLEncoder.encode(result);
	}
	
	private static void initTMIfNeeded(Context context) {
		if (telephonyManager == null) {
		    telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		}
	}
	
	public static TelephonyManager getTelephonyManager(Context context) {

		initTMIfNeeded(context);
		return telephonyManager;
	}



    public static String getActiveWifiNetworks(final Context context) {
        // Returns only the SSID of the network the device is connected to, not the scan list from
        // getAvailableWifiNetworks.
        return getWifiNetworkSSID(context);
    }

}
