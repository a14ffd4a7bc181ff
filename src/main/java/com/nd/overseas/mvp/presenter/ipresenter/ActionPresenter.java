/*
 * Declares callbacks for a view being shown and hidden.
 */
package com.nd.overseas.mvp.presenter.ipresenter;

public interface ActionPresenter {
  void onShow();

  void onHide();
}
