/*
 * Receives the billing library's ProductDetails list produced for a product query.
 */
package com.nd.paysdk.googlepay.handler;

import com.android.billingclient.api.ProductDetails;

import java.util.List;

public interface ProductDetailsCallback {
    void onProductDetailsLoaded(List<ProductDetails> productDetails);
}
