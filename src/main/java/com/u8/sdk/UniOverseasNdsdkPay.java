/*
 * Forwards every pay request to the UnionOverseasSDK singleton and reports any method name as
 * supported; the activity is ignored.
 */
package com.u8.sdk;

import android.app.Activity;

public class UniOverseasNdsdkPay implements IPay {
	public UniOverseasNdsdkPay(Activity activity) {

	}

	@Override
	public void pay(PayParams data) {
		UnionOverseasSDK.getInstance().pay(data);

	}


	
	@Override
	public boolean isSupportMethod(String funcName) {
		return true;
	}
}
