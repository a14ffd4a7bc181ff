/*
 * Declares the platform-binding contract: loading game parameters and the target platform,
 * handling the bind result, and per-platform queries for bind info, status and whether binding is
 * allowed.
 */
package com.nd.overseas.mvp.presenter.ipresenter;

import com.nd.overseas.sdk.GameParam;
import com.nd.overseas.sdk.PlatformBindInfo;

/**
 * 渠道绑定
 *
 */
public interface PlatformBindPresenter {
  void onGameParamLoaded(GameParam param, int reason);

  void onSetPlatform(String platform, String name, int time);

  void onBindResult(int result, String message);

  boolean isBindAllowed(int platform, int status, long roleId, long zoneId, long userId);

  PlatformBindInfo getBindInfo(int platform);

  int getStatus(int platform);
}
