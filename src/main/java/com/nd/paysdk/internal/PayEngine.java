/*
 * Acts as the payment SDK's entry point: a lazily created singleton that wraps an IPay
 * implementation obtained from PayInitializer. init loads resources and runs initialization on a
 * background thread through InitTask; on success it creates the implementation, sends an "initSdk"
 * extra action and replays extra actions that were queued while no implementation existed. pay
 * initializes on demand or creates the implementation directly, then doPay parses the charge JSON
 * with Gson, validates it, delegates it and reports each outcome both to the caller and to
 * Tools.uploadLog. Most other public methods forward to payImpl only when ready, and otherwise log
 * and return a default.
 */
package com.nd.paysdk.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nd.paysdk.CallBack;
import com.nd.paysdk.IExtraActionCallBack;
import com.nd.paysdk.IPay;
import com.nd.paysdk.PayCallBack;
import com.nd.paysdk.PayInitializer;
import com.nd.paysdk.log.Logger;
import com.nd.paysdk.model.ChargeData;
import com.nd.paysdk.model.ChargeInfo;
import com.nd.paysdk.model.ErrorCode;
import com.nd.paysdk.model.PayState;
import com.nd.paysdk.r.Res;
import com.nd.paysdk.utils.ThreadUtils;
import com.nd.paysdk.utils.Tools;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 支付引擎
 *
 */

public class PayEngine {

    /**
     * Lazily created by getInstance; release sets it back to null, so the next getInstance builds
     * a fresh engine with no implementation and no queued actions.
     */
    private static PayEngine instance;
    /**
     * Stays null until initialization succeeds or pay creates it. Its being non-null is what
     * isReady, checkSign, handleWxResponse and extraAction test.
     */
    IPay payImpl;
    /**
     * Holds extraAction calls made while payImpl was null. It is created on first use and emptied
     * by initSdkAndFlush, and every access locks PendingExtraAction.class.
     */
    private List<PendingExtraAction> pendingActions;

    public static PayEngine getInstance() {

        // The outer check skips the lock once the engine exists; the inner check stops two threads
        // that both passed the outer check from each creating an engine.
        if (instance == null) {
            synchronized (PayEngine.class) {
                if (instance == null) {
                    instance = new PayEngine();
                }
            }
        }

        return instance;
    }

    /**
     * Both conditions are needed, because after release payImpl is null even though PayInitializer
     * may still report that it is initialized.
     */
    public boolean isReady() {

        if (!PayInitializer.isInitialized()) {
            return false;
        }

        return (payImpl != null);
    }

    /**
     * Unlike release, this keeps payImpl and the singleton, so the engine still reports ready
     * afterwards.
     */
    public void destroy() {
        if (isReady()) {
            payImpl.onDestroy();
            Logger.d("onDestroy sdk 资源释放");
        }
    }

    public ChargeInfo getChargeInfo() {
        if (isReady()) {
            return payImpl.getChargeInfo();
        } else {
            Logger.e("sdk init failed");
            return null;
        }
    }

    /**
     * Returns at once. Res.init runs on the calling thread before the task is queued, and callBack
     * is answered later from InitCallback, with false when initialization or implementation
     * creation fails.
     */
    public void init(final Context context, final CallBack callBack,
                     final Bundle extra) {

        // 初始化Res类用于获取SDK中的资源文件
        Res.init(context);

        // SDK 初始化
        ThreadUtils.runOnSubThread(new InitTask(this, context, extra, callBack));

    }

    public void onResume(Activity mActivity) {

        if (isReady()) {
            payImpl.onResume(mActivity);
        } else {
            Logger.e("sdk init failed");
        }
    }

    /**
     * Callers set payImpl first, so the "initSdk" action below is forwarded directly rather than
     * queued, and its result is ignored. isDebug is false unless extra carries it, and pay always
     * passes null.
     */
    private void initSdkAndFlush(Context ctx, Bundle extra) {
        // 通知SDK初始化完毕
        boolean isDebug = false;

        if (extra != null) {
            isDebug = extra.getBoolean("isDebug", false);
        }

        Bundle data = new Bundle();
        data.putString("action", "initSdk");
        data.putBoolean("isDebug", isDebug);
        extraAction(ctx, data, new IExtraActionCallBack() {

            @Override
            public void onResult(Bundle result) {

            }
        });

        // 处理缓存中的事件
        synchronized (PendingExtraAction.class) {

            // Replays queued actions in the order they arrived and then clears them, all under the
            // lock that extraAction uses to enqueue.
            if (pendingActions != null && pendingActions.size() > 0) {
                for (PendingExtraAction action : pendingActions) {
                    if (payImpl != null) {
                        payImpl.extraAction(ctx, action.getBundle(),
                                action.getCallBack());
                    }
                }

                // 清空
                pendingActions.clear();
            }
        }
    }

