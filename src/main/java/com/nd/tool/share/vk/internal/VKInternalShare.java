/*
 * Posts text, a link or one image to the user's VK wall through the VK SDK. init reads the app id
 * from an integer resource and initialises the SDK. Each share call stores its text, image and
 * callback in fields. It then posts at once with VKWallPostCommand when already logged in, or
 * starts a login and waits. onActivityResult receives the login result, posts the stored content
 * on success, reports to the stored callback and clears the fields. Video and Bitmap images get an
 * error code without any post.
 */
package com.nd.tool.share.vk.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.nd.tool.share.BaseCycle;
import com.nd.tool.share.IShare;
import com.nd.tool.share.ShareCallback;
import com.nd.tool.share.utils.Tools;
import com.vk.api.sdk.VK;
import com.vk.api.sdk.VKApiCallback;
import com.vk.api.sdk.auth.VKAccessToken;
import com.vk.api.sdk.auth.VKAuthCallback;
import com.vk.api.sdk.auth.VKScope;

import java.util.ArrayList;
import java.util.List;

/**
 * http://vk.com/
 * Content Parameter	                Content Type	                                                 Description
 * attachments	                        list	{photo_id},{photo_id} NOTE: image must be uploaded to VK
 * message	                            string	The message text for your post
 */
public class VKInternalShare extends BaseCycle implements IShare {
    private static final String TAG = "VKInternalShare";
    /**
     * Request code for the web login activity. Its result comes back through the host activity's
     * onActivityResult and is handed here along with every other request code.
     */
    private static final int VK_WEB_LOGIN_REQUEST_CODE = 0x0000011a;
    /**
     * Pending share state, set by the share methods and read in onActivityResult after a login.
     * Null text and null image together mean nothing is waiting to be posted.
     */
    private Uri mShareImageUri;
    private String mShareText;
    private ShareCallback mCallback;
    /**
     * Value of the com_vk_sdk_AppId integer resource; init rejects zero or negative values.
     */
    private int appId;

    @Override
    public void init(Context context) {
        int id;
        try {
            // getIdentifier yields 0 when the resource is missing, and getInteger(0) throws. The
            // catch turns that into appId 0, so the check below throws a RuntimeException.
            id = context.getResources().getIdentifier("com_vk_sdk_AppId", "integer", context.getPackageName());
            appId = context.getResources().getInteger(id);
        } catch (Exception e) {
            appId = 0;
        }
        Log.d(TAG, "appid=" + appId);
        if (appId <= 0) {
            throw new RuntimeException("VK com_vk_sdk_AppId is not configured in the String.xml file");
        }
        // Reached only with a positive app id. The SDK must be initialised before the share
        // methods call isLoggedIn, login or execute.
        VK.initialize(context);
    }

