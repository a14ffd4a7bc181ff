/*
 * Keeps one share implementation per share target, created by reflection from configured class
 * names. It dispatches text, URL and image shares to the matching implementation and forwards
 * activity results and lifecycle events to all of them. init fills the map once. Until then, share
 * calls report error -10003 and lifecycle calls do nothing.
 */
package com.nd.overseas.third.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.nd.overseas.third.mode.ShareEntry;
import com.nd.overseas.third.share.IThirdShare;
import com.nd.overseas.third.share.ThirdShareCallback;
import com.nd.tool.share.model.Share;
import com.nd.overseas.third.share.entity.ShareContent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class ShareManager {
    private static ShareManager instance;
    /**
     * Keyed by Share. If two entries resolve to the same key, the later put replaces the earlier
     * one, and the replaced implementation has already been initialized.
     */
    private Map<Share, IThirdShare> shareMap;

    private ShareManager() {
    }

    /**
     * Returns the single shared manager, creating it on first call.
     */
    protected static synchronized ShareManager getInstance() {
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
     * Forwards the resume event to every registered share implementation.
     */
    protected void onResume(Activity activity) {
        if (shareMap == null || shareMap.isEmpty()) {
            return;
        }

        Set<Share> keys = shareMap.keySet();
        for (Share key : keys) {
            IThirdShare share = shareMap.get(key);
            if (share != null) {
                share.onResume(activity);
            }
        }
    }

    protected void onStart(Activity activity) {
        if (shareMap == null || shareMap.isEmpty()) {
            return;
        }

        Set<Share> keys = shareMap.keySet();
        for (Share key : keys) {
            IThirdShare share = shareMap.get(key);
            if (share != null) {
                share.onStart(activity);
            }
        }
    }

    protected void onStop(Activity activity) {
        if (shareMap == null || shareMap.isEmpty()) {
            return;
        }

        Set<Share> keys = shareMap.keySet();
        for (Share key : keys) {
            IThirdShare share = shareMap.get(key);
            if (share != null) {
                share.onStop(activity);
            }
        }
    }

    /**
     * Builds the map only when it is null or empty. A call made after an earlier load produced
     * nothing will try again. Null entries and classes that fail to load are skipped, and each
     * created share gets init(context) before it is stored.
     */
    protected void init(Context context, List<ShareEntry> allShares) {
        if (allShares == null || allShares.isEmpty()) {
            return;
        }

        if (shareMap != null && !shareMap.isEmpty()) {
            return;
        }

        shareMap = new HashMap<>();
        for (ShareEntry entry : allShares) {
            if (entry == null) {
                continue;
            }
            Share shareKey = Share.getShare(entry.getShare());
            String className = entry.getShareClassName();
            // The ShareContent here only carries the class name to createShare, in its text field.
            // No share content is involved.
            ShareContent text = new ShareContent();
            text.setShare(shareKey);
            text.setText(className);
            IThirdShare share = createShare(text);
            if (share != null) {
                share.init(context);
                shareMap.put(shareKey, share);
            }
        }
    }

    /**
     * A missing implementation is reported only when a callback is given.
     */
    protected void shareText(Activity activity, Share share, String text, ThirdShareCallback callback) {
        IThirdShare thirdShare = findShare(share);
        if (thirdShare == null) {
            if (callback != null) {
                // no share implementation registered for this platform
                callback.onError(-10003, null, null);
            }
        } else {
            thirdShare.shareText(activity, text, callback);
        }
    }

    /**
     * Uses the same lookup and -10003 fallback as shareText, then passes every URL field through
     * unchanged.
     */
    protected void shareUrl(Activity activity, Share share, String title, String content, Uri uri, String iconUrl, ThirdShareCallback callback) {
        IThirdShare thirdShare = findShare(share);
        if (thirdShare == null) {
            if (callback != null) {
                callback.onError(-10003, null, null);
            }
        } else {
            thirdShare.shareURL(activity, title, content, uri, iconUrl, callback);
        }
    }


    /**
     * Uses the same lookup and fallback as shareText. The image Uri is passed through unchanged.
     */
    protected void shareImage(Activity activity, Share share, Uri uri, ThirdShareCallback callback) {
        IThirdShare thirdShare = findShare(share);
        if (thirdShare == null) {
            if (callback != null) {
                callback.onError(-10003, null, null);
            }
        } else {
            thirdShare.shareImage(activity, uri, callback);
        }
    }

    /**
     * Reads the class name from the text field. It needs a public no-argument constructor, and any
     * load, instantiation or cast failure is logged and returns null.
     */
    private IThirdShare createShare(ShareContent text) {
        if (text == null || TextUtils.isEmpty(text.getText())) {
            return null;
        }
        IThirdShare login = null;

        try {
            Class<?> clz = Class.forName(text.getText());
            login = (IThirdShare) clz.newInstance();
        } catch (Exception e) {
            Log.e("ThirdShareManager", "exception:" + e.getMessage());
        }
        return login;
    }

    /**
     * Returns null before init or when no implementation is registered for the share target.
     */
    protected IThirdShare findShare(Share share) {
        if (shareMap != null && !shareMap.isEmpty() && shareMap.containsKey(share)) {
            return shareMap.get(share);
        }
        return null;
    }

    /**
     * Every share implementation sees every result regardless of request code.
     */
    protected void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (shareMap == null || shareMap.isEmpty()) {
            return;
        }

        Set<Share> keys = shareMap.keySet();
        for (Share key : keys) {
            IThirdShare share = shareMap.get(key);
            if (share != null) {
                share.onActivityResult(activity, requestCode, resultCode, data);
            }
        }
    }

    /**
     * Forwards the pause event to every registered share implementation.
     */
    protected void onPause(Activity activity) {
        if (shareMap == null || shareMap.isEmpty()) {
            return;
        }

        Set<Share> keys = shareMap.keySet();
        for (Share key : keys) {
            IThirdShare share = shareMap.get(key);
            if (share != null) {
                share.onPause(activity);
            }
        }
    }
}
