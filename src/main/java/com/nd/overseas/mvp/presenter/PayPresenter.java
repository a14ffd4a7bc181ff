/*
 * Validates the payment form shown by a PaymentView, then starts a channel payment through
 * PaymentManager and records analytics for it. onTimeout is the entry point: it checks the chosen
 * channel, country code, payway code and email in order, stopping at the first gap with a toast.
 * It then closes the dialog and hands the channel, buildExtInfo's string and the order to
 * doPayWithChannel. Two callbacks return from that call: the wrapped PayCallBack forwards the
 * outcome to the caller before logging success or failure, and the String listener logs that the
 * channel page was shown.
 */
package com.nd.overseas.mvp.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.internal.PaymentManager;
import com.nd.overseas.mvp.presenter.ipresenter.TimeoutPresenter;
import com.nd.overseas.mvp.view.iview.PaymentView;
import com.nd.overseas.r.Res;
import com.nd.overseas.request.constant.ChannelConstants;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdPayInfo;
import com.nd.overseas.util.SdkUtil;
import com.nd.paysdk.core.utils.LanguageUtils;
import com.nd.overseas.widget.NdToast;
import com.nd.paysdk.PayCallBack;
import com.nd.paysdk.model.ChargeInfo;
import com.nd.paysdk.model.PayState;

import org.json.JSONObject;

public class PayPresenter extends BaseLoginPresenter implements TimeoutPresenter {

    private PaymentView view;
    private NdPayInfo payInfo;
    /**
     * The caller's callback; the wrapper in onTimeout invokes it before any analytics, for every
     * state including Cancel.
     */
    private PayCallBack payCallBack;

    public PayPresenter(PaymentView view, NdPayInfo payInfo, PayCallBack payCallBack) {
        this.view = view;
        this.payInfo = payInfo;
        this.payCallBack = payCallBack;
    }

    /**
     * Each report method swallows any exception from building the JSON or sending the event, so
     * analytics cannot break the payment flow; the event body carries the payway code and channel.
     */
    private void reportChannelShown() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("paywayCode", view.getPaywayCode());
            obj.put("payChannel", view.getCurrentPayment());
            AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_payment_channel_show", "显示渠道支付页面", obj.toString(), "支付");
        } catch (Exception e) {
        }
    }

    private void reportPaymentSuccess() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("paywayCode", view.getPaywayCode());
            obj.put("payChannel", view.getCurrentPayment());
            AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_payment_success", "渠道支付成功", obj.toString(), "支付");
        } catch (Exception e) {
        }
    }

    @Override
    public void onTimeout() {
        // An empty current payment skips all other checks and only asks the user to pick a method.
        if (!TextUtils.isEmpty(view.getCurrentPayment())) {
            // Country-code channels need both a country and a payway code, checked in that order,
            // so a form missing both shows only the country tip.
            if (ChannelConstants.countryCodeChannels.matches(view.getCurrentPayment())) {
                if (TextUtils.isEmpty(view.getCountyCode())) {
                    NdToast.showToast(view.getActivityContext(), LanguageUtils.getString(view.getActivityContext(), Res.string.nd_payment_select_country_tips));
                    return;
                } else if (TextUtils.isEmpty(view.getPaywayCode())) {
                    NdToast.showToast(view.getActivityContext(), LanguageUtils.getString(view.getActivityContext(), Res.string.nd_payment_select_payment_way_tips));
                    return;
                }
            }

            if ("adyen_web".equals(view.getCurrentPayment())) {
                // The email is trimmed before the empty check, so whitespace-only input counts as
                // empty; the format check then runs on the untrimmed value.
                if (TextUtils.isEmpty(view.getEmail().trim())) {
                    NdToast.showToast(view.getActivityContext(), LanguageUtils.getString(view.getActivityContext(), Res.string.nd_payment_input_email_tips));
                    return;
                } else if (!SdkUtil.checkEmailFormat(view.getEmail())) {
                    NdToast.showToast(view.getActivityContext(), LanguageUtils.getString(view.getActivityContext(), Res.string.nd_payment_input_valid_email_tips));
                    return;
                }
            }
            PayCallBack payCallBack1 = new PayCallBack() {
                @Override
                public void onComplete(ChargeInfo chargeInfo, PayState payState, int i, String s) {
                    payCallBack.onComplete(chargeInfo, payState, i, s);
                    // Cancel produces no report; any state other than Success and Cancel is
                    // reported as a failure with code and message joined by "#", e.g. i=3,
                    // s="timeout" gives "3#timeout".
                    if (payState == PayState.Success) {
                        //支付成功
                        reportPaymentSuccess();
                    } else if (payState != PayState.Cancel) {
                        //支付失败
                        reportPaymentFail(i + "#" + s);
                    }
                }
            };

            final NdCallbackListener payListener = new NdCallbackListener<String>() {
                @Override
                public void callback(int i, String s) {
                    // Only code 0 counts as the channel page having been shown; other codes are
                    // ignored.
                    if (i == 0) {
                        reportChannelShown();
                    }
                }
            };
            // Closed only after every check passes, so a validation toast above leaves the dialog
            // open for correction.
            view.closeDialog();
            PaymentManager.doPayWithChannel(view.getActivityContext(), view.getCurrentPayment(), buildExtInfo(), payInfo, payCallBack1, payListener);
        } else {
            NdToast.showToast(view.getActivityContext(), LanguageUtils.getString(view.getActivityContext(), Res.string.nd_payment_select_method_tips));
        }
    }


    private String buildExtInfo() {
        String extInfo;
        if ("adyen_web".equals(view.getCurrentPayment())) {
            extInfo = "email|" + view.getEmail().trim();
        } else if (ChannelConstants.countryCodeChannels.matches(view.getCurrentPayment())) {
            extInfo = "country" + '|' + view.getCountyCode() + ';';
            extInfo = extInfo + "paymethod|" + view.getPaywayCode();
            Log.d("pay", "extInfo=" + extInfo);
        } else {
            extInfo = "paymethod|" + view.getPaywayCode();
        }
        return extInfo;
    }

    private void reportPaymentFail(String errMsg) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("paywayCode", view.getPaywayCode());
            obj.put("payChannel", view.getCurrentPayment());
            // Adds the "code#message" text built by the PayCallBack wrapper in onTimeout.
            obj.put("errorMsg", errMsg);
            AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_payment_fail", "渠道支付失败", obj.toString(), "支付");
        } catch (Exception e) {
        }
    }
}
