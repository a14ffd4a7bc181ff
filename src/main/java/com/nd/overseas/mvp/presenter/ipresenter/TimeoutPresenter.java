/*
 * Declares the single callback run when a request times out.
 */
package com.nd.overseas.mvp.presenter.ipresenter;

/**
 * 请求超时处理
 *
 */
public interface TimeoutPresenter {
  void onTimeout();
}
