/*
 * Re-runs the order-status query for a QueryOrderCallback once its delay ends. It reuses the
 * stored context, callback, charge info, pay info and code, and passes Unpay with the localized
 * unpay text as state and message.
 */
package com.nd.overseas.internal;

import com.nd.overseas.r.Res;
import com.nd.paysdk.core.utils.LanguageUtils;
import com.nd.paysdk.model.PayState;

class QueryOrderRetryTask implements Runnable {

    final QueryOrderCallback queryOrderCallback;

    QueryOrderRetryTask(QueryOrderCallback queryOrderCallback) {
        this.queryOrderCallback = queryOrderCallback;
    }

    @Override
    public void run() {
        PaymentManager.queryOrderStatus(
                queryOrderCallback.context,
                queryOrderCallback.callBack, queryOrderCallback.chargeInfo, queryOrderCallback.payInfo,
                PayState.Unpay, queryOrderCallback.resultCode,
                LanguageUtils.getString(queryOrderCallback.context, Res.string.nd_pay_result_unpay)
        );
    }
}
