/*
 * Implements IUmeng by handing each call unchanged to the UmengSDK singleton, which talks to the
 * Umeng analytics libraries; isSupportMethod is the one method answered here. Constructing an
 * instance initializes that singleton with U8SDK's parameters, and the Activity argument is not
 * read. isSupportMethod answers from a fixed name list. A method added to IUmeng and implemented
 * here is therefore reported as unsupported until its name is added to that list.
 */
package com.u8.sdk;

import android.app.Activity;
import android.content.Context;

import com.u8.sdk.utils.Arrays;

import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

public class UMeng implements IUmeng {
	
	/**
	 * Each new instance re-runs UmengSDK initialization, including another setActivityCallback
	 * call.
	 */
	public UMeng(Activity context){
		UmengSDK.getInstance().initSDK(U8SDK.getInstance().getSDKParams());
	}

	/**
	 * Lists every method implemented here, including regist, submitPayment, onSocialEvent,
	 * createRole and the onEvent methods; U8Umeng calls them without consulting this list.
	 */
	private String[] supportedMethods = {
			"setDebugMode",
			"setLogEnabled", 
			"setEncryptEnabled", 
			"login", 
			"logOut", 
			"setPlayerLevel",
			"startLevel",
			"failLevel",
			"finishLevel",
			"pay",
			"setOpenGLContext",
			"regist",
			"submitPayment",
			"onSocialEvent",
			"createRole",
			"onEvent",
			"onEventValue",
	};
	
	/**
	 * Answers by looking methodName up in supportedMethods; overloaded names such as onEvent
	 * appear once, so all three onEvent overloads share one answer.
	 */
	@Override
	public boolean isSupportMethod(String methodName) {
		return Arrays.contain(supportedMethods, methodName);
	}

	@Override
	public void setDebugMode(boolean isDugMode) {
		UmengSDK.getInstance().setDebugMode(isDugMode);
	}

	@Override
	public void setLogEnabled(boolean isEnable) {
		UmengSDK.getInstance().setLogEnabled(isEnable);
	}

	@Override
	public void setEncryptEnabled(boolean isEncryptEnabled) {
		UmengSDK.getInstance().setEncryptEnabled(isEncryptEnabled);
	}

	@Override
	public void login(String userId) {
		// Besides a profile sign-in, UmengSDK posts a __login event carrying userId.
		UmengSDK.getInstance().login(userId);
	}

	@Override
	public void logOut() {
		UmengSDK.getInstance().logOut();
	}

	@Override
	public void setPlayerLevel(int playLevel) {
		UmengSDK.getInstance().setPlayerLevel(playLevel);
	}

	@Override
	public void startLevel(String level) {
		UmengSDK.getInstance().startLevel(level);
	}

	@Override
	public void failLevel(String level) {
		UmengSDK.getInstance().failLevel(level);
	}

	@Override
	public void finishLevel(String level) {
		UmengSDK.getInstance().finishLevel(level);
	}

	@Override
	public void pay(double payMoney, double payCoin, String orderID, String orderDesc) {
		// UmengSDK passes only the two amounts to Umeng's pay call; orderID and orderDesc travel
		// only in its __finish_payment event.
		UmengSDK.getInstance().pay(payMoney, payCoin, orderID, orderDesc);
	}

	@Override
	public void setOpenGLContext(GL10 gl) {
		UmengSDK.getInstance().setOpenGLContext(gl);
	}


	@Override
	public void regist(String userId) {
		UmengSDK.getInstance().regist(userId);
	}


	@Override
	public void submitPayment(Map<String, String> dataMap) {
		UmengSDK.getInstance().submitPayment(dataMap);
	}


	@Override
	public void onSocialEvent(int mGender, int platType, String mAccountId) {
		// UmengSDK maps the values: platType 3 becomes TENCENT_QQ, and an unknown value such as 7
		// becomes SINA_WEIBO.
		UmengSDK.getInstance().onSocialEvent(mGender, platType, mAccountId);
	}


	@Override
	public void createRole(Map<String, String> dataMap) {
		UmengSDK.getInstance().createRole(dataMap);
	}
	
    /**
     * 无参数的自定义事件统计。
     *
     * @param context
     * @param eventId 事件ID
     */
	@Override
	public void onEvent(Context context, String eventId) {
		// Passes the caller's context through, whereas the events UmengSDK builds itself use
		// U8SDK's context.
		UmengSDK.getInstance().onEvent(context, eventId);
	}

    /**
     * 带标签的自定义事件统计。
     *
     * @param context
     * @param arg0 事件ID
     * @param arg1 事件标签
     */
	@Override
	public void onEvent(Context context, String arg0, String arg1) {
		 UmengSDK.getInstance().onEvent(context, arg0, arg1);
	}


    /**
     * 带属性的自定义事件统计。
     *
     * @param context
     * @param eventId 事件ID
     * @param map     为该事件设置的属性内容
     */
	@Override
	public void onEvent(Context context, String eventId, Map<String, String> map) {
		 UmengSDK.getInstance().onEvent(context, eventId, map);
	}


    /**
     * 带属性和数值的自定义事件统计。
     *
     * @param context
     * @param id      事件ID
     * @param m       参数Map
     * @param du      事件数值
     */
	@Override
	public void onEventValue(Context context, String id, Map<String, String> m,
			int du) {
		 UmengSDK.getInstance().onEventValue(context, id, m, du);
		
	}


}
