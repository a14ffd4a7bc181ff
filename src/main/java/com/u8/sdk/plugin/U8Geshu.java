/*
 * Wraps an optional event-reporting plugin behind a lazily created singleton, so callers can
 * report events and adjust upload settings without checking that the plugin exists. init() must
 * run first: it passes 15 to PluginFactory.initPlugin and stores the result in geshuPlugin. Every
 * other method checks that field. When it is null, the method does nothing or returns a default of
 * false, 0 or 0L instead of forwarding the call. The GESHU_STRATEGY_* strings are the names that
 * setUploadStrategyType forwards.
 */
package com.u8.sdk.plugin;

import com.u8.sdk.IGeshu;
import com.u8.sdk.PluginFactory;

import java.util.Properties;

public class U8Geshu {

    /**
     * Strategy names travel as plain strings, and setUploadStrategyType forwards whatever it is
     * given without checking that it is one of these five.
     */
    public static final String GESHU_STRATEGY_BATCH = "GESHU_STRATEGY_BATCH"; //批量上传策略
    public static final String GESHU_STRATEGY_REAL_TIME = "GESHU_STRATEGY_REAL_TIME"; //实时上传策略
    public static final String GESHU_STRATEGY_PERIOD = "GESHU_STRATEGY_PERIOD"; //定时上传策略
    public static final String GESHU_STRATEGY_WIFI_ONLY = "GESHU_STRATEGY_WIFI_ONLY"; //仅在WIFI下上传
    public static final String GESHU_STRATEGY_LAUNCH_ONLY = "GESHU_STRATEGY_LAUNCH_ONLY"; //仅在app启动时上传


    private static U8Geshu instance = null;

    /**
     * Null until init() runs, and it stays null if the factory returns null. The cast in init()
     * throws ClassCastException if the factory returns an object that does not implement IGeshu.
     */
    private IGeshu geshuPlugin;

    private U8Geshu(){}

    /**
     * Creates the instance on the first call and returns that same object afterwards, so the
     * plugin reference loaded by init() is shared by every caller for as long as the class is
     * loaded.
     */
    public static U8Geshu getInstance() {
        if (instance == null) {
            instance = new U8Geshu();
        }
        return instance;
    }

    public void init() {
        geshuPlugin = (IGeshu) PluginFactory.getInstance().initPlugin(15);
    }

    /**
     * Returns false when no plugin is loaded, so callers can probe here before calling a method
     * whose fallback would silently drop the call.
     */
    public boolean isSupport(String methodName) {
        if(geshuPlugin == null) {
            return false;
        }
        return geshuPlugin.isSupportMethod(methodName);
    }
    /**
     * 设置会话超时时间，单位为毫秒
     * @param SessionTimoutMillis: 会话超时时间 单位毫秒
     */
    public void setSessionTimoutMillis(long SessionTimoutMillis){
        if (geshuPlugin ==null){
            return;
        }
        geshuPlugin.setSessionTimoutMillis(SessionTimoutMillis);
    }

    /**
     * 获取会话超时时间，单位为毫秒，插件未初始化时返回0
     */
    public long getSessionTimoutMillis(){
        // Returns 0 as the fallback, so a result of 0 alone cannot tell a missing plugin apart
        // from a plugin that reports 0.
        if (geshuPlugin ==null){
            return 0L;
        }
        return  geshuPlugin.getSessionTimoutMillis();
    }

    /**上报一次性的独立事件
     * @param eventId event id
     * @param eventKeyValuesMap 自定义属性，key 自定义属性名，value 自定义属性值
     */
    public void onEvent(String eventId, Properties eventKeyValuesMap){
        // Events reported before init(), or with no plugin loaded, are dropped here and not queued
        // for later.
        if (geshuPlugin ==null){
            return;
        }
        geshuPlugin.onEvent(eventId,eventKeyValuesMap);
    }

    /**开始一个事件
     * @param eventId event id
     * @param eventKeyValuesMap 自定义属性
     */
    public void onBeginEvent(String eventId, Properties eventKeyValuesMap){
        if (geshuPlugin ==null){
            return;
        }
        geshuPlugin.onBeginEvent(eventId,eventKeyValuesMap);
    }

    /**结束一个事件
     * @param eventId event id
     * @param eventKeyValuesMap 自定义属性
     */
    public void onEndEvent(String eventId,Properties eventKeyValuesMap){
        if (geshuPlugin ==null){
            return;
        }
        geshuPlugin.onEndEvent(eventId,eventKeyValuesMap);
    }


    /**配置上报策略
     * 取值为 GESHU_STRATEGY_BATCH、GESHU_STRATEGY_REAL_TIME、GESHU_STRATEGY_PERIOD、
     * GESHU_STRATEGY_WIFI_ONLY、GESHU_STRATEGY_LAUNCH_ONLY 之一
     */
    public void setUploadStrategyType(String UploadStrategyType){
        if (geshuPlugin ==null){
            return;
        }
        geshuPlugin.setUploadStrategyType(UploadStrategyType);
    }
    public int getUploadStrategyType(){
        if (geshuPlugin ==null){
            // Returns 0 when no plugin is loaded; otherwise the plugin's own value is returned
            // unchanged.
            return 0;
        }
        return geshuPlugin.getUploadStrategyType();
    }

     /**
     是否启用智能上传，true 智能上传，false 非智能上传
     */
    public void setEnableSmartReporting(boolean flag){
        if (geshuPlugin ==null){
            return;
        }
        geshuPlugin.setEnableSmartReporting(flag);

    }
    public boolean getEnableSmartReporting(){
        // Returns false when no plugin is loaded, which looks the same as smart reporting being
        // switched off.
        if (geshuPlugin ==null){
            return false;
        }
        return geshuPlugin.getEnableSmartReporting();
    }

    /**定时上传策略下的上传时间间隔，单位为分钟
     */
    public void  setUploadPeriodMinutes(int uploadPeriodMinutess){
        if (geshuPlugin ==null){
            return;
        }
        geshuPlugin.setUploadPeriodMinutes(uploadPeriodMinutess);
    }
    public int getUploadPeriodMinutes(){
        if (geshuPlugin ==null){
            return 0;
        }
        return geshuPlugin.getUploadPeriodMinutes();
    }

    /**
     * 设置批量上传的最大条数
     * @param maxBatchReportCount
     */
    public void setMaxBatchReportCount(int maxBatchReportCount){
        if (geshuPlugin ==null){
            return;
        }
        geshuPlugin.setMaxBatchReportCount(maxBatchReportCount);
    }
    /**
     * Returns 0 when no plugin is loaded; otherwise it returns whatever maximum the plugin
     * reports.
     */
    public int getMaxBatchReportCount(){
        if (geshuPlugin ==null){
            return 0;
        }
        return geshuPlugin.getMaxBatchReportCount();
    }


}