    /**
     * A null callback throws instead of failing quietly. There are three paths: not initialized
     * runs the asynchronous init and then continues in its callback; initialized without an
     * implementation creates one synchronously; otherwise it pays at once.
     */
    public void pay(final Context context, final String chargeData,
                    final PayCallBack callback) {

        if (callback == null) {
            throw new RuntimeException("pay callback should not be null!");
        }

        if (!PayInitializer.isInitialized()) {
            // 初始化
            init(context, new CallBack() {

                @Override
                public void callback(boolean flag) {
                    if (flag) {
                        doPay(context, chargeData, callback);
                    } else {
                        failPay(context, chargeData, callback);
                    }
                }
            }, null);
        } else {
            // This is reached, for example, after release cleared payImpl, or after an earlier
            // createInnerPay returned null.
            if (this.payImpl == null) {
                this.payImpl = PayInitializer.createInnerPay(context);
                if (this.payImpl != null) {
                    initSdkAndFlush(context, null);
                }
            }
            if (this.payImpl != null) {
                doPay(context, chargeData, callback);
            } else {
                failPay(context, chargeData, callback);
            }
        }
    }

    /**
     * Reports PAY_SDK_INIT_FAILED with a null ChargeInfo. The JSON is parsed only to get the order
     * number and channel for the log. If parsing fails or yields no ChargeInfo, both stay "" and
     * the raw string is still uploaded with event "52" and flag "0".
     */
    private void failPay(Context context, String chargeData, PayCallBack callback) {
        String errorMsg = context.getApplicationContext().getString(Res.string.nd_error_sdk_init_failed);
        Logger.e(errorMsg);

        // 解析订单信息
        Gson gson = new Gson();
        ChargeInfo chargeInfo = null;
        Type type = new TypeToken<ChargeData>() {
        }.getType();
        ChargeData chargeData1 = null;
        try {
            chargeData1 = gson.fromJson(chargeData, type);
        } catch (Exception e) {
        }
        if (chargeData1 != null) {
            chargeInfo = chargeData1.getChargeInfo();
        }

        String orderNo = "";
        String channel = "";
        if (chargeInfo != null) {
            orderNo = chargeInfo.getOrderNo();
            channel = chargeInfo.getChannel();
        }
        Tools.uploadLog(context.getApplicationContext(), "52", orderNo, channel, chargeData, "0", errorMsg, "失败");
        callback.onComplete(null, PayState.Fail, ErrorCode.PAY_SDK_INIT_FAILED, errorMsg);
    }

    /**
     * Besides calling onDestroy, this drops the implementation and the singleton, so later calls
     * through a new getInstance must initialize again.
     */
    public void release() {
        if (isReady()) {
            payImpl.onDestroy();
            Logger.d("onDestroy sdk 资源释放");
        }

        payImpl = null;

        instance = null;
    }

    /**
     * Returns false both before initialization and when the implementation rejects the name.
     */
    public boolean isSupported(Context context, String name) {

        if (isReady()) {
            return payImpl.isSupported(context, name);
        } else {
            Logger.e("sdk init failed");
            return false;
        }
    }

    /**
     * Before the engine is ready the settings are only logged and are not kept for later.
     */
    public void setPayEnvironment(Context paramContext, String paramString, int paramInt) {
        if (isReady()) {
            payImpl.setPayEnvironment(paramContext, paramString, paramInt);
        } else {
            Logger.e("sdk init failed");
        }
    }

    public void onActivityResult(Activity activity, int requestCode,
                                 int resultCode, Intent data) {

        if (isReady()) {
            payImpl.onActivityResult(activity, requestCode, resultCode, data);
        } else {
            Logger.e("sdk init failed");
        }
    }

    /**
     * Performs the same readiness test inline. A false result can mean either not ready or a
     * signature the implementation rejected.
     */
    public boolean checkSign(String chargeData, String publicKey,
                             boolean defaultFlag) {

        if (!PayInitializer.isInitialized() || payImpl == null) {
            Logger.e("sdk init failed");
            return false;
        }

        return payImpl.checkSign(chargeData, publicKey, defaultFlag);
    }

    /**
     * Unlike the other forwarders, it returns false without logging when the engine is not ready.
     */
    public boolean handleWxResponse(Activity activity) {

        if (!PayInitializer.isInitialized() || payImpl == null) {
            return false;
        }

        return payImpl.handleWxResponseIntent(activity);
    }

