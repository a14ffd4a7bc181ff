/*
 * Builds signed JSON requests for the SDK's v3 server API and sends them over OkHttp or
 * HttpURLConnection. The API covers config load, device init, login token exchange, refresh and
 * verify, order creation, one-time codes, customer-service and activity data, and paged role-list
 * sync. Each request method fills a JSONObject and signs it with addCheckSum, mostly keyed by
 * mAccessSecret. It adds a Language header and passes everything to postAsync, which checks any
 * Authorization token through UnionTokenManager before postSync makes the HTTP call. postSync
 * unwraps the server's code/message/data envelope into callback codes 0, -7, -11 or -2, and each
 * request method then parses the data for its own caller. The static fields are shared session
 * state read by later requests: initDeviceToken sets mUnionDeviceId, the login and refresh calls
 * set mRefreshToken, and the other fields are only read here.
 */
package com.nd.union.request;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.nd.net.stetho.NetworkListener;
import com.nd.net.utils.OkHttpManager;
import com.nd.union.R;
import com.nd.union.UnionCallback;
import com.nd.union.UnionGameSDK;
import com.nd.union.analy.AnalyHelper;
import com.nd.union.internal.SdkManager;
import com.nd.union.model.UnionOrderInfo;
import com.nd.union.model.UnionPayInfo;
import com.nd.union.model.UnionRoleInfo;
import com.nd.union.model.UnionUserInfo;
import com.nd.union.track.SyncUserRoleListTrack;
import com.nd.union.util.ApiMsgHandleUtils;
import com.nd.union.util.DataUtils;
import com.nd.union.util.DeviceUtils;
import com.nd.union.util.EncryptTool;
import com.nd.union.util.ExtraActionManager;
import com.nd.union.util.LanguageUtil;
import com.nd.union.util.LogUtils;
import com.nd.union.util.Md5Utils;
import com.nd.union.util.SdkPreferences;
import com.nd.union.util.SortUtils;
import com.nd.union.util.StringUtils;
import com.nd.union.util.ThreadUtils;
import com.nd.union.util.UnionLanguageManager;
import com.nd.union.util.UnionTool;
import com.nd.union.util.advert.AdvertisingIdClient;
import com.nd.union.view.AlertDialog;
import com.nd.union.view.UnionToast;
import com.nd.union.view.callback.AlertCallback;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so the class is used without instances and its fields act as one session
 * shared by every request in the process.
 */
public class UnionRequestV3
{
    /**
     * Set from the deviceToken argument of initDeviceToken before its request goes out, then sent
     * as unidid, and in createOrder under several identifier keys, by later requests.
     */
    private static String mUnionDeviceId;

    /**
     * Package-private and only read here: requestUnionToken and verifyUnionToken add it as
     * deviceIdentifier, and only when it is non-empty, so the checksum covers it only then.
     */
    static String deviceIdentifier;
    /**
     * Read by initDeviceToken; when true, with a callback present and a non-empty mDsid, init
     * answers from memory and sends nothing.
     */
    static boolean initDeviceTokenSucess;
    /**
     * Session id sent as dsid by most requests and returned by getUniSessionId; while it is null,
     * JSONObject.put drops the dsid key, so it is neither sent nor signed.
     */
    static String mDsid;
    /**
     * Refresh token from the last successful login or refresh response; doRefreshToken uses it
     * when its refreshToken argument is null.
     */
    private static String mRefreshToken;
    /**
     * Key appended after "&key=" for the checksums built and checked here, and the AES key used to
     * decrypt role-list pages; nothing in this class assigns it.
     */
    static String mAccessSecret;
    /**
     * When non-empty, postSync adds it as the x-ma-region header on both transports; postHttpJSON
     * and getSync never send it.
     */
    static String xMaRegion;

    /**
     * postSync turns these three server codes into callback code -11, which createOrder forwards
     * unchanged; for example a code of 4803 gives -11, while 4802 falls through to the generic -2.
     */
    public static boolean isLoginExpired(int code)
    {
        return (code == 4801 || 4803 == code || 4812 == code);
    }

