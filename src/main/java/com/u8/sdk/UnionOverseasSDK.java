/*
 * Connects the game's U8 layer to UnionGameSDK and reports every outcome back to U8SDK as numeric
 * result codes plus JSON or text. initSDK reads SDKParams into static fields, registers listeners
 * for pay success and account events, starts UnionGameSDK.init, and routes every Activity
 * lifecycle call to UnionGameSDK. login, pay, submitExtraData, exit and the other public methods
 * each wrap one UnionGameSDK call and translate its callback into onResult or onLoginResult calls.
 * initSDK must run before login or pay, because isGetRegion, region and CURRENCY are set there or
 * by its region lookup. A successful login keeps its auth JSON in mStrResult so loginAs can send
 * it again.
 */
package com.u8.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.nd.overseas.sdk.NdOverseasSdk;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.union.UnionCallback;
import com.nd.union.UnionGameSDK;
import com.nd.union.model.UnionPayInfo;
import com.nd.union.model.UnionUserInfo;
import com.u8.sdk.plugin.U8AppFlyer;
import com.u8.sdk.plugin.U8User;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 1.在初始化函数中调用setUnionCallback 设置统一Extra Action回调(管理关键活动周期)
 */
public class UnionOverseasSDK {
    /**
     * Created lazily by getInstance on its first call. The constructor is private, so this is the
     * only instance the class hands out.
     */
    private static UnionOverseasSDK instance = null;

    /**
     * Overwritten by encodeLoginResult with the platform string of the most recent successful
     * login. It stays empty until then.
     */
    public static String platformId = "";

    /**
     * Copied from the SDKParams key "isGetRegion" in initSDK. Only the value 1 turns on the
     * GET_REGION lookups and makes pay send the looked-up region. Any other value makes pay always
     * send "CN".
     */
    private static int isGetRegion;

    /**
     * Read from "AppID" in initSDK and only logged in this class. encodeLoginResult takes the app
     * id from UnionGameSDK.getAppId() instead.
     */
    private static String appID;
    /**
     * Defaults to "CN". It is replaced only when a GET_REGION callback returns code 0 with a
     * non-empty string, so a pay made before that callback arrives still uses "CN".
     */
    private static String region = "CN";
    /**
     * The default currency for pay. An order whose extension JSON carries its own "currency" key
     * overrides it for that order only.
     */
    public static String CURRENCY;
    /**
     * Auth JSON from the last successful login, built by encodeLoginResult. It is null until the
     * first login succeeds, which is why loginAs checks it.
     */
    private String mStrResult;

    /**
     * Set by afterInitSuccess and called by doLogin after the login result is encoded. doLogin
     * ignores the string it returns.
     */
    public UniDoAfterLoginCallback mDoLoginCallback;
    /**
     * Wall-clock start time in milliseconds, stored when data type 8 arrives. Types 9 and 10
     * subtract it to get their duration.
     */
    private long preUnZipBeginTime = 0;
    /**
     * Start time in milliseconds stored on data type 12. Types 13 and 14 subtract it, so this
     * timer is separate from the unzip timer.
     */
    private long preUpdateBeginTime = 0;
    /**
     * Fetched from FirebaseAnalytics on the first payFirebaseEvent call and reused after that.
     */
    private FirebaseAnalytics mFirebaseAnalytics;



    /**
     * Hook that doLogin runs once per successful login with the SDK's user info. The returned
     * string is discarded by doLogin.
     */
    public interface UniDoAfterLoginCallback {
        public String doAfterLogin(UnionUserInfo info);
    }

    private UnionOverseasSDK(){
    }

    /**
     * Not synchronized. Callers are expected to reach it from the same thread the rest of this
     * class runs on.
     */
    public static UnionOverseasSDK getInstance(){
        if(instance == null){
            instance = new UnionOverseasSDK();
        }
        return instance;
    }

    public void setUniDoAfterLogin(UniDoAfterLoginCallback callback) {
        mDoLoginCallback = callback;
    }

    /**
     * Asks UnionGameSDK for the region only when isGetRegion is 1. The answer arrives
     * asynchronously. A non-zero code or an empty string leaves region unchanged.
     */
    private void getRegion(){
        if(isGetRegion == 1){
            final Intent intent = new Intent();
            intent.setAction("GET_REGION");
            UnionGameSDK.extraAction(U8SDK.getInstance().getContext(), intent, new UnionCallback<String>() {
                @Override
                public void callback(int code, String region) {
                    if (0 == code) {
                        if (!TextUtils.isEmpty(region)) {
                            UnionOverseasSDK.region = region;
                        }
                    }
                }
            });
        }
    }

