/*
 * Handles push broadcasts by their action. Registration and message broadcasts copy ids and text
 * into static fields of UJPushSDK. A notification-opened broadcast hands its message id to the
 * registered listener and then launches an activity with the broadcast's extras, choosing the
 * target from the process state that isRunBackground and isRunForeground read from
 * ActivityManager. Every step runs inside one try block, so a missing bundle, class or activity
 * ends handling with a printed stack trace.
 */
package com.u8.sdk;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushIntentReceiver extends BroadcastReceiver {
	private static final String TAG = "S6";

	/*
	 * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// A broadcast without extras gives a null bundle; the first bundle read then throws and
		// lands in the outer catch.
		try {
			Bundle bundle = intent.getExtras();
			if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
				String cid = bundle.getString("cn.jpush.android.REGISTRATION_ID");
				UJPushSDK.clientID = cid;
			} else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
				UJPushSDK.taskID = bundle.getString("cn.jpush.android.MSG_ID");
				UJPushSDK.getuiMsg = bundle.getString("cn.jpush.android.MESSAGE");
			} else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
				// A notification arrival overwrites getuiMsg with the big-text extra, replacing
				// any custom-message text stored earlier.
				UJPushSDK.getuiMsg = bundle.getString("cn.jpush.android.BIG_TEXT");
			} else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
				UJPushSDK.taskID = bundle.getString("cn.jpush.android.MSG_ID");
				if (UJPushSDK.getInstance().getJPushListener() != null) {
					UJPushSDK.getInstance().getJPushListener().onReceiveTaskId(UJPushSDK.taskID);

					// The id is cleared only after a listener has taken it; with no listener it
					// stays in UJPushSDK.taskID.
					UJPushSDK.taskID = "";
				}

				// When both checks are false, either no process matched or its importance is
				// neither exactly foreground nor background, for example visible or service. That
				// case tries SplashActivity, then WelcomeActivity, then TO_ACTIVITTY, moving to
				// each fallback when the previous Class.forName or startActivity throws.
				if (!isRunBackground(context) && !isRunForeground(context)) {
					Class clz;
					try {
						clz = Class.forName("com.u8.sdk.SplashActivity");
						Intent i = new Intent(context, clz);
						i.putExtras(bundle);
						// NEW_TASK is required because the context belongs to a receiver, not an
						// activity. SINGLE_TOP with CLEAR_TOP reuses an instance already on the
						// stack instead of adding a new one.
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						context.startActivity(i);
					} catch (Exception e) {
						try {
							clz = Class.forName("com.u8.sdk.WelcomeActivity");
							Intent i = new Intent(context, clz);
							i.putExtras(bundle);
							i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
							context.startActivity(i);
						} catch (Exception e1) {
							// An exception thrown here escapes both inner catches and is handled
							// by the outer one.
							clz = Class.forName(UJPushSDK.TO_ACTIVITTY);
							Intent i = new Intent(context, clz);
							i.putExtras(bundle);
							i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
							context.startActivity(i);
						}
					}
				} else {
					// When the app is in the foreground or background, the target is always
					// TO_ACTIVITTY, with no fallback.
					Class clz = Class.forName(UJPushSDK.TO_ACTIVITTY);
					Intent i = new Intent(context, clz);
					i.putExtras(bundle);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(i);
				}
			} else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {

			} else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
				// A missing extra is read as false.
				boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
				Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
			} else {
				Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/** 程序运行在后台. */
	public static boolean isRunBackground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses =
				am.getRunningAppProcesses();
		if (appProcesses == null) {
			return false;
		}

		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(context.getPackageName())) {
				if (appProcess.importance
						== ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
					return true;
				} else {
					return false;
				}
			}
		}
		return false;
	}

	/** 程序运行在前台. */
	public boolean isRunForeground(Context context) {
		ActivityManager am = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = context.getApplicationContext().getPackageName();
		// 获取运行中的进程
		List<ActivityManager.RunningAppProcessInfo> appProcesses =
				am.getRunningAppProcesses();
		if (appProcesses != null) {
			for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
				if (appProcess.processName.equals(packageName)
						&& appProcess.importance
							== ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					return true;
				}
			}

		}
		return false;
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else if (key.equals("cn.jpush.android.EXTRA")) {
				if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
					Log.i(TAG, "This message has no Extra data");
					continue;
				}

				try {
					JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
					Iterator<String> it = json.keys();

					while (it.hasNext()) {
						String myKey = it.next();
						sb.append("\nkey:" + key + ", value: [" + myKey
								+ " - " + json.optString(myKey) + "]");
					}
				} catch (JSONException e) {
					Log.e(TAG, "Get message extra JSON error!");
				}

			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.get(key));
			}
		}
		return sb.toString();
	}
}
