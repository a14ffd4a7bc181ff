/*
 * Shows a short text message in a toast built from a custom layout and centered on screen. Every
 * overload ends in showToast(Context, String, int), which skips null contexts and finishing
 * activities, inflates the layout and sets the text and duration. Before showing, it uses
 * reflection to replace the toast's internal TN handler with a proxy that drops
 * WindowManager.BadTokenException. httpToast shows the listener's result text, or a fallback
 * string resource when that text is empty.
 */
package com.nd.overseas.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.paysdk.core.utils.LanguageUtils;

import java.lang.reflect.Field;

/**
 * toast 工具类
 *
 */
public class NdToast {

    /**
     * Forwards each message to the wrapped handler and discards only a
     * WindowManager.BadTokenException thrown while handling it; any other exception still
     * propagates.
     */
    private static class HandlerProxy extends Handler {
        private Handler mHandler;

        public HandlerProxy(Handler handler) {
            mHandler = handler;
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                mHandler.handleMessage(msg);
            } catch (android.view.WindowManager.BadTokenException e) {
            }
        }
    }

    // 用代理替换Toast内部TN的Handler，吞掉BadTokenException
    private static void hookToast(Toast toast) {
        try {
            // Both lookups depend on the private field names mTN and mHandler; if either is
            // absent, the exception is printed and the toast is shown with its handler unwrapped.
            Field mTNField = Toast.class.getDeclaredField("mTN");
            mTNField.setAccessible(true);

            Object mTN = mTNField.get(toast);
            Field mHandlerField = mTN.getClass().getDeclaredField("mHandler");
            mHandlerField.setAccessible(true);

            // The original handler must be read before it is replaced so the proxy has something
            // to delegate to.
            Handler mHander = (Handler) mHandlerField.get(mTN);
            mHandlerField.set(mTN, new HandlerProxy(mHander));
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示http请求对应的结果
     *
     * @param context    上下文
     * @param listener   回调信息
     * @param defaultRid 默认资源id
     */
    public static void httpToast(Context context, NdCallbackListener listener, int defaultRid) {
        // The listener must be non-null; a null or empty result falls back to the defaultRid
        // string.
        String msg = listener.getResult();
        if (TextUtils.isEmpty(msg)) {
            showToast(context, defaultRid);
        } else {
            showToast(context, msg);
        }
    }

    /**
     * 显示tips提示
     *
     * @param context 上下文
     * @param msg     提示信息
     */
    public static void showToast(Context context, String msg) {
        // Empty text is dropped here, but the resource-id overloads pass their string through
        // without this check.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        // Duration 0 equals Toast.LENGTH_SHORT.
        showToast(context, msg, 0);
    }

    /**
     * 显示tips提示
     *
     * @param context 上下文
     * @param resId   字符串资源id
     */
    public static void showToast(Context context, int resId) {
        showToast(context, resId, 0);
    }

    /**
     * 显示tips提示
     *
     * @param context  上下文
     * @param resId    字符串资源id
     * @param duration 多长时间消失
     */
    public static void showToast(Context context, int resId, int duration) {
        showToast(context, LanguageUtils.getString(context, resId), duration);
    }

    /**
     * 显示tips提示
     *
     * @param context  上下文
     * @param msg      提示信息
     * @param duration 多长时间消失
     */
    public static void showToast(Context context, final String msg, final int duration) {
        // A null context, or an Activity that is finishing, shows nothing.
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return;
            }
        }

        View view = LayoutInflater.from(context).inflate(Res.layout.nd_toast_layout, null);
        TextView tv_message = (TextView) view.findViewById(Res.id.nd_tv_toast_message);

        Toast toast = new Toast(context);

        // The hook is installed before show() so the proxy is in place before show() is called.
        hookToast(toast);

        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);//设置位置，目前是中间显示
        tv_message.setText(msg);
        // The value is passed through unchanged: 0 is LENGTH_SHORT and 1 is LENGTH_LONG.
        toast.setDuration(duration);
        toast.show();
    }
}
