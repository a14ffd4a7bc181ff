/*
 * Checks what happens when no OBB file is present. The OBB plugin must report the download-screen
 * result and start the download service for the licence check. That service, run in-process, must
 * then report failure to the completion callback exactly once. U8 is initialised on a bare
 * activity after pointing hosts at the stub server, and Robolectric is told which binder
 * bindService hands out.
 */
package com.u8.sdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.tencent.tmgp.cosmobile.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class U8ObbTest {

	@Test
	public void missingObbDownloadStopsAtTheLicenceRefusal() throws Exception {
		final List<String> results = new ArrayList<String>();
		Activity activity = Robolectric.buildActivity(Activity.class).create().get();
		// Only result codes are recorded, and the listener is set before init so nothing U8
		// reports is missed.
		U8SDK.getInstance().setSDKListener(new DefaultU8SDKListener() {
			@Override
			public void onResult(int code, String msg) {
				results.add(String.valueOf(code));
			}
		});
		Start.pointAtStandIn(activity);
		U8SDK.getInstance().init(activity);
		// the download service as Android runs it: bound clients reach its messenger
		ServiceController<ObbDownloaderService> downloader = Robolectric.buildService(ObbDownloaderService.class).create();
		shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(activity, ObbDownloaderService.class), downloader.get().onBind(null));
		final List<Boolean> completed = new ArrayList<Boolean>();
		IU8Obb obb = (IU8Obb) PluginFactory.getInstance().initPlugin(IU8Obb.PLUGIN_TYPE);
		obb.initDownloadService(new IDownloadHelperComplete() {
			@Override
			public void onComplete(boolean success) {
				completed.add(success);
			}

			@Override
			public void onFirstExtractSuccess() {
			}

			@Override
			public void onShowLoadingDialog() {
			}

			@Override
			public void onCloseLoadingDialog() {
			}
		});
		obb.checkObb();
		// Runs the work checkObb posted, so the result and the service start are recorded before
		// the assertions.
		ShadowLooper.idleMainLooper();
		// no obb: the download screen is asked for and the download service started for the licence check
		assertTrue(results.contains("20002"));
		Intent service = shadowOf(activity).getNextStartedService();
		assertEquals(ObbDownloaderService.class.getName(), service.getComponent().getClassName());

		// Starting the created service with the captured intent (flags 0, start id 1) runs the
		// licence check, which must end in one failed completion.
		downloader.withIntent(service).startCommand(0, 1);
		assertEquals(1, completed.size());
		assertFalse(completed.get(0));
	}
}
