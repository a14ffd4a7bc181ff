/*
 * Manages the Firebase Cloud Messaging token for the push service. It reads the token at "aysInit"
 * when Google services are present, or receives it through "setFcmToken" and
 * "updateFcmTokenAgain". It forwards the token to other components as "receiveTokenFromFcm" and
 * posts it with device identifiers to the PUSH_NOTIFY_TOKEN path. The upload needs the token,
 * appId and a nonzero platformId, which arrive through separate messages in any order, so each of
 * those handlers calls sendTokenToServer. That call does nothing until all three are present and
 * then sends every time. The component also asks for notification permission, throttled by a
 * timestamp in SharedPreferences.
 */
package com.nd.union.component.fcm;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.iid.FirebaseInstanceId;
import com.nd.union.UnionCallback;
import com.nd.union.UnionGameSDK;
import com.nd.union.component.ComponentManager;
import com.nd.union.component.IComponent;
import com.nd.union.util.ChannelConfigManager;
import com.nd.union.util.CheckGsCallback;
import com.nd.union.util.DeviceUtils;
import com.nd.union.util.LogUtils;
import com.nd.union.secure.RsaCipher;
import com.nd.union.util.UnionTool;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FcmComponent implements IComponent {
    private String refreshedToken;
    private String appId;
    private int platformId;
    private static final String PUSH_NOTIFY_TOKEN = "/jsdk/notifypush/pushNotifyToken";
    /**
     * serverId, language and extInfo keep these starting values until uploadFcmParam replaces
     * them, with null if a key is absent from its bundle.
     */
    private String serverId = "0";
    private String language = "0";
    private String extInfo = "";
    /**
     * Set on the first onCreate, so every later onCreate on this instance skips the permission
     * check, even if the permission was not requested.
     */
    private boolean isRequestNotify;
    private static final int REQUEST_POST_NOTIFICATIONS = 9732;
    /**
     * Days between permission requests. onCreate overwrites it from the channel config, and a
     * value of 0 or less stops any request after the first.
     */
    private int reqNotificationsPermissionTime = 7;
    /**
     * Stores the time in seconds since the epoch, the unit canReqNotificationsPer compares
     * against. commit writes synchronously.
     */
    private void saveReqNotificationsTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences("union_nd_component_sp", Context.MODE_PRIVATE);
        sp.edit().putLong("reqReqNotificationsTime", System.currentTimeMillis() / 1000).commit();
    }

    /**
     * 0 means no request has been stored yet, which canReqNotificationsPer treats as a first call.
     */
    private long readReqNotificationsTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences("union_nd_component_sp", Context.MODE_PRIVATE);
        return sp.getLong("reqReqNotificationsTime", 0);

    }
    @Override
    public <T> boolean sendMessage(@NonNull Context context, @NonNull String eventMessage, @Nullable Bundle data, @Nullable UnionCallback<T> resultCallback) {
        if (TextUtils.isEmpty(eventMessage)) {
            return false;
        }
        switch (eventMessage) {
            case "setFcmParam":
                setFcmParam(context, data);
                break;
            case "setFcmToken":
                setFcmToken(context, data);
                break;
            case "aysInit":
                init(context, data);
                break;
            case "getFcmToken":
                getFcmToken(context, data, (UnionCallback<String>) resultCallback);
                break;
            case "uploadFcmParam":
                uploadFcmParam(context, data, (UnionCallback<String>) resultCallback);
                break;
            case "updateFcmTokenAgain":
                // getToken is read again here before both sends. When it returns null,
                // sendTokenToServer skips the upload, but receiveTokenFromFcm is still sent with
                // null.
                refreshedToken = FirebaseInstanceId.getInstance().getToken();
                sendTokenToAf(context);
                sendTokenToServer(context);
                break;
            case "onCreate":
                onCreate(context);
                break;
        }
        return false;
    }

    private boolean canReqNotificationsPer(Context context) {
        long time = readReqNotificationsTime(context);
        //小于等于0 视为初次调用
        if (time <= 0) {
            return true;
        } else {
            //重试间隔时间再进行重试
            if (reqNotificationsPermissionTime <= 0) {
                return false;
            } else {
                long curTime = (System.currentTimeMillis() / 1000);
                long between= curTime - time;
                // The limit is in seconds, to match the stored time. Example with the default of 7
                // days: the limit is 7*24*60*60 = 604800. A request stored exactly 604800 seconds
                // ago gives 0 and returns false, and one second later returns true.
                long intTimeMs = reqNotificationsPermissionTime * 24 * 60 * 60;
                return between - intTimeMs > 0;
            }
        }
    }

    /**
     * context is cast to Activity for requestPermissions, so this message must come with an
     * Activity context.
     */
    private void onCreate(Context context){
        if (isRequestNotify){
            return;
        }
        isRequestNotify = true;
        reqNotificationsPermissionTime = ChannelConfigManager.getInstance().optInt(context, "reqNotificationsPermissionTime", reqNotificationsPermissionTime);
        if (ContextCompat.checkSelfPermission(context, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
            if(canReqNotificationsPer(context)){
                // The time is saved before the request, so the waiting period starts even if the
                // dialog is dismissed or no result ever arrives.
                saveReqNotificationsTime(context);
            ActivityCompat.requestPermissions((Activity) context, new String[]{"android.permission.POST_NOTIFICATIONS"},REQUEST_POST_NOTIFICATIONS);
            }
        }
    }
    private void setFcmToken(@NonNull Context context, @Nullable Bundle data) {
        if (data != null) {
            // A bundle without "token" sets the token to null, which stops uploads until a new
            // token arrives.
            refreshedToken = data.getString("token");
            sendTokenToServer(context);
            sendTokenToAf(context);
        }
    }

    private void setFcmParam(@NonNull Context context, @Nullable Bundle data) {
        if (data != null) {
            this.appId = data.getString("appId");
            // getInt returns 0 for a missing platformId, and 0 is the value sendTokenToServer
            // treats as unset.
            this.platformId = data.getInt("platformId");
            sendTokenToServer(context);
        }
    }

    /**
     * The callback gets 0 right after sendTokenToServer returns, whether or not anything was sent.
     * It does not reflect a server response, and it is not called at all when data is null.
     */
    private <T> void uploadFcmParam(@NonNull Context context, @Nullable Bundle data, @Nullable UnionCallback<T> resultCallback) {
        if (data != null) {
            this.serverId = data.getString("serverId");
            this.language = data.getString("language");
            this.extInfo = data.getString("extInfo");
            sendTokenToServer(context);
            if (resultCallback != null) {
                resultCallback.callback(0, null);
            }
        }
    }

    private void init(final Context context, Bundle data) {
        LogUtils.d("FcmComponent init");
        // The check reports through a callback. When Google services are missing, no token is read
        // here, though one can still arrive later through setFcmToken.
        UnionTool.checkGoogleService(context,  new CheckGsCallback() {
            @Override
            public void onResult(boolean isExist) {
                LogUtils.d("FcmComponent checkGoogleService onResult:" + isExist);
                if (isExist) {
                    try {
                        refreshedToken = FirebaseInstanceId.getInstance().getToken();
                        LogUtils.d("FcmComponent refreshedToken=" + refreshedToken);
                        sendTokenToAf(context);
                        sendTokenToServer(context);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.e("FcmComponent refreshedToken exception");
                    }
                }

            }
        },"fcm init");


    }


    /**
     * Returns the cached token without fetching, so before any token has been set the callback
     * gets 0 with null.
     */
    private void getFcmToken(Context context, @Nullable Bundle data, @Nullable UnionCallback<String> resultCallback) {
        if (resultCallback != null) {
            resultCallback.callback(0, refreshedToken);
        }
    }

    /**
     * synchronized makes concurrent calls on this instance run one at a time. The empty string
     * becomes the "oaid" field of the request.
     */
    private synchronized void sendTokenToServer(Context context) {
        if (TextUtils.isEmpty(refreshedToken) || TextUtils.isEmpty(appId) || platformId == 0) {
            return;
        }
        doSendTokenToServer(context, "");
    }

    /**
     * Builds the identifier map, encrypts its JSON with RsaCipher into the "Info" field and hands
     * the request to the SDK's "post_async" message.
     */
    private void doSendTokenToServer(Context context, String afId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("deviceToken", refreshedToken);
        params.put("imei", DeviceUtils.getImei(context));
        params.put("imsi", DeviceUtils.getImsi());
        params.put("platformId", String.valueOf(platformId));
        params.put("appId", appId);
        params.put("packageName", DeviceUtils.getPackageName(context));
        params.put("androidid", DeviceUtils.getAndroidId(context));
        params.put("idfa", DeviceUtils.getIdfa());
        params.put("oaid", afId);
        params.put("serail", DeviceUtils.getSerail(context));
        params.put("mac", DeviceUtils.getMac(context));
        params.put("idfv", "");
        params.put("uin", "");
        params.put("osType", "android");
        params.put("serverId", serverId);
        params.put("language", language);
        params.put("extInfo", extInfo);
        Bundle encryptParams = new Bundle();
        // If encryption throws, the request is still posted, with an empty param bundle.
        try {
            encryptParams.putString("Info", RsaCipher.encrypt(new JSONObject(params).toString()));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        Bundle requestParams = new Bundle();
        requestParams.putString("path", PUSH_NOTIFY_TOKEN);
        requestParams.putBoolean("isNewApi", true);
        requestParams.putBundle("param", encryptParams);
        UnionGameSDK.sendMessage(context, "post_async", requestParams);
    }

    /**
     * Forwards the token, possibly null, to any component that handles receiveTokenFromFcm. It
     * does not wait for the server upload.
     */
    private void sendTokenToAf(Context context) {
        Bundle data = new Bundle();
        data.putString("token", refreshedToken);
        ComponentManager.getInstance().sendComponentMessage(context, "receiveTokenFromFcm", data);
    }
}
