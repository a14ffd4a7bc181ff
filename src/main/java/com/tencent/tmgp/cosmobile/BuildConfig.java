package com.tencent.tmgp.cosmobile;

import com.nd.tool.share.model.Share;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.rsg.heroesevolved";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "v8a";
  public static final int VERSION_CODE = 23029;
  public static final String VERSION_NAME = "2.3.2.9";
  public static final Share[] SHARE_ARRAY = new Share[]{Share.FACEBOOK, Share.VK, Share.TikTok};
}
