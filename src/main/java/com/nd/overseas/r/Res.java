/*
 * Resolves the SDK's resource ids at runtime. init reads the host's Resources and package name
 * once and passes each nested class to applyResourceIds. That method walks the class's static int
 * fields and writes into each the id that getIdentifier finds for the field's name, using the
 * nested class's simple name as the resource type. Callers then read ids such as
 * Res.layout.nd_dialog_loading as plain static fields, so init must have run first; until then
 * every field holds 0. The fields are shared, process-wide state, and ThemeRes reuses
 * applyResourceIds with a theme suffix for its own nested classes.
 */
package com.nd.overseas.r;

import android.content.Context;
import android.content.res.Resources;

import java.lang.reflect.Field;

/**
 * Runtime lookup of the SDK's resource ids by name in the host package: each static field of the
 * nested classes gets the id of the resource of its name, the class name being the type.
 */
public class Res {

    /**
     * Guards init so the lookups run once per class load. It is set before any lookup, so every
     * later call returns at once even if the first call threw partway through the fields. Nothing
     * in this class ever resets it.
     */
    private static boolean initialized = false;

    /**
     * Uses only the Context's Resources and package name, so any Context of the same app gives the
     * same ids. The first call decides which package is searched; later calls, even with another
     * Context, change nothing because of the flag check below.
     */
    public static void init(Context context) {
        if (initialized) {
            return;
        }
        initialized = true;
        // Ids are searched in the running app's own package, so the SDK's resources must be built
        // into that package. A name that exists only in some other package resolves to 0 here.
        Resources resources = context.getResources();
        String packageName = context.getPackageName();
        // Each call fills only the fields of the class it is given, and no call reads another
        // class's fields, so the order of these eight calls does not matter. The null suffix means
        // plain names only, with no themed variant tried.
        applyResourceIds(resources, packageName, layout.class, null);
        applyResourceIds(resources, packageName, raw.class, null);
        applyResourceIds(resources, packageName, string.class, null);
        applyResourceIds(resources, packageName, style.class, null);
        applyResourceIds(resources, packageName, color.class, null);
        applyResourceIds(resources, packageName, dimen.class, null);
        applyResourceIds(resources, packageName, drawable.class, null);
        // The ThemeRes classes are not touched here; their fields stay 0 until ThemeRes.init runs
        // with a theme.
        applyResourceIds(resources, packageName, id.class, null);
    }

    /**
     * Fills each field with the id of the resource of the same name; with a suffix, the resource
     * "name_suffix" is preferred when the host has one.
     */
    static void applyResourceIds(Resources resources, String packageName, Class<?> clazz, String suffix) {
        // The nested class's simple name is passed to getIdentifier as the resource type. The
        // classes must therefore keep the lowercase Android type names (layout, raw, string,
        // style, color, dimen, drawable, id, integer); renaming one makes every lookup for it
        // return 0.
        String defType = clazz.getSimpleName();
        // Every declared field is visited, and its name is used verbatim as the resource entry
        // name. A field only gets a non-zero id when a resource of exactly that name and type
        // exists, so using a new resource means adding a field of the same name to the matching
        // class.
        for (Field field : clazz.getDeclaredFields()) {
            try {
                // Starts at 0, which getIdentifier also returns for a missing resource, so 0 means
                // "not found" both after the themed try and in the final result.
                int id = 0;
                // A null or empty suffix skips the themed lookup entirely; Res.init relies on this
                // by passing null.
                if (suffix != null && suffix.length() > 0) {
                    // Example: for field nd_dialog_alert of ThemeRes.layout with suffix t, this
                    // first asks for the layout resource nd_dialog_alert_t. A hit is kept, and the
                    // plain name is then never looked up.
                    id = resources.getIdentifier(field.getName() + "_" + suffix, defType, packageName);
                }
                // Falls back to the plain name when there is no suffix or the themed name is
                // absent, so a theme only needs to supply the resources it changes.
                if (id == 0) {
                    // If the plain name is missing too, id stays 0 and 0 is written below. That
                    // overwrites whatever the field held from an earlier call, for example after
                    // switching themes.
                    id = resources.getIdentifier(field.getName(), defType, packageName);
                }
                // The null target works only because every field is static. Fields must also stay
                // int and non-final, since setInt on a static final field throws
                // IllegalAccessException.
                field.setInt(null, id);
            } catch (IllegalAccessException e) {
                // Only IllegalAccessException is caught: the failing field keeps its old value and
                // the loop goes on to the next field. Any other exception from setInt leaves this
                // method and skips the remaining fields.
                e.printStackTrace();
            }
        }
    }

