package com.nd.paysdk.model;

/**
 * 错误码定义
 * 
 * 
 */
public class ErrorCode {

    /**
     * 支付成功
     */
    public final static int SUCCESS = 0;
    /**
     * 参数错误
     */
    public final static int DATA_ERROR = -1;
    /**
     * 未知
     */
    public final static int UNKNOWN = -3;

    /**
     * 取消支付
     */
    public final static int CANCEL = -2;

    /**
     * 参数解析错误
     */
    public final static int DATA_PARSE_ERROR = -4;

    /**
     * 未安装微信
     */
    public final static int NOT_INSTALL_WX = -7;
    
    /**
     * 当前渠道不支持
     */
    public final static int PAYMENT_NOT_SUPPORTED = -8;
    /**
     * sdk 初始化失败
     */
    public final static int PAY_SDK_INIT_FAILED = -9;
    
    /**
     * 配置信息错误
     */
    public final static int CONFIG_INVALID = -10;
    
    /**
     * 网络错误
     */
    public final static int NETWORK_ERROR = -11;
    /**
     * 连接错误
     */
    public final static int CONNECT_ERROR = -12;
    
    /**
     * 未知错误
     */
    public final static int COMMON_UNKNOWN = 6310999;
}
