/*
 * Runs on two threads that share static state. The main thread owns all views and handles the
 * codes posted to mHandler. COSUpdateThread runs the queued COSEvent steps and posts their results
 * back. Each handled code either changes the loading screen or queues the next step, and every
 * error dialog can queue the failed step again. The static LOAD_ALL_SO_SUCC flag is set only in
 * loadEngine and gates every call into GL2JNILib, so SDK results and lifecycle calls that come
 * earlier never reach the engine.
 */
package com.tencent.tmgp.cosmobile;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nd.he.cosupdate.COSUpdate;
import com.nd.he.cosupdate.IUpdateCallback;
import com.tencent.tmgp.cosmobile.msdk.MsdkFunc;
import com.tencent.tmgp.cosmobile.tools.AppUtils;
import com.tencent.tmgp.cosmobile.tools.ConstUtil;
import com.tencent.tmgp.cosmobile.tools.HttpUtils;
import com.tencent.tmgp.cosmobile.tools.HuyaUtils;
import com.tencent.tmgp.cosmobile.tools.LocationInfoUtil;
import com.tencent.tmgp.cosmobile.tools.Loggers;
import com.tencent.tmgp.cosmobile.tools.PermissionUtils;
import com.tencent.tmgp.cosmobile.tools.QGSKUtils;
import com.tencent.tmgp.cosmobile.tools.Utils;
import com.tencent.tmgp.cosmobile.video.VideoHelper;
import com.tencent.tmgp.cosmobile.video.VideoHolder;
import com.tencent.tmgp.cosmobile.widget.ChatDialog;
import com.tencent.tmgp.cosmobile.widget.NetDialogActivity;
import com.tencent.tmgp.cosmobile.widget.UpdateDialogActivity;
import com.u8.sdk.IU8SDKListener;
import com.u8.sdk.InitResult;
import com.u8.sdk.PayResult;
import com.u8.sdk.U8SDK;
import com.u8.sdk.plugin.U8User;
import com.u8.sdk.verify.UToken;

import org.galdavan.lib.ScreenRecordHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileInputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's main activity. It sets the work directories, starts the U8 SDK, runs the boot flow
 * of COSUpdateThread (copy the asset resources, check the version, verify and load the engine
 * libraries) through its main-thread handler, and shows the root layout with the loading view
 * until the engine's GL view takes over. The native updater reports back to it.
 */
public class COSActivity extends GCloudPlayerActivity implements IUpdateCallback {

	private static final String TAG = "COSActivity";

	/**
	 * Both point at the newest instance from onCreate; onDestroy does not clear them.
	 */
	public static COSActivity sThis;
	public static COSActivity mActivity;

	// 所有引擎 so 加载完成，与 ConstUtil.LOAD_ALL_SO_SUCC 同步
	public static boolean LOAD_ALL_SO_SUCC = false;

	/**
	 * Static, so other classes can post boot and UI codes through getHandler. It is null until the
	 * first onCreate and is replaced by each new instance.
	 */
	private static Handler mHandler;

	public FrameLayout mRootLayout;
	private View mLoadingView;
	private TextView mLoadingText;
	private GL2JNIView mGLView;
	/**
	 * Started in onCreate; every queueEvent call hands it the next boot step to run off the main
	 * thread.
	 */
	private COSUpdateThread mUpdateThread;
	private VideoHolder mVideoHolder;
	private VideoHelper mVideoHelper;
	/**
	 * Holds only the latest keyboard dialog; each UI_SHOW_IMM_OPEN replaces the reference.
	 */
	private ChatDialog mChatDialog;

	public static Handler getHandler() {
		return mHandler;
	}

	public GL2JNIView getGLView() {
		return mGLView;
	}

	/**
	 * The web page has finished loading: the logo shown over the loading view goes away.
	 */
	public void setIconDisable() {
		// Looked up on each call, so a layout without the logo makes this a no-op.
		View logo = findViewById(R.id.im_cos_logo);
		if (logo != null) {
			logo.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sThis = this;
		mActivity = this;
		// Bound to the main looper explicitly, so codes posted from the update thread run
		// handleEvent on the UI thread.
		mHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				handleEvent(msg);
			}
		};

