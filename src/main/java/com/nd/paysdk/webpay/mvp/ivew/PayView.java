/*
 * Callback surface the presenter uses to obtain a Context and to report the final state, code and
 * message.
 */
package com.nd.paysdk.webpay.mvp.ivew;

import android.content.Context;

import com.nd.paysdk.model.PayState;

public interface PayView {

    Context getContext();

    void onPayResult(PayState state, int errCode, String info);
}
