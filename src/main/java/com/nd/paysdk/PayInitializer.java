/*
 * Marks the payment SDK as initialized on the UI thread and reports this to the caller. It also
 * builds the inner IPay implementation by loading its class by name through the application class
 * loader.
 */
package com.nd.paysdk;

import android.content.Context;

import com.nd.paysdk.log.Logger;
import com.nd.paysdk.utils.ThreadUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class PayInitializer {
    private static boolean initialized = false;

    public static void initialize(Context context, final CallBack callBack) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initialized = true;
                // The callback always receives true and must be non-null, since it is called on
                // the UI thread after the flag is set.
                callBack.callback(initialized);
            }
        });
    }

    /**
     * @return true: 已初始化, false: 未初始化
     */
    public static boolean isInitialized() {
        return initialized;
    }

    public static IPay createInnerPay(Context context) {
        try {
            // Returns null when the class is not packaged or has no public no-arg constructor, so
            // callers must handle null.
            Constructor constructor = context.getApplicationContext().getClassLoader().loadClass("com.nd.paysdk.core.InnerPay").getConstructor();
            Logger.d("实例化innerPay实例");
            return (IPay) constructor.newInstance();
        } catch (NullPointerException | ClassNotFoundException | NoSuchMethodException | InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }
}
