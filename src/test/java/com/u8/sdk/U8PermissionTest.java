/*
 * Checks the U8Permission plugin with U8 initialised on a bare activity. A storage check must
 * request the permission and report a grant through the SDK listener. An APK install must first
 * show the install-permission screen, whose confirm button opens the unknown-sources settings and
 * closes the screen. initU8 records every result as "code msg" so tests can match a full line.
 */
package com.u8.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.TextView;

import com.tencent.tmgp.cosmobile.Start;
import com.u8.sdk.plugin.U8Permission;
import com.u8.sdk.utils.ResourceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class U8PermissionTest {

	/**
	 * pointAtStandIn runs before init because the SDKs keep the hosts they first read for the
	 * whole process.
	 */
	private Activity initU8(final List<String> results) {
		Activity activity = Robolectric.buildActivity(Activity.class).create().get();
		U8SDK.getInstance().setSDKListener(new DefaultU8SDKListener() {
			@Override
			public void onResult(int code, String msg) {
				results.add(code + " " + msg);
			}
		});
		Start.pointAtStandIn(activity);
		U8SDK.getInstance().init(activity);
		return activity;
	}

	@Test
	public void storageCheckAsksAndReportsTheGrant() {
		List<String> results = new ArrayList<String>();
		Activity activity = initU8(results);
		// false means the permission is not held, and the check itself issues the request
		// inspected next.
		assertFalse(U8Permission.getInstance().checkExternalStoragePermission());
		String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
		assertEquals(Manifest.permission.READ_MEDIA_IMAGES, asked[0]);

		// Passing the grant back under the STORAGE_PERMISSION request code must produce result
		// 40001 with the JSON message {"msg":"true"}.
		U8SDK.getInstance().onRequestPermissionResult(PermissionEvent.STORAGE_PERMISSION, asked,
				new int[]{PackageManager.PERMISSION_GRANTED});
		assertTrue(results.contains("40001 {\"msg\":\"true\"}"));
	}

	@Test
	public void installPermissionDialogLeadsToSettingsAndClosesOnBroadcast() {
		Activity activity = initU8(new ArrayList<String>());
		IU8Permission plugin = (IU8Permission) PluginFactory.getInstance().initPlugin(IU8Permission.PLUGIN_TYPE);
		// installs from this app are not allowed yet (an earlier test may have allowed them)
		shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(false);
		plugin.installApk("/data/update.apk");

		Intent dialogIntent = shadowOf(activity).getNextStartedActivity();
		ActivityController<PermissionDialogActivity> controller =
				Robolectric.buildActivity(PermissionDialogActivity.class, dialogIntent).setup();
		PermissionDialogActivity dialog = controller.get();
		// The views are found by resource name through ResourceHelper rather than by generated id
		// fields.
		TextView title = dialog.findViewById(ResourceHelper.getIdentifier(dialog, "R.id.tv_title"));
		assertEquals(dialog.getString(com.u8.permission.R.string.permission_req_install_title), title.getText().toString());

		// Clicking tv_ok2 must start the unknown-sources settings screen and finish the dialog.
		// The idle runs any work the click posted before those checks.
		dialog.findViewById(ResourceHelper.getIdentifier(dialog, "R.id.tv_ok2")).performClick();
		ShadowLooper.idleMainLooper();
		Intent settings = shadowOf(activity).getNextStartedActivity();
		assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
		assertTrue(dialog.isFinishing());
	}
}
