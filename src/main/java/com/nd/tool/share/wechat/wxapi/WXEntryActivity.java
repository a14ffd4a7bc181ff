/*
 * Receives the activity launch used for WeChat callbacks and routes it. It first offers itself to
 * the SDK's internal handler registry. If the registry declines, it forwards its launch intent to
 * an activity named in its own manifest meta-data; otherwise it just closes.
 */
package com.nd.tool.share.wechat.wxapi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.nd.tool.share.wechat.internal.WXAPIEventHandlerRegister;

/**
 * 微信通知Activity
 */
public class WXEntryActivity extends Activity {

    private static final String TAG = WXEntryActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // When the registry accepts this activity, this branch only logs, and this method does not
        // call finish() on that path.
        if (WXAPIEventHandlerRegister.getInstance().bindHandler(this)) {
            Log.d(TAG, "分享SDK内部处理");
        } else {
            try {
                ActivityInfo activityInfo = getPackageManager().getActivityInfo(
                        new ComponentName(this, getClass()), PackageManager.GET_META_DATA);
                // A missing meta-data bundle throws here, and the catch below logs it before the
                // activity closes unhandled.
                String targetActivityName = activityInfo.metaData.getString("targetActivity");
                if (null != targetActivityName && targetActivityName.length() > 0) {
                    Intent intent = getIntent();
                    if (null == intent) {
                        intent = new Intent();
                    }
                    // The incoming intent, extras included, is retargeted to the configured class
                    // in this package, so the integrating app receives the same data.
                    startActivity(intent.setClassName(this, targetActivityName));
                    Log.d(TAG, "分享SDK接入方处理");
                    finish();
                    return;
                }
            } catch (Exception exception) {
                Log.w(TAG, exception);
            }

            Log.d(TAG, "未处理");
            finish();
        }
    }
}
