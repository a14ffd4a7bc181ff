/*
 * Bridges game calls into the U8 SDK plugins for login, logout, payment, sharing, role reporting
 * and account binding. Most entry points wrap their SDK call in U8SDK.runOnMainThread, so callers
 * on any thread get the work run on the main thread. Each login path first stores a fresh union
 * UUID. Successful logins and enter-game reports fan out to the Umeng, Reyun and Gdt plugins and
 * to doAfterLoginByGSDK. Payment and role data also feed analytics plugins and the shared
 * ConstUtil PAY_* fields. The bind flow posts nd_openid and nd_token to a URL derived from the
 * auth URL and passes the parsed result code to native code through GL2JNILib.
 */
package com.tencent.tmgp.cosmobile.msdk;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.tmgp.cosmobile.COSActivity;
import com.tencent.tmgp.cosmobile.GL2JNILib;
import com.tencent.tmgp.cosmobile.app.VersionConst;
import com.tencent.tmgp.cosmobile.tools.AnalyticsEventUtil;
import com.tencent.tmgp.cosmobile.tools.ConstUtil;
import com.tencent.tmgp.cosmobile.tools.ImageUtil;
import com.tencent.tmgp.cosmobile.tools.Utils;
import com.u8.sdk.IGsdkCallback;
import com.u8.sdk.PayParams;
import com.u8.sdk.ShareParams;
import com.u8.sdk.U8Reyun;
import com.u8.sdk.U8SDK;
import com.u8.sdk.UserExtraData;
import com.u8.sdk.log.Log;
import com.u8.sdk.plugin.U8Account;
import com.u8.sdk.plugin.U8AppFlyer;
import com.u8.sdk.plugin.U8Gdt;
import com.u8.sdk.plugin.U8Gsdk;
import com.u8.sdk.plugin.U8NDOverseasShare;
import com.u8.sdk.plugin.U8Pay;
import com.u8.sdk.plugin.U8QGame;
import com.u8.sdk.plugin.U8Share;
import com.u8.sdk.plugin.U8Toutiao;
import com.u8.sdk.plugin.U8Umeng;
import com.u8.sdk.plugin.U8User;
import com.u8.sdk.utils.EncryptUtils;
import com.u8.sdk.utils.U8HttpUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MsdkFunc {

	/**
	 * Read by bindNDAccount, as Uin and SessionId, and by getNewNdInfo, as id and token. Both
	 * start as empty strings.
	 */
	public static String nd_openid = "";
	public static String nd_token = "";

	//登录QQ-----------------------------------------------------
	public static void callQQLoginRecord(){

		// The UUID is generated and stored on the calling thread before the main-thread task is
		// queued, so it is already set when login(1) runs.
		String logID = Utils.getUUID();
		U8SDK.getInstance().setUnionUUID(logID);
		U8SDK.getInstance().runOnMainThread(new Runnable()
		{
			@Override
			public void run()
			{
				Log.d("S6", "callQQLoginRecord");
				Utils.postEvent("Login_QQ", "");
				AnalyticsEventUtil.onAuthBeginEvent(U8SDK.getInstance().getContext(), "qq"); //上报调起开始
				U8User.getInstance().login(1);
			}
		});
	}

	//登录微信-----------------------------------------------------
	public static void callWXLoginRecord(){
		// Same sequence as the QQ path, but the event name, the analytics tag "wx" and the login
		// argument 2 differ.
		String logID = Utils.getUUID();
		U8SDK.getInstance().setUnionUUID(logID);
		U8SDK.getInstance().runOnMainThread(new Runnable()
		{
			@Override
			public void run()
			{
				Log.d("S6", "callWXLoginRecord");
				Utils.postEvent("Login_WX", "");
				AnalyticsEventUtil.onAuthBeginEvent(U8SDK.getInstance().getContext(), "wx"); //上报调起开始

				U8User.getInstance().login(2);
			}
		});
	}

	//登录U8-----------------------------------------------------
	public static void callU8LoginRecord(){
		// Uses the no-argument login and reports the TD channel ID as the auth source instead of a
		// fixed tag.
		String logID = Utils.getUUID();
		U8SDK.getInstance().setUnionUUID(logID);
		U8SDK.getInstance().runOnMainThread(new Runnable()
		{
			@Override
			public void run()
			{
				Log.d("S6", "callU8LoginRecord");
				Utils.postEvent("Login_U8", "");
				AnalyticsEventUtil.onAuthBeginEvent(U8SDK.getInstance().getContext(), U8SDK.getInstance().getTDChannelID()); //上报调起开始

				U8User.getInstance().login();
			}
		});
	}

	//登录R2-----------------------------------------------------
	public static void callR2LoginRecord(int levm){
		// Unlike the other login entry points, this one posts no analytics events and passes the
		// caller's levm straight to login.
		String logID = Utils.getUUID();
		U8SDK.getInstance().setUnionUUID(logID);
		U8SDK.getInstance().runOnMainThread(new Runnable()
		{
			@Override
			public void run()
			{
				Log.d("S6", "callR2LoginRecord");
				U8User.getInstance().login(levm);
			}
		});
	}

	//第三方登出-----------------------------------------------------
	public static void thirdPartyLogout()
	{
		// doAfterLogOut on U8QGame runs before the U8User logout within the same main-thread task.
		U8SDK.getInstance().runOnMainThread(new Runnable()
		{
			@Override
			public void run()
			{
				U8QGame.getInstance().doAfterLogOut();
				U8User.getInstance().logout();
			}
		});
	}

	public static void getUserProfile(){
		U8SDK.getInstance().runOnMainThread(new Runnable()
		{
			@Override
			public void run()
			{
				U8User.getInstance().getUserProfile();
			}
		});
	}

	public static void getOppoUser(){
		U8SDK.getInstance().runOnMainThread(new Runnable()
		{
			@Override
			public void run()
			{
				U8User.getInstance().getAdvParams();
			}
		});
	}

	public static void loginASByAuth(final String resp){
		U8SDK.getInstance().runOnMainThread(new Runnable()
		{
			@Override
			public void run()
			{
				U8SDK.getInstance().loginASByAuth(resp);
			}
		});
	}

	public static void loginNewND(){
		// Sets a new union UUID like the other login paths, then calls login(0) with no analytics
		// event.
		String logID = Utils.getUUID();
		U8SDK.getInstance().setUnionUUID(logID);
		U8SDK.getInstance().runOnMainThread(new Runnable()
		{
			@Override
			public void run()
			{
				android.util.Log.d("s6", "loginNewND=====");
				U8User.getInstance().login(0);
			}
		});
	}

	//登录参数-----------------------------------------------------
	public static void setThirdPartyParam(final String openId, final String payToken, final String pf, final String pfKey, final String session)
	{
		// The session value is logged on the caller's thread, and all SDK work happens on the main
		// thread. The same session string is used as the account ID for Umeng, GSDK and Reyun.
		Log.d("S6", "fastLogin: " + session);
		U8SDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				U8User.getInstance().fastLoginByParam(openId, payToken, pf, pfKey, session);
				U8Umeng.getInstance().login(session);
				doAfterLoginByGSDK(session);
				U8Reyun.getInstance().setLoginSuccessBusiness(session);
				// The true flag and the TD channel ID are passed unchanged, matching the
				// enter-game branch of submitExtraData.
				U8Gdt.getInstance().onLogin(U8SDK.getInstance().getTDChannelID(), true);
			}
		});

	}

	public static void doPay(int payType, String orderId, int productId, String productDesc, String countryCode, String currencyCode, int price,
			int buyNum, int coinNum, String roleId, String roleName, int roleLevel, String extension, int serverId)
	{
		// Builds the PayParams on the calling thread and updates the ConstUtil PAY_* fields and
		// analytics synchronously. Only U8Pay.pay is posted to the main thread.
		final PayParams payParams = new PayParams();
		payParams.setProductId(String.valueOf(productId));
		payParams.setProductName(productDesc);
		payParams.setProductDesc(productDesc);
		payParams.setPrice(price);
		payParams.setRatio(1);
		payParams.setBuyNum(buyNum);
		payParams.setCoinNum(coinNum);
		payParams.setPayType(payType);
		// The country and currency codes are used only when payType is 2, which is the value
		// codaPay passes.
		if(payType == 2) {
			payParams.setCountryCode(countryCode);
			payParams.setCurrencyCode(currencyCode);
		}

		// Only channel 101 forwards the caller's serverId. Every other channel sends "0".
		if( U8SDK.getInstance().getCurrChannel()==101)
		{
			payParams.setServerId(String.valueOf(serverId));			
		}
		else
		{
			payParams.setServerId("0");
		}
		payParams.setServerName("决战之谷");
		payParams.setRoleId(roleId);
		payParams.setRoleName(roleName);
		payParams.setRoleLevel(roleLevel);
		payParams.setPayNotifyUrl("");  //  使用服务器配置
		payParams.setVip("1");
		payParams.setOrderID(orderId);
		payParams.setExtension(extension);
		//AF上报
		ConstUtil.PAY_MONEY = price/100.0;
		ConstUtil.PAY_COIN = coinNum;
		ConstUtil.PAY_ORDERID = orderId;
		ConstUtil.PAY_ORDERDESC = productDesc;
		ConstUtil.PAY_ROLEID = roleId;

		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", roleId);
		map.put("orderid", orderId);
		map.put("item", productDesc);
		// Integer division truncates here, so a price of 648 is reported as "6", not 6.48.
		map.put("amount", String.valueOf(price/100));
		U8Umeng.getInstance().submitPayment(map);
		// The Toutiao amount also uses integer division, and the channel number is sent as its
		// decimal string.
		U8Toutiao.getInstance().setPurchase("pay",productDesc, String.valueOf(productId),buyNum,U8SDK.getInstance().getCurrChannel()+"","人民币",true,price/100);
		U8SDK.getInstance().runOnMainThread(new Runnable()
		{
			public void run()
			{
				U8Pay.getInstance().pay(payParams);
			}
		});
	}

	public static void doAfterLoginByGSDK(String accId){
		// Index 0 is given the account ID. A new observer is registered on every call, which
		// includes each fast login and each enter-game report.
		U8Gsdk.getInstance().GSDKSetUserName(0,accId);
		U8Gsdk.getInstance().setGSDKObserver(new IGsdkCallback() {
			@Override
			public void onGSDKObserver(String tag, int flag, String desc, int jumpNetwork,
									   int jumpSignal, int jumpRouter, int routerStatus, String routerDesc, int jumpExport, int exportStatus,
									   String exportDesc, int jumpTerminal, int terminalStatus, String terminalDesc, int jumpProxy, int jumpEdge,
									   String signalDesc, int signalStatus, int jumpDirect, int directStatus, String directDesc, int netinfoStatus,
									   String netinfoDesc, int networkStar) {
				try {
					// Copies all of the observer's arguments into one JSON object under snake_case
					// keys and sends its text to native code. Any exception is printed and
					// dropped.
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("netinfo_desc", netinfoDesc);
					jsonObject.put("jump_export", jumpExport);
					jsonObject.put("network_star", networkStar);
					jsonObject.put("jump_terminal", jumpTerminal);
					jsonObject.put("terminal_status", terminalStatus);
					jsonObject.put("export_desc", exportDesc);
					jsonObject.put("jump_direct", jumpDirect);
					jsonObject.put("terminal_desc", terminalDesc);
					jsonObject.put("export_status", exportStatus);
					jsonObject.put("jump_edge", jumpEdge);
					jsonObject.put("signal_desc", signalDesc);
					jsonObject.put("jump_signal", jumpSignal);
					jsonObject.put("tag", tag);
					jsonObject.put("flag", flag);
					jsonObject.put("jump_router", jumpRouter);
					jsonObject.put("direct_status", directStatus);
					jsonObject.put("router_status", routerStatus);
					jsonObject.put("router_desc", routerDesc);
					jsonObject.put("signal_status", signalStatus);
					jsonObject.put("netinfo_status", netinfoStatus);
					jsonObject.put("jump_proxy", jumpProxy);
					jsonObject.put("jump_network", jumpNetwork);
					jsonObject.put("desc", desc);
					jsonObject.put("direct_desc", directDesc);
					GL2JNILib.onGSDKObserver(jsonObject.toString());
					Log.d("gsdk","KartinRet="+jsonObject.toString());
				}catch (Exception ex){
					ex.printStackTrace();
				}

			}

			@Override
			public void OnStartSpeedNotify(int adviceFlag, int flag, String Str) {
				Log.e("gsdk","StartSpeed flag="+adviceFlag+" desc="+flag+"  type="+Str);
			}
		});
	}

	public static void Pay(final String orderId, int productId, String productDesc, int price,
			int buyNum, int coinNum, String roleId, String roleName, int roleLevel, String extension)
	{
		// Differs from doPay in a few ways: the server ID is always "0", no country or currency is
		// set, PAY_PRIDUCTID is recorded, and the Gdt checkout and Reyun payment-start events are
		// reported as well.
		final PayParams payParams = new PayParams();
		payParams.setProductId(String.valueOf(productId));
		payParams.setProductName(productDesc);
		payParams.setProductDesc(productDesc);
		payParams.setPrice(price);
		payParams.setRatio(1);
		payParams.setBuyNum(buyNum);
		payParams.setCoinNum(coinNum);
		payParams.setServerId("0");
		payParams.setServerName("决战之谷");
		payParams.setRoleId(roleId);
		payParams.setRoleName(roleName);
		payParams.setRoleLevel(roleLevel);
		payParams.setPayNotifyUrl("");  //  使用服务器配置
		payParams.setVip("1");
		payParams.setOrderID(orderId);
		payParams.setExtension(extension);

		//AF上报
		ConstUtil.PAY_MONEY = price/100.0;
		ConstUtil.PAY_COIN = coinNum;
		ConstUtil.PAY_ORDERID = orderId;
		ConstUtil.PAY_ORDERDESC = productDesc;
		ConstUtil.PAY_PRIDUCTID = payParams.getProductId();
		ConstUtil.PAY_ROLEID = payParams.getRoleId();

		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", roleId);
		map.put("orderid", orderId);
		map.put("item", productDesc);
		map.put("amount", String.valueOf(price/100));
		U8Umeng.getInstance().submitPayment(map);
		U8Gdt.getInstance().onCheckout("coin", productDesc, payParams.getProductId(),1,false, "", "CNY", true);
		U8Reyun.getInstance().setPaymentStart(orderId, U8SDK.getInstance().getTDChannelID() + "pay", "CNY", price / 100);
		U8Toutiao.getInstance().setPurchase("pay",productDesc, String.valueOf(productId),buyNum,U8SDK.getInstance().getCurrChannel()+"","人民币",true,price/100);

		U8SDK.getInstance().runOnMainThread(new Runnable()
		{
			public void run()
			{
				U8Pay.getInstance().pay(payParams);
			}
		});
	}

	public static void codaPay(String payJson){
		try{
			// Missing keys fall back to optInt's 0 or optString's empty string. A payJson that is
			// not valid JSON throws inside the try, so doPay is never reached and nothing is
			// reported.
			JSONObject jsonObject = new JSONObject(payJson);
			doPay(2,
					jsonObject.optString("orderID"),
					jsonObject.optInt("productId"),
					jsonObject.optString("productDesc"),
					jsonObject.optString("countryCode"),
					jsonObject.optString("currencyCode"),
					jsonObject.optInt("price"),
					jsonObject.optInt("buyNum"),
					jsonObject.optInt("coinNum"),
					jsonObject.optString("roleId"),
					jsonObject.optString("roleName"),
					jsonObject.optInt("roleLevel"),
					jsonObject.optString("extension"),
					jsonObject.optInt("serverId"));
		}catch(Exception ex){

		}

	}

	// 分享功能-----------------------------------------------------
	public static void webViewShare(final int platType,final String title,final String titleUrl, final String content, final String url, final String imgPath, final String imgUrl)
	{
		// The image is processed on the calling thread before any share task is queued. If the
		// file exists and a bitmap loads, the bitmap and the same file go to compressImage, and
		// then the bitmap is recycled.
		File imgFile = new File(imgPath);
		if (imgFile.exists()) {
			Bitmap bitmap = ImageUtil.getBitmapThumb(imgPath, 1024);
			if (bitmap != null) {
				ImageUtil.compressImage(bitmap, imgFile);
				ImageUtil.recyleBitmap(bitmap);
			}
		}
		// Channels 721, 722 and 751 share through U8User. All other channels build a ShareParams
		// and send it to both the U8Share and U8NDOverseasShare plugins.
		if( U8SDK.getInstance().getCurrChannel()==721 || U8SDK.getInstance().getCurrChannel()==722 || U8SDK.getInstance().getCurrChannel()==751 )
		{
			U8SDK.getInstance().runOnMainThread(new Runnable()
			{
				@Override
				public void run()
				{
					U8User.getInstance().share(platType,title,titleUrl, content,url,imgPath);
				}
			});
		}
		else
		{
			U8SDK.getInstance().runOnMainThread(new Runnable()
			{
				public void run()
				{
					// A new ShareParams is built inside the task. Source name and URL are always
					// empty, and the web-view variant also forwards imgUrl.
					ShareParams shareParam = new ShareParams();

					shareParam.setTitle(title);
					shareParam.setTitleUrl(titleUrl);
					shareParam.setSourceName("");
					shareParam.setSourceUrl("");
					shareParam.setContent(content);
					shareParam.setUrl(url);
					shareParam.setImgPath(imgPath);
					shareParam.setImgUrl(imgUrl);
					shareParam.setPlatform(platType);
					U8Share.getInstance().share(shareParam);
					U8NDOverseasShare.getInstance().share(shareParam);
				}
			});
		}
	}
	public static void share(final int platType,final String title,final String titleUrl, final String content,final String url, final String imgPath)
	{
		// Same image handling as webViewShare, but no image URL is taken, and the U8User branch
		// also passes COSActivity.mActivity.
		File imgFile = new File(imgPath);
		if (imgFile.exists()) {
			Bitmap bitmap = ImageUtil.getBitmapThumb(imgPath, 1024);
			if (bitmap != null) {
				ImageUtil.compressImage(bitmap, imgFile);
				ImageUtil.recyleBitmap(bitmap);
			}
		}
		if( U8SDK.getInstance().getCurrChannel()==721 || U8SDK.getInstance().getCurrChannel()==722 || U8SDK.getInstance().getCurrChannel()==751  )
		{
			U8SDK.getInstance().runOnMainThread(new Runnable()
			{
				@Override
				public void run()
				{
					U8User.getInstance().share(COSActivity.mActivity,platType,title,titleUrl, content,url,imgPath);
				}
			});
		}
		else
		{
			U8SDK.getInstance().runOnMainThread(new Runnable()
			{
				public void run()
				{
					ShareParams shareParam = new ShareParams();

					shareParam.setTitle(title);
					shareParam.setTitleUrl(titleUrl);
					shareParam.setSourceName("");
					shareParam.setSourceUrl("");
					shareParam.setContent(content);
					shareParam.setUrl(url);
					shareParam.setImgPath(imgPath);
					shareParam.setPlatform(platType);
					U8Share.getInstance().share(shareParam);
					U8NDOverseasShare.getInstance().share(shareParam);

				}
			});
		}
	}

	//获取渠道号
	public static int getLogicChannel(){
		// Two specific package names map to the fixed channel numbers 999 and 998. Any other
		// package returns the SDK's current channel unchanged.
		if( U8SDK.getInstance().getContext().getPackageName().equals("com.tencent.tmgp.cosmobilenw.qa")){
			return 999;
		}else{
			if( U8SDK.getInstance().getContext().getPackageName().equals("com.tencent.tmgp.cosmobilenw.gn")){
				return 998;
			}else{
				return U8SDK.getInstance().getCurrChannel();
			}
		}
	}

	public static void setAuthUrl(String key,String value )
	{
		U8SDK.getInstance().setAuthUrl(key, value);
	}

	public static void submitExtraData(final String dataJson)
	{
		// The JSON is parsed inside the main-thread task. A parse or put failure is caught and
		// ignored, and no events after the failing point are sent.
		U8SDK.getInstance().runOnMainThread(new Runnable()
		{
			@Override
			public void run()
			{
				try{
					// Missing fields become empty strings or 0 through the opt* getters. As a
					// result, an absent submittype matches neither branch below.
					JSONObject jsonObject = new JSONObject(dataJson);
					String roleName = jsonObject.optString("rolename");
					UserExtraData data = new UserExtraData();
					data.setRoleID(jsonObject.optString("roleid"));
					data.setRoleName(roleName);
					data.setRoleLevel(jsonObject.optString("rolelev"));
					data.setServerID(jsonObject.optInt("serverid"));
					data.setServerName(jsonObject.optString("servername"));
					data.setRoleCreateTime(jsonObject.optLong("createtime"));
					data.setDataType(jsonObject.optInt("submittype"));
					String accountID = jsonObject.optString("accountid");
					// The role ID is sent to AppsFlyer and the data is submitted for every
					// submittype, before the type-specific branches.
					U8AppFlyer.getInstance().setUserId(jsonObject.optString("roleid"));
					U8User.getInstance().submitExtraData(data);

					// 2: 创建角色
					if(jsonObject.optInt("submittype") == 2)
					{
						// Runs when submittype is 2. The role name goes to Umeng, Reyun and Gdt,
						// and the account ID is reported as a registration to Umeng, Gdt and
						// Reyun.
						Map<String, String> map = new HashMap<String, String>();
						map.put("role", jsonObject.optString("rolename"));
						U8Umeng.getInstance().createRole(map);

						Map<String, Object> reyun_map = new HashMap<String, Object>();
						reyun_map.put("role", jsonObject.optString("rolename"));
						U8Reyun.getInstance().setEvent("create_role", reyun_map);

						U8Gdt.getInstance().onCreateRole(jsonObject.optString("rolename"));
						Log.i("s6", "TYPE_CREATE_ROLE accountID=" + accountID + "roleid=" + jsonObject.optString("roleid"));

						U8Umeng.getInstance().regist(accountID);
						U8Gdt.getInstance().onRegister(U8SDK.getInstance().getTDChannelID(), true);
						U8Reyun.getInstance().setRegisterWithAccountID(accountID);
						U8Toutiao.getInstance().setRegister("mobile", true);

					// 3: 进入游戏
					}else if(jsonObject.optInt("submittype") == 3){
						// Runs when submittype is 3. This repeats the fast-login fan-out with the
						// account ID in place of the session, and re-registers the GSDK observer.
						Log.i("s6", "TYPE_ENTER_GAME accountID=" + accountID + "roleid=" + jsonObject.optString("roleid"));
						U8Umeng.getInstance().login(accountID);
						doAfterLoginByGSDK(accountID);
						U8Reyun.getInstance().setLoginSuccessBusiness(accountID);
						U8Gdt.getInstance().onLogin(U8SDK.getInstance().getTDChannelID(), true);

						// The af_login event is passed to the SDK as a JSON string through the
						// generic runSdkApi("trackEvent") entry.
						JSONObject eventData = new JSONObject();
						eventData.put("type", "af_login");
						U8User.getInstance().runSdkApi("trackEvent", eventData.toString());
						U8AppFlyer.getInstance().trackLoginEvent();
						// Attaches resource, role and server details as Bugly user data, so later
						// crash reports carry this entered role.
						CrashReport.putUserData(U8SDK.getInstance().getContext(), "resourceName", VersionConst.resource_name);
						CrashReport.putUserData(U8SDK.getInstance().getContext(), "roleID", data.getRoleID());
						CrashReport.putUserData(U8SDK.getInstance().getContext(), "serverID", String.valueOf(data.getServerID()));
						CrashReport.putUserData(U8SDK.getInstance().getContext(), "roleName", data.getRoleName());

					}
				}catch (Exception ex){

				}

			}
		});
	}

	/**
	 * showFAQs forwards these static values as they stand at call time. serverID starts at 0, and
	 * both strings start empty.
	 */
	private static int serverID;
	private static String roleLevel = "";
	private static String roleName = "";

	public static void setPlayerLevel(int levm){
		U8Umeng.getInstance().setPlayerLevel(levm);
	}

	public static void showFAQs(){
		U8SDK.getInstance().runOnMainThread(new Runnable()
		{
			@Override
			public void run()
			{
				// serverID is converted to text because showFAQs takes it as a string.
				U8Account.getInstance().showFAQs(roleName, roleLevel, String.valueOf(serverID));
			}
		});
	}

	public static void openBindNDAccount(){
		U8SDK.getInstance().runOnMainThread(new Runnable()
		{
			@Override
			public void run()
			{
				Log.d("S6", "openBindNDAccount");
				// Opening the bind screen uses the same login(1) call as callQQLoginRecord.
				U8User.getInstance().login(1);
			}
		});
	}

	public static void bindNDAccount(){
		U8SDK.getInstance().runOnMainThread(new Runnable()
		{
			@Override
			public void run()
			{
				Log.d("S6", "bindNDAccount");
				// The HTTP post runs on a new background thread, because Android does not allow
				// blocking network calls on the main thread.
				new Thread(){
					@Override
					public void run() {
						try{
							// The extension is a JSON object holding the current Uin and
							// SessionId. The same string is sent as a parameter and is also part
							// of the signed text.
							JSONObject jsonObject = new JSONObject();
							jsonObject.put("Uin", nd_openid);
							jsonObject.put("SessionId", nd_token);

							String ndAuthExtension = jsonObject.toString();

							Map<String, String> params = new HashMap<String, String>();
							// The old account and token come from native code and are nested under
							// "data" in customData with action "bind". A failure while building
							// customData leaves a partial object, which is still sent.
							final String oldNdAccount = GL2JNILib.getOldNdAccount();
							final String oldNdToken = GL2JNILib.getOldNdToken();

							params.put("appID", U8SDK.getInstance().getAppID() + "");
							params.put("channelID", U8SDK.getInstance().getCurrChannel()+"");
							params.put("extension", ndAuthExtension);
							params.put("sdkVersionCode", U8SDK.getInstance().getSDKVersionCode());

							JSONObject customDataJson = new JSONObject();
							try{
								customDataJson.put("action", "bind");
								JSONObject innerData = new JSONObject();
								innerData.put("accountId", oldNdAccount);
								innerData.put("token", oldNdToken);
								customDataJson.put("data", innerData);
							}catch (Exception e){
								e.printStackTrace();
							}

							params.put("customData", customDataJson.toString());

							// The signed text joins the fields with no separators and appends the
							// key literal last. The lowercase MD5 hex of that text becomes the
							// sign parameter.
							StringBuilder builder = new StringBuilder();
							builder.append("appID=").append("1")
									.append("channelID=").append(U8SDK.getInstance().getCurrChannel())
									.append("extension=")
									.append(ndAuthExtension)
									.append("YOUR_APP_KEY");

							params.put("sign", EncryptUtils.md5(builder.toString()).toLowerCase());

							Log.d("s6","authUrl="+U8SDK.getInstance().getAuthURL());
							// The bind endpoint is the configured auth URL with "getToken"
							// replaced by "userBind". If that substring is absent, the auth URL is
							// used unchanged.
							String bindUrl = U8SDK.getInstance().getAuthURL().replace("getToken", "userBind");
							Log.d("s6","bindUrl="+bindUrl);
							Log.d("s6","params="+params.keySet());
							String authResJson = U8HttpUtils.httpPost(bindUrl, params);

							// The request text, the raw response and customData are all reported
							// through onResult with code 10000 before the response is parsed.
							U8SDK.getInstance().onResult(10000, "auth request: " + builder.toString());
							U8SDK.getInstance().onResult(10000, "The auth result is: " + authResJson);
							U8SDK.getInstance().onResult(10000, "customData: " + params.get("customData"));

							// The parsed code is sent to native code. If the post or parsing
							// throws earlier, the exception is only printed and
							// onVertifyNDSdkReturn is never called.
							int rest = parseAuthResult(authResJson);

							GL2JNILib.onVertifyNDSdkReturn(rest);

						}catch (Exception e){
							e.printStackTrace();
						}
					}
				}.start();
			}
		});
	}

	/**
	 * Returns a JSON text with id and token taken from the current static fields. It returns an
	 * empty string only if building the JSON throws.
	 */
	public static String getNewNdInfo(){
		try{
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("id", nd_openid);
			jsonObject.put("token", nd_token);
			return jsonObject.toString();
		}catch (Exception e){

		}
		return "";
	}

	private static int parseAuthResult(String result) {
		// -1 is returned when the response is null or empty, is not valid JSON, or has no integer
		// "code". For example, {"code":1} gives 1 and {"msg":"x"} gives -1.
		int rest = -1;
		if (result == null || TextUtils.isEmpty(result))
			return rest;

		try {
			JSONObject json = new JSONObject(result);
			// getInt throws JSONException when the key is absent or not numeric. That exception is
			// caught below, leaving -1.
			rest = json.getInt("code");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return rest;
	}

	public static void hideLoginNDAccount(){
	}

	public static void openVipCenter(){
		U8User.getInstance().openVipCenter();
	}

	public static void openOverseasCustomerCenter(String appId, String appKey){
		Log.d("s6","openOverseasCustomerCenter--url"+appId);
		U8User.getInstance().openOverseasCustomerCenter(appId,appKey);
	}

	public static void bindGuestAccount(){
		U8User.getInstance().bindGuestAccount();
	}

	public static void realNameRegister(){
		U8User.getInstance().realNameRegister();
	}

	public static void loginAs(){
		U8SDK.getInstance().runOnMainThread(new Runnable()
		{
			@Override
			public void run()
			{
				U8User.getInstance().loginAs();
			}
		});
	}

	/**
	 * Performs the same bind request as bindNDAccount but takes the extension as its first
	 * argument. doInBackground runs off the main thread, and onPostExecute delivers the code on
	 * the main thread.
	 */
	static class VertifyTask extends AsyncTask<String, Void, Integer>
	{
		@Override
		protected Integer doInBackground(String... params)
		{
			int rest = -1;
			// At least one argument is required. With none, params[0] throws before the try block
			// and the task fails.
			String ndAuthExtension = params[0];

			try
			{
                Map<String, String> params1 = new HashMap<String, String>();
                final String oldNdAccount = GL2JNILib.getOldNdAccount();
                final String oldNdToken = GL2JNILib.getOldNdToken();

                params1.put("appID", U8SDK.getInstance().getAppID() + "");
                params1.put("channelID", U8SDK.getInstance().getCurrChannel()+"");
                params1.put("extension", ndAuthExtension);
                params1.put("sdkVersionCode", U8SDK.getInstance().getSDKVersionCode());

                JSONObject customDataJson = new JSONObject();
                try{
                    customDataJson.put("action", "bind");
                    JSONObject innerData = new JSONObject();
                    innerData.put("accountId", oldNdAccount);
                    innerData.put("token", oldNdToken);
                    customDataJson.put("data", innerData);
                }catch (Exception e){
                    e.printStackTrace();
                }

                params1.put("customData", customDataJson.toString());

                StringBuilder builder = new StringBuilder();
                builder.append("appID=").append("1")
                        .append("channelID=").append(U8SDK.getInstance().getCurrChannel())
                        .append("extension=")
                        .append(ndAuthExtension)
                        .append("YOUR_APP_KEY");

                params1.put("sign", EncryptUtils.md5(builder.toString()).toLowerCase());

                Log.d("s6","authUrl="+U8SDK.getInstance().getAuthURL());
                String bindUrl = U8SDK.getInstance().getAuthURL().replace("getToken", "userBind");
                Log.d("s6","bindUrl="+bindUrl);
                Log.d("s6","params="+params1.keySet());
                String authResJson = U8HttpUtils.httpPost(bindUrl, params1);

                U8SDK.getInstance().onResult(10000, "auth request: " + builder.toString());
                U8SDK.getInstance().onResult(10000, "The auth result is: " + authResJson);
                U8SDK.getInstance().onResult(10000, "customData: " + params1.get("customData"));
                // Stays -1 if anything in the try block throws, so native code still receives a
                // result in onPostExecute.
                rest = parseAuthResult(authResJson);

			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			return rest;
		}

		@Override
		protected void onPostExecute(Integer result)
		{
			Log.d("s6","onPostExecute="+result);
            // Unlike bindNDAccount, this always reports to native code, and it does so on the main
            // thread, even after a failed request.
            GL2JNILib.onVertifyNDSdkReturn(result);
		}
	}

}
