package com.nd.union.model;

/**
 * Keys for reading localized product details; the values must match the keys the result map is
 * built with.
 */
public interface UnionActionParam {
    /**
     * 商品标题
     */
    public static final String LOCALIZED_TITLE = "localizedTitle";
    /**
     * 商品描述
     */
    public static final String LOCALIZED_DESCRIPTION = "localizedDescription";
    /**
     * 本地化价格, 例如法国人的价格会显示为 €2.99， 美国人则是$3.
     */
    public static final String LOCALIZED_PRICE = "localizedPrice";
    /**
     * 货币代码: eg : "EUR" or "USD"
     */
    public static final String LOCALIZED_CURRENCY_CODE = "localizedCurrencyCode";
}
