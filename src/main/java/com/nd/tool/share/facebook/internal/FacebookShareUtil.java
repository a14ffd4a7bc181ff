/*
 * Static helpers around the Facebook SDK with no shared state. One helper checks the current
 * access token and starts a read-permission login when it is missing or expired. Three helpers
 * build photo or link share content and show it through a ShareDialog supplied by the caller.
 */
package com.nd.tool.share.facebook.internal;

import android.app.Activity;
import android.net.Uri;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.nd.tool.share.utils.BitmapUtils;

import java.util.Arrays;

public class FacebookShareUtil {
    /**
     * Returns true only for a live token or a null activity. Otherwise it starts an asynchronous
     * login and returns false at once, so the caller must check again after the login finishes.
     */
    public static boolean isFacebookAuth(Activity activity) {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        boolean isAuth = accessToken != null && !accessToken.isExpired();

        // Without an activity no login can be started, so the caller is treated as authorized
        if (isAuth || activity == null) {
            return true;
        }

        // Only the public_profile read permission is requested, and login results arrive through
        // LoginManager callbacks registered elsewhere.
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile"));
        return false;
    }

    /**
     * Decodes the raw bytes into a bitmap through BitmapUtils.
     */
    public static void shareImage(ShareDialog shareDialog, byte[] data) {
        SharePhoto sharePhoto = new SharePhoto.Builder()
                .setBitmap(BitmapUtils.bytes2Bimap(data))
                .build();
        SharePhotoContent photoContent = new SharePhotoContent.Builder()
                .addPhoto(sharePhoto)
                .build();
        shareDialog.show(photoContent);
    }

    /**
     * Uri.parse does no validation, so a malformed URL still reaches the dialog.
     */
    public static void shareUrl(ShareDialog shareDialog, String url) {
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(url))
                .build();
        shareDialog.show(content);
    }

    /**
     * Refers to the photo by URI instead of decoding a bitmap.
     */
    public static void shareImage(ShareDialog shareDialog, Uri url) {
        SharePhoto sharePhoto = new SharePhoto.Builder()
                .setImageUrl(url)
                .build();
        SharePhotoContent photoContent = new SharePhotoContent.Builder()
                .addPhoto(sharePhoto)
                .build();
        shareDialog.show(photoContent);
    }
}
