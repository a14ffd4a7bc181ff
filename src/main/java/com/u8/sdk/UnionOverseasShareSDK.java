/*
 * Wraps the share library as a lazily created singleton. initSDK stores the activity and registers
 * activity lifecycle hooks with U8SDK, and share maps a plugin platform code to a Share target and
 * picks a content type. Outcomes return through one shared ShareCallback that turns them into
 * U8SDK.onResult codes: 23 for success and 24 for cancel, terminate or error. The static context
 * set by initSDK is read when describing errors, and each share request is copied into the static
 * mShareParams.
 */
package com.u8.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.nd.tool.share.NdShare;
import com.nd.tool.share.ShareCallback;
import com.nd.tool.share.model.Share;
import com.nd.tool.share.model.ShareError;

import java.io.File;

public class UnionOverseasShareSDK {

    private static UnionOverseasShareSDK instance;
    private static Context mContext;
    private static ShareParams mShareParams;

    private UnionOverseasShareSDK() {

    }

    /**
     * mShareParams is created in the same step as the instance, so it exists whenever getInstance
     * has been called at least once.
     */
    public static UnionOverseasShareSDK getInstance() {
        if (instance == null) {
            instance = new UnionOverseasShareSDK();
            mShareParams = new ShareParams();
        }

        return instance;
    }

    private ShareCallback shareCallback = new ShareCallback() {
        @Override
        public void onSuccess() {
            Log.d("U8SDK", "Share: onComplete");
            U8SDK.getInstance().onResult(23, "plugin share:share successfully.");
        }

        @Override
        public void onCancel() {
            Log.d("U8SDK", "Share: onCancel");
            U8SDK.getInstance().onResult(24, "plugin share:share failed. user cancel.");

        }

        @Override
        public void onTerminate() {
            Log.d("U8SDK", "Share: onTerminate");
            U8SDK.getInstance().onResult(24, "plugin share:share failed. user terminate.");
        }

        @Override
        public void onError(int errorCode) {
            Log.d("U8SDK", "Share: onError" + errorCode);
            // The error payload is the numeric code, an underscore and the library's description,
            // e.g. code 3 gives "3_" followed by that text.
            U8SDK.getInstance().onResult(24, String.valueOf(errorCode) + "_" + ShareError.getErrorDesc(mContext, errorCode));
        }
    };

    /**
     * mContext is set here for error descriptions, and the lifecycle callback captures the same
     * activity for every forwarded call.
     */
    public void initSDK(Activity context) {
        Log.i("S6", "NdShare initSDK");
        mContext = context;
        // 将分享SDK挂到Activity生命周期上
        U8SDK.getInstance().setActivityCallback(new IActivityCallback() {
            @Override
            public void onCreate(Bundle arg0) {
                // The share library is initialized only when an onCreate event reaches this
                // callback, not inside initSDK itself.
                NdShare.init(context);
                Log.i("S6", "NdShare onCreate");
            }

            @Override
            public void onResume() {
                Log.i("S6", "NdShare onResume");
                NdShare.onResume(context);
            }

            @Override
            public void onPause() {
                Log.i("S6", "NdShare onPause");
                NdShare.onPause(context);
            }

            @Override
            public void onStart() {
                Log.i("S6", "NdShare onStart");
                NdShare.onStart(context);
            }

            @Override
            public void onStop() {
                Log.i("S6", "NdShare onStop");
                NdShare.onStop(context);
            }

            @Override
            public void onActivityResult(int arg0, int arg1, Intent arg2) {
                Log.i("S6", "NdShare onActivityResult");
                NdShare.onActivityResult(context, arg0, arg1, arg2);
            }

            @Override
            public void onNewIntent(Intent arg0) {
            }

            @Override
            public void onRestart() {

            }

            @Override
            public void onBackPressed() {

            }

            @Override
            public void onDestroy() {

            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {

            }

            @Override
            public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {

            }
        });
    }

    /**
     * Maps plugin platform codes 1, 2, 5, 8, 9, 10, 11 and 12 to share targets; any other code,
     * such as 3 or 0, falls back to WX_SESSION.
     */
    public Share getPlatform(int platform) {
        switch (platform) {
            case 1:
                return Share.WX_SESSION;
            case 2:
                return Share.WX_TIMELINE;
            case 5:
                return Share.FACEBOOK;
            case 8:
                return Share.INSTAGRAM;
            case 9:
                return Share.WHATSAPP;
            case 10:
                return Share.LINE;
            case 11:
                return Share.VK;
            case 12:
                return Share.TikTok;
            default:
                return Share.WX_SESSION;

        }
    }

    /**
     * 渠道分享
     * TIKTOK 分享视频，路径取自 imgPath；
     * 其余渠道按 url、图片、文本的顺序选择分享内容。
     *
     * @param context
     * @param data    分享参数
     */
    public void share(final Activity context, final ShareParams data) {
        // A null request reports result 21 and returns before the platform mapping or the stored
        // parameters are touched.
        if (data == null) {
            U8SDK.getInstance().onResult(21, "The method share params is null of plugin share.");
            return;
        }

        Share platform = getPlatform(data.getPlatform());
        Log.i("S6", "platform: " + platform);
        Log.i("S6", "Title: " + data.getTitle());
        Log.i("S6", "TitleUrl: " + data.getTitleUrl());
        Log.i("S6", "Site: " + data.getSourceName());
        Log.i("S6", "SiteUrl: " + data.getSourceUrl());
        Log.i("S6", "Text: " + data.getContent());
        Log.i("S6", "ImagePath: " + data.getImgPath());
        Log.i("S6", "Comment: " + data.getComment());
        Log.i("S6", "Url: " + data.getUrl());
        //保存数据
        mShareParams.setPlatform(data.getPlatform());
        mShareParams.setTitle(data.getTitle());
        mShareParams.setTitleUrl(data.getTitleUrl());
        mShareParams.setSourceName(data.getSourceName());
        mShareParams.setSourceUrl(data.getSourceUrl());
        mShareParams.setContent(data.getContent());
        mShareParams.setImgPath(data.getImgPath());
        mShareParams.setComment(data.getComment());
        mShareParams.setUrl(data.getUrl());
        // Branch order sets priority. TikTok always shares a video from imgPath; otherwise a
        // non-empty url wins, then an image path, and plain title text is the last resort.
        if (platform == Share.TikTok) {
            Log.i("S6", "share video: " + data.getImgPath());
            NdShare.shareVideo(context, platform, Uri.fromFile(new File(data.getImgPath())), shareCallback);
        } else if (!SDKTools.isNullOrEmpty(data.getUrl())) {
            Uri uri = Uri.fromFile(new File(data.getImgPath()));
            NdShare.shareURL(context, platform, data.getTitle(), data.getContent(), uri, data.getUrl(), shareCallback);
        } else if (!SDKTools.isNullOrEmpty(data.getImgPath()) && platform == Share.WHATSAPP) {
            File file = new File(data.getImgPath());
            NdShare.shareImage(context,platform, FileProvider.getUriForFile(context,context.getApplicationContext().getPackageName()+".provider",file),shareCallback);
        } else if (!SDKTools.isNullOrEmpty(data.getImgPath()) && platform != Share.WHATSAPP) {
            NdShare.shareImage(context, platform, Uri.fromFile(new File(data.getImgPath())), shareCallback);
        } else {
            // Text-only shares send the title, not the content field.
            NdShare.shareText(context, platform, data.getTitle(), shareCallback);
        }
    }

}
