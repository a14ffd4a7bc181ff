/*
 * Sends a sharing analytics event by calling a static standardEvent method, on a class named only
 * by a string, through reflection.
 */
package com.nd.tool.share.analy;

import android.content.Context;

import com.nd.tool.share.utils.ReflectUtils;

/**
 * 分析
 */

public class AnalyticsHelper {


    private static final String ANALYTIC_CLASS_NAME = "com.nd.analytics.sdk.NdAnalytics";


    /**
     * 分析器标准事件
     *
     *
     * @param moudle module模块名称
     * @param channel 事件类别
     * @param action 动作
     * @param label 参数
     */
    public static void standardEvent(Context context, String moudle, String channel, String action, String label) {
        // The types must match the target signature in order: Context, five Strings, then a
        // primitive boolean.
        Class[] param = new Class[7];//入参类型 数组
        param[0] = Context.class;
        param[1] = String.class;
        param[2] = String.class;
        param[3] = String.class;
        param[4] = String.class;
        param[5] = String.class;
        param[6] = boolean.class;

        Object[] parameters = new Object[7];//入参
        // The order differs from this method's own parameters: channel, action, module and label,
        // then a fixed label string and false.
        parameters[0] = context;
        parameters[1] = channel;
        parameters[2] = action;
        parameters[3] = moudle;
        parameters[4] = label;
        parameters[5] = "分享";
        parameters[6] = false;

        ReflectUtils.callStaticReflectMethod(ANALYTIC_CLASS_NAME, "standardEvent", param, parameters);
    }
}
