/*
 * Watches a web page for special about:blank URLs that carry the result of binding or unbinding a
 * third-party platform. interceptUrl matches the marker, handleBindUrl decodes the query and its
 * JSON result, and then either confirms the change with a server check or reports the failure.
 * Every finished path shows a toast or calls bindCallback, then closes the dialog. Failures are
 * also logged as analytics exceptions tagged with platformName.
 */
package com.nd.overseas.mvp.presenter;

import android.text.TextUtils;
import android.webkit.WebView;

import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.internal.NdSdkCore;
import com.nd.overseas.mvp.view.iview.WebPageView;
import com.nd.overseas.r.Res;
import com.nd.overseas.request.RequestDispatcher;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.sdk.PlatformBindInfo;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.paysdk.core.utils.LanguageUtils;
import com.nd.overseas.widget.NdToast;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 从WebPage回调回来，处理第三方平台绑定解除绑定的结果
 */
public class ThirdPlatformWebTokenPresenter extends BaseWebPresenter2 {
    private NdCallbackListener<PlatformBindInfo> bindCallback;
    private int platformType;
    /**
     * Stays null when the type maps to no Platform; the analytics messages then contain the text
     * "null".
     */
    private String platformName;

    public ThirdPlatformWebTokenPresenter(WebPageView view, int type, NdCallbackListener<PlatformBindInfo> callback) {
        super(view);
        platformType = type;
        Platform platform = Platform.getPlatform(type);
        if (platform != null) {
            platformName = platform.getName();
        }
        bindCallback = callback;
    }

    @Override
    protected boolean interceptUrl(WebView view, String url) {

        // "Do=bind" is not part of an unBind URL, so the two markers never both match.
        if (url.indexOf("about:blank?Do=bind") != -1) {
            return handleBindUrl(url, true);
        } else if (url.indexOf("about:blank?Do=unBind") != -1) {
            return handleBindUrl(url, false);
        }

        return false;
    }

