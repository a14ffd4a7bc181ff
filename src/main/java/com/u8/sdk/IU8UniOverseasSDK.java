/*
 * Plugin contract with type 1006, which U8UniOverseasSDK fetches from PluginFactory and forwards
 * all of its calls to.
 */
package com.u8.sdk;

import android.app.Activity;

public abstract interface IU8UniOverseasSDK extends IPlugin {
   int PLUGIN_TYPE = 1006;

   void init();

   void login();

   void pay(PayParams params);

   void share(Activity activity, int shareType, String title, String description, String image, String webLinkUrl, String extend);

   void submitExtraData(UserExtraData data);

   void logout();

   void exit();

   void getUserProfile();

   void getPayPrice(String amount);
}
