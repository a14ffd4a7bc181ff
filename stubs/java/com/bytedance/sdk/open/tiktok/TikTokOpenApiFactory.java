// Stand-in for the TikTok OpenSDK (com.bytedance.sdk.open.tiktok.TikTokOpenApiFactory; AAR, not on Maven Central).
package com.bytedance.sdk.open.tiktok;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.bytedance.sdk.open.tiktok.api.TikTokOpenApi;
import com.bytedance.sdk.open.tiktok.base.VideoObject;
import com.bytedance.sdk.open.tiktok.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.tiktok.share.Share;

import java.util.ArrayList;

/**
 * A share goes to the installed TikTok app as an intent; the app answers by starting the caller's
 * "<package>.tiktokapi.TikTokEntryActivity" with the response extras, which handleIntent reads.
 */
public class TikTokOpenApiFactory {
    static final String[] TIKTOK_PACKAGES = {"com.zhiliaoapp.musically", "com.ss.android.ugc.trill"};
    static final int TYPE_SHARE = 3;
    static final int TYPE_SHARE_RESP = 4;

    private static TikTokOpenConfig config;

    public static boolean init(TikTokOpenConfig openConfig) {
        config = openConfig;
        return openConfig != null;
    }

    public static TikTokOpenApi create(final Activity activity) {
        return new TikTokOpenApi() {
            @Override
            public boolean share(Share.Request request) {
                String app = null;
                for (String pkg : TIKTOK_PACKAGES) {
                    try {
                        activity.getPackageManager().getPackageInfo(pkg, 0);
                        app = pkg;
                        break;
                    } catch (PackageManager.NameNotFoundException e) {
                    }
                }
                // Only a VideoObject is shared here. Any other media object, such as the SDK's
                // ImageObject, makes share answer false.
                if (app == null || config == null || request.mMediaContent == null
                        || !(request.mMediaContent.mMediaObject instanceof VideoObject)) {
                    return false;
                }
                Intent intent = new Intent("com.tiktok.open.SHARE");
                intent.setPackage(app);
                intent.putExtra("_bytedance_params_type", TYPE_SHARE);
                intent.putExtra("_bytedance_params_client_key", config.clientKey);
                intent.putExtra("_bytedance_params_type_caller_package", activity.getPackageName());
                intent.putExtra("_bytedance_params_from_entry", activity.getPackageName() + ".tiktokapi.TikTokEntryActivity");
                intent.putStringArrayListExtra("_aweme_open_sdk_params_video_paths",
                        new ArrayList<>(((VideoObject) request.mMediaContent.mMediaObject).mVideoPaths));
                try {
                    activity.startActivity(intent);
                    return true;
                } catch (ActivityNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean handleIntent(Intent intent, IApiEventHandler handler) {
                // Only share responses are read. An authorization response, which the SDK answers
                // with its own type, goes to onErrorIntent here like any unknown intent.
                if (intent == null || intent.getIntExtra("_bytedance_params_type", 0) != TYPE_SHARE_RESP) {
                    handler.onErrorIntent(intent);
                    return false;
                }
                Share.Response response = new Share.Response();
                response.errorCode = intent.getIntExtra("_bytedance_params_error_code", 0);
                response.errorMsg = intent.getStringExtra("_bytedance_params_error_msg");
                handler.onResp(response);
                return true;
            }
        };
    }
}
