/*
 * Second customer-service plugin, type 220, with the same four calls as ICsSDK; activityCallback
 * takes Android's onActivityResult values.
 */
package com.u8.sdk;

import android.app.Activity;
import android.content.Intent;

public interface ISimpleCsSDK extends IPlugin {

    int PLUGIN_TYPE = 220;

    void csInit(Activity ctx,CsParams params,ICsInitCallback callback);

    void csRecord(Activity ctx,CsParams params,ICsRecordCallback callback);

    void csPlay(Activity ctx,String csQueue, boolean flag);

    void activityCallback(int requestCode, int resultCode, Intent data);

}
