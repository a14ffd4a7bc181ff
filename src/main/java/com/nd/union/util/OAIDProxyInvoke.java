/*
 * Acts as the handler of a dynamic proxy and extracts an OAID when the proxied method named
 * "OnSupport" is called. It reads getOAID by reflection from the second argument and reports the
 * result through InvokeCallback. Every other method, a missing getter, an empty id and any thrown
 * error all go to onFailed instead.
 */
package com.nd.union.util;

import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class OAIDProxyInvoke implements InvocationHandler {
    private static final String TAG = OAIDProxyInvoke.class.getSimpleName();

    /**
     * Receives the outcome of each proxied call; it is set only by the public constructor.
     */
    private OAIDProxyInvoke.InvokeCallback mCallback;

    private OAIDProxyInvoke() {
    }

    public OAIDProxyInvoke(OAIDProxyInvoke.InvokeCallback invokeCallback) {
        this.mCallback = invokeCallback;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        try {
            if (method.getName().equals("OnSupport")) {
                // Expects OnSupport to take at least two parameters with the identifier second; a
                // shorter list throws and its message is passed to onFailed.
                Class<?> class_iidentifier = method.getParameterTypes()[1];
                Object iidentifier = args[1];
                // getDeclaredMethod throws NoSuchMethodException instead of returning null, so a
                // missing getter ends in the catch. A null identifier argument takes the "getOAID
                // is unfound" branch.
                Method getOaid = class_iidentifier.getDeclaredMethod("getOAID");
                if (getOaid != null && iidentifier != null) {
                    getOaid.setAccessible(true);
                    String oaid = (String) getOaid.invoke(iidentifier);
                    Log.d(TAG , "get oaid:" + oaid);
                    // A null or empty OAID counts as a failure, not a success.
                    if (TextUtils.isEmpty(oaid)){
                        mCallback.onFailed("oaid is empty");
                    }else {
                        mCallback.onSuccess(oaid);
                    }
                }else {
                    mCallback.onFailed("getOAID is unfound");
                }
            }else {
                mCallback.onFailed("getOAID is not supported");
            }
        } catch (Throwable e) {
            Log.e(TAG , "get oaid err:" + e.getMessage());
            mCallback.onFailed(e.getMessage());
        }

        return null;
    }

    public interface InvokeCallback {
        void onSuccess(String oaid);

        void onFailed(String message);
    }
}
