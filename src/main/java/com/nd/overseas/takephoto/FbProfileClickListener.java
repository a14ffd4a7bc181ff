/*
 * Handles clicks in the bottom profile-photo dialog. Cancel dismisses the dialog and logs an
 * analytics event; the Facebook button dismisses it, shows a loading dialog and requests the
 * user's Graph picture metadata. The response handler gets four callbacks: the object callback
 * hands the buffered body to ProfilePhotoManager, and the success, exception and failure callbacks
 * report -2 with a network-error toast. Each callback first compares its requestId with
 * ProfilePhotoManager.pendingRequestId, so replies to an older request do nothing once a newer one
 * has been sent.
 */
package com.nd.overseas.takephoto;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.mvp.manager.DialogManager;
import com.nd.overseas.r.Res;
import com.nd.overseas.request.sdk.ByteData;
import com.nd.overseas.request.sdk.RequestManager;
import com.nd.overseas.request.sdk.ResponseHandler;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.paysdk.core.utils.LanguageUtils;
import com.nd.overseas.widget.NdToast;

class FbProfileClickListener implements View.OnClickListener {
    /**
     * The Facebook third-party id found by ProfilePhotoManager, and the listener that receives the
     * result codes 0, -2 or -3.
     */
    final String facebookId;
    final NdCallbackListener listener;
    final Dialog dialog;
    final Activity activity;

    FbProfileClickListener(Dialog dialog, Activity activity, NdCallbackListener listener, String facebookId) {
        this.dialog = dialog;
        this.activity = activity;
        this.listener = listener;
        this.facebookId = facebookId;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == Res.id.nd_tv_confirm_btn_cancel) {
            dialog.dismiss();
            AnalyticsHelper.customEvent(activity, "ndsdk_show_upload_user_avatar_click_cancel", "点击头像上传界面取消按钮", "{}", "头像上传");
        } else if (id == Res.id.nd_btn_get_fb_profile) {
            dialog.dismiss();
            AnalyticsHelper.customEvent(activity, "ndsdk_show_upload_user_avatar_click_facebook", "点击头像上传界面facebook按钮", "{}", "头像上传");

            // The same ByteData goes to sendRequest and to the object callback, which later reads
            // the response body from it.
            final ByteData byteData = new ByteData();
            final ResponseHandler responseHandler = new ResponseHandler(Looper.getMainLooper());
            responseHandler.setObjectCallback(new FbProfileResponseCallback(this, byteData, responseHandler));
            responseHandler.setSuccessCallback(new ResponseHandler.SuccessCallback() {
                @Override
                public void onSuccess(int requestId, int statusCode) {
                    // On this path a nonzero statusCode counts as a network error; a statusCode of
                    // 0 does nothing here.
                    if (statusCode != 0 && requestId == ProfilePhotoManager.pendingRequestId) {
                        NdToast.showToast(activity, Res.string.nd_net_error);
                        if (listener != null) {
                            listener.callback(-2, null);
                        }
                        ProfilePhotoManager.reportAvatarError(activity, -2, LanguageUtils.getString(activity, Res.string.nd_net_error));
                        DialogManager.hideLoadingDialog();
                    }
                }
            });
            responseHandler.setExceptionCallback(new ResponseHandler.ExceptionCallback() {
                @Override
                public void onException(int requestId, int statusCode, Exception exception) {
                    if (statusCode != 0 && requestId == ProfilePhotoManager.pendingRequestId) {
                        NdToast.showToast(activity, Res.string.nd_net_error);
                        if (listener != null) {
                            listener.callback(-2, null);
                        }
                        ProfilePhotoManager.reportAvatarError(activity, -2, LanguageUtils.getString(activity, Res.string.nd_net_error));
                        DialogManager.hideLoadingDialog();
                    }
                }
            });
            responseHandler.setFailureCallback(new ResponseHandler.FailureCallback() {
                @Override
                public void onFailure(int requestId, int statusCode) {
                    // Only status codes outside 200..399 are reported, so a 404 or 500 triggers
                    // the error while a 302 is ignored here.
                    if (requestId == ProfilePhotoManager.pendingRequestId
                            && (statusCode < 200 || statusCode >= 400)) {
                        NdToast.showToast(activity, Res.string.nd_net_error);
                        if (listener != null) {
                            listener.callback(-2, null);
                        }
                        ProfilePhotoManager.reportAvatarError(activity, -2, LanguageUtils.getString(activity, Res.string.nd_net_error));
                        DialogManager.hideLoadingDialog();
                    }
                }
            });

            // With redirect=false the Graph endpoint answers with JSON describing the picture
            // rather than the image itself; handleFbProfileResponse reads data.url from it.
            String url = String.format("http://graph.facebook.com/v11.0/%1$s/picture?redirect=false", facebookId);
            DialogManager.showLoadingDialog(activity);
            // Storing the returned id makes this the only request whose callbacks act, and a later
            // click replaces it.
            ProfilePhotoManager.pendingRequestId = RequestManager.getInstance().sendRequest(url, byteData, null, responseHandler, activity);
        }
    }
}
