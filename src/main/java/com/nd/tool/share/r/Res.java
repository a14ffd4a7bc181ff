/*
 * Fills the static int fields of the nested classes with resource IDs at run time. Each field is
 * looked up in the app's own package, using the field name as the resource name and the nested
 * class's simple name as the resource type. init is guarded by a static flag, so it does its work
 * once. It fetches a ResourceManager, runs initResource over every nested class in one chain, then
 * calls destroy to drop the manager.
 */
package com.nd.tool.share.r;

import android.content.Context;
import android.content.res.Resources;

import java.lang.reflect.Field;

/**
 * 资源ID在运行时按字段名通过反射从当前包中查找并填充。
 */
public class Res {

    /**
     * Set before any lookup is done, so every call to init after the first returns at once.
     */
    private static boolean initialized;

    /**
     * Classes with no fields, like this one, are passed through initResource without any change,
     * because it skips classes that declare nothing.
     */
    public static final class color {



    }

    public static final class dimen {


    }

    public static final class drawable {


    }

    public static final class style {


    }

    public static final class layout {


    }

    public static final class anim {

    }

    public static final class raw {


    }

    public static final class id {


    }

    /**
     * Each field name here must equal a string resource name in the app package; a name with no
     * match is set to 0, which Resources.getIdentifier returns when nothing is found.
     */
    public static final class string {

        public static int nd_cp_share_error_platform_no_support;
        public static int nd_cp_share_error_lack_of_storage_permissions;
        public static int nd_cp_share_error_video_file_format_error;
        public static int nd_cp_share_error_share_failed;
        public static int nd_cp_share_error_not_installed_wx;
        public static int nd_cp_share_error_not_installed_qq;
        public static int nd_cp_share_error_not_installed_facebook;
        public static int nd_cp_share_error_arg_incorrect;
        public static int nd_cp_share_error_params_url;
        public static int nd_cp_share_error_params_text;
        public static int nd_cp_share_error_params_image;
        public static int nd_cp_share_error_params_title;
        public static int nd_cp_share_error_params_weibo_thumb;
        public static int nd_cp_share_error_params_qzone_thumb;
        public static int nd_cp_share_error_qq_share_text;
        public static int nd_cp_share_no_share_text;
        public static int nd_cp_share_error_not_installed_weibo;
        public static int nd_cp_share_error_no_share_link;
        public static int nd_cp_share_error_not_support_link;
        public static int nd_cp_share_error_not_support_video;
        public static int nd_cp_share_error_not_support_image;
        public static int nd_cp_share_error_not_installed_whatsapp;
        public static int nd_cp_share_error_not_installed_telegram;
        public static int nd_cp_share_error_not_installed_line;
        public static int nd_cp_share_error_not_installed_instagram;
        public static int nd_cp_share_error_not_installed_discord;
        public static int nd_cp_share_error_not_installed_vk;
        public static int nd_cp_share_error_not_installed_tiktok;

    }

    public static void init(Context context) {
        if (initialized) {
            return;
        }
        initialized = true;
        // getInstance builds the manager from this context, so packageName and resources come from
        // the caller's app.
        ResourceManager.getInstance(context)
                .initResource(anim.class)
                .initResource(color.class)
                .initResource(dimen.class)
                .initResource(drawable.class)
                .initResource(id.class)
                .initResource(layout.class)
                .initResource(raw.class)
                .initResource(string.class)
                .initResource(style.class)
                .destroy();
    }

    private static class ResourceManager {

        private static ResourceManager instance;

        private String packageName;

        private Resources resources;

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

        private ResourceManager(Context context) {
            resources = context.getResources();
            packageName = context.getPackageName();
        }

        /**
         * Swaps the argument order for Resources.getIdentifier, which takes name, type, package;
         * for example ("string", "nd_cp_share_no_share_text") looks up that string in packageName.
         */
        int getIdentifier(String defType, String name) {
            return resources.getIdentifier(name, defType, packageName);
        }

        /**
         * Returns this so the calls in init can be chained; every field must be static int for
         * getInt(null) and set(null, ...) to work.
         */
        ResourceManager initResource(Class rL) {
            Field[] fields = rL.getDeclaredFields();
            if (fields.length > 0) {
                String shortClassName = rL.getSimpleName();
                // getSimpleName of a nested class such as string gives "string" with no "$", so
                // indexOf returns -1 and the name is used as it is.
                int offset = shortClassName.indexOf("$");
                if (offset >= 0 && (shortClassName.length() - offset) >= 1) {
                    shortClassName = shortClassName.substring(offset + 1);
                }
                for (Field f : fields) {
                    try {
                        int v = f.getInt(null);
                        // Only fields still at 0 are filled, so a field that already holds a value
                        // keeps it.
                        if (v == 0) {
                            f.set(null, getIdentifier(shortClassName, f.getName()));
                        }
                    } catch (IllegalAccessException e) {
                        // A field that can't be read or written is logged and skipped, and the
                        // loop goes on to the next field.
                        e.printStackTrace();
                    }
                }
            }
            return this;
        }

        void destroy() {
            // Clears the singleton so the next getInstance builds a new manager from the context
            // it is given.
            instance = null;
        }
    }
}
