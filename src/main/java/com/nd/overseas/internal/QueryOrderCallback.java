/*
 * Settles a payment whose first result was not Success by reading the order's status from the
 * server. Response code 0 with status 3 turns the result into Success for the caller and the
 * notify listener. Any other answer either schedules a QueryOrderRetryTask after 5000 ms or, once
 * PaymentManager.queryCounter has reached 1, reports Cancel or Unpay. The fields keep the original
 * payment's callback, charge info, context, pay info, code and state, so a retry can rebuild the
 * same query.
 */
package com.nd.overseas.internal;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.nd.overseas.mvp.manager.DialogManager;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdPayInfo;
import com.nd.paysdk.core.utils.LanguageUtils;
import com.nd.paysdk.PayCallBack;
import com.nd.paysdk.model.ChargeInfo;
import com.nd.paysdk.model.PayState;

class QueryOrderCallback extends NdCallbackListener<Integer> {

    final PayCallBack callBack;
    final ChargeInfo chargeInfo;
    final Context context;
    final NdPayInfo payInfo;
    /**
     * Code and state of the result that started the query; they shape the final report and are
     * passed on to retries.
     */
    final int resultCode;
    final PayState payState;

    QueryOrderCallback(PayCallBack callBack, ChargeInfo chargeInfo, Context context,
            NdPayInfo payInfo,
            int resultCode, PayState payState) {
        this.callBack = callBack;
        this.chargeInfo = chargeInfo;
        this.context = context;
        this.payInfo = payInfo;
        this.resultCode = resultCode;
        this.payState = payState;
    }

    @Override
    public void callback(int responseCode, Integer orderStatus) {
        Log.d("pay", "responseCode=" + responseCode + ",orderStatus=" + orderStatus);
        // Only response code 0 with order status 3 counts as paid; the caller is told before the
        // loading dialog is hidden.
        if (responseCode == 0 && orderStatus == 3) {
            callBack.onComplete(chargeInfo, PayState.Success, 0,
                    LanguageUtils.getString(context, Res.string.nd_pay_result_success));
            DialogManager.hideLoadingDialog();
            if (PaymentManager.payNotifyListener != null) {
                String channel = "";
                if (chargeInfo != null) {
                    channel = chargeInfo.getChannel();
                }
                PaymentManager.payNotifyListener
                        .onSuccess(PaymentManager.buildPayInfoJson(channel, payInfo));
            }
        } else {
            // Any other answer retries only while PaymentManager.queryCounter is below 1; the
            // retry runs on the context's main looper and goes back through queryOrderStatus,
            // which raises the counter again.
            if (PaymentManager.queryCounter < 1) {
                new Handler(context.getMainLooper()).postDelayed(new QueryOrderRetryTask(this),
                        5000);
            } else {
                // Final answer: an original Cancel stays Cancel and notifies nobody, while any
                // other state becomes Unpay with the original code and triggers onFail. Both carry
                // the unpay message and then hide the loading dialog.
                if (payState == PayState.Cancel) {
                    callBack.onComplete(chargeInfo, PayState.Cancel, resultCode,
                            LanguageUtils.getString(context, Res.string.nd_pay_result_unpay));
                } else {
                    callBack.onComplete(chargeInfo, PayState.Unpay, resultCode,
                            LanguageUtils.getString(context, Res.string.nd_pay_result_unpay));
                    if (PaymentManager.payNotifyListener != null) {
                        String channel = "";
                        if (chargeInfo != null) {
                            channel = chargeInfo.getChannel();
                        }
                        PaymentManager.payNotifyListener
                                .onFail(PaymentManager.buildPayInfoJson(channel, payInfo));
                    }
                }
                DialogManager.hideLoadingDialog();
            }
        }
    }
}
