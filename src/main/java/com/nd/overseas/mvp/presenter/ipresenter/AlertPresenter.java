/*
 * AlertDialog's confirm button closes it only if canClose is true, then calls onConfirm.
 */
package com.nd.overseas.mvp.presenter.ipresenter;

/**
 * Alert 对话框的基类
 *
 */
public interface AlertPresenter {
  void onConfirm();

  boolean canClose();
}
