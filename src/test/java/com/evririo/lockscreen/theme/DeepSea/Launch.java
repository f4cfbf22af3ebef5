/*
 * Runs one scripted session, driven by system properties, and prints each step. It starts
 * StandInServer, installs a browser and a store and optionally the lockscreen, optionally delivers
 * a referrer, and then launches MainActivity or LookupActivity N times. After each launch it waits
 * for background work, prints and optionally answers the latest dialog, and drains the started
 * activities. It then prints the finishing state, the component state and the GCM state. At the
 * end it prints what the server received.
 */
package com.evririo.lockscreen.theme.DeepSea;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.evririo.lockscreen.theme.DeepSea.gcm.CommonUtilities;
import com.google.android.gcm.GCMRegistrar;

import example.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: runs the app in Robolectric as a device would, and prints what it did. Options:
 * -Dlockscreen=installed, -Dreferrer=..., -Dactivity=Lookup, -Dlaunches=N, -Danswer=yes|no.
 */
@RunWith(Host.Runner.class)
public class Launch {

	@Test
	public void launch() throws Exception {
		// Sends Robolectric's log output to stdout, so the app's own log lines appear among the
		// printed steps.
		ShadowLog.stream = System.out;
		StandInServer.start();
		Host.installBrowser(true);
		if ("installed".equals(System.getProperty("lockscreen"))) {
			Host.installLockscreen(true);
		}
		String referrer = System.getProperty("referrer");
		if (referrer != null) {
			System.out.println("> install-referrer broadcast: " + referrer);
			Host.sendReferrer(new Intent().putExtra("referrer", referrer));
			// Lets the receiver's background work finish before the first launch.
			Host.awaitBackground();
		}
		Class<? extends Activity> type = "Lookup".equals(System.getProperty("activity")) ? LookupActivity.class
				: MainActivity.class;
		// Integer.getInteger reads -Dlaunches and defaults to 1; a value below 1 runs no launches
		// at all.
		for (int n = 1; n <= Integer.getInteger("launches", 1); n++) {
			System.out.println("> launch " + n + ": " + type.getSimpleName());
			Activity activity = Robolectric.buildActivity(type).setup().get();
			Host.awaitBackground();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// getLatestAlertDialog keeps the last dialog across launches, so isShowing skips one
			// that was already dismissed in an earlier round.
			if (dialog != null && dialog.isShowing()) {
				System.out.println("> dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
				String answer = System.getProperty("answer");
				if (answer != null) {
					System.out.println("> tap: " + answer);
					// Any answer other than yes taps the negative button.
					dialog.getButton("yes".equals(answer) ? DialogInterface.BUTTON_POSITIVE
							: DialogInterface.BUTTON_NEGATIVE).performClick();
					shadowOf(Looper.getMainLooper()).idle();
				}
			}
			// getNextStartedActivity pops one intent per call, so this loop empties the queue and
			// each launch prints only its own starts.
			for (Intent started; (started = shadowOf(Host.app()).getNextStartedActivity()) != null;) {
				System.out.println("> started: " + started.toUri(0));
			}
			// The state prints 0 (default) while the app has never changed it.
			System.out.println("> finished: " + activity.isFinishing() + "; own component state: "
					+ activity.getPackageManager().getComponentEnabledSetting(activity.getComponentName())
					+ " (1 enabled, 2 disabled)");
			System.out.println("> GCM id: " + GCMRegistrar.getRegistrationId(activity) + ", on server: "
					+ GCMRegistrar.isRegisteredOnServer(activity) + ", GCM_REG_ID: " + CommonUtilities.GCM_REG_ID);
		}
		System.out.println("> server received registrations " + StandInServer.REGISTRATIONS + " and reports:");
		StandInServer.REPORTS.forEach(report -> System.out.println(">   " + report));
		// start returns early while a server is running, so stopping here lets a later run in the
		// same JVM start a new one.
		StandInServer.stop();
	}
}
