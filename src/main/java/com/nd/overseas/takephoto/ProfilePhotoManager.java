/*
 * Entry point for choosing a profile photo. It checks login, whether the feature is enabled in the
 * login cache, and whether a Facebook account is bound, reporting each failure to the listener and
 * to analytics. When every check passes, it shows a full-width bottom dialog wired to
 * FbProfileClickListener. It also holds pendingRequestId, shared with the click listener and
 * response callbacks for matching replies, and it parses the Facebook reply into a picture URL or
 * a -3 error.
 */
package com.nd.overseas.takephoto;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.internal.NdSdkCore;
import com.nd.overseas.r.Res;
import com.nd.overseas.request.sdk.ByteData;
import com.nd.overseas.request.sdk.RequestManager;
import com.nd.overseas.request.sdk.ResponseHandler;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.sdk.PlatformBindInfo;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.paysdk.core.utils.LanguageUtils;
import com.nd.overseas.util.LogDebug;
import com.nd.overseas.widget.NdToast;

import java.util.List;

import org.json.JSONObject;

public class ProfilePhotoManager {
    // 当前头像请求的ID，用于过滤回调
    static int pendingRequestId;

    /**
     * Listener codes here are -5 when not logged in and -1 when the feature is off or no Facebook
     * account is bound, while the analytics error codes are -1, 3 and 0 respectively; the 0, -2
     * and -3 results come later from the click flow.
     */
    public static <T> void showProfilePhotoDialog(final Activity activity, final NdCallbackListener<T> listener) {
        AnalyticsHelper.customEvent(activity, "ndsdk_show_upload_user_avatar", "点击头像上传界面", "{}", "头像上传");

        NdUserInfo userInfo = NdSdkCore.getInstance().getUserInfo();
        if (NdSdkCore.getInstance().isLoggedIn() && userInfo != null) {
            // When the login cache's required flag is false, the method returns with -1 before
            // bind checks, and analytics gets code 3.
            if (!NdSdkCore.getInstance().getLoginCache().required) {
                NdToast.showToast(activity, Res.string.nd_customer_post_profile_closed);
                if (listener != null) {
                    listener.callback(-1, null);
                }
                reportUploadError(activity, 3, "未开启上传头像功能");
                return;
            }

            boolean hasFacebook = false;
            String facebookId = "";
            List<PlatformBindInfo> bindInfos = userInfo.getHasBindPlatformList();
            if (bindInfos != null) {
                // The loop does not break, so with several Facebook bindings the last one's id is
                // used; facebookId stays empty only when hasFacebook stays false.
                for (PlatformBindInfo bindInfo : bindInfos) {
                    if (bindInfo.getThirdType() == Platform.FACEBOOK.getCode()) {
                        hasFacebook = true;
                        facebookId = bindInfo.getThirdId();
                    }
                }
            }

            if (!hasFacebook) {
                NdToast.showToast(activity, Res.string.nd_no_bind_facebook);
                if (listener != null) {
                    listener.callback(-1, null);
                }
                reportUploadError(activity, 0, "未绑定facebook");
            } else {
                final Dialog dialog = new Dialog(activity, Res.style.nd_bottom_dialog);

                @SuppressLint("InflateParams")
                LinearLayout root = (LinearLayout) LayoutInflater.from(activity).inflate(Res.layout.nd_dialog_profile_photo_method, null);

                FbProfileClickListener clickListener = new FbProfileClickListener(dialog, activity, listener, facebookId);

                // 绑定通过Facebook获取点击事件
                root.findViewById(Res.id.nd_btn_get_fb_profile).setOnClickListener(clickListener);
                // 绑定「取消」点击事件
                root.findViewById(Res.id.nd_tv_confirm_btn_cancel).setOnClickListener(clickListener);
                // 定义获取WINDOW对象
                final Window w = dialog.getWindow();
                // 设置对话框位于底部
                w.setGravity(Gravity.BOTTOM);
                // 获取LayoutParams
                final WindowManager.LayoutParams lp = w.getAttributes();
                // 设置左右全显示
                lp.x = lp.y = 0;
                // Setting the width to the screen's pixel width, with x and y at 0, makes the
                // dialog span the full width at the bottom.
                lp.width = activity.getResources().getDisplayMetrics().widthPixels;

                dialog.setContentView(root);
                // measure(0, 0) passes UNSPECIFIED specs, so the root reports its natural height,
                // which then becomes the window height.
                root.measure(0, 0);
                lp.height = root.getMeasuredHeight();
                lp.alpha = 9f;
                w.setAttributes(lp);

                dialog.show();
            }
        } else {
            if (listener != null) {
                listener.callback(-5, null);
            }
            reportUploadError(activity, -1, "用户未登录");
        }
    }

