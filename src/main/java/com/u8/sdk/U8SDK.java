/*
 * A central singleton linking the game activity, the plugins and the game's listener. Parameters
 * load twice: first from the Application through onAppAttachBaseContext, then again in init, where
 * keys already present are kept. init then creates every plugin facade in a fixed order. Plugins
 * register activity callbacks, and the lifecycle methods here fan events out to them in
 * registration order. Results reach the game only through the single IU8SDKListener. The auth
 * request runs on a background thread and posts its answer back to the main thread.
 */
package com.u8.sdk;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.json.JSONObject;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.u8.sdk.log.Log;
import com.u8.sdk.plugin.U8Account;
import com.u8.sdk.plugin.U8AppFlyer;
import com.u8.sdk.plugin.U8Cs;
import com.u8.sdk.plugin.U8Decompress7z;
import com.u8.sdk.plugin.U8Gdt;
import com.u8.sdk.plugin.U8NDOverseasShare;
import com.u8.sdk.plugin.U8Huya;
import com.u8.sdk.plugin.U8GetuiR2;
import com.u8.sdk.plugin.U8JPush;
import com.u8.sdk.plugin.U8Obb;
import com.u8.sdk.plugin.U8Pay;
import com.u8.sdk.plugin.U8Permission;
import com.u8.sdk.plugin.U8QGSK;
import com.u8.sdk.plugin.U8QGame;
import com.u8.sdk.plugin.U8Qrcode;
import com.u8.sdk.plugin.U8Share;
import com.u8.sdk.plugin.U8Toutiao;
import com.u8.sdk.plugin.U8Umeng;
import com.u8.sdk.plugin.U8User;
import com.u8.sdk.plugin.U8XfVoice;
import com.u8.sdk.verify.UToken;

/**
 * Core of the U8 layer: holds the game activity and the SDK parameters, builds the plugins,
 * hands the activity's life cycle on to the plugins and their results on to the game's listener.
 * The parameters are read from the program's assets/developer_config.properties.
 */
public class U8SDK {

	private static final String DEVELOPER_CONFIG = "developer_config.properties";

	private static U8SDK instance;

	/**
	 * The activity passed to init, which is null before init. getContext and anything relying on
	 * it return null until then.
	 */
	private Activity context;
	private Application application;
	/**
	 * Bound to the main looper at construction, so runnables posted from any thread run on the UI
	 * thread.
	 */
	private Handler mainThreadHandler;
	private SDKParams developInfo = new SDKParams();
	/**
	 * Only one listener is kept, so each setSDKListener call replaces the last. Every forwarder
	 * drops results while the listener is null.
	 */
	private IU8SDKListener listener;
	/**
	 * Callbacks run in the order they were registered, and setActivityCallback never adds the same
	 * object twice.
	 */
	private List<IActivityCallback> activityCallbacks = new ArrayList<IActivityCallback>();
	private IReuqestPermissionCallback permissionCallback;

	/**
	 * Empty until init reads U8_AUTH_URL or setAuthUrl sets it. A URL set by setAuthUrl before
	 * init is kept.
	 */
	private String authURL = "";
	private String asParams = "";
	/**
	 * Replaced only by a successful auth, so a failed auth leaves the previous token and user ID
	 * in place.
	 */
	private UToken tokenData;

	private U8SDK() {
		mainThreadHandler = new Handler(Looper.getMainLooper());
	}

	public static U8SDK getInstance() {
		if (instance == null) {
			instance = new U8SDK();
		}
		return instance;
	}

	/**
	 * Reads the parameters (keeping any the game put before), then builds every plugin.
	 */
	public void init(Activity activity) {
		this.context = activity;
		loadParams(activity);
		// The URL is taken from the parameters only when setAuthUrl has not already supplied one.
		if (authURL.equals("")) {
			authURL = developInfo.getString("U8_AUTH_URL");
		}
		Log.i("U8SDK", "init: channel " + getCurrChannel() + ", app " + getAppID());
		// Each facade obtains its plugin here. Plugin constructors can register activity
		// callbacks, as U8ObbSDK does, so lifecycle events forwarded before init reach fewer
		// callbacks.
		U8User.getInstance().init();
		U8Decompress7z.getInstance().init();
		U8Pay.getInstance().init();
		U8Share.getInstance().init();
		U8NDOverseasShare.getInstance().init();
		U8AppFlyer.getInstance().init();
		U8Umeng.getInstance().init();
		U8Reyun.getInstance().init();
		U8Gdt.getInstance().init();
		U8Toutiao.getInstance().init();
		U8JPush.getInstance().init();
		U8GetuiR2.getInstance().init();
		U8Permission.getInstance().init();
		U8Obb.getInstance().init();
		U8Qrcode.getInstance().init();
		U8Account.getInstance().init();
		U8QGame.getInstance().init();
		U8Huya.getInstance().init();
		U8QGSK.getInstance().init();
		U8XfVoice.getInstance().init();
		U8Cs.getInstance().init();
		Log.i("U8SDK", "init done");
	}

