package com.u8.sdk;

/**
 * Plugin contract for attribution event tracking; PLUGIN_TYPE 1005 must not collide with other
 * plugin types.
 */
public interface IAppFlyer extends  IPlugin{
    public final static int PLUGIN_TYPE = 1005;
    /**
     * 上报登录事件
     */
    public void trackLoginEvent();

    /**
     * 事件统计
     * @param key key
     * @param value value
     */
    public void trackEvent(String key,String value);

    /**
     * 上报事件
     * @param orderId 订单号
     * @param revenue 交易收入
     * @param type 货币类型
     * @param productId 商品id
     */
    public void trackPayEvent(String orderId,double revenue,String type,String productId);

    /**
     * 获取appflyerId
     * @return appflyerId
     */
    public String getAppflyerId();

    /**
     * 设置用户ID
     */
    public void setUserId(String id);






}
