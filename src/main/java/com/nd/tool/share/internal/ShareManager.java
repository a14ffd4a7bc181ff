/*
 * Keeps one process-wide registry of share platforms and sends each share request to a handler
 * built on demand. init reads a JSON list from the raw resource share_platforms, keeps the entries
 * whose handler class is present, and stores each one as a ShareInfo pairing a Share with a class
 * name. Each share call finds the pair for the requested Share, builds the class by reflection,
 * calls its init and hands it the content. That handler stays in curThirdShare so the host
 * Activity's lifecycle and result calls reach it, and init must run before any share call or every
 * request fails with PLATFORM_NO_SUPPORT.
 */
package com.nd.tool.share.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.nd.tool.share.IShare;
import com.nd.tool.share.ShareCallback;
import com.nd.tool.share.analy.AnalyticsHelper;
import com.nd.tool.share.model.Share;
import com.nd.tool.share.model.ShareConfig;
import com.nd.tool.share.model.ShareError;
import com.nd.tool.share.model.ShareInfo;
import com.nd.tool.share.r.Res;
import com.nd.tool.share.utils.FileUtils;
import com.nd.tool.share.utils.Tools;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享管理类
 */
public class ShareManager {
    /**
     * Key of the top-level array in the config JSON; each item may carry share (an int code), name
     * and shareClassName, e.g. {"share":[{"share":5,"shareClassName":"x.y.Handler"}]}.
     */
    private static final String SHARE_TAG = "share";
    private static final String SHARE_CONFIG_SHARE_TAG = "share";
    private static final String SHARE_CONFIG_NAME_TAG = "name";
    private static final String SHARE_CONFIG_CLASS_NAME_TAG = "shareClassName";

    private static ShareManager instance;

    /**
     * Holds the platforms whose handler class was found at init; it stays null until init reads a
     * non-empty config, and createThirdShare then treats every platform as unsupported.
     */
    private Set<ShareInfo> mShareSet;
    /**
     * Handler from the latest share call: each call replaces it, and a failed creation sets it to
     * null.
     */
    private IShare curThirdShare;

    private ShareManager() {
    }

    public static ShareManager getInstance() {
        if (instance == null) {
            synchronized (ShareManager.class) {
                if (instance == null) {
                    instance = new ShareManager();
                }
            }
        }
        return instance;
    }

    /**
     * If readConfig returns null or an empty list, mShareSet is left untouched, so a failed second
     * init keeps the earlier registry.
     */
    public void init(Context context) {
        Res.init(context);
        List<ShareConfig> list = readConfig(context);
        if (list != null && !list.isEmpty()) {
            mShareSet = new HashSet<>();
            for (ShareConfig config : list) {
                if (config != null) {
                    String className = config.getShareClassName();
                    // Entries whose class cannot be found are dropped here, so a platform listed
                    // in the config but absent from the build later reports PLATFORM_NO_SUPPORT.
                    if (Tools.isClassExist(className)) {
                        // Share.getShare returns null for unknown codes; such an entry is stored
                        // but never matched, since createThirdShare rejects a null Share. A
                        // missing share key leaves 0, which maps to WX_SESSION.
                        Share share = Share.getShare(config.getShare());
                        ShareInfo shareInfo = new ShareInfo();
                        shareInfo.setShare(share);
                        shareInfo.setShareClassName(className);
                        mShareSet.add(shareInfo);
                    }
                }
            }
        }
    }

    /**
     * Returns one ShareConfig per array item, or null when the text is empty, has no share array
     * or the array is empty; any exception, such as a non-object item, discards the whole list and
     * is only logged.
     */
    private List<ShareConfig> readConfig(Context context) {
        String rawString = FileUtils.readRaw(context, "share_platforms");
        if (!TextUtils.isEmpty(rawString)) {
            try {
                JSONObject root = new JSONObject(rawString);
                if (root.has(SHARE_TAG)) {
                    JSONArray shareArray = root.getJSONArray(SHARE_TAG);
                    if (shareArray != null && shareArray.length() > 0) {
                        List<ShareConfig> list = new ArrayList<>();
                        for (int i = 0; i < shareArray.length(); i++) {
                            JSONObject shareItem = shareArray.getJSONObject(i);
                            ShareConfig shareConfig = new ShareConfig();
                            if (shareItem.has(SHARE_CONFIG_SHARE_TAG)) {
                                shareConfig.setShare(shareItem.getInt(SHARE_CONFIG_SHARE_TAG));
                            }

                            if (shareItem.has(SHARE_CONFIG_NAME_TAG)) {
                                shareConfig.setName(shareItem.getString(SHARE_CONFIG_NAME_TAG));
                            }

                            if (shareItem.has(SHARE_CONFIG_CLASS_NAME_TAG)) {
                                shareConfig.setShareClassName(shareItem.getString(SHARE_CONFIG_CLASS_NAME_TAG));
                            }
                            list.add(shareConfig);
                        }
                        return list;
                    }
                }

            } catch (Exception e) {
                Log.e("ShareManager", "init failed", e);
            }
        }
        return null;
    }

