/*
 * Bridges the game's user calls to UnionGameSDK and UnionOverseasSDK, with Firebase event logging
 * added on top. The constructor initializes UnionOverseasSDK from the U8 SDK parameters, so the
 * shared SDK is set up before any call here. Each UnionGameSDK callback is turned into a
 * U8SDK.onResult code and payload, often a JSON object with code and msg fields sent under 40001.
 * runSdkApi is the main router: it copies a flat JSON parameter object into both a Bundle and an
 * Intent, then picks a branch by method name. Unmatched names fall back to an extra action whose
 * Intent action is the method name itself.
 */
package com.u8.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.nd.union.UnionCallback;
import com.nd.union.UnionGameSDK;

import java.net.URLDecoder;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class UniOverseasNdsdkUser extends UnionOverseasSDKUser{
    /**
     * Created lazily on the first trackEvent call, and only once FirebaseApp.getInstance succeeds;
     * until then it stays null.
     */
    private  FirebaseAnalytics mFirebaseAnalytics;
	public UniOverseasNdsdkUser(Activity activity) {
		SDKParams sdkParams = U8SDK.getInstance().getSDKParams();
		UnionOverseasSDK.getInstance().initSDK(sdkParams);

	}

	/*贵族*/
	@Override
	public void openVipCenter() {
		// The user-center action starts on the UI thread of the U8 context activity. Callbacks
		// with empty data are ignored whatever their code. Codes 2 and 3 both trigger an account
		// switch with an empty argument, code 4 wraps data in a BIND_PLATFORM_SUCCESS JSON sent
		// under 40001, and any other code sends nothing.
		U8SDK.getInstance().getContext().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent();
				intent.setAction("OPEN_USER_CENTER");
				UnionGameSDK.extraAction(U8SDK.getInstance().getContext(), intent, new UnionCallback<String>() {
					@Override
					public void callback(int responseCode, String data) {
						Log.d("s6","responseCode="+responseCode+"--data="+data);
						try {
							if (!TextUtils.isEmpty(data)) {
								if (responseCode == 2) {
									U8SDK.getInstance().onSwitchAccount("");
								} else if (responseCode == 3) {
									U8SDK.getInstance().onSwitchAccount("");
								}else if (responseCode == 4) {
									// 绑定平台账号成功
									JSONObject json = new JSONObject();
									json.put("code", "BIND_PLATFORM_SUCCESS");
									json.put("msg", data);
									Log.d("s6","bindsuccess==="+json);
									U8SDK.getInstance().onResult(40001, json.toString());
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		});

	}
	/**
	 * 调用客服H5页面
	 *
	 * @param url
	 * @param gameParam
	 */
	@Override
	public void openOverseasCustomerCenter(String url, String gameParam) {
		Log.d("s6","openOverseasCustomerCenter = url="+url+"params="+gameParam);
		Intent intent = new Intent();
		intent.putExtra("url", url);
		intent.putExtra("gameParam",gameParam);
		intent.setAction("OPEN_WEB_TOKEN_DIALOG");
		// The callback ignores both its code and its data, so result 113 with an empty payload is
		// sent whenever the dialog reports back, whatever the outcome.
		UnionGameSDK.extraAction(U8SDK.getInstance().getContext(), intent, new UnionCallback<String>() {
			@Override
			public void callback(int responseCode, String data) {
				U8SDK.getInstance().onResult(113, "");

			}
		});

	}

	@Override
	public void runSdkApi(String method, String jsonParams) {
		// GET_ONETIME_TOKEN skips the parameter copying below and hands the raw JSON string
		// straight to UnionOverseasSDK.
		if (method.equals("GET_ONETIME_TOKEN")){
			UnionOverseasSDK.getInstance().runSdkApi(jsonParams);
			return;
		}
		Bundle params = new Bundle();
		Intent intent = new Intent(method);
		// Each top-level value is stored as a string via getString, so {"lvl":3} gives the extra
		// lvl="3". If parsing fails, nothing is copied, but the method still dispatches with the
		// empty Bundle and Intent.
		if (!jsonParams.isEmpty()){
			try {
				JSONObject jobj = new JSONObject(jsonParams);
				Iterator iterator = jobj.keys();
				while (iterator.hasNext()){
					String keyStr = (String) iterator.next();
					params.putString(keyStr, jobj.getString(keyStr));
					intent.putExtra(keyStr,jobj.getString(keyStr));
				}
			}catch (Exception e){
				e.printStackTrace();
			}

		}
		// This check heads the if/else chain below, so getSDKUserInfo is dispatched only once,
		// through its own extra action.
		if (method.equals("getSDKUserInfo")){
			// 获取用户信息
			Intent MORE_USER_INFO = new Intent();
			MORE_USER_INFO.setAction("ACTION_MORE_USER_INFO");
			UnionGameSDK.extraAction(U8SDK.getInstance().getContext(), MORE_USER_INFO, new UnionCallback<String>() {
				@Override
				public void callback(int responseCode, String data) {
					JSONObject jsonMsg = new JSONObject();
					try {
						jsonMsg.put("code", "getSDKUserInfo");
						jsonMsg.put("msg", data);
						Log.d("s6","getSDKUserInfo==="+jsonMsg);
						U8SDK.getInstance().onResult(40001, jsonMsg.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
		else if (method.equals("trackEvent")){
			// The Firebase instance is looked up only if FirebaseApp.getInstance does not throw;
			// otherwise the exception is printed and the field stays null.
			if (mFirebaseAnalytics == null){
				try {
					if (FirebaseApp.getInstance() != null) {
						mFirebaseAnalytics = FirebaseAnalytics.getInstance(U8SDK.getInstance().getContext());
					}
				}catch (Exception e){
					e.printStackTrace();
				}
			}
			// Event name and parameters come from the type and content keys copied above, and
			// content is itself a JSON string. For example, type=level_up with content {"lvl":3}
			// logs event level_up with the bundle entry lvl="3".
			String mEventName = params.getString("type");
			String mEventParam = params.getString("content");
			Log.d("s6","trackEvent eventType"+mEventName);
			Bundle bundle = new Bundle();
			if (!TextUtils.isEmpty(mEventParam)){
				try {
					JSONObject jobj = new JSONObject(mEventParam);
					Iterator iterator = jobj.keys();
					while (iterator.hasNext()){
						String keyStr = (String) iterator.next();
						bundle.putString(keyStr, jobj.getString(keyStr));
						Log.d("s6","firebase trackEvent params key="+ keyStr+"  content="+jobj.getString(keyStr) );
					}
				}catch (Exception e){
					e.printStackTrace();
				}

			}
			// logEvent runs only while FirebaseApp.getInstance returns an app, and any exception
			// thrown here is caught and printed, so logging never fails the caller.
			try {
				if (FirebaseApp.getInstance() != null) {
					mFirebaseAnalytics.logEvent(mEventName, bundle);
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		} else if(method.equals("buildDeepLink")){
			// 补充应用信息后创建Deep Link
			params.putString("appId", U8SDK.getInstance().getSDKParams().getString("AppID"));
			// appId is added before this block, so if the package lookup throws, appId is still
			// sent but appVersion, packageName and platformId are not. appVersion is the integer
			// versionCode turned into a string.
			try {
				params.putString("appVersion", U8SDK.getInstance().getApplication().getPackageManager().getPackageInfo(U8SDK.getInstance().getApplication().getPackageName(), 0).versionCode + "");
				params.putString("packageName", U8SDK.getInstance().getApplication().getPackageName());
				params.putString("platformId", UnionOverseasSDK.platformId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			UnionGameSDK.sendMessage(U8SDK.getInstance().getContext(), "buildDeepLink", params, new UnionCallback<String>() {
				@Override
				public void callback(int responseCode, String msg) {
					// Result 114 carries the message only when responseCode is 0; every other code
					// yields 114 with an empty string.
					if (responseCode == 0) {
						U8SDK.getInstance().onResult(114, msg);
					}else{
						U8SDK.getInstance().onResult(114, "");
					}
				}
			});
		} else if(method.equals("getDeepLink")){
			UnionGameSDK.sendMessage(U8SDK.getInstance().getContext(), "getDeepLink", null, new UnionCallback<String>() {
				@Override
				public void callback(int responseCode, String msg) {
					Log.d("s6","getDeepLink==="+msg);
					try {
						if (!msg.isEmpty()){
							String[] result = msg.split("[?]");
							Log.d("s6","getDeepLink===result[1]="+ URLDecoder.decode(result[1], "UTF-8"));
							U8SDK.getInstance().onResult(115, URLDecoder.decode(result[1], "UTF-8"));
						}
					}catch (Exception e){
						e.printStackTrace();
					}
				}
			});
		}else {
			// Unmatched methods first report their name under 10000. They then run as an extra
			// action using the Intent built above, whose action is the method name and whose
			// extras are the copied parameters.
			Log.d("s6","method==="+method);
			U8SDK.getInstance().onResult(10000, "method= "+method );
			UnionGameSDK.extraAction(U8SDK.getInstance().getContext(), intent, new UnionCallback<String>() {
				@Override
				public void callback(int responseCode, String msg) {
					// Only responseCode 0 produces output: a debug 10000 result, then {code:
					// method, msg} under 40001. Other codes are dropped without a result.
					if(responseCode == 0){
						JSONObject jsonMsg = new JSONObject();
						try {
							jsonMsg.put("code", method);
							jsonMsg.put("msg", msg);
							U8SDK.getInstance().onResult(10000, "jsonMsg= "+jsonMsg );
							Log.d("s6","jsonMsg==="+jsonMsg);
							U8SDK.getInstance().onResult(40001, jsonMsg.toString());
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
				}
			});
		}
	}
}
