/*
 * Handles calls on a dynamic proxy that stands in for a callback interface. Object methods are
 * answered by identity. An onResult call with two or more arguments stores its second argument in
 * DeviceUtils.aaid and forwards it, and every other call forwards an empty string.
 */
package com.nd.analytics.common.utils.device;

import android.util.Log;

import com.nd.analytics.sdk.core.ResultCallback2;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

class ResultInvocationHandler implements InvocationHandler {
    final ResultCallback2 listener;

    ResultInvocationHandler(ResultCallback2 callback) {
        this.listener = callback;
    }

    @Override
    public Object invoke(Object obj, Method method, Object[] args) throws Throwable {
        // equals, hashCode and toString are answered here without reaching the listener, so the
        // proxy can be compared, hashed and logged.
        if (method.getDeclaringClass() == Object.class) {
            if ("equals".equals(method.getName())) {
                return args != null && args.length == 1 && obj == args[0];
            }
            if ("hashCode".equals(method.getName())) {
                return System.identityHashCode(obj);
            }
            return "analy" + "@" + Integer.toHexString(System.identityHashCode(obj));
        }
        Log.d("analy", "method=" + method.getName());
        if ("onResult".equals(method.getName())) {
            if (args.length > 1) {
                // String.valueOf turns a null second argument into the text "null", and that text
                // is then stored and forwarded as the id.
                DeviceUtils.aaid = String.valueOf(args[1]);
                if(listener!=null){
                    listener.onResult(DeviceUtils.aaid);
                }

            } else {
                if (listener != null) {
                    listener.onResult("");
                }
            }
        } else {
            if (listener != null) {
                listener.onResult("");
            }
        }
        // Every proxied call returns null, which suits methods declared void.
        return null;
    }
}