    /**
     * Requires payImpl to be non-null, which both callers check. A parse exception leaves
     * chargeData null, so it falls through to the DATA_ERROR path.
     */
    private void doPay(final Context context, final String chargeDataStr,
                       final PayCallBack back) {
        Log.d("ndpaysdk", "chargeDataStr=" + chargeDataStr);
        Gson gson = new Gson();
        ChargeData chargeData = null;
        Type type = new TypeToken<ChargeData>() {
        }.getType();
        try {
            chargeData = gson.fromJson(chargeDataStr, type);
        } catch (Exception e) {
            Log.e("ndpaysdk", "chargeData 转json异常！");
            e.printStackTrace();
        }
        String errorMsg = null;
        if (chargeData != null) {
            if (chargeData.valid()) {
                // Event "51" with flag "1" records that valid data was handed to the
                // implementation. The result is logged separately as event "52".
                Tools.uploadLog(context.getApplicationContext(), "51",
                        chargeData.getChargeInfo().getOrderNo(), chargeData.getChargeInfo().getChannel(), chargeDataStr, "1", "", "成功");
                payImpl.doPay(context, chargeData, new PayCallBack() {

                    @Override
                    public void onComplete(ChargeInfo chargeInfo, PayState code,
                                           int errorCode, String errorMsg) {
                        // The caller is notified before the log upload. Mapping: Success gives "1"
                        // and "成功", Cancel gives "0" and "取消", and every other state, such as Fail
                        // or Paying, gives "0" and "失败".
                        back.onComplete(chargeInfo, code, errorCode, errorMsg);
                        String isSuccess = "0";
                        String msg = "失败";
                        if (code == PayState.Success) {
                            isSuccess = "1";
                            msg = "成功";
                        } else if (code == PayState.Cancel) {
                            msg = "取消";
                        }
                        if (chargeInfo == null) {
                            Tools.uploadLog(context.getApplicationContext(), "52", "empty charge info", "empty charge info", chargeDataStr, isSuccess, errorMsg, msg);
                        } else {
                            Tools.uploadLog(context.getApplicationContext(), "52", chargeInfo.getOrderNo(), chargeInfo.getChannel(), chargeDataStr, isSuccess, errorMsg, msg);
                        }
                    }
                });
                // Skips the shared failure reporting below, which is only for null or invalid
                // data.
                return;
            } else {
                errorMsg = chargeData.getMsg();
            }
        }

        // errorMsg is empty when parsing failed or returned null, or when getMsg gave nothing, so
        // the resource message is used instead.
        if (TextUtils.isEmpty(errorMsg)) {
            errorMsg = context.getApplicationContext().getString(Res.string.nd_pay_charge_data_invalid);
        }
        back.onComplete(null, PayState.Fail, ErrorCode.DATA_ERROR,
                errorMsg);
        Tools.uploadLog(context.getApplicationContext(), "52", "empty charge info", "empty charge info", chargeDataStr, "0", errorMsg, "失败");
    }

    /*****************************************
     * 扩展接口，可通过此接口完成SDK相关事件通知
     ******************************************/
    public void extraAction(Context ctx, Bundle data,
                            IExtraActionCallBack callBack) {

        Log.d("extraAction",
                "innerPay=" + payImpl + ",extraAction->action="
                + ((data != null) ? data.getString("action") : ""));

        // Actions sent before an implementation exists are queued rather than dropped, and
        // initSdkAndFlush replays them with their original callbacks.
        if (payImpl != null) {
            payImpl.extraAction(ctx, data, callBack);
        } else {
            // 此时SDK可能还没有初始化好，需要把action缓存一下
            synchronized (PendingExtraAction.class) {
                if (pendingActions == null) {
                    pendingActions = new ArrayList<PendingExtraAction>();
                }

                PendingExtraAction pendingAction = new PendingExtraAction();
                pendingAction.setBundle(data);
                pendingAction.setCallBack(callBack);
                pendingActions.add(pendingAction);
            }
        }
    }

    /**
     * Pairs one queued bundle with its callback so that both can be passed unchanged to
     * payImpl.extraAction on replay.
     */
    class PendingExtraAction {
        private Bundle bundle;
        private IExtraActionCallBack callBack;

        public Bundle getBundle() {
            return bundle;
        }

        public IExtraActionCallBack getCallBack() {
            return callBack;
        }

        public void setBundle(Bundle bundle) {
            this.bundle = bundle;
        }

        public void setCallBack(IExtraActionCallBack callBack) {
            this.callBack = callBack;
        }

    }

    /**
     * Runs PayInitializer.initialize off the calling thread.
     */
    class InitTask implements Runnable {

        final PayEngine engine;
        final Context context;
        final Bundle bundle;
        final CallBack callback;

        InitTask(PayEngine engine, Context context, Bundle bundle,
                 CallBack callback) {
            this.engine = engine;
            this.context = context;
            this.bundle = bundle;
            this.callback = callback;
        }

        /**
         * Runs on the worker thread started by ThreadUtils.runOnSubThread; the result arrives
         * through InitCallback.
         */
        @Override
        public void run() {

            // 支付SDK初始化
            PayInitializer.initialize(context, new InitCallback(this));
        }

        /**
         * On success it creates the implementation and flushes queued actions before reporting
         * true, so a continuation such as pay's doPay finds payImpl ready. Failed initialization,
         * or a null implementation, reports false.
         */
        class InitCallback implements CallBack {
            final InitTask task;

            InitCallback(InitTask task) {
                this.task = task;
            }

            @Override
            public void callback(boolean flag) {

                Logger.d("nd pay sdk init %s", (flag ? "success" : "failed"));

                if (flag) {
                    // 初始化成功之后创建支付实现
                    payImpl = PayInitializer.createInnerPay(context);

                    if (payImpl != null) {
                        initSdkAndFlush(context, bundle);

                        if (callback != null) {
                            callback.callback(true);
                        }

                        // Returning here prevents the false report below from following the true
                        // one.
                        return;
                    }
                }

                if (callback != null) {
                    callback.callback(false);
                }
            }
        }
    }

}
