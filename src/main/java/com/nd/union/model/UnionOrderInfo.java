/*
 * Mutable holder of the order data used to request payment for a product.
 */
package com.nd.union.model;

public class UnionOrderInfo {
    /**
     * 产品组别
     */
    public String productGear;
    /**
     * 产品类型
     */
    public int itemType;
    /**
     * ID用于请求支付商品
     */
    public String orderId;
    public String payNotifyUrl; //后台验证回调地址
}
