/*
 * Lazily created singleton that forwards speed, query, user-name, init and foreground/background
 * calls to the IGsdk plugin loaded in init() by passing 20 to PluginFactory. Each method returns
 * silently when the plugin is missing, and GSDKInit also logs an error first. setGSDKObserver
 * differs from the rest: it stores the callback in a public static field, then calls the plugin's
 * observer setter with no argument.
 */
package com.u8.sdk.plugin;

import android.util.Log;

import com.u8.sdk.IGsdk;
import com.u8.sdk.IGsdkCallback;
import com.u8.sdk.PluginFactory;

public class U8Gsdk {

    private static U8Gsdk instance = null;

    private IGsdk gsdkPlugin;


    /**
     * Public and static, so every reader in the process sees one shared value. It keeps its last
     * value until setGSDKObserver runs again while a plugin is loaded.
     */
    public static IGsdkCallback gsdkCallback ;


    private U8Gsdk(){}

    public static U8Gsdk getInstance() {
        if (instance == null) {
            instance = new U8Gsdk();
        }
        return instance;
    }

    public void init() {
        gsdkPlugin = (IGsdk) PluginFactory.getInstance().initPlugin(20);
    }

    public boolean isSupport(String methodName) {
        if(gsdkPlugin == null) {
            return false;
        }
        return gsdkPlugin.isSupportMethod(methodName);
    }

    public void startGSDKSpeed(String gsdkRoleId,int gameAppId,int iSrvIndex,int iDesireSpeedMode,String sExtraMessage){
        if (gsdkPlugin ==null){
            return;
        }
        gsdkPlugin.startGSDKSpeed(gsdkRoleId,gameAppId,iSrvIndex,iDesireSpeedMode,sExtraMessage);
    }

    public void GSDKQueryKartin(String iSdkAppId){
        if (gsdkPlugin ==null){
            return;
        }
        gsdkPlugin.GSDKQueryKartin(iSdkAppId);
    }

    public void endGSDKSpeed(String iSdkAppId,int iSrvIndex){
        if (gsdkPlugin ==null){
            return;
        }
        gsdkPlugin.endGSDKSpeed(iSdkAppId,iSrvIndex);
    }
     public void GSDKSetUserName(int type,String userName){
        if (gsdkPlugin ==null){
            return;
        }
        gsdkPlugin.GSDKSetUserName(type,userName);
    }
    public void  GSDKInit(){
        if (gsdkPlugin ==null){
            // Only this method logs a missing plugin, under the tag "gsdk", so a failed load shows
            // up in logcat at init time while the other calls drop silently.
            Log.e("gsdk","GSDKInit=null");
            return;
        }
        gsdkPlugin.GSDKInit();
    }
    public void setGSDKObserver(IGsdkCallback gsdkCallback){
        if (gsdkPlugin ==null){
            return;
        }
        // Assigned before the plugin's setGSDKObserver(), which receives no callback argument, so
        // the field already holds the new callback when that call runs. With no plugin loaded, the
        // method returns before this point and the previous value stays.
        U8Gsdk.gsdkCallback=gsdkCallback;
        gsdkPlugin.setGSDKObserver();
    }
    public void  goBack(){
        if (gsdkPlugin ==null){
            return;
        }
        gsdkPlugin.goBack();
    }

    public void  goFront(){
        if (gsdkPlugin ==null){
            return;
        }
        gsdkPlugin.goFront();
    }

}
