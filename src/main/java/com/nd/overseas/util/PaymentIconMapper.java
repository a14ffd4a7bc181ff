/*
 * Maps a charge type, and for some types a channel string, to an int drawable id for a
 * payment-method icon, with 0 meaning no icon. getOldPaymentIconRes picks from seven charge types
 * through a fixed if-chain. getPaymentIconRes returns a fixed icon for four charge types. For four
 * others it looks the channel up in one of four private static tables, one table per type. The
 * tables are filled once during class initialization, and the code shown only reads them
 * afterwards.
 */
package com.nd.overseas.util;

import android.text.TextUtils;

import com.nd.overseas.r.Res;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds only static members, and every lookup is an exact, case-sensitive string match.
 */
public class PaymentIconMapper {
    /**
     * 老的充值输入界面使用的充值方式图标
     */
    private static final Map<String, Integer> oldPaymentIcons = new HashMap<String, Integer>() {{
        // Built with double-brace initialization: an anonymous HashMap subclass whose instance
        // initializer runs these puts once, when the class is initialized. It holds the same seven
        // pairs that getOldPaymentIconRes returns through its if-chain.
        put("skrill", Res.drawable.nd_icon_payment_skrill_old);
        put("codapay", Res.drawable.nd_icon_payment_codapay_old);
        put("pagsmile", Res.drawable.nd_icon_payment_pagsmile_old);
        put("paypal_web", Res.drawable.nd_icon_payment_paypal_old);
        put("razer_gold", Res.drawable.nd_icon_payment_razer_gold_old);
        put("paymentwall", Res.drawable.nd_icon_payment_paymentwall_old);
        put("paysafecard", Res.drawable.nd_icon_payment_paysafecard_old);
    }};

    /**
     * Returns the old-style icon for one of seven exact charge types. Null, empty or any other
     * value, including a variant in different capitals, falls through to 0, which Android never
     * assigns as a resource id.
     */
    public static int getOldPaymentIconRes(String chargeType) {
        if (!TextUtils.isEmpty(chargeType)) {
            if ("skrill".equals(chargeType)) {
                return Res.drawable.nd_icon_payment_skrill_old;
            } else if ("codapay".equals(chargeType)) {
                return Res.drawable.nd_icon_payment_codapay_old;
            } else if ("pagsmile".equals(chargeType)) {
                return Res.drawable.nd_icon_payment_pagsmile_old;
            } else if ("paypal_web".equals(chargeType)) {
                return Res.drawable.nd_icon_payment_paypal_old;
            } else if ("razer_gold".equals(chargeType)) {
                return Res.drawable.nd_icon_payment_razer_gold_old;
            } else if ("paymentwall".equals(chargeType)) {
                return Res.drawable.nd_icon_payment_paymentwall_old;
            } else if ("paysafecard".equals(chargeType)) {
                return Res.drawable.nd_icon_payment_paysafecard_old;
            }
        }
        // 0 is the not-found result, so callers must check for it before using the value as a
        // drawable id.
        return 0;
    }

