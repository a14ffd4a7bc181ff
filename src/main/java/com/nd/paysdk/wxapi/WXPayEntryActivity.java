/*
 * Receives the WeChat pay result and closes itself only when PayEngine.handleWxResponse reports
 * the response as not handled.
 */
package com.nd.paysdk.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.nd.paysdk.internal.PayEngine;

public class WXPayEntryActivity extends Activity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(PayEngine.getInstance().handleWxResponse(this)) {
            return;
        }
        finish();
    }
}