    /**
     * Logs failures that happen before any request is sent, with params such as
     * {"errorCode":0,"errorMsg":"..."}.
     */
    private static void reportUploadError(final Activity activity, int errorCode, String errorMsg) {
        JSONObject params = new JSONObject();
        try {
            params.put("errorCode", errorCode);
            params.put("errorMsg", errorMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AnalyticsHelper.customEvent(activity, "ndsdk_show_upload_user_avatar_error", "点击头像上传界面出错", params.toString(), "头像上传");
    }

    /**
     * Same shape as reportUploadError under a different event name, used once a picture request
     * has been made.
     */
    static void reportAvatarError(final Activity activity, int errorCode, String errorMsg) {
        JSONObject params = new JSONObject();
        try {
            params.put("errorCode", errorCode);
            params.put("errorMsg", errorMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AnalyticsHelper.customEvent(activity, "ndsdk_get_user_avatar_error", "获取头像地址出错", params.toString(), "头像上传");
    }

    /**
     * Cancels the request through RequestManager, swallowing any exception, then expects a body
     * shaped like {"data":{"url":"..."}}. A non-empty url is delivered with code 0 and logged as
     * success, and the method returns. Any other shape, an empty url or a parse error falls
     * through to the -3 toast, listener call and analytics event.
     */
    static <T> void handleFbProfileResponse(final Activity activity, ByteData byteData, int requestId, ResponseHandler responseHandler, NdCallbackListener<T> listener) {
        try {
            RequestManager.getInstance().cancelRequest(requestId, responseHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A null or zero-length body skips parsing and goes straight to the -3 path with an error
        // log.
        if (byteData.getData() != null && byteData.getData().length != 0) {
            String str = new String(byteData.getData());
            LogDebug.d("ProfilePhotoManager", "responseFbProfile:" + str, activity);
            try {
                JSONObject json = new JSONObject(str);
                if (json.has("data")) {
                    json = json.getJSONObject("data");
                    if (json.has("url")) {
                        String url = json.getString("url");
                        if (!TextUtils.isEmpty(url)) {
                            if (listener != null) {
                                try {
                                    // If the listener's own callback throws here, it is called a
                                    // second time with code 0 and null.
                                    listener.callback(0, (T) url);
                                } catch (Exception e) {
                                    listener.callback(0, null);
                                }
                            }
                            AnalyticsHelper.customEvent(activity, "ndsdk_get_user_avatar_success", "获取头像地址成功", "{\"avatar_url\":\"" + url + "\"}", "头像上传");
                            return;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Reached when data or url is missing, the url is empty, or the JSON could not be
            // parsed.
            NdToast.showToast(activity, Res.string.nd_get_fb_profile_exception);
            if (listener != null) {
                listener.callback(-3, null);
            }
            reportAvatarError(activity, -3, LanguageUtils.getString(activity, Res.string.nd_get_fb_profile_exception));
        } else {
            LogDebug.e("ProfilePhotoManager", "Empty response!", activity);
            NdToast.showToast(activity, Res.string.nd_get_fb_profile_exception);
            if (listener != null) {
                listener.callback(-3, null);
            }
            reportAvatarError(activity, -3, LanguageUtils.getString(activity, Res.string.nd_get_fb_profile_exception));
        }
    }
}
