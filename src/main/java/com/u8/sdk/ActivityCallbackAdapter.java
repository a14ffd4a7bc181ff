/*
 * Gives every abstract event of IActivityCallback an empty body. The two onCreate forms come from
 * the interface defaults, so a subclass that overrides neither also gets no-ops there. Extending
 * this class lets a plugin react to, say, onResume alone, without writing the other ten methods.
 */
package com.u8.sdk;

import android.content.Intent;
import android.content.res.Configuration;

/**
 * IActivityCallback with empty bodies, so a subclass overrides only the events it needs.
 */
public class ActivityCallbackAdapter implements IActivityCallback {

	@Override
	public void onStart() {
	}

	@Override
	public void onRestart() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onNewIntent(Intent intent) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}

	@Override
	public void onBackPressed() {
	}

	@Override
	public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
	}
}
