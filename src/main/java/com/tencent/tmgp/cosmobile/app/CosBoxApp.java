/*
 * Links the game to an external companion app and to its web API. openCosBox and bindCosBox detect
 * the app through PackageManager and open a store page when it is missing. bindCosBox also
 * requires a minimum installed version before it starts the app's bind screen. The network methods
 * serialize PostParam or GetOpenidParam with Gson and POST the request synchronously. On code 0
 * they either return the sid or queue the raw JSON to native code on the GL thread. All methods
 * use the static COSActivity.mActivity, which must already be set.
 */
package com.tencent.tmgp.cosmobile.app;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.google.gson.Gson;
import com.tencent.tmgp.cosmobile.COSActivity;
import com.tencent.tmgp.cosmobile.GL2JNILib;
import com.tencent.tmgp.cosmobile.tools.ConstUtil;
import com.tencent.tmgp.cosmobile.tools.Utils;
import com.tencent.tmgp.cosmobile.widget.UpdateDialogActivity;

import cz.msebera.android.httpclient.client.ClientProtocolException;
import cz.msebera.android.httpclient.client.methods.CloseableHttpResponse;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.impl.client.CloseableHttpClient;
import cz.msebera.android.httpclient.impl.client.HttpClients;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.io.IOException;

import org.json.JSONObject;

public class CosBoxApp {

	public static void openCosBox(String sid, String uid) {
		boolean find = false;
		PackageManager packageManager = COSActivity.mActivity.getPackageManager();
    	PackageInfo packageInfo = null;
		try {
			// The lookup serves only as an installed check: NameNotFoundException means the
			// package is absent.
			packageInfo = packageManager.getPackageInfo("com.nd.cosbox", PackageManager.GET_CONFIGURATIONS);   
			find = true;
		
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			find = false;
		}
		if (!find) {
			Uri uri = Uri.parse("http://android.myapp.com/myapp/detail.htm?apkName=com.nd.cosbox");
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			COSActivity.mActivity.startActivity(it);
		} else {
	    	Intent intent = new Intent();
			// Launches the app's default entry activity.
			intent = packageManager.getLaunchIntentForPackage("com.nd.cosbox");
			COSActivity.mActivity.startActivity(intent);
		}
	}