    private final void login(Activity activity) {
        // Requests wall and photos access for posting and uploading, plus offline.
        List<VKScope> scopes = new ArrayList<>();
        scopes.add(VKScope.WALL);
        scopes.add(VKScope.PHOTOS);
        scopes.add(VKScope.OFFLINE);
        // With the VK app installed, the SDK's own login is used; otherwise VKWebViewAuthActivity
        // is started for a result. Either way the result arrives in the given activity's
        // onActivityResult, which has to be forwarded to this class.
        if (Tools.isPkgInstalled(activity, "com.vkontakte.android")) {
            VK.login(activity, scopes);
        } else {
            // 未安装VK客户端时使用网页授权
            Intent intent = new Intent();
            intent.setClass(activity, VKWebViewAuthActivity.class);
            activity.startActivityForResult(intent, VK_WEB_LOGIN_REQUEST_CODE);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        Log.d(TAG, "intent=" + data);
        // A null intent ends the share with -20007 sent to the pending callback. This happens, for
        // example, when the web login finishes with RESULT_CANCELED and no intent.
        if (data == null) {
            if (mCallback != null) {
                mCallback.onError(-20007);
            }
            mCallback = null;
            return;
        }
        try {
            // The VK SDK reads the result and calls onLogin or onLoginFailed. Any exception it
            // throws is reported as -20007 by the catch below.
            VK.onActivityResult(requestCode, resultCode, data, new VKAuthCallback() {
                @Override
                public void onLogin(VKAccessToken vkAccessToken) {
                    // With nothing stored, no share was waiting on this login, so nothing is
                    // posted.
                    if (mShareText == null && mShareImageUri == null) {
                        return;
                    }
                    Log.d("VKShare", "after login share");
                    // At most one image is attached: the one stored by shareImage(Uri).
                    List<Uri> list = new ArrayList<>();
                    if (mShareImageUri != null) {
                        list.add(mShareImageUri);
                    }
                    // Runs asynchronously. Its handlers report to whatever callback is stored when
                    // they fire, then clear it.
                    VK.execute(new VKWallPostCommand(activity, mShareText, list), new VKApiCallback<Integer>() {
                        @Override
                        public void success(Integer integer) {
                            if (mCallback != null) {
                                mCallback.onSuccess();
                            }
                            mCallback = null;
                        }

                        @Override
                        public void fail(Exception exception) {
                            exception.printStackTrace();
                            if (mCallback != null) {
                                mCallback.onError(-20007);
                            }
                            mCallback = null;
                        }
                    });

                    // The command already holds the text and list, so the fields can be cleared
                    // before the post finishes.
                    mShareText = null;
                    mShareImageUri = null;
                }

                @Override
                public void onLoginFailed(int i) {
                    // A failed login reports an error only when a share was pending, then drops
                    // the pending state.
                    if (mShareText == null && mShareImageUri == null) {
                        return;
                    }
                    if (mCallback != null) {
                        mCallback.onError(-20007);
                    }
                    mShareText = null;
                    mShareImageUri = null;
                    mCallback = null;
                }
            });
        } catch (Exception exception) {
            if (mCallback != null) {
                mCallback.onError(-20007);
            }
            mCallback = null;
        }
    }

    /**
     * Throws a RuntimeException for a null callback and otherwise returns true, so callers
     * continue.
     */
    private boolean initShare(Context context, final ShareCallback callback) {
        if (callback == null) {
            throw new RuntimeException("callback is null");
        }
        return true;
    }

    @Override
    public void shareText(Context context, String text, final ShareCallback callback) {
        if (!initShare(context, callback)) {
            return;
        }
        // Stored so onActivityResult can post the text after a login; the image is cleared so that
        // path posts text alone.
        mCallback = callback;
        mShareText = text;
        mShareImageUri = null;
        if (!VK.isLoggedIn()) {
            // The cast requires context to be an Activity whenever the user is not logged in,
            // because login starts an activity for a result.
            login((Activity) context);
        } else {
            // Already logged in: posts directly, reports through the callback parameter, then
            // clears the pending fields.
            VK.execute(new VKWallPostCommand(context, text, null), new VKApiCallback<Integer>() {
                @Override
                public void success(Integer integer) {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                    mShareText = null;
                    mShareImageUri = null;
                    mCallback = null;
                }

                @Override
                public void fail(Exception exception) {
                    exception.printStackTrace();
                    if (callback != null) {
                        callback.onError(-20007);
                    }
                    mShareText = null;
                    mShareImageUri = null;
                    mCallback = null;
                }
            });
        }
    }

    @Override
    public void shareImage(Context context, Bitmap imageBitmap, ShareCallback callback) {
        // A Bitmap image is not posted; the callback gets -20007 straight away.
        callback.onError(-20007);
    }

    @Override
    public void shareImage(final Context context, Uri imageUri, final ShareCallback callback) {
        if (!initShare(context, callback)) {
            return;
        }
        // The list holds the single image for the logged-in path; the login path rebuilds it from
        // mShareImageUri.
        List<Uri> list = new ArrayList<>();
        list.add(imageUri);
        mCallback = callback;
        mShareText = null;
        mShareImageUri = imageUri;
        if (!VK.isLoggedIn()) {
            login((Activity) context);
        } else {
            // The empty message makes VKWallPostCommand leave out the message argument, so the
            // post carries the photo alone.
            VK.execute(new VKWallPostCommand(context, "", list), new VKApiCallback<Integer>() {
                @Override
                public void success(Integer integer) {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                    mShareText = null;
                    mShareImageUri = null;
                    mCallback = null;
                }

                @Override
                public void fail(Exception exception) {
                    exception.printStackTrace();
                    if (callback != null) {
                        callback.onError(-20007);
                    }
                    mShareText = null;
                    mShareImageUri = null;
                    mCallback = null;
                }
            });
        }
    }

    @Override
    public void shareURL(Context context, String title, String description, Bitmap thumbImage, String url, ShareCallback callback) {
        if (!initShare(context, callback)) {
            return;
        }
        mCallback = callback;
        // Only the URL is posted, as the message text; title, description and thumbnail are not
        // sent.
        mShareText = url;
        mShareImageUri = null;
        if (!VK.isLoggedIn()) {
            login((Activity) context);
        } else {
            VK.execute(new VKWallPostCommand(context, url, null), new VKApiCallback<Integer>() {
                @Override
                public void success(Integer integer) {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                    mShareText = null;
                    mShareImageUri = null;
                    mCallback = null;
                }

                @Override
                public void fail(Exception exception) {
                    exception.printStackTrace();
                    if (callback != null) {
                        callback.onError(-20007);
                    }
                    mShareText = null;
                    mShareImageUri = null;
                    mCallback = null;
                }
            });
        }
    }

    @Override
    public void shareURL(Context context, String title, String description, Uri thumbImageUri, String url, ShareCallback callback) {
        if (!initShare(context, callback)) {
            return;
        }
        mCallback = callback;
        // As in the Bitmap overload, the URL alone becomes the message and the thumbnail Uri is
        // not uploaded.
        mShareText = url;
        mShareImageUri = null;
        if (!VK.isLoggedIn()) {
            login((Activity) context);
        } else {
            VK.execute(new VKWallPostCommand(context, url, null), new VKApiCallback<Integer>() {
                @Override
                public void success(Integer integer) {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                    mShareText = null;
                    mShareImageUri = null;
                    mCallback = null;
                }

                @Override
                public void fail(Exception exception) {
                    exception.printStackTrace();
                    if (callback != null) {
                        callback.onError(-20007);
                    }
                    mShareText = null;
                    mShareImageUri = null;
                    mCallback = null;
                }
            });
        }
    }

    @Override
    public void shareVideo(Context context, Uri videoUri, ShareCallback callback) {
        // Videos are not posted; the callback gets -20013 at once.
        callback.onError(-20013);
    }
}
