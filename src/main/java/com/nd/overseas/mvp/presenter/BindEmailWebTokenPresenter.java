/*
 * Watches the URLs loaded by the web page after email and password-protection binding, and turns a
 * result URL into a callback. interceptUrl picks out URLs containing about:blank?Do=bind.
 * handleBindPasswordResult logs the URL to analytics, parses its query with parseUrlParams, reads
 * a JSON result parameter, reports it to the callback and closes the dialog.
 */
package com.nd.overseas.mvp.presenter;

import android.text.TextUtils;
import android.webkit.WebView;

import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.mvp.view.iview.WebPageView;
import com.nd.overseas.sdk.NdCallbackListener;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 绑定邮箱和密码保护成功后，加载的页面返回的结果
 */

public class BindEmailWebTokenPresenter extends BaseWebPresenter2 {
    private NdCallbackListener<String> resultCallback;

    public BindEmailWebTokenPresenter(WebPageView view, NdCallbackListener<String> callback) {
        super(view);
        this.resultCallback = callback;
    }

    /**
     * Decodes the whole URL first, then splits the part after the first ? on & and =. A pair with
     * no text after = is skipped, a later duplicate key replaces an earlier one, and a value
     * holding = keeps only the text before it, so a=b=c stores a mapped to b.
     */
    private Map<String, String> parseUrlParams(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        try {
            // If decoding throws, the URL is parsed as it was received.
            url = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        int start = url.indexOf("?");
        if (start == -1) {
            return null;
        }
        url = url.substring(start + 1);
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String[] params = url.split("&");
        if (params == null || params.length == 0) {
            return null;
        }
        Map<String, String> result = new HashMap<String, String>();
        for (String s : params) {

            if (TextUtils.isEmpty(s)) {
                continue;
            }
            String[] kv = s.split("=");
            if (kv == null || kv.length <= 1) {
                continue;
            }
            result.put(kv[0], kv[1]);
        }
        return result;
    }

    private boolean handleBindPasswordResult(String url) {
        AnalyticsHelper.customEvent(mView.getActivityContext(),
                "ndsdk_bind_email_pwd_protect_url_result",
                "绑定邮箱密保页面处理结果",
                "{\"url\":\"" + url + "\"}",
                "绑定邮箱");
        Map<String, String> params = parseUrlParams(url);
        if (params != null) {
            String result = params.get("result");
            try {
                JSONObject json = new JSONObject(result);
                String code = json.optString("Code", "");
                String msg = json.optString("Message");
                // Code 20602 passes Message as the result data; any other code puts Message in
                // setResult and passes null data. Both use retCode 0, after which the dialog
                // closes and true marks the URL as handled.
                if ("20602".equals(code)) {
                    resultCallback.callback(0, msg);
                } else {
                    resultCallback.setResult(msg);
                    resultCallback.callback(0,  null);
                }
                mView.closeDialog();
                return true;
            } catch (Exception e) {
                // If building or reading the JSON throws, false is returned and the dialog stays
                // open.
                return false;
            }
        }
        return false;
    }

    @Override
    protected boolean interceptUrl(WebView webView, String url) {
        // Any other URL returns false and is left to the WebView.
        if (url.indexOf("about:blank?Do=bind") != -1) {
            return handleBindPasswordResult(url);
        }

        return false;
    }

}