    /**
     * Ids of layout resources, looked up with type "layout" by plain name only. The layouts that a
     * theme may replace live in ThemeRes.layout instead, and are filled only by ThemeRes.init.
     */
    public static final class layout {
        public static int nd_bottom_item_third_login;
        public static int nd_dialog_account_bind_mail;
        public static int nd_dialog_account_third_login;
        public static int nd_dialog_account_user_center;
        public static int nd_dialog_fast_login_list;
        public static int nd_dialog_graphics_verify;
        public static int nd_dialog_guest_show_user_info;
        public static int nd_dialog_guest_with_account;
        public static int nd_dialog_loading;
        public static int nd_dialog_payment;
        public static int nd_dialog_payment_new;
        public static int nd_dialog_profile_photo_method;
        public static int nd_dialog_third_bind_info;
        public static int nd_dialog_un_bind_third_list;
        public static int nd_dialog_web_large;
        public static int nd_fast_login_item;
        public static int nd_item_third_login;
        public static int nd_item_third_platform;
        public static int nd_payment_rbtn;
        public static int nd_payment_spinner;
        public static int nd_payment_spinner_item;
        public static int nd_payment_spinner_new;
        /**
         * Last layout field. A layout added to the SDK is reachable from code only once a field of
         * its exact file name is added to this class.
         */
        public static int nd_toast_layout;
    }

    /**
     * Ids of raw resources, looked up with type "raw"; a missing file leaves its field at 0 rather
     * than failing init.
     */
    public static final class raw {
        public static int nd_res;
        public static int third_platform_info;
    }