    /**
     * Selects by chargeType first. payChannel is consulted only in the four branches that look it
     * up and is ignored by the other four. Example: the last branch with payChannel
     * banktransfereurope yields the Europe bank-transfer drawable. The same branch with a channel
     * missing from bankPaymentIcons, or with null, leaves resId at 0.
     */
    public static int getPaymentIconRes(String chargeType, String payChannel) {
        // Stays 0 whenever no branch assigns an id, including an empty chargeType or an unmatched
        // channel.
        int resId = 0;
        if (!TextUtils.isEmpty(chargeType)) {
            if ("paypal_web".equals(chargeType)) {
                resId = Res.drawable.nd_icon_payment_paypal;
            } else if ("mycard".equals(chargeType)) {
                resId = Res.drawable.nd_icon_payment_mycard;
            } else if ("skrill".equals(chargeType)) {
                resId = Res.drawable.nd_icon_payment_skrill;
            } else if ("paysafecard".equals(chargeType)) {
                resId = Res.drawable.nd_icon_payment_paysafecard;
            } else if ("codapay".equals(chargeType)) {
                // containsKey is checked before get so that a missing key never reaches the
                // Integer-to-int unboxing, which would throw NullPointerException on a null value;
                // the three branches below use the same guard.
                if (PaymentIconMapper.paymentIconsByCountry.containsKey(payChannel)) {
                    resId = PaymentIconMapper.paymentIconsByCountry.get(payChannel);
                }
            } else if ("pagsmile".equals(chargeType)) {
                // This table holds only two channels, so most channel strings resolve to 0 in this
                // branch.
                if (PaymentIconMapper.regionalPaymentIcons.containsKey(payChannel)) {
                    resId = PaymentIconMapper.regionalPaymentIcons.get(payChannel);
                }
            } else if ("razer_gold".equals(chargeType)) {
                // Channel keys must match this table's own spelling exactly, including capitals. A
                // near-identical key in another table does not match here.
                if (PaymentIconMapper.walletPaymentIcons.containsKey(payChannel)) {
                    resId = PaymentIconMapper.walletPaymentIcons.get(payChannel);
                }
            } else if ("paymentwall".equals(chargeType)) {
                if (PaymentIconMapper.bankPaymentIcons.containsKey(payChannel)) {
                    resId = PaymentIconMapper.bankPaymentIcons.get(payChannel);
                }
            }
        }

        return resId;
    }

