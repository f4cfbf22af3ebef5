/*
 * Test helpers on Robolectric. They provide the runner, and installs of other apps through the
 * shadow package manager with one activity each. They also deliver the install-referrer broadcast
 * straight to ReferralReceiver, and wait for background threads. Tests install packages first,
 * then build activities, then call awaitBackground before asserting on anything that background
 * work produces.
 */
package com.evririo.lockscreen.theme.DeepSea;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;

import java.util.Map;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * The host's part for tests and the start: the apps beside this one, the store's referrer
 * broadcast, and a bounded wait for the app's background work.
 */
public final class Host {

	/**
	 * Runs the app on one Apache HTTP client, the class path's: Robolectric would otherwise take
	 * android-all's few org.apache.http classes, whose SSLSocketFactory the client can't use.
	 * Every test runs on it, as Robolectric shares one sandbox between runners that differ only there.
	 */
	public static final class Runner extends RobolectricTestRunner {
		public Runner(Class<?> testClass) throws InitializationError {
			super(testClass);
		}

		@Override
		protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
			return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
					.doNotAcquirePackage("org.apache.http.").build();
		}
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Installs a package with one activity for the filter; startActivity fails when none matches. */
	static void install(String packageName, IntentFilter filter) {
		ShadowPackageManager pm = shadowOf(app().getPackageManager());
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		pm.installPackage(info);
		// The activity is named after its package plus .Main; tests only check the package of
		// intents that get started.
		ComponentName component = new ComponentName(packageName, packageName + ".Main");
		pm.addActivityIfNotPresent(component);
		// Implicit startActivity intents carry CATEGORY_DEFAULT, so a filter without it would
		// never match them.
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		pm.addIntentFilterForActivity(component, filter);
		// This is set on the application, so it stays on for the rest of the test once any package
		// has been installed.
		shadowOf(app()).checkActivities(true);
	}

	/** The lockscreen app, its activity handling STARTLOCKER or, when not, only the launcher's MAIN. */
	static void installLockscreen(boolean handlesStartLocker) {
		IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
		main.addCategory(Intent.CATEGORY_LAUNCHER);
		// Without STARTLOCKER, the app has to fall back to the package's launch intent, which this
		// MAIN/LAUNCHER filter supplies (ThemeLaunchTest checks this).
		if (handlesStartLocker) {
			main.addAction("com.evririo.lockscreen.STARTLOCKER");
		}
		install("com.evririo.lockscreen", main);
	}

	/** A browser for https links and, when market is true, a store for market:// links. */
	static void installBrowser(boolean market) {
		install("com.android.browser", view("https"));
		if (market) {
			install("com.android.vending", view("market"));
		}
	}

	private static IntentFilter view(String scheme) {
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addDataScheme(scheme);
		return filter;
	}

	/** Delivers the install-referrer broadcast as the store does. */
	static void sendReferrer(Intent intent) {
		// setClass makes the broadcast explicit, so only ReferralReceiver gets it. Idling the main
		// looper runs onReceive before this method returns.
		app().sendBroadcast(intent.setAction("com.android.vending.INSTALL_REFERRER").setClass(app(), ReferralReceiver.class));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits, at most ten seconds, until no other thread runs the app's code. */
	static void awaitBackground() throws InterruptedException {
		// The first 200 ms gives threads the app has just started time to begin before busy()
		// looks. The loop then polls every 100 ms for up to 100 rounds, about ten seconds, and
		// returns quietly even if work is still going on.
		Thread.sleep(200);
		for (int i = 0; i < 100 && busy(); i++) {
			Thread.sleep(100);
		}
		// Runs anything the background threads posted back to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean busy() {
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement frame : thread.getValue()) {
				// The com.evririo prefix also matches test classes in these packages. The current
				// thread is skipped, so the caller never counts as busy.
				if (thread.getKey() != Thread.currentThread() && frame.getClassName().startsWith("com.evririo")) {
					return true;
				}
			}
		}
		return false;
	}
}
