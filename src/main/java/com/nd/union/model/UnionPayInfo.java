/*
 * Public-field, serializable bundle of payment request data: amounts, product, currency, role,
 * zone and server identifiers, plus free-form extra and product list text.
 */
package com.nd.union.model;

import java.io.Serializable;

public class UnionPayInfo implements Serializable {
    public long amount;
    public String region;
    public String description;
    public long price;
    public String orderId;
    public String zoneId;
    public String roleId;
    public String productUnit;
    public String serverId;
    public String productId;
    public String productName;
    public String extra;
    public long count;
    public String currency;
    public String productList;
}
