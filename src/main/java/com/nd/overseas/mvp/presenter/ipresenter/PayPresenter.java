/*
 * Declares payment callbacks: the request with its amount, the created order, and cancellation.
 */
package com.nd.overseas.mvp.presenter.ipresenter;

import com.nd.overseas.sdk.GameParam;

/**
 * 支付订单号创建
 *
 */
public interface PayPresenter {
  void onPayRequest(GameParam param, int amount, String openId);

  void onOrderCreated(String openId, String currency, int account, String order);

  void onPayCancel();
}