    /**
     * Registers the SDK-wide listener for account events. Code 1002 triggers
     * U8SDK.onSwitchAccount. Code 1000 takes an empty branch, and every other code is only logged.
     */
    private void setUnionCallback() {
        final Intent intent = new Intent();
        intent.setAction("SET_UNION_CALLBACK_LISTENER");

        UnionGameSDK.extraAction(U8SDK.getInstance().getContext(), intent, new UnionCallback<String>() {

            @Override
            public void callback(int code, String data) {

                // Every event is logged with the action name before any code is checked. This
                // includes codes that trigger no action.
                Log.d("S6", "extraAction->" + "action=" + intent.getAction() + ";" + "callback->"
                        + "code=" + code + "," + "data=" + data);
                if (1000 == code) {

                } else if (1002 == code) {
                    U8SDK.getInstance().onSwitchAccount();
                }
            }
        });
    }

    /**
     * Runs only from the init success callback. It turns the comma-separated "Platform" parameter
     * into Platform constants for the third-party login list, then installs the after-login hook.
     */
    public void afterInitSuccess(SDKParams sdkParams){
        String platformList = sdkParams.getString("Platform");

        Log.i("S6", "afterInitSuccess: " +platformList);

        List<Platform> platforms = new ArrayList<Platform>();
        // The split does no trimming, and the comparisons below are exact and case-sensitive. A
        // token with a space or different case is skipped silently, and so is any unknown token.
        // For a value listing two recognised tokens, the list gets their two constants in the same
        // order, and a repeated token is added twice.
        String[] items = platformList.split(",");
        for (int i = 0; i < items.length; i++) {
            if (items[i].equals("facebook")) {
                platforms.add(Platform.FACEBOOK);
            }else if (items[i].equals("google")) {
                platforms.add(Platform.GOOGLE);
            } else if(items[i].equals("googlegame")){
                platforms.add(Platform.GOOGLE_GAME);
            } else if (items[i].equals("instagram")) {
                platforms.add(Platform.INSTAGRAM);
            } else if (items[i].equals("line")){
                platforms.add(Platform.LINE);
            } else if (items[i].equals("wechat")){
                platforms.add(Platform.WE_CHAT);
            } else if (items[i].equals("vtc")){
                platforms.add(Platform.VTC);
            }else if (items[i].equals("vk")){
                platforms.add(Platform.VK);
            }
        }

        // An empty list is still passed if no token matched.
        NdOverseasSdk.setDefaultThirdLoginList(U8SDK.getInstance().getContext(),platforms);

        // After every login this reports the third-party platform's name to U8SDK under result
        // code 40001, with inner code -20. Any exception, including a null platform, is caught and
        // only printed, so doLogin still carries on. The hook always returns null.
        getInstance().setUniDoAfterLogin(new UniDoAfterLoginCallback() {
            @Override
            public String doAfterLogin(UnionUserInfo info) {
                String messageJson = null;
                try {
                    Platform platform = NdOverseasSdk.getThirdPlatform();
                    JSONObject jsonMsg = new JSONObject();
                    jsonMsg.put("code",-20);
                    jsonMsg.put("msg",platform.getName());
                    Log.d("s6", "jsonMsg===" + jsonMsg);
                    U8SDK.getInstance().onResult(40001,jsonMsg.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return messageJson;
            }
        });
    }

    /**
     * Steps run in this order: read params, register the pay-success listener, register the
     * account listener, start init, request the region, install lifecycle forwarding. init reports
     * back asynchronously, so every step after it runs before the init result is known.
     */
    public void initSDK(final SDKParams sdkParams){

        isGetRegion = sdkParams.getInt("isGetRegion");
        // A missing "CURRENCY" key would leave the pay default as whatever SDKParams returns for
        // it. pay can still override it per order.
        CURRENCY = sdkParams.getString("CURRENCY");
        this.appID = sdkParams.getString("AppID");

        Log.d("s6","---appid="+appID + "--CURRENCY" + CURRENCY);
        UnionGameSDK.setDebug(false);

        final Intent intent = new Intent();
        intent.setAction("SET_PAY_SUCCESS_LISTENER");

        // Listener for completed purchases. Only event 1001 is handled. Its data must be JSON with
        // orderId, price, productId, productName, roleId and currency.
        UnionGameSDK.extraAction(U8SDK.getInstance().getContext(), intent, new UnionCallback<String>() {
            @Override
            public void callback(int types, String data) {
                if (types == 1001) {
                    try{
                        // If any of the keys read below is missing, getString or getLong throws.
                        // The catch then skips the whole report, including both tracking calls.
                        JSONObject object = new JSONObject(data);
                        String orderId = object.getString("orderId");
                        long price = object.getLong("price");
                        String proId = object.getString("productId");
                        String proName = object.getString("productName");
                        // price arrives as a long in hundredths of the currency unit. For example,
                        // 499 becomes 4.99, and that converted value is the one sent to every
                        // tracker.
                        double priceNew = price / 100.0;
                        String roleId = object.getString("roleId");
                        String currency = object.getString("currency");
                        U8SDK.getInstance().onResult(10000, "UnionCallBack PAY_SUCCESS orderid="+orderId+ "price="+priceNew+"roleid="+roleId+"currency="+ currency);
                        // The same order is reported twice: directly through U8AppFlyer, and as
                        // the "trackEvent" request built below.
                        U8AppFlyer.getInstance().trackPayEvent(orderId,priceNew,roleId,currency);

                        JSONObject trackJson = new JSONObject();
                        trackJson.put("type","af_pay");
                        JSONObject jsonObject  = new JSONObject();
                        jsonObject.put("af_content_id",orderId);
                        jsonObject.put("af_revenue",priceNew);
                        jsonObject.put("UID",roleId);
                        jsonObject.put("af_currency",currency);
                        // content is stored as a JSON string, not a nested object, so the receiver
                        // must parse it a second time.
                        trackJson.put("content",jsonObject.toString());

                        Log.d("s6", "trackJson.toString()=" + trackJson.toString());
                        U8User.getInstance().runSdkApi("trackEvent", trackJson.toString());
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
            }
        });

        // The account listener is registered before init starts, alongside the pay-success
        // listener.
        setUnionCallback();
        Log.i("S6", "beginInitSuccess ");
        UnionGameSDK.init(U8SDK.getInstance().getContext(), new UnionCallback<Void>() {
            @Override
            public void callback(int code, Void aVoid) {
                if (code == 0) {
                    // afterInitSuccess runs before U8SDK is told init succeeded. The login
                    // platform list and the after-login hook are therefore in place before the
                    // game can react to result 1.
                    afterInitSuccess(sdkParams);

                    final Intent intent = new Intent("SET_THIRD_LOGIN_TIME_OUT");
                    // The timeout is passed as a double extra of 30. Whether it is set or not is
                    // only logged, and init success is reported either way.
                    intent.putExtra("loginTimeOut", 30d);
                    UnionGameSDK.extraAction(U8SDK.getInstance().getContext(), intent, new UnionCallback<String>() {

                        @Override
                        public void callback(int code, String data) {

                            if (code == 0) {
                                Log.i("S6", "set third login time out: success");
                            } else {
                                Log.i("S6", "set third login time out: failure");
                            }
                        }
                    });

                    // code is always 0 in this branch, so U8SDK receives result 1 with the text
                    // "0".
                    U8SDK.getInstance().onResult(1, ""+code);
                } else {
                    Log.e("s6", "init s6overseassdk error!!!!!"+getMessage());
                    // Init failure is reported as result 2. In that case afterInitSuccess never
                    // runs and the after-login hook stays unset.
                    U8SDK.getInstance().onResult(2, getMessage());
                }
            }
        });

        // Called right after init is started, not from its success callback, so the region request
        // is sent whether or not init later succeeds.
        getRegion();

        // Every lifecycle event of the host Activity is forwarded unchanged to UnionGameSDK,
        // always with the U8SDK context as the first argument.
        U8SDK.getInstance().setActivityCallback(new IActivityCallback(){
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                UnionGameSDK.onActivityResult(U8SDK.getInstance().getContext(),requestCode, resultCode, data);
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                UnionGameSDK.onConfigurationChanged(U8SDK.getInstance().getContext(),newConfig);
            }

            @Override
            public void onDestroy() {
                UnionGameSDK.onDestroy(U8SDK.getInstance().getContext());
            }

            @Override
            public void onNewIntent(Intent intent) {
                UnionGameSDK.onNewIntent(U8SDK.getInstance().getContext(),intent);
            }

            @Override
            public void onPause() {
                UnionGameSDK.onPause(U8SDK.getInstance().getContext());
            }

            @Override
            public void onRestart() {
                UnionGameSDK.onRestart(U8SDK.getInstance().getContext());
            }

            @Override
            public void onResume() {
                UnionGameSDK.onResume(U8SDK.getInstance().getContext());
            }

            @Override
            public void onStart() {
                UnionGameSDK.onStart(U8SDK.getInstance().getContext());
            }

            @Override
            public void onStop() {
                UnionGameSDK.onStop(U8SDK.getInstance().getContext());
            }

            @Override
            public void onBackPressed() {
                UnionGameSDK.onBackPressed(U8SDK.getInstance().getContext());
            }

            @Override
            public void onCreate(Bundle savedInstanceState) {
                UnionGameSDK.onCreate(U8SDK.getInstance().getContext(),savedInstanceState);
            }

            @Override
            public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                UnionGameSDK.onRequestPermissionResult(U8SDK.getInstance().getContext(),requestCode, permissions, grantResults);
            }
        });
    }

    /**
     * Starts from U8SDK's AS params JSON when it is non-empty, then overwrites four keys. For
     * example, params {"x":1} become {"x":1,"AccountId":…,"SessionId":…,"AppId":…,"PlatformId":…}.
     * If the params are not valid JSON, the catch runs before any key is added. The result is then
     * "{}" and platformId keeps its old value.
     */
    public String encodeLoginResult(String openid, String token,String appId,String platformId){
        JSONObject jsonObject = new JSONObject(); //new 一个JSONObject,用以存放Token验证需要的数据
        try{
            if(!U8SDK.getInstance().getAsParams().equals("")){
                jsonObject = new JSONObject(U8SDK.getInstance().getAsParams());
            }

            jsonObject.put("AccountId", openid);
            jsonObject.put("SessionId", token);
            jsonObject.put("AppId", appId);
            jsonObject.put("PlatformId", platformId);

            // platformId is static, so this assignment changes the value seen by every reader, not
            // just this instance.
            this.platformId = platformId;

        }catch(JSONException e){
            e.printStackTrace();
        }
        // Result 10000 carries the encoded JSON as a diagnostic message. It goes out on both the
        // success and the parse-failure path.
        U8SDK.getInstance().onResult(10000, "UnionGameSDK encodeLoginResult " + jsonObject.toString());
        return jsonObject.toString(); //返回后JSONObject转换String
    }

    /**
     * Codes 0 and 2 both count as success, but only with non-null user info. Every other case
     * sends a failure login JSON with nRet 2007 and the SDK code, followed by result 5.
     */
    public void login(){
        UnionGameSDK.login(U8SDK.getInstance().getContext(), new UnionCallback<UnionUserInfo>() {
            @Override
            public void callback(int code, UnionUserInfo userInfo) {
                if ((code == 0 && userInfo != null) || (code == 2 && userInfo != null)) {
                    doLogin(userInfo);
                } else {
                    JSONObject object  = new JSONObject();
                    try {
                        object.put("code", code);
                        object.put("openid", "");
                        object.put("paytoken", "");
                        object.put("openkey", "");
                        object.put("type", 3);
                        object.put("nRet", 2007);
                        object.put("pf","");
                        object.put("pf_key", "");
                        object.put("msg","");
                        U8SDK.getInstance().onLoginResult(object.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    U8SDK.getInstance().onResult(5, "login failed." + code);
                }
            }
        });

        // A second region lookup, separate from the login call above. Both callbacks are
        // asynchronous, so the region may arrive before or after the login result.
        if(isGetRegion == 1){
            final Intent intent = new Intent();
            intent.setAction("GET_REGION");
            UnionGameSDK.extraAction(U8SDK.getInstance().getContext(), intent, new UnionCallback<String>() {

                @Override
                public void callback(int code, String region) {
                    if (0 == code) {
                        if (!TextUtils.isEmpty(region)) {
                            UnionOverseasSDK.region = region;
                            Log.d("s6","region===" + UnionOverseasSDK.region);
                            // Only when the sub-channel exactly equals the string compared here is
                            // the region turned into a currency and reported. The region itself is
                            // stored for every sub-channel.
                            if(TextUtils.equals(UnionGameSDK.getSubChannel(),"VIVO")){

                                String currency = "";
                                // region is known to be non-empty here, so the string switch
                                // cannot receive null. For example, "TH" maps to "THB", while any
                                // unlisted region such as "US" falls to "CNY".
                                switch (region){
                                    case "MY":
                                        currency = "MYR";
                                        break;
                                    case "IN":
                                        currency = "INR";
                                        break;
                                    case "PH":
                                        currency = "PHP";
                                        break;
                                    case "ID":
                                        currency = "IDR";
                                        break;
                                    case "TH":
                                        currency = "THB";
                                        break;
                                    default:
                                        currency = "CNY";
                                        break;

                                }
                                try {
                                    JSONObject jsonMsg = new JSONObject();
                                    jsonMsg.put("code",-204);
                                    jsonMsg.put("msg",currency);
                                    Log.d("s6", "jsonMsg===" + jsonMsg);
                                    // The mapped currency is only reported, as result 40001 with
                                    // inner code -204. The CURRENCY field used by pay is not
                                    // changed here.
                                    U8SDK.getInstance().onResult(40001, jsonMsg.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Steps run in this order: send the login JSON, encode and store the auth result, run the
     * after-login hook, send result 4 with the account id, submit data type 15, and finally call
     * loginASByAuth with the stored auth string.
     */
    public void doLogin(UnionUserInfo userInfo) {
        JSONObject object  = new JSONObject();
        try {
            object.put("code", 0);
            object.put("openid", userInfo.accountId);
            // The same token is sent as both paytoken and openkey.
            object.put("paytoken", userInfo.token);
            object.put("openkey", userInfo.token);
            object.put("type", 3);
            object.put("nRet", 0);
            object.put("pf","");
            object.put("pf_key", "");
            object.put("msg","");
            U8SDK.getInstance().onLoginResult(object.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The platform is converted with String.valueOf, so the PlatformId key holds its text form
        // rather than a number.
        mStrResult = encodeLoginResult(userInfo.accountId,userInfo.token,UnionGameSDK.getAppId(), String.valueOf(userInfo.platform));
        if (mDoLoginCallback != null) {
            mDoLoginCallback.doAfterLogin(userInfo);
        }
        U8SDK.getInstance().onResult(4, userInfo.accountId);
        UserExtraData ued = new UserExtraData();
        // Data type 15 is submitted after every successful login. In submitExtraData of this
        // class, that type maps to the "show_enter_game" event.
        ued.setDataType(15);
        U8User.getInstance().submitExtraData(ued);
        U8SDK.getInstance().loginASByAuth(mStrResult);
    }

    /**
     * Builds a UnionPayInfo from PayParams and starts a charge. The extension JSON is cleaned
     * before being sent as extra. For example, {"serverId":"s1","currency":"USD","k":"v"} gives
     * extra {"k":"v"} and currency "USD".
     */
    public void pay(PayParams payParams) {
        try {
            String extension = payParams.getExtension();
            U8SDK.getInstance().onResult(10000, "pay in java "+payParams.getExtension());
            Log.d("s6","exten=====" + extension);
            UnionPayInfo payInfo = new UnionPayInfo();
            JSONObject extendJSON = new JSONObject();
            payInfo.currency = CURRENCY;
            try {
                extendJSON = new JSONObject(extension);
                if (extendJSON.has("serverId")) { //去掉多余信息，固定传参内容
                    extendJSON.remove("serverId");
                }
                if(extendJSON.has("currency")){
                    payInfo.currency = extendJSON.getString("currency");
                    extendJSON.remove("currency");
                }
            } catch (Exception e) {
                // If the extension is not valid JSON, extendJSON stays empty. The order then goes
                // out with extra "{}" and the default CURRENCY.
                e.printStackTrace();
            }
            // amount is the unit price times the quantity. For example, 3 units at 100 give amount
            // 300, count 3 and price 100.
            payInfo.amount = payParams.getBuyNum() * payParams.getPrice();
            payInfo.count = payParams.getBuyNum();
            payInfo.description = payParams.getProductDesc();
            payInfo.extra = extendJSON.toString();
            payInfo.price = payParams.getPrice();
            payInfo.orderId = payParams.getOrderID();
            payInfo.productId = payParams.getProductId();
            payInfo.productName = payParams.getProductName();

            // The looked-up region is used only when region lookup is enabled. Otherwise "CN" is
            // always sent, even if region was set earlier.
            if(isGetRegion == 1){
                payInfo.region = UnionOverseasSDK.region;
            }else{
                payInfo.region = "CN";
            }

            Log.d("s6","payInfo.amount=" + payInfo.amount + "payInfo.count=" + payInfo.count + "payInfo.currency=" + payInfo.currency + "payInfo.description=" + payInfo.description);
            Log.d("s6","payInfo.extra =" + payInfo.extra + "payInfo.price=" + payInfo.price + "payInfo.orderId=" + payInfo.orderId + "payInfo.productId=" + payInfo.productId + "payInfo.productName=" + payInfo.productName + "payInfo.region=" + payInfo.region);
            U8SDK.getInstance().onResult(10000, "UnionGameSDK.charge payInfo.amount=" + payInfo.amount + "payInfo.count=" + payInfo.count + "payInfo.currency=" + payInfo.currency + "payInfo.description=" + payInfo.description + "payInfo.extra =" + payInfo.extra + "payInfo.price=" + payInfo.price + "payInfo.orderId=" + payInfo.orderId + "payInfo.productId=" + payInfo.productId + "payInfo.productName=" + payInfo.productName + "payInfo.region=" + payInfo.region);
            UnionGameSDK.charge(U8SDK.getInstance().getContext(), payInfo, new UnionCallback<String>() {
                @Override
                public void callback(int code, String data) {
                    // Charge codes map as follows: 0 to result 10, and -1 to result 33. -3 only
                    // shows a long toast and sends no result to U8SDK. Any other code goes to
                    // result 11 with the code and data.
                    if (code == 0) {
                        U8SDK.getInstance().onResult(10, "success");
                    } else if (code == -1) {
                        U8SDK.getInstance().onResult(33, "pay cancel");
                    } else if (code == -3){
                        Toast.makeText(U8SDK.getInstance().getContext(), "参数错误", Toast.LENGTH_LONG).show();
                    }
                    else {
                        Log.e("s6", "code="+code+"data:" + data);
                        U8SDK.getInstance().onResult(11,"code="+code+"data:" + data);
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            // Any exception while building or starting the charge is reported as a pay failure,
            // result 11, with the exception message.
            U8SDK.getInstance().onResult(11, e.getMessage());
        }
    }

    /**
     * Turns a U8 data type into a UnionGameSDK tracking event. Types 2 to 6 are role events that
     * carry role and server details. Types 1 and 7 to 15 are fixed-name events, some of them
     * timed. Any other type sends nothing.
     */
    public void submitExtraData(UserExtraData extraData){

        Log.i("S6","submitExtraData: "+extraData.getDataType());

        try {
            if (extraData.getDataType() >= 2 && extraData.getDataType() <= 6) {

                Bundle bundle = new Bundle();
                bundle.putString("roleId",extraData.getRoleID());
                bundle.putString("roleLevel",extraData.getRoleLevel());
                bundle.putString("roleName",extraData.getRoleName());
                // Server id and name are joined with an empty string, so null values turn into the
                // text "null" rather than being left out.
                bundle.putString("serverId", ""+extraData.getServerID());
                bundle.putString("serverName", ""+extraData.getServerName());
                // The zone is always "0" with an empty name. Nothing in UserExtraData is used for
                // it.
                bundle.putString("zoneId", "0");
                bundle.putString("zoneName", "");
                Log.d("s6","roleId=" + extraData.getRoleID());

                String action = "";
                switch (extraData.getDataType()){

                    case 2:
                        action = "create_role";
                        break;
                    case 3:
                        action = "enter_game";

                        break;
                    case 4:
                        action = "upgrade_level";
                        break;
                    case 5:
                        action = "back_login_game";
                        break;
                    case 6:
                        action = "user_guide";
                        break;
                    default:
                        break;
                }

                // The range check above means action is always set here. The guard only matters if
                // that check and this switch are changed to disagree.
                if(!action.equals("")){
                    UnionGameSDK.trackEvent(U8SDK.getInstance().getContext(), action, bundle);
                }
            } else {

                // 根据业务需求开启需要添加的统计行为

                Bundle bundle = new Bundle();

                // The same empty bundle is reused for the events below that carry no parameters.
                if (extraData.getDataType() == 8) {

                    preUnZipBeginTime = System.currentTimeMillis();
                    UnionGameSDK.trackEvent(U8SDK.getInstance().getContext(), "unzip_game_begin", bundle);
                } else if (extraData.getDataType() == 9) {

                    Bundle param = new Bundle();
                    // Duration is the time since the last type 8. For example, type 8 at 1,000 ms
                    // and type 9 at 4,500 ms give duration 3500. The long difference is cast to
                    // int.
                    int duration = (int) (System.currentTimeMillis() - preUnZipBeginTime);
                    param.putInt("duration", duration);
                    UnionGameSDK.trackEvent(U8SDK.getInstance().getContext(), "unzip_game_completed", param);
                } else if (extraData.getDataType() == 10) {

                    Bundle param = new Bundle();
                    int duration = (int) (System.currentTimeMillis() - preUnZipBeginTime);
                    String ext = extraData.getExtension();
                    // Types 10 and 14 need an extension JSON with "code" and "msg". If either key
                    // is missing or the JSON is invalid, the exception is caught by the outer
                    // handler and no fail event is sent.
                    JSONObject obj = new JSONObject(ext);
                    String code = obj.getString("code");
                    String msg = obj.getString("msg");

                    param.putInt("duration", duration);
                    param.putString("code", code);
                    param.putString("msg", msg);
                    UnionGameSDK.trackEvent(U8SDK.getInstance().getContext(), "unzip_game_fail", param);
                } else if (extraData.getDataType() == 11) {

                    UnionGameSDK.trackEvent(U8SDK.getInstance().getContext(), "download_update_check", bundle);
                } else if (extraData.getDataType() == 12) {

                    // Stored before tracking, so types 13 and 14 measure from the moment this
                    // begin event was sent.
                    preUpdateBeginTime = System.currentTimeMillis();
                    UnionGameSDK.trackEvent(U8SDK.getInstance().getContext(), "download_update_begin", bundle);
                } else if (extraData.getDataType() == 13) {

                    Bundle param = new Bundle();
                    int duration = (int) (System.currentTimeMillis() - preUpdateBeginTime);
                    param.putInt("duration", duration);
                    UnionGameSDK.trackEvent(U8SDK.getInstance().getContext(), "download_update_completed", param);
                } else if (extraData.getDataType() == 14) {

                    Bundle param = new Bundle();
                    int duration = (int) (System.currentTimeMillis() - preUpdateBeginTime);
                    String ext = extraData.getExtension();
                    JSONObject obj = new JSONObject(ext);
                    String code = obj.getString("code");
                    String msg = obj.getString("msg");

                    param.putInt("duration", duration);
                    param.putString("code", code);
                    param.putString("msg", msg);
                    UnionGameSDK.trackEvent(U8SDK.getInstance().getContext(), "download_update_fail", param);
                } else if (extraData.getDataType() == 15) {

                    UnionGameSDK.trackEvent(U8SDK.getInstance().getContext(), "show_enter_game", bundle);
                }else if(extraData.getDataType() == 1){
                    UnionGameSDK.trackEvent(U8SDK.getInstance().getContext(), "select_server", bundle);
                }else if(extraData.getDataType() == 7){
                    UnionGameSDK.trackEvent(U8SDK.getInstance().getContext(), "show_login_game", bundle);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Result 10000 is sent as a log line before the SDK logout. The outcome of the logout is not
     * reported back from here.
     */
    public void logout(){
        U8SDK.getInstance().onResult(10000, "UnionGameSDK logout ");
        UnionGameSDK.logout(U8SDK.getInstance().getContext());
    }

    /**
     * The SDK decides whether to exit. true closes the Activity, and false reports result 105 so
     * the game keeps running. The callback's code is not checked.
     */
    public void exit(){
        UnionGameSDK.exitGame(U8SDK.getInstance().getContext(), new UnionCallback<Boolean>() {
            @Override
            public void callback(int code, Boolean data) {
                if (data) {
                    U8SDK.getInstance().getContext().finish();
                } else {
                    U8SDK.getInstance().onResult(105, "");
                }
            }
        });
    }

    /**
     * Builds {"code":0,"data":{"nickName":…,"sex":1,"picture":""}}. Only the nickname comes from
     * U8SDK; sex and picture are fixed. The profile is delivered even if building the JSON throws
     * part-way.
     */
    public void getUserProfile(){
        JSONObject object  = new JSONObject();
        try {
            object.put("code", 0);
            JSONObject profile = new JSONObject();
            profile.put("nickName",U8SDK.getInstance().getSDKNickName());
            profile.put("sex",1);
            profile.put("picture","");
            object.put("data", profile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String userProfile = object.toString();
        Log.d("S6","getUserProfile" + userProfile);
        U8SDK.getInstance().onGetUserProfile(userProfile);
    }

    /**
     * Works only for the sub-channel compared below, ignoring case. Step one is GET_PAY_METHOD,
     * whose data must read as true. Step two is GET_PRODUCT_DETAILS for productNo, whose JSON
     * array is sent as result 40001 with inner code -202. Every other path sends sendFaildMsg.
     */
    public void getPayPrice(final String productNo) { // 华为需要获取商品详情
        Log.d("s6","getPayPrice----------------1");
        if(UnionGameSDK.getSubChannel().equalsIgnoreCase("huawei")){
            final Intent intent = new Intent();
            intent.setAction("GET_PAY_METHOD");
            Log.d("s6","getPayPrice----------------2");
            UnionGameSDK.extraAction(U8SDK.getInstance().getContext(), intent, new UnionCallback<String>() {

                @Override
                public void callback(int code, String data) {

                    try {
                        // The first callback's code is ignored, and only data decides.
                        // parseBoolean returns true only for "true" in any case, so null or any
                        // other text leads to the failure message.
                        boolean avilable = Boolean.parseBoolean(data);
                        Log.d("s6", "getPayPrice----------------3" + avilable);
                        if (avilable) {
                            final Intent intent2 = new Intent();
                            intent2.setAction("GET_PRODUCT_DETAILS");
                            intent2.putExtra("productNo", productNo);
                            UnionGameSDK.extraAction(U8SDK.getInstance().getContext(), intent2, new UnionCallback<String>() {

                                @Override
                                public void callback(int code, String data) {
                                    try {
                                        // The details must parse as a JSON array. An object, null
                                        // or invalid text throws and is reported through
                                        // sendFaildMsg.
                                        JSONArray result = new JSONArray(data);
                                        Log.d("s6", "getPayPrice----------------4");
                                        JSONObject jsonMsg = new JSONObject();
                                        jsonMsg.put("code", -202);
                                        jsonMsg.put("msg", result.toString());
                                        Log.d("s6", "jsonArray.toString()===" + jsonMsg.toString());
                                        U8SDK.getInstance().onResult(40001, jsonMsg.toString());
                                    } catch (Exception e) {
                                        e.printStackTrace();

                                        sendFaildMsg();
                                    }
                                }
                            });
                        } else {
                            sendFaildMsg();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        sendFaildMsg();
                    }
                }
            });
        }else {
            sendFaildMsg();
        }

    }


    /**
     * The check runs asynchronously, so the "end" log can print before the result arrives. Only
     * code 0 updates U8SDK's simulator flag; other codes leave it as it was.
     */
    public void checkEmulator(){
        Log.i("S6","checkEmulator begin... ");
        UnionGameSDK.sendMessage(U8SDK.getInstance().getContext(), "checkEmulator", null, new UnionCallback<Boolean>() {

            @Override
            public void callback(int code, Boolean data) {
                if (code == 0) {
                    //模拟器
                    boolean isSimulator = data;
                    Log.i("S6","checkEmulator: "+isSimulator);
                    U8SDK.getInstance().setIsSimulator(isSimulator);

                }

            }
        });
        Log.i("S6","checkEmulator end... ");
    }

    /**
     * The single failure reply for getPayPrice: result 40001 with inner code -203 and an empty
     * msg, sent from every failure branch there.
     */
    public void sendFaildMsg(){
        try {
            JSONObject jsonMsg = new JSONObject();
            jsonMsg.put("code", -203);
            jsonMsg.put("msg", "");
            U8SDK.getInstance().onResult(40001, jsonMsg.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the auth JSON from the last successful login to loginASByAuth again. It does nothing
     * before the first login.
     */
    public void loginAs() {
        if (mStrResult != null) {
            U8SDK.getInstance().loginASByAuth(mStrResult);
        }
    }

    /**
     * Each field is parsed in its own try, so a missing key keeps only that field's default while
     * the others are still read. Defaults are empty strings, with isLoading true. For example,
     * {"productName":"p","isLoading":false} sends productName "p", isLoading false and everything
     * else empty. Invalid JSON sends all defaults, and the ad request still goes out.
     */
    public void wakeAdmobVideo(String json) {
        Log.i("S6","wakeAdmobVideo: "+json);

        String productName = "";
        try {
            productName = new JSONObject(json).getString("productName");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String description = "";
        try {
            description = new JSONObject(json).getString("description");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String adSpaceCode = "";
        try {
            adSpaceCode = new JSONObject(json).getString("adSpaceCode");
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean isLoading = true;
        try {
            isLoading = new JSONObject(json).getBoolean("isLoading");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String roleId = "";
        try {
            roleId = new JSONObject(json).getString("roleId");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String serverId = "";
        try {
            serverId = new JSONObject(json).getString("serverId");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String productId = "";
        try {
            // The input key is the lowercase "productid", but the bundle key below is "productId".
            productId = new JSONObject(json).getString("productid");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String extra = "";
        try {
            extra = new JSONObject(json).getString("extra");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // onCreateAdmob is sent before the admobVideo request that uses the bundle.
        UnionGameSDK.sendMessage(U8SDK.getInstance().getContext(), "onCreateAdmob");
        Bundle bundle = new Bundle();
        bundle.putString("adSpaceCode", adSpaceCode);
        bundle.putString("productName", productName);
        bundle.putString("description", description);
        bundle.putBoolean("isLoading", isLoading);
        bundle.putString("productId", productId);
        bundle.putString("roleId", roleId);
        bundle.putString("serverId", serverId);
        bundle.putString("extra", extra);
        // Every callback is reported as result 40002, whatever its code. The report holds the
        // code, the data and the current time in milliseconds since the epoch.
        UnionGameSDK.sendMessage(U8SDK.getInstance().getContext(), "admobVideo", bundle, new UnionCallback<String>() {
            @Override
            public void callback(int code, String data) {
                try{
                    JSONObject ext = new JSONObject();
                    ext.put("code", code);
                    ext.put("data", data);
                    ext.put("time", (new Date()).getTime());
                    U8SDK.getInstance().onResult(40002, ext.toString());
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Logs one purchase event with a single item. price fills both the item price and the event
     * value, and the affiliation is a fixed string.
     */
    public void payFirebaseEvent(String proId,String proName, String orderId, double price, String roleId, String currency){
        Bundle item1 = new Bundle();
        item1.putString(FirebaseAnalytics.Param.ITEM_ID, proId);
        item1.putString(FirebaseAnalytics.Param.ITEM_NAME, proName);
        item1.putDouble(FirebaseAnalytics.Param.PRICE, price);

        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.CHARACTER,roleId);
        params.putString(FirebaseAnalytics.Param.TRANSACTION_ID,orderId);
        params.putString(FirebaseAnalytics.Param.AFFILIATION,"Google Store");
        params.putString(FirebaseAnalytics.Param.CURRENCY,currency);
        params.putDouble(FirebaseAnalytics.Param.VALUE,price);
        params.putParcelableArray(FirebaseAnalytics.Param.ITEMS,new Parcelable[]{item1});

        Log.d("s6","proid=" + proId + "proname=" + proName + "orderid=" + orderId + "price=" + price + "roleid=" + roleId + "currency=" + currency);
        if(mFirebaseAnalytics == null) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(U8SDK.getInstance().getContext());
        }

        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.PURCHASE,params);
    }

    /**
     * Requests a one-time token for the given role and server, then reports a URL as result 40003.
     * Missing input keys default to empty strings. Invalid input JSON is caught and nothing is
     * reported.
     */
    public void runSdkApi(String json){
        try {
            JSONObject jsonObject = new JSONObject(json);
            final String serverId = jsonObject.optString("serverId", "");
            final String serverName = jsonObject.optString("serverName", "");
            final String roleId = jsonObject.optString("roleId", "");
            final String roleName = jsonObject.optString("roleName", "");
            String asAccountId = jsonObject.optString("asAccountId", "");
            String accountSign = jsonObject.optString("accountSign", "");
            final String url = jsonObject.optString("url", "");
            String gameSign = jsonObject.optString("gameSign", "");

            Intent intent = new Intent();
            intent.setAction("GET_ONETIME_TOKEN");
            intent.putExtra("roleId",roleId);
            intent.putExtra("roleName",roleName);
            intent.putExtra("serverId",serverId);
            intent.putExtra("serverName",serverName);
            intent.putExtra("zoneId","");
            intent.putExtra("asAccountId",asAccountId);
            intent.putExtra("accountSign",accountSign);
            intent.putExtra("gameSign",gameSign);
            intent.putExtra("extra","");

            UnionGameSDK.extraAction(U8SDK.getInstance().getContext(), intent, new UnionCallback<String>() {
                @Override
                public void callback(int code, String data) {
                    try{
                        String result = url;
                        // On code 0 the token is joined with "&code=". For example, a url ending
                        // "?a=1" with token T becomes "?a=1&code=T". Any other code reports the
                        // url unchanged. If data lacks "oneTimeToken", the catch runs and no
                        // result is sent.
                        if (code == 0) {
                            JSONObject jsonObject = new JSONObject(data);
                            String oneTimeToken = jsonObject.getString("oneTimeToken");
                            result = url+"&code="+oneTimeToken;
                        }
                        U8SDK.getInstance().onResult(40003,result);
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