    /**
     * Signs json in place by adding a checksum key. String values are percent-encoded into a
     * scratch copy, SortUtils turns that copy into one string, "&key=" plus accessSecret is
     * appended, and the MD5 of the result is stored. The values actually sent stay unencoded; only
     * the signed form is encoded. A null json returns with nothing done.
     */
    public static void addCheckSum(JSONObject json, String accessSecret)
    {
        JSONObject tempParams = new JSONObject();
        if(json == null)
        {
            return;
        }
        // Every key present at this moment is signed, so a field put into json after this call,
        // such as secret in loadConfig, is left out of the checksum.
        Iterator it = json.keys();
        while (it.hasNext())
        {
            String key = (String) it.next();
            try
            {
                // Only strings are encoded; numbers and other value types enter the scratch copy
                // unchanged.
                if(json.get(key) instanceof String )
                {
                    // Empty strings are left out of the signed copy entirely, so a field sent as
                    // "" does not affect the checksum.
                    if(!TextUtils.isEmpty(json.optString(key,"")))
                    {
                        // URLEncoder output is moved to the stricter percent form: space becomes
                        // %20 instead of +, * becomes %2A and ~ stays literal. For example "a b*~"
                        // encodes to "a+b*%7E" and then to "a%20b%2A~".
                        String paramValue = URLEncoder.encode(json.optString(key),"UTF-8")
                                .replace("+","%20")
                                .replace("*","%2A")
                                .replace("%7E","~");
                        tempParams.put(key,paramValue);
                    }
                }
                else
                {
                    tempParams.put(key,json.get(key));
                }
            }
            catch (Exception e)
            {
                // A key whose value cannot be read or encoded is only logged and dropped from the
                // signature, while the remaining keys still sign.
                e.printStackTrace();
            }
        }
        String paramSortStr = SortUtils.getParamsAsciiAsc(tempParams, false);

        LogUtils.d("addCheckSum:" + paramSortStr);

        // The secret is appended after SortUtils has built the string, so it takes no part in the
        // ordering; a null secret is concatenated as the text "null".
        paramSortStr = paramSortStr + "&key=" + accessSecret;

        String checkSum = Md5Utils.getMD5(paramSortStr);

        try
        {
            // Overwrites any checksum already present; if put fails the error is only logged and
            // the request goes out without one.
            json.put("checksum", checkSum);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Verifies a server response. The checksum key is removed from json, which changes the
     * caller's object. The rest is rebuilt with SortUtils.getParamsAsciiAscFilterMsgTemp, given
     * keepFilterField, hashed with the same "&key=" suffix and compared with the removed value. On
     * a mismatch a ChecksumInvalidDialog built with showDialogAndExit is posted and false is
     * returned; a null json gives false with no dialog.
     */
    public static boolean checkSumIsValid(Context context, JSONObject json, String accessSecret, boolean keepFilterField, boolean showDialogAndExit)
    {
        if(json != null)
        {
            // Read before the removal; a response without a checksum key compares as the empty
            // string.
            String serverCheckSum = json.optString("checksum","");

            // Removal must come before hashing so the checksum is not part of what it signs;
            // createOrder reads the value first and puts it back afterwards for onGetOrderExtra.
            json.remove("checksum");
            String clientCheckSum = Md5Utils.getMD5(SortUtils.getParamsAsciiAscFilterMsgTemp(json, keepFilterField) + "&key=" + accessSecret);

            if(!serverCheckSum.equals(clientCheckSum))
            {
                Log.e("hwsdk", "loadConfg->serverChecksum=" + serverCheckSum + ",clientCheckSum=" + clientCheckSum);

                // Posted through a Handler on the context's main looper, so the dialog runs on the
                // main thread even though this method is called from network callbacks.
                new Handler(context.getMainLooper()).post(new ChecksumInvalidDialog(context, showDialogAndExit));

                return false;
            }
            else
            {
                return true;
            }
        }
        else
        {
            return false;
        }
    }

    /**
     * Exposes the same key used for checksums, and the role-list sync below decrypts its pages
     * with it.
     */
    public static String getAccessSecret()
    {
        return mAccessSecret;
    }

    public static String getDeviceIdentifier()
    {
        return deviceIdentifier;
    }

    public static String getUniSessionId()
    {
        return mDsid;
    }

    public static String getUnionDeviceId()
    {
        return mUnionDeviceId;
    }

    /**
     * Joins the API host, sub-channel and uni app id into the v3 route. With host H, sub-channel
     * c, app id 100 and url "init" the result is H/v3/c/app/100/init; each part is inserted as is,
     * without encoding.
     */
    public static String getV3DynamicUrl(String url)
    {
        return new StringBuilder()
                .append(UnionRequest.getApiHostV3())
                .append("/v3/")
                .append(UnionGameSDK.getSubChannel())
                .append("/app/")
                .append(UnionGameSDK.getUniAppId())
                .append("/")
                .append(url)
                .toString();
    }

    /**
     * Same layout as getV3DynamicUrl but on the pay host from UnionRequest.getPayApiHostV3;
     * createOrder is its only caller here.
     */
    public static String getV3PayDynamicUrl(String url)
    {
        return new StringBuilder()
                .append(UnionRequest.getPayApiHostV3())
                .append("/v3/")
                .append(UnionGameSDK.getSubChannel())
                .append("/app/")
                .append(UnionGameSDK.getUniAppId())
                .append("/")
                .append(url)
                .toString();
    }

    /**
     * Requests the app configuration. Unlike the other calls it signs with a fresh random key
     * instead of mAccessSecret and uploads that key AES-encrypted as secret. The request is sent
     * with retry enabled; the plain key and filterMsgTemp go to LoadConfigCallback, which handles
     * the response.
     */
    public static void loadConfig(final Context context, final boolean filterMsgTemp, final UnionCallback<String> callback)
    {
        String nonce;
        String encStr2;
        // Timestamp in whole seconds, as every request here sends it: 12345678 ms becomes "12345".
        String ts = String.valueOf(System.currentTimeMillis() / 1000);

        // Signing key for this request only, made by generateUUID(16); it is distinct from the
        // nonce field below, which comes from generateUUID(8).
        nonce = StringUtils.generateUUID(16);

        JSONObject params = new JSONObject();

        try
        {
            params.put("appId", UnionGameSDK.getUniAppId());
            params.put("channel", UnionGameSDK.getSubChannel());
            params.put("platformId", UnionGameSDK.getPlatformId());
            params.put("subChannelId", "");
            params.put("channelAppId", UnionGameSDK.getAppId());
            // This request sends os as "2", while initDeviceToken, requestUnionToken and
            // verifyUnionToken-era calls use "android".
            params.put("os", "2");
            params.put("sdkVersion", UnionGameSDK.getSdkVersion(context));
            params.put("appVersion", UnionTool.getAppVersion(context));
            params.put("ts", ts);
            params.put("nonce", StringUtils.generateUUID(8));
            /*签名参数 checksum，以随机密钥计算*/
            addCheckSum(params, nonce);
            // Encrypted after addCheckSum has run, and put into params only afterwards, so the
            // secret field is not covered by the checksum. Any exception here is swallowed and the
            // partly filled params are still sent.
            encStr2 = new String(EncryptTool.AesEncrypt(nonce));

            /*随机密钥，AES加密后上传*/
            params.put("secret", encStr2);
        }
        catch (Exception e)
        {

        }

        // This is the only request that sends both the SDK language and the system language; both
        // go through getLanguageStr.
        Map<String,String> headers = new HashMap<>();
        headers.put("Language", getLanguage(context));
        headers.put("SystemLanguage", getSystemLanguage(context));

        final String encStr = nonce;
        // Reported before the request is sent, so the analytics event is recorded even when the
        // request later fails.
        AnalyHelper.uploadLoadConfig(context,UnionGameSDK.getUniAppId(), UnionGameSDK.getPlatformId(), UnionGameSDK.getSubChannel(), UnionGameSDK.getSdkVersion(context));

        // retry true makes postSync send the request once more after an OkHttp network failure.
        postAsync(context, getV3DynamicUrl("config/load"), params, headers, true, new LoadConfigCallback(context, encStr, callback, filterMsgTemp));
    }

    /**
     * Maps the name of the method that produced dfidToken to a type number: 2 and 1 for the two
     * names checked, 0 for anything else, including null. initDeviceToken omits the dfidType field
     * for 0.
     */
    private static int getDfidType(String initMethodName) {
        if ("getTDDeviceToken".equals(initMethodName)) {
            return 2;
        }
        if ("getNEDeviceToken".equals(initMethodName)) {
            return 1;
        }
        return 0;
    }


    /**
     * Registers the device and obtains the session. A cached result short-circuits the call;
     * otherwise deviceToken becomes mUnionDeviceId and the signed request goes to init with retry.
     * InitDeviceTokenCallback receives the inputs and needCheckCheckSum to handle the answer.
     */
    public static void initDeviceToken(final Context context, final String deviceToken,String dfidMethodName, String dfidToken, final boolean needCheckCheckSum, final UnionCallback<String> callback)
    {
        String nonce;
        String ts = String.valueOf(System.currentTimeMillis() / 1000);

        // All three conditions must hold; with a null callback the request is sent again even
        // after a successful init.
        if (initDeviceTokenSucess && null != callback && !TextUtils.isEmpty(mDsid))
        {
            callback.callback(0, mDsid);
            return;
        }

        // Assigned before the request, so later calls use this id even if init fails.
        mUnionDeviceId = deviceToken;

        JSONObject params = new JSONObject();

        nonce = StringUtils.generateUUID(8);

        String imei = DeviceUtils.getImei(context);
        String ma = DeviceUtils.getMac(context);

        try
        {
            params.put("appId", UnionGameSDK.getUniAppId());
            params.put("channel", UnionGameSDK.getSubChannel());
            params.put("subChannelId", "");
            params.put("channelAppId", UnionGameSDK.getAppId());
            params.put("os", "android");
            params.put("unidid", mUnionDeviceId);
            params.put("oaid", "");
            params.put("idfv", "");
            // The mac field is always sent empty; the address from DeviceUtils.getMac goes
            // AES-encrypted in maddr instead, or as "" when none is found.
            params.put("mac", "");
            /*设备mac地址，AES加密*/
            params.put("maddr", TextUtils.isEmpty(ma) ? "" : new String(EncryptTool.AesEncrypt(ma)));
            params.put("sdkVersion", UnionGameSDK.getSdkVersion(context));
            params.put("appVersion", UnionTool.getAppVersion(context));
            // A null dfidToken makes JSONObject.put drop the key, so it is then neither sent nor
            // signed.
            params.put("dfidToken", dfidToken);
            int dfidType = getDfidType(dfidMethodName);
            // Only a recognised method name adds dfidType; for 0 the field is absent rather than
            // sent as 0.
            if(dfidType > 0) {
                params.put("dfidType", dfidType);
            }

            // Any session id from an earlier init is sent back; while mDsid is null the key is
            // left out.
            params.put("dsid", mDsid);
            params.put("ts", ts);
            params.put("nonce", nonce);
            // Signed with mAccessSecret as it stands at call time; this method does not set it.
            addCheckSum(params,mAccessSecret);
        }
        catch (Exception e)
        {

        }
        Map<String,String> headers = new HashMap<>();
        headers.put("Language", getLanguage(context));
        postAsync(context, getV3DynamicUrl("init"), params,headers,true, new InitDeviceTokenCallback(callback, needCheckCheckSum, context, deviceToken, dfidMethodName, dfidToken));
    }


    /**
     * Shows a confirm-only dialog with an empty title. On confirmation it first passes code and
     * data to cb, then sends a NOTIFY_LOGOUT intent through UnionGameSDK.extraAction. When
     * isNdChannel is true the dialog is requested through the show_alert_dialog message instead of
     * the local AlertDialog.
     */
    static void showLogoutDialog(final Context context, String message, UnionCallback<String> cb, final int code, final String data)
    {
        String title = "";
        String confirm = LanguageUtil.getString(context, R.string.nd_union_alert_default_confirm_tip);

        final UnionCallback<String> callback = cb;
        if(UnionGameSDK.isNdChannel())
        {
            Bundle bundle = new Bundle();
            bundle.putString("title", title);
            bundle.putString("content", message);
            bundle.putString("confirmText", confirm);
            UnionGameSDK.sendMessage(context, "show_alert_dialog", bundle, new UnionCallback<String>()
            {
                @Override
                public void callback(int resultCode, String s)
                {
                    // Only result code 0 counts as confirmation; any other result neither calls cb
                    // nor sends the logout intent.
                    if(resultCode == 0)
                    {
                        if(null != callback)
                        {
                            // The caller's callback runs before the logout intent is sent, in both
                            // branches.
                            callback.callback(code, data);
                        }
                        Intent intent = new Intent();
                        intent.setAction("NOTIFY_LOGOUT");
                        UnionGameSDK.extraAction(context, intent, null);
                    }
                }
            });
        }
        else
        {
            new AlertDialog(context, title, message, confirm, new AlertCallback()
            {
                @Override
                public boolean closable()
                {
                    // confirm is the only path in this callback that calls cb or sends the logout
                    // intent.
                    return true;
                }

                @Override
                public void confirm()
                {
                    if(null != callback)
                    {
                        callback.callback(code, data);
                    }
                    Intent intent = new Intent();
                    intent.setAction("NOTIFY_LOGOUT");
                    UnionGameSDK.extraAction(context, intent, null);
                }

            }).show();
        }
    }

    /**
     * The SDK's own language setting from UnionLanguageManager, normalised by getLanguageStr.
     */
    private static String getLanguage(Context context) {
        Locale locale = UnionLanguageManager.getInstance().getNdLanguage(context);
        return getLanguageStr(locale);
    }
    /**
     * 系统语言
     */
    private static String getSystemLanguage(Context context) {
        // The device's system locale as ExtraActionManager reports it, normalised the same way.
        Locale locale = ExtraActionManager.getSysLocale();
        return getLanguageStr(locale);
    }

    /**
     * Turns a Locale into the language tag sent in headers: the language code as is, except
     * Chinese in TW, HK or MO becomes zh-Hant and the codes in and tl become id and fil. For
     * example zh_TW gives zh-Hant, zh_CN gives zh and in_ID gives id. A null locale or an empty
     * language gives "".
     */
    private static String getLanguageStr(Locale locale) {
        String language = "";
        if (null!= locale && !TextUtils.isEmpty(locale.getLanguage())) {
            language = locale.getLanguage();
            switch (language) {
                //香港、台湾、澳门统一改为zh-Hant（traditional Chinese，繁体中文）
                case "zh":
                    switch (locale.getCountry()) {
                        case "TW":
                        case "HK":
                        case "MO":
                            language = "zh-Hant";
                            break;
                        // Chinese in any other region keeps plain zh.
                        default:
                    }
                    break;
                //Indonesian
                case "in":
                    language = "id";
                    break;
                //Filipino
                case "tl":
                    language = "fil";
                    break;
                default:
            }
        }
        return language;
    }

    /**
     * Builds the token3 string for requestUnionToken. If user.token already parses as JSON with
     * uid and either token or accessToken, that JSON is passed on. Otherwise a new object wraps
     * accountId, the channel app id, sub-channel, the raw token and userFrom.
     */
    private static String getToken3(UnionUserInfo user)
    {
        JSONObject tokenJson = null;
        try
        {
            // A token that is not JSON throws here and is swallowed, leaving tokenJson null so the
            // wrapping branch below runs.
            tokenJson = new JSONObject(user.token);
        }
        catch (Exception e){}

        /*token本身已是完整的token3 JSON时直接使用*/
        if (tokenJson != null && tokenJson.has("uid") && (tokenJson.has("token") || tokenJson.has("accessToken")))
        {
            return tokenJson.toString();
        }

        JSONObject token3 = new JSONObject();
        try
        {
            token3.put("uid", user.accountId);
            // appId inside token3 is the channel app id from getAppId, not the uni app id that
            // params sends as appId.
            token3.put("appId", UnionGameSDK.getAppId());
            token3.put("channelId", UnionGameSDK.getSubChannel());
            token3.put("token", user.token);
            token3.put("userFrom", user.userFrom);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return token3.toString();
    }

    /**
     * Exchanges the channel login for a union token, with retry. On success it stores the refresh
     * token in mRefreshToken and fills accountId, userName and thirdToken on user where they are
     * empty. It then sets token, expiry and time on user, saves it through
     * UnionTokenManager.updateTokenV3 and returns the token string.
     */
    public static void requestUnionToken(final Context context, final UnionUserInfo user, final UnionCallback<String> callback) {
        String ts = String.valueOf(System.currentTimeMillis() / 1000);

        JSONObject params = new JSONObject();

        try {
            params.put("appId", UnionGameSDK.getUniAppId());
            params.put("channel", UnionGameSDK.getSubChannel());
            params.put("unidid", mUnionDeviceId);
            params.put("token3", getToken3(user));
            // The MAC address, when found, is sent only AES-encrypted in maddr, as in
            // initDeviceToken.
            String mac = DeviceUtils.getMac(context);
            /*设备mac地址*/
            params.put("maddr", TextUtils.isEmpty(mac) ? "" : new String(EncryptTool.AesEncrypt(mac)));
            // Added only when set, so the checksum covers it only then.
            if (!TextUtils.isEmpty(deviceIdentifier)) {
                params.put("deviceIdentifier", deviceIdentifier);
            }
            params.put("dsid", mDsid);
            params.put("ts", ts);
            params.put("nonce", StringUtils.generateUUID(8));
            params.put("os", "android");
            params.put("packageName", context.getPackageName());
            params.put("sdkVersion", UnionGameSDK.getSdkVersion(context));
            params.put("appVersion", UnionTool.getAppVersion(context));

            addCheckSum(params, mAccessSecret);
        } catch (Exception e) {

        }
        Map<String, String> headers = new HashMap<>();
        headers.put("Language", getLanguage(context));
        postAsync(context, getV3DynamicUrl("user/login"), params, headers, true, new UnionCallback<String>() {
            @Override
            public void callback(int i, String s) {
                // Read from this wrapper before parsing, so an error the server reported keeps its
                // own text and code.
                String errorMsg = getMessage();
                int errorCode = getResultCode();
                if (i == 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        String token = jsonObject.optString("token");
                        // Stored before expireIn is read, so a response lacking expireIn still
                        // replaces mRefreshToken even though it then takes the error path.
                        mRefreshToken = jsonObject.optString("refreshToken");
                        // getString throws when expireIn is absent, sending the whole success
                        // branch to the catch.
                        String expireIn = jsonObject.getString("expireIn");
                        // Only empty fields are filled; values the caller already set take
                        // precedence over the server's.
                        if (TextUtils.isEmpty(user.accountId)) {
                            user.accountId = jsonObject.optString("uid3", "");
                        }
                        if (TextUtils.isEmpty(user.userName)) {
                            user.userName = jsonObject.optString("userName", "");
                        }
                        if (TextUtils.isEmpty(user.thirdToken)) {
                            user.thirdToken = jsonObject.optString("thirdToken", "");
                        }


                        user.token = token;
                        user.refreshToken = mRefreshToken;
                        user.expireIn = expireIn;
                        // tokenTime is in seconds, the same unit as the ts request field.
                        user.tokenTime = System.currentTimeMillis() / 1000;
                        UnionTokenManager.getInstance().updateTokenV3(user);
                        callback.callback(i, token);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        // The local code 6310000 and network-error text are used only when the
                        // wrapper carries no message of its own.
                        if (TextUtils.isEmpty(errorMsg)) {
                            errorCode = 6310000;
                            errorMsg = LanguageUtil.getString(UnionGameSDK.getContext(), R.string.nd_union_net_error) + LanguageUtil.getString(UnionGameSDK.getContext(), R.string.nd_union_error_code, 6310000);
                        }
                    }
                }
                // The final call forwards the incoming code i, so a success response that fails to
                // parse still reaches the caller with 0 and an empty token.
                callback.setErrorCode(errorCode, getUnionErrorCode());
                callback.setMessage(errorMsg);
                callback.callback(i, "");
            }
        });
    }

    /**
     * Asks the server for a new refresh token without retry. A null argument falls back to
     * mRefreshToken. On success the returned refreshToken replaces mRefreshToken and the raw data
     * JSON is handed to the caller.
     */
    public static void doRefreshToken(Context context, String refreshToken, final UnionCallback<String> callback)
    {
        if (refreshToken == null)
        {
            refreshToken = mRefreshToken;
        }
        String ts = String.valueOf(System.currentTimeMillis() / 1000);
        // A full random UUID string, unlike the generateUUID(8) nonce the other requests send.
        String nonce = UUID.randomUUID().toString();

        JSONObject params = new JSONObject();
        try
        {
            params.put("appId", UnionGameSDK.getUniAppId());
            params.put("channel", UnionGameSDK.getSubChannel());
            params.put("refreshToken", refreshToken);
            params.put("ts", ts);
            params.put("nonce", nonce);
            params.put("dsid", mDsid);
            addCheckSum(params, mAccessSecret);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        Map<String, String> headers = new HashMap<>();
        headers.put("Language", getLanguage(context));
        postAsync(context, getV3DynamicUrl("user/token/refresh_token"), params, headers, new UnionCallback<String>()
        {
            @Override
            public void callback(int i, String s)
            {
                String message = getMessage();
                int errCode = getResultCode();
                if (i == 0)
                {
                    try
                    {
                        JSONObject jsonObject = new JSONObject(s);
                        // optString yields "" when refreshToken is absent, and that empty value
                        // still replaces the stored one.
                        mRefreshToken = jsonObject.optString("refreshToken");
                        jsonObject.optString("expireIn");
                        callback.callback(0, s);
                        return;
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        // A parse failure is reported as -2 rather than the 0 that reached this
                        // callback.
                        i = -2;
                        if (TextUtils.isEmpty(message))
                        {
                            errCode = 6310000;
                            message = LanguageUtil.getString(UnionGameSDK.getContext(), R.string.nd_union_net_error) + LanguageUtil.getString(UnionGameSDK.getContext(), R.string.nd_union_error_code, 6310000);
                        }
                    }
                }
                callback.setErrorCode(errCode, getUnionErrorCode());
                callback.setMessage(message);
                callback.callback(i, "");
            }
        });
    }

    /**
     * 校验统一token
     *
     * @param context
     * @param user
     * @param callback
     */
    public static void verifyUnionToken(final Context context, UnionUserInfo user, final UnionCallback<String> callback) {
        String ts;
        ts = String.valueOf(System.currentTimeMillis() / 1000);

        JSONObject params = new JSONObject();

        // Sends the current token together with device and session ids; the caller receives only a
        // status and message, with empty data, never the response body.
        try {
            params.put("appId", UnionGameSDK.getUniAppId());
            params.put("channel", UnionGameSDK.getSubChannel());
            params.put("dsid", mDsid);
            String mac = DeviceUtils.getMac(context);
            /* 设备mac地址*/
            params.put("maddr", TextUtils.isEmpty(mac) ? "" : new String(EncryptTool.AesEncrypt(mac)));
            if (!TextUtils.isEmpty(deviceIdentifier)) {
                params.put("deviceIdentifier", deviceIdentifier);
            }
            params.put("unidid", mUnionDeviceId);
            params.put("token", user.token);
            params.put("ts", ts);
            params.put("nonce", StringUtils.generateUUID(8));
            addCheckSum(params, mAccessSecret);
        } catch (Exception e) {
        }

        Map<String, String> headers = new HashMap<>();
        headers.put("Language", getLanguage(context));
        postAsync(context, getV3DynamicUrl("user/token/verify"), params, headers, new UnionCallback<String>() {
            @Override
            public void callback(int i, String s) {
                if (i == 0) {

                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        // Only a successful response is checked, with keepFilterField false and no
                        // exit dialog. A mismatch reports -2 with the localised checksum message,
                        // and checkSumIsValid still posts its own dialog.
                        if (!checkSumIsValid(context, jsonObject, mAccessSecret, false, false)) {
                            callback.setMessage(LanguageUtil.getString(context, R.string.nd_union_load_config_checksum_invalid));
                            callback.setErrorCode(getResultCode(), getUnionErrorCode());
                            callback.callback(-2, null);
                            return;
                        }
                    } catch (Exception e) {
                        // A body that is not JSON is only logged and then reported with the
                        // original code i.
                        e.printStackTrace();
                    }
                }
                String message = getMessage();
                callback.setErrorCode(getResultCode(), getUnionErrorCode());
                callback.setMessage(message);
                callback.callback(i, "");
            }
        });
    }


    /**
     * 订单下单
     * cb callback
     *
     * @return void
     */
    public static void createOrder(final Context context, UnionPayInfo orderinfo, UnionUserInfo userInfo, JSONObject revData, final UnionCallback<UnionOrderInfo> callback) {
        // Creates a payment order. A non-empty productList sends the list with uid3 to
        // multi/order/create. Otherwise single-product fields with thirdAccountId go to one of two
        // single-product endpoints. The Authorization header makes postAsync check the token
        // first. Success needs a valid response checksum and a non-empty orderCode; -7 and -11 are
        // forwarded, and everything else ends as -2.
        JSONObject params = new JSONObject();
        final boolean isSingleOrder;
        try {
            params.put("appId", UnionGameSDK.getUniAppId());
            params.put("channelAppId", UnionGameSDK.getAppId());
            params.put("channel", UnionGameSDK.getSubChannel());
            params.put("subChannel", "");
            // Amount and count are sent as strings, so the checksum signs their text form.
            params.put("orderAmount", String.valueOf(orderinfo.amount));
            params.put("serverCode", orderinfo.serverId);
            params.put("roleId", orderinfo.roleId);
            params.put("extraData", revData.toString());
            params.put("customData", orderinfo.extra);
            /**
             * 游戏方订单号
             */
            params.put("gameOrderCode", orderinfo.orderId);
            /*游戏包名*/
            params.put("packageName", context.getPackageName());
            params.put("channelSdkVersion", UnionGameSDK.getSdkVersion(context));
            params.put("uniSdkVersion", UnionGameSDK.getSdkVersion(context));
            /*手机型号*/
            params.put("mobileModel", Build.MODEL);
            /*操作系统版本*/
            params.put("osVersion", Build.VERSION.RELEASE);
            // jailBreak, osType and realNameStatus are fixed numbers here, signed as numbers, not
            // strings.
            params.put("jailBreak", 0);
            params.put("osType", 2);
            /*币种*/
            params.put("currency",orderinfo.currency);
            params.put("realNameStatus", 0);
            params.put("uniqueIdentifier", mUnionDeviceId);
            params.put("uniqueVendorIdentifier", "");
            params.put("dsid", mDsid);
            params.put("unidid", mUnionDeviceId);
            params.put("userUniqueId", mUnionDeviceId);
            // udId comes from DeviceUtils.getImei and openUdId from DeviceUtils.getAndroidId; the
            // other vendor ids below are sent empty and therefore left out of the checksum.
            params.put("udId", DeviceUtils.getImei(context));
            params.put("openUdId", DeviceUtils.getAndroidId(context));
            params.put("idfa", "");
            params.put("aaId", AdvertisingIdClient.getInstance().getAdId(context));
            /*多商品订单传商品列表，否则传单个商品信息*/
            if(!TextUtils.isEmpty(orderinfo.productList))
            {
                params.put("productList", orderinfo.productList);

                // The multi-product form identifies the user as uid3, while the single-product
                // form uses thirdAccountId for the same accountId.
                params.put("uid3", userInfo.accountId);
            }
            else
            {
                params.put("productId", orderinfo.productId);
                params.put("productName", orderinfo.productName);
                params.put("productCount", String.valueOf(orderinfo.count));
                params.put("thirdAccountId", userInfo.accountId);
            }
            params.put("idFv", "");
            params.put("buildSerial", "");
            params.put("reYunDeviceId","");
            params.put("adChannelId","");
            params.put("oaId","");

            // Sent as areaCode, the name the other requests here also use for the zone id.
            params.put("areaCode", orderinfo.zoneId);

            addCheckSum(params, mAccessSecret);
        } catch (Exception e) {
        }

        String v3PayDynamicUrl;
        Map<String, String> headers = new HashMap<>();
        // "Basic " is followed by the raw user token; postAsync strips the prefix to check the
        // token and may put a refreshed one in its place.
        headers.put("Authorization", "Basic " + userInfo.token);
        headers.put("Language", getLanguage(context));

        if (!TextUtils.isEmpty(orderinfo.productList))
        {
            // A productList takes precedence over the sub-channel check below.
            v3PayDynamicUrl = getV3PayDynamicUrl("multi/order/create");
            isSingleOrder = false;
        }
        else if ("amazon".equals(UnionGameSDK.getSubChannel()))
        {
            // This sub-channel has its own single-product endpoint but is treated as a non-single
            // order when the checksum is verified.
            v3PayDynamicUrl = getV3PayDynamicUrl("amazon/order/create");
            isSingleOrder = false;
        }
        else
        {
            v3PayDynamicUrl = getV3PayDynamicUrl("order/create");
            // isSingleOrder is inverted into keepFilterField for checkSumIsValid, so only this
            // endpoint checks with false.
            isSingleOrder = true;
        }
        postAsync(context, v3PayDynamicUrl, params, headers, new UnionCallback<String>() {
            @Override
            public void callback(int i, String s)
            {
                String message = getMessage();
                int errCode = getResultCode();
                if (null != callback) {
                    // The wrapper's codes are copied in up front; later branches overwrite them
                    // where they set their own.
                    callback.setErrorCode(getResultCode(), getUnionErrorCode());
                }
                if (i == 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        String orderId = jsonObject.optString("orderCode");
                        // Read before checkSumIsValid removes it, because onGetOrderExtra needs
                        // the key present to run its own check.
                        String serverChecksum = jsonObject.optString("checksum");
                        if(!checkSumIsValid(context, jsonObject, mAccessSecret, !isSingleOrder, false))
                        {
                            callback.setMessage(LanguageUtil.getString(context, R.string.nd_union_load_config_checksum_invalid));
                            callback.setErrorCode(errCode, getUnionErrorCode());
                            callback.callback(-2, null);
                            return;
                        }
                        // A verified response without orderCode is not treated as an order;
                        // control falls through to the -2 report carrying the server message.
                        if (!TextUtils.isEmpty(orderId)) {
                            UnionOrderInfo order = new UnionOrderInfo();
                            order.orderId = orderId;
                            // Putting the checksum back lets onGetOrderExtra hash the same fields
                            // again with its own helper.
                            jsonObject.put("checksum", serverChecksum);
                            onGetOrderExtra(jsonObject, order);
                            callback.callback(i, order);
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (TextUtils.isEmpty(message)) {
                            errCode = 6310000;
                            message = LanguageUtil.getString(UnionGameSDK.getContext(), R.string.nd_union_net_error) + LanguageUtil.getString(UnionGameSDK.getContext(), R.string.nd_union_error_code, 6310000);
                        }
                    }
                } else if(i == -7)
                {
                    // postSync's -7 and login-expired -11 reach the caller with their codes and
                    // null data instead of being folded into -2.
                    callback.setMessage(message);
                    callback.callback(-7, null);
                    return;
                }else if(i==-11){
                    callback.setMessage(message);
                    callback.callback(-11, null);
                    return;
                }

                callback.setMessage(message);
                callback.setErrorCode(errCode, getUnionErrorCode());
                callback.callback(-2, null);
            }
        });
    }

    /**
     * Requests a one-time access code for the logged-in role. The userName, deviceId and ts
     * arguments are sent as accountId, accountSign and gameSign. On success the accessCode is
     * wrapped in a new JSON with appId, channel, dsid and oneTimeToken. That JSON is signed with
     * mAccessSecret and returned as a string.
     */
    public static void getOneTimeToken(Context context, String userName, String deviceId, String ts, UnionUserInfo userInfo, UnionRoleInfo roleInfo, UnionCallback<String> cb)
    {
        JSONObject params = new JSONObject();

        try {
            params.put("appId", UnionGameSDK.getUniAppId());
            params.put("channel", UnionGameSDK.getSubChannel());

            params.put("unidid", mUnionDeviceId);
            params.put("dsid", mDsid);
            params.put("uid3", userInfo.accountId);
            params.put("accountId", userName);
            params.put("accountSign", deviceId);
            params.put("gameSign", ts);
            params.put("areaCode", roleInfo.zoneId);
            params.put("roleId", roleInfo.roleId);
            params.put("serverCode", roleInfo.serverId);
            // The ts request field is taken fresh here; the ts argument travels separately as
            // gameSign.
            params.put("ts", String.valueOf(System.currentTimeMillis() / 1000));
            params.put("nonce", StringUtils.generateUUID(8));

            addCheckSum(params, mAccessSecret);
        }
        catch (Exception e){}

        Map<String,String> headers = new HashMap<>();
        headers.put("Authorization", "Basic " + userInfo.token);
        headers.put("Language", getLanguage(context));

        final UnionCallback<String> callback = cb;
        postAsync(context, getV3DynamicUrl("user/token/getcode"), params, headers, new UnionCallback<String>()
        {
            @Override
            public void callback(int i, String s) {
                String message = getMessage();
                int errCode = getResultCode();
                if (i == 0)
                {
                    try
                    {
                        JSONObject jsonObject = new JSONObject(s);
                        String code;
                        // A missing accessCode gives "", and addCheckSum then leaves oneTimeToken
                        // out of the signature.
                        code = jsonObject.optString("accessCode");
                        JSONObject jsonObject2 = new JSONObject();
                        jsonObject2.put("appId", UnionGameSDK.getUniAppId());
                        jsonObject2.put("channel", UnionGameSDK.getSubChannel());
                        jsonObject2.put("dsid", UnionRequestV3.mDsid);
                        jsonObject2.put("oneTimeToken", code);

                        addCheckSum(jsonObject2, mAccessSecret);

                        callback.callback(0, jsonObject2.toString());
                        return;
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        if(TextUtils.isEmpty(message))
                        {
                            errCode = 6310000;
                            message = LanguageUtil.getString(UnionGameSDK.getContext(), R.string.nd_union_net_error) + LanguageUtil.getString(UnionGameSDK.getContext(),R.string.nd_union_error_code, 6310000);
                        }
                    }
                }


                callback.setErrorCode(errCode, getUnionErrorCode());
                callback.setMessage(message);
                // Every failure, including -7 and -11 from postSync, is reported as -2.
                callback.callback(-2, "");
            }
        });
    }

    /**
     * Builds the signed payload for the logged-in customer-service page from Intent extras and
     * returns the raw data JSON. Extras that are absent come back null from getStringExtra, and
     * JSONObject.put then leaves those keys out. A null user omits Authorization, so postAsync
     * skips the token check.
     */
    public static void getCustomerCenterData(Context context, UnionUserInfo user, Intent extra, UnionCallback<String> cb)
    {
        final UnionCallback<String> callback = cb;
        JSONObject params = new JSONObject();
        try
        {
            /**
             * 区服id
             */
            params.put("areaCode",extra.getStringExtra("areaCode"));
            /**
             * 区服code
             */
            params.put("serverCode",extra.getStringExtra("serverCode"));
            /**
             * 区服名称
             */
            params.put("serverName",extra.getStringExtra("serverName"));
            /**
             * 角色id
             */
            params.put("roleId",extra.getStringExtra("roleId"));
            /**
             * 角色名称
             */
            params.put("roleName",extra.getStringExtra("roleName"));
            /**
             *客户端传递的游戏账号
             */
            params.put("accountId",extra.getStringExtra("accountId"));
            params.put("accountSign",extra.getStringExtra("accountSign"));
            params.put("gameSign",extra.getStringExtra("gameSign"));

            /*
             * 客服跳转的入口ID
             */
            String pageIndexKey = extra.getStringExtra("pageIndexKey");
            // pageIndexKey is sent only when non-empty, so it is signed only then.
            if(!TextUtils.isEmpty(pageIndexKey)){
                params.put("pageIndexKey",pageIndexKey);
            }

            params.put("appId", UnionGameSDK.getUniAppId());
            params.put("channel", UnionGameSDK.getSubChannel());
            params.put("unidid", mUnionDeviceId);
            params.put("dsid", mDsid);
            params.put("ts", String.valueOf(System.currentTimeMillis() / 1000));
            params.put("nonce", StringUtils.generateUUID(8));
            addCheckSum(params,mAccessSecret);
        }
        catch (Exception e){}

        Map<String,String> headers = new HashMap<>();
        headers.put("Language", getLanguage(context));
        if (null!= user)
        {
            headers.put("Authorization", "Basic " + user.token);
        }

        postAsync(context, getV3DynamicUrl("customer/generate-login-data"), params, headers, new UnionCallback<String>()
        {
            @Override
            public void callback(int i, String s) {
                String message = getMessage();
                int errCode = getResultCode();
                if (i == 0)
                {
                    try
                    {
                        // The try covers only the caller's callback, so an exception thrown inside
                        // it is caught here and the caller is then called again with -2.
                        callback.callback(0, s);
                        return;
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        if(TextUtils.isEmpty(message))
                        {
                            errCode = 6310000;
                            message = LanguageUtil.getString(UnionGameSDK.getContext(), R.string.nd_union_net_error) + LanguageUtil.getString(UnionGameSDK.getContext(), R.string.nd_union_error_code, 6310000);
                        }
                    }
                }


                // postSync's -7 and -11 arrive here as non-zero codes and are reported as -2.
                callback.setErrorCode(errCode, getUnionErrorCode());
                callback.setMessage(message);
                callback.callback(-2, "");
            }
        });
    }

    /**
     * Same request shape without user fields or Authorization; on success only the url field of
     * the data is returned, or "" when it is absent.
     */
    public static void getCustomerCenterDataWithoutLogin(Context context, UnionCallback<String> cb)
    {
        final UnionCallback<String> callback = cb;
        JSONObject params = new JSONObject();
        try
        {
            params.put("appId", UnionGameSDK.getUniAppId());
            params.put("channel", UnionGameSDK.getSubChannel());
            params.put("unidid", mUnionDeviceId);
            params.put("dsid", mDsid);
            params.put("ts", String.valueOf(System.currentTimeMillis() / 1000));
            params.put("nonce", StringUtils.generateUUID(8));
            addCheckSum(params,mAccessSecret);
        }
        catch (Exception e){}

        Map<String,String> headers = new HashMap<>();
        headers.put("Language", getLanguage(context));
        postAsync(context, getV3DynamicUrl("customer/generate-not-login-data"), params, headers, new UnionCallback<String>()
        {
            @Override
            public void callback(int i, String s) {
                String message = getMessage();
                int errCode = getResultCode();
                if (i == 0)
                {
                    try
                    {
                        JSONObject jsonObject = new JSONObject(s);
                        String url;

                        url = jsonObject.optString("url");

                        callback.callback(0, url);
                        return;
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        if(TextUtils.isEmpty(message))
                        {
                            // Unlike the sibling methods, only the message is replaced here;
                            // errCode keeps the value read from the wrapper.
                            message = LanguageUtil.getString(UnionGameSDK.getContext(), R.string.nd_union_net_error) + LanguageUtil.getString(UnionGameSDK.getContext(), R.string.nd_union_error_code, 6310000);
                        }
                    }
                }


                callback.setErrorCode(errCode, getUnionErrorCode());
                callback.setMessage(message);
                callback.callback(-2, "");
            }
        });
    }

    /**
     * Uses the SDK's current user from UnionGameSDK.getUserInfo rather than a parameter, and sets
     * Authorization only when that user exists. The raw data JSON from customer/file-provider is
     * passed back unparsed.
     */
    public static void getOSSToken(Context context, UnionCallback<String> cb)
    {
        final UnionCallback<String> callback = cb;
        JSONObject params = new JSONObject();
        UnionUserInfo user = UnionGameSDK.getUserInfo();
        try
        {
            params.put("appId", UnionGameSDK.getUniAppId());
            params.put("channel", UnionGameSDK.getSubChannel());
            params.put("ts", String.valueOf(System.currentTimeMillis() / 1000));
            params.put("dsid", mDsid);
            params.put("unidid", mUnionDeviceId);
            params.put("nonce", StringUtils.generateUUID(8));
            addCheckSum(params,mAccessSecret);
        }
        catch (Exception e){}

        Map<String,String> headers = new HashMap<>();
        headers.put("Language", getLanguage(context));
        if (null!= user)
        {
            headers.put("Authorization", "Basic " + user.token);
        }

        postAsync(context, getV3DynamicUrl("customer/file-provider"), params, headers, new UnionCallback<String>()
        {
            @Override
            public void callback(int i, String s) {
                String message = getMessage();
                int errCode = getResultCode();
                if (i == 0)
                {
                    try
                    {
                        callback.callback(0, s);
                        return;
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        if(TextUtils.isEmpty(message))
                        {
                            errCode = 6310000;
                            message = LanguageUtil.getString(UnionGameSDK.getContext(), R.string.nd_union_net_error) + LanguageUtil.getString(UnionGameSDK.getContext(), R.string.nd_union_error_code, 6310000);
                        }
                    }
                }


                callback.setErrorCode(errCode, getUnionErrorCode());
                callback.setMessage(message);
                callback.callback(-2, "");
            }
        });
    }

    /**
     * Lets a verified order response choose the product used for payment. If the response's
     * checksum matches a hash of the remaining fields, keyed by mAccessSecret, a non-empty
     * productId becomes orderInfo.productGear. A missing checksum or a mismatch leaves productGear
     * unchanged.
     */
    private static void onGetOrderExtra(JSONObject jsonObject, UnionOrderInfo orderInfo)
    {
        String serverChecksum = jsonObject.optString("checksum");
        if(TextUtils.isEmpty(serverChecksum))
        {
            LogUtils.d("onGetOrderExtra： checksum is null,return");
            return;
        }

        // Removing the key changes the caller's object; createOrder has already verified the
        // response and does not use it afterwards.
        jsonObject.remove("checksum");
        // This hash is built with getParamsAsciiAsc, while checkSumIsValid uses
        // getParamsAsciiAscFilterMsgTemp.
        String clientCheckSum = Md5Utils.getMD5(SortUtils.getParamsAsciiAsc(jsonObject, false) + "&key=" + mAccessSecret);

        /**
         * 如果serverChecksum和clientCheckSum相等则产品id使用服务端下发
         */
        if(serverChecksum.equals(clientCheckSum))
        {
            String productId = jsonObject.optString("productId");
            if(!TextUtils.isEmpty(productId))
            {
                orderInfo.productGear = productId;
                LogUtils.d("使用服务端下发的的productGear");
            }
        }
    }

    /**
     * Fetches details for actCode, with activityCredential sent as businessRule. With no user,
     * accountId is "", which addCheckSum leaves out of the signature, and no Authorization header
     * is sent.
     */
    public static void getActivityDetail(Context context, UnionUserInfo user, String activityCredential, String actCode, UnionCallback<String> cb)
    {

        final UnionCallback<String> callback = cb;
        JSONObject params = new JSONObject();
        try
        {
            String uni_ap_id = UnionGameSDK.getUniAppId();
            String uni_ch_id = UnionGameSDK.getSubChannel();
            params.put("appId",uni_ap_id);
            params.put("channel", uni_ch_id);
            params.put("dsid",mDsid);
            params.put("unidid", mUnionDeviceId);
            params.put("ts",String.valueOf(System.currentTimeMillis() / 1000));
            params.put("nonce",StringUtils.generateUUID(8));
            String accountId = "";
            if(null != user)
            {
                accountId = user.accountId;
            }
            params.put("accountId",accountId);
            params.put("actCode",actCode);
            params.put("businessRule",activityCredential);

            addCheckSum(params,mAccessSecret);
        }
        catch (Exception e){}

        Map<String,String> headers = new HashMap<>();
        headers.put("Language", getLanguage(context));
        if (null!=user)
        {
            headers.put("Authorization", "Basic " + user.token);
        }
        postAsync(context, getV3DynamicUrl("act/detail"), params,headers,new UnionCallback<String>()
        {
            @Override
            public void callback(int i, String s)
            {
                String message = getMessage();
                int errCode = getResultCode();
                if (i == 0)
                {
                    try
                    {
                        callback.callback(0, s);
                        return;
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        if(TextUtils.isEmpty(message))
                        {
                            errCode = 6310000;
                            message = LanguageUtil.getString(UnionGameSDK.getContext(), R.string.nd_union_net_error) + LanguageUtil.getString(UnionGameSDK.getContext(), R.string.nd_union_error_code, 6310000);
                        }
                    }
                }


                callback.setErrorCode(errCode, getUnionErrorCode());
                callback.setMessage(message);
                callback.callback(-2, "");
            }
        });
    }

    /**
     * Creates an order for an activity purchase. Product, server, role, amount and package come
     * from the activityExtra extra, a JSON object with capitalised keys such as ActCode, ItemId
     * and Amount. customData and payDataExt come from their own extras. On success the caller gets
     * a small JSON of the wrapper's code and message, not the response data.
     */
    public static void createActivityOrder(Context context, UnionUserInfo user, Intent extra, String activityCredential, String platformSdkVersion, UnionCallback<String> cb)
    {

        final UnionCallback<String> callback = cb;

        String customData = extra.getStringExtra("customData");

        if(TextUtils.isEmpty(customData))
        {
            customData = "";
        }

        String payDataExt = extra.getStringExtra("payDataExt");
        if(TextUtils.isEmpty(payDataExt))
        {
            payDataExt = "";
        }

        String extraStr = extra.getStringExtra("activityExtra");

        if(TextUtils.isEmpty(extraStr))
        {
            extraStr = "";
        }

        String actCode="";
        String serverCode="";
        String roleId="";
        String productId="";
        String productName="";
        String packageName="";
        String orderAmount="";

        try
        {
            // An empty or invalid activityExtra throws here and is swallowed, leaving every field
            // empty; the request is still sent.
            JSONObject jsonObject = new JSONObject(extraStr);

            actCode = jsonObject.optString("ActCode");
            serverCode = jsonObject.optString("ServerId");
            roleId = jsonObject.optString("RoleId");

            productId = jsonObject.optString("ItemId");
            productName = jsonObject.optString("ProductName");
            orderAmount = jsonObject.optString("Amount");
            packageName = jsonObject.optString("PackageName");
        }
        catch (Exception e){}

        // Falls back to the running app's package only when the extra gave none.
        if(TextUtils.isEmpty(packageName))
        {
           packageName =  DeviceUtils.getPackageName(context);
        }

        JSONObject params = new JSONObject();

        try
        {
            params.put("appId",UnionGameSDK.getUniAppId());
            params.put("channel",UnionGameSDK.getSubChannel());
            params.put("dsid", mDsid);

            params.put("productId",productId);
            // productCount is the number 1, not a string as in createOrder.
            params.put("productCount",1);
            params.put("orderAmount",orderAmount);
            params.put("actCode",actCode);
            params.put("serverCode",serverCode);
            params.put("roleId",roleId);
            params.put("payDataExt",payDataExt);
            params.put("customData",customData);
            params.put("unidid",mUnionDeviceId);
            params.put("activityCredential",activityCredential);
            /**
             * 未传入包名时使用当前包名
             */
            params.put("packageName",packageName);
            params.put("platformSdkVersion",platformSdkVersion);

            params.put("mobileModel", DeviceUtils.getDeviceMode());
            params.put("osVersion",DeviceUtils.getFirmwareVersion());
            // osType is the string "2" here, while createOrder sends the number 2.
            params.put("osType", "2");
            if (null != user)
            {
                params.put("thirdAccountId", user.accountId);
            }
            else
            {
                params.put("thirdAccountId", "");
            }
            // productName is GBK-encoded before signing, and addCheckSum encodes it again for the
            // checksum. For example "Gold Pack" is sent as "Gold+Pack" and signed as
            // "Gold%2BPack".
            params.put("productName",URLEncoder.encode(productName, "GBK"));
            params.put("ts",String.valueOf(System.currentTimeMillis() / 1000));
            params.put("nonce",StringUtils.generateUUID(8));

            addCheckSum(params,mAccessSecret);
        }
        catch (Exception e){}

        Map<String,String> headers = new HashMap<>();
        headers.put("Language", getLanguage(context));
        if(null != user)
        {
            headers.put("Authorization","Basic " + user.token);
        }
        postAsync(context, getV3DynamicUrl("act/order/create"), params, headers, new UnionCallback<String>()
        {
            @Override
            public void callback(int i, String s)
            {
                String message = getMessage();
                int errCode = getResultCode();

                if(i == 0)
                {
                    try
                    {
                        // For example, when getResultCode gives 1 and getMessage gives ok, the
                        // caller receives {"code":1,"msg":"ok"}.
                        callback.callback(0,
                                "{\"code\":" + errCode + ",\"msg\":\"" + message + "\"}");
                        return;
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        if(TextUtils.isEmpty(message))
                        {
                            errCode = 6310000;
                            message = LanguageUtil.getString(UnionGameSDK.getContext(), R.string.nd_union_net_error) + LanguageUtil.getString(UnionGameSDK.getContext(), R.string.nd_union_error_code, 6310000);
                        }
                    }
                }
                callback.setErrorCode(errCode, getUnionErrorCode());
                callback.setMessage(message);
                callback.callback(-2, "");
            }
        });
    }

    /**
     * Starts a role-list sync: reports the start through SyncUserRoleListTrack, then fetches pages
     * from pageNum onward into a fresh list. user must be non-null, since its accountId and
     * platform are read before any request.
     */
    public static void syncUserRoleList(Context context, int pageNum, int pageSize, UnionUserInfo user)
    {
        SyncUserRoleListTrack.create(context).setAccountId(user.accountId).setPlatformId(Integer.valueOf(user.platform)).reportStart();
        syncUserRoleList(context, pageNum, pageSize, new ArrayList<String>(), user);
    }

    /**
     * 分页拉取角色列表，全部页拉取完成后解密、校验并缓存
     */
    private static void syncUserRoleList(final Context context, final int pageNum, final int pageSize, final List<String> pages, final UnionUserInfo user)
    {
        // Each call fetches one page and then either recurses for the next page or, after the last
        // one, processes all collected pages together; pages is the accumulator shared along the
        // chain. Any failure is reported through SyncUserRoleListTrack and ends the chain with
        // nothing cached.
        JSONObject params = new JSONObject();
        try
        {
            params.put("appId", UnionGameSDK.getUniAppId());
            params.put("channel", UnionGameSDK.getSubChannel());
            params.put("ts", String.valueOf(System.currentTimeMillis() / 1000));
            params.put("dsid", mDsid);
            params.put("unidid", mUnionDeviceId);
            params.put("nonce", StringUtils.generateUUID(8));
            params.put("pageNum", String.valueOf(pageNum));
            params.put("pageSize", String.valueOf(pageSize));
            addCheckSum(params, mAccessSecret);
        }
        catch (JSONException e)
        {
            SyncUserRoleListTrack.create(context).setAccountId(user.accountId).setPlatformId(Integer.valueOf(user.platform))
                    .setMessage("RequestBody build failed: " + e.getMessage()).reportFailure();
            return;
        }

        Map<String,String> headers = new HashMap<>();
        headers.put("Language", getLanguage(context));
        if (null != user)
        {
            headers.put("Authorization", "Basic " + user.token);
        }
        postAsync(context, getV3DynamicUrl("roles"), params, headers, new UnionCallback<String>()
        {
            @Override
            public void callback(int i, String s)
            {
                // An empty body counts as a failure even with code 0 and goes to the else branch.
                if (i == 0 && !TextUtils.isEmpty(s))
                {
                    JSONObject response;
                    try
                    {
                        response = new JSONObject(s);
                    }
                    catch (Throwable e)
                    {
                        SyncUserRoleListTrack.create(context).setAccountId(user.accountId).setPlatformId(Integer.valueOf(user.platform))
                                .setResultCode(getResultCode()).setCode(Integer.valueOf(i))
                                .setMessage("ResponseData parse failed: " + e.getMessage()).reportFailure();
                        return;
                    }
                    // Each page stays encrypted until every page has arrived.
                    String encryptData = response.optString("result");
                    if (TextUtils.isEmpty(encryptData))
                    {
                        SyncUserRoleListTrack.create(context).setAccountId(user.accountId).setPlatformId(Integer.valueOf(user.platform))
                                .setResultCode(getResultCode()).setCode(Integer.valueOf(i))
                                .setMessage("EncryptData empty failed").reportFailure();
                        return;
                    }
                    pages.add(encryptData);
                    // count is the total number of roles, and another page is fetched while the
                    // pages so far cover fewer. With count 45 and pageSize 20, page 1 covers 20
                    // and page 2 covers 40, both below 45. Page 3 covers 60 and stops the chain,
                    // so three pages are decrypted.
                    int count = response.optInt("count");
                    /*还有下一页时继续拉取*/
                    if (count > 0 && count > pageNum * pageSize)
                    {
                        // The next request is started from inside this response callback, so pages
                        // are fetched strictly one after another.
                        syncUserRoleList(context, pageNum + 1, pageSize, pages, user);
                        return;
                    }

                    JSONArray roles = new JSONArray();
                    // gameId is taken from the first page carrying a non-zero GameId, and every
                    // page must then match it.
                    int gameId = 0;
                    for (String page : pages)
                    {
                        JSONObject pageJson;
                        try
                        {
                            // Decrypted with the current access secret as AES key; a single page
                            // that fails to decrypt or parse aborts the whole sync.
                            pageJson = new JSONObject(new String(EncryptTool.AesDecryptWithKey(page, getAccessSecret())));
                        }
                        catch (Throwable e)
                        {
                            SyncUserRoleListTrack.create(context).setAccountId(user.accountId).setPlatformId(Integer.valueOf(user.platform))
                                    .setResultCode(getResultCode()).setCode(Integer.valueOf(i))
                                    .setMessage("EncryptData parse failed: " + e.getMessage()).reportFailure();
                            return;
                        }
                        int pageGameId = pageJson.optInt("GameId");
                        if (gameId == 0 && pageGameId != 0)
                        {
                            gameId = pageGameId;
                        }
                        String appId = pageJson.optString("AppId");
                        String accountId = pageJson.optString("AccountId");
                        /*每页都必须属于当前应用、账号、游戏和平台*/
                        if (appId.equals(UnionGameSDK.getUniAppId()) && accountId.equals(user.accountId) && pageGameId != 0
                                && pageGameId == gameId && pageJson.optInt("PlatformId") == user.platform)
                        {
                            JSONArray pageRoles = pageJson.optJSONArray("Roles");
                            if (pageRoles != null)
                            {
                                int length = pageRoles.length();
                                for (int index = 0; index < length; index++)
                                {
                                    // opt copies each element as is, so roles becomes the pages'
                                    // Roles arrays joined in page order.
                                    roles.put(pageRoles.opt(index));
                                }
                            }
                            continue;
                        }
                        // Reached only when a page's app id, account, platform or GameId does not
                        // match; roles collected so far are dropped and nothing is cached.
                        SyncUserRoleListTrack.create(context).setGameId(Integer.valueOf(gameId)).setAccountId(user.accountId)
                                .setPlatformId(Integer.valueOf(user.platform)).setResultCode(getResultCode())
                                .setCode(Integer.valueOf(i)).setMessage("ResponsePage match failed").reportFailure();
                        return;
                    }
                    // Platform and account joined by an underscore, e.g. platform 3 and account u1
                    // give 3_u1.
                    String cacheKey = String.format("%s_%s", Integer.valueOf(user.platform), user.accountId);
                    if (SdkPreferences.setUserRoleList(context, cacheKey, roles.toString()))
                    {
                        // reportSuccess is told whether the cached list is empty.
                        SyncUserRoleListTrack.create(context).setGameId(Integer.valueOf(gameId)).setAccountId(user.accountId)
                                .setPlatformId(Integer.valueOf(user.platform)).reportSuccess(roles.length() == 0);
                    }
                    else
                    {
                        SyncUserRoleListTrack.create(context).setGameId(Integer.valueOf(gameId)).setAccountId(user.accountId)
                                .setPlatformId(Integer.valueOf(user.platform)).setResultCode(getResultCode())
                                .setCode(Integer.valueOf(i)).setMessage("ResponseList cache failed").reportFailure();
                    }
                }
                else
                {
                    String message = getMessage();
                    // The wrapper's message is preferred; otherwise the raw response text is
                    // reported as the reason.
                    String reason = !TextUtils.isEmpty(message) ? message : s;
                    SyncUserRoleListTrack.create(context).setAccountId(user.accountId).setPlatformId(Integer.valueOf(user.platform))
                            .setResultCode(getResultCode()).setCode(Integer.valueOf(i)).setMessage(reason).reportFailure();
                }
            }
        });
    }

    /**
     * Fires one POST per non-empty URL, each as its own sub-thread task, with no body, headers or
     * callback; each URL is trimmed first. Results are not collected.
     */
    static void requestTestUrls(String[] urls)
    {
        if (urls != null && urls.length > 0)
        {
            for (int i = 0; i < urls.length; i++)
            {
                final String url = urls[i].trim();
                if (!TextUtils.isEmpty(url))
                {
                    ThreadUtils.runOnSubThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            postHttpJSON(url, null, null, null);
                        }
                    });
                }
            }
        }
    }

    /**
     * Runs getSync on a sub-thread so the caller's thread is not used for the request setup.
     */
    public static void getAsync(final String url, final Map<String, String> headers, final UnionCallback<String> callback)
    {
        ThreadUtils.runOnSubThread(new Runnable()
        {
            @Override
            public void run()
            {
                getSync(url, headers, callback);
            }
        });
    }

    /**
     * Performs a GET, and only over OkHttp; the call is enqueued, so this returns before the
     * answer arrives. The raw body comes back with code 0, and an error code from the response
     * headers is appended into the text through ApiMsgHandleUtils. HTTP errors and network
     * failures come back as -2.
     */
    public static void getSync(String url, Map<String, String> headers, UnionCallback<String> callback)
    {
        final UnionCallback<String> wrapped = new MainThreadCallback(callback);
        final String fullUrl = UnionRequest.buildFullRequestUrl(url);
        // An empty full URL from buildFullRequestUrl is reported like a network failure with
        // 6310000.
        if (TextUtils.isEmpty(fullUrl))
        {
            wrapped.setErrorCode(0, 6310000);
            wrapped.setMessage(LanguageUtil.getString(UnionGameSDK.getContext(), R.string.nd_union_net_error) + LanguageUtil.getString(UnionGameSDK.getContext(), R.string.nd_union_error_code, 6310000));
            wrapped.callback(-2, "");
            return;
        }
        if (UnionRequest.isUserOKHttp())
        {
            LogUtils.d("use okhttp");
            Request.Builder requestBuilder = new Request.Builder().url(fullUrl);
            if (headers != null && headers.size() > 0)
            {
                for (Map.Entry<String, String> entry : headers.entrySet())
                {
                    requestBuilder.addHeader(entry.getKey(), entry.getValue());
                }
            }
            // The request id ties this call's NetworkListener events to the timing upload in both
            // callbacks.
            final int requestId = NetworkListener.getNextRequestId();
            OkHttpManager.getInstance().getOkHttpClient(UnionGameSDK.getContext()).newBuilder()
                    .eventListenerFactory(NetworkListener.get(String.valueOf(requestId))).build()
                    .newCall(requestBuilder.build()).enqueue(new Callback()
            {
                @Override
                public void onFailure(Call call, IOException e)
                {
                    String errorMsg = LanguageUtil.getString(UnionGameSDK.getContext(), R.string.nd_union_net_error);
                    int errorCode = 6310000;
                    if (e != null)
                    {
                        e.printStackTrace();
                        // A timeout is told apart as 6310001; every other IOException is reported
                        // as 6310000.
                        if (e instanceof SocketTimeoutException)
                        {
                            errorCode = 6310001;
                            errorMsg = LanguageUtil.getString(UnionGameSDK.getContext(), R.string.nd_union_net_time_out);
                        }
                    }
                    wrapped.setErrorCode(0, errorCode);
                    String message = errorMsg + LanguageUtil.getString(UnionGameSDK.getContext(), R.string.nd_union_error_code, errorCode);
                    wrapped.setMessage(message);
                    wrapped.callback(-2, "");
                    UnionRequest.uploadLogRequestTime(requestId, fullUrl);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException
                {
                    if (response != null && response.isSuccessful())
                    {
                        String body = response.body().string();
                        String headerErrorCode = ApiMsgHandleUtils.parseHeaderErrorCode(response.headers());
                        String result = !TextUtils.isEmpty(headerErrorCode) ? ApiMsgHandleUtils.rspMsgAppendCode(UnionGameSDK.getContext(), body, headerErrorCode) : body;
                        // Only an all-digit header code becomes the union error code; anything
                        // else, or no header, leaves 0.
                        int unionErrorCode = !TextUtils.isEmpty(headerErrorCode) && TextUtils.isDigitsOnly(headerErrorCode) ? Integer.parseInt(headerErrorCode) : 0;
                        wrapped.setUnionErrorCode(unionErrorCode);
                        wrapped.callback(0, result);
                    }
                    else
                    {
                        // The HTTP status is offset by 6310000, e.g. 404 gives 6310404; a null
                        // response gives 6310000.
                        int errorCode = (response != null ? response.code() : 0) + 6310000;
                        wrapped.setErrorCode(0, errorCode);
                        String message = LanguageUtil.getString(UnionGameSDK.getContext(), R.string.nd_union_error_server_busy) + LanguageUtil.getString(UnionGameSDK.getContext(), R.string.nd_union_error_code, errorCode);
                        wrapped.setMessage(message);
                        wrapped.callback(-2, "");
                    }
                    UnionRequest.uploadLogRequestTime(requestId, fullUrl);
                }
            });
        }
        else
        {
            // Without OkHttp this method sends nothing and reports -2 with this fixed message.
            wrapped.setMessage("\u6682\u4e0d\u652f\u6301\u975eOkHttp\u7c7b\u578b\u7f51\u7edc\u8bf7\u6c42");
            wrapped.callback(-2, "");
        }
    }

    /**
     * Runs postHttpJSON on a sub-thread, which matters for its blocking HttpURLConnection path.
     */
    public static void postJSON(final String url, final JSONObject body, final Map<String, String> headers, final UnionCallback<String> callback)
    {
        ThreadUtils.runOnSubThread(new Runnable()
        {
            @Override
            public void run()
            {
                postHttpJSON(url, body, headers, callback);
            }
        });
    }

    /**
     * Sends a JSON POST and hands back the raw response body with code 0, without unwrapping the
     * code/message/data envelope that postSync handles. body may be null, which sends an empty
     * body. Unlike postSync it never retries and sends no x-ma-region header.
     */
    public static void postHttpJSON(String url, JSONObject body, Map<String, String> headers, UnionCallback<String> callback)
    {
        final UnionCallback<String> wrapped = new UiThreadSafeCallback(callback);
        final String fullUrl = UnionRequest.buildFullRequestUrl(url);
        if (TextUtils.isEmpty(fullUrl))
        {
            wrapped.setErrorCode(0, 6310000);
            wrapped.setMessage(LanguageUtil.getString(UnionGameSDK.getContext(), R.string.nd_union_net_error) + LanguageUtil.getString(UnionGameSDK.getContext(), R.string.nd_union_error_code, 6310000));
            wrapped.callback(-2, "");
            return;
        }
        if (UnionRequest.isUserOKHttp())
        {
            final int requestId = NetworkListener.getNextRequestId();
            OkHttpClient.Builder clientBuilder = OkHttpManager.getInstance().getOkHttpClient(UnionGameSDK.getContext())
                    .newBuilder().eventListenerFactory(NetworkListener.get(String.valueOf(requestId)));
            // In debug builds the full request and response bodies go to the log through OkHttp's
            // logging interceptor at BODY level.
            if (UnionGameSDK.isDebug())
            {
                HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
                interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
                clientBuilder.addNetworkInterceptor(interceptor);
            }
            OkHttpClient client = clientBuilder.build();
            String content = body != null ? body.toString() : "";
            // Both transports declare application/json; OkHttp sends an empty string when body is
            // null.
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), content);
            Request.Builder requestBuilder = new Request.Builder().url(fullUrl).post(requestBody);
            // x-md-shadow is added whenever UnionRequest.getMdShadow is true, on both transports.
            if (UnionRequest.getMdShadow())
            {
                requestBuilder.addHeader("x-md-shadow", "1");
            }
            if (headers != null && headers.size() > 0)
            {
                for (Map.Entry<String, String> entry : headers.entrySet())
                {
                    requestBuilder.addHeader(entry.getKey(), entry.getValue());
                }
            }
            // The login trans id is added only when SdkManager reports a non-empty one.
            if (!TextUtils.isEmpty(SdkManager.getInstance().getLoginTransId()))
            {
                requestBuilder.addHeader("x-req-trans-id", SdkManager.getInstance().getLoginTransId());
            }
            client.newCall(requestBuilder.build()).enqueue(new Callback()
            {
                @Override
                public void onFailure(Call call, IOException e)
                {
                    String errorMsg = LanguageUtil.getString(UnionGameSDK.getContext(), R.string.nd_union_net_error);
                    int errorCode = 6310000;
                    if (e != null)
                    {
                        e.printStackTrace();
                        if (e instanceof SocketTimeoutException)
                        {
                            errorCode = 6310001;
                            errorMsg = LanguageUtil.getString(UnionGameSDK.getContext(), R.string.nd_union_net_time_out);
                        }
                    }
                    String message = errorMsg + LanguageUtil.getString(UnionGameSDK.getContext(), R.string.nd_union_error_code, errorCode);
                    wrapped.setErrorCode(0, errorCode);
                    wrapped.setMessage(message);
                    wrapped.callback(-2, "");
                    UnionRequest.uploadLogRequestTime(requestId, fullUrl);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException
                {
                    // isSuccessful accepts any 2xx status here, while the HttpURLConnection path
                    // below accepts only 200.
                    if (response != null && response.isSuccessful())
                    {
                        String responseBody = response.body().string();
                        String headerErrorCode = ApiMsgHandleUtils.parseHeaderErrorCode(response.headers());
                        String result = !TextUtils.isEmpty(headerErrorCode) ? ApiMsgHandleUtils.rspMsgAppendCode(UnionGameSDK.getContext(), responseBody, headerErrorCode) : responseBody;
                        int unionErrorCode = !TextUtils.isEmpty(headerErrorCode) && TextUtils.isDigitsOnly(headerErrorCode) ? Integer.parseInt(headerErrorCode) : 0;
                        wrapped.setUnionErrorCode(unionErrorCode);
                        wrapped.callback(0, result);
                    }
                    else
                    {
                        int errorCode = (response != null ? response.code() : 0) + 6310000;
                        wrapped.setErrorCode(0, errorCode);
                        String message = LanguageUtil.getString(UnionGameSDK.getContext(), R.string.nd_union_error_server_busy) + LanguageUtil.getString(UnionGameSDK.getContext(), R.string.nd_union_error_code, errorCode);
                        wrapped.setMessage(message);
                        wrapped.callback(-2, "");
                    }
                    UnionRequest.uploadLogRequestTime(requestId, fullUrl);
                }
            });
        }
        else
        {
            // Blocking fallback with 15 s to connect and 30 s to read. The time from startTime to
            // the end, success or failure, is logged through AnalyHelper on the UI thread.
            long startTime = 0L;
            long costTime;
            try
            {
                startTime = System.currentTimeMillis();
                HttpURLConnection connection = (HttpURLConnection) new URL(fullUrl).openConnection();
                connection.setConnectTimeout(15000);
                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setUseCaches(false);
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setRequestProperty("Accept-Charset", "utf-8");
                if (!TextUtils.isEmpty(SdkManager.getInstance().getLoginTransId()))
                {
                    connection.setRequestProperty("x-req-trans-id", SdkManager.getInstance().getLoginTransId());
                }
                if (headers != null && headers.size() > 0)
                {
                    for (Map.Entry<String, String> entry : headers.entrySet())
                    {
                        connection.setRequestProperty(entry.getKey(), entry.getValue());
                    }
                }
                if (UnionRequest.getMdShadow())
                {
                    connection.setRequestProperty("x-md-shadow", "1");
                }
                connection.setReadTimeout(30000);
                // Unlike postSync, a null body is allowed here and simply writes nothing.
                if (body != null)
                {
                    // getBytes uses the platform default charset, which is UTF-8 on Android.
                    connection.getOutputStream().write(body.toString().getBytes());
                }
                int responseCode = connection.getResponseCode();
                if (responseCode == 200)
                {
                    String response = DataUtils.parseResponse(connection.getInputStream());
                    String headerErrorCode = ApiMsgHandleUtils.parseHeaderErrorCode(connection.getHeaderFields());
                    // On this path the header code is only appended into the text; no union error
                    // code is set.
                    wrapped.callback(0, !TextUtils.isEmpty(headerErrorCode) ? ApiMsgHandleUtils.rspMsgAppendCode(UnionGameSDK.getContext(), response, headerErrorCode) : response);
                }
                else
                {
                    // The status is offset by 6310000, e.g. 500 gives 6310500.
                    wrapped.setErrorCode(0, responseCode + 6310000);
                    wrapped.setMessage(LanguageUtil.getString(UnionGameSDK.getContext(), R.string.nd_union_error_server_busy) + LanguageUtil.getString(UnionGameSDK.getContext(), R.string.nd_union_error_code, wrapped.getResultCode()));
                    wrapped.callback(-2, "");
                }
            }
            catch (SocketTimeoutException e)
            {
                e.printStackTrace();
                wrapped.setErrorCode(0, 6310001);
                wrapped.setMessage(LanguageUtil.getString(UnionGameSDK.getContext(), R.string.nd_union_net_time_out) + LanguageUtil.getString(UnionGameSDK.getContext(), R.string.nd_union_error_code, wrapped.getResultCode()));
                wrapped.callback(-2, "");
            }
            catch (IOException e)
            {
                e.printStackTrace();
                wrapped.setErrorCode(0, 6310000);
                wrapped.setMessage(LanguageUtil.getString(UnionGameSDK.getContext(), R.string.nd_union_net_error) + LanguageUtil.getString(UnionGameSDK.getContext(), R.string.nd_union_error_code, wrapped.getResultCode()));
                wrapped.callback(-2, "");
            }
            finally
            {
                // The finally block measures the duration on every outcome, including exceptions
                // that are not caught here.
                costTime = System.currentTimeMillis() - startTime;
            }
            final long requestTime = costTime;
            ThreadUtils.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    AnalyHelper.logRequestTime(SdkManager.getInstance().getContext(), fullUrl, requestTime);
                }
            });
        }
    }

    /**
     * Runs postSync on a sub-thread with no headers and no retry.
     */
    public static void postAsync(final String url, final JSONObject body, final UnionCallback<String> callback)
    {
        ThreadUtils.runOnSubThread(new Runnable()
        {
            @Override
            public void run()
            {
                postSync(url, body, callback);
            }
        });
    }

    /**
     * Overload that never retries.
     */
    public static void postAsync(Context context, String url, JSONObject body, Map<String, String> headers, UnionCallback<String> callback)
    {
        postAsync(context, url, body, headers, false, callback);
    }

    /**
     * Entry point for the signed requests above. The callback is wrapped in PostSyncCallback
     * together with everything needed to send the request again. When headers carry an
     * Authorization value, the token after "Basic " is first checked through
     * UnionTokenManager.checkToken against the SDK's current user. Otherwise postSync is queued
     * straight onto a sub-thread.
     */
    public static void postAsync(Context context, final String url, final JSONObject body, final Map<String, String> headers, final boolean retry, UnionCallback<String> callback)
    {
        final UnionCallback<String> wrapped = new PostSyncCallback(headers, context, url, body, retry, callback);
        // For example "Basic abc" gives "abc"; headers without Authorization, or a null map, give
        // null and skip the check.
        final String token = headers != null && headers.get("Authorization") != null ? headers.get("Authorization").replace("Basic ", "") : null;
        if (!TextUtils.isEmpty(token))
        {
            /*带token的请求先校验token，必要时替换为新token*/
            UnionTokenManager.getInstance().checkToken(context, UnionGameSDK.getUserInfo(), token, new UnionCallback<String>()
            {
                @Override
                public void callback(int i, String s)
                {
                    if (i == 0)
                    {
                        // A different non-empty token from checkToken replaces the header in the
                        // caller's own map, so that map carries the new token from then on.
                        if (!TextUtils.isEmpty(s) && !TextUtils.equals(s, token))
                        {
                            headers.remove("Authorization");
                            headers.put("Authorization", "Basic " + s);
                        }
                        // postSync runs on whatever thread checkToken calls back on; this path
                        // requests no sub-thread.
                        postSync(url, body, headers, retry, wrapped);
                    }
                    else
                    {
                        if (wrapped != null)
                        {
                            // A failed token check never reaches the network; the wrapper gets
                            // checkToken's codes and message with null data.
                            wrapped.setErrorCode(getResultCode(), getUnionErrorCode());
                            wrapped.setMessage(getMessage());
                            wrapped.callback(i, null);
                        }
                    }
                }
            });
            return;
        }
        ThreadUtils.runOnSubThread(new Runnable()
        {
            @Override
            public void run()
            {
                postSync(url, body, headers, retry, wrapped);
            }
        });
    }

    public static void postSync(String url, JSONObject body, UnionCallback<String> callback)
    {
        // Overload without headers and without retry.
        postSync(url, body, null, false, callback);
    }

    /**
     * Sends the POST and unwraps the server envelope {code, message, data}. Code 1 is success and
     * yields data as a string ("{}" when absent) with callback code 0; -7 gives -7 and the
     * login-expired codes give -11, both with null data. Any other code, a body that is not JSON,
     * a non-success status or a network failure gives -2. The OkHttp branch returns at once, while
     * the HttpURLConnection branch blocks.
     */
    public static void postSync(String url, final JSONObject body, final Map<String, String> headers, final boolean retry, final UnionCallback<String> callback)
    {
        final UnionCallback<String> wrapped = new MainThreadCallback(callback);
        final String fullUrl = UnionRequest.buildFullRequestUrl(url);
        if (TextUtils.isEmpty(fullUrl))
        {
            wrapped.setErrorCode(0, 6310000);
            wrapped.setMessage(LanguageUtil.getString(UnionGameSDK.getContext(), R.string.nd_union_net_error) + LanguageUtil.getString(UnionGameSDK.getContext(), R.string.nd_union_error_code, 6310000));
            wrapped.callback(-2, "");
            return;
        }
        if (UnionRequest.isUserOKHttp())
        {
            LogUtils.d("use okhttp");
            final int requestId = NetworkListener.getNextRequestId();
            OkHttpClient.Builder clientBuilder = OkHttpManager.getInstance().getOkHttpClient(UnionGameSDK.getContext())
                    .newBuilder().eventListenerFactory(NetworkListener.get(String.valueOf(requestId)));
            if (UnionGameSDK.isDebug())
            {
                HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
                interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
                clientBuilder.addNetworkInterceptor(interceptor);
            }
            OkHttpClient client = clientBuilder.build();
            String content = body != null ? body.toString() : "";
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), content);
            Request.Builder requestBuilder = new Request.Builder().url(fullUrl).post(requestBody);
            if (UnionRequest.getMdShadow())
            {
                requestBuilder.addHeader("x-md-shadow", "1");
            }
            if (headers != null && headers.size() > 0)
            {
                for (Map.Entry<String, String> entry : headers.entrySet())
                {
                    requestBuilder.addHeader(entry.getKey(), entry.getValue());
                }
            }
            if (!TextUtils.isEmpty(SdkManager.getInstance().getLoginTransId()))
            {
                requestBuilder.addHeader("x-req-trans-id", SdkManager.getInstance().getLoginTransId());
            }
            // Sent only from this method, on both transports.
            if (!TextUtils.isEmpty(xMaRegion))
            {
                requestBuilder.addHeader("x-ma-region", xMaRegion);
            }
            client.newCall(requestBuilder.build()).enqueue(new Callback()
            {
                @Override
                public void onFailure(Call call, IOException e)
                {
                    String errorMsg = LanguageUtil.getString(UnionGameSDK.getContext(), R.string.nd_union_net_error);
                    int errorCode = 6310000;
                    if (e != null)
                    {
                        e.printStackTrace();
                        if (e instanceof SocketTimeoutException)
                        {
                            errorCode = 6310001;
                            errorMsg = LanguageUtil.getString(UnionGameSDK.getContext(), R.string.nd_union_net_time_out);
                        }
                    }
                    // The timing upload happens before the retry decision, so a retried request
                    // logs its first attempt too.
                    UnionRequest.uploadLogRequestTime(requestId, fullUrl);
                    final String message = errorMsg + LanguageUtil.getString(UnionGameSDK.getContext(), R.string.nd_union_error_code, errorCode);
                    // With retry, the same request goes out once more with retry off and the
                    // caller's unwrapped callback, so a second failure is reported normally.
                    // Meanwhile the first failure's message is shown as a toast on the UI thread.
                    // Only network failures retry; HTTP error statuses do not.
                    if (retry)
                    {
                        /*失败时重试一次，并提示错误信息*/
                        postSync(fullUrl, body, headers, false, callback);
                        ThreadUtils.runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                UnionToast.showToast(UnionGameSDK.getContext(), message);
                            }
                        });
                        return;
                    }
                    wrapped.setErrorCode(0, errorCode);
                    wrapped.setMessage(message);
                    wrapped.callback(-2, "");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException
                {
                    // Starts at 6310000 so that a successful HTTP response whose body is not JSON
                    // reports that code together with the network-error message.
                    int code = 6310000;
                    if (response != null && response.isSuccessful())
                    {
                        String responseBody = response.body().string();
                        String headerErrorCode = ApiMsgHandleUtils.parseHeaderErrorCode(response.headers());
                        String result = !TextUtils.isEmpty(headerErrorCode) ? ApiMsgHandleUtils.rspMsgAppendCode(UnionGameSDK.getContext(), responseBody, headerErrorCode) : responseBody;
                        String message;
                        JSONObject data;
                        try
                        {
                            JSONObject json = new JSONObject(result);
                            // A missing code field reads as 0, which is not 1, so the call is
                            // treated as a failure.
                            int resultCode = json.optInt("code", 0);
                            message = json.optString("message");
                            data = json.optJSONObject("data");
                            code = resultCode;
                        }
                        catch (Exception e)
                        {
                            message = LanguageUtil.getString(UnionGameSDK.getContext(), R.string.nd_union_net_error) + LanguageUtil.getString(UnionGameSDK.getContext(), R.string.nd_union_error_code, 6310000);
                            data = null;
                        }
                        int unionErrorCode = !TextUtils.isEmpty(headerErrorCode) && TextUtils.isDigitsOnly(headerErrorCode) ? Integer.parseInt(headerErrorCode) : 0;
                        // The server code and the header code are both recorded; e.g.
                        // {"code":4801,"message":"m"} without a header code gives
                        // setErrorCode(4801, 0) and then -11 with message m.
                        wrapped.setErrorCode(code, unionErrorCode);
                        if (code == 1)
                        {
                            String dataStr = data == null ? "{}" : data.toString();
                            wrapped.callback(0, dataStr);
                        }
                        else if (code == -7)
                        {
                            wrapped.setMessage(message);
                            wrapped.callback(-7, null);
                        }
                        else if (isLoginExpired(code))
                        {
                            wrapped.setMessage(message);
                            wrapped.callback(-11, null);
                        }
                        else
                        {
                            wrapped.setMessage(message);
                            wrapped.callback(-2, "");
                        }
                    }
                    else
                    {
                        // The status is offset by 6310000, e.g. 503 gives 6310503; a null response
                        // gives 6310000.
                        int errorCode = (response != null ? response.code() : 0) + 6310000;
                        wrapped.setErrorCode(0, errorCode);
                        String message = LanguageUtil.getString(UnionGameSDK.getContext(), R.string.nd_union_error_server_busy) + LanguageUtil.getString(UnionGameSDK.getContext(), R.string.nd_union_error_code, errorCode);
                        wrapped.setMessage(message);
                        wrapped.callback(-2, "");
                    }
                    UnionRequest.uploadLogRequestTime(requestId, fullUrl);
                }
            });
        }
        else
        {
            // Blocking fallback. Its body text is written unconditionally, so a null body throws
            // inside the try and is reported as the generic -2 network error.
            long startTime = 0L;
            long costTime;
            try
            {
                HttpURLConnection connection = (HttpURLConnection) new URL(fullUrl).openConnection();
                connection.setConnectTimeout(15000);
                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setUseCaches(false);
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setRequestProperty("Accept-Charset", "utf-8");
                if (!TextUtils.isEmpty(SdkManager.getInstance().getLoginTransId()))
                {
                    connection.setRequestProperty("x-req-trans-id", SdkManager.getInstance().getLoginTransId());
                }
                if (!TextUtils.isEmpty(xMaRegion))
                {
                    connection.setRequestProperty("x-ma-region", xMaRegion);
                }
                if (headers != null && headers.size() > 0)
                {
                    for (Map.Entry<String, String> entry : headers.entrySet())
                    {
                        connection.setRequestProperty(entry.getKey(), entry.getValue());
                    }
                }
                if (UnionRequest.getMdShadow())
                {
                    connection.setRequestProperty("x-md-shadow", "1");
                }
                // startTime is taken after the headers are set, so setup is not counted in the
                // logged duration.
                startTime = System.currentTimeMillis();
                connection.setReadTimeout(30000);
                connection.getOutputStream().write(body.toString().getBytes());
                int responseCode = connection.getResponseCode();
                costTime = System.currentTimeMillis() - startTime;
                if (responseCode != 200)
                {
                    wrapped.setErrorCode(0, responseCode + 6310000);
                    wrapped.setMessage(LanguageUtil.getString(UnionGameSDK.getContext(), R.string.nd_union_error_server_busy) + LanguageUtil.getString(UnionGameSDK.getContext(), R.string.nd_union_error_code, wrapped.getResultCode()));
                    wrapped.callback(-2, "");
                }
                else
                {
                    String response = DataUtils.parseResponse(connection.getInputStream());
                    String headerErrorCode = ApiMsgHandleUtils.parseHeaderErrorCode(connection.getHeaderFields());
                    String result = !TextUtils.isEmpty(headerErrorCode) ? ApiMsgHandleUtils.rspMsgAppendCode(UnionGameSDK.getContext(), response, headerErrorCode) : response;
                    // On this path an unparseable body leaves code 0 and an empty message, so it
                    // reports -2 with no message.
                    int code = 0;
                    String message = "";
                    JSONObject data = null;
                    try
                    {
                        JSONObject json = new JSONObject(result);
                        code = json.optInt("code", 0);
                        message = json.optString("message");
                        data = json.optJSONObject("data");
                    }
                    catch (Exception e){}

                    // Here the header code is set as the union error code only when it is all
                    // digits, matching the OkHttp branch.
                    wrapped.setErrorCode(code, !TextUtils.isEmpty(headerErrorCode) && TextUtils.isDigitsOnly(headerErrorCode) ? Integer.parseInt(headerErrorCode) : 0);
                    if (code == 1)
                    {
                        wrapped.callback(0, data == null ? "{}" : data.toString());
                    }
                    else if (code == -7)
                    {
                        wrapped.setMessage(message);
                        wrapped.callback(-7, null);
                    }
                    else if (isLoginExpired(code))
                    {
                        wrapped.setMessage(message);
                        wrapped.callback(-11, null);
                    }
                    else
                    {
                        wrapped.setMessage(message);
                        wrapped.callback(-2, "");
                    }
                }
            }
            catch (SocketTimeoutException e)
            {
                // costTime is assigned in each catch as well, because the timing log after the try
                // needs it definitely assigned.
                costTime = System.currentTimeMillis() - startTime;
                e.printStackTrace();
                wrapped.setErrorCode(0, 6310001);
                wrapped.setMessage(LanguageUtil.getString(UnionGameSDK.getContext(), R.string.nd_union_net_time_out) + LanguageUtil.getString(UnionGameSDK.getContext(), R.string.nd_union_error_code, wrapped.getResultCode()));
                wrapped.callback(-2, "");
            }
            catch (Exception e)
            {
                costTime = System.currentTimeMillis() - startTime;
                e.printStackTrace();
                wrapped.setErrorCode(0, 6310000);
                wrapped.setMessage(LanguageUtil.getString(UnionGameSDK.getContext(), R.string.nd_union_net_error) + LanguageUtil.getString(UnionGameSDK.getContext(), R.string.nd_union_error_code, wrapped.getResultCode()));
                wrapped.callback(-2, "");
            }
            // The request time is logged on the UI thread for every outcome that reaches this
            // point.
            final long requestTime = costTime;
            ThreadUtils.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    AnalyHelper.logRequestTime(SdkManager.getInstance().getContext(), fullUrl, requestTime);
                }
            });
        }
    }
}