    /**
     * 分享文本
     *
     * @param context  上下文
     * @param share  要分享的平台
     * @param text     要分享的文本
     * @param callback 分享回调
     */
    public void shareText(Context context, Share share, String text, ShareCallback callback) {
        // The handler is rebuilt on every call, so nothing carries over between shares; if it
        // cannot be built, the callback, when given, gets PLATFORM_NO_SUPPORT.
        curThirdShare = createThirdShare(context, share);
        if (curThirdShare == null) {
            if (callback != null) {
                callback.onError(ShareError.PLATFORM_NO_SUPPORT);
            }
            return;
        }
        curThirdShare.shareText(context, text, callback);
    }

    /**
     * 分享图片
     *
     * @param context  上下文
     * @param share  要分享的平台
     * @param imageUri 要分享的图片Uri
     * @param callback 分享回调
     */
    public void shareImage(Context context, Share share, Uri imageUri, ShareCallback callback) {
        curThirdShare = createThirdShare(context, share);
        if (curThirdShare == null) {
            if (callback != null) {
                callback.onError(ShareError.PLATFORM_NO_SUPPORT);
            }
            return;
        }
        if (Build.VERSION.SDK_INT > 29 && (Share.VK == share || Share.FACEBOOK == share)) {
            imageUri = Uri.fromFile(FileUtils.uriToFileApiQ(context, imageUri, "img.png"));
        }
        curThirdShare.shareImage(context, imageUri, callback);
    }

    /**
     * 分享图片
     *
     * @param context  上下文
     * @param share  要分享的平台
     * @param imageBitmap 要分享的图片Bitmap
     * @param callback 分享回调
     */
    public void shareImage(Context context, Share share, Bitmap imageBitmap, ShareCallback callback) {
        curThirdShare = createThirdShare(context, share);
        if (curThirdShare == null) {
            if (callback != null) {
                callback.onError(ShareError.PLATFORM_NO_SUPPORT);
            }
            return;
        }
        curThirdShare.shareImage(context, imageBitmap, callback);
    }

    /**
     * Same flow as shareText; videoUri is passed on unchanged at every API level.
     */
    public void shareVideo(Context context, Share shareMedia, Uri videoUri, ShareCallback callback) {
        curThirdShare = createThirdShare(context, shareMedia);
        if (curThirdShare == null) {
            if (callback != null) {
                callback.onError(ShareError.PLATFORM_NO_SUPPORT);
            }
            return;
        }
        curThirdShare.shareVideo(context, videoUri, callback);

    }


    /**
     * 分享 URL
     *
     * @param context   上下文
     * @param share   要分享的平台
     * @param title     超链接标题
     * @param desc      超链接简介内容
     * @param thumbUri  超链接缩略图Uri
     * @param url       要分享的超链接
     * @param callback  分享回调
     */
    public void shareURL(Context context, Share share, String title, String desc, Uri thumbUri, String url, ShareCallback callback) {
        curThirdShare = createThirdShare(context, share);
        if (curThirdShare == null) {
            if (callback != null) {
                callback.onError(ShareError.PLATFORM_NO_SUPPORT);
            }
            return;
        }
        curThirdShare.shareURL(context, title, desc, thumbUri, url, callback);

    }

