package com.evririo.lockscreen.theme.DeepSea;

import android.app.Activity;
import android.os.Bundle;

/**
 * Same launch flow as MainActivity, but without the install report or GCM registration.
 */
public class LookupActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final boolean isInstalledLockscreen = MainActivity.isInstalledLockScreen(this);
		if (isInstalledLockscreen) {
			MainActivity.openActiveLockscreen(this);
			MainActivity.removeThemeIconIfNeeded(this);
			finish();
		} else {
			MainActivity.showDialog(this);
		}
	}
}