	private void loadParams(Context ctx) {
		try {
			Properties props = new Properties();
			InputStream in = ctx.getAssets().open(DEVELOPER_CONFIG);
			props.load(in);
			in.close();
			for (String key : props.stringPropertyNames()) {
				// Keys already present win, so values loaded at attach time or put by the game are
				// not overwritten. For example, if the parameters already hold U8_Channel=5 and
				// the file says 7, the value stays 5.
				if (!developInfo.contains(key)) {
					developInfo.put(key, props.getProperty(key));
				}
			}
		} catch (Exception e) {
			// A missing or unreadable file leaves the current parameters untouched, and the caller
			// carries on with them.
			Log.e("U8SDK", "cannot read " + DEVELOPER_CONFIG + ": " + e);
		}
	}

	/**
	 * The program's Application hands itself on before any activity exists, so that the
	 * application listeners find it and the parameters.
	 */
	public void onAppAttachBaseContext(Application app, Context base) {
		this.application = app;
		loadParams(base);
	}

	public Activity getContext() {
		return context;
	}

	public Application getApplication() {
		// Prefers the application recorded at attach time and falls back to the activity's
		// application. It gives null if neither exists yet.
		if (application != null) {
			return application;
		}
		return context == null ? null : context.getApplication();
	}

	public SDKParams getSDKParams() {
		return developInfo;
	}

	public int getAppID() {
		String id = developInfo.getString("U8_APPID");
		// An empty U8_APPID gives 0, and "1024" gives 1024. A non-numeric value throws
		// NumberFormatException.
		return id.equals("") ? 0 : Integer.parseInt(id);
	}

	public int getCurrChannel() {
		String channel = developInfo.getString("U8_Channel");
		return channel.equals("") ? 0 : Integer.parseInt(channel);
	}

	public String getTDChannelID() {
		return developInfo.getString("TDChannel");
	}

	public String getSDKVersionCode() {
		return developInfo.getString("U8_SDK_VERSION_CODE");
	}

	public String getAuthURL() {
		return authURL;
	}

	/**
	 * The auth server's URL and the extra JSON that goes with each auth request ("" for none).
	 */
	public void setAuthUrl(String url, String params) {
		this.authURL = url;
		// asParams starts as "" and a null argument is stored as "", so getAsParams never returns
		// null.
		this.asParams = params == null ? "" : params;
	}

	public String getAsParams() {
		return asParams;
	}

	public String getUserID() {
		return tokenData == null ? "" : tokenData.getUserID();
	}

	public String getSDKNickName() {
		// The nickname is the token's extension, which auth fills from the answer's
		// data.extension.
		return tokenData == null ? "" : tokenData.getExtension();
	}

	public void setUnionUUID(String uuid) {
	}

	public void setUsePermission(boolean usePermission) {
	}

	public void setIsSimulator(boolean isSimulator) {
	}

	public void setOpenGuest(boolean openGuest) {
	}

	public void setSDKListener(IU8SDKListener listener) {
		this.listener = listener;
	}

	public void setActivityCallback(IActivityCallback callback) {
		// contains compares with equals, so registering the same callback twice has no effect.
		if (!activityCallbacks.contains(callback)) {
			activityCallbacks.add(callback);
		}
	}

	public void setPermissionCallback(IReuqestPermissionCallback callback) {
		this.permissionCallback = callback;
	}

