/*
 * Opens a payment URL in a Custom Tabs browser and shows a dialog asking the user to confirm the
 * outcome, since the browser reports nothing back. OK reports Paying with code -3 and Cancel
 * reports Cancel with code -2, both through InnerPay.onComplete.
 */
package com.nd.paysdk.webpay.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;

import com.nd.paysdk.core.InnerPay;
import com.nd.paysdk.core.utils.LanguageUtils;
import com.nd.paysdk.model.PayState;
import com.nd.paysdk.r.Res;

/**
 * Custom Tabs Launcher
 * <p>
 * 使用 Custom Tabs 打开支付网页，并弹出支付结果确认框
 */
public class CustomTabsLauncher {

    /**
     * @param context 上下文环境
     * @param url     支付网页地址
     */

    public static void launchCustomTabs(Context context, String url) {
        // Passing null asks for the default Custom Tabs provider; an empty result leaves the
        // intent without a package, so any browser may handle it.
        String mCustomTabsPackageName = CustomTabsClient.getPackageName(context, null);
        Log.d("ndpaysdk", "CustomTabsClient=" + !TextUtils.isEmpty(mCustomTabsPackageName));

        CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder();
        CustomTabsIntent customTabsIntent = intentBuilder.build();
        if (!TextUtils.isEmpty(mCustomTabsPackageName)) {
            customTabsIntent.intent.setPackage(mCustomTabsPackageName);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final String btnOk = LanguageUtils.getString(context, Res.string.nd_pay_ok);
        final String btnCancel = LanguageUtils.getString(context, Res.string.nd_pay_cancel);
        builder.setTitle(LanguageUtils.getString(context, Res.string.nd_pay_result_confirm));
        // The message is formatted with the OK label so its text can name the button the user
        // should press.
        String msg = LanguageUtils.getString(context, Res.string.nd_pay_result_operate, btnOk);
        builder.setMessage(msg);
        builder.setPositiveButton(btnOk, (dialog, which) -> InnerPay.onComplete(PayState.Paying, -3, "", ""));
        builder.setNegativeButton(btnCancel, (dialog, which) -> InnerPay.onComplete(PayState.Cancel, -2, "", ""));
        // The dialog is shown before the tab launches, so it is already waiting on this screen
        // when the user comes back from the browser.
        builder.show();

        customTabsIntent.launchUrl(context, Uri.parse(url));

    }

}
