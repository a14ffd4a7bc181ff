/*
 * Forwards the Application lifecycle to listener objects built by reflection. attachBaseContext
 * first hands the application and base context to U8SDK so the parameters load, then builds the
 * listeners, then calls each one. Later lifecycle events loop over the same list in the order the
 * file names them.
 */
package com.u8.sdk;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.u8.sdk.log.Log;

/**
 * The program's Application: builds the application listeners named in the program's
 * assets/u8_application_listeners.txt (one class name a line; a class not in the program is
 * skipped) and hands the application's events on to each.
 */
public class U8Application extends Application {

	private static final String LISTENER_CONFIG = "u8_application_listeners.txt";

	private List<IApplicationListener> listeners = new ArrayList<IApplicationListener>();

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		U8SDK.getInstance().onAppAttachBaseContext(this, base);
		// The listeners are built here rather than in onCreate because each one must first receive
		// onProxyAttachBaseContext, which comes before onCreate.
		loadListeners(base);
		for (IApplicationListener listener : listeners) {
			listener.onProxyAttachBaseContext(base);
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		for (IApplicationListener listener : listeners) {
			listener.onProxyCreate();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		for (IApplicationListener listener : listeners) {
			listener.onProxyConfigurationChanged(newConfig);
		}
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		for (IApplicationListener listener : listeners) {
			listener.onTerminate();
		}
	}

	private void loadListeners(Context base) {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(base.getAssets().open(LISTENER_CONFIG), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				// Blank lines and lines starting with # are skipped, so the file can hold
				// comments.
				if (line.length() == 0 || line.startsWith("#")) {
					continue;
				}
				try {
					// Each named class needs a public no-argument constructor and must implement
					// IApplicationListener. A failing line is logged, and the rest of the file
					// still loads.
					listeners.add((IApplicationListener) Class.forName(line).newInstance());
					Log.i("U8SDK", "application listener " + line);
				} catch (ClassNotFoundException e) {
					Log.w("U8SDK", "application listener skipped, class not in the program: " + line);
				} catch (Exception e) {
					Log.e("U8SDK", "application listener " + line + " failed to start: " + e);
				}
			}
			reader.close();
		} catch (Exception e) {
			Log.e("U8SDK", "cannot read " + LISTENER_CONFIG + ": " + e);
		}
	}
}
