/*
 * Holds one payment config mapped by Gson: a component name and the class name of the payment
 * implementation that PayDispatcher loads.
 */
package com.nd.paysdk.core.reinforce;

import com.google.gson.annotations.SerializedName;

public class PaymentConfig {
    @SerializedName("component")
    private String component;

    public String getComponent() {
        return component;
    }

    @SerializedName("payment")
    private String payment;

    String getPayment() {
        return payment;
    }
}
