/*
 * Shows centered toasts with a custom layout, from plain text or from string resources. Before
 * each toast is shown, its internal handler is swapped through reflection for a proxy. The proxy
 * swallows WindowManager.BadTokenException raised while that handler processes the toast's
 * messages, so a toast whose window token is no longer valid does not crash the app. Empty or null
 * messages show nothing.
 */
package com.nd.union.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.union.R;
import com.nd.union.util.LanguageUtil;

import java.lang.reflect.Field;

public class UnionToast {

    /**
     * Reads the private mTN field of Toast and then its mHandler, and puts a HandlerProxy around
     * the original. If either field is missing on the running Android version, the lookup
     * exception is ignored and the toast stays unwrapped.
     */
    private static void hookToast(Toast toast) {
        try {
            //1.获取Toast中的mTN对象
            Field mTNFiled = Toast.class.getDeclaredField("mTN");
            mTNFiled.setAccessible(true);
            Object mTN = mTNFiled.get(toast);
            //2.获取mTN中的mHandler对象
            Field mHandlerFiled = mTN.getClass().getDeclaredField("mHandler");
            mHandlerFiled.setAccessible(true);
            Handler mHandler = (Handler) mHandlerFiled.get(mTN);
            //②.代理mTN中的mHandler对象，让mTN中的mHandler对象指向我们的代理类即可
            Handler proxyHandler = new HandlerProxy(mHandler);
            //③.浅拷贝的赋值
            mHandlerFiled.set(mTN, proxyHandler);
        } catch (NoSuchFieldException | IllegalAccessException ignored) {
        }
    }

    /**
     * The no-argument Handler constructor binds the proxy to the Looper of the thread that creates
     * the toast, so that thread must have one.
     */
    private static class HandlerProxy extends Handler {
        private Handler mHandler;

        public HandlerProxy(Handler handler) {
            this.mHandler = handler;
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                // Hands each message to the original handler and drops only BadTokenException;
                // every other exception still propagates.
                mHandler.handleMessage(msg);
            } catch (WindowManager.BadTokenException ignored) {
            }
        }
    }

    public static void showToast(Context context, String msg) {

        showToast(context, msg, Toast.LENGTH_SHORT);
    }



    public static void showToast(Context context, int str) {
        String msg = LanguageUtil.getString(context, str);
        showToast(context, msg, Toast.LENGTH_SHORT);
    }

    /**
     * durationMillis goes straight to Toast.setDuration, which expects Toast.LENGTH_SHORT or
     * Toast.LENGTH_LONG.
     */
    public static void showToast(Context context, int str, int durationMillis) {
        String msg = LanguageUtil.getString(context, str);
        showToast(context, msg, durationMillis);
    }

    /**
     * 带参数的提示文字
     *
     * @param msg 提示文字
     */
    public static void showToast(Context context, String msg, int durationMillis) {
        // Returns before inflating anything, so no toast is created.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        View toastRoot = LayoutInflater.from(context).inflate(R.layout.nd_union_toast_layout, null);
        TextView toastText = (TextView) toastRoot.findViewById(R.id.nd_union_text);
        Toast toast = new Toast(context);
        // Hooking happens before show, so the toast's messages go through the proxy.
        hookToast(toast);
        toast.setView(toastRoot);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toastText.setText(msg);
        toast.setDuration(durationMillis);
        toast.show();
    }

}
