/*
 * Declares the activity events a plugin callback receives. Only the two onCreate forms have
 * bodies; every other event must be implemented.
 */
package com.u8.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Activity life-cycle events that U8SDK hands on to the plugins. Both onCreate forms exist; a
 * callback overrides the one it needs.
 */
public interface IActivityCallback {

	default void onCreate() {
	}

	/**
	 * The Bundle form calls the no-argument form. A callback that overrides only onCreate() still
	 * runs when the Bundle form is sent, while one that overrides the Bundle form replaces that
	 * call.
	 */
	default void onCreate(Bundle savedInstanceState) {
		onCreate();
	}

	void onStart();

	void onRestart();

	void onResume();

	void onPause();

	void onStop();

	void onDestroy();

	void onNewIntent(Intent intent);

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void onConfigurationChanged(Configuration newConfig);

	void onBackPressed();

	void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults);
}
