/*
 * Shares one MP4 video to TikTok through the TikTok open SDK and reports the result to a
 * ShareCallback; text, image and URL requests report an error code at once. init reads the client
 * key from manifest meta-data and sets up the SDK factory, and it must run before shareVideo.
 * shareVideo registers this object with the TTAPIEventHandlerRegister singleton, marks an
 * operation as in progress and sends the request. The outcome arrives through onResp or
 * onErrorIntent, which finish the Activity held by the register and destroy the register; onResume
 * reports termination if the flag is still set.
 */
package com.nd.tool.share.tiktok.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.sdk.open.tiktok.TikTokOpenApiFactory;
import com.bytedance.sdk.open.tiktok.TikTokOpenConfig;
import com.bytedance.sdk.open.tiktok.api.TikTokOpenApi;
import com.bytedance.sdk.open.tiktok.base.MediaContent;
import com.bytedance.sdk.open.tiktok.base.VideoObject;
import com.bytedance.sdk.open.tiktok.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.tiktok.common.model.BaseReq;
import com.bytedance.sdk.open.tiktok.common.model.BaseResp;
import com.bytedance.sdk.open.tiktok.share.Share;
import com.nd.tool.share.BaseCycle;
import com.nd.tool.share.IShare;
import com.nd.tool.share.ShareCallback;
import com.nd.tool.share.utils.Tools;

import java.util.ArrayList;

public class TikTokInternalShare extends BaseCycle implements IShare, IApiEventHandler {
    private static final String TAG = "TikTokInternalShare";
    /**
     * Set only by shareVideo and never cleared, so later responses and resumes report to the most
     * recent callback.
     */
    private ShareCallback mCallback;
    /**
     * True from registerHandle until onResp, onErrorIntent, onResume or a failure path in
     * shareVideo clears it.
     */
    private boolean isTTOperating = false;

    @Override
    public void init(Context applicationContext) {
        String clientKey = Tools.getMetaDataFromApp(applicationContext, "com.nd.tool.share.tiktok.key");
        // A missing or empty key throws, so a bad setup fails at init time and not during a share.
        if (TextUtils.isEmpty(clientKey)) {
            throw new RuntimeException("TikTok's client key is not configured in the AndroidManifest.xml file");
        } else {
            final TikTokOpenConfig  tikTokOpenConfig = new TikTokOpenConfig(clientKey);
            // The global SDK configuration that the later TikTokOpenApiFactory.create calls depend
            // on.
            TikTokOpenApiFactory.init(tikTokOpenConfig);
        }
    }


    /**
     * Register this object as the TikTok event handler and mark a TikTok operation as in progress
     */
    protected void registerHandle(){
        // Replaces any earlier handler in the singleton with this object.
        TTAPIEventHandlerRegister.getInstance().registerHandler(this);
        isTTOperating = true;
    }

    /**
     * Check that a callback is given and that TikTok is installed
     * @param context context
     * @param callback callback
     * @return Check whether App is installed
     */
    private boolean initShare(Context context, ShareCallback callback) {
        if (callback == null) {
            throw new RuntimeException("callback is null");
        }
        // The check passes if either package is installed; for example, only
        // com.zhiliaoapp.musically being present still returns true.
        if (!Tools.isPkgInstalled(context, "com.ss.android.ugc.trill") && !Tools.isPkgInstalled(context, "com.zhiliaoapp.musically")) {
            callback.onError(-20010);
            return false;
        }
        return true;
    }

    @Override
    public void shareText(Context context, String text, ShareCallback callback) {
        // Calls the callback with no null check, so a null callback throws NullPointerException
        // here.
        callback.onError(-20003);
    }

    @Override
    public void shareImage(Context context, Bitmap bitmap, ShareCallback callback) {
        callback.onError(-20014);
    }

    @Override
    public void shareImage(Context context, Uri imageUri, ShareCallback callback) {
        callback.onError(-20014);
    }