    /**
     * Returns true once the result JSON parses, even for an error code. It returns false when the
     * URL has no parameters or parsing throws, which leaves the URL unhandled.
     */
    private boolean handleBindUrl(String url, boolean bind) {
        Map<String, String> params = parseUrlParams(url);
        if (params != null) {
            final String result = params.get("result");
            try {
                JSONObject object = new JSONObject(result);
                String resultCode = object.optString("Code", "");
                String resultMsg = object.optString("Message");
                // Only this exact code counts as success, and success is then verified by the
                // server check before it is reported.
                if ("20602".equals(resultCode)) {
                    if (bind) {
                        bindPlatform();
                    } else {
                        unbindPlatform();
                    }
                } else {
                    if (bind) {
                        onBindError(resultCode, resultMsg);
                    } else {
                        onUnbindError(resultCode, resultMsg);
                    }
                }
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Repeats the settings request while it fails, for at most three calls in total: a failure
     * raises the count to 1 and then 2, each time sending one more request, and stops at 3. The
     * count lives in the listener, which is passed back in as this.
     */
    private void retryUnbind() {
        RequestDispatcher.fetchSettings(mView.getActivityContext(), new NdCallbackListener<Void>() {
            private int retryCount = 0;
            @Override
            public void callback(int i, Void aVoid) {
                if (i != 0) {
                    retryCount++;
                    if (retryCount < 3) {
                        RequestDispatcher.fetchSettings(mView.getActivityContext(), this);
                    }
                }

            }
        });
    }

    private void unbindPlatform() {
        mView.showLoading();

        NdUserInfo userInfo = NdSdkCore.getInstance().getUserInfo();
        // An empty name is sent when no user is signed in.
        String nickname = userInfo != null ? userInfo.getUserName() : "";
        RequestDispatcher.checkRealName(mView.getActivityContext(), new NdCallbackListener<Void>() {
            @Override
            public void callback(int i, Void aVoid) {
                mView.hideLoading();
                // Success here only counts when the user's unbind list holds an entry for this
                // platform type. It then reports 104 and returns early, skipping the failure
                // report below.
                if (i == 0) {
                    final NdUserInfo userInfo = NdSdkCore.getInstance().getUserInfo();
                    if (userInfo != null) {
                        List<PlatformBindInfo> unBinPlatformList = userInfo.getUnBinPlatformList();
                        if (unBinPlatformList != null && !unBinPlatformList.isEmpty()) {
                            for (PlatformBindInfo platform : unBinPlatformList) {
                                if (platform != null) {
                                    if (platform.getThirdType() == platformType) {
                                        bindCallback.callback(104, null);
                                        retryUnbind();
                                        mView.closeDialog();
                                        return;
                                    }
                                }
                            }
                        }
                    }
                    // A success code without a matching entry is turned into -1 and reported as a
                    // failure.
                    i = -1;
                } else if (NdSdkCore.getInstance().getUserInfo() != null) {
                    // On a failed check both bind lists on the user info are cleared.
                    NdSdkCore.getInstance().getUserInfo().cleanHasBindPlatform();
                    NdSdkCore.getInstance().getUserInfo().cleanUnBindPlatform();
                }

                AnalyticsHelper.exceptionEvent(mView.getActivityContext(),
                        new Exception("安全中心解绑失败#" + platformName + "#" + i + "#" + getResult()), 1, "三方平台关联");
                // Prefers the server's message and uses the localized unbind failure text when it
                // is empty.
                String resultMsg = getResult();
                if (TextUtils.isEmpty(resultMsg)) {
                    resultMsg = LanguageUtils.getString(mView.getActivityContext(), Res.string.nd_un_bind_faild);
                }
                NdToast.showToast(mView.getActivityContext(), resultMsg);
                bindCallback.setResult(resultMsg);
                bindCallback.callback(i, null);
                mView.closeDialog();
            }
        }, nickname);
    }

    /**
     * Reports a failure sent by the page itself: the page's code goes to analytics, and the caller
     * always gets -1.
     */
    private void onUnbindError(String resultCode, String resultMsg) {
        AnalyticsHelper.exceptionEvent(mView.getActivityContext(),
                new Exception("安全中心解绑失败#" + platformName + "#" + resultCode + "#" + resultMsg), 1, "三方平台关联");

        if (TextUtils.isEmpty(resultMsg)) {
            resultMsg = LanguageUtils.getString(mView.getActivityContext(), Res.string.nd_un_bind_faild);
        }
        NdToast.showToast(mView.getActivityContext(), resultMsg);
        bindCallback.setResult(resultMsg);
        bindCallback.callback(-1, null);
        mView.closeDialog();
    }

    /**
     * 绑定第三方平台
     */
    private void bindPlatform() {
        mView.showLoading();
        NdUserInfo userInfo = NdSdkCore.getInstance().getUserInfo();
        String nickname = userInfo != null ? userInfo.getUserName() : "";
        RequestDispatcher.checkRealName(mView.getActivityContext(), new NdCallbackListener<Void>() {
            @Override
            public void callback(int i, Void aVoid) {
                mView.hideLoading();
                // Mirrors unbindPlatform, but checks the already-bound list and reports 105 with
                // the matching bind info as the result.
                if (i == 0) {
                    final NdUserInfo userInfo = NdSdkCore.getInstance().getUserInfo();
                    if (userInfo != null) {
                        List<PlatformBindInfo> hasBindPlatformList = userInfo.getHasBindPlatformList();
                        if (hasBindPlatformList != null && !hasBindPlatformList.isEmpty()) {
                            for (PlatformBindInfo platform : hasBindPlatformList) {
                                if (platform != null) {
                                    if (platform.getThirdType() == platformType) {
                                        bindCallback.callback(105, platform);
                                        retryUnbind();
                                        mView.closeDialog();
                                        return;
                                    }
                                }
                            }
                        }
                    }
                    // A success code with no matching bound entry becomes -1, so the caller sees a
                    // failure.
                    i = -1;
                } else if (NdSdkCore.getInstance().getUserInfo() != null) {
                    NdSdkCore.getInstance().getUserInfo().cleanHasBindPlatform();
                    NdSdkCore.getInstance().getUserInfo().cleanUnBindPlatform();

                }
                AnalyticsHelper.exceptionEvent(mView.getActivityContext(),
                        new Exception("安全中心绑定失败#" + platformName + "#" + i + "#" + getResult()), 1, "三方平台关联");

                String resultMsg = getResult();
                if (TextUtils.isEmpty(resultMsg)) {
                    resultMsg = LanguageUtils.getString(mView.getActivityContext(), Res.string.nd_bind_faild);
                }
                NdToast.showToast(mView.getActivityContext(), resultMsg);
                bindCallback.setResult(resultMsg);
                bindCallback.callback(i, null);
                mView.closeDialog();
            }
        }, nickname);
    }

    private void onBindError(String resultCode, String resultMsg) {
        AnalyticsHelper.exceptionEvent(mView.getActivityContext(),
                new Exception("安全中心绑定失败#" + platformName + "#" + resultCode + "#" + resultMsg), 1, "三方平台关联");

        if (TextUtils.isEmpty(resultMsg)) {
            resultMsg = LanguageUtils.getString(mView.getActivityContext(), Res.string.nd_bind_faild);
        }
        NdToast.showToast(mView.getActivityContext(), resultMsg);
        bindCallback.setResult(resultMsg);
        bindCallback.callback(-1, null);
        mView.closeDialog();
    }

    /**
     * 解析Url，获取参数
     */
    private Map<String, String> parseUrlParams(String url) {
        // The whole URL is decoded before it is split. A pair without "=" is dropped, and a value
        // holding more "=" keeps only the text before the second one. For example,
        // "about:blank?Do=bind&result=X" yields Do=bind and result=X.
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        try {
            url = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // A decoding failure is only logged, and the URL is then parsed as it was.
            e.printStackTrace();
        }

        int index = url.indexOf("?");
        if (index == -1) {
            return null;
        }

        String params = url.substring(index + 1);
        if (TextUtils.isEmpty(params)) {
            return null;
        }

        String[] values = params.split("&");
        if (values == null || values.length == 0) {
            return null;
        }

        Map<String, String> valueMap = new HashMap<String, String>();
        for (String value : values) {
            if (TextUtils.isEmpty(value)) {
                continue;
            }
            String[] items = value.split("=");
            if (items != null && items.length > 1) {
                valueMap.put(items[0], items[1]);
            }
        }

        return valueMap;
    }
}
