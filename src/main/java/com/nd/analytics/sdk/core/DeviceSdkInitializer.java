/*
 * Starts an optional device SDK by reflection, so this code builds without that SDK on the
 * classpath. initDeviceSdk fills the SDK's Config object through its setters, then calls its
 * static init with a dynamic proxy standing in for its callback interface. InitCallbackHandler
 * forwards the proxy's onResult string to a ResultCallback2. Any reflection failure, including
 * missing classes, is logged and reported as false.
 */
package com.nd.analytics.sdk.core;

import android.content.Context;

import com.nd.analytics.common.utils.AnalyticsLog;
import com.nd.analytics.constant.ConstantParam;
import com.nd.analytics.sdk.config.AnalyConfig;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class DeviceSdkInitializer {
    /**
     * 通过反射初始化 DeviceSDK
     *
     * @param context  应用的Context
     * @param config   SDK配置
     * @param callback 获取结果时会调用
     * @return 是否 DeviceSDK 已接入
     */
    public static boolean initDeviceSdk(Context context, AnalyConfig config, ResultCallback2 callback) {
        try {
            Class<?> originalNDSCSDeviceCls = Class.forName("com.nd.device.sdk.NDSCSDevice");
            Class<?> configCls = Class.forName("com.nd.device.sdk.Config");
            Class<?> initCallbackCls = Class.forName("com.nd.device.sdk.InitCallback");
            // Requires an accessible no-argument constructor on the Config class.
            Object originalConfigObj = configCls.newInstance();
            Method originalSetAppIdMethod = configCls.getDeclaredMethod("setAppId", String.class);
            originalSetAppIdMethod.setAccessible(true);
            originalSetAppIdMethod.invoke(originalConfigObj, ConstantParam.app_id);
            Method originalSetSdkVersionMethod = configCls.getDeclaredMethod("setSdkVersion", String.class);
            originalSetSdkVersionMethod.setAccessible(true);
            originalSetSdkVersionMethod.invoke(originalConfigObj, "2.4.2.25051201");
            Method originalSetChannelMethod = configCls.getDeclaredMethod("setChannel", String.class);
            originalSetChannelMethod.setAccessible(true);
            originalSetChannelMethod.invoke(originalConfigObj, ConstantParam.channel);
            Method originalSetAdChannelMethod = configCls.getDeclaredMethod("setAdChannel", String.class);
            originalSetAdChannelMethod.setAccessible(true);
            originalSetAdChannelMethod.invoke(originalConfigObj, ConstantParam.adChannel);
            Method originalSetDeviceTypeMethod = configCls.getDeclaredMethod("setDeviceType", String.class);
            originalSetDeviceTypeMethod.setAccessible(true);
            originalSetDeviceTypeMethod.invoke(originalConfigObj, ConstantParam.device_type);
            Method originalSetExtraMethod = configCls.getDeclaredMethod("setExtra", String.class);
            originalSetExtraMethod.setAccessible(true);
            // The extra sent to the device SDK is always an empty JSON object, regardless of
            // config.getExtra().
            originalSetExtraMethod.invoke(originalConfigObj, "{}");
            Method originalSetExternalSdkVersionMethod = configCls.getDeclaredMethod("setExternalSdkVersion", String.class);
            originalSetExternalSdkVersionMethod.setAccessible(true);
            originalSetExternalSdkVersionMethod.invoke(originalConfigObj, config.getExternalSdkVersion());
            Method originalSetExternalSdkSessionIdMethod = configCls.getDeclaredMethod("setExternalSdkSessionId", String.class);
            originalSetExternalSdkSessionIdMethod.setAccessible(true);
            originalSetExternalSdkSessionIdMethod.invoke(originalConfigObj, config.getExternalSdkSessionId());
            // The parameter types must match exactly. Because init is invoked with a null
            // receiver, it must be static; otherwise the call throws and false is returned.
            Method originalInitMethod = originalNDSCSDeviceCls.getDeclaredMethod("init", Context.class, configCls, initCallbackCls);
            Object originalCallbackObj = Proxy.newProxyInstance(initCallbackCls.getClassLoader(),
                    new Class[]{initCallbackCls}, new InitCallbackHandler(callback));
            originalInitMethod.setAccessible(true);
            originalInitMethod.invoke(null, context, originalConfigObj, originalCallbackObj);
            // true only means init returned without throwing; the result still comes through the
            // callback.
            return true;
        } catch (Exception e) {
            // Catching Exception covers missing classes, missing methods and
            // InvocationTargetException from a throwing init, so each of them gives false.
            AnalyticsLog.logDebug(context, "NdAnalytics", e.getMessage());
        }
        return false;
    }

    public static class InitCallbackHandler implements InvocationHandler {
        private ResultCallback2 callback;

        InitCallbackHandler(ResultCallback2 callback) {
            this.callback = callback;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // Calls to any other method on the proxy are ignored and return null.
            if (method.getName().equalsIgnoreCase("onResult")) {
                // With two or more parameters the second argument is taken as the result string,
                // otherwise the first; a non-String value throws ClassCastException.
                if (method.getParameterTypes().length > 1) {
                    callback.onResult((String) args[1]);
                } else {
                    callback.onResult((String) args[0]);
                }
            }
            return null;
        }
    }
}