    /**
     * Ids of the SDK's string resources. Each field is 0 until Res.init runs, and a field whose
     * string the host package lacks stays 0 instead of making init fail.
     */
    public static final class string {
        /**
         * Worked case: init runs getIdentifier("nd_91acount_check", "string", packageName) and
         * stores the result here, or 0 if no such string exists.
         */
        public static int nd_91acount_check;
        public static int nd_account_check;
        public static int nd_account_info_title;
        public static int nd_account_password_save_to_album;
        public static int nd_account_register_save_to_album;
        public static int nd_agreement_unchecked_tips;
        public static int nd_alert_bind_back;
        public static int nd_alert_bind_mail_cancel_tip;
        public static int nd_alert_bind_mail_confirm_tip;
        public static int nd_alert_bind_mail_content;
        public static int nd_alert_bind_now;
        public static int nd_alert_bind_tip_content3_2;
        public static int nd_alert_bind_tip_title;
        public static int nd_alert_default_cancel_tip;
        public static int nd_alert_default_confirm_tip;
        public static int nd_alert_guest_logout_cancel;
        public static int nd_alert_guest_logout_confirm;
        public static int nd_alert_guest_logout_content;
        public static int nd_alert_pay_content;
        public static int nd_alert_tourist_password_error_guide_content_tip;
        public static int nd_alert_tourist_password_error_guide_create_new_tip;
        public static int nd_alert_tourist_password_error_guide_ok_tip;
        public static int nd_apply_permission;
        public static int nd_author_facebook_fail;
        public static int nd_author_google_api_not_connected;
        public static int nd_author_google_developer_error;
        public static int nd_author_google_internal_error;
        public static int nd_author_google_interrupted;
        public static int nd_author_google_invalid_account;
        public static int nd_author_google_network_error;
        public static int nd_author_google_service_disabled;
        public static int nd_author_google_timeout;
        public static int nd_author_google_update_required;
        public static int nd_bind_email_title;
        public static int nd_bind_faild;
        public static int nd_btn_bind_email;
        public static int nd_btn_send_verify_code;
        public static int nd_btn_tip_confirm_delete;
        public static int nd_can_no_bind;
        public static int nd_cancel;
        public static int nd_change_email_title;
        public static int nd_change_login_account_content;
        public static int nd_click_send_code;
        public static int nd_confirm;
        public static int nd_customer_post_profile_closed;
        public static int nd_error_arg_incorrect;
        public static int nd_error_author_failed;
        public static int nd_error_bind_email;
        public static int nd_error_bind_third_platform;
        public static int nd_error_cancel;
        public static int nd_error_code;
        public static int nd_error_common;
        public static int nd_error_google_author_failed;
        public static int nd_error_login_failed;
        public static int nd_error_mail_empty;
        public static int nd_error_mail_format_invalid;
        public static int nd_error_no_share_link;
        public static int nd_error_no_share_text;
        public static int nd_error_not_installed_facebook;
        public static int nd_error_not_installed_google;
        public static int nd_error_not_installed_instagram;
        public static int nd_error_not_installed_line;
        public static int nd_error_not_installed_whatsapp;
        public static int nd_error_not_installed_wx;
        public static int nd_error_password_empty;
        public static int nd_error_pay_with_guest;
        public static int nd_error_pay_without_login;
        public static int nd_error_platform_no_support;
        public static int nd_error_send_verify_code_failed;
        public static int nd_error_share_failed;
        public static int nd_error_verify_code_empty;
        public static int nd_error_verify_code_format_invalid;
        public static int nd_game_privacy_policy_empty;
        public static int nd_game_user_agree_end_empty;
        public static int nd_game_user_agree_unchecked_tips;
        public static int nd_get_fb_profile_exception;
        public static int nd_geuest_login_fail_result;
        public static int nd_guest_account_info_title;
        public static int nd_guest_account_name;
        public static int nd_guest_login_fail_msg;
        public static int nd_guest_login_reminder;
        public static int nd_guest_register;
        public static int nd_guest_store_permission_msg;
        public static int nd_link_account;
        public static int nd_login_timestamp_format_day;
        public static int nd_login_timestamp_format_hour;
        public static int nd_login_timestamp_format_minuter;
        public static int nd_login_timestamp_just_now;
        public static int nd_login_timestamp_month_ago;
        public static int nd_login_timestamp_unknown;
        public static int nd_login_title;
        public static int nd_message_delete_login_record;
        public static int nd_net_error;
        public static int nd_net_time_out;
        public static int nd_no_bind_facebook;
        public static int nd_not_bind_facebook_content;
        public static int nd_not_login;
        public static int nd_password_and_user_name_cannot_same;
        public static int nd_password_check;
        public static int nd_password_null;
        public static int nd_pay_bind;
        public static int nd_pay_continue;
        public static int nd_pay_later_bind;
        public static int nd_pay_query_order_tips;
        public static int nd_pay_result_success;
        public static int nd_pay_result_unpay;
        public static int nd_payment_input_email_tips;
        public static int nd_payment_input_valid_email_tips;
        public static int nd_payment_select_country;
        public static int nd_payment_select_country_tips;
        public static int nd_payment_select_method_tips;
        public static int nd_payment_select_payment_way;
        public static int nd_payment_select_payment_way_tips;
        public static int nd_register_confirm_text;
        public static int nd_register_resend_text;
        public static int nd_register_resend_time;
        public static int nd_register_verify_send;
        public static int nd_register_verify_text;
        public static int nd_save_screen_account_image_tip;
        public static int nd_sdk_error_server_busy;
        public static int nd_sdk_unknown_error_msg;
        public static int nd_success_bind_mail;
        public static int nd_success_bind_third_platform;
        public static int nd_success_login;
        public static int nd_success_send_verify_code;
        public static int nd_switch_account;
        public static int nd_third_login_timeout_guest_login;
        public static int nd_third_login_timeout_guide;
        public static int nd_third_login_timeout_try_again;
        public static int nd_third_platform_facebook;
        public static int nd_third_platform_google;
        public static int nd_third_platform_google_play;
        public static int nd_third_platform_instagram;
        public static int nd_third_platform_line;
        public static int nd_third_platform_vk;
        public static int nd_third_platform_vtc;
        public static int nd_third_platform_we_chat;
        public static int nd_timer_count_down;
        public static int nd_tip_login_timestamp;
        public static int nd_uc_bind_now;
        public static int nd_uc_guest_tip;
        public static int nd_uc_un_bind_confirm_text;
        public static int nd_uc_un_bind_success_text;
        public static int nd_un_bind_faild;
        public static int nd_user_center_bind_facebook;
        public static int nd_user_center_bind_google;
        public static int nd_user_center_unbind_facebook;
        public static int nd_user_center_unbind_google;
        public static int nd_verify_faild;
        public static int nd_vip_bind_email_password_empty_alert;
        public static int nd_vip_bind_email_password_inconsistent;
    }

