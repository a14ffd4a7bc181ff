package com.nd.overseas.mvp.presenter.ipresenter;

/**
 * Presenter 接口的基类，提供 onAttach 和 onDetach 方法
 *
 */
public abstract class BasePresenter {

  /**
   * No-op by default, so subclasses override only the lifecycle hooks they need.
   */
  public void onAttach() {

  }

  public void onDetach() {

  }
}
