/*
 * Keeps push state in static fields and fills it from the notification that launched the activity.
 * initSDK stores the target activity name and registers a lifecycle callback with U8SDK. That
 * callback's onCreate builds the platform interface, parses the launching intent's notification
 * JSON into taskID and getuiMsg, and reports the open; onStart, onStop and onActivityResult
 * forward to that interface. getPayLoad and getTaskId read those fields, which start empty, while
 * getClientId falls back to the JPush registration ID.
 */
package com.u8.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPluginPlatformInterface;
import cn.jpush.android.api.JPushInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class UJPushSDK{

	private static UJPushSDK instance;
	public static	String clientID = "";
	public static	String getuiMsg = "";
	public static	String taskID  = "";
	public static String TO_ACTIVITTY = "com.tencent.tmgp.cosmobile.COSActivity";

	private IJPushListener mListener;

	private UJPushSDK(){
	}

	public static UJPushSDK getInstance(){
		if(instance == null){
			instance = new UJPushSDK();
		}
		return instance;
	}

	private JPluginPlatformInterface pHuaweiPushInterface;


	/** 通知消息JSON主体字段中一个对象内，用以判断是那个厂商的字符串数据 */
	private static final String KEY_WHICH_PUSH_SDK = "rom_type";

	/** 通知消息JSON主体字段中一个对象内，和上面的字段同属一个对象内的，通知的标题字符串数据 */
	private static final String KEY_TITLE = "n_title";
	/** 通知消息JSON主体字段中一个对象内，和上面字段同属一个对象内的，通知内容的字符串数据*/
	private static final String KEY_CONTENT = "n_content";
	/** 通知消息JSON主体字段中一个对象内，和上面字段同属一个对象内的，需要通过其他渠道推送厂商所需要的其他字段信息*/
	private static final String KEY_EXTRAS = "n_extras";
	/** 通知消息JSON主体字段中，和WhichPushSDK同属一个对象内的，获取到消息的id内容*/
	private static final String KEY_MSGID = "msg_id";

	public void initSDK(SDKParams sdkParams){

		// Replaces the built-in default, so the default name holds only until initSDK runs.
		TO_ACTIVITTY = sdkParams.getString("TO_ACTIVITY");

		U8SDK.getInstance().setActivityCallback(new IActivityCallback(){
			@Override
			public void onCreate() {
				pHuaweiPushInterface = new JPluginPlatformInterface(U8SDK.getInstance().getApplication());
				// A data URI on the launching intent takes precedence; the JMessageExtra extra is
				// read only when the URI is absent or empty.
				String data = null;
				if (U8SDK.getInstance().getContext().getIntent().getData() != null) {
					data = U8SDK.getInstance().getContext().getIntent().getData().toString();
				}
				if (TextUtils.isEmpty(data) && U8SDK.getInstance().getContext().getIntent().getExtras() != null) {
					data = U8SDK.getInstance().getContext().getIntent().getExtras().getString("JMessageExtra");
				}

				if (!TextUtils.isEmpty(data)) {
					try {
						// Only this constructor can throw; the opt getters return an empty string
						// or 0 for missing keys. Example:
						// {"msg_id":"123","rom_type":2,"n_content":"hi"} sets taskID to 123 and
						// getuiMsg to hi, and reports the open with platform 2.
						JSONObject jsonObject = new JSONObject(data);
						String msgId = jsonObject.optString(KEY_MSGID);
						taskID = msgId;
						// A missing rom_type gives 0, and larger values are truncated by the byte
						// cast, so 258 becomes 2.
						byte whichPushSDK = (byte)jsonObject.optInt(KEY_WHICH_PUSH_SDK);
						String title = jsonObject.optString(KEY_TITLE);
						String content = jsonObject.optString(KEY_CONTENT);
						getuiMsg = content;
						String extras = jsonObject.optString(KEY_EXTRAS);
						StringBuilder sb = new StringBuilder();
						sb.append("msgId:");
						sb.append(String.valueOf(msgId));
						sb.append("\n");
						sb.append("title:");
						sb.append(String.valueOf(title));
						sb.append("\n");
						sb.append("content:");
						sb.append(String.valueOf(content));
						sb.append("\n");
						sb.append("extras:");
						sb.append(String.valueOf(extras));
						sb.append("\n");
						sb.append("platform:");
						sb.append(getPushSDKName(whichPushSDK));
						JPushInterface.reportNotificationOpened(U8SDK.getInstance().getContext(), msgId, whichPushSDK);
					} catch (JSONException e) {
						// Malformed JSON leaves taskID and getuiMsg unchanged and skips the
						// report.
						Log.e("S6", "parse notification error");
					}
				}
			}

			@Override
			public void onStart() {
				// The interface exists only after onCreate has run, so earlier calls do nothing.
				if(pHuaweiPushInterface != null){
					pHuaweiPushInterface.onStart(U8SDK.getInstance().getContext());
				}
			}

			@Override
			public void onRestart() {

			}

			@Override
			public void onResume() {

			}

			@Override
			public void onPause() {

			}

			@Override
			public void onStop() {
				if(pHuaweiPushInterface != null){
					pHuaweiPushInterface.onStop(U8SDK.getInstance().getContext());
				}
			}

			@Override
			public void onDestroy() {

			}

			@Override
			public void onNewIntent(Intent intent) {

			}

			@Override
			public void onConfigurationChanged(Configuration configuration) {

			}

			@Override
			public void onBackPressed() {

			}

			@Override
			public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {

			}

			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				// Only request code 10001 is passed on to the platform interface.
				if(requestCode == 10001){
					if(pHuaweiPushInterface != null){
						pHuaweiPushInterface.onActivityResult(U8SDK.getInstance().getContext(), requestCode, resultCode, data);
					}
				}
			}
		});
	}

	/** 根据加载的是那个厂商的推送，从而获取到加载的厂商推送的字样*/
	private String getPushSDKName(byte whichPlatform) {
		String name;
		// Codes 5 to 7 and any other unlisted value fall to the default jpush, the same name as 0.
		switch (whichPlatform) {
			case 0:
				name = "jpush";
				break;
			case 1:
				name = "xiaomi";
				break;
			case 2:
				name = "huawei";
				break;
			case 3:
				name = "meizu";
				break;
			case 4:
				name = "oppo";
				break;
			case 8:
				name = "fcm";
				break;
			default:
				name = "jpush";
				break;
		}
		return name;
	}



	public void setJPushListener(IJPushListener mListener){
		this.mListener = mListener;
	}
	public IJPushListener getJPushListener(){
		return this.mListener;
	}



	public String getClientId(){
		String clientId ="";
		// A non-empty cached clientID wins. Otherwise the registration ID is fetched from
		// JPushInterface on every call and is not stored back.
		if(!clientID.equals("")) {
			clientId =  clientID;
		}else{
			Log.d("s6", "getRegistrationID==" + JPushInterface.getRegistrationID(U8SDK.getInstance().getContext()));
			clientId =  JPushInterface.getRegistrationID(U8SDK.getInstance().getContext());
		}
		return clientId;
	}

	public String getPayLoad(){
		return getuiMsg;
	}

	public String getTaskId(){
		return taskID;
	}

}