    @Override
    public void shareVideo(Context context, Uri videoUri, ShareCallback callback) {
        if (!initShare(context,callback)){
            return;
        }
        // Read access is granted to both packages before the path is checked, so whichever TikTok
        // package is installed can open the file.
        context.grantUriPermission("com.zhiliaoapp.musically",videoUri,Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.grantUriPermission("com.ss.android.ugc.trill",videoUri,Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Registered before the share so the callback Activity finds this handler; it also marks
        // the operation in progress, which the failure paths below clear again.
        registerHandle();
        // The context must be an Activity; any other Context throws ClassCastException at this
        // cast.
        TikTokOpenApi tikTokOpenApi = TikTokOpenApiFactory.create((Activity) context);
        this.mCallback = callback;
        String videoPathUrl = Tools.convertUriToPath(context, videoUri);
        // The check is case-sensitive in two forms only: "a.mp4" and "a.MP4" pass, while "a.Mp4"
        // fails, and a null or empty path fails too.
        if (!TextUtils.isEmpty(videoPathUrl)&&(videoPathUrl.endsWith("mp4")||videoPathUrl.endsWith("MP4"))) {
            ArrayList<String> videoPathList = new ArrayList<>();
            videoPathList.add(videoPathUrl);
            Share.Request request = new Share.Request();
            VideoObject video = new VideoObject();
            video.mVideoPaths = videoPathList;
            MediaContent media = new MediaContent();
            media.mMediaObject = video;
            request.mMediaContent = media;
            // A false return means the request wasn't sent, so the flag and the register are
            // cleared before the error is reported.
            if (!tikTokOpenApi.share(request)) {
                isTTOperating = false;
                TTAPIEventHandlerRegister.getInstance().destroy();
                callback.onError(-20007);
            }
        }else {
            //File format error
            isTTOperating = false;
            TTAPIEventHandlerRegister.getInstance().destroy();
            callback.onError(-20012);
        }
    }

    @Override
    public void shareURL(Context context, String title, String description, Bitmap bitmap, String url, ShareCallback callback) {
        callback.onError(-20008);
    }

    @Override
    public void shareURL(Context context, String title, String description, Uri thumbUri, String url, ShareCallback callback) {
        callback.onError(-20008);
    }

    @Override
    public void onReq(BaseReq req) {
        // Ignored
    }

    /**
     * Called when returning to the current Activity after opening TikTok.
     * If a TikTok operation is still marked as in progress, the callback is told it terminated.
     *
     * @param activity activity
     */
    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        // If the flag is still set, neither onResp nor onErrorIntent ran before the user came
        // back.
        if (isTTOperating) {
            if (mCallback != null) {
                mCallback.onTerminate();
            }
        }
        // Cleared every time, so a later resume doesn't report termination a second time.
        isTTOperating = false;
    }

    @Override
    public void onResp(BaseResp resp) {
        // A null response skips all callbacks but still runs the cleanup below.
        if (resp != null) {
            // Success and cancel are checked on their own, each calling its own callback method.
            if (resp.isSuccess()) {
                if (mCallback != null){
                    mCallback.onSuccess();
                }
            }

            if (resp.isCancel()){
                if (mCallback != null){
                    mCallback.onCancel();
                }
            }
            Log.d("TikTokShare","resp.getType()="+resp.getType()+";code="+resp.errorCode+";msg="+resp.errorMsg);
            // A share response (type 4) that is neither success nor cancel is reported as -20007.
            if (resp.getType() == 4 && !resp.isSuccess() && !resp.isCancel()){
                if (mCallback != null){
                    mCallback.onError(-20007);
                }
            }
        }
        isTTOperating = false;
        //Release memory
        if (null!= TTAPIEventHandlerRegister.getInstance().getTtApiActivity()){
            TTAPIEventHandlerRegister.getInstance().getTtApiActivity().finish();
        }
        // Clears the handler, the Activity and the singleton, so the next shareVideo registers
        // afresh.
        TTAPIEventHandlerRegister.getInstance().destroy();
    }

    @Override
    public void onErrorIntent(Intent intent) {
        //Invalid intent: report a share failure
        if (mCallback != null){
            // Reports the same code as a share response that is neither success nor cancel, then
            // runs the same cleanup as onResp.
            mCallback.onError(-20007);
        }
        isTTOperating = false;
        if (null!= TTAPIEventHandlerRegister.getInstance().getTtApiActivity()){
            TTAPIEventHandlerRegister.getInstance().getTtApiActivity().finish();
        }
        TTAPIEventHandlerRegister.getInstance().destroy();
    }
}
