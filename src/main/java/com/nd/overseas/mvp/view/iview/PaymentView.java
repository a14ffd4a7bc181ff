/*
 * Contract a payment presenter uses to read the chosen country, pay-way code, email and payment
 * name.
 */
package com.nd.overseas.mvp.view.iview;

public interface PaymentView extends BaseView{

    String getCountyCode();

    String getPaywayCode();

    String getEmail();

    /**
     * 获得选择的支付方式名称
     */
    String getCurrentPayment();
}
