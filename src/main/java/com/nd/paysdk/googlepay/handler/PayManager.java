/*
 * Sends a charge request into Google Play billing and reports the outcome back to InnerPay on the
 * UI thread. handleCharge keeps the context and ChargeData in static fields. It starts payment
 * only when the data has error code 0 and charge info; otherwise it reports failure code 6310999.
 * onActivityResult forwards results to GooglePlayPayHelper only while that state is present, and
 * reset clears it after disconnecting. The remaining methods pass straight through to
 * GooglePlayPayHelper or NotifyManager.
 */
package com.nd.paysdk.googlepay.handler;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.nd.paysdk.core.InnerPay;
import com.nd.paysdk.core.utils.ErrorStringUtil;
import com.nd.paysdk.googlepay.utils.DebugLogger;
import com.nd.paysdk.model.ChargeData;
import com.nd.paysdk.model.PayState;
import com.nd.paysdk.utils.ThreadUtils;

public class PayManager {

    /**
     * Shared by handleCharge, onActivityResult and reset, so only one charge is tracked and a new
     * handleCharge overwrites the previous one.
     */
    private static Context context;

    private static ChargeData chargeData;

    public static void reset() {
        // Runs before context is set to null so the helper gets the stored context, which is
        // itself null if no charge was ever started.
        GooglePlayPayHelper.disconnect(context);
        context = null;
        chargeData = null;
    }

    public static void handleCharge(Context context, ChargeData data) {
        PayManager.context = context;
        PayManager.chargeData = data;
        // All three checks must pass to start a purchase. A null data, a nonzero error code or
        // missing charge info falls through to the failure report below.
        if (PayManager.chargeData != null && PayManager.chargeData.getErrorCode() == 0 && PayManager.chargeData.getChargeInfo() != null) {
            GooglePlayPayHelper.startPay(context, PayManager.chargeData);
            return;
        }

        if (PayManager.chargeData != null && !TextUtils.isEmpty(PayManager.chargeData.getMsg())) {
            notifyPayResult(PayState.Fail, 6310999, 0, ErrorStringUtil.getCommonUnknownMsg(context, 6310999));
        } else {
            notifyPayResult(PayState.Fail, 6310999, 0, ErrorStringUtil.getCommonUnknownMsg(context, 6310999));
        }
    }


    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        DebugLogger.log("HW_PayManager", "onActivityResult:requestCode=" + requestCode + ",resultCode=" + resultCode);
        // A result that arrives with no stored charge, for example after reset, is dropped and the
        // state is cleared instead of forwarded.
        if (chargeData == null || context == null) {
            reset();
            return;
        }
        GooglePlayPayHelper.onActivityResult(context, requestCode, resultCode, data);

    }


    public static void notifyPayResult(final PayState state, final int errorCode, final int subCode, final String msg) {
        // Posted to the UI thread so InnerPay.onComplete runs there whichever thread reported the
        // result. subCode is passed as its decimal string, so 0 becomes "0".
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String sb = "payState=" +
                        state.toString() +
                        "&errorCode=" +
                        errorCode +
                        "&msg=" +
                        msg;

                Log.d("HW_PayManager", sb);
                if (chargeData != null) {
                    InnerPay.onComplete(state, errorCode, String.valueOf(subCode), msg);
                } else {
                    InnerPay.onComplete(state, errorCode, String.valueOf(subCode), msg);
                }
                DebugLogger.log("HW_PayManager", sb);
            }
        });
    }

    /**
     * Only true is forwarded. Passing false leaves NotifyManager's current URL unchanged, so test
     * mode cannot be switched off through this method.
     */
    public static void setTestMode(boolean isTest) {
        if (isTest) {
            NotifyManager.setTestMode(isTest);
        }
    }

    public static void initialize(Context context) {
        GooglePlayPayHelper.initialize(context);
    }
    public static void setResultListener(ResultCallback2 callback) {
        GooglePlayPayHelper.setListener2(callback);
    }

    public static void queryProductDetails(Context context, String productId, ProductDetailsCallback callback) {
        GooglePlayPayHelper.fetchSkuDetails(context, productId, callback);
    }
}