	public void runOnMainThread(Runnable runnable) {
		// On the main thread the runnable runs inline, before this method returns. From any other
		// thread it is queued on the main looper.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			mainThreadHandler.post(runnable);
		}
	}

	public void onResult(int code, String msg) {
		Log.d("U8SDK", "onResult " + code + " " + msg);
		if (listener != null) {
			listener.onResult(code, msg);
		}
	}

	public void onLoginResult(String result) {
		if (listener != null) {
			listener.onLoginResult(result);
		}
	}

	public void onSwitchAccount() {
		if (listener != null) {
			listener.onSwitchAccount();
		}
	}

	public void onSwitchAccount(String result) {
		if (listener != null) {
			listener.onSwitchAccount(result);
		}
	}

	public void onGetUserProfile(String profile) {
		if (listener != null) {
			listener.onGetUserProfile(profile);
		}
	}

	/**
	 * Posts the login result to the auth server and hands the token it answers to the listener
	 * on the main thread.
	 */
	public void loginASByAuth(final String loginResult) {
		// Android forbids network access on the main thread, so the request runs on a new
		// background thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final UToken token = auth(loginResult);
				runOnMainThread(new Runnable() {
					@Override
					public void run() {
						// A failed token still reaches the listener. Only a successful one
						// replaces tokenData and so changes getUserID.
						if (token.isSuc()) {
							tokenData = token;
						}
						if (listener != null) {
							listener.onAuthResult(token);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Turns the login JSON into form fields. For example, {"sid":"abc"} becomes sid=abc plus
	 * channelID, posted to authURL. An answer of {"state":1,"data":{...}} yields a token from
	 * userID, token, refreshToken and extension. Any other state, an unparsable answer or a
	 * network error gives an empty UToken.
	 */
	private UToken auth(String loginResult) {
		try {
			java.util.Map<String, String> params = new java.util.HashMap<String, String>();
			JSONObject login = new JSONObject(loginResult);
			java.util.Iterator<String> keys = login.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				params.put(key, login.optString(key));
			}
			// Put after the login keys, so it overrides any channelID field the login result
			// carried.
			params.put("channelID", String.valueOf(getCurrChannel()));
			String answer = com.u8.sdk.utils.U8HttpUtils.httpPost(authURL, params);
			Log.d("U8SDK", "auth result: " + answer);
			JSONObject json = new JSONObject(answer);
			if (json.optInt("state") != 1) {
				return new UToken();
			}
			JSONObject data = json.getJSONObject("data");
			return new UToken(data.optString("userID"), data.optString("token"),
					data.optString("refreshToken"), data.optString("extension"));
		} catch (Exception e) {
			Log.e("U8SDK", "auth failed: " + e);
			return new UToken();
		}
	}

	/**
	 * Each lifecycle forwarder passes its event to every registered callback in order. The
	 * activity must call each one from its own matching method.
	 */
	public void onCreate(Bundle savedInstanceState) {
		for (IActivityCallback callback : activityCallbacks) {
			callback.onCreate(savedInstanceState);
		}
	}

	public void onStart() {
		for (IActivityCallback callback : activityCallbacks) {
			callback.onStart();
		}
	}

	public void onRestart() {
		for (IActivityCallback callback : activityCallbacks) {
			callback.onRestart();
		}
	}

	public void onResume() {
		for (IActivityCallback callback : activityCallbacks) {
			callback.onResume();
		}
	}

	public void onPause() {
		for (IActivityCallback callback : activityCallbacks) {
			callback.onPause();
		}
	}

	public void onStop() {
		for (IActivityCallback callback : activityCallbacks) {
			callback.onStop();
		}
	}

	public void onDestroy() {
		for (IActivityCallback callback : activityCallbacks) {
			callback.onDestroy();
		}
	}

	public void onNewIntent(Intent intent) {
		for (IActivityCallback callback : activityCallbacks) {
			callback.onNewIntent(intent);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		for (IActivityCallback callback : activityCallbacks) {
			callback.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void onConfigurationChanged(Configuration newConfig) {
		for (IActivityCallback callback : activityCallbacks) {
			callback.onConfigurationChanged(newConfig);
		}
	}

	public void onBackPressed() {
		for (IActivityCallback callback : activityCallbacks) {
			callback.onBackPressed();
		}
	}

	public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
		// The dedicated permission callback hears the result first, then every activity callback
		// does.
		if (permissionCallback != null) {
			permissionCallback.onRequestPermissionResult(requestCode, permissions, grantResults);
		}
		for (IActivityCallback callback : activityCallbacks) {
			callback.onRequestPermissionResult(requestCode, permissions, grantResults);
		}
	}
}
