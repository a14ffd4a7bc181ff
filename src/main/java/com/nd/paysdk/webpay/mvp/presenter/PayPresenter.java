package com.nd.paysdk.webpay.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.nd.paysdk.log.Logger;
import com.nd.paysdk.model.PayState;
import com.nd.paysdk.r.Res;
import com.nd.paysdk.webpay.mvp.ivew.PayView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

public class PayPresenter {

    private static final String TAG = "a";

    private PayView view;

    /**
     * Set only by saveUrlParams; until then the LoginedToPay rewrite is skipped.
     */
    private String tradeParams;

    public PayPresenter(PayView v) {
        view = v;
    }

    /**
     * 处理url中的交易结果参数，并准备通知上层Pay结果回调
     * <p>
     * nd_trade_state(String)：success 或 error
     * nd_trade_result(Base64 String)：key=value&key1=value1&sign=签名
     */
    public String handleRedirect(final String url) {
        Uri uri = Uri.parse(url);
        if (uri == null) {
            return url;
        }

        String tmpUrl = url.toLowerCase();
        // Only http and https URLs are examined; other schemes come back unchanged.
        if (tmpUrl.indexOf("http://") != 0 && tmpUrl.indexOf("https://") != 0) {
            return url;
        }

        if (tmpUrl.indexOf("LoginedToPay.ashx".toLowerCase()) > 0 && !url.contains("nd_trade_no") && !TextUtils.isEmpty(tradeParams)) {
            StringBuilder urlBuilder = new StringBuilder(url);
            if (url.contains("?")) {
                urlBuilder.append("&");
            } else {
                urlBuilder.append("?");
            }
            urlBuilder.append(tradeParams);
            return urlBuilder.toString();
        }

        String tradeState = uri.getQueryParameter("nd_trade_state");
        String tradeResult = uri.getQueryParameter("nd_trade_result");

        Logger.d(TAG, "tradeState:" + tradeState);
        Logger.d(TAG, "tradeResult(base64):" + tradeResult);


        // Both parameters must be present; ordinary page navigations return here untouched.
        if (TextUtils.isEmpty(tradeState) || TextUtils.isEmpty(tradeResult)) {
            return url;
        }

        byte[] temp = null;
        try {
            // Malformed Base64 throws IllegalArgumentException and leaves temp null, which leads
            // to the result-invalid report below.
            temp = Base64.decode(tradeResult.getBytes("UTF-8"), Base64.DEFAULT);
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
        }

        Context appContext = view.getContext().getApplicationContext();
        if (temp != null) {
            try {
                tradeResult = new String(temp, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            Logger.d(TAG, "tradeResult:" + tradeResult);
            String paramSign = "";
            TreeMap<String, Object> params = new TreeMap<String, Object>();
            // Pairs are split simply: a pair with no '=' or with an empty value is dropped, and a
            // value is cut at a second '='. For example, a=1&b=&sign=ab yields params {a=1} and
            // paramSign ab.
            String[] tradeResultArray = tradeResult.split("&");
            for (String item : tradeResultArray) {
                String[] itemArray = item.split("=");
                if (itemArray.length > 1) {
                    String key = itemArray[0];
                    String value = itemArray[1];
                    if ("sign".equalsIgnoreCase(key)) {
                        paramSign = value;
                    } else {
                        // Only subject and body are URL-decoded, so the signer must have signed
                        // their decoded text.
                        if ("subject".equalsIgnoreCase(key) || "body".equalsIgnoreCase(key)) {
                            try {
                                value = URLDecoder.decode(value, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                        // The TreeMap keeps keys sorted, and a repeated key keeps its last value.
                        params.put(key, value);
                    }
                }
            }
            Logger.d("paramSign:"+paramSign);
            //校验签名
            String checkSign = buildSign(params, "YOUR_TRADE_RESULT_SECRET_KEY");
            Logger.d("checkSign:" + checkSign);
            // The comparison ignores case; a result with no sign pair leaves paramSign empty,
            // which never matches a hex digest.
            if (paramSign.equalsIgnoreCase(checkSign)) {
                Logger.d("签名一致");
                // With a valid signature, any tradeState other than success is reported as a
                // failure.
                if ("success".equalsIgnoreCase(tradeState)) {
                    Logger.d("支付成功");
                    view.onPayResult(PayState.Success, 0, appContext.getString(Res.string.nd_pay_result_success));
                } else {
                    Logger.e("支付失败");
                    if (params.containsKey("c_trade_state_code")) {
                        // The c_trade_state_code value, when present, is inserted into the failure
                        // message.
                        view.onPayResult(PayState.Fail, -1, appContext.getString(Res.string.nd_pay_result_failed_with_code, params.get("c_trade_state_code")));
                    } else {
                        view.onPayResult(PayState.Fail, -1, appContext.getString(Res.string.nd_pay_result_failed));
                    }
                }
            } else {
                Logger.e("签名不一致");
                view.onPayResult(PayState.Fail, -1, appContext.getString(Res.string.nd_pay_result_failed_sign_invalid));
            }


        } else {
            Logger.e("base64解析失败");
            view.onPayResult(PayState.Fail, -1, appContext.getString(Res.string.nd_pay_result_failed_result_invalid));
        }


        // Once a result has been reported, the original URL is returned; only the LoginedToPay
        // branch returns a changed URL.
        return url;
    }

    /**
     * 判断是否为支付宝的支付交互，如果是支付宝支付，直接启动支付宝app完成支付
     *
     * @param url
     * @return 返回true表示调用了支付宝进行支付，false表示不是支付宝交互
     */
    public boolean launchAlipay(String url) {
        try {
            // Maps a URL prefix to the app package that must be installed to handle it.
            String[][] urlPackagePairs = new String[][]{
                    {"alipays://", "com.eg.android.AlipayGphone"},
            };

            for (String[] urlPackages : urlPackagePairs) {

                // The prefix test ignores case, but the intent opens the original url.
                if (url.toLowerCase().startsWith(urlPackages[0])) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

                    // 获取手机中所有能响应 intent.ACTION_VIEW 的应用的相关信息
                    final PackageManager packageManager = view.getContext().getPackageManager();
                    List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
                    // getPackageInfo throws NameNotFoundException when the app is absent; the
                    // catch below then returns false and stops the loop.
                    PackageInfo packageInfo = packageManager.getPackageInfo(urlPackages[1], 0);

                    // 如果仅仅是找到能响应 intent.ACTION_VIEW 的应用
                    // 还要找到对应的 packageName 的信息
                    if (list == null || list.size() <= 0 || packageInfo == null) {
                        continue;
                    }

                    // True is returned only after startActivity has returned without throwing.
                    view.getContext().startActivity(intent);
                    Logger.d("启动支付宝客户端进行支付");
                    return true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void saveUrlParams(String url) {
        if (!TextUtils.isEmpty(url) && url.indexOf("?") > 0) {

            // A URL with a second '?' splits into more than two parts and is ignored, so
            // tradeParams keeps its earlier value.
            String[] temp = url.split("\\?");

            if (temp.length == 2) {
                String params = temp[1];
                if (params.contains("nd_trade_no")) {
                    // The whole query is stored, so every parameter in it, not just nd_trade_no,
                    // is later appended.
                    tradeParams = params;
                }
            }
        }

        Logger.d("mUrlParams:" + tradeParams);

    }

    /**
     * 签名算法
     *
     * @param parameters 请求参数
     * @return 签名结果
     */
    private String buildSign(TreeMap<String, Object> parameters, String secretKey) {
        StringBuilder sb = new StringBuilder();
        // Keys come in the TreeMap's ascending String order, and empty-string values are skipped.
        Set es = parameters.keySet();// 所有参与传参的参数按照accsii排序（升序）
        Iterator it = es.iterator();
        while (it.hasNext()) {
            String k = (String) it.next();
            String v = String.valueOf(parameters.get(k));// 空值不传递，不参与签名组串
            if (!v.equals("")) {
                sb.append("&").append(k).append("=").append(v.toString());
            }
        }
        // substring(1) below drops the leading '&'. For example, {a=1, b=2} with key K hashes the
        // string a=1&b=2&key=K.
        sb.append("&key=");
        sb.append(secretKey);
        String sign = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] messageDigest = md.digest(sb.substring(1).getBytes("UTF-8"));
            // If the digest fails, sign stays null.
            sign = toHexString(messageDigest).toLowerCase();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return sign;
    }

    private String toHexString(byte[] b) {
        return bytesToHex(b, 0, b.length);
    }

    private String bytesToHex(byte[] bytes, int start, int len) {
        StringBuilder sb = new StringBuilder();
        for (int i = start; i < start + len; i++) {
            // For %x the formatter treats a negative byte as unsigned, so each byte gives exactly
            // two digits; for example, -1 gives ff.
            sb.append(String.format("%02x", bytes[i]));
        }
        return sb.toString();
    }

    /**
     * @return 判断网络状态
     */
    public boolean isNetworkAvailable(Context context) {
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {

                NetworkInfo networkinfo = connectivityManager.getActiveNetworkInfo();
                // The network must be both available and connected; with no active network the
                // method returns false.
                if (networkinfo != null && networkinfo.isAvailable() && networkinfo.isConnected()) {
                    return true;
                }
            }
        }
        return false;
    }

}
