package com.nd.paysdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.nd.paysdk.model.ChargeData;
import com.nd.paysdk.model.ChargeInfo;

/**
 * 支付接口
 */
public interface IPay {

    /**
     * 校验签名
     *
     * @param key       签名公钥
     * @param sightText 待校验的文本
     * @param publicKey 校验选项
     * @return true:验证通过, false:校验失败
     */
    boolean checkSign(String key, String sightText, boolean publicKey);

    /**
     * 支付接口
     *
     * @param context    上下文
     * @param data       充值信息对象
     * @param callback   回调
     */
    void doPay(Context context, ChargeData data, PayCallBack callback);

    /**
     * 支付SDk额外接口
     *
     * @param context    上下文
     * @param data       数据
     * @param callBack   数据回调
     */
    void extraAction(Context context, Bundle data, IExtraActionCallBack callBack);

    /**
     * @return ChargeInfo
     */
    ChargeInfo getChargeInfo();

    /**
     * 处理响应Intent
     *
     * @param activity activity
     * @return true or false
     */
    boolean handleWxResponseIntent(Activity activity);

    /**
     * 判断是否支持
     *
     * @param context 上下文
     * @param channel 渠道名称
     * @return 是否支持
     */
    boolean isSupported(Context context, String channel);

    /**
     * Forwarded to the active payment only when it reports support for the current channel.
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /** 生命周期，退出 */
    void onDestroy();

    /**
     * @param activity 从onResume中传入。
     */
    void onResume(Activity activity);


    /**
     * 设置支付环境
     * @param context context
     * @param channel 渠道
     * @param iEnvironment 支付环境
     */
    void setPayEnvironment(Context context, String channel, int iEnvironment);
}
