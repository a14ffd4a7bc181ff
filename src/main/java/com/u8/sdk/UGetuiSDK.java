/*
 * Keeps push state in a lazily created singleton. initSDK registers an activity callback whose
 * onCreate starts the Getui service, the alias methods pass a rewritten uid to PushManager, and
 * the getters return public static strings that start empty and that any code can assign.
 */
package com.u8.sdk;

import com.igexin.sdk.PushManager;

public class UGetuiSDK {

    private static UGetuiSDK instance;
    /**
     * Returned unchanged by getClientId, so callers see an empty string until something sets it.
     */
    public static String clientID = "";
    public static String getuiMsg = "";
    public static String taskID = "";

    private IGetuiR2Listener mListener;

    private UGetuiSDK(){

    }

    public static UGetuiSDK getInstance(){
        if(instance == null){
            instance = new UGetuiSDK();
        }
        return instance;
    }

    /**
     * Nothing starts here; push only initializes when the onCreate callback fires, so this has to
     * run before that callback.
     */
    public void initSDK(SDKParams sdkParams){
        U8SDK.getInstance().setActivityCallback(new ActivityCallbackAdapter(){
            @Override
            public void onCreate() {
                // Start the Getui push service and register the intent service that receives its messages
                PushManager.getInstance().initialize(U8SDK.getInstance().getApplication(), GeTuiPushService.class);
                PushManager.getInstance().registerPushIntentService(U8SDK.getInstance().getApplication(), GeTuiIntentService.class);
            }
        });
    }

    public void setGetuiListener(IGetuiR2Listener listener){
        this.mListener = listener;
    }

    public IGetuiR2Listener getGetuiListener(){
        return this.mListener;
    }

    public void bindAlias(String uid){
        // Every '#' becomes '_', e.g. "12#3" turns into "12_3"; unBindAlias applies the same
        // mapping, so both target the same alias. A null uid throws NullPointerException.
        String uidStr=uid.replace("#","_");
        PushManager.getInstance().bindAlias(U8SDK.getInstance().getContext(),uidStr);
    }

    public  void unBindAlias(String uid){
        String uidStr=uid.replace("#","_");
        PushManager.getInstance().unBindAlias(U8SDK.getInstance().getContext(),uidStr, true);
    }

    public String getClientId(){
        return clientID;
    }

    public String getPayLoad(){
        return getuiMsg;
    }

    public String getTaskId(){
        return taskID;
    }
}
