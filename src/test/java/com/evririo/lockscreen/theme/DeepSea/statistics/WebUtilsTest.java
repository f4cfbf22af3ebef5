/*
 * Sets up a Robolectric device with a connected Wi-Fi network at a known address and two scan
 * results. It then checks the network fields WebUtils puts into reports and the query it appends
 * to URLs.
 */
package com.evririo.lockscreen.theme.DeepSea.statistics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.evririo.lockscreen.theme.DeepSea.Host;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(Host.Runner.class)
public class WebUtilsTest {

	@Test
	public void reportDetailsFollowTheirRules() throws Exception {
		// WebUtils caches the device's services across runs of the app; each test has new ones.
		for (String cache : new String[] { "imei", "conMan", "telephonyManager" }) {
			// Looks the fields up by name, so renaming any of the three breaks this test with
			// NoSuchFieldException.
			Field field = WebUtils.class.getDeclaredField(cache);
			field.setAccessible(true);
			field.set(null, null);
		}
		Context context = RuntimeEnvironment.getApplication();
		// Marks Wi-Fi as connected; the address WebUtils reports comes from the WifiManager
		// connection info set below.
		shadowOf(context.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
						true, NetworkInfo.State.CONNECTED));
		WifiInfo info = ShadowWifiInfo.newInstance();
		info.setInetAddress(InetAddress.getByName("192.168.1.20"));
		WifiManager wifi = context.getSystemService(WifiManager.class);
		shadowOf(wifi).setConnectionInfo(info);
		List<ScanResult> scans = new ArrayList<ScanResult>();
		for (String ssid : new String[] { "home", "cafe" }) {
			ScanResult scan = new ScanResult();
			scan.SSID = ssid;
			scans.add(scan);
		}
		shadowOf(wifi).setScanResults(scans);

		assertEquals("192.168.1.20", WebUtils.getWifiNetworkIP(context));
		// Scan results are joined in list order with commas and no spaces.
		assertEquals("home,cafe", WebUtils.getAvailableWifiNetworks(context));
		// In this setup the mobile IP is an empty string, not null.
		assertEquals("", WebUtils.getMobileNetworkIP(context));
		// The query is appended to the base as given, with no '?' added, so the base must supply
		// it; the version argument android2.1 comes out as 2.1, and imei is 0 here.
		assertEquals("url?lang=en_US&version=2.1&imei=0", WebUtils.appendConnectionParams(context, "url?", "android2.1"));
	}
}
