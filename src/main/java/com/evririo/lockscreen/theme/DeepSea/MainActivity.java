/*
 * Decides at launch whether this theme can hand off to the host lock screen app, and otherwise
 * prompts the user to install that app from the Play Store. Before deciding, onCreate starts a
 * background referrer report and GCM registration. The static helpers are shared with
 * LookupActivity. goToGooglePlay reads the referrer that ReferralReceiver stored in UTM_PREFS, and
 * builds an NA referrer when none is stored. Server registration runs in an AsyncTask that
 * unregisters from GCM if the server call fails.
 */
package com.evririo.lockscreen.theme.DeepSea;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.evririo.lockscreen.theme.DeepSea.gcm.CommonUtilities;
import com.evririo.lockscreen.theme.DeepSea.gcm.ServerUtilities;
import com.google.android.gcm.GCMRegistrar;

public class MainActivity extends Activity {
	/**
	 * Package of the host lock screen app. It is used both for the install check and for the store
	 * links.
	 */
	private static final String PACKAGE_NAME = "com.evririo.lockscreen";

	public static final String SERVER_URL = "http://cdm.example/";
	private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
	
	/**
	 * The running server-registration task. onPostExecute clears it once the task is done.
	 */
	private AsyncTask<Void, Void, Void> mRegisterTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The report starts on its own thread before the install check, so it is sent on both
		// branches below.
		startCustomizationConnector();

		registerGCM();
		
		if (isInstalledLockScreen(this)) {
			openActiveLockscreen(this);
			removeThemeIconIfNeeded(this);
			finish();
		} else {
			showDialog(this);
		}
	}

	/**
	 * Installation is judged only by whether PackageManager knows the package.
	 * NameNotFoundException means it is absent.
	 */
	public static boolean isInstalledLockScreen(Context context) {
		boolean isInstalled = false;
		try {
			context.getPackageManager().getApplicationInfo(PACKAGE_NAME, 0);
			isInstalled = true;
		} catch (PackageManager.NameNotFoundException e) {
			isInstalled = false;
		}
		return isInstalled;
	}

	/**
	 * Disables this activity's own component only when the disable_icon resource is true. Returns
	 * whether it did so.
	 */
	public static boolean removeThemeIconIfNeeded(Activity activity) {
		boolean removed = false;
		
		Resources res = activity.getResources();
		boolean disableIcon = res.getBoolean(R.bool.disable_icon);
		if (disableIcon) {
			activity.getPackageManager().setComponentEnabledSetting(
					activity.getComponentName(),
					PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
					0);

			removed = true;
		}
		
		return removed;
	}

	static void openActiveLockscreen(final Activity activity) {
		try {
			// First tries the host's custom STARTLOCKER action. If starting it throws, the catch
			// block opens the host's launch intent with the same flag and extras.
			final Intent startApp = new Intent("com.evririo.lockscreen.STARTLOCKER");
			startApp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startApp.putExtra("origin", activity.getPackageName());
			startApp.putExtra("apk_type", "THEME");
			activity.startActivity(startApp);
		} catch (final Exception e) {
			final Intent startApp = activity.getPackageManager().getLaunchIntentForPackage(PACKAGE_NAME);
			startApp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startApp.putExtra("origin", activity.getPackageName());
			startApp.putExtra("apk_type", "THEME");
			activity.startActivity(startApp);
		}
	}

	/**
	 * Both buttons finish the activity, and only the positive button opens the store.
	 */
	static void showDialog(final Activity activity) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.go_to_gp_dialog_title);
		builder.setMessage(R.string.go_to_gp_dialog_message);
		builder.setPositiveButton(R.string.go_to_gp_dialog_yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				goToGooglePlay(activity);
				activity.finish();
			}
		});

		builder.setNegativeButton(R.string.go_to_gp_dialog_no, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				activity.finish();
			}
		});
		
		builder.show();
	}
	
	public void startCustomizationConnector(){
		// The referrer is null here, so the report carries only the category, event and package
		// values.
		new Thread(new ReferralReceiver.ReferrerReporter(this, null, "Themes actions",
				"installed theme", getPackageName())).start();
	}

	static void goToGooglePlay(Activity activity) {
		final String utmLink = "&referrer=";
		SharedPreferences preferences = activity.getSharedPreferences(ReferralReceiver.UTM_PREFS, Context.MODE_PRIVATE);
		String referrer = preferences.getString(ReferralReceiver.REFERRER_DATA, "");

		// An empty stored referrer gives "&referrer=" plus the encoded NA string, where Uri.encode
		// turns '&' into %26 and '=' into %3D so it stays a single parameter value. A stored
		// referrer is appended unchanged.
		referrer = utmLink + ((referrer.length() == 0) ? Uri.encode(makeNAReferrers()) : referrer);

		try {
			// If no app handles the market: scheme, startActivity throws and the catch block opens
			// the same listing as an https link instead.
			Uri marketUri = Uri.parse("market://details?id=" + PACKAGE_NAME + referrer);
			Intent intent = new Intent(Intent.ACTION_VIEW, marketUri);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
		} catch (Exception e) {
			Uri webLinkUri = Uri.parse("https://play.google.com/store/apps/details?id=" + PACKAGE_NAME + referrer);
			Intent intent = new Intent(Intent.ACTION_VIEW, webLinkUri);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
		}
	}

	private static String makeNAReferrers() {
		// This is the Java package of this class, com.evririo.lockscreen.theme.DeepSea, which is
		// used as both campaign and content.
		String packageName = MainActivity.class.getPackage().getName();
		return "utm_source=Theme&utm_medium=NA&utm_campaign=" + packageName + "&utm_term=NA&utm_content=" + packageName;
	}

	/**
	 * Exits early if a constant is null or GCMRegistrar rejects the device or manifest. It then
	 * registers with GCM, or registers an existing GCM id with the app server.
	 */
	private void registerGCM() {
		final String regId;

		if (!checkNotNull(SERVER_URL, "SERVER_URL")) {
			return;
		}

		if (!checkNotNull(SENDER_ID, "SENDER_ID")) {
			return;
		}

		try {
			GCMRegistrar.checkDevice(this);
			GCMRegistrar.checkManifest(this);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		// An empty id means the device has no GCM registration yet, so only registration with GCM
		// is requested here.
		regId = GCMRegistrar.getRegistrationId(this);
		if (regId.equals("")) {
			GCMRegistrar.register(this, SENDER_ID);
		} else {
			if (GCMRegistrar.isRegisteredOnServer(this)) {
				// Stores the known id in the shared static field for the gcm helpers.
				CommonUtilities.GCM_REG_ID = regId;
				Log.v("GCMDemo", "Device is already registered on server. \n");
			} else {
				final MainActivity activity = this;
				mRegisterTask = new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {
						// The server call runs off the main thread. Unregistering on failure drops
						// the local id, so a later launch starts again from register.
						boolean registered = ServerUtilities.register(activity, regId);
						if (!registered) {
							GCMRegistrar.unregister(activity);
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						mRegisterTask = null;
					}

				};
				mRegisterTask.execute(null, null, null);
			}
		}
	}

	/**
	 * Logs a hint and returns false when the reference is null.
	 */
	private boolean checkNotNull(Object reference, String name) {
		if (reference == null) {
			Log.v("GCMDemo", "Please set the " + name + " constant and recompile the app.");
			return false;
		}
		return true;
	}
}
