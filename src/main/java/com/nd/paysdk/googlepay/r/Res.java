/*
 * Fills the static int fields of the nested resource classes at runtime by looking up each field's
 * name in the app's resources. init registers each listed nested class once through a temporary
 * ResourceManager. The manager reads each declared field and resolves the ones still 0 with
 * Resources.getIdentifier, using the class's simple name as the resource type. The singleton
 * reference is cleared once registration finishes.
 */
package com.nd.paysdk.googlepay.r;

import android.content.Context;
import android.content.res.Resources;

import java.lang.reflect.Field;

public class Res {
    /**
     * Set before registration, so any later init call returns at once, even with a different
     * context.
     */
    private static boolean initialized;

    public static void init(Context context) {
        if (initialized) {
            return;
        }
        initialized = true;
        ResourceManager.getInstance(context)
                .registerClass(Res.anim.class)
                .registerClass(Res.color.class)
                .registerClass(Res.dimen.class)
                .registerClass(Res.drawable.class)
                .registerClass(Res.id.class)
                .registerClass(Res.layout.class)
                .registerClass(Res.raw.class)
                .registerClass(Res.string.class)
                .registerClass(Res.style.class)
                .clearInstance();
    }

    private static class ResourceManager {
        private static ResourceManager instance;
        private Resources resources;
        private String packageName;

        private ResourceManager(Context context) {
            resources = context.getResources();
            packageName = context.getPackageName();
        }

        /**
         * The instance lives for one init pass only, because clearInstance sets it back to null
         * afterwards.
         */
        static ResourceManager getInstance(Context context) {
            if (instance == null) {
                synchronized(ResourceManager.class) {
                    if (instance == null) {
                        instance = new ResourceManager(context);
                    }
                }
            }

            return instance;
        }

        /**
         * Resources.getIdentifier returns 0 when no resource of that name and type exists in the
         * package, so a missing name leaves the field at 0.
         */
        int getIdentifier(String type, String resName) {
            return resources.getIdentifier(resName, type, packageName);
        }

        ResourceManager registerClass(Class cls) {
            Field[] fields = cls.getDeclaredFields();
            if (fields.length > 0) {
                // getSimpleName already leaves out the outer class, so Res.string gives "string",
                // indexOf("$") is -1 and the name is used unchanged.
                String typeName = cls.getSimpleName();
                int index = typeName.indexOf("$");

                if ((index >= 0) && (typeName.length() - index >= 1)) {
                    typeName = typeName.substring(index + 1);
                }


                for (Field field : fields) {
                    try {
                        // get(null) reads the static value. Only fields still 0 are looked up, so
                        // a value already set is kept.
                        if ((Integer) field.get(null) == 0) {
                            int identifier = getIdentifier(typeName, field.getName());
                            field.set(null, identifier);
                        }
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
            return this;
        }

        void clearInstance() {
            instance = null;
        }
    }


    public static final class anim {
    }

    public static final class attr {
    }

    public static final class color {
    }

    public static final class dimen {
    }

    public static final class drawable {
    }

    public static final class id {
    }

    public static final class layout {
    }

    public static final class raw {
    }

    /**
     * Field names must match string resource names exactly; each one stays 0 until init resolves
     * it.
     */
    public static class string {

        public static int nd_pay_order_paying;
        public static int nd_pay_play_canceled;
        public static int nd_pay_play_feature_not_supported;
        public static int nd_pay_play_item_already_owned;
        public static int nd_pay_play_item_not_owned;
        public static int nd_pay_play_item_unavailable;
        public static int nd_pay_play_service_disconnected;
        public static int nd_pay_play_service_error;
        public static int nd_pay_play_service_time_out;
        public static int nd_pay_play_service_unavailable;
    }

    public static final class style {
    }

    public static final class styleable {
    }
}
