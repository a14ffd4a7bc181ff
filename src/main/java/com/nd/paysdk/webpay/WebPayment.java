/*
 * Payment route that opens a hosted payment page. doPay checks that the channel is supported, then
 * reads payParams from the charge info. A plain http(s) URL is opened directly, a JSON object
 * supplies its PaymentUrl field, and anything else fails through InnerPay.onComplete. The charge's
 * url type decides between Custom Tabs and an in-app WebDialog, and the launch always runs on the
 * UI thread. The other IPayment callbacks do nothing for this route.
 */
package com.nd.paysdk.webpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.nd.paysdk.IExtraActionCallBack;
import com.nd.paysdk.core.IPayment;
import com.nd.paysdk.core.InnerPay;
import com.nd.paysdk.model.ChargeData;
import com.nd.paysdk.model.PayState;
import com.nd.paysdk.r.Res;
import com.nd.paysdk.utils.ThreadUtils;
import com.nd.paysdk.webpay.helper.CustomTabsLauncher;
import com.nd.paysdk.webpay.mvp.view.WebDialog;

import org.json.JSONObject;

/**
 * Web方式支付
 */
public class WebPayment implements IPayment {
    @Override
    public void setPayEnvironment(int environment) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void doPay(final Context context, final ChargeData chargeData) {
        // Only adyen_web can be rejected here; code -8 marks an unsupported channel, while invalid
        // params use -1.
        if (!isSupported(context, chargeData.getChargeInfo().getChannel())) {
            InnerPay.onComplete(PayState.Fail, -8, "", context.getApplicationContext().getString(Res.string.nd_pay_not_support_payment));
            return;
        }
        String payParams = chargeData.getChargeInfo().getPayParams();

        Log.d("ndpaysdk", "payParams=" + payParams);

        if (TextUtils.isEmpty(payParams)) {//无法直接使用Web方式
            InnerPay.onComplete(PayState.Fail, -1, "", context.getApplicationContext().getString(Res.string.nd_error_pay_params_invalid));
            return;
        }
        // Lower-cased only for the scheme test; the original payParams is what gets opened, so
        // case in the path and query is kept.
        String url = payParams.toLowerCase();

        //直接Web方式支付
        if (url.startsWith("http://") || url.startsWith("https://")) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Any url type other than CustomTabs (compared ignoring case), including null,
                    // falls back to the WebDialog.
                    if ("CustomTabs".equalsIgnoreCase(chargeData.getChargeInfo().getUrlType())) {
                        CustomTabsLauncher.launchCustomTabs(context, payParams);
                    } else {
                        WebDialog webDialog = new WebDialog(context);
                        webDialog.show();
                        webDialog.loadUrl(payParams);
                    }

                }
            });

        } else if (payParams.startsWith("{") && payParams.endsWith("}")) {//标准Json格式
            try {
                final JSONObject json = new JSONObject(payParams);
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A missing PaymentUrl yields an empty string, which is passed on to the
                        // launcher or dialog unchanged.
                        String paymentUrl = json.optString("PaymentUrl", "");
                        if ("CustomTabs".equalsIgnoreCase(chargeData.getChargeInfo().getUrlType())) {
                            CustomTabsLauncher.launchCustomTabs(context, paymentUrl);
                        } else {
                            WebDialog webDialog = new WebDialog(context);
                            webDialog.show();
                            webDialog.loadUrl(paymentUrl);
                        }
                    }
                });
            } catch (final Exception e) {
                // A parse failure reuses the channel-invalid message, the same one the
                // unrecognised-format branch reports.
                InnerPay.onComplete(PayState.Fail, -1, "", context.getApplicationContext().getString(Res.string.nd_error_channel_invalid));
                e.printStackTrace();
            }
        } else {//无法直接使用Web方式
            InnerPay.onComplete(PayState.Fail, -1, "", context.getApplicationContext().getString(Res.string.nd_error_channel_invalid));
        }
    }

    @Override
    public void extraAction(Context context, Bundle bundle, IExtraActionCallBack callBack) {

    }

    @Override
    public boolean isSupported(Context context, String channelCode) {
        //adyen_web 需要 Android 4.3 及以上
        return !TextUtils.equals("adyen_web", channelCode) || Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }


}