    /**
     * 分享 URL
     *
     * @param context  上下文
     * @param share  要分享的平台
     * @param title    超链接标题
     * @param desc     超链接简介内容
     * @param thumbBitmap 超链接缩略图
     * @param url      要分享的超链接
     * @param callback 分享回调
     */
    public void shareURL(Context context, Share share, String title, String desc, Bitmap thumbBitmap, String url, ShareCallback callback) {
        curThirdShare = createThirdShare(context, share);
        if (curThirdShare == null) {
            if (callback != null) {
                callback.onError(ShareError.PLATFORM_NO_SUPPORT);
            }
            return;
        }
        curThirdShare.shareURL(context, title, desc, thumbBitmap, url, callback);

    }

    /**
     * Picks the first ShareInfo whose Share equals the request, then loads its class by name and
     * calls the no-argument constructor; the class must implement IShare. A null Share, an empty
     * registry, a blank class name or any exception (missing class, failed cast, failing init)
     * yields null.
     */
    private IShare createThirdShare(Context context, Share share) {
        if (share == null || mShareSet == null || mShareSet.isEmpty()) {
            return null;
        }
        ShareInfo shareInfo = null;
        for (ShareInfo item : mShareSet) {
            if (item.getShare() == share) {
                shareInfo = item;
                break;
            }
        }
        if (shareInfo == null || TextUtils.isEmpty(shareInfo.getShareClassName())) {
            return null;
        }

        try {
            IShare iShare = (IShare) Class.forName(shareInfo.getShareClassName()).newInstance();
            // The handler gets the caller's context before it is returned, so it is initialised
            // before its first share method.
            iShare.init(context);
            return iShare;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("ThirdShareManager", "exception:" + e.getMessage());
        }
        return null;
    }

    /**
     * Host activities forward these calls here. With no current handler each forwarder does
     * nothing, and only the handler from the last share call receives them.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (curThirdShare != null) {
            curThirdShare.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onStart(Activity activity) {
        if (curThirdShare != null) {
            curThirdShare.onStart(activity);
        }
    }

    public void onStop(Activity activity) {
        if (curThirdShare != null) {
            curThirdShare.onStop(activity);
        }
    }

    public void onResume(Activity activity) {
        if (curThirdShare != null) {
            curThirdShare.onResume(activity);
        }
    }
    public void onPause(Activity activity) {
        if (curThirdShare != null) {
            curThirdShare.onPause(activity);
        }
    }

    /**
     * Wraps outCallback so each outcome is passed on first and then logged through AnalyticsHelper
     * with extra JSON made from the platform name and resLink. Keys from resLink are copied over
     * channel: share QQ with resLink {"id":7} gives {"channel":"QQ","id":7}. If resLink does not
     * parse, the extra holds only channel.
     */
    public ShareCallback getWrappedCallback(final Context ctx, Share share, String resLink, final ShareCallback outCallback) {
        final JSONObject extraJson = new JSONObject();
        try {
            extraJson.put("channel", share.name());
            JSONObject param = new JSONObject(resLink);
            Iterator<String> it = param.keys();
            while (it.hasNext()) {
                String key = it.next();
                extraJson.put(key, param.opt(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final ShareCallback wrappedCallback = new ShareCallback() {
            @Override
            public void onSuccess() {
                if (outCallback != null) {
                    outCallback.onSuccess();
                }
                AnalyticsHelper.standardEvent(ctx, "", "sdk_share_success", "成功分享", extraJson.toString());
            }

            @Override
            public void onCancel() {
                if (outCallback != null) {
                    outCallback.onCancel();
                }
                AnalyticsHelper.standardEvent(ctx, "", "sdk_share_cancel", "取消分享", extraJson.toString());
            }

            @Override
            public void onTerminate() {
                if (outCallback != null) {
                    outCallback.onTerminate();
                }
                // onTerminate and onError both log sdk_share_fail; the error code is not added to
                // the extra.
                AnalyticsHelper.standardEvent(ctx, "", "sdk_share_fail", "分享失败", extraJson.toString());
            }

            @Override
            public void onError(int error) {
                if (outCallback != null) {
                    outCallback.onError(error);
                }
                AnalyticsHelper.standardEvent(ctx, "", "sdk_share_fail", "分享失败", extraJson.toString());
            }
        };
        // The sdk_share event fires when the wrapper is built, before any result arrives.
        AnalyticsHelper.standardEvent(ctx, "", "sdk_share", "分享", extraJson.toString());
        return wrappedCallback;
    }

}
