package com.nd.paysdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.nd.paysdk.internal.PayEngine;
import com.nd.paysdk.model.ChargeInfo;
import com.nd.paysdk.utils.Tools;

/**
 * 支付实现,所有支付方式的分发器
 */
public class Pay {
    /**
     * 关闭统计
     */
    public static void closeReport(){
        // Delegates to Tools; has no effect on the payment engine itself.
        Tools.closeReport();
    }

    public static void destroy() {
        PayEngine.getInstance().destroy();
    }

    /**
     * 支付接口
     *
     * @param context    上下文
     * @param channelId  渠道id
     * @param callBack   回调函数
     */
    public static void doPay(Context context, String channelId, PayCallBack callBack) {
        // All static methods here forward to the PayEngine singleton, so they share one state
        // across the process.
        PayEngine.getInstance().pay(context, channelId, callBack);
    }

    /**
     * 支付SDk额外接口
     *
     * @param context    上下文
     * @param data       数据，通过action key来标记具体的额外操作。例如action的值为setLanguage时，language和country的值才有效。
     * @param callBack   数据回调
     */
    public static void extraAction(Context context, Bundle data, IExtraActionCallBack callBack) {
        // Bundle key "action" selects the operation; for "setLanguage" the language and country
        // keys are read.
        PayEngine.getInstance().extraAction(context, data, callBack);
    }

    /**
     * @return ChargeInfo
     */
    public static ChargeInfo getChargeInfo() {
        return PayEngine.getInstance().getChargeInfo();
    }

    /**
     * 初始化支付SDK
     *
     * @param context      上下文
     * @param callBack     初始化回调
     */
    public static void initSdk(Context context, CallBack callBack) {
        // Same as the three-argument form with no extra configuration.
        initSdk(context, callBack, null);
    }

    public static boolean isInitialized() {
        return PayEngine.getInstance().isReady();
    }

    /**
     * 判断是否支持
     *
     * @param context 上下文
     * @param channelId 渠道id
     * @return 是否支持
     */
    public static boolean isSupported(Context context, String channelId) {
        return PayEngine.getInstance().isSupported(context, channelId);
    }

    public static void onActivityResult(Activity activity,int requestCode, int resultCode, Intent data) {
        PayEngine.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    public static void onDestroy() {
        PayEngine.getInstance().release();
    }

    /**
     * @param activity 从onResume中传入。
     */
    public static void onResume(Activity activity) {
        PayEngine.getInstance().onResume(activity);
    }

    /**
     * 设置支付环境
     * @param context context
     * @param channel 渠道
     * @param iEnvironment 支付环境
     */
    public static void setPayEnvironment(Context context, String channel, int iEnvironment){
        PayEngine.getInstance().setPayEnvironment(context, channel, iEnvironment);
    }

    /**
     * 初始化支付SDK
     *
     * @param context      上下文
     * @param callBack     初始化回调
     * @param extraConfig  额外参数
     */
    public static void initSdk(Context context, CallBack callBack, Bundle extraConfig) {
        PayEngine.getInstance().init(context, callBack, extraConfig);
    }

    /**
     * 获取SDK版本号
     *
     * @return string
     */
    public static String getSdkVersion() {
        // Must be kept in step with the version string in BuildConfig.
        return "3.2.5.25012102";
    }
}
