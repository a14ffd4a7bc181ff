/*
 * Drives the game's boot flow and several side screens under Robolectric, with each test either
 * starting from Start.launch() or building an activity directly, then checking started intents,
 * dialogs, toasts and what the stub HTTP server recorded. setUp starts StubServer before every
 * test and keeps its base address in http, and tests point static config fields such as
 * ConstUtil.EVENT_URL at it. show turns a captured intent into a running activity, lets queued
 * work settle and saves its window, while shot draws any window and waitFor polls a condition
 * between settling steps. Several tests change static config or the server's state, which stays
 * set for later tests unless reset.
 */
package com.tencent.tmgp.cosmobile;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.microquation.linkedme.android.util.LinkProperties;
import com.tencent.tmgp.cosmobile.app.CosBoxApp;
import com.tencent.tmgp.cosmobile.tools.AppUtils;
import com.tencent.tmgp.cosmobile.tools.ConstUtil;
import com.tencent.tmgp.cosmobile.tools.HttpUtils;
import com.tencent.tmgp.cosmobile.tools.PreferenceUtil;
import com.tencent.tmgp.cosmobile.tools.Utils;
import com.tencent.tmgp.cosmobile.tools.VibratorUtil;
import com.tencent.tmgp.cosmobile.tools.WebViewActivity;
import com.tencent.tmgp.cosmobile.widget.NetDialogActivity;
import com.tencent.tmgp.cosmobile.widget.PermissionDialogActivity;
import com.tencent.tmgp.cosmobile.widget.PopH5Web;
import com.tencent.tmgp.cosmobile.widget.PopWebViewActivity;
import com.tencent.tmgp.cosmobile.widget.ShareParams;
import com.tencent.tmgp.cosmobile.widget.UpdateDialogActivity;
import com.u8.sdk.U8SDK;
import com.u8.sdk.utils.EncryptUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.util.HashMap;

