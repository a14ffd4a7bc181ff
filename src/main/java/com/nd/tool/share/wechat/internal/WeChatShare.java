/*
 * Sends text, link and image shares to WeChat as SendMessageToWX requests, with each subclass
 * choosing the scene through getScene. Every send first passes initWxApi, which throws on a null
 * callback and reports -10001 when WeChat is missing. Empty content is reported as -10103 before
 * registerHandle, so no result wait starts. The Uri overloads decode a Bitmap and delegate to the
 * Bitmap overloads, which build a thumbnail and recycle the caller's bitmap. Success from onResp
 * becomes onSuccess, and any non-cancel failure becomes -10101.
 */
package com.nd.tool.share.wechat.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.nd.tool.share.IShare;
import com.nd.tool.share.ShareCallback;
import com.nd.tool.share.utils.BitmapUtils;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

import java.io.IOException;

public abstract class WeChatShare extends WeChatBase<ShareCallback> implements IShare {

    /**
     * Adds a report to the base check: a missing WeChat app reaches the callback as -10001 instead
     * of only returning false.
     */
    @Override
    public boolean initWxApi(Context context, ShareCallback callback) {
        if (callback == null) {
            throw new RuntimeException("callback is null");
        }

        boolean isInit = super.initWxApi(context, callback);
        if (!isInit){
            callback.onError(-10001, null);
            return false;
        }
        return true;
    }

    @Override
    public void shareText(Context context, String shareText, ShareCallback callback) {
        if (initWxApi(context, callback)) {
            if (TextUtils.isEmpty(shareText)) {
                callback.onError(-10103, null);
            } else {
                // Registered before sendReq so WeChat's response, or a plain resume, finds this
                // object waiting.
                registerHandle();

                WXTextObject textObj = new WXTextObject(shareText);
                WXMediaMessage msg = new WXMediaMessage(textObj);
                msg.description = shareText;

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // With the clock at 12345 ms the id is "shareText12345".
                req.transaction = buildTransaction("shareText");
                req.message = msg;
                req.scene = getScene();

                mWxApi.sendReq(req);
            }
        }
    }


    @Override
    public void shareURL(Context context, String title, String summary, Uri thumb, String shareUrl, ShareCallback callback) {
        Bitmap thumbImage = null;
        if (thumb != null) {
            try {
                // If the thumbnail fails to decode, the error is only logged and the link is still
                // shared without a thumbnail.
                thumbImage = BitmapUtils.getBitmapFormUri(context, thumb, true);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        shareURL(context, title, summary, thumbImage, shareUrl, callback);
    }

    @Override
    public void shareURL(Context context, String title, String summary, Bitmap thumb, String shareUrl, ShareCallback callback) {
        if (initWxApi(context, callback)) {
            if (TextUtils.isEmpty(shareUrl)) {
                callback.onError(-10103, null);
            } else {
                registerHandle();

                WXWebpageObject webpage = new WXWebpageObject();

                webpage.webpageUrl = shareUrl;
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = title;
                msg.description = summary;

                // The caller's bitmap is recycled whether or not a thumbnail was made, so it must
                // not be used after this call.
                if (thumb != null) {
                    Bitmap thumbBmp = null;
                    try {
                        // A failed thumbnail is ignored, and the link goes out without thumbData.
                        thumbBmp = BitmapUtils.getThumb(thumb);
                    } catch (IOException e) {
                    }

                    // 检测缩放后的图是否有效
                    thumb.recycle();
                    if(thumbBmp != null) {
                        msg.thumbData = BitmapUtils.getBytesByBitmap(thumbBmp);
                        thumbBmp.recycle();
                    }
                }

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("shareUrl");
                req.message = msg;
                req.scene = getScene();
                mWxApi.sendReq(req);
            }
        }
    }

    @Override
    public void shareImage(Context context, Uri shareImage, ShareCallback callback) {
        Bitmap bmp = null;
        try {
            // A decode failure leaves bmp null. The Bitmap overload then reports -10103 if WeChat
            // is installed, or -10001 if it is not.
            bmp = BitmapUtils.getBitmapFormUri(context, shareImage, false);
        } catch (IOException e) {
            e.printStackTrace();
        }
        shareImage(context, bmp, callback);
    }


    @Override
    public void shareImage(Context context, Bitmap shareImage, ShareCallback callback) {
        if (initWxApi(context, callback)) {
            if (shareImage == null) {
                callback.onError(-10103, null);
            } else {
                registerHandle();

                // The image object is built from the bitmap before the recycle below, and that
                // order must be kept.
                WXImageObject imgObj = new WXImageObject(shareImage);
                WXMediaMessage msg = new WXMediaMessage(imgObj);

                // 设置缩略图
                Bitmap thumbBmp = null;
                try {
                    thumbBmp = BitmapUtils.getThumb(shareImage);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Recycled even when no thumbnail was made, so callers must not reuse the Bitmap
                // they passed in.
                shareImage.recycle();

                if(thumbBmp != null) {
                    msg.thumbData = BitmapUtils.getBytesByBitmap(thumbBmp);
                    thumbBmp.recycle();
                }

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("shareImage");
                req.message = msg;
                req.scene = getScene();

                mWxApi.sendReq(req);
            }
        }
    }

    /**
     * Appends the current millisecond count to the type. With type "shareUrl" at 12345 ms the id
     * is "shareUrl12345", and a null type gives just "12345". Two calls with the same type in the
     * same millisecond get equal ids.
     */
    private static String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    protected void handleSuccessResp(BaseResp resp) {
        if (mCallback != null) {
            mCallback.onSuccess();
        }
    }

    /**
     * Every WeChat failure other than a user cancel maps to this one code.
     */
    @Override
    protected int getErrorCode() {
        return -10101;
    }

    /**
     * Copied into req.scene of each of the three request kinds.
     */
    protected abstract int getScene();
}
