/*
 * Acts as the InvocationHandler behind a dynamic proxy for an OAID listener: it reads the id from
 * the supplier argument by reflection, saves it through OaidHelper, reports it to the callback,
 * then drops both references.
 */
package com.nd.device;

import android.text.TextUtils;
import android.util.Log;

import com.nd.union.util.OAIDProxyInvoke;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * Handles the older OAID SDK's listener call OnSupport(boolean, IdSupplier). Every path stores a
 * value through the helper and reports exactly one result.
 */
public class OaidLProxyInvoke implements InvocationHandler {

    private static final String TAG = "OaidLProxyInvoke";

    private OaidHelper mHelper;

    private OAIDProxyInvoke.InvokeCallback mCallback;

    public OaidLProxyInvoke(OaidHelper oaidHelper, OAIDProxyInvoke.InvokeCallback back) {
        this.mHelper = oaidHelper;
        this.mCallback = back;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        // Methods inherited from Object are answered here by identity, so putting the proxy in a
        // map or logging it never reaches the OAID logic.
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
        String error = null;
        try {
            Log.d(TAG, "method=" + method.getName());
            if (method.getName().equalsIgnoreCase("OnSupport") && args != null && args.length > 1 && args[1] != null) {
                // getOAID is looked up on the declared type of the second parameter, not on the
                // runtime class of the argument.
                Method method_getOAID = method.getParameterTypes()[1].getDeclaredMethod("getOAID");
                method_getOAID.setAccessible(true);
                oaid = (String) method_getOAID.invoke(args[1]);
                if (TextUtils.isEmpty(oaid)) {
                    error = "oaid is empty";
                }
            } else {
                error = "getOAID is not supported";
            }
        } catch (Throwable e) {
            Log.e(TAG, "get oaid err:" + e.getMessage());
            // String.valueOf turns a null exception message into "null", so error is never null
            // here and the failure path is always taken.
            error = String.valueOf(e.getMessage());
        }

        // A failure stores an empty string, and after the first call both references are null, so
        // later calls store and report nothing.
        if (mHelper != null) {
            mHelper.setOaidToSp(error == null ? oaid : "");
        }
        if (mCallback != null) {
            if (error == null) {
                mCallback.onSuccess(oaid);
            } else {
                mCallback.onFailed(error);
            }
        }

        // 置空，防止内存泄露
        mHelper = null;
        mCallback = null;

        return null;
    }
}
