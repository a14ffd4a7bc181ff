/*
 * Presents the third-party platforms the current user can still bind, and drives binding one of
 * them. onPayCancel builds the list and stores it in thirdPlatformList, first running a real-name
 * check when the user's unbound list is missing or empty. onPayRequest and onOrderCreated later
 * pick an entry from that list by index, so it must be loaded before either is called. Both pick
 * paths log in through the inherited loginThirdPlatform, fetch a URL and token from the server,
 * and open ThirdPlatformWebTokenDialog. The dialog's outcome reaches resultCallback as a JSON
 * string or a message.
 */
package com.nd.overseas.mvp.presenter;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.internal.NdSdkCore;
import com.nd.overseas.mvp.manager.DialogManager;
import com.nd.overseas.mvp.presenter.ipresenter.PayPresenter;
import com.nd.overseas.mvp.view.ThirdPlatformWebTokenDialog;
import com.nd.overseas.mvp.view.iview.ThirdLoginListView;
import com.nd.overseas.r.Res;
import com.nd.overseas.request.RequestDispatcher;
import com.nd.overseas.request.entity.GameUrlInfo;
import com.nd.overseas.request.entity.CustomerCenterInfo;
import com.nd.overseas.sdk.GameParam;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.PlatformBindInfo;
import com.nd.overseas.third.login.entity.LoginEntity2;
import com.nd.overseas.third.manager.ThirdManager;
import com.nd.overseas.util.SdkUtil;
import com.nd.overseas.widget.NdToast;

import java.util.List;

/**
 * 三方平台列表
 */

public class ThirdPlatformListPresenter extends ThirdLoginPresenter implements PayPresenter {

    /**
     * View that supplies the activity context and shows the list, loading state and dialogs; every
     * callback below reports back through it.
     */
    private ThirdLoginListView view;

    /**
     * Platforms offered for binding. It is assigned only inside onPayCancel's load task and read
     * by index in onPayRequest and onOrderCreated, so it stays null until a load has run while
     * user info was present.
     */
    private List<LoginEntity2> thirdPlatformList;

    /**
     * Receives the final outcome of a binding attempt from either dialog path: status 105 with a
     * JSON PlatformBindInfo, or any other status with the getResult() text.
     */
    private NdCallbackListener<String> resultCallback;

    public ThirdPlatformListPresenter(ThirdLoginListView view, NdCallbackListener<String> resultCallback) {
        this.view = view;
        this.resultCallback = resultCallback;
    }

    @Override
    public void onPayCancel() {
        // Rebuilds the list from the login keys and the user's unbound platforms, then shows it.
        // With no user info the previous value, possibly null, is shown unchanged.
        final Runnable loadTask = new Runnable() {
            @Override
            public void run() {
                if (NdSdkCore.getInstance().getUserInfo() != null) {
                    thirdPlatformList = SdkUtil.bindListToPlatformList(
                        ThirdManager.getLoginKeys(),
                        NdSdkCore.getInstance().getUserInfo().getUnBinPlatformList()
                    );
                }
                view.showThirdLoginList(thirdPlatformList);
            }
        };

        // The real-name check runs only when there is no user info, no unbound list or an empty
        // one; otherwise the cached unbound list is used directly with no request.
        if (NdSdkCore.getInstance().getUserInfo() == null
            || NdSdkCore.getInstance().getUserInfo().getUnBinPlatformList() == null
            || NdSdkCore.getInstance().getUserInfo().getUnBinPlatformList().isEmpty()) {

            view.showLoading();

            // With no user info the check is sent with an empty user id.
            String userId = NdSdkCore.getInstance().getUserInfo() != null
                ? NdSdkCore.getInstance().getUserInfo().getUserName() : "";
            RequestDispatcher.checkRealName(view.getActivityContext(), new NdCallbackListener<Void>() {
                @Override
                public void callback(int statusCode, Void data) {
                    view.hideLoading();
                    // Status 0 means the check passed and the list is loaded. Any other status
                    // clears both cached platform lists, and a toast appears only when there is a
                    // message to show.
                    if (statusCode == 0) {
                        loadTask.run();
                    } else {
                        if (NdSdkCore.getInstance().getUserInfo() != null) {
                            NdSdkCore.getInstance().getUserInfo().cleanHasBindPlatform();
                            NdSdkCore.getInstance().getUserInfo().cleanUnBindPlatform();
                        }
                        if (!TextUtils.isEmpty(getResult())) {
                            NdToast.showToast(view.getActivityContext(), getResult());
                        }
                    }
                }
            }, userId);
        } else {
            loadTask.run();
        }
    }

