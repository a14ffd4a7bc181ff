package com.nd.tool.share.more.inner;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.nd.tool.share.BaseCycle;
import com.nd.tool.share.IShare;
import com.nd.tool.share.ShareCallback;
import com.nd.tool.share.utils.Tools;

import java.net.URLEncoder;

public class LineInternalShare extends BaseCycle implements IShare {

    @Override
    public void init(Context context) {
    }

    /**
     * Throws if the callback is null, otherwise returns true.
     */
    private boolean initPlatform(Context context, ShareCallback callback) {
        if (callback == null) {
            throw new RuntimeException("callback is null");
        } else {
            return true;
        }
    }

    @Override
    public void shareText(Context context, String message, ShareCallback callback) {
        // A null callback throws before the link is built, so the catches below can always report.
        if (!initPlatform(context, callback)) {
            return;
        }
        try {
            Uri IntnetUrl = Uri.parse("line://msg/text/" + URLEncoder.encode(message, "UTF-8"));
            Intent docomoDg = new Intent(Intent.ACTION_VIEW, IntnetUrl);
            context.startActivity(docomoDg);
        } catch (ActivityNotFoundException e) {
            // No activity for the line scheme, so the link cannot be opened; this case alone gets
            // -20006.
            callback.onError(-20006);
            e.printStackTrace();
        } catch (Exception e) {
            callback.onError(-20007);
            e.printStackTrace();
        }
    }

    @Override
    public void shareImage(Context context, Uri imageUri, ShareCallback callback) {
        if (!initPlatform(context, callback)) {
            return;
        }

        try {
            String filePath = Tools.convertUriToPath(context, imageUri);
            Uri IntnetUrl = Uri.parse("line://msg/image" + filePath);
            Intent docomodg = new Intent(Intent.ACTION_VIEW, IntnetUrl);
            context.startActivity(docomodg);
        } catch (ActivityNotFoundException e) {
            callback.onError(-20006);
            e.printStackTrace();
        } catch (Exception e) {
            callback.onError(-20007);
            e.printStackTrace();
        }
    }

    @Override
    public void shareImage(Context context, Bitmap bitmap, ShareCallback callback) {
        // Skips initPlatform, so a null callback throws NullPointerException; otherwise -20007 is
        // always reported.
        callback.onError(-20007);
    }

    @Override
    public void shareVideo(Context context, Uri videoUri, ShareCallback callback) {
        callback.onError(-20013);
    }

    @Override
    public void shareURL(Context context, String url, String title, Uri thumbnailUri, String message, ShareCallback callback) {
        if (!initPlatform(context, callback)) {
            return;
        }
        try {
            // Only the encoded message becomes the link, so any URL must already be inside
            // message; encoding and null handling match shareText.
            Uri IntnetUrl = Uri.parse("line://msg/text/" + URLEncoder.encode(message, "UTF-8"));
            Intent docomodg = new Intent(Intent.ACTION_VIEW, IntnetUrl);
            context.startActivity(docomodg);
        } catch (ActivityNotFoundException e) {
            callback.onError(-20006);
            e.printStackTrace();
        } catch (Exception e) {
            callback.onError(-20007);
            e.printStackTrace();
        }
    }

    @Override
    public void shareURL(Context context, String url, String title, Bitmap bitmap, String message, ShareCallback callback) {
        // This overload has no initPlatform call, so a null callback is not rejected up front and
        // only fails if an exception reaches a catch block.
        try {
            Uri IntnetUrl = Uri.parse("line://msg/text/" + URLEncoder.encode(message, "UTF-8"));
            Intent docomodg = new Intent(Intent.ACTION_VIEW, IntnetUrl);
            context.startActivity(docomodg);
        } catch (ActivityNotFoundException e) {
            callback.onError(-20006);
            e.printStackTrace();
        } catch (Exception e) {
            callback.onError(-20007);
            e.printStackTrace();
        }
    }
}
