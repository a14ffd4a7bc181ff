/*
 * Parses an ampersand-separated key=value string into order fields. isIncomplete reports whether
 * the product id or the order number is missing.
 */
package com.nd.paysdk.googlepay.model;

import android.text.TextUtils;

import com.nd.paysdk.googlepay.utils.UrlParamParser;

public class OrderInfo {
    private String accountId;

    private String checkUrl;

    private String orderNo;

    private String productId;

    private String skuType;

    public OrderInfo(String info) {
        // A null info throws here. Segments are matched by substring in the order productId,
        // orderNO, CheckUrl, skuType, accountId. For example, "accountId=productId1" goes to the
        // productId branch, and extractParam finds no "productId=", so productId becomes "". A
        // repeated key keeps its last value.
        String[] arr = info.split("&");
        for (int i = 0; i < arr.length; i++) {
            if (arr[i].contains("productId")) {
                this.productId = UrlParamParser.extractParam("productId", arr[i]);
            } else if (arr[i].contains("orderNO")) {
                this.orderNo = UrlParamParser.extractParam("orderNO", arr[i]);
            } else if (arr[i].contains("CheckUrl")) {
                this.checkUrl = UrlParamParser.extractParam("CheckUrl", arr[i]);
            } else if (arr[i].contains("skuType")) {
                this.skuType = UrlParamParser.extractParam("skuType", arr[i]);
            } else if (arr[i].contains("accountId")) {
                this.accountId = UrlParamParser.extractParam("accountId", arr[i]);
            }
        }
    }

    public String getAccountId() {
        return this.accountId;
    }

    public String getCheckUrl() {
        return this.checkUrl;
    }

    public String getOrderNo() {
        return this.orderNo;
    }

    public String getProductId() {
        return this.productId;
    }

    public String getSkuType() {
        return this.skuType;
    }

    /**
     * Empty means null or "", so a key that is present with no value also counts as missing.
     */
    public boolean isIncomplete() {
        return TextUtils.isEmpty(this.productId) || TextUtils.isEmpty(this.orderNo);
    }
}
