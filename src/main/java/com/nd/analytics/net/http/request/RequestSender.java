package com.nd.analytics.net.http.request;

import android.content.Context;

import com.nd.analytics.network.response.BaseResponse;

/**
 * Base class for request senders. getInstance supplies the shared default implementation.
 */
public abstract class RequestSender {
    // 发送请求的客户端对象
    private static RequestSender _instance;

    /**
     * 获取请求发送客户端操作
     *
     * @return 客户端操作类型
     */
    public static RequestSender getInstance() {
        // Created on the first call. Later calls return the same HttpRequestSender.
        if (_instance == null) {
            // 默认使用HttpUrlConnection
            _instance = new HttpRequestSender();
        }

        return _instance;
    }

    /**
     * @param context       应用上下文
     * @param isSyncRequest 为true时通过sendAsync异步发送，否则同步发送
     * @param request       请求对象
     * @return 请求标识
     */
    public abstract int send(Context context, boolean isSyncRequest,
                             BaseResponse request);

    /**
     * 发送异步请求
     *
     * @param context 应用上下文
     * @param request 请求对象
     * @return 请求标识（异步请求时返回）
     */
    public abstract int sendAsync(Context context, BaseResponse request);

}
