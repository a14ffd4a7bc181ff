/*
 * Resolves resource ids at run time by reflection instead of using compile-time constants. init
 * walks the nested classes and fills each static int field with the id of the resource that has
 * the same name. The resource type is taken from the nested class name, and the lookup runs in the
 * host application's package. ResourceManager is a lazily built singleton holding the Resources
 * and package name; init creates it, applies each class in turn, then clears it. Fields read
 * before init are 0.
 */
package com.nd.paysdk.r;

import android.content.Context;
import android.content.res.Resources;

import java.lang.reflect.Field;

public class Res {
    private static class ResourceManager {
        private Resources resources;
        private String packageName;

        private static ResourceManager instance;

        private ResourceManager(Context context) {
            resources = context.getResources();
            packageName = context.getPackageName();
        }

        /**
         * Later calls return the first instance whatever context they pass, until reset clears it.
         */
        static ResourceManager getInstance(Context context) {
            if (instance == null) {
                synchronized (ResourceManager.class) {
                    if (instance == null) {
                        instance = new ResourceManager(context);
                    }
                }
            }
            return instance;
        }

        int getResourceId(String defType, String name) {
            // getIdentifier returns 0 when no resource of that name and type exists, so such a
            // field simply stays 0.
            return resources.getIdentifier(name, defType, packageName);
        }

        // Fills every still-zero static field with the resource id of the same name;
        // the nested class name is used as the resource type
        ResourceManager applyResourceIds(@SuppressWarnings("rawtypes") Class clazz) {
            Field[] fields = clazz.getDeclaredFields();

            if (fields.length > 0) {
                // For Res.string the simple name is already "string" with no '$'. indexOf returns
                // -1 and the type passes through unchanged.
                String defType = clazz.getSimpleName();

                int index = defType.indexOf("$");
                if (index >= 0 && defType.length() - index >= 1) {
                    defType = defType.substring(index + 1);
                }

                for (Field field : fields) {
                    try {
                        // Only fields still at 0 are written, so a value set earlier is kept.
                        // getInt(null) reads static fields, and every nested class here declares
                        // only static ints.
                        if (field.getInt(null) == 0) {
                            field.set(null, getResourceId(defType, field.getName()));
                        }
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }

            return this;
        }

        void reset() {
            // Drops the singleton reference so the Resources it holds are no longer kept by this
            // class.
            instance = null;
        }
    }

    /**
     * The flag is set before any lookup runs, so only the first call to init does work.
     */
    private static boolean initialized = false;

    public static void init(Context context) {
        if (initialized) {
            return;
        }

        initialized = true;

        // Each class is filled in this order. Empty classes such as color and anim pass through
        // without change, and attr is never applied.
        ResourceManager.getInstance(context)
                .applyResourceIds(Res.layout.class)
                .applyResourceIds(Res.raw.class)
                .applyResourceIds(Res.string.class)
                .applyResourceIds(Res.style.class)
                .applyResourceIds(Res.anim.class)
                .applyResourceIds(Res.color.class)
                .applyResourceIds(Res.dimen.class)
                .applyResourceIds(Res.drawable.class)
                .applyResourceIds(Res.id.class)
                .reset();
    }

    public static final class attr {

    }

    public static final class style {
        public static int nd_pay_dialog_default;
        public static int nd_union_dialog_full;
    }

    /**
     * Every field name must match a string resource name exactly, or it resolves to 0.
     */
    public static class string {
        public static int nd_dialog_tip;


        public static int nd_error_network_error;
        public static int nd_error_sdk_init_failed;
        public static int nd_error_channel_invalid;
        public static int nd_error_pay_params_invalid;
        public static int nd_error_operation_complete;

        public static int nd_pay_result_operate;

        public static int nd_pay_result_success;
        public static int nd_pay_result_failed_result_invalid;
        public static int nd_pay_result_failed_sign_invalid;
        public static int nd_pay_result_failed_with_code;
        public static int nd_pay_result_failed;
        public static int nd_pay_result_paying;
        public static int nd_pay_result_confirm;
        public static int nd_pay_result_cancel;

        public static int nd_pay_cancel;
        public static int nd_pay_ok;
        public static int nd_pay_not_install_wx;
        public static int nd_pay_network_disabled;
        public static int nd_pay_not_support_payment;
        public static int nd_pay_wxpay_comm_error;
        public static int nd_pay_wxpay_sent_failed;
        public static int nd_pay_wxpay_unsupport;
        public static int nd_pay_wxpay_auth_denied;
        public static int nd_pay_unknown_error_msg;
        public static int nd_pay_error_code;
        public static int nd_pay_cancel_pay_tips;
        public static int nd_pay_charge_data_invalid;

        public static int nd_union_pay_plugin_tips;


        public static int nd_apply_permission;
        public static int nd_permission_storage_qrimage;

        public static int nd_sava_qrcode_success_tips;
    }

    public static final class color {

    }

    public static final class dimen {
        public static int nd_union_dialog_padding;
        public static int nd_union_dialog_content_width;
    }

    public static final class layout {
        public static int nd_pay_web_dialog;
        public static int nd_pay_web_dialog_large;
    }

    public static final class drawable {
        public static int nd_pay_progress_large;
    }

    /**
     * Filled from resources of type raw with these names.
     */
    public static final class raw {
        public static int pay_channels;
        public static int pay_channel_config;
    }

    public static final class anim {
    }

    /**
     * View ids are resolved the same way, so each one must exist as an id resource in the host
     * package.
     */
    public static final class id {
        public static int nd_pay_layout_webview_error;
        public static int nd_pay_tv_webview_error;
        public static int nd_pay_btn_webview_reload;
        public static int nd_pay_dialog_loading;
        public static int nd_pay_dialog_close;
        public static int nd_pay_dialog_title;
        public static int nd_pay_webview;
        public static int nd_pay_webview_more;
        public static int nd_pay_webview_container;

        public static int nd_union_dialog_main;
        public static int nd_union_iv_dialog_close;
        public static int nd_union_tv_dialog_title;
        public static int nd_union_webview_back;
        public static int nd_union_webview_go;
        public static int nd_union_webview_refresh;
        public static int nd_union_webview_container;
        public static int nd_union_pb_layout;
    }

}