    @Override
    public void onPayRequest(final GameParam gameParam, int index, final String realOrderId) {
        // index must be a valid position in the list loaded by onPayCancel. A null entry still
        // proceeds, with an empty platform name as the analytics source.
        final LoginEntity2 platform = thirdPlatformList.get(index);
        final String platformName = platform != null
            ? platform.getPlatform().getName()
            : "";

        // The source is spliced into a JSON string, e.g. platform name abc gives {"source":"abc"}.
        AnalyticsHelper.customEvent(
            view.getActivityContext(), "ndsdk_third_account_bind",
            "\u4e09\u65b9\u8d26\u53f7\u7ed1\u5b9a", "{\"source\":\"" + platformName + "\"}",
            "\u4e09\u65b9\u5e73\u53f0\u5173\u8054"
        );

        // Only a successful login continues; cancel, error and terminate do nothing here. The
        // statusCode from onSuccess2 becomes requestBindToken's platformId, and the login result
        // becomes its requestId.
        loginThirdPlatform(view, true, platform, new ThirdLoginPresenter.LoginCallback() {
            @Override
            public void onSuccess2(int statusCode, final String result) {
                requestBindToken(gameParam, statusCode, platformName, result, realOrderId);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(int statusCode, String source, String guestUserId) {

            }

            @Override
            public void onTerminate() {

            }
        });
    }

    @Override
    public void onOrderCreated(final String webUrl, final String orderNo, int index, final String orderNoPlatform) {
        // Same lookup and event as onPayRequest; this path passes the created order numbers to the
        // transaction query instead of game parameters.
        final LoginEntity2 platform = thirdPlatformList.get(index);
        final String platformName = platform != null
            ? platform.getPlatform().getName()
            : "";

        AnalyticsHelper.customEvent(
            view.getActivityContext(), "ndsdk_third_account_bind",
            "\u4e09\u65b9\u8d26\u53f7\u7ed1\u5b9a", "{\"source\":\"" + platformName + "\"}",
            "\u4e09\u65b9\u5e73\u53f0\u5173\u8054"
        );

        // On login success the statusCode is forwarded as platformId, and the login result as the
        // k argument of the transaction query.
        loginThirdPlatform(view, true, platform, new ThirdLoginPresenter.LoginCallback() {
            @Override
            public void onSuccess2(int statusCode, final String result) {
                requestWebToken(webUrl, orderNo, statusCode, platformName, result, orderNoPlatform);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(int statusCode, String source, String guestUserId) {

            }

            @Override
            public void onTerminate() {

            }
        });
    }

    /**
     * Queries the transaction for the order. When customer info comes back, it opens the web token
     * dialog on webUrl with the returned URL parameters appended, e.g. webUrl base and params a=1
     * give base?a=1.
     */
    private void requestWebToken(final String webUrl,
                                 String orderNo,
                                 final int platformId,
                                 final String source,
                                 String k,
                                 final String orderNoPlatform) {

        RequestDispatcher.queryTransaction(view.getActivityContext(),
            platformId,
            k,
            orderNo, 
            orderNoPlatform, 
            new NdCallbackListener<CustomerCenterInfo>() {
                @Override
                final public void callback(int statusCode, final CustomerCenterInfo customerInfo) {
                    // A null CustomerCenterInfo is the only failure test here; the status code is
                    // only used in the failure logs.
                    if (customerInfo != null) {
                        AnalyticsHelper.customEvent(
                            view.getActivityContext(),
                            "ndsdk_get_bind_web_token_success",
                            "\u83b7\u53d6\u7ed1\u5b9a\u7684TOKEN\u6210\u529f",
                            "{\"source\":\"" + source + "\"}", "\u4e09\u65b9\u5e73\u53f0\u5173\u8054"
                        );

                        // The type array and the value array are passed position by position: URL
                        // as a String, token as a String, platformId as an int and the result
                        // listener.
                        DialogManager.showDialog(ThirdPlatformWebTokenDialog.class,
                            view.getActivityContext(),
                            new Class[]{String.class, String.class, int.class,
                            NdCallbackListener.class},
                            new Object[]{webUrl + "?" + customerInfo.getUrlParams(),
                                customerInfo.getToken(),
                                platformId,
                                new NdCallbackListener<PlatformBindInfo>() {
                                    @Override
                                    public final void callback(int statusCode, PlatformBindInfo result) {
                                        // Only status 105 with a non-null result counts as a
                                        // successful bind; 105 with a null result falls to the
                                        // failure branch.
                                        if (statusCode == 105 && result != null) {
                                            view.closeDialog();
                                            // The receipt from the transaction query is attached
                                            // before the result is serialised with Gson, so it
                                            // appears in the JSON sent to resultCallback.
                                            result.setActivityReceipt(customerInfo.getActivityReceipt());
                                            String jsonResult = new Gson().toJson(result);
                                            resultCallback.callback(statusCode, jsonResult);

                                            AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_third_account_bind_success",
                                                "\u4e09\u65b9\u7ed1\u5b9a\u6210\u529f",
                                                "{\"source\":\"" + source + "\"}", "\u4e09\u65b9\u5e73\u53f0\u5173\u8054");

                                        } else {
                                            // On failure the dialog's status code is passed
                                            // through unchanged, together with the getResult()
                                            // text.
                                            resultCallback.callback(statusCode, getResult());

                                            AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_third_account_bind_fail",
                                                "\u4e09\u65b9\u7ed1\u5b9a\u5931\u8d25", "{\"source\":\"" + source + "\","
                                                    + "\"errorCode\":" + statusCode + ","
                                                    + "\"errorMsg\":\"" + getResult() + "\"}", "\u4e09\u65b9\u5e73\u53f0\u5173\u8054");
                                        }
                                    }
                                }
                            });
                    } else {
                        // The toast receives the listener itself along with a fallback string
                        // resource.
                        NdToast.httpToast(view.getActivityContext(),
                            this, Res.string.nd_error_common);

                        AnalyticsHelper.customEvent(view.getActivityContext(),
                            "ndsdk_get_bind_web_token_fail",
                            "\u83b7\u53d6\u7ed1\u5b9a\u7684TOKEN\u5931\u8d25",
                            "{\"source\":\"" + source + "\","
                                + "\"errorCode\":" + statusCode + ","
                                + "\"errorMsg\":\"" + getResult() + "\"}", "\u4e09\u65b9\u5e73\u53f0\u5173\u8054");

                        // The exception message joins its fields with '#', e.g. source abc and
                        // status 3 give a message ending in #abc#3# followed by the result text.
                        AnalyticsHelper.exceptionEvent(view.getActivityContext(),
                            new Exception("\u83b7\u53d6\u7ed1\u5b9a\u7684TOKEN\u5931\u8d25"
                                + "#" + source + "#"
                                + statusCode + "#" + getResult()),
                            AnalyticsHelper.getExceptionLogLevel(statusCode),
                            "\u4e09\u65b9\u5e73\u53f0\u5173\u8054");
                    }
                    // Loading is hidden on both branches, after the dialog has been requested or
                    // the failure reported.
                    view.hideLoading();
                }
            });
    }

