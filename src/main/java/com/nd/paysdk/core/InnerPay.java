package com.nd.paysdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.nd.paysdk.IExtraActionCallBack;
import com.nd.paysdk.IPay;
import com.nd.paysdk.PayCallBack;
import com.nd.paysdk.core.reinforce.PayDispatcher;
import com.nd.paysdk.core.utils.SignVerifier;
import com.nd.paysdk.log.Logger;
import com.nd.paysdk.model.ChargeData;
import com.nd.paysdk.model.ChargeInfo;
import com.nd.paysdk.model.PayState;
import com.nd.paysdk.r.Res;

import java.lang.reflect.Method;

/**
 * Created by reflection in PayInitializer, so the public no-argument constructor must stay.
 */
public class InnerPay implements IPay {
    /**
     * 判断当前执行的渠道是否匹配
     *
     * @param context 上下文
     * @param channel 业务渠道
     * @return true or false
     */
    public static boolean isCurrentComponent(Context context, String channel) {
        return PayDispatcher.isCurrentComponent(context, channel);
    }

    /**
     * 当前渠道执行的结果，回调给调用方
     *
     * @param payState       支付状态
     * @param errorCode      错误码
     * @param channelErrCode 渠道的错误码
     * @param msg            描述
     */
    public static void onComplete(PayState payState, int errorCode, String channelErrCode, String msg) {
        PayDispatcher.notifyResult(payState, errorCode, channelErrCode, msg);
    }

    /**
     * 获取渠道
     *
     * @return 渠道名称
     */
    public static String getChannel() {
        // Returns "" rather than null when no payment has set charge info yet.
        ChargeInfo chargeInfo = PayDispatcher.getChargeInfo();
        if (chargeInfo != null) {
            return chargeInfo.getChannel();
        }
        return "";
    }

    /**
     * 校验签名
     *
     * @param key       签名公钥
     * @param sightText 待校验的文本
     * @param encrypt   校验选项
     * @return true:验证通过, false:校验失败
     */
    @Override
    public boolean checkSign(String key, String sightText, boolean encrypt) {
        return SignVerifier.checkSign(key, sightText, encrypt);
    }

    /**
     * 支付接口
     *
     * @param context    上下文
     * @param chargeData 充值信息对象
     * @param payCB      回调函数
     */
    @Override
    public void doPay(Context context, ChargeData chargeData, PayCallBack payCB) {
        // Resources are initialised before dispatch because failure messages read Res string ids.
        Res.init(context);
        PayDispatcher.pay(context, chargeData, payCB);
    }

    @Override
    public void extraAction(Context context, Bundle data, IExtraActionCallBack callBack) {
        PayDispatcher.extraAction(context, data, callBack);
    }

    /**
     * @return ChargeInfo
     */
    @Override
    public ChargeInfo getChargeInfo() {
        return PayDispatcher.getChargeInfo();
    }

    /**
     * 处理响应Intent
     *
     * @param activity activity
     * @return true or false
     */
    @Override
    public boolean handleWxResponseIntent(Activity activity) {
        try {
            // 通过应用的ClassLoader反射调用微信支付的响应处理
            ClassLoader classLoader = activity.getApplicationContext().getClassLoader();
            // Looked up by name so builds without the wxpay module still run; any failure returns
            // false.
            Class<?> cls = classLoader.loadClass("com.nd.paysdk.wxpay.WXPayment");
            Method method = cls.getDeclaredMethod("handleResponseIntent", Activity.class);
            // Static method, hence the null target; the result is unboxed to boolean.
            return (boolean) method.invoke(null, activity);
        } catch (Exception e) {
            Logger.e(e, "wx payment load failed");
        }
        return false;
    }

    /**
     * 判断是否支持
     *
     * @param context   上下文
     * @param channelId 渠道id
     * @return 是否支持
     */
    @Override
    public boolean isSupported(Context context, String channelId) {
        return PayDispatcher.isSupported(context, channelId);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        PayDispatcher.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        PayDispatcher.destroy();
    }

    @Override
    public void onResume(Activity activity) {
        PayDispatcher.onResume(activity);
    }

    /**
     * 设置支付环境
     *
     * @param context      上下文
     * @param channelId    渠道id
     * @param iEnvironment 支付环境
     */
    @Override
    public void setPayEnvironment(Context context, String channelId, int iEnvironment) {
        // Also sets the dispatcher's current component as a side effect of getPayment.
        IPayment payment = PayDispatcher.getPayment(context, channelId);
        if (payment != null) {
            payment.setPayEnvironment(iEnvironment);
        }
    }

}