    /**
     * Ids of style resources, resolved by plain name with type "style" and no theme variant.
     */
    public static final class style {
        public static int nd_bottom_dialog;
    }

    /**
     * Color ids without theme variants. nd_payment_spinner_new_text also exists in ThemeRes.color,
     * where it may take a themed id, so the two fields can hold different values.
     */
    public static final class color {
        public static int nd_payment_spinner_new_text;
        public static int nd_payment_spinner_new_text_hint;
        public static int nd_payment_spinner_text;
        public static int nd_payment_spinner_text_bg;
        public static int nd_payment_spinner_text_hint;
    }

    /**
     * Dimension ids of type "dimen"; the one dimension that follows the theme is in
     * ThemeRes.dimen.
     */
    public static final class dimen {
        public static int nd_fast_login_item_height;
    }

    /**
     * Drawable ids for icons and backgrounds, filled by plain name. None of these change with the
     * theme, unlike the six in ThemeRes.drawable.
     */
    public static final class drawable {
        public static int nd_icon_delete_record;
        public static int nd_icon_login_facebook;
        public static int nd_icon_login_google_game;
        public static int nd_icon_login_googleplay;
        public static int nd_icon_login_guest;
        public static int nd_icon_login_instagram;
        public static int nd_icon_login_line;
        public static int nd_icon_login_vk;
        public static int nd_icon_login_vtc;
        public static int nd_icon_login_wechat;
        public static int nd_icon_nd_official_logo;
        public static int nd_icon_payment_7eleven_store;
        public static int nd_icon_payment_alfamart;
        public static int nd_icon_payment_aman;
        public static int nd_icon_payment_apple_pay;
        public static int nd_icon_payment_bancontact;
        public static int nd_icon_payment_bank_transfer;
        public static int nd_icon_payment_bank_transfer_argentina;
        public static int nd_icon_payment_bank_transfer_europe;
        public static int nd_icon_payment_bank_transfer_indonesia;
        public static int nd_icon_payment_bank_transfer_mexico;
        public static int nd_icon_payment_bank_transfer_peru;
        public static int nd_icon_payment_bank_transfer_south_africa;
        public static int nd_icon_payment_benefit;
        public static int nd_icon_payment_boleto;
        public static int nd_icon_payment_bolivia_convenience_store;
        public static int nd_icon_payment_boost;
        public static int nd_icon_payment_cashpayment_uae;
        public static int nd_icon_payment_codapay_old;
        public static int nd_icon_payment_coins_ph;
        public static int nd_icon_payment_dana;
        public static int nd_icon_payment_davivienda;
        public static int nd_icon_payment_doku;
        public static int nd_icon_payment_dragon_pay;
        public static int nd_icon_payment_efecty;
        public static int nd_icon_payment_egypt_card_payments;
        public static int nd_icon_payment_eps;
        public static int nd_icon_payment_etisalat;
        public static int nd_icon_payment_fawry;
        public static int nd_icon_payment_gcash;
        public static int nd_icon_payment_go_pay;
        public static int nd_icon_payment_google_apple_pay;
        public static int nd_icon_payment_grab_pay;
        public static int nd_icon_payment_ideal;
        public static int nd_icon_payment_indomaret;
        public static int nd_icon_payment_ininal;
        public static int nd_icon_payment_internet_banking;
        public static int nd_icon_payment_knet;
        public static int nd_icon_payment_link_aja;
        public static int nd_icon_payment_mada;
        public static int nd_icon_payment_masary;
        public static int nd_icon_payment_maya;
        public static int nd_icon_payment_meeza;
        public static int nd_icon_payment_mercado_pago;
        public static int nd_icon_payment_mobile_banking_tanzania;
        public static int nd_icon_payment_mobile_money_benin;
        public static int nd_icon_payment_mobile_money_ghana;
        public static int nd_icon_payment_momkn;
        public static int nd_icon_payment_mpesa;
        public static int nd_icon_payment_my_bank;
        public static int nd_icon_payment_mycard;
        public static int nd_icon_payment_opay;
        public static int nd_icon_payment_orange_money;
        public static int nd_icon_payment_ovo;
        public static int nd_icon_payment_oxxo;
        public static int nd_icon_payment_paga;
        public static int nd_icon_payment_pago_facil;
        public static int nd_icon_payment_pagsmile_old;
        public static int nd_icon_payment_pay_go;
        public static int nd_icon_payment_pay_it;
        public static int nd_icon_payment_pay_now;
        public static int nd_icon_payment_paymentwall_old;
        public static int nd_icon_payment_paypal;
        public static int nd_icon_payment_paypal_old;
        public static int nd_icon_payment_paysafecard;
        public static int nd_icon_payment_paysafecard_old;
        public static int nd_icon_payment_philippines_convenience_store;
        public static int nd_icon_payment_pi_pay;
        public static int nd_icon_payment_pic_pay;
        public static int nd_icon_payment_pix;
        public static int nd_icon_payment_qris;
        public static int nd_icon_payment_rapi_pago;
        public static int nd_icon_payment_razer_gold_old;
        public static int nd_icon_payment_redcompra;
        public static int nd_icon_payment_safety_pay;
        public static int nd_icon_payment_sepa_direct_debit;
        public static int nd_icon_payment_servipag;
        public static int nd_icon_payment_shopee_pay;
        public static int nd_icon_payment_skrill;
        public static int nd_icon_payment_skrill_old;
        public static int nd_icon_payment_sofort;
        public static int nd_icon_payment_spei;
        public static int nd_icon_payment_stc;
        public static int nd_icon_payment_todito_cash;
        public static int nd_icon_payment_touch_ngo;
        public static int nd_icon_payment_true_money_agent_network;
        public static int nd_icon_payment_vodafone_cash;
        public static int nd_icon_payment_wing;
        public static int nd_icon_pull_up;
        public static int nd_icon_uc_facebook;
        public static int nd_icon_uc_google_game;
        public static int nd_icon_uc_googleplay;
        public static int nd_icon_uc_guest;
        public static int nd_icon_uc_instagram;
        public static int nd_icon_uc_line;
        public static int nd_icon_uc_vk;
        public static int nd_icon_uc_vtc;
        public static int nd_icon_uc_wechat;
        public static int nd_login_btn_99;
        public static int nd_payment_input_bg;
        public static int nd_payment_input_bg_s;
        public static int nd_payment_spinner_arrow_down;
        public static int nd_payment_spinner_arrow_up;
        public static int nd_payment_spinner_new_arrow_down;
    }