		File workDir = getExternalFilesDir(null);
		// getExternalFilesDir returns null when shared storage is unavailable, and internal
		// storage is used then. The log, the packagever file and the engine's dir all build on
		// this choice.
		ConstUtil.mStrWorkDir = (workDir != null ? workDir : getFilesDir()).getPath();
		ConstUtil.mStrCacheDir = getCacheDir().getPath();
		ConstUtil.mStrApkPath = getApplicationInfo().sourceDir;
		Loggers.initLog(ConstUtil.mStrWorkDir + "/log", "cos.log");
		Loggers.writeLog("COSActivity onCreate, work dir " + ConstUtil.mStrWorkDir);
		MachineTester.checkSystemParam(this);
		GL2JNILib.initDir(ConstUtil.mStrWorkDir);

		// The layout must contain cos_root, llloading and tv_loading; showLoading and loadEngine
		// use these views without null checks.
		setContentView(R.layout.cos_main);
		mRootLayout = (FrameLayout) findViewById(R.id.cos_root);
		mLoadingView = findViewById(R.id.llloading);
		mLoadingText = (TextView) findViewById(R.id.tv_loading);

		// The listener is installed before init, so any result init reports already has a
		// receiver.
		U8SDK.getInstance().setSDKListener(new U8Listener());
		U8SDK.getInstance().init(this);
		U8SDK.getInstance().onCreate(savedInstanceState);
		HuyaUtils.getInstance().init();
		QGSKUtils.getInstance().init();
		ScreenRecordHolder.getInstance().setContext(this);
		mVideoHelper = new VideoHelper();
		// 登录背景视频和音乐
		mVideoHolder = new VideoHolder();
		mVideoHolder.LoadStartVideo(this, mRootLayout);
		mVideoHolder.LoadStartMusic();
		mVideoHolder.startMusic();