	public static void bindCosBox() {
		boolean find = false;
		PackageManager packageManager = COSActivity.mActivity.getPackageManager();
    	PackageInfo packageInfo = null;
		try {
			packageInfo = packageManager.getPackageInfo("com.nd.cosbox", PackageManager.GET_CONFIGURATIONS);   
			find = true;
		
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			find = false;
		}
		
		if (!find) {    
			Uri uri = Uri.parse("http://android.myapp.com/myapp/detail.htm?apkName=com.nd.cosbox");
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			COSActivity.mActivity.startActivity(it);
		} else {
			// packageInfo is non-null here because find is true only after getPackageInfo
			// returned.
			String str_verName = packageInfo.versionName;
			if (parseCosBoxVerName(str_verName)) {
				Intent data = new Intent();
				// An explicit component targets the bind screen directly; the result reaches
				// COSActivity with request code 10.
				ComponentName cn = new ComponentName("com.nd.cosbox", "com.nd.cosbox.activity.BindActivity");
				data.setComponent(cn);
				data.setAction("android.intent.action.MAIN");
				COSActivity.mActivity.startActivityForResult(data, 10);
			} else {
				// Posted to the UI thread because a dialog must be started there, and this method
				// may be called from another thread.
				COSActivity.mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// popup dialog
				        UpdateDialogActivity.startActivity("需要更新最新的掌上英魂之刃版本进行绑定", "", 
				        null, UpdateDialogActivity.DialogType.OK, COSActivity.mActivity);					
				        UpdateDialogActivity.setDoClickListener(new UpdateDialogActivity.DoClick() {
							
							@Override
							public void afterDo() {
							}
							
							@Override
							public void afterCancel() {
								UpdateDialogActivity.dismiss(COSActivity.mActivity);
							}
						});								
					}});
			} 
		}
	}
	
	// true if the installed version is at least 1.2.7
	public static boolean parseCosBoxVerName(String str_version) {
		// Expects at least three numeric dot-separated parts. For example, "1.3.0" passes on minor
		// 3 > 2, "2.0.0" passes on major alone, and "1.2.6" fails because 6 < 7.
		String[] verNums = str_version.split("\\.");
		if (Integer.parseInt(verNums[0]) > 1) {
			return true;
		}
		if (Integer.parseInt(verNums[0]) == 1) {
			if (Integer.parseInt(verNums[1]) > 2) {
				return true;
			}
			if (Integer.parseInt(verNums[1]) == 2) {
				if (Integer.parseInt(verNums[2]) >= 7) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Gson turns these public field names into JSON keys, giving {method, params:{sid,uid,type},
	 * system:{from,version,time,sign}}; type stays 0 because nothing sets it.
	 */
	public static class PostParam {

		public static class Params {
			public String sid;
			public String uid;
			public int type;
		}

		public static class System {
			public String from = "gameAndriod";
			public String version = "V2";
			public String time;
			public String sign;

			/**
			 * The timestamp and its signature are fixed at construction, so a request object
			 * should be built just before it is sent.
			 */
			public System() {
				time = Utils.getUnixTime();
				sign = Utils.getSign(time);
			}
		}

		public String method = "0-3";
		public Params params = new Params();
		public System system = new System();

	}

	/**
	 * Same envelope with different method and version values. Params.version is never set, and
	 * Gson omits null fields by default.
	 */
	public static class GetOpenidParam {

		public static class Params {
			public String qqopenid;
			public String version;		
			public String source = "4";
		}

		public static class System {
			public String from = "gameAndriod";
			public String version = "V1.2";
			public String time;
			public String sign;

			public System() {
				time = Utils.getUnixTime();
				sign = Utils.getSign(time);
			}
		}

		public String method = "17-1";
		public Params params = new Params();
		public System system = new System();

	}
	
	/**
	 * Blocks on the network call, so it must run off the UI thread. A non-zero code falls back to
	 * the openid lookup, which opens its own client. Any exception ends the call silently, and
	 * native code gets no callback.
	 */
	public static void getCosBoxInfo(String sid, String uid, String qqOpenId) {
		if (qqOpenId.equals("") || uid.equals("")) {
			return;
		}
		final CloseableHttpClient httpclient = HttpClients.createDefault();
		HttpPost httppost = new HttpPost(
				ConstUtil.COSBOX_API_URL);
		PostParam postParam = new PostParam();
		postParam.params.sid = sid;
		postParam.params.uid = uid;
		Gson gson = new Gson();
		String postParamString = gson.toJson(postParam);
		CloseableHttpResponse response2;
		String cosBoxInfo = "";
		try {
			StringEntity se = new StringEntity(postParamString, "utf-8");
			se.setContentEncoding("UTF-8");
			se.setContentType("application/json");
			httppost.setEntity(se);

			response2 = httpclient.execute(httppost);
			String reqStr = EntityUtils.toString(response2.getEntity());
			cosBoxInfo = reqStr;
			JSONObject response = null;
			response = new JSONObject(reqStr);
			int code = response.getInt("code");

			if (code == 0) {
				final String resData = cosBoxInfo;
				// Native callbacks must run on the GL thread, so the raw JSON is queued there
				// instead of being delivered from this thread.
				COSActivity.mActivity.getGLView().queueEvent(new Runnable() {

					@Override
					public void run() {
						 try {
							// Throwable is caught as well, so a missing native library cannot
							// crash the GL thread.
							GL2JNILib.onResCosBoxInfo(resData);
						} catch (UnsatisfiedLinkError e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}});
			} else {
				// param invalid, get info by openid
				getInfoByOpenId(qqOpenId);
			}
			response2.close();

		} catch (ClientProtocolException e) {
			return;
		} catch (Exception e) {
			return;
		} finally {
			try {
				// Always runs, so the client is closed on success, fallback and exception alike.
				httpclient.close();
			} catch (IOException e2) {
				e2.printStackTrace();
			}
		}
		
	}
	
	/**
	 * Returns data.sid on code 0. It returns "" for empty input, a non-zero code, a missing field
	 * or any exception. The response is closed right after its body is read.
	 */
	public static String getSidByOpenId(String qqopenid) {
		if (qqopenid.equals("")) {
			return "";
		}
		final CloseableHttpClient httpclient = HttpClients.createDefault();
		HttpPost httppost = new HttpPost(
				ConstUtil.COSBOX_API_URL);
		GetOpenidParam openidParam = new GetOpenidParam();
		openidParam.params.qqopenid = qqopenid;
		Gson gson = new Gson();
		String openidParamString = gson.toJson(openidParam);
		String sidString = "";
		CloseableHttpResponse response2;
		try {
			StringEntity se = new StringEntity(openidParamString, "utf-8");
			se.setContentEncoding("UTF-8");
			se.setContentType("application/json");
			httppost.setEntity(se);

			response2 = httpclient.execute(httppost);
			String reqStr = EntityUtils.toString(response2.getEntity());
			response2.close();
			JSONObject response = null;
			response = new JSONObject(reqStr);
			int code = response.getInt("code");
			if (code == 0) {
				JSONObject data = response.getJSONObject("data");
				sidString = data.getString("sid");
				return sidString;
			} else {
				return "";
			}
			

		} catch (ClientProtocolException e) {
			return "";
		} catch (Exception e) {
			return "";
		} finally {
			try {
				httpclient.close();
			} catch (IOException e2) {
				e2.printStackTrace();
			}
		}
	}

	/**
	 * Sends the same request as getSidByOpenId, but on code 0 it passes the whole JSON to native
	 * code. Any other outcome produces no callback.
	 */
	public static void getInfoByOpenId(String qqopenid) {
		if (qqopenid.equals("")) {
			return;
		}
		final CloseableHttpClient httpclient = HttpClients.createDefault();
		HttpPost httppost = new HttpPost(
				ConstUtil.COSBOX_API_URL);
		GetOpenidParam openidParam = new GetOpenidParam();
		openidParam.params.qqopenid = qqopenid;
		Gson gson = new Gson();
		String openidParamString = gson.toJson(openidParam);
		CloseableHttpResponse response2;
		try {
			StringEntity se = new StringEntity(openidParamString, "utf-8");
			se.setContentEncoding("UTF-8");
			se.setContentType("application/json");
			httppost.setEntity(se);

			response2 = httpclient.execute(httppost);
			String reqStr = EntityUtils.toString(response2.getEntity());
			JSONObject response = null;
			response = new JSONObject(reqStr);
			int code = response.getInt("code");
			if (code == 0) {
				final String resData = reqStr;
				COSActivity.mActivity.getGLView().queueEvent(new Runnable() {

					@Override
					public void run() {
						try {
							GL2JNILib.onResInfoByOpenId(resData);
						} catch (UnsatisfiedLinkError e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}});
			}
			response2.close();
		} catch (ClientProtocolException e) {
			return;
		} catch (Exception e) {
			return;
		} finally {
			try {
				httpclient.close();
			} catch (IOException e2) {
				e2.printStackTrace();
			}
		}
	}

}
