/*
 * Singleton that wraps Umeng's MobclickAgent and UMGameAgent for game analytics. initSDK is the
 * setup step: it initializes UMGameAgent with U8SDK's context and sets the game scenario type. It
 * also registers an activity callback that forwards pause, resume and destroy to Umeng. Account,
 * level and payment calls go to UMGameAgent. regist, login, pay, submitPayment and createRole also
 * post custom events whose ids begin with two underscores, through onEventPost.
 */
package com.u8.sdk;

import android.content.Context;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.analytics.social.UMPlatformData;

import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

public class UmengSDK {
	
	/**
	 * volatile lets the unlocked first check in getInstance see a fully constructed instance
	 * written by another thread.
	 */
	private static volatile UmengSDK instance;
	
	private UmengSDK(){}
	
	public static UmengSDK getInstance(){
		if(instance == null){
			synchronized (UmengSDK.class) {
				if(instance == null){
					instance = new UmengSDK();
				}
			}
		}
		return instance;
	}

	public void initSDK(SDKParams params) {
		Log.i("s6","umeng init params");
		// init uses U8SDK's current context, and the lifecycle hooks below keep this same context.
		init(U8SDK.getInstance().getContext());
	}

	private void init(final Context context){
		Log.i("s6","umeng init");
		UMGameAgent.init(context);
		MobclickAgent.setScenarioType(context, MobclickAgent.EScenarioType.E_UM_GAME);

		// Each hook calls the adapter's own handler first and then the Umeng call, always with the
		// context captured at init rather than the activity current at that time.
		U8SDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
			@Override
			public void onPause() {
				super.onPause();
				UMGameAgent.onPause(context);
			}

			@Override
			public void onResume() {
				super.onResume();
				UMGameAgent.onResume(context);
			}

			@Override
			public void onDestroy() {
				super.onDestroy();
				MobclickAgent.onKillProcess(context);
			}
		});
	}


	public void setDebugMode(boolean isDugMode) {
		UMGameAgent.setDebugMode(isDugMode);
	}

	public void setLogEnabled(boolean isEnable) {
	}

	public void setEncryptEnabled(boolean isEncryptEnabled) {
		
	}

	//注册事件上报
	public void regist(String userId){
		Log.i("s6","regist = " + userId);
		// Example: regist("42") posts __register with the map {userid=42}.
		Map<String, String> regMap = new HashMap<String,String>();
		regMap.put("userid", userId);
		onEventPost("__register", regMap);
	}

	public void login(String userId) {
		Log.i("s6","login = " + userId);
		// The provider argument is U8SDK's TD channel id; the sign-in and the __login event both
		// carry userId.
		UMGameAgent.onProfileSignIn(U8SDK.getInstance().getTDChannelID(), userId);
		Map<String, String> loginMap = new HashMap<String,String>();
		loginMap.put("userid", userId);
		onEventPost("__login", loginMap);
	}

	public void logOut() {
		UMGameAgent.onProfileSignOff();
	}

	public void setPlayerLevel(int playLevel) {
		UMGameAgent.setPlayerLevel(playLevel);
	}

	public void startLevel(String level) {
		UMGameAgent.startLevel(level);
	}

	public void failLevel(String level) {
		UMGameAgent.failLevel(level);
	}

	public void finishLevel(String level) {
		UMGameAgent.finishLevel(level);
	}

	public void pay(double payMoney, double payCoin, String orderID, String orderDesc) {
		// UMGameAgent receives only the two amounts and the fixed 21; the order id and description
		// reach Umeng only through the event map below.
		UMGameAgent.pay(payMoney, payCoin, 21);
		Map<String, String> successPayMap = new HashMap<String,String>();
		
		// userid is read from U8SDK at call time, not passed in by the caller.
		successPayMap.put("userid", U8SDK.getInstance().getUserID());
		successPayMap.put("orderid", orderID);
		successPayMap.put("item", orderDesc);
		// String.valueOf on a double keeps the fraction, e.g. payMoney 6 is sent as "6.0".
		successPayMap.put("amount", String.valueOf(payMoney));
		
		onEventPost("__finish_payment", successPayMap);
	}

	public void submitPayment(Map<String, String> dataMap){
		// dataMap is posted as given; unlike pay, no userid is added.
		onEventPost("__submit_payment", dataMap);
	}

	public void setOpenGLContext(GL10 gl) {
		MobclickAgent.setOpenGLContext(gl);
	}
	
	private void onEventPost (String regTag, Map<String,String> regMap) {
		// Every event built inside this class goes out with U8SDK's context.
		MobclickAgent.onEvent (U8SDK.getInstance().getContext(), regTag, regMap);
	}
	
	
	/**
	 * 社交事件统计。
	 * @param  mGender 用户的性别，2为女，其他的数字都按男处理
	 * @param  platType 平台的类型（1 微信朋友圈，2 微信，3QQ，4QQ空间，5 新浪微博）其余的数字等同于5
	 * @param  mAccountId 本平台下用户的唯一标识
	 */
	public void onSocialEvent(int mGender, int platType, String mAccountId) {
		UMPlatformData.UMedia lMedia = UMPlatformData.UMedia.SINA_WEIBO;
		if(platType == 1){
			lMedia = UMPlatformData.UMedia.WEIXIN_CIRCLE;
		}else if(platType == 2){
			lMedia = UMPlatformData.UMedia.WEIXIN_FRIENDS;
		}else if(platType == 3){
			lMedia = UMPlatformData.UMedia.TENCENT_QQ;
		}else if(platType == 4){
			lMedia = UMPlatformData.UMedia.TENCENT_QZONE;
		}
		
		UMPlatformData.GENDER gender = UMPlatformData.GENDER.MALE;
		// The mGender == 1 branch assigns the value already set, so only 2 changes the result; 0
		// or 3 report MALE too.
		if(mGender == 1){
			gender = UMPlatformData.GENDER.MALE;
		}else if(mGender == 2){
			gender = UMPlatformData.GENDER.FEMALE;
		}
		
		UMPlatformData platform = new UMPlatformData(lMedia, mAccountId);
		platform.setGender(gender);
	
		
		MobclickAgent.onSocialEvent(U8SDK.getInstance().getContext(), platform);
	}

	public void createRole(Map<String, String> dataMap) {
		onEventPost("__create_role", dataMap);
	}
	
    /**
     * 无参数的自定义事件统计。
     * 
     * @param context
     * @param eventId 事件ID
     */
	public void onEvent(Context context, String eventId) {
		MobclickAgent.onEvent(context, eventId);
	}

    /**
     * 带标签的自定义事件统计。
     *
     * @param context
     * @param arg0 事件ID
     * @param arg1 事件标签
     */
	public void onEvent(Context context, String arg0, String arg1) {
		MobclickAgent.onEvent(context, arg0, arg1);
	}


    /**
     * 带属性的自定义事件统计。
     * 
     * @param context
     * @param eventId 事件ID
     * @param map 为该事件设置的属性内容
     */
	public void onEvent(Context context, String eventId, Map<String, String> map) {
		MobclickAgent.onEvent(context, eventId, map);
	}


    /**
     * 带属性和数值的自定义事件统计。
     *
     * @param context
     * @param id 事件ID
     * @param m 参数Map
     * @param du 事件数值
     */
	public void onEventValue(Context context, String id, Map<String, String> m,
			int du) {
		MobclickAgent.onEventValue(context, id, m, du);
	}
}
