package com.nd.analytics.model.entity;

import android.content.Context;

import com.nd.analytics.storage.ErrorCallback;

import java.util.Map;

/**
 * <pre>
 * 进行上报的基类
 *      泛型T为接口数据的数据结构
 * <pre>
 */
public abstract class AnalyticsEvent<T> {

    /**
     * Optional error callback; nothing in this class calls it, so subclasses or callers decide
     * when to use it.
     */
    private ErrorCallback reporter;

    /**
     * Starts false until setEnabled is called.
     */
    private boolean enabled;

    /**
     * 把上报信息转为json格式，将要发送给后台
     */
    public abstract T toJson();

    /**
     * 进行签名的方法
     *
     * @param serverParams 从后台获取到的参数
     * @param keys         签名要进行的key
     * @return 签名后的参数
     */
    public abstract String sign(final Map<String, Object> serverParams, final String... keys);

    /**
     * 清空保存的相关属性信息并释放资源
     */
    public abstract void clear2();

    public void setEnabled(boolean enabled){
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public ErrorCallback getReporter() {
        return reporter;
    }

    public void setReporter(ErrorCallback reporter) {
        this.reporter = reporter;
    }

    /**
     * 用于从Source输入时必须传入上下文Context
     * <pre>
     *  使用场景
     *
     * 初始信息事件   {@link com.nd.analytics.model.entity.InitEntity}
     * 崩溃事件       {@link com.nd.analytics.model.entity.ExceptionEntity}
     * 批量实体事件   {@link com.nd.analytics.model.entity.BatchEntity}
     *
     * </pre>
     */
    public interface ContextAware {
        /**
         * Called before toJson or sign, because implementers read device and app data through this
         * context.
         */
        void setContext(Context context);
    }

}
