/*
 * Activity that, on creation, passes itself to the shared register returned by
 * TTAPIEventHandlerRegister.getInstance() through bindHandler and does nothing else.
 */
package com.nd.tool.share.tiktok.tiktokapi;

import android.app.Activity;
import android.os.Bundle;

import com.bytedance.sdk.open.tiktok.api.TikTokOpenApi;
import com.nd.tool.share.tiktok.internal.TTAPIEventHandlerRegister;

public class TikTokEntryActivity extends Activity {

    TikTokOpenApi ttOpenApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TTAPIEventHandlerRegister.getInstance().bindHandler(this);
    }
}