    /**
     * Channel table for the first lookup branch. Each key is an uppercase two-letter prefix, an
     * underscore and a method name, so one method under two prefixes needs two entries. Several
     * keys share one drawable, so the mapping cannot be reversed from drawable to key. The table
     * is declared after the methods but is still filled before either method can run, because
     * static initializers complete during class initialization.
     */
    private static final Map<String, Integer> paymentIconsByCountry = new HashMap<String, Integer>() {{
        // coda pay 菲律宾
        put("PH_Coinsph", Res.drawable.nd_icon_payment_coins_ph);
        put("PH_GrabPay", Res.drawable.nd_icon_payment_grab_pay);
        put("PH_7Eleven", Res.drawable.nd_icon_payment_7eleven_store);
        put("PH_GCash", Res.drawable.nd_icon_payment_gcash);
        put("PH_ConStore", Res.drawable.nd_icon_payment_philippines_convenience_store);
        put("PH_BankTransfer", Res.drawable.nd_icon_payment_dragon_pay);
        put("PH_Maya", Res.drawable.nd_icon_payment_maya);

        // coda pay 马来西亚
        put("MY_GrabPay", Res.drawable.nd_icon_payment_grab_pay);
        put("MY_Boost", Res.drawable.nd_icon_payment_boost);
        put("MY_TouchGo", Res.drawable.nd_icon_payment_touch_ngo);

        // coda pay 印尼
        put("ID_DOKUWallet", Res.drawable.nd_icon_payment_doku);
        put("ID_ShopeePay", Res.drawable.nd_icon_payment_shopee_pay);
        put("ID_LinkAja", Res.drawable.nd_icon_payment_link_aja);
        put("ID_DANA", Res.drawable.nd_icon_payment_dana);
        put("ID_OVO", Res.drawable.nd_icon_payment_ovo);
        put("ID_GoPay", Res.drawable.nd_icon_payment_go_pay);
        put("ID_Indomaret", Res.drawable.nd_icon_payment_indomaret);
        put("ID_Alfamart", Res.drawable.nd_icon_payment_alfamart);
        put("ID_TrueMoney", Res.drawable.nd_icon_payment_true_money_agent_network);
        put("ID_BankTransfer", Res.drawable.nd_icon_payment_bank_transfer_indonesia);
        put("ID_Qris", Res.drawable.nd_icon_payment_qris);

        // coda pay 泰国
        put("TH_ShopeePay", Res.drawable.nd_icon_payment_shopee_pay);
        put("TH_TrueMoney", Res.drawable.nd_icon_payment_true_money_agent_network);

        // coda pay 新加坡
        put("SG_GrabPay", Res.drawable.nd_icon_payment_grab_pay);
        put("SG_Paynow", Res.drawable.nd_icon_payment_pay_now);

        // coda pay 柬埔寨
        put("KH_Paygo", Res.drawable.nd_icon_payment_pay_go);
        put("KH_PiPay", Res.drawable.nd_icon_payment_pi_pay);
        put("KH_Wing", Res.drawable.nd_icon_payment_wing);

        // coda pay 南非
        put("ZA_BankTransfer", Res.drawable.nd_icon_payment_bank_transfer_south_africa);

        // coda pay 阿根廷
        put("AR_BankTransfer", Res.drawable.nd_icon_payment_bank_transfer_argentina);
        put("AR_Pago", Res.drawable.nd_icon_payment_pago_facil);

        // coda pay 巴西
        put("BR_PIX", Res.drawable.nd_icon_payment_pix);

        // coda pay 墨西哥
        put("MX_ToditoCash", Res.drawable.nd_icon_payment_todito_cash);
        put("MX_BankTransfer", Res.drawable.nd_icon_payment_bank_transfer_mexico);
        put("MX_OXXO", Res.drawable.nd_icon_payment_oxxo);

        // coda pay 尼日利亚
        put("NG_BankTransfer", Res.drawable.nd_icon_payment_bank_transfer);
        put("NG_Paga", Res.drawable.nd_icon_payment_paga);
        put("NG_Opay", Res.drawable.nd_icon_payment_opay);

        // coda pay 玻利维亚
        put("BO_ConStore", Res.drawable.nd_icon_payment_bolivia_convenience_store);

        // coda pay 沙特阿拉伯
        put("SA_ApplePay", Res.drawable.nd_icon_payment_apple_pay);
        put("SA_Mada", Res.drawable.nd_icon_payment_mada);
        put("SA_STCPay", Res.drawable.nd_icon_payment_stc);
        put("SA_CardPayment", Res.drawable.nd_icon_payment_egypt_card_payments);

        // coda pay 巴林
        put("BH_Benefit", Res.drawable.nd_icon_payment_benefit);

        // coda pay 阿联酋
        put("AE_CardPayment", Res.drawable.nd_icon_payment_egypt_card_payments);
        put("AE_PayIt", Res.drawable.nd_icon_payment_pay_it);

        // coda pay 科威特
        put("KW_KNET", Res.drawable.nd_icon_payment_knet);

        // coda pay 卡塔尔
        put("QA_CardPayment", Res.drawable.nd_icon_payment_egypt_card_payments);

        // coda pay 埃及
        put("EG_VodafoneCash", Res.drawable.nd_icon_payment_vodafone_cash);
        put("EG_CardPayment", Res.drawable.nd_icon_payment_egypt_card_payments);
        put("EG_Meeza", Res.drawable.nd_icon_payment_meeza);
        put("EG_OrangeMoney", Res.drawable.nd_icon_payment_orange_money);
        put("EG_Momkn", Res.drawable.nd_icon_payment_momkn);
        put("EG_Aman", Res.drawable.nd_icon_payment_aman);
        put("EG_Masary", Res.drawable.nd_icon_payment_masary);
        put("EG_Fawry", Res.drawable.nd_icon_payment_fawry);

        // coda pay 肯尼亚
        put("KE_Pesa", Res.drawable.nd_icon_payment_mpesa);

        // coda pay 欧洲区 Apple Pay、Google Pay
        put("FR_AppleGooglePay", Res.drawable.nd_icon_payment_google_apple_pay);
        // This entry and its neighbours give twelve prefixes one shared drawable. Lookup has no
        // fallback by suffix, so another prefix needs its own put.
        put("AT_AppleGooglePay", Res.drawable.nd_icon_payment_google_apple_pay);
        put("DK_AppleGooglePay", Res.drawable.nd_icon_payment_google_apple_pay);
        put("NO_AppleGooglePay", Res.drawable.nd_icon_payment_google_apple_pay);
        put("BE_AppleGooglePay", Res.drawable.nd_icon_payment_google_apple_pay);
        put("DE_AppleGooglePay", Res.drawable.nd_icon_payment_google_apple_pay);
        put("SE_AppleGooglePay", Res.drawable.nd_icon_payment_google_apple_pay);
        put("NL_AppleGooglePay", Res.drawable.nd_icon_payment_google_apple_pay);
        put("ES_AppleGooglePay", Res.drawable.nd_icon_payment_google_apple_pay);
        put("GB_AppleGooglePay", Res.drawable.nd_icon_payment_google_apple_pay);
        put("IT_AppleGooglePay", Res.drawable.nd_icon_payment_google_apple_pay);
        put("CH_AppleGooglePay", Res.drawable.nd_icon_payment_google_apple_pay);
    }};

