/*
 * Implements IPayment for Google Play by forwarding each call to GooglePayFacade or
 * ExtraActionDispatcher; setPayEnvironment and onResume do nothing.
 */
package com.nd.paysdk.googlepay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.nd.paysdk.IExtraActionCallBack;
import com.nd.paysdk.core.IPayment;
import com.nd.paysdk.model.ChargeData;

/**
 * 支付接口GooglePay
 */
public class GooglePayment implements IPayment {
	
	/**
	 * Constructor of the class
	 */
	public GooglePayment() {

	}

	/**
	 * 销毁
	 */
	@Override
	public void onDestroy() {
		GooglePayFacade.destroy();
	}

	/**
	 * 执行支付
	 * @param context
	 * @param chargeData 支付数据
	 * @see ChargeData
	 */
	@Override
	public void doPay(Context context, ChargeData chargeData) {
		GooglePayFacade.pay(context, chargeData);
	}

	/**
	 * 设置支付环境(无效)
	 * 
	 * @param env
	 */
	@Override
	public void setPayEnvironment(int env) {

	}

	/**
	 * 始终返回true
	 * 
	 * @param context
	 * @param chargeJson
	 * @see ChargeData
	 */
	@Override
	public boolean isSupported(Context context, String chargeJson) {
		// Reports support for every context and charge JSON without reading either.
		return true;
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		GooglePayFacade.handleActivityResult(activity, requestCode, resultCode, data);
	}

	@Override
	public void onResume(Activity activity) {

	}

	@Override
	public void extraAction(Context context, Bundle bundle, IExtraActionCallBack callback) {
		// Action names and their bundle keys are read by ExtraActionDispatcher, which ignores
		// unknown names.
		ExtraActionDispatcher.dispatchExtraAction(context, bundle, callback);
	}




}
