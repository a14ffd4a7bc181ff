/*
 * Static entry points that the IPayment implementation calls to start a purchase, forward activity
 * results, reset state and set up the SDK.
 */
package com.nd.paysdk.googlepay;

import android.content.Context;
import android.content.Intent;

import com.nd.paysdk.googlepay.db.DatabaseManager;
import com.nd.paysdk.googlepay.handler.PayManager;
import com.nd.paysdk.googlepay.r.Res;
import com.nd.paysdk.googlepay.utils.DebugLogger;
import com.nd.paysdk.model.ChargeData;

/**
 * facade模式封装对外的方法
 */
public class GooglePayFacade {

	/**
	 * 交易操作入口
	 * @param context
	 * @param chargeData
	 */
	public static void pay(Context context, ChargeData chargeData) {
		// Resources, logger and the database helper are set up before handleCharge because
		// DatabaseManager hands out null databases until init has run. Repeated init keeps the
		// first helper.
		Res.init(context);
		DebugLogger.init(context);
		DatabaseManager.getInstance().init(context);

		PayManager.handleCharge(context, chargeData);
	}

	/**
	 * 与{@link com.nd.paysdk.core.IPayment}对应，处理支付界面返回结果
	 *
	 * @param activity
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public static void handleActivityResult(Context activity, int requestCode, int resultCode, Intent data) {
		PayManager.onActivityResult(requestCode,resultCode,data);
	}


	/**
	 * 与{@link com.nd.paysdk.core.IPayment}对应，相当于Activity生命周期的onDestroy
	 *
	 */
	public static void destroy() {
		PayManager.reset();
	}

	/**
	 * 初始化SDK
	 * @param isDebug 是否调试模式，正式用false
	 */
	public static void initSdk(Context context,boolean isDebug){
		Res.init(context);
		// The debug flag reaches PayManager as test mode before the other setup steps run.
		PayManager.setTestMode(isDebug);
		DebugLogger.init(context);
		DatabaseManager.getInstance().init(context);
	}
}
