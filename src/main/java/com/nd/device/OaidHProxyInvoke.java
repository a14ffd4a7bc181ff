/*
 * Acts as the InvocationHandler for a dynamic proxy of an OAID listener, holding an OaidHelper and
 * a callback. When the proxied OnSupport method fires, it calls getOAID on the ID object by
 * reflection, stores the result (or an empty string) through the helper, marks the helper
 * cancelled, and reports success or failure. Both references are cleared after the first call that
 * isn't an Object method, so later calls reach neither the helper nor the callback unless the
 * setters supply new ones.
 */
package com.nd.device;

import android.text.TextUtils;
import android.util.Log;

import com.nd.union.util.OAIDProxyInvoke;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class OaidHProxyInvoke implements InvocationHandler {

    private static final String TAG = "OaidHProxyInvoke";

    private OaidHelper mHelper = null;

    private OAIDProxyInvoke.InvokeCallback mCallback;

    public OaidHProxyInvoke(OaidHelper oaidHelper,OAIDProxyInvoke.InvokeCallback back){
        this.mHelper = oaidHelper;
        this.mCallback = back;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        // Object methods return before the fields are cleared, so they don't use up the single
        // notification.
        if (method.getDeclaringClass() == Object.class) {
            if ("equals".equals(method.getName())) {
                return args != null && args.length == 1 && proxy == args[0];
            }
            if ("hashCode".equals(method.getName())) {
                return System.identityHashCode(proxy);
            }
            return TAG + "@" + Integer.toHexString(System.identityHashCode(proxy));
        }
        String oaid = "";
        try {
            Log.d(TAG, "method=" + method.getName());

            // The name is matched case-insensitively. The ID object is taken from the second
            // parameter when there are two or more, else from the first, so both one-argument and
            // two-argument listener shapes work.
            if (method.getName().equalsIgnoreCase("OnSupport")) {
                Class<?> joIDCls = null;
                if (method.getParameterTypes().length > 1) {
                    joIDCls = method.getParameterTypes()[1];
                } else {
                    joIDCls = method.getParameterTypes()[0];
                }

                Object joIDObj = null;
                if (args.length > 1) {
                    joIDObj = args[1];
                } else {
                    joIDObj = args[0];
                }

                // getDeclaredMethod throws rather than returning null when the method is missing,
                // and that case ends in the catch below.
                Method method_getOAID = joIDCls.getDeclaredMethod("getOAID");
                if (method_getOAID != null && joIDObj != null) {
                    method_getOAID.setAccessible(true);


                    oaid = (String) method_getOAID.invoke(joIDObj);
                    Log.d(TAG, "get oaid:" + oaid);

                    if (TextUtils.isEmpty(oaid)) {
                        if (mHelper != null) {
                            mHelper.setOaidToSp("");
                            mHelper.setCancel(true);
                        }
                        if (mCallback != null) {
                            Log.d(TAG, "oaid is empty");
                            mCallback.onFailed("oaid is empty");
                        }
                    } else {
                        if (mHelper != null) {
                            mHelper.setOaidToSp(oaid);
                            mHelper.setCancel(true);
                        }
                        if (mCallback != null) {
                            Log.d(TAG, "oaid onSuccess");
                            mCallback.onSuccess(oaid);
                        }
                    }
                } else {
                    if (mHelper != null) {
                        mHelper.setOaidToSp("");
                        mHelper.setCancel(true);
                    }
                    if (mCallback != null) {
                        Log.d(TAG, "getOAID is unfound");
                        mCallback.onFailed("getOAID is unfound");
                    }
                }

            } else {
                if (mHelper != null) {
                    mHelper.setOaidToSp("");
                    mHelper.setCancel(true);
                }
                if (mCallback != null) {
                    Log.d(TAG, "getOAID is not supported");
                    mCallback.onFailed("getOAID is not supported");
                }
            }
        } catch (Throwable e) {
            // A failure such as a non-String result stores whatever oaid held at that point,
            // normally empty, and passes the exception message to onFailed.
            Log.e(TAG, "get oaid err:" + e.getMessage());
            if (mHelper != null) {
                mHelper.setOaidToSp(oaid);
                mHelper.setCancel(true);
            }
            if (mCallback != null) {
                mCallback.onFailed(e.getMessage());
            }
        }

        // 置空，防止内存泄露
        mHelper = null;
        // With both fields cleared, a repeated OnSupport still calls getOAID but has no helper to
        // update and no callback to notify.
        mCallback = null;

        return null;
    }

    /**
     * These setters re-arm the handler after invoke has cleared both fields.
     */
    public void setInvokeCallback(OAIDProxyInvoke.InvokeCallback callback) {
        mCallback = callback;
    }

    public void setOaidHelper(OaidHelper helper) {
        mHelper = helper;
    }

}
