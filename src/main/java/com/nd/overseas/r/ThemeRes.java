/*
 * Holds the theme-dependent resource ids. init reuses Res.applyResourceIds with the theme as
 * suffix on each nested class, so a field named n gets the id of n_theme when the host has it,
 * else of n, else 0. There is no once-only guard, so calling init again with another theme
 * rewrites every field. It runs independently of Res.init.
 */
package com.nd.overseas.r;

import android.content.Context;
import android.content.res.Resources;

/**
 * The resources that a theme (NdAppInfo.getTheme) may replace: a resource named
 * "name_theme" is taken before "name" when the host has one.
 */
public class ThemeRes {

    /**
     * A null or empty theme resolves every field by plain name only, the same as Res does for its
     * own classes.
     */
    public static void init(Context context, String theme) {
        Resources resources = context.getResources();
        String packageName = context.getPackageName();
        Res.applyResourceIds(resources, packageName, layout.class, theme);
        Res.applyResourceIds(resources, packageName, color.class, theme);
        Res.applyResourceIds(resources, packageName, dimen.class, theme);
        Res.applyResourceIds(resources, packageName, drawable.class, theme);
        // integer is the only type here with no counterpart in Res, so only this call fills it.
        Res.applyResourceIds(resources, packageName, integer.class, theme);
    }

    public static final class layout {
        public static int nd_dialog_account_login;
        public static int nd_dialog_account_third_login_lite;
        public static int nd_dialog_account_user_center_for_cop;
        public static int nd_dialog_account_user_center_lite;
        public static int nd_dialog_agreement;
        public static int nd_dialog_alert;
        public static int nd_dialog_bind_confirm;
        public static int nd_dialog_confirm;
        public static int nd_dialog_guest_with_account_lite;
        public static int nd_dialog_payment_land;
        public static int nd_dialog_payment_vert;
        public static int nd_dialog_register;
        public static int nd_dialog_screenshot_user_info;
        public static int nd_dialog_web_agreement;
        public static int nd_login_history_list_item;
        public static int nd_payment_list;
        public static int nd_payment_spinner_item_new;
    }

    /**
     * Resolved like Res.color but with the theme suffix. nd_payment_spinner_new_text here is a
     * separate field from the one in Res.color and may hold a themed id.
     */
    public static final class color {
        public static int nd_input_code_color;
        public static int nd_input_lock_color;
        public static int nd_input_time_color;
        public static int nd_login_item_normal;
        public static int nd_login_item_selected;
        public static int nd_payment_country_norm_color;
        public static int nd_payment_country_pick_color;
        public static int nd_payment_spinner_new_select_text;
        public static int nd_payment_spinner_new_text;
        public static int nd_register_btn_color;
    }

    public static final class dimen {
        public static int nd_account_login_history_item_height;
    }

    public static final class drawable {
        public static int nd_icon_eye;
        public static int nd_icon_eye_on;
        public static int nd_icon_pwd;
        public static int nd_payment_spinner_head_sel;
        public static int nd_payment_spinner_last_sel;
        public static int nd_payment_spinner_norm_sel;
    }

    public static final class integer {
        public static int nd_account_login_history_count;
    }
}
