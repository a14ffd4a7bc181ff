/*
 * Customer-service plugin, type 210. csInit reports through ICsInitCallback, csRecord reports
 * through ICsRecordCallback, and csPlay takes a queue string and a flag.
 */
package com.u8.sdk;

import android.app.Activity;
import android.content.Intent;

public interface ICsSDK extends IPlugin {

    int PLUGIN_TYPE = 210;

    void csInit(Activity ctx, CsParams params, ICsInitCallback callback);

    void csRecord(Activity ctx, CsParams params, ICsRecordCallback callback);

    void csPlay(Activity ctx, String csQueue, boolean status);

    void activityCallback(int requestCode, int resultCode, Intent data);

}
