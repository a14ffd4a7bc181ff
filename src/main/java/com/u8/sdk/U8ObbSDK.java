/*
 * Connects the OBB plugin interface to the single DownloadHelper bound to the activity. The
 * constructor fills the static VERSION_CODE and OBB_SIZE from the package and the SDK parameters.
 * It also registers an activity callback that forwards start, resume, stop and destroy to the
 * helper. The plugin methods then set the completion callback, start the download service, and
 * check the obb on that same helper.
 */
package com.u8.sdk;

import android.app.Activity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The OBB plugin (type 1003) over DownloadHelper. The expected main obb is the one of this
 * package's versionCode, of the size named by the OBB_SIZE parameter; both are set before
 * DownloadHelper is first used.
 */
public class U8ObbSDK implements IU8Obb {

	public static int VERSION_CODE;
	public static long OBB_SIZE;
	/**
	 * Created lazily by initService and shared by every caller; it stays null until initService
	 * has run.
	 */
	public static ExecutorService mExecutor;

	private final Activity activity;

	public U8ObbSDK(Activity context) {
		this.activity = context;
		VERSION_CODE = Integer.parseInt(U8ObbUtils.getLocalVerCode(context));
		String size = U8SDK.getInstance().getSDKParams().getString("OBB_SIZE");
		// An empty OBB_SIZE gives 0; any other value must parse as a long.
		OBB_SIZE = size.equals("") ? 0 : Long.parseLong(size);
		U8SDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
			@Override
			public void onStart() {
				DownloadHelper.getInstance(activity).onStart();
			}

			@Override
			public void onResume() {
				DownloadHelper.getInstance(activity).onResume();
			}

			@Override
			public void onStop() {
				DownloadHelper.getInstance(activity).onStop();
			}

			@Override
			public void onDestroy() {
				DownloadHelper.getInstance(activity).onDestroy();
			}
		});
	}

	/**
	 * The executor that the 7z extraction runs on.
	 */
	public static void initService() {
		if (mExecutor == null) {
			mExecutor = Executors.newSingleThreadExecutor();
		}
	}

	@Override
	public void initDownloadService(IDownloadHelperComplete iDownloadHelperComplete) {
		// The completion callback is set before the service starts, so it is already in place when
		// the service reports.
		DownloadHelper.getInstance(activity).setDownloadHelperComplete(iDownloadHelperComplete);
		DownloadHelper.getInstance(activity).initDownloadService();
	}

	@Override
	public void checkObb() {
		DownloadHelper.getInstance(activity).checkObb();
	}

	@Override
	public boolean isSupportMethod(String methodName) {
		// Every method name is reported as supported.
		return true;
	}
}
