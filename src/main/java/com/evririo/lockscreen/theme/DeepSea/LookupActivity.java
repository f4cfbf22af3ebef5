/*
 * Entry activity that runs MainActivity's launch decision without the referrer report or push
 * registration: it opens the lock screen app if installed, and otherwise offers to install it.
 */
package com.evririo.lockscreen.theme.DeepSea;

import android.app.Activity;
import android.os.Bundle;

public class LookupActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (MainActivity.isInstalledLockScreen(this)) {
			MainActivity.openActiveLockscreen(this);
			MainActivity.removeThemeIconIfNeeded(this);
			finish();
		} else {
			MainActivity.showDialog(this);
		}
	}
}
