/*
 * Runs a slider captcha shown in a web page. It requests a ticket from the server and passes it
 * into the page's JavaScript, then sends the page's result ticket back for verification. Success
 * closes the dialog and reports status 0 to the listener, while a failure shows the server message
 * when there is one. Each outcome is logged as an analytics event.
 */
package com.nd.overseas.mvp.presenter;

import android.text.TextUtils;

import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.request.RequestDispatcher;
import com.nd.overseas.mvp.view.iview.WebPageView;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.util.LogDebug;
import com.nd.overseas.widget.NdToast;

import org.json.JSONObject;

public class GraphicsVerifyPresenter extends BaseWebPresenter2 {
    /**
     * Called with status 0 only after verification succeeds; failures are not reported to it.
     */
    private NdCallbackListener<Void> mListener;

    public GraphicsVerifyPresenter(WebPageView pageView, NdCallbackListener<Void> listener) {
        super(pageView);
        mListener = listener;
    }

    /**
     * WebView calls must run on the UI thread, so loading is posted there. JSONObject.quote turns
     * the ticket into an escaped string literal, so quotes or backslashes in it cannot break the
     * captchaInit call.
     */
    private void submitTicket(final String ticket) {
        mView.getActivityContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mView.getWebView().loadUrl(String.format("javascript:captchaInit(%s)", JSONObject.quote(ticket)));
            }
        });
    }

    /**
     * The ticket request goes through RequestDispatcher.loginByAccount with "login" and actId;
     * only status 0 passes the ticket to the page.
     */
    public void getSliderVerifyTicket(final String actId) {
        RequestDispatcher.loginByAccount(mView.getActivityContext(), "login", actId, new NdCallbackListener<String>() {
            @Override
            public void callback(int statusCode, String ticket) {
                if (statusCode == 0) {
                    submitTicket(ticket);

                    // 获取滑块验证码票据成功上报
                    AnalyticsHelper.customEvent(mView.getActivityContext(),
                            "get_slider_verify_ticket_success",
                            "获取滑块验证码票据成功",
                            "{}",
                            "登录");
                } else {
                    // getResult holds the server's message for this request; when it is empty, no
                    // toast is shown.
                    if (!TextUtils.isEmpty(getResult()))
                    {
                        NdToast.showToast(mView.getActivityContext(), getResult());
                    }

                    // 获取滑块验证码票据失败上报
                    AnalyticsHelper.customEvent(mView.getActivityContext(),
                            "get_slider_verify_ticket_fail",
                            "获取滑块验证码票据失败",
                            "{\"errorCode\":\"" + statusCode + "\",\"" + getResult() + "\"}",
                            "登录");
                }
            }
        });
    }

    public void verifySliderVerifyTicket(final String ticket) {
        // Loading stays visible until the response arrives and is hidden before either branch
        // runs.
        mView.showLoading();
        RequestDispatcher.refreshToken(mView.getActivityContext(), "login", ticket, new NdCallbackListener<Void>() {
            @Override
            public void callback(int statusCode, Void unused) {
                mView.hideLoading();

                if (statusCode == 0)
                {
                    LogDebug.d("", "verifySliderVerifyTicket success", mView.getActivityContext());
                    // The dialog closes before the listener is told of success.
                    mView.closeDialog();

                    mListener.callback(0, null);

                    // 验证滑块成功上报
                    AnalyticsHelper.customEvent(mView.getActivityContext(),
                            "verify_slider_verify_ticket_success",
                            "验证图形验证码的滑块成功",
                            "{}",
                            "登录");
                }
                else
                {
                    if (!TextUtils.isEmpty(getResult()))
                    {
                        NdToast.showToast(mView.getActivityContext(), getResult());
                    }

                    // 验证滑块失败上报
                    AnalyticsHelper.customEvent(mView.getActivityContext(),
                            "verify_slider_verify_ticket_fail",
                            "验证图形验证码的滑块失败",
                            "{\"errorCode\":\"" + statusCode + "\",\"" + getResult() + "\"}",
                            "登录");
                }
            }
        });
    }
}
