/*
 * Launches MainActivity or LookupActivity with different packages installed and checks what each
 * start does. With the lockscreen installed, the app starts it by STARTLOCKER or by its launch
 * intent and disables the theme's own component. Without it, the app shows a dialog: yes opens the
 * store, or the Play web page, with a referrer, and no only finishes. Every test first starts
 * StandInServer and clears its reports, and it waits for background work afterwards so none of
 * that work spills into the next test.
 */
package com.evririo.lockscreen.theme.DeepSea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import example.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(Host.Runner.class)
public class ThemeLaunchTest {

	@Before
	public void startServer() throws Exception {
		StandInServer.start();
		StandInServer.REPORTS.clear();
	}

	@After
	public void awaitBackground() throws Exception {
		Host.awaitBackground();
	}

	private static Intent nextStarted() {
		return shadowOf(Host.app()).getNextStartedActivity();
	}

	@Test
	public void installedLockscreenIsStartedAndThemeIconHidden() {
		Host.installLockscreen(true);
		Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		Intent started = nextStarted();
		assertEquals("com.evririo.lockscreen.STARTLOCKER", started.getAction());
		// assertEquals compares the whole flag word, so NEW_TASK must be the only flag set.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags());
		assertEquals("com.evririo.lockscreen.theme.DeepSea", started.getStringExtra("origin"));
		assertEquals("THEME", started.getStringExtra("apk_type"));
		// The launcher entry goes away because the app disables its own activity component, state
		// 2.
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
				activity.getPackageManager().getComponentEnabledSetting(activity.getComponentName()));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void lockscreenWithoutStartLockerIsStartedByItsLaunchIntent() {
		Host.installLockscreen(false);
		Robolectric.buildActivity(MainActivity.class).setup();

		Intent started = nextStarted();
		// With no STARTLOCKER handler, the package's MAIN launch intent is used, and the THEME
		// extra is still added.
		assertEquals(Intent.ACTION_MAIN, started.getAction());
		assertEquals("com.evririo.lockscreen", started.getComponent().getPackageName());
		assertEquals("THEME", started.getStringExtra("apk_type"));
	}

	/**
	 * With no lockscreen installed, the launch shows the store dialog. The helper checks the
	 * dialog's texts, taps the given button, and idles the main looper so the click's work runs.
	 * It expects the activity to finish with either answer.
	 */
	private Activity answerDialog(int button) {
		Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.go_to_gp_dialog_title), shadowOf(dialog).getTitle().toString());
		assertEquals(activity.getString(R.string.go_to_gp_dialog_message), shadowOf(dialog).getMessage().toString());
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		return activity;
	}

	@Test
	public void yesOpensTheStoreWithTheEncodedNAReferrer() {
		Host.installBrowser(true);
		answerDialog(DialogInterface.BUTTON_POSITIVE);
		// With nothing stored, the referrer uses source Theme, NA for medium and term, and the
		// theme's package for campaign and content, all percent-encoded once inside the market
		// URI.
		assertEquals("market://details?id=com.evririo.lockscreen&referrer=utm_source%3DTheme%26utm_medium%3DNA"
				+ "%26utm_campaign%3Dcom.evririo.lockscreen.theme.DeepSea%26utm_term%3DNA"
				+ "%26utm_content%3Dcom.evririo.lockscreen.theme.DeepSea", nextStarted().getDataString());
	}

	@Test
	public void yesUsesTheStoredReferrerAsSaved() {
		Host.installBrowser(true);
		Host.app().getSharedPreferences(ReferralReceiver.UTM_PREFS, Context.MODE_PRIVATE).edit()
				.putString(ReferralReceiver.REFERRER_DATA, "utm_source%3Dmail").commit();
		answerDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals("market://details?id=com.evririo.lockscreen&referrer=utm_source%3Dmail", nextStarted().getDataString());
	}

	@Test
	public void yesWithoutAStoreOpensThePlayWebPage() {
		// Only the https browser is installed, so a market link resolves to nothing;
		// checkActivities makes that start fail, which forces the web-page fallback.
		Host.installBrowser(false);
		answerDialog(DialogInterface.BUTTON_POSITIVE);
		assertTrue(nextStarted().getDataString().startsWith(
				"https://play.google.com/store/apps/details?id=com.evririo.lockscreen&referrer=utm_source%3DTheme"));
	}

	@Test
	public void noOnlyFinishes() {
		// No browser is installed here, and the negative button starts nothing.
		answerDialog(DialogInterface.BUTTON_NEGATIVE);
		assertNull(nextStarted());
	}

	@Test
	public void lookupActivityRunsTheSameFlowWithoutTheReport() throws Exception {
		Host.installLockscreen(true);
		// LookupActivity starts the lockscreen the same way but sends no server report; the
		// MainActivity launch after it sends exactly one.
		Activity activity = Robolectric.buildActivity(LookupActivity.class).setup().get();
		assertEquals("com.evririo.lockscreen.STARTLOCKER", nextStarted().getAction());
		assertTrue(activity.isFinishing());
		// Waiting before reading REPORTS ensures that any report LookupActivity had started would
		// already have arrived.
		Host.awaitBackground();
		assertTrue(StandInServer.REPORTS.isEmpty());

		Robolectric.buildActivity(MainActivity.class).setup();
		Host.awaitBackground();
		assertEquals(1, StandInServer.REPORTS.size());
	}
}
