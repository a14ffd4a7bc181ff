package com.nd.analytics.request;

import android.content.Context;

import com.nd.analytics.model.entity.PurchaseEntity;

/**
 * Purchase event sent under the shared "event" payload and forbid keys. Price is kept as the
 * caller's string, unparsed.
 */
public class PurchaseRequest extends BaseEvent<PurchaseEntity> {
    public PurchaseRequest(Context context,
                              String transactionId,
                              String currency,
                              String productId,
                              String price,
                              String category,
                              String identityCode,
                              String appAccessToken) {
        super(context, identityCode, appAccessToken);
        // The parameters keep an older SDK's names: the callers (NdAnalytics.purchaseEvent through onCommerceEvent)
        // pass in their place the user id, order id, amount and purchase type, as CipherDataHelper stores them.
        entity.setUserId(transactionId);
        entity.setTarget(currency);
        entity.setAmount(productId);
        entity.setPurchaseType(price);
        entity.setCategory(category);
    }

    @Override
    protected String getEventType() {
        return "in_app_purchase";
    }

    @Override
    public String getForbidKey() {
        return "event";
    }

    @Override
    protected String getPayloadKey() {
        return "event";
    }
}
