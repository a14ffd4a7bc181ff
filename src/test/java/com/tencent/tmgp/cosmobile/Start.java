package com.tencent.tmgp.cosmobile;

import android.app.Activity;
import android.app.Dialog;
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

import java.io.FileOutputStream;
import java.lang.reflect.Method;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start: launches the manifest's launcher activity as Android does, runs it to
 * resumed, lets the boot flow run, prints the app's log and saves target/screen.png. With
 * -Dcall=pkg.Class.method and -Dargs=a,b,... it then makes that static call, as the native
 * engine would (string, int and boolean parameters). Run alone: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		ShadowLog.stream = System.out;
		Activity activity = launch();
		String call = System.getProperty("call", "");
		if (!call.isEmpty()) {
			engineCall(call, System.getProperty("args", ""));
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
		// a boot step of an earlier run in this JVM may still answer its own activity's handler
		if (COSActivity.getHandler() != null) {
			COSActivity.getHandler().removeCallbacksAndMessages(null);
		}
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		settle(3000);
		return activity;
	}

	static void settle(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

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
		throw new IllegalArgumentException("no static method " + call + " with " + values.length + " arguments");
	}

	static void screenshot(Activity activity, String path) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bm = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bm);
		root.draw(canvas);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			View d = dialog.getWindow().getDecorView();
			canvas.translate((root.getWidth() - d.getWidth()) / 2f, (root.getHeight() - d.getHeight()) / 2f);
			d.draw(canvas);
		}
		try (FileOutputStream out = new FileOutputStream(path)) {
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