    /**
     * Channel table for the second lookup branch. It mixes a prefixed key with a bare one, so
     * channels for this branch do not follow a single format.
     */
    private static final Map<String, Integer> regionalPaymentIcons = new HashMap<String, Integer>() {{
        put("MX_Spei", Res.drawable.nd_icon_payment_spei);
        put("Etisalat", Res.drawable.nd_icon_payment_etisalat);
    }};

    /**
     * Channel table for the third lookup branch, keyed in the prefix-underscore form.
     */
    private static final Map<String, Integer> walletPaymentIcons = new HashMap<String, Integer>() {{
        put("TH_Shopeepay", Res.drawable.nd_icon_payment_shopee_pay);
        put("BR_MercadoPago", Res.drawable.nd_icon_payment_mercado_pago);
        put("BR_PicPay", Res.drawable.nd_icon_payment_pic_pay);
        put("CL_Servipag", Res.drawable.nd_icon_payment_servipag);
        put("TR_Ininal", Res.drawable.nd_icon_payment_ininal);
        put("TR_ZiraatBankasi", Res.drawable.nd_icon_payment_internet_banking);
    }};

    /**
     * Channel table for the last branch. Its keys are lowercase with no prefix or separator, so
     * channel strings arriving for this branch must use that form.
     */
    private static final Map<String, Integer> bankPaymentIcons = new HashMap<String, Integer>() {{
        put("banktransfereurope", Res.drawable.nd_icon_payment_bank_transfer_europe);
        put("sofortbt", Res.drawable.nd_icon_payment_sofort);
        put("epspayments", Res.drawable.nd_icon_payment_eps);
        put("sepadirectdebit", Res.drawable.nd_icon_payment_sepa_direct_debit);
        put("bancontactbe", Res.drawable.nd_icon_payment_bancontact);
        put("idealpayments", Res.drawable.nd_icon_payment_ideal);
        put("mybank", Res.drawable.nd_icon_payment_my_bank);
        put("oxxo", Res.drawable.nd_icon_payment_oxxo);
        put("pixbr", Res.drawable.nd_icon_payment_pix);
        put("boletobr", Res.drawable.nd_icon_payment_boleto);
        put("davivienda", Res.drawable.nd_icon_payment_davivienda);
        put("efecty", Res.drawable.nd_icon_payment_efecty);
        put("btperu", Res.drawable.nd_icon_payment_bank_transfer_peru);
        put("safetypay", Res.drawable.nd_icon_payment_safety_pay);
        put("redcompra", Res.drawable.nd_icon_payment_redcompra);
        put("rapipago", Res.drawable.nd_icon_payment_rapi_pago);
        put("banktransferargentina", Res.drawable.nd_icon_payment_bank_transfer_argentina);
        put("pagaewallet", Res.drawable.nd_icon_payment_paga);
        put("mmghana", Res.drawable.nd_icon_payment_mobile_money_ghana);
        put("mobilemoneytanzania", Res.drawable.nd_icon_payment_mobile_banking_tanzania);
        put("momobenin", Res.drawable.nd_icon_payment_mobile_money_benin);
        put("cashpaymentuae", Res.drawable.nd_icon_payment_cashpayment_uae);
    }};
}
