/*
 * Boots the game under Robolectric the way Android's launcher does and holds helpers the other
 * tests share. launch first points every server setting at the StubServer. It then clears what an
 * earlier run in the same JVM left behind, builds the manifest's launcher activity to resumed and
 * pumps the main looper for three seconds. pointAtStandIn must run before any SDK first reads its
 * host, because the SDKs keep that host. engineCall finds a static method by name and argument
 * count through reflection. screenshot draws the window and any showing dialog to a PNG file.
 */
package com.tencent.tmgp.cosmobile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import com.nd.union.util.ChannelConfigManager;
import com.tencent.tmgp.cosmobile.tools.ConstUtil;
import com.tencent.tmgp.cosmobile.tools.Utils;
import com.u8.sdk.U8SDK;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.lang.reflect.Method;

import stubserver.GameHandler;
import stubserver.OverseasHandler;
import stubserver.R2Handler;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start: launches the manifest's launcher activity as Android does, runs it to
 * resumed (every server host pointed at the local server stand-in), lets the boot flow run, prints
 * the app's log and saves target/screen.png. With
 * -Dcall=pkg.Class.method and -Dargs=a,b,... it then makes that static call, as the native
 * engine would (string, int and boolean parameters). Run alone: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		// Robolectric's log goes to standard output so the app's log lines are printed during the
		// run.
		ShadowLog.stream = System.out;
		Activity activity = launch();
		String call = System.getProperty("call", "");
		if (!call.isEmpty()) {
			engineCall(call, System.getProperty("args", ""));
			// Work posted by the engine call gets three seconds to finish before the screenshot is
			// taken.
			settle(3000);
		}
		screenshot(activity, "target/screen.png");
		System.out.println("START: screenshot saved to target/screen.png");
	}

	/**
	 * Starts the launcher activity of the manifest and lets the main looper and the update
	 * thread run until nothing is left to do.
	 */
	static Activity launch() throws Exception {
		pointAtStandIn(RuntimeEnvironment.getApplication());
		// a boot step of an earlier run in this JVM may still answer its own activity's handler
		if (COSActivity.getHandler() != null) {
			// A null token removes every pending callback and message, so stale boot steps cannot
			// run against the new activity.
			COSActivity.getHandler().removeCallbacksAndMessages(null);
		}
		// and the game allows one game activity: an earlier run's is closed
		if (COSActivity.mActivity != null) {
			COSActivity.mActivity.finish();
		}
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// asSubclass throws ClassCastException if the manifest's launcher is not an Activity,
		// which stops the launch early.
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() drives the activity through create, start, post-create, resume and visible, as a
		// real launch would.
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		settle(3000);
		return activity;
	}

	/**
	 * Starts the server stand-in and points every host at it through the settings the code reads:
	 * ChannelConfig.json's union, overseas and analytics keys, the game's URLs, R2's base URL,
	 * the U8 auth server (the game's login server) and the update server. The stand-in knows the program's overseas app.
	 * The SDKs keep the hosts they first read for the whole process: a test that starts U8 calls this first.
	 */
	public static void pointAtStandIn(Context context) {
		String https = StubServer.start();
		String http = StubServer.httpBase();
		JSONObject config = ChannelConfigManager.getInstance().getJson(context);
		try {
			for (String key : new String[] {"union_api_host", "union_api_host_new", "union_api_host_v3",
					"union_pay_api_host_v3", "union_pay_notify_api_host_v3", "gm_api_host", "gm_time_api_host"}) {
				// The union and gm hosts all get the plain http base, while R2 below gets the
				// https base with its own path.
				config.put(key, http);
			}
			config.put("nd_sdk_api_host", OverseasHandler.apiHost());
			config.put("ndAnalyApiDomain", StubServer.host());
			OverseasHandler.INSTANCE.addApp(config.getInt("ndAppId"), config.getString("ndAppKey"));
		} catch (JSONException e) {
			// A missing or non-numeric ndAppId, or a missing ndAppKey, raises JSONException. It is
			// rethrown unchecked so test setup fails at once.
			throw new IllegalStateException(e);
		}
		ConstUtil.EVENT_URL = http + GameHandler.EVENT_PATH;
		ConstUtil.OFFICIAL_AUTH_URL = http + GameHandler.AUTH_PATH;
		ConstUtil.COSBOX_API_URL = http + GameHandler.GAMEBOX_PATH;
		System.setProperty("r2.api.base", https + R2Handler.PATH);
		// U8's auth server is the game's token path on the http base, with an empty second
		// argument.
		U8SDK.getInstance().setAuthUrl(http + GameHandler.U8_TOKEN_PATH, "");
		// the update server: [Update] updateurl of the work dir's config.ini (VersionConst), in the work dir
		// as the boot's asset copy leaves it for the installed version
		File work = context.getExternalFilesDir(null);
		// The same version string goes into packagever and into the update URL's ver query, so
		// both describe the installed version.
		String ver = Utils.getLocalVerName(context);
		try (InputStream in = context.getAssets().open("res/config.ini")) {
			// mkdirs makes sure res exists before config.ini is written. Files.write creates or
			// truncates each file.
			new File(work, "res").mkdirs();
			Files.write(new File(work, "packagever").toPath(), ver.getBytes("UTF-8"));
			// The asset's own config text is kept and an [Update] section is appended after it,
			// all read and written as UTF-8.
			Files.write(new File(work, "res/config.ini").toPath(), (new String(in.readAllBytes(), "UTF-8")
					+ "\n[Update]\nupdateurl=" + http + GameHandler.UPDATE_PATH + "?ver=" + ver + "\n").getBytes("UTF-8"));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Always runs for the full time, even when nothing is pending: it idles the main looper every
	 * 20 ms so tasks posted from background threads run as they arrive.
	 */
	static void settle(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/**
	 * The class is everything before the last dot, so "pkg.Class.method" gives class pkg.Class and
	 * method "method". Split with limit -1 keeps trailing empty values, so "a,," gives three
	 * arguments "a", "", "". Empty args give none. The first public method with that name and
	 * count wins, and invoke(null) only works for a static method. int values go through
	 * Integer.valueOf, which throws on non-digits. boolean values are true only for "true" in any
	 * case. Every other parameter type gets the raw string.
	 */
	static void engineCall(String call, String args) throws Exception {
		int dot = call.lastIndexOf('.');
		Class<?> cls = Class.forName(call.substring(0, dot));
		String[] values = args.isEmpty() ? new String[0] : args.split(",", -1);
		for (Method m : cls.getMethods()) {
			if (!m.getName().equals(call.substring(dot + 1)) || m.getParameterCount() != values.length) {
				continue;
			}
			Object[] params = new Object[values.length];
			Class<?>[] types = m.getParameterTypes();
			for (int i = 0; i < values.length; i++) {
				params[i] = types[i] == int.class ? Integer.valueOf(values[i])
						: types[i] == boolean.class ? Boolean.valueOf(values[i]) : values[i];
			}
			System.out.println("START: engine calls " + call + " -> " + m.invoke(null, params));
			return;
		}
		// Reached when no public method has both the name and the argument count.
		throw new IllegalArgumentException("no static method " + call + " with " + values.length + " arguments");
	}

	/**
	 * The decor view is drawn into a bitmap of its own size. createBitmap fails on a zero width or
	 * height, so the activity must already be laid out.
	 */
	static void screenshot(Activity activity, String path) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bm = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bm);
		root.draw(canvas);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			View d = dialog.getWindow().getDecorView();
			// A showing dialog is drawn centred over the window. For example, a 1080x1920 window
			// and an 800x400 dialog give an offset of (140, 760).
			canvas.translate((root.getWidth() - d.getWidth()) / 2f, (root.getHeight() - d.getHeight()) / 2f);
			d.draw(canvas);
		}
		try (FileOutputStream out = new FileOutputStream(path)) {
			// PNG is lossless, so the quality value 100 does not change the output.
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
