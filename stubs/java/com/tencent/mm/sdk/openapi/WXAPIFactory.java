// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi.WXAPIFactory; libammsdk, not on Maven Central).
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;

/**
 * A request goes to the WeChat app as intent extras; WeChat answers by starting the caller's
 * "<package>.wxapi.WXEntryActivity" with the response extras, which handleIntent reads.
 */
public class WXAPIFactory {
    static final String WECHAT_PACKAGE = "com.tencent.mm";
    static final int COMMAND_SENDMESSAGE_TO_WX = 2;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    /**
     * checkSignature is ignored; in the WeChat SDK it makes the API verify the signature of the
     * WeChat app.
     */
    public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            private boolean registered;

            @Override
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean registerApp(String id) {
                registered = isWXAppInstalled() && id != null && id.equals(appId);
                return registered;
            }

            @Override
            public void unregisterApp() {
                registered = false;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                // Any request other than SendMessageToWX.Req gets false, whereas the WeChat SDK
                // also sends login and other requests.
                if (!registered || !(req instanceof SendMessageToWX.Req)) {
                    return false;
                }
                SendMessageToWX.Req send = (SendMessageToWX.Req) req;
                Intent intent = new Intent();
                intent.setClassName(WECHAT_PACKAGE, "com.tencent.mm.plugin.base.stub.WXEntryActivity");
                intent.putExtra("_wxapi_command_type", COMMAND_SENDMESSAGE_TO_WX);
                intent.putExtra("_wxapi_basereq_transaction", send.transaction);
                intent.putExtra("_wxapi_sendmessagetowx_req_scene", send.scene);
                intent.putExtra("_mmessage_appPackage", context.getPackageName());
                intent.putExtra("_mmessage_content", "weixin://sendreq?appid=" + appId);
                WXMediaMessage msg = send.message;
                if (msg != null) {
                    intent.putExtra("_wxobject_title", msg.title);
                    intent.putExtra("_wxobject_description", msg.description);
                    intent.putExtra("_wxobject_thumbdata", msg.thumbData);
                    if (msg.mediaObject != null) {
                        msg.mediaObject.serialize(intent);
                    }
                }
                try {
                    context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    return true;
                } catch (ActivityNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                // Only send-message responses are read and onReq is never called, whereas the
                // WeChat SDK passes requests from WeChat to onReq.
                if (intent == null || intent.getIntExtra("_wxapi_command_type", 0) != COMMAND_SENDMESSAGE_TO_WX) {
                    return false;
                }
                SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
                resp.errCode = intent.getIntExtra("_wxapi_baseresp_errcode", 0);
                resp.errStr = intent.getStringExtra("_wxapi_baseresp_errstr");
                handler.onResp(resp);
                return true;
            }
        };
    }
}
