/*
 * Declares verification callbacks: ready, start, stop and progress with a time value.
 */
package com.nd.overseas.mvp.presenter.ipresenter;

public interface VerifyPresenter {
  void onReady();

  void onStart();

  void onStop();

  void onProgress(int time);
}
