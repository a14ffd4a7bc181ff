/*
 * A single shared facade that fetches the plugin registered for type 1006 and forwards login, pay,
 * share, data submission, logout, exit, profile and price requests to it. init must run first to
 * obtain the plugin; until then, or if the factory returns null, every forwarding method does
 * nothing. init only looks the plugin up, while initSDK calls the plugin's own init, so the two
 * are called in that order.
 */
package com.u8.sdk.plugin;

import android.app.Activity;

import com.u8.sdk.IU8UniOverseasSDK;
import com.u8.sdk.PayParams;
import com.u8.sdk.PluginFactory;
import com.u8.sdk.UserExtraData;

public class U8UniOverseasSDK {

   private static U8UniOverseasSDK instance;
   private IU8UniOverseasSDK uniSDK;

   private U8UniOverseasSDK() {

   }

   public static U8UniOverseasSDK getInstance() {
      if (instance == null) {
         instance = new U8UniOverseasSDK();
      }
      return instance;
   }

   public void init() {
      // 1006 equals IU8UniOverseasSDK.PLUGIN_TYPE; if the factory returns an object of another
      // type, the cast throws ClassCastException.
      this.uniSDK = (IU8UniOverseasSDK) PluginFactory.getInstance().initPlugin(1006);
   }

   public void initSDK() {
      if (this.uniSDK != null) {
         this.uniSDK.init();
      }
   }

   /**
    * Ignores type and reports support for every feature.
    */
   public boolean isSupport(String type) {
      return true;
   }

   public void login() {
      if (this.uniSDK != null) {
         this.uniSDK.login();
      }
   }

   public void pay(PayParams param) {
      if (this.uniSDK != null) {
         this.uniSDK.pay(param);
      }
   }

   public void share(
           Activity cur,
           int shareType,
           String title,
           String description,
           String image,
           String webLinkUrl,
           String extend
   ) {
      if (this.uniSDK != null) {
         this.uniSDK.share(cur, shareType, title, description, image, webLinkUrl, extend);
      }
   }

   public void submitExtraData(UserExtraData data) {
      if (this.uniSDK != null) {
         this.uniSDK.submitExtraData(data);
      }
   }

   public void logout() {
      if (this.uniSDK != null) {
         this.uniSDK.logout();
      }
   }

   public void exit() {
      if (this.uniSDK != null) {
         this.uniSDK.exit();
      }
   }

   public void getUserProfile() {
      if (this.uniSDK != null) {
         this.uniSDK.getUserProfile();
      }
   }

   public void getPayPrice(String amount) {
      if (this.uniSDK != null) {
         this.uniSDK.getPayPrice(amount);
      }
   }
}
