// Stand-in for the GCloud host SDK (its Java entry GCloud.Instance): keeps the one game activity it was
// initialised with and refuses a second one, as GCloudPlayerActivity expects.
package com.tencent.gcloud;

import android.app.Activity;
import android.content.Intent;

public class GCloud {

	public static final GCloud Instance = new GCloud();

	private Activity activity;

	public boolean initialize(Activity activity) {
		if (this.activity != null && this.activity != activity && !this.activity.isFinishing()
				&& !this.activity.isDestroyed()) {
			return false;
		}
		this.activity = activity;
		return true;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onNewIntent(Intent intent) {
	}

	public void onPause() {
	}

	public void onRestart() {
	}

	public void onResume() {
	}

	public void onDestroy() {
		this.activity = null;
	}
}