		// 上次发送失败缓存的 SD 事件重新上报
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Network work on its own thread, independent of the boot steps; it may finish at
				// any point during the boot.
				HttpUtils.postExceptionSDData(COSActivity.this);
			}
		}).start();

		mUpdateThread = new COSUpdateThread();
		mUpdateThread.start();
		// 资源已按当前版本拷贝过时直接进入更新检查，否则先拷贝 assets 资源
		if (Utils.getLocalVerName(this).equals(readPackageVer())) {
			// packagever is written only after a copy completes (code 1), so an interrupted copy
			// runs again on the next start. For example, versionName 1.2.0 with file text "1.2.0"
			// skips the copy, while a missing file forces it.
			mUpdateThread.queueEvent(new COSEvent(COSEvent.DO_INIT_GCLOUD_UPDATE_JOB));
		} else {
			mUpdateThread.queueEvent(new COSEvent(COSEvent.DOWLOAD_ASSETS_RES_FILES));
		}
	}

	/**
	 * Returns the trimmed text of packagever, or an empty string when the file is missing or
	 * unreadable. For any non-empty version name, that empty string sends onCreate to the asset
	 * copy.
	 */
	private String readPackageVer() {
		File f = new File(ConstUtil.mStrWorkDir, "packagever");
		if (!f.exists()) {
			return "";
		}
		try {
			FileInputStream in = new FileInputStream(f);
			byte[] b = new byte[(int) f.length()];
			int n = in.read(b);
			in.close();
			// The buffer is sized to the whole file; Math.max keeps a -1 end-of-stream result from
			// becoming a negative length.
			return new String(b, 0, Math.max(n, 0), "UTF-8").trim();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Records the APK version name after a full asset copy. A write failure is only printed, so
	 * the next launch copies again.
	 */
	private void writePackageVer() {
		try {
			FileOutputStream out = new FileOutputStream(new File(ConstUtil.mStrWorkDir, "packagever"));
			out.write(Utils.getLocalVerName(this).getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The boot flow: each message from COSUpdateThread (or another part of the game) either
	 * updates the screen or queues the next step on the update thread.
	 */
	private void handleEvent(Message msg) {
		Log.d(TAG, "event " + msg.what);
		switch (msg.what) {
			case 1: // assets 资源拷贝完成
				Loggers.writeLog("assets copied, files " + msg.arg1);
				// Written only here, after the copy reports success, so a failed copy is never
				// marked done.
				writePackageVer();
				mUpdateThread.queueEvent(new COSEvent(COSEvent.DO_INIT_GCLOUD_UPDATE_JOB));
				break;
			case 2: // 拷贝进度
				// arg1 is the progress value formatted into loading_progress.
				showLoading(getString(R.string.loading_progress, msg.arg1));
				break;
			case 4: // 拷贝出错
				// arg1 and arg2 go into the message; the fix button queues the whole asset copy
				// again.
				showError(getString(R.string.copy_error, msg.arg1, msg.arg2), COSEvent.DOWLOAD_ASSETS_RES_FILES);
				break;
			case COSEvent.VERIFY_FILE_INTEGRITY_FAIL:
				// A failed check queues a fresh download of the resources, not just another
				// verification.
				showError(getString(R.string.verify_fail), COSEvent.DO_REDOWNLOAD_SOURCE);
				break;
			case COSEvent.VERIFY_FILE_INTEGRITY_SUCC:
				mUpdateThread.queueEvent(new COSEvent(COSEvent.CHECK_AND_LOAD_SO_FILE));
				break;
			case COSEvent.DO_CHECK_GCLOUD_UPDATE:
				// Set here and cleared in DO_DOLPHIN_VERSION_CALLBACK, so it is true only while a
				// version check is in progress.
				ConstUtil.IS_IN_CHECKUPDATE = true;
				// The updater is set up on the main thread before the check is queued, so
				// COSUpdate already has this activity as its callback when the check runs.
				setUpUpdater();
				mUpdateThread.queueEvent(new COSEvent(COSEvent.DO_DOLPHIN_CHECK_VERSION));
				break;
			case COSEvent.DO_DOLPHIN_VERSION_CALLBACK:
				ConstUtil.IS_IN_CHECKUPDATE = false;
				// A null or empty response means no update is offered, so the libraries load at
				// once. Any text counts as an offer and opens the dialog.
				if (ConstUtil.mUpdateHttpResponse == null || ConstUtil.mUpdateHttpResponse.equals("")) {
					mUpdateThread.queueEvent(new COSEvent(COSEvent.DO_LOAD_SO_FILE));
				} else {
					showUpdateDialog();
				}
				break;
			case COSEvent.DO_LOAD_SO_FILE_IN_MAIN:
				showLoading(getString(R.string.loading_engine));
				mUpdateThread.queueEvent(new COSEvent(COSEvent.DO_LOAD_SO_FILE));
				break;
			case COSEvent.DO_LOAD_SO_FILE_SUCC:
				// Runs on the main thread because loadEngine creates the GL view and adds it to
				// the layout.
				loadEngine();
				break;
			case COSEvent.UI_SHOW_ROOT_VIEW:
				mRootLayout.setVisibility(View.VISIBLE);
				break;
			case COSEvent.UI_SHOW_ROOT_VIEW_AND_LOADING_VIEW:
				// No break: this case falls through into UI_SHOW_LLLOADING_VIEW, so the root view
				// is shown and then the loading text.
				mRootLayout.setVisibility(View.VISIBLE);
			case COSEvent.UI_SHOW_LLLOADING_VIEW:
				showLoading(getString(R.string.loading));
				break;
			case COSEvent.REQUEST_LOCATION_PERMISSION: // 开始定位
				LocationInfoUtil.getInstance().initLocation();
				break;
			case COSEvent.UI_SHOW_IMM_OPEN: // obj 初始文字，arg1 输入类型，arg2 最大长度
				mChatDialog = new ChatDialog((String) msg.obj);
				// A zero or negative arg1 keeps the dialog's default input type. A zero or
				// negative arg2 leaves GL2JNIView.limitKeyLength as it was, for example the limit
				// set by an earlier dialog.
				if (msg.arg1 > 0) {
					mChatDialog.setType(msg.arg1);
				}
				if (msg.arg2 > 0) {
					GL2JNIView.limitKeyLength = msg.arg2;
				}
				// Set before the dialog is actually on screen, since show only schedules the
				// fragment.
				ConstUtil.mIsShowedKeyboard = true;
				mChatDialog.show(getFragmentManager(), "ChatDialog");
				break;
			case COSEvent.UI_SHOW_IMM:
				// These three codes act only on a dialog whose Dialog exists. getDialog is null
				// before the fragment has created it and after it is torn down.
				if (mChatDialog != null && mChatDialog.getDialog() != null) {
					mChatDialog.setRootViewVisibility(View.VISIBLE);
					mChatDialog.showImm(0);
				}
				break;
			case COSEvent.UI_SHOW_IMM_CLOSE:
				if (mChatDialog != null && mChatDialog.getDialog() != null) {
					mChatDialog.hideImm(0);
					// The keyboard is hidden first, while the dialog's view still exists.
					mChatDialog.dismiss();
				}
				break;
			case COSEvent.UI_SHOW_IMM_REFRESH:
				if (mChatDialog != null && mChatDialog.getDialog() != null) {
					mChatDialog.refresh(0);
				}
				break;
			case COSEvent.UI_SHOW_NO_NETWORK_HINT_DIALOG:
				// The listener is static on NetDialogActivity and set before the activity starts,
				// so its buttons find it. Retry queues the library load again, and cancel closes
				// the game.
				NetDialogActivity.setDoClickListener(new NetDialogActivity.DoClick() {
					@Override
					public void afterDo() {
						NetDialogActivity.dismiss(COSActivity.this);
						mUpdateThread.queueEvent(new COSEvent(COSEvent.DO_LOAD_SO_FILE));
					}

					@Override
					public void afterCancel() {
						NetDialogActivity.dismiss(COSActivity.this);
						finish();
					}
				});
				NetDialogActivity.startActivity(getString(R.string.no_network), this);
				break;
			case COSEvent.REQUEST_STORAGE_PERMISSION:
				// The event code doubles as the request code that onRequestPermissionsResult
				// matches.
				PermissionUtils.getInstance().requestPermissions(this,
						new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, COSEvent.REQUEST_STORAGE_PERMISSION);
				break;
			case COSEvent.REQUEST_INSTALL_PACKAGES: // 打开“安装未知应用”设置
				// Opens this app's entry in the install-unknown-apps settings. The return arrives
				// in onActivityResult with REQUEST_INSTALL_CODE, which retries the install.
				startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
						Uri.parse("package:" + getPackageName())), AppUtils.REQUEST_INSTALL_CODE);
				break;
			default:
				break;
		}
	}

	/**
	 * The update server offers a new version: OK runs the updater, cancel plays on with the
	 * installed version.
	 */
	private void showUpdateDialog() {
		String desc = ConstUtil.mUpdateHttpResponse;
		try {
			// Uses the desc field when the response is JSON that has one, else the raw response
			// text. A parse failure also leaves the raw text.
			desc = new JSONObject(desc).optString("desc", desc);
		} catch (Exception e) {
			e.printStackTrace();
		}
		UpdateDialogActivity.setDoClickListener(new UpdateDialogActivity.DoClick() {
			@Override
			public void afterDo() {
				UpdateDialogActivity.dismiss(COSActivity.this);
				// Queues the updater step; its progress, errors and success come back through the
				// IUpdateCallback methods below.
				mUpdateThread.queueEvent(new COSEvent(COSEvent.DO_DOLPHIN_INTERFACE_UPDATE));
			}

			@Override
			public void afterCancel() {
				// Skipping the update keeps the installed version and goes straight to loading the
				// libraries.
				mUpdateThread.queueEvent(new COSEvent(COSEvent.DO_LOAD_SO_FILE));
			}
		});
		UpdateDialogActivity.startActivity(desc, "", null, UpdateDialogActivity.DialogType.OK_CANCEL, this);
	}

	/**
	 * The update step begins: the native updater gets this activity for its answers and the work dir.
	 */
	private void setUpUpdater() {
		try {
			COSUpdate.getInstance().init(this, this);
			// The app id and channel come from U8SDK, so this must run after U8SDK.init in
			// onCreate.
			COSUpdate.getInstance().checkUpdate(ConstUtil.mStrWorkDir, String.valueOf(U8SDK.getInstance().getAppID()),
					String.valueOf(U8SDK.getInstance().getCurrChannel()));
		} catch (Throwable e) {
			Loggers.writeLog("updater not set up: " + e);
		}
	}

	// The updater's answers arrive on the update thread.

	@Override
	public void onUpdateVersionInfo(int bUpdate, boolean bForce, boolean bFirstPackage, String strVersion, double fSize,
			String strDescp, String strURL, String strMD5, String strDate, String strminVersion, String channelInfo) {
		// Only logged; the decision to offer an update comes through DO_DOLPHIN_VERSION_CALLBACK
		// and ConstUtil.mUpdateHttpResponse.
		Loggers.writeLog("update version " + strVersion + ", update " + bUpdate);
	}

	@Override
	public void onUpdateProgress(int processFlag, final double dblDownloaded, final double dblPackageTotalSize) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Percent of bytes downloaded, capped at 100; a zero or negative total shows 100.
				// For example, 30 of 120 gives 25.
				int percent = dblPackageTotalSize > 0 ? (int) (dblDownloaded * 100 / dblPackageTotalSize) : 100;
				showLoading(getString(R.string.loading_progress, Math.min(percent, 100)));
			}
		});
	}

	@Override
	public void onUpdateError(final int errCode, final int errType) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Retry queues the updater step again, not the version check.
				showError(getString(R.string.update_error, errCode, errType), COSEvent.DO_DOLPHIN_INTERFACE_UPDATE);
			}
		});
	}

	@Override
	public void onUpdateSuccess() {
		Loggers.writeLog("update done");
		// queueEvent needs no UI thread, so the library load is queued directly from the updater's
		// thread.
		mUpdateThread.queueEvent(new COSEvent(COSEvent.DO_LOAD_SO_FILE));
	}

	@Override
	public void onUpdateNoticeInstallApk(final String _strAPKPath) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The path is stored first. When the settings screen opened with
				// REQUEST_INSTALL_CODE returns, onActivityResult calls installProcess again and
				// reuses this stored path.
				AppUtils.getInstance().setApkPath(_strAPKPath);
				AppUtils.getInstance().installProcess();
			}
		});
	}

	@Override
	public void onUpdateFirstExtractSuccess() {
		Loggers.writeLog("update first package extracted");
	}

	@Override
	public void onCustomEvent(String key, String value) {
		// Updater events are forwarded unchanged as key and value.
		Utils.postEvent(key, value);
	}

	private void showLoading(String text) {
		// Also shows the loading view again after loadEngine has hidden it, so progress and error
		// text are always visible.
		mLoadingView.setVisibility(View.VISIBLE);
		mLoadingText.setText(text);
	}

	/**
	 * Shows the failure with a fix button that queues the given step again, and an exit button.
	 */
	private void showError(String text, final int retryEvent) {
		Loggers.writeLog(text);
		showLoading(text);
		// Not cancelable, so the player must choose retry or exit. Retry queues retryEvent on the
		// update thread, and the error text stays on the loading view.
		new AlertDialog.Builder(this).setMessage(text).setCancelable(false)
				.setPositiveButton(R.string.btn_fix, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mUpdateThread.queueEvent(new COSEvent(retryEvent));
					}
				})
				.setNegativeButton(R.string.btn_exit, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).show();
	}

	/**
	 * Loads the engine libraries; only when they all load does the GL view replace the loading
	 * view and the SDK results reach the engine.
	 */
	private void loadEngine() {
		try {
			// Both calls must succeed before the flags are set. A failure in either leaves the
			// flags false and engine_missing on screen, with no GL view.
			GL2JNILib.loadNativeLib();
			GL2JNILib.nativeSetAssetManager(this, getAssets());
			// Both flags are set together, so code reading either one sees the same state.
			LOAD_ALL_SO_SUCC = ConstUtil.LOAD_ALL_SO_SUCC = true;
		} catch (Throwable e) {
			Loggers.writeLog("engine libraries not loaded: " + e);
			LOAD_ALL_SO_SUCC = ConstUtil.LOAD_ALL_SO_SUCC = false;
			showLoading(getString(R.string.engine_missing));
			return;
		}
		mGLView = new GL2JNIView(this);
		// Index 0 puts the GL view beneath the other children of the FrameLayout, so hiding the
		// loading view reveals it.
		mRootLayout.addView(mGLView, 0);
		mLoadingView.setVisibility(View.GONE);
	}

	@Override
	protected void onStart() {
		super.onStart();
		U8SDK.getInstance().onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		U8SDK.getInstance().onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		U8SDK.getInstance().onResume();
		// Both video objects are created in onCreate, so they exist for every later lifecycle
		// call.
		mVideoHolder.onResume();
		mVideoHelper.onResume();
		if (LOAD_ALL_SO_SUCC && mGLView != null) { // this activity's engine view (the flag is the process's)
			mGLView.onResume();
			GL2JNILib.handleOnResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		U8SDK.getInstance().onPause();
		mVideoHolder.onPause();
		mVideoHelper.onPause();
		if (LOAD_ALL_SO_SUCC && mGLView != null) { // this activity's engine view (the flag is the process's)
			mGLView.onPause();
			GL2JNILib.handleOnPause();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		U8SDK.getInstance().onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		U8SDK.getInstance().onDestroy();
		mVideoHelper.onDestroy();
		ScreenRecordHolder.getInstance().onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		U8SDK.getInstance().onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returning from the unknown-apps settings retries the install whatever the result code;
		// the player may still have refused.
		if (requestCode == AppUtils.REQUEST_INSTALL_CODE) {
			AppUtils.getInstance().installProcess();
		}
		// Every result also reaches U8SDK, including the codes handled here.
		U8SDK.getInstance().onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0x11) { // 录屏授权
			ScreenRecordHolder.getInstance().onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		U8SDK.getInstance().onConfigurationChanged(newConfig);
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so Back never finishes the activity by itself.
		// Without exit support in the user plugin, Back only notifies U8SDK.
		U8SDK.getInstance().onBackPressed();
		// the user plugin's exit asks the player and finishes the game or answers result 105
		if (U8User.getInstance().isSupport("exit")) {
			U8User.getInstance().exit();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only a denied storage request shows the rationale. An empty grant array, which Android
		// gives when a request is interrupted, is ignored.
		if (requestCode == COSEvent.REQUEST_STORAGE_PERMISSION && grantResults.length > 0
				&& grantResults[0] != PackageManager.PERMISSION_GRANTED) {
			PermissionUtils.getInstance().shouldShowRequestPermissionRationale(this, permissions[0],
					R.string.permission_storage, R.string.permission_retry, requestCode);
		}
		// Every permission result still goes to U8SDK afterwards.
		U8SDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
	}

	/**
	 * SDK results: each is logged, and reaches the engine only once its libraries are loaded.
	 */
	private class U8Listener implements IU8SDKListener {

		@Override
		public void onInitResult(InitResult result) {
			Loggers.writeLog("U8 init result");
		}

		@Override
		public void onLoginResult(String jsonStr) {
			Loggers.writeLog("U8 login result: " + jsonStr);
			try {
				JSONObject login = new JSONObject(jsonStr);
				if (login.optInt("code", -1) == 0) { // the ND account the engine reads through MsdkFunc.getNewNdInfo
					MsdkFunc.nd_openid = login.optString("openid");
					MsdkFunc.nd_token = login.optString("openkey");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The raw JSON reaches the engine whether or not it parsed or carried code 0, but only
			// once the libraries are loaded. An earlier login still stores openid and openkey.
			if (LOAD_ALL_SO_SUCC) {
				GL2JNILib.progressLoginCb(jsonStr);
			}
		}

		@Override
		public void onSwitchAccount(String jsonStr) {
			Loggers.writeLog("U8 switch account: " + jsonStr);
			if (LOAD_ALL_SO_SUCC) {
				GL2JNILib.onSwitchAccount();
			}
		}

		@Override
		public void onSwitchAccount() {
			// The no-argument form reuses the string form with an empty string.
			onSwitchAccount("");
		}

		@Override
		public void onLogout() {
			Loggers.writeLog("U8 logout");
			if (LOAD_ALL_SO_SUCC) {
				GL2JNILib.onCenterLogout();
			}
		}

		@Override
		public void onPayResult(PayResult payResult) {
			// Only logged; the engine learns of payments through onResult codes 10, 11 and 33.
			Loggers.writeLog("U8 pay result");
		}

		@Override
		public void onResult(int code, String msg) {
			Loggers.writeLog("U8 result " + code + ": " + msg);
			if (!LOAD_ALL_SO_SUCC) {
				return;
			}
			// Pay codes go to onPayResult with the message, share codes go to onShareReturn
			// without it, and every other code goes to onUnisdkCallback.
			switch (code) {
				case 10: // 支付成功
				case 11: // 支付失败
				case 33: // 支付取消
					GL2JNILib.onPayResult(code, msg);
					break;
				case 23: // 分享成功
				case 24: // 分享失败
					GL2JNILib.onShareReturn(code);
					break;
				default:
					GL2JNILib.onUnisdkCallback(code, msg);
					break;
			}
		}

		@Override
		public void onAuthResult(UToken token) {
			Loggers.writeLog("U8 auth result: " + token.isSuc() + " " + token.getUserID());
			if (!LOAD_ALL_SO_SUCC) {
				return;
			}
			// A failed token reaches the engine only as loginASError(-1), without the token's
			// details.
			if (token.isSuc()) {
				GL2JNILib.loginASResponse(token.getToken(), token.getRefreshToken(), token.getUserID());
			} else {
				GL2JNILib.loginASError(-1);
			}
		}

		@Override
		public void onGetUserProfile(String userProfile) {
			Loggers.writeLog("U8 user profile: " + userProfile);
			if (LOAD_ALL_SO_SUCC) {
				GL2JNILib.doMsgUserProfile(userProfile);
			}
		}
	}
}
