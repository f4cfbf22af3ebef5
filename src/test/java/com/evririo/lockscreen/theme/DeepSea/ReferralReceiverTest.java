/*
 * Sends install-referrer broadcasts through Host and checks what ReferralReceiver keeps and
 * reports. That covers the raw referrer and its utm_* values in UTM_PREFS, the report POSTed to
 * the customization server, and the Analytics event the Tracker logs under GAV2. Every test first
 * starts the server and clears its reports, because StandInServer keeps them in a static list.
 */
package com.evririo.lockscreen.theme.DeepSea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import example.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLog;

@RunWith(Host.Runner.class)
public class ReferralReceiverTest {

	/**
	 * This is percent-encoded, as in the broadcast; the server sees it decoded as
	 * utm_source=mail&utm_campaign=spring.
	 */
	private static final String REFERRER = "utm_source%3Dmail%26utm_campaign%3Dspring";

	@Before
	public void startServer() throws Exception {
		StandInServer.start();
		StandInServer.REPORTS.clear();
	}

	private static SharedPreferences utmPrefs() {
		return Host.app().getSharedPreferences(ReferralReceiver.UTM_PREFS, Context.MODE_PRIVATE);
	}

	private static String lastHit() {
		// Takes the first GAV2 entry, so it relies on each test logging exactly one hit.
		return ShadowLog.getLogsForTag("GAV2").get(0).msg;
	}

	@Test
	public void firstReferrerKeepsUtmValuesOnly() throws Exception {
		// Mixes utm_ keys with a foreign key, foo, and a utm_term whose value holds extra '='
		// signs.
		Host.sendReferrer(new Intent().putExtra("referrer",
				"utm_source%3Dmail%26utm_medium%3Demail%26foo%3Dbar%26utm_term%3Da%3Db%3Dc"));
		// A second referrer must leave the first one's stored values untouched.
		Host.sendReferrer(new Intent().putExtra("referrer", "utm_source%3Dother"));
		Host.awaitBackground();

		SharedPreferences prefs = utmPrefs();
		assertEquals("utm_source%3Dmail%26utm_medium%3Demail%26foo%3Dbar%26utm_term%3Da%3Db%3Dc",
				prefs.getString(ReferralReceiver.REFERRER_DATA, null));
		assertEquals("mail", prefs.getString(ReferralReceiver.UTM_SOURCE, null));
		assertEquals("email", prefs.getString(ReferralReceiver.UTM_MEDIUM, null));
		assertFalse(prefs.contains("foo"));
		// A utm_term whose value contains further '=' signs is expected to be dropped entirely,
		// not kept in part.
		assertFalse(prefs.contains(ReferralReceiver.UTM_TERM));
	}

	@Test
	public void dataPathReplacesTheRawReferrer() throws Exception {
		// When the intent has data, its path replaces the raw referrer in REFERRER_DATA, while the
		// utm values still come from the extra.
		Host.sendReferrer(new Intent().setData(Uri.parse("http://store.example/campaign")).putExtra("referrer", REFERRER));
		Host.awaitBackground();
		assertEquals("/campaign", utmPrefs().getString(ReferralReceiver.REFERRER_DATA, null));
		assertEquals("spring", utmPrefs().getString(ReferralReceiver.UTM_CAMPAIGN, null));
	}

	@Test
	public void broadcastWithoutReferrerKeepsNothing() {
		// With no referrer extra nothing is stored; this is checked right after delivery, without
		// awaitBackground.
		Host.sendReferrer(new Intent());
		assertTrue(utmPrefs().getAll().isEmpty());
	}

	@Test
	public void referrerIsReportedToServerAndAnalytics() throws Exception {
		Host.sendReferrer(new Intent().putExtra("referrer", REFERRER));
		Host.awaitBackground();

		assertEquals(1, StandInServer.REPORTS.size());
		String report = StandInServer.REPORTS.get(0);
		// The query carries lang, version and imei. The decoded body starts with the referrer and
		// then the network fields, which are all empty on this Robolectric device.
		assertTrue(report, report.startsWith("POST https://customization.example/customization?lang=en_US&version=1.0&imei=0 "
				+ "referrer=utm_source=mail&utm_campaign=spring&wifi_networks=&wifi_ip=&mobile_ip="));
		// user_actions is the subclass's own field, so it comes after the fixed ones.
		assertTrue(report, report.contains("&apn_name=&active_wifi=&user_actions=Themes actions:installed theme:"
				+ "com.evririo.lockscreen.theme.DeepSea"));
		// Fields appear in the order they were set: tid at construction, an and av from
		// trackAppInfo, campaign from trackReferral, and then the event's t, ec, ea and el.
		assertEquals("Sending hit {tid=UA-00000000-0, an=DeepSea, av=1.0, campaign=utm_source=mail&utm_campaign=spring, "
				+ "t=event, ec=Themes actions, ea=installed theme, el=com.evririo.lockscreen.theme.DeepSea}", lastHit());
	}

	@Test
	public void refusedReportIsLoggedAndAnalyticsStillReports() throws Exception {
		// With the server stopped, the POST fails and CustomizationConnector logs the exception,
		// but the event is still sent.
		StandInServer.stop();
		Host.sendReferrer(new Intent().putExtra("referrer", REFERRER));
		Host.awaitBackground();

		assertTrue(ShadowLog.getLogsForTag("CustomizationConnector").get(0).msg.contains("Connection refused"));
		assertTrue(lastHit().contains("ea=installed theme"));
	}
}