import stubserver.GameHandler;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Game app part 1: the update and no-network dialogs of the boot flow, the storage-permission and
 * apk-install flows, event posting, the web screens, account binding, the deep link, the companion
 * app and the vibrator, each from the program's start (screens saved under target/game-*.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameAppTest {

	/**
	 * Base URL of the stub server for the current test, set in setUp; tests append handler paths
	 * such as GameHandler.EVENT_PATH to it.
	 */
	private String http;

	@Before
	public void setUp() {
		StubServer.start();
		http = StubServer.httpBase();
	}

	/**
	 * Replaces any earlier contents of f with text; the install test uses it to create the apk
	 * file that the install flow looks for.
	 */
	private static void write(File f, String text) throws Exception {
		FileWriter w = new FileWriter(f);
		w.write(text);
		w.close();
	}

	/**
	 * Builds the activity class named by the intent's component and passes the intent in, then
	 * runs it through create, start and resume with setup(). It lets posted work settle for 200
	 * before saving the screenshot. The intent must carry an explicit component, and asSubclass
	 * throws ClassCastException if the named class is not an Activity.
	 */
	private static Activity show(Intent intent, String shot) throws Exception {
		assertNotNull(intent);
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity a = Robolectric.buildActivity(cls, intent).setup().get();
		Start.settle(200);
		shot(a.getWindow().getDecorView(), shot);
		return a;
	}

	// saves one window (an activity's or a dialog's) as target/game-<name>.png
	private static void shot(View root, String name) throws Exception {
		// A window that has never been laid out has width 0, and createBitmap rejects a zero size,
		// so such a window is first measured at exactly 480 px wide and at most 320 px tall and
		// laid out at that size.
		if (root.getWidth() == 0) {
			root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.AT_MOST));
			root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
		}
		android.graphics.Bitmap bm = android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(),
				android.graphics.Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bm));
		// The path is relative, so a target folder must exist in the working directory; the
		// quality value 100 has no effect on PNG, which is lossless.
		try (java.io.FileOutputStream out = new java.io.FileOutputStream("target/game-" + name + ".png")) {
			bm.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/**
	 * Polls done up to 250 times with Start.settle(20) between tries, then asserts done once more,
	 * so a condition that never holds fails the test instead of hanging; done must tolerate being
	 * called repeatedly.
	 */
	private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 250 && !done.call(); i++) {
			Start.settle(20);
		}
		assertTrue(done.call());
	}

	@Test
	public void updateServerOfferingNewVersionShowsUpdateDialogWhoseConfirmUpdatesAndLoadsEngine() throws Exception {
		// A latest version on the server makes the boot offer an update, so the first activity the
		// game starts is the update dialog, whose text names that version.
		GameHandler.setLatestVersion("2.4.0.0");
		Activity main = Start.launch();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(UpdateDialogActivity.class.getName(), next.getComponent().getClassName());
		Activity dialog = show(next, "update");
		assertTrue(((TextView) dialog.findViewById(R.id.tv_content)).getText().toString().contains("2.4.0.0"));
		// the player confirms: the updater reports its success and the boot goes on to load the engine
		dialog.findViewById(R.id.tv_ok).performClick();
		// Engine loading is detected by COSActivity creating its GL view; if that never happens
		// the wait fails the test.
		waitFor(() -> ((COSActivity) main).getGLView() != null);
		assertTrue(dialog.isFinishing());
		// The version is static server state, so it is cleared to keep later tests in the run off
		// the update path.
		GameHandler.setLatestVersion("");
	}

	@Test
	public void noNetworkShowsNetDialog() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network info the boot starts NetDialogActivity instead of going on.
		shadowOf(cm).setActiveNetworkInfo(null);
		Activity main = Start.launch();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(NetDialogActivity.class.getName(), next.getComponent().getClassName());
		show(next, "nonetwork");
	}

	@Test
	public void aSecondNetDialogClosesWithoutCrashing() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NetDialogActivity.class).putExtra("content", "offline");
		ActivityController<NetDialogActivity> first = Robolectric.buildActivity(NetDialogActivity.class, intent).setup();
		ActivityController<NetDialogActivity> second = Robolectric.buildActivity(NetDialogActivity.class, intent).setup();
		// Destroys the second dialog screen before the first is dismissed through the static call;
		// the first must still end up finishing without an exception.
		second.pause().stop().destroy();
		NetDialogActivity.dismiss(first.get());
		Start.settle(50);
		assertTrue(first.get().isFinishing());
	}

	@Test
	public void refusedStoragePermissionShowsDialogWhoseButtonAsksAgain() throws Exception {
		COSActivity main = (COSActivity) Start.launch();
		ShadowActivity sa = shadowOf(main);
		// Sends the request the way the engine does, through the game's handler; the shadow must
		// record a request with REQUEST_STORAGE_PERMISSION as its code.
		COSActivity.getHandler().sendEmptyMessage(COSEvent.REQUEST_STORAGE_PERMISSION);
		Start.settle(50);
		assertEquals(COSEvent.REQUEST_STORAGE_PERMISSION, sa.getLastRequestedPermission().requestCode);
		// Rationale is allowed for the permission before the denial arrives, and under that
		// setting the denial leads to PermissionDialogActivity.
		shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
		main.onRequestPermissionsResult(COSEvent.REQUEST_STORAGE_PERMISSION,
				new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
		Intent next = sa.getNextStartedActivity();
		assertEquals(PermissionDialogActivity.class.getName(), next.getComponent().getClassName());
		Activity dialog = show(next, "permission");
		sa.clearNextStartedActivities();
		// The dialog's second button must ask for the storage permission again with the same
		// request code.
		dialog.findViewById(R.id.tv_ok2).performClick();
		Start.settle(50);
		assertEquals(COSEvent.REQUEST_STORAGE_PERMISSION, sa.getLastRequestedPermission().requestCode);
	}

	@Test
	public void apkInstallAsksForInstallPermissionThenInstallsThroughFileProvider() throws Exception {
		COSActivity main = (COSActivity) Start.launch();
		ShadowActivity sa = shadowOf(main);
		// Drops the intents queued during boot, so the next one read is the install dialog.
		sa.clearNextStartedActivities();
		File apk = new File(ConstUtil.mStrWorkDir, "update.apk");
		write(apk, "apk");
		// With installs from unknown sources not allowed, installProcess shows a dialog first; its
		// confirm button opens the system setting for this app with request code
		// REQUEST_INSTALL_CODE.
		shadowOf(main.getPackageManager()).setCanRequestPackageInstalls(false);
		AppUtils.getInstance().setApkPath(apk.getPath());
		AppUtils.getInstance().installProcess();
		Activity dialog = show(sa.getNextStartedActivity(), "install");
		dialog.findViewById(R.id.tv_ok).performClick();
		Start.settle(50);
		ShadowActivity.IntentForResult settings = sa.getNextStartedActivityForResult();
		assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.intent.getAction());
		assertEquals(AppUtils.REQUEST_INSTALL_CODE, settings.requestCode);

		// The permission is granted before the result comes back, so the game goes on to the
		// install itself.
		shadowOf(main.getPackageManager()).setCanRequestPackageInstalls(true);
		sa.receiveResult(settings.intent, Activity.RESULT_OK, null);
		// the U8 permission plugin answers request 10086 too: find the game's own install intent
		String uri = "content://com.tencent.tmgp.cosmobile.fileprovider/root" + apk.getPath();
		Intent install;
		// Skips other started intents until it reaches the one carrying that URI; the loop stops
		// at null when the queue is empty, and assertNotNull then fails.
		do {
			install = sa.getNextStartedActivity();
		} while (install != null && !uri.equals(String.valueOf(install.getData())));
		assertNotNull(install);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
	}

	@Test
	public void eventsReachDataCenterAndKeptFailuresAreResent() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Points event posting at the stub, so posted events can be read back through
		// GameHandler.events().
		ConstUtil.EVENT_URL = http + GameHandler.EVENT_PATH;
		Start.launch();
		// The boot posts a getUpdateInfo event, which shows that posting reaches the server before
		// the kept-failure case is tried.
		waitFor(() -> GameHandler.events().stream().anyMatch(e -> "getUpdateInfo".equals(e.optString("EventID"))));

		JSONObject kept = new JSONObject().put("EventID", "keptEvent").put("CreateTime", 42L).put("EventData", "");
		// Starts from an empty kept list; putSynPreference then stores the event as a kept
		// failure, and postExceptionSDData sends it to the server.
		PreferenceUtil.putString(app, "SD_ERROR_DATA", "");
		HttpUtils.putSynPreference(kept);
		HttpUtils.postExceptionSDData(app);
		assertTrue(GameHandler.events().stream().anyMatch(e -> "keptEvent".equals(e.optString("EventID"))));
		// After a successful resend, the kept list is left as an empty JSON array.
		assertEquals("[]", PreferenceUtil.getString(app, "SD_ERROR_DATA"));
	}

	@Test
	public void webViewActivityLoadsUrlTakesShareParamsAndShowsShareDialog() throws Exception {
		Start.launch();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
				.putExtra("url", "https://www.example.com/news?uid=7").putExtra("isShowShare", true);
		Activity web = show(intent, "webview");
		WebView view = (WebView) web.findViewById(R.id.webview);
		assertEquals("https://www.example.com/news?uid=7", shadowOf(view).getLastLoadedUrl());
		// The page reaches the activity through the JavaScript interface registered as "Cos";
		// calling getShareParams directly fills the static ShareParams.shareParams.
		WebViewActivity.CosBoxJSObject cos = (WebViewActivity.CosBoxJSObject) shadowOf(view).getJavascriptInterface("Cos");
		cos.getShareParams("p", "content", "title", "tp", "img", 5);
		assertNotNull(ShareParams.shareParams);

		web.findViewById(R.id.share_ib).performClick();
		Dialog share = ShadowDialog.getLatestDialog();
		assertTrue(share.isShowing());
		// The share button opens a dialog whose grid holds two entries.
		assertEquals(2, ((GridView) share.findViewById(R.id.webview_dlg_gridview)).getAdapter().getCount());
		shot(share.getWindow().getDecorView(), "share");
	}

	@Test
	public void longPressOnAnImageByAddressSavesItToTheAlbum() throws Exception {
		Start.launch();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		// Serves a 4×4 PNG built in memory, so the download has an image that can be decoded.
		StubServer.register("/game/poster.png", exchange -> {
			exchange.sendResponseHeaders(200, png.size());
			exchange.getResponseBody().write(png.toByteArray());
			exchange.close();
		});
		Activity web = show(new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
				.putExtra("url", "https://www.example.com/news"), "webview-image");
		WebView view = (WebView) web.findViewById(R.id.webview);
		// The hit test result tells the long-press listener that an image at this address was
		// pressed. The positive button of the dialog it opens starts the download, and the toast
		// reports the save.
		shadowOf(view).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, http + "/game/poster.png"));
		shadowOf(view).getOnLongClickListener().onLongClick(view);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "Saved successfully".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void logTaskWithoutLogcatShowsTheErrorAndStillClosesTheScreen() throws Exception {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		// On a plain activity the task's log read fails with an IOException; the error text is
		// shown in a toast and the screen is still finished.
		new LogTask(screen, new ProgressDialog(screen)).execute();
		waitFor(() -> screen.isFinishing());
		assertTrue(ShadowToast.getTextOfLatestToast().contains("IOException"));
	}

	@Test
	public void popH5WebHandsMessagesToPageAndPopWebViewHidesLogoWhenPageEnds() throws Exception {
		COSActivity main = (COSActivity) Start.launch();
		PopH5Web h5 = new PopH5Web(main, "https://www.example.com/h5");
		h5.show();
		WebView view = (WebView) h5.findViewById(R.id.web_pop);
		assertNotNull(shadowOf(view).getJavascriptInterface("Cos"));
		// The apostrophe is escaped with a backslash inside the single-quoted JavaScript call, so
		// it's is loaded as 'it\'s'.
		PopH5Web.sendMsgToWeb("it's");
		Start.settle(50);
		assertEquals("javascript:sendMsgToWeb('it\\'s')", shadowOf(view).getLastLoadedUrl());
		shot(h5.getWindow().getDecorView(), "poph5");
		h5.dismiss();

		PopWebViewActivity pop = new PopWebViewActivity(main, "https://www.example.com/notice", "Notice");
		pop.show();
		shot(pop.getWindow().getDecorView(), "popweb");
		WebView popView = (WebView) pop.findViewById(R.id.web_pop);
		// onPageFinished is fired by hand to mark the end of loading, after which the popup hides
		// the logo on the main game screen.
		shadowOf(popView).getWebViewClient().onPageFinished(popView, "https://www.example.com/notice");
		assertEquals(View.GONE, main.findViewById(R.id.im_cos_logo).getVisibility());
	}

	@Test
	public void bindAccountChecksOfficialAccountAndReturnsMd5Id() throws Exception {
		Start.launch();
		// The name is unique to this run, so the account added to the server cannot clash with one
		// from another test.
		String name = "player" + System.nanoTime();
		String accountId = GameHandler.addAccount(name, "secret");
		ConstUtil.OFFICIAL_AUTH_URL = http + GameHandler.AUTH_PATH;
		SecurityManager old = System.getSecurityManager();
		// BindAccount calls System.exit after a success, so a manager that throws on exit is
		// installed here and the previous one is put back in finally.
		System.setSecurityManager(new NoExit());
		try {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindAccount.class).putExtra("type", "other");
			BindAccount bind = (BindAccount) show(intent, "bind");
			// With type "other", the account form ndRl is visible.
			assertEquals(View.VISIBLE, bind.findViewById(R.id.ndRl).getVisibility());
			((TextView) bind.findViewById(R.id.accountET)).setText(name);
			((TextView) bind.findViewById(R.id.pwET)).setText("wrong");
			bind.findViewById(R.id.tv_ok).performClick();
			// A wrong password makes the screen show the server's refusal, whose toast carries
			// code 1005.
			waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("1005"));

			((TextView) bind.findViewById(R.id.pwET)).setText("secret");
			bind.findViewById(R.id.tv_ok).performClick();
			// The main thread sets the result, finishes the screen and then exits.
			SecurityException exit = assertThrows(SecurityException.class, () -> waitFor(() -> bind.isFinishing()));
			assertEquals("exit 0", exit.getMessage());
			assertTrue(bind.isFinishing());
			Intent result = shadowOf(bind).getResultIntent();
			// The id handed back is the lowercase MD5 of the account id, three underscores and the
			// current channel; for example, account 12 on channel 5 gives md5("12___5").
			String expected = EncryptUtils.md5(accountId + "___" + U8SDK.getInstance().getCurrChannel()).toLowerCase();
			assertEquals(expected, result.getStringExtra("id"));
		} finally {
			System.setSecurityManager(old);
		}
	}

	@Test
	public void bindAccountShowsTheRefusalWhenTheServerCannotBeReached() throws Exception {
		Start.launch();
		// Nothing normally listens on port 1 of the loopback address, so the connection fails; the
		// toast then carries -1 and the spinning image is hidden again.
		ConstUtil.OFFICIAL_AUTH_URL = "http://127.0.0.1:1/api/as/officialauth";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindAccount.class).putExtra("type", "other");
		BindAccount bind = (BindAccount) show(intent, "bind-refused");
		((TextView) bind.findViewById(R.id.accountET)).setText("someone");
		((TextView) bind.findViewById(R.id.pwET)).setText("secret");
		bind.findViewById(R.id.tv_ok).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("-1"));
		assertEquals(View.GONE, bind.findViewById(R.id.rotate_ImageView).getVisibility());
	}

	@Test
	public void middleActivityStoresSharerUid() throws Exception {
		Start.launch();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", "sharer42");
		// MiddleActivity reads the link properties under lmLinkProperties, stores the uid control
		// parameter as LINKME_SHARE_UID and finishes at once.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MiddleActivity.class)
				.putExtra("lmLinkProperties", new LinkProperties("wechat", "cos://share", false, params));
		Activity middle = Robolectric.buildActivity(MiddleActivity.class, intent).setup().get();
		assertTrue(middle.isFinishing());
		assertEquals("sharer42", PreferenceUtil.getString(RuntimeEnvironment.getApplication(), "LINKME_SHARE_UID"));
	}

	@Test
	public void cosBoxOpensStorePageWhenAbsentAndFindsSidByOpenId() throws Exception {
		COSActivity main = (COSActivity) Start.launch();
		shadowOf(main).clearNextStartedActivities();
		// With the companion app absent, opening it starts a store page whose apkName parameter
		// names the app's package.
		CosBoxApp.openCosBox("sid", "uid");
		Intent store = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("com.nd.cosbox", store.getData().getQueryParameter("apkName"));

		// getSidByOpenId looks the open id up on the server and returns the sid, or an empty
		// string when the id is unknown.
		ConstUtil.COSBOX_API_URL = http + GameHandler.GAMEBOX_PATH;
		GameHandler.addCosBoxUser("qq-openid-1", "sid-77", "uid-5");
		assertEquals("sid-77", CosBoxApp.getSidByOpenId("qq-openid-1"));
		assertEquals("", CosBoxApp.getSidByOpenId("qq-openid-unknown"));
	}

	@Test
	public void engineVibrateRunsVibrator() throws Exception {
		Start.launch();
		// The duration passes through to the system vibrator, whose shadow records the same 300
		// ms.
		VibratorUtil.startVibrate(300);
		assertEquals(300, shadowOf((android.os.Vibrator) RuntimeEnvironment.getApplication()
				.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
	}

	// BindAccount ends the process after handing back its result
	private static class NoExit extends SecurityManager {
		/**
		 * Left empty so every other check is allowed and only exit is blocked.
		 */
		@Override
		public void checkPermission(java.security.Permission perm) {
		}

		/**
		 * Turns System.exit(status) into a SecurityException whose message is "exit " plus the
		 * status, which the bind test matches.
		 */
		@Override
		public void checkExit(int status) {
			throw new SecurityException("exit " + status);
		}
	}
}