    /**
     * View ids of type "id", the ids declared on views in the SDK's layouts, used to find views
     * after the layouts above are inflated. A name absent from the host package yields 0.
     */
    public static final class id {
        /**
         * Worked case: init runs getIdentifier("iv_login_item_icon", "id", packageName) and stores
         * the result here.
         */
        public static int iv_login_item_icon;
        public static int layout_login_list;
        public static int layout_nd_add_new_account;
        public static int layout_nd_delete_login_record;
        public static int layout_nd_extra_action;
        public static int layout_select_login_item;
        public static int ll_bottom;
        public static int lv_nd_fast_login_list;
        public static int nd_btn_bind_mail;
        public static int nd_btn_get_fb_profile;
        public static int nd_btn_login;
        public static int nd_btn_payment_buy;
        public static int nd_btn_send_mail_verify_code;
        public static int nd_cb_agreement;
        public static int nd_confirm_tv_title;
        public static int nd_content;
        public static int nd_customer_center;
        public static int nd_dialog_main;
        public static int nd_dialog_modal_bg;
        public static int nd_et_bind_mail;
        public static int nd_et_login_account;
        public static int nd_et_login_password;
        public static int nd_et_mail_verify_code;
        public static int nd_et_payment_email;
        public static int nd_et_pwd;
        public static int nd_et_pwd_again;
        public static int nd_et_username;
        public static int nd_et_verify_code;
        public static int nd_fast_login_record_layout;
        public static int nd_forget_pwd;
        public static int nd_gv_third_login_list;
        public static int nd_item_select_bg;
        public static int nd_iv_clear;
        public static int nd_iv_dialog_close;
        public static int nd_iv_extra_action;
        public static int nd_iv_gift;
        public static int nd_iv_login_common;
        public static int nd_iv_logo;
        public static int nd_iv_password_eye;
        public static int nd_iv_password_eye_again;
        public static int nd_iv_payment_appicon;
        public static int nd_iv_payment_item_icon;
        public static int nd_iv_payment_region_more;
        public static int nd_iv_platform_icon;
        public static int nd_iv_pull_down;
        public static int nd_iv_third_login_icon;
        public static int nd_iv_third_platform_icon;
        public static int nd_iv_username_ico;
        public static int nd_iv_webview_bottom;
        public static int nd_layout_agree_and_privacy;
        public static int nd_layout_buttons;
        public static int nd_layout_login_history;
        public static int nd_layout_login_title;
        public static int nd_layout_password;
        public static int nd_layout_payment_email;
        public static int nd_layout_payment_more;
        public static int nd_ll_agreement;
        public static int nd_ll_delete_account;
        public static int nd_ll_fb;
        public static int nd_ll_google;
        public static int nd_ll_guest;
        public static int nd_ll_password;
        public static int nd_ll_payment_item;
        public static int nd_ll_phone_number;
        public static int nd_ll_read_user_agreement;
        public static int nd_ll_verify_code;
        public static int nd_ll_vk;
        public static int nd_login_third_login;
        public static int nd_login_third_login_button;
        public static int nd_login_third_party_button;
        public static int nd_login_tv_version;
        public static int nd_lv_login_history;
        public static int nd_lv_payment_channel_list;
        public static int nd_lv_payment_country_list;
        public static int nd_lv_payment_list;
        public static int nd_nd_iv_icon;
        public static int nd_other_account_login;
        public static int nd_pb_layout;
        public static int nd_rdgroup_payment;
        public static int nd_rl_payment_country_pick;
        public static int nd_rl_payment_dialog_main;
        public static int nd_rl_payment_region_view;
        public static int nd_screen_shot_content;
        public static int nd_tv_account;
        public static int nd_tv_agreement_content;
        public static int nd_tv_bind_platform;
        public static int nd_tv_confirm_btn_cancel;
        public static int nd_tv_confirm_btn_confirm;
        public static int nd_tv_confirm_content;
        public static int nd_tv_confirm_content_2;
        public static int nd_tv_confirm_content_3;
        public static int nd_tv_dialog_title;
        public static int nd_tv_end_user_agree;
        public static int nd_tv_fast_register_link;
        public static int nd_tv_fast_register_link_button;
        public static int nd_tv_fb_bind_info;
        public static int nd_tv_google_bind_info;
        public static int nd_tv_guest_link;
        public static int nd_tv_guest_link_button;
        public static int nd_tv_last_login_timestamp;
        public static int nd_tv_loading_msg;
        public static int nd_tv_login_history_no_content;
        public static int nd_tv_nick;
        public static int nd_tv_payment_amount;
        public static int nd_tv_payment_app_name;
        public static int nd_tv_payment_cancel;
        public static int nd_tv_payment_country_item_line;
        public static int nd_tv_payment_country_item_name;
        public static int nd_tv_payment_detail_money;
        public static int nd_tv_payment_detail_stuff;
        public static int nd_tv_payment_item_text;
        public static int nd_tv_payment_product_title;
        public static int nd_tv_payment_region_name;
        public static int nd_tv_privacy_policy;
        public static int nd_tv_privacy_policy_and;
        public static int nd_tv_show_agreement;
        public static int nd_tv_show_agreement_tip;
        public static int nd_tv_third_login_name;
        public static int nd_tv_third_platform_name;
        public static int nd_tv_third_platform_nick;
        public static int nd_tv_toast_message;
        public static int nd_tv_un_bind;
        public static int nd_tv_verify_send;
        public static int nd_uc_btn_confirm;
        public static int nd_uc_gv_third_platform;
        public static int nd_uc_iv_avatar;
        public static int nd_uc_layout_bind_email_info;
        public static int nd_uc_layout_login_info;
        public static int nd_uc_tv_cancellation;
        public static int nd_uc_tv_email;
        public static int nd_uc_tv_email_bind_now;
        public static int nd_uc_tv_switch_account;
        public static int nd_uc_tv_username;
        public static int nd_user_login;
        public static int nd_webview_back;
        public static int nd_webview_container;
        public static int nd_webview_go;
        public static int nd_webview_refresh;
        public static int tv_login_item_label;
        public static int tv_nd_extra_action_done;
        /**
         * Last id field. Like every field above, it is written again on each applyResourceIds pass
         * over this class, but Res.init makes only one such pass.
         */
        public static int tv_nd_other_login;
    }
}
