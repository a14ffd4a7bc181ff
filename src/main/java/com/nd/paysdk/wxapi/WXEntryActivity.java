/*
 * Receives WeChat callbacks and forwards them either to the payment engine or to another activity.
 * PayEngine.handleWxResponse gets the first chance at every launch. If it declines the response,
 * the activity reads a "targetActivity" class name from its own manifest meta-data, relaunches the
 * incoming intent at that class, and closes itself.
 */
package com.nd.paysdk.wxapi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.nd.paysdk.internal.PayEngine;
import com.nd.paysdk.log.Logger;

public class WXEntryActivity extends Activity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the engine accepts the response, this activity is not finished here.
        if(PayEngine.getInstance().handleWxResponse(this)) {
            Logger.d("小程序支付正常回调");
        }else {
            try {
                ComponentName cn = new ComponentName(this, WXEntryActivity.class);
                ActivityInfo activityInfo = getPackageManager()
                        .getActivityInfo(cn, PackageManager.GET_META_DATA);
                // A missing meta-data bundle or a failed lookup throws, and the catch below logs
                // it. Either way the activity still finishes.
                String targetActivity = activityInfo.metaData.getString("targetActivity");

                if(targetActivity != null && targetActivity.length() > 0) {
                    Intent intent = getIntent();
                    if (intent == null) {
                        intent = new Intent();
                    }
                    // The received intent is reused, so WeChat's extras reach the target activity
                    // unchanged.
                    intent.setClassName(this, targetActivity);
                    startActivity(intent);

                    Logger.d( "支付SDK外部处理微信登录/分享回调");
                }
            } catch (Exception e) {
                Logger.e("小程序支付回调页未配置目标二级回调页", e);
            }
            // Runs on every unhandled path, including a blank target and a caught exception.
            finish();
        }
    }
}
