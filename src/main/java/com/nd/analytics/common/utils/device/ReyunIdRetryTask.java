/*
 * Retries reading the Reyun device id on a timer. Each run reads the id again. A usable value is
 * reported and saved, and otherwise DeviceUtils.loadReyunIdTimer is asked to schedule another
 * attempt with the retry count lowered by one.
 */
package com.nd.analytics.common.utils.device;

import android.content.Context;
import android.text.TextUtils;

import com.nd.analytics.sdk.core.ResultCallback2;
import com.nd.analytics.common.utils.AnalyticsLog;
import com.nd.analytics.common.utils.SPSecuredUtils;
import com.nd.analytics.constant.Constant;

import java.util.TimerTask;

class ReyunIdRetryTask extends TimerTask {
    final Context context;
    final int retryCount;
    final ResultCallback2 callback;

    ReyunIdRetryTask(Context context, int retryCount, ResultCallback2 callback) {
        this.context = context;
        this.retryCount = retryCount;
        this.callback = callback;
    }

    @Override
    public void run() {
        AnalyticsLog.logDebug(context, Constant.LOG_TAG, "delay loadReyunIdTimer");
        DeviceUtils.mReyunId = DeviceUtils.getReyunDeviceId(context);
        // An empty value and the literal "unknown" both mean the id is not yet available.
        if (!TextUtils.isEmpty(DeviceUtils.mReyunId) && !"unknown".equals(DeviceUtils.mReyunId)) {
            if(callback!=null){
                callback.onResult(DeviceUtils.mReyunId);
                // Saving happens inside the callback null check, so with a null callback the id
                // stays only in DeviceUtils.mReyunId.
                SPSecuredUtils.putString(context, "deviceInfo", "reyun_id", DeviceUtils.mReyunId);
            }
        } else {
            // For example, a task built with retryCount 5 passes 4 on to the next schedule.
            DeviceUtils.loadReyunIdTimer(context, retryCount - 1, callback);
        }
    }

}