    private void requestBindToken(GameParam gameParam, final int platformId,
                                  final String source, String requestId, String otherExtra) {
        // Timestamp in whole seconds, truncated by integer division: 12345678 ms becomes "12345".
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        RequestDispatcher.loginWithGameParam(view.getActivityContext(), gameParam, platformId, requestId,
            timestamp, new NdCallbackListener<GameUrlInfo>() {
                @Override
                public void callback(int statusCode, GameUrlInfo info) {
                    // A missing info object, URL or token each count as failure, whereas
                    // requestWebToken checks only for a null object.
                    if (info == null
                        || TextUtils.isEmpty(info.getUrl())
                        || TextUtils.isEmpty(info.getToken())) {
                        NdToast.httpToast(view.getActivityContext(), this, Res.string.nd_error_common);
                        AnalyticsHelper.customEvent(view.getActivityContext(),
                            "ndsdk_get_bind_web_token_fail",
                            "\u83b7\u53d6\u7ed1\u5b9a\u7684TOKEN\u5931\u8d25",
                            "{\"source\":\"" + source + "\","
                                + "\"errorCode\":" + statusCode + ","
                                + "\"errorMsg\":\"" + getResult() + "\"}", "\u4e09\u65b9\u5e73\u53f0\u5173\u8054");

                        AnalyticsHelper.exceptionEvent(view.getActivityContext(),
                            new Exception("\u83b7\u53d6\u7ed1\u5b9a\u7684TOKEN\u5931\u8d25"
                                + "#" + source + "#" + statusCode + "#" + getResult()),
                            AnalyticsHelper.getExceptionLogLevel(statusCode),
                            "\u4e09\u65b9\u5e73\u53f0\u5173\u8054");

                    } else {
                        AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_get_bind_web_token_success",
                            "\u83b7\u53d6\u7ed1\u5b9a\u7684TOKEN\u6210\u529f",
                            "{\"source\":\"" + source + "\"}", "\u4e09\u65b9\u5e73\u53f0\u5173\u8054");

                        // Unlike requestWebToken, the URL is used as returned, with no extra
                        // parameters appended.
                        DialogManager.showDialog(ThirdPlatformWebTokenDialog.class,
                            view.getActivityContext(),
                            new Class[]{String.class, String.class, int.class,
                                NdCallbackListener.class},
                            new Object[]{info.getUrl(), info.getToken(), platformId,
                                new NdCallbackListener<PlatformBindInfo>() {
                                    @Override
                                    public final void callback(int statusCode, PlatformBindInfo result) {
                                        if (statusCode == 105 && result != null) {
                                            view.closeDialog();
                                            // This path has no activity receipt, so an empty one
                                            // is set before serialising.
                                            result.setActivityReceipt("");
                                            String jsonResult = new Gson().toJson(result);
                                            resultCallback.callback(statusCode, jsonResult);

                                            AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_third_account_bind_success",
                                                "\u4e09\u65b9\u7ed1\u5b9a\u6210\u529f",
                                                "{\"source\":\"" + source + "\"}", "\u4e09\u65b9\u5e73\u53f0\u5173\u8054");

                                        } else {
                                            resultCallback.callback(statusCode, getResult());

                                            AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_third_account_bind_fail",
                                                "\u4e09\u65b9\u7ed1\u5b9a\u5931\u8d25", "{\"source\":\"" + source + "\","
                                                    + "\"errorCode\":" + statusCode + ","
                                                    + "\"errorMsg\":\"" + getResult() + "\"}", "\u4e09\u65b9\u5e73\u53f0\u5173\u8054");
                                        }
                                    }
                                }
                            });
                    }

                    // Hidden on both branches, as in requestWebToken.
                    view.hideLoading();
                }
            });
    }

}
