// Stand-in for Google Play Billing Library (v5 API): ProductDetails (called members only). The
// stand-in store knows no prices: it lists each product by its id, with an empty price.
package com.android.billingclient.api;

import java.util.List;

public final class ProductDetails {
    private final String productId;
    private final String productType;

    ProductDetails(String productId, String productType) {
        this.productId = productId;
        this.productType = productType;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    public String getTitle() {
        return productId;
    }

    /**
     * Always empty here; the real class gives the description set for the product in the Play
     * Console.
     */
    public String getDescription() {
        return "";
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return BillingClient.ProductType.INAPP.equals(productType) ? new OneTimePurchaseOfferDetails() : null;
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return null;
    }

    @Override
    public String toString() {
        return "ProductDetails{productId='" + productId + "', productType='" + productType + "'}";
    }

    public static final class OneTimePurchaseOfferDetails {
        public String getFormattedPrice() {
            return "";
        }

        public String getPriceCurrencyCode() {
            return "";
        }
    }

    public static final class SubscriptionOfferDetails {
        public PricingPhases getPricingPhases() {
            return new PricingPhases();
        }
    }

    public static final class PricingPhases {
        public List<PricingPhase> getPricingPhaseList() {
            return java.util.Collections.emptyList();
        }
    }

    public static final class PricingPhase {
        public String getFormattedPrice() {
            return "";
        }

        public String getPriceCurrencyCode() {
            return "";
        }
    }
}
