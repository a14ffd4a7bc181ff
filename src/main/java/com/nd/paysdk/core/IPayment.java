package com.nd.paysdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.nd.paysdk.IExtraActionCallBack;
import com.nd.paysdk.model.ChargeData;

/**
 * One instance per component name is cached by PayDispatcher; implementations need a public
 * no-argument constructor.
 */
public interface IPayment {
    void doPay(Context context, ChargeData chargeData);
    void setPayEnvironment(int iEnvironment);

    void onResume(Activity activity);
    void onDestroy();
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * 判断是否支持
     *
     * @param context      上下文
     * @param channelId    支付的渠道ID
     * @return 是否支持
     */
    boolean isSupported(Context context, String channelId);

    /**
     * 支付SDk额外接口
     *
     * @param context    上下文
     * @param data       数据
     * @param callBack   数据回调
     */
    void extraAction(Context context, Bundle data, IExtraActionCallBack callBack);
}
