/*
 * Runs Google AdMob rewarded video ads for the SDK, driven by string commands passed to
 * sendMessage. onCreateAdmob gathers user consent through GoogleMobileAdsConsentManager, then
 * starts MobileAds once; only when that start completes does isInitSuccess let playVideoAd run.
 * Ads are grouped per ad space code in mAdModuleMap, one GoogleAdmobModule each; a module with no
 * ads is filled from a signed, encrypted server request before it loads and plays. The preload
 * cache time is shared by every module, and preload warms up to three space codes once the SDK is
 * ready and the time is set above -1.
 */
package com.nd.union.component.google.admob;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdInspectorError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnAdInspectorClosedListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nd.union.util.Md5Utils;
import com.nd.union.UnionCallback;
import com.nd.union.UnionGameSDK;
import com.nd.union.component.IComponent;
import com.nd.union.util.ChannelConfigManager;
import com.nd.union.util.DesHelper;
import com.nd.union.util.LogUtils;
import com.nd.union.secure.RsaCipher;
import com.nd.union.util.StringUtils;
import com.nd.union.view.LoadingDialog;
import com.nd.union.view.UnionToast;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * 广告
 */
public class GoogleAdmobComponent implements IComponent {

    /**
     * Server path for the ad list request built in requestVideoAdList.
     */
    private static final String GET_AD = "/jsdk/ad/ad";
    protected static final String AD_RECHARGE = "/jsdk/ad/advertRecharge";

    /**
     * Created lazily by playVideoAd or putAdInfo; keyed by ad space code, so each code keeps one
     * module that is reused across plays.
     */
    private Map<String, GoogleAdmobModule> mAdModuleMap;
    /**
     * Set true only in the MobileAds completion listener and reset in onCreateAdmob; gates
     * playVideoAd (-7) and preload.
     */
    private boolean isInitSuccess = false;
    private boolean isFirebaseInit = false;

    /**
     * Built in initAdmob from an Activity; null until then, so the GDPR checks answer "not
     * available" before onCreateAdmob.
     */
    private GoogleMobileAdsConsentManager googleMobileAdsConsentManager;

    //测试id
    private String admobTestDeviceIds;
    /**
     * Ensures MobileAds.initialize runs once per onCreateAdmob, even though both the consent
     * callback and the direct check in initAdmob may try.
     */
    private final AtomicBoolean isMobileAdsCalled = new AtomicBoolean(false);
    private RewardedAd mRewardedAd;
    //预加载广告缓存时间
    private static final String FIELD_ADMOB_PRELOAD_AD_CACHE_TIME = "admobPreLoadAdCacheTime";
    /**
     * -1 means no preload time is set; preload only starts when the value is above this.
     */
    private static final int PRELOAD_AD_CACHE_TIME_DEFAULT = -1;

    private static final int PRELOAD_AD_CACHE_TIME_DEFAULT_MAX = 60;
    /**
     * Effective time handed to every module; capped at PRELOAD_AD_CACHE_TIME_DEFAULT_MAX by
     * doSetPreloadAdCacheTime.
     */
    private int preloadAdCacheTime = PRELOAD_AD_CACHE_TIME_DEFAULT;
    /**
     * Value from the channel config, read in initConfig and used when the server sends none or a
     * value of -1 or below.
     */
    private int localPreloadAdCacheTime = PRELOAD_AD_CACHE_TIME_DEFAULT;

    private boolean setPreloadAdCacheTime = false;
    private static final String FIELD_ADMOB_TEST_DEVICES = "admobTestDeviceIds";//admob测试设备ID

    public GoogleAdmobComponent() {
    }

    /**
     * Dispatches by command name; unknown names do nothing, and the result is always false
     * whatever the command did.
     */
    @Override
    public <T> boolean sendMessage(final Context context, String methodName, Bundle params, UnionCallback<T> callback) {
        switch (methodName) {
            case "admobVideo":
                //调用播放广告
                playVideoAd(context, params, callback);
                break;
            case "onCreateAdmob":
                onCreateAdmob(context);
                break;
            case "onResume":
                onResume(context);
                break;
            case "onPause":
                onPause(context);
                break;
            case "showAdmobGdprPrivacy":
                //展示GDPR隐私政策
                showAdmobGdprPrivacy(context, (UnionCallback<String>) callback);
                break;
            case "openAdInspector":
                //打开调试面板
                openAdInspector(context);
                break;
            case "isAdmobGdprAvailable":
                //是否可以显示 GDPR 隐私入口
                isAdmobGdprAvailable((UnionCallback<Boolean>) callback);
                break;
            // Marks the flag and reads the local config synchronously; it does not start AdMob,
            // which only onCreateAdmob does.
            case "aysInit": {
                isFirebaseInit = true;
                //同步初始化
                initConfig(context);
            }
            break;
        }
        return false;
    }

    /**
     * Reads test device IDs and the local cache time; any exception from the config lookup is
     * swallowed, leaving the earlier values.
     */
    private void initConfig(Context context) {
        try {
            LogUtils.d("admob initConfig...");

            //获取admob测试设备ID
            admobTestDeviceIds = ChannelConfigManager
                    .getInstance().optString(context, FIELD_ADMOB_TEST_DEVICES, "");
            localPreloadAdCacheTime = ChannelConfigManager.getInstance()
                    .optInt(context, FIELD_ADMOB_PRELOAD_AD_CACHE_TIME);
            // Caps the local value, e.g. 90 becomes 60, the same limit the server value gets.
            if (localPreloadAdCacheTime > PRELOAD_AD_CACHE_TIME_DEFAULT_MAX) {
                localPreloadAdCacheTime = PRELOAD_AD_CACHE_TIME_DEFAULT_MAX;
            }
        } catch (Exception e) {
        }
    }

    /**
     * 初始化admob
     *
     * @param context 上下文
     */
    private void onCreateAdmob(Context context) {
        // Clearing both flags lets a new Activity create run consent and MobileAds.initialize
        // again from scratch.
        isInitSuccess = false;
        isMobileAdsCalled.set(false);
        LogUtils.d("GoogleAdmobComponent onCreate");
        // Casts to Activity, so this command must be sent with an Activity context or it throws
        // ClassCastException.
        initAdmob((Activity) context);
    }

    private void onResume(Context context) {
        //通知方法
        NotificationOrderHandle.getInstance().onResume();
        // Both lifecycle handlers always notify NotificationOrderHandle, but only forward to
        // MediumManager for an Activity.
        if (context != null && context instanceof Activity) {
            MediumManager.onResume((Activity) context);
        }
    }

    private void doPause(Context context) {
        //通知方法
        NotificationOrderHandle.getInstance().onPause();
        if (context != null && context instanceof Activity) {
            MediumManager.onPause((Activity) context);
        }
    }

    private void onPause(Context context) {

        //通知方法
        NotificationOrderHandle.getInstance().onPause();
        if (context != null && context instanceof Activity) {
            MediumManager.onPause((Activity) context);
        }

    }

    /**
     * 播放视频
     *
     * @param context  上下文
     * @param params   参数
     * @param callback 回调：
     *                 <p>
     *                 -7：admob未初始化
     *                 -3：参数不合法
     *                 -6：获取广告列表失败
     */
    private void playVideoAd(final Context context, Bundle params, UnionCallback callback) {
        // Checks run in order: init, bundle, space code, product ID; each failure reports once and
        // returns. When the callback is null nothing is reported, not even analytics.
        if (!isInitSuccess) {

            if (callback != null) {
                callback.callback(-7, "admob not init");
                AnalyticsHelp.uploadPlayFailed(context, "", "admob not init");
            }
            return;
        }
        if (params == null) {
            if (callback != null) {
                callback.callback(-3, "bundle is empty");
                AnalyticsHelp.uploadPlayFailed(context, "", "bundle is empty");
            }
            return;
        }

        //广告位
        String spaceCode = params.getString("adSpaceCode", "");
        if (TextUtils.isEmpty(spaceCode)) {
            if (callback != null) {
                callback.callback(-3, "spaceCode is empty");
                AnalyticsHelp.uploadPlayFailed(context, "", "spaceCode is empty");
            }
            return;
        }

        //商品ID
        String productId = params.getString("productId", "");
        if (TextUtils.isEmpty(productId)) {
            if (callback != null) {
                callback.callback(-3, "productId is empty");
                AnalyticsHelp.uploadPlayFailed(context, "", "productId is empty");
            }
            return;
        }

        if (mAdModuleMap == null) {
            mAdModuleMap = new HashMap<>();
        }

        //商品名称
        String productName = params.getString("productName", "广告档位");
        //商品描述
        String description = params.getString("description", "广告档位");

        // A module is reused for later plays of the same space code; it is created with the
        // current preloadAdCacheTime.
        GoogleAdmobModule gaModule = mAdModuleMap.get(spaceCode);
        if (gaModule == null) {
            gaModule = new GoogleAdmobModule(spaceCode, preloadAdCacheTime);
            mAdModuleMap.put(spaceCode, gaModule);
        }

        boolean showLoading = params.getBoolean("isLoading", true);
        String roleId = params.getString("roleId", "");
        String serverId = params.getString("serverId", "");
        String extra = params.getString("extra", "");

        // Product and role fields are overwritten on every call, so the module always carries the
        // details of the latest play request.
        gaModule.setProductId(productId);
        gaModule.setProductName(productName);
        gaModule.setDescription(description);
        gaModule.setRoleId(roleId);
        gaModule.setServerId(serverId);
        gaModule.setExtra(extra);
        // Cached ads skip the server: the dialog, if any, is passed to loadVideoAdList, which then
        // owns closing it. An empty module goes through requestVideoAdList, which fetches the list
        // first.
        if (!gaModule.isAdEmpty()) {
            //有广告
            LoadingDialog loadingDialog = null;
            if (showLoading) {
                loadingDialog = new LoadingDialog.Builder(context)
                        .setCancelable(false)
                        .setCancelOutside(false)
                        .create();
            }
            if (loadingDialog != null) {
                loadingDialog.show();
            }
            gaModule.loadVideoAdList(context, loadingDialog, true, callback);
        } else {
            //没有广告
            requestVideoAdList(context, showLoading, gaModule, callback);
        }
    }


    /**
     * 填充广告信息
     *
     * @param key    广告位
     * @param adInfo 单个广告对象
     */
    private synchronized void putAdInfo(String key, AdInfo adInfo) {
        // Synchronized with requestVideoAdList and initAdmob on this instance; adds one ad to the
        // module for its space code, creating the module when the code is new.
        if (mAdModuleMap == null) {
            mAdModuleMap = new HashMap<>();
        }

        GoogleAdmobModule gaModule = mAdModuleMap.get(key);
        if (gaModule == null) {
            gaModule = new GoogleAdmobModule(key, preloadAdCacheTime);
            mAdModuleMap.put(key, gaModule);
        }
        gaModule.addAdInfo(adInfo);
    }

    /**
     * 初始化admob
     *
     * @param context 上下文 必须是activity 因为用来初始化隐私
     */
    private synchronized void initAdmob(final Context context) {
        // Consent must be gathered before MobileAds starts. The direct check below covers consent
        // already granted in an earlier session, and the callback covers consent granted now;
        // isMobileAdsCalled keeps the two paths from both initializing.
        LogUtils.d("GoogleAdmobComponent initAdmob");
        this.googleMobileAdsConsentManager = new GoogleMobileAdsConsentManager((Activity) context);

        //1.验证隐私
        googleMobileAdsConsentManager.gatherConsent(e -> {
            // A consent error is only logged; the SDK still starts if canRequestAds allows it.
            if (e != null) {
                LogUtils.w(String.format("%s: %s", e.getErrorCode(), e.getMessage()));
            }
            // 如果你可以向广告请求,我们将开始初始化移动广告SDK
            if (googleMobileAdsConsentManager.canRequestAds()) {
                LogUtils.w("initializeMobileAdsSdk  conner-inner");
                initializeMobileAdsSdk(context);
            }
        });

        //2.初始化admob
        if (googleMobileAdsConsentManager.canRequestAds()) {
            LogUtils.w("initializeMobileAdsSdk conner-outer");
            initializeMobileAdsSdk(context);
        }
    }


    /**
     * 展示GDPR隐私政策
     *
     * @param context
     * @param callback
     */
    private void showAdmobGdprPrivacy(Context context, UnionCallback<String> callback) {
        // The form is shown only when the consent manager says privacy options are required;
        // dismissal reports 0 even if formError is set, otherwise the callback gets -2.
        if (googleMobileAdsConsentManager != null && googleMobileAdsConsentManager.isPrivacyOptionsRequired()) {
            UserMessagingPlatform.showPrivacyOptionsForm((Activity) context, new ConsentForm.OnConsentFormDismissedListener() {
                @Override
                public void onConsentFormDismissed(FormError formError) {
                    LogUtils.d("showAdmobGdprPrivacy onConsentFormDismissed");

                    if (callback != null) {
                        callback.callback(0, "");
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.callback(-2, "");
            }
        }
    }

    private void openAdInspector(final Context context) {
        // Opens the AdMob debug panel; closing it is only logged.
        MobileAds.openAdInspector(context, new OnAdInspectorClosedListener() {
            @Override
            public void onAdInspectorClosed(AdInspectorError adInspectorError) {
                LogUtils.d("onAdInspectorClosed:" + (adInspectorError != null ? adInspectorError.getMessage() : ""));
            }
        });
    }

    /**
     * 是否可以显示 GDPR 隐私入口
     *
     * @param callback 回调：code 为 0，true 表示可以显示隐私入口，false 表示不可以
     */
    private void isAdmobGdprAvailable(UnionCallback<Boolean> callback) {
        if (callback != null) {
            //先要获取隐私，才有可能为 true
            if (googleMobileAdsConsentManager != null && googleMobileAdsConsentManager.isPrivacyOptionsRequired()) {
                callback.callback(0, true);
            } else {
                callback.callback(0, false);
            }
        }
    }

    /**
     * 设置预加载广告缓存时间
     */
    private void setPreloadAdCacheTime(Context context, Bundle data) {
        // A server value above -1 wins; a value of -1 or below, or a missing key, falls back to
        // the local config value. Example: server 0 gives 0; server -1 with local 30 gives 30.
        LogUtils.d("load config setPreloadAdCacheTime");
        //优先加载S端过来的参数，服务器没有的话再加载本地的参数
        if (data.containsKey(FIELD_ADMOB_PRELOAD_AD_CACHE_TIME)) {
            int time = data.getInt(FIELD_ADMOB_PRELOAD_AD_CACHE_TIME);
            LogUtils.d("load config setPreloadAdCacheTime time:" + time);
            if (time > PRELOAD_AD_CACHE_TIME_DEFAULT) {
                //以服务器时间为准
                LogUtils.d("user server's time:" + time);
                doSetPreloadAdCacheTime(time);
            } else {
                LogUtils.d("load config setPreloadAdCacheTime time1:" + localPreloadAdCacheTime);
                doSetPreloadAdCacheTime(localPreloadAdCacheTime);
            }

        } else {
            LogUtils.d("load config setPreloadAdCacheTime time2:" + localPreloadAdCacheTime);
            doSetPreloadAdCacheTime(localPreloadAdCacheTime);
        }

        // Preload starts right away only if AdMob is ready and the chosen time is above -1.
        setPreloadAdCacheTime = true;
        if (isInitSuccess && preloadAdCacheTime > PRELOAD_AD_CACHE_TIME_DEFAULT) {
            preload(context);
        }
    }

    /**
     * Caps the time at 60 and pushes it into every existing module, so modules created earlier use
     * the new value too.
     */
    private void doSetPreloadAdCacheTime(int time) {
        preloadAdCacheTime = time;
        if (preloadAdCacheTime > PRELOAD_AD_CACHE_TIME_DEFAULT_MAX) {
            preloadAdCacheTime = PRELOAD_AD_CACHE_TIME_DEFAULT_MAX;
        }

        if (mAdModuleMap != null && !mAdModuleMap.isEmpty()) {
            for (String key : mAdModuleMap.keySet()) {
                GoogleAdmobModule gaModule = mAdModuleMap.get(key);
                if (gaModule != null) {
                    gaModule.setPreloadAdCacheTime(preloadAdCacheTime);
                }
            }
        }
    }

    private void initializeMobileAdsSdk(Context context) {
        // getAndSet makes the check and the set one atomic step, so only the first caller reaches
        // MobileAds.initialize.
        if (isMobileAdsCalled.getAndSet(true)) {
            return;
        }
        LogUtils.d("initializeMobileAdsSdk start MobileAds.initialize");
        // 初始化移动广告SDK
        MobileAds.initialize(context, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                LogUtils.d("MobileAds.initialize:");
                if (initializationStatus != null) {
                    LogUtils.d("MobileAds.initialize status:" + initializationStatus.getAdapterStatusMap().toString());
                }

                // Set even when initializationStatus is null; adapter status is only logged.
                isInitSuccess = true;

            }
        });

    }

    /**
     * Loads one rewarded ad into mRewardedAd only when none is held; on failure the field stays
     * null.
     */
    private void loadRewardedAd(Context context) {
        if (mRewardedAd == null) {
            AdRequest adRequest = new AdRequest.Builder().build();
            RewardedAd.load(context, "ca-app-pub-0000000000000000/0000000000",
                    adRequest, new RewardedAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            LogUtils.e(loadAdError.toString());
                            mRewardedAd = null;
                        }

                        @Override
                        public void onAdLoaded(RewardedAd rewardedAd) {
                            LogUtils.d("onAdLoaded success!!!成功");
                            mRewardedAd = rewardedAd;
                        }
                    });

        }
    }

    /**
     * 播放激励视频
     *
     * @param context 上下文
     */
    private void showRewardedVideo(Context context) {
        // Does nothing without a loaded ad. Dismissing or failing to show clears the field, so one
        // ad is never shown twice; after a dismiss, the next ad loads only if consent still allows
        // requests.
        if (mRewardedAd == null) {
            return;
        }
        mRewardedAd.setFullScreenContentCallback(
                new FullScreenContentCallback() {
                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when ad is shown.
                        LogUtils.d("mRewardedAd onAdShowedFullScreenContent");
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when ad fails to show.
                        LogUtils.d(" mRewardedAdonAdFailedToShowFullScreenContent");
                        // Don't forget to set the ad reference to null so you
                        // don't show the ad a second time.
                        mRewardedAd = null;
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when ad is dismissed.
                        // Set the ad reference to null so you don't show the ad a second time.
                        LogUtils.d("onAdDismissedFullScreenContent");
                        mRewardedAd = null;
                        if (googleMobileAdsConsentManager.canRequestAds()) {
                            loadRewardedAd((Activity) context);
                        }
                    }
                });
        mRewardedAd.show((Activity) context, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                // Handle the reward.
                LogUtils.d("The user earned the reward.");
            }
        });
    }

    /**
     * 预加载
     */
    private void preload(final Context context) {
        LogUtils.d(
                "GoogleAdmobComponent preload");
        // With no modules yet, the ad list is fetched without a dialog or module. Its callback
        // runs doPreload whatever code it receives, after putAdInfo has spread the ads by space
        // code.
        if (mAdModuleMap == null || mAdModuleMap.isEmpty()) {
            requestVideoAdList(context, false, null, new UnionCallback() {
                @Override
                public void callback(int i, Object o) {
                    //预加载广告
                    doPreload(context);
                }
            });

        } else {
            doPreload(context);
        }
    }

    private void doPreload(Context context) {
        // Reached with no modules when the fetch failed or returned no ads; nothing is preloaded
        // then.
        if (mAdModuleMap == null || mAdModuleMap.isEmpty()) {
            return;
        }

        //多个广告位限制只取三个
        int index = 0;

        for (String adCode : mAdModuleMap.keySet()) {
            if (TextUtils.isEmpty(adCode)) {
                continue;
            }


            // Only the first three non-empty codes in HashMap order are loaded, which order is not
            // fixed; e.g. with five codes, two are skipped. Empty codes do not count toward the
            // three.
            if (index < 3) {
                GoogleAdmobModule gaModule = mAdModuleMap.get(adCode);
                if (gaModule != null) {
                    //预加载
                    LogUtils.d(
                            "GoogleAdmobComponent doPreload adCode:" + adCode);
                    // Null dialog, false flag and null callback make this a silent background load
                    // with no playback.
                    gaModule.loadVideoAdList(context, null, false, null);
                }
            }
            index++;
        }

    }

    /**
     * 从服务器端获取广告列表
     *
     * @param context       上下文
     * @param showLoading   是否显示loading弹窗
     * @param gaModule      广告模块
     * @param playVideoSign 播放回调
     */
    private synchronized void requestVideoAdList(final Context context,
                                                 boolean showLoading,
                                                 final GoogleAdmobModule gaModule,
                                                 final UnionCallback playVideoSign) {
        //用来网络请求广告列表的时候展示loading弹窗
        final LoadingDialog loadingDialog;
        // The dialog is created here only when asked for. It is either handed to loadVideoAdList
        // or dismissed on every other exit of the callback.
        if (showLoading) {
            loadingDialog = new LoadingDialog.Builder(context)
                    .setCancelable(false)
                    .setCancelOutside(false)
                    .create();
        } else {
            loadingDialog = null;
        }
        if (loadingDialog != null) {
            loadingDialog.show();
        }

        // Timestamp in seconds plus a random nonce are included in the signed fields.
        String timeSpan = String.valueOf((System.currentTimeMillis() / 1000));
        String nonce = UUID.randomUUID().toString();

        Map<String, String> params = new HashMap<>();
        params.put("platformId", UnionGameSDK.getPlatformId());
        params.put("appId", UnionGameSDK.getAppId());
        params.put("adSourceId", "0");
        params.put("adSourceType", "1");
        params.put("adVersion", "1.0.0");
        params.put("timeSpan", timeSpan);
        params.put("nonce", nonce);

        // Without a module, such as in the preload path, no spaceCode is sent, and the response is
        // split by each ad's own space code.
        if (gaModule != null && !TextUtils.isEmpty(gaModule.getSpaceCode())) {
            params.put("spaceCode", gaModule.getSpaceCode());
        }
        // The signature covers every field put so far, as an MD5 of StringUtils.getSignParam
        // output, RSA-encrypted, and is then added as "sign".
        String sign = RsaCipher.encrypt(Md5Utils.getMD5(StringUtils.getSignParam(params, true)));
        params.put("sign", sign);
        JSONObject jsonInfo = new JSONObject(params);
        String adInfo = jsonInfo.toString();
        // The JSON string already holds the fields, so clearing the map does not change the
        // request body.
        params.clear();

        Bundle param = new Bundle();
        try {
            // If DES encryption throws, "info" is left out and the request is still sent.
            param.putString("info", DesHelper.encrypt(adInfo, new String(DesHelper.des_key)));
        } catch (Exception ignore) {
        }

        Bundle bundle = new Bundle();
        bundle.putString("path", GET_AD);
        bundle.putBoolean("isNewApi", true);
        bundle.putBundle("param", param);

        UnionGameSDK.sendMessage(context, "post_async", bundle, new UnionCallback<String>() {
            @Override
            public void callback(int errorCode, String response) {
                // On success the list is parsed with Gson. With a module the list goes into that
                // module through setAdInfoList; without one, each ad is added to the module for
                // its own space code.
                if (errorCode == 0 && response != null && !TextUtils.isEmpty(response)) {
                    //获取成功，埋点
                    AnalyticsHelp.uploadRequestAdListSuccess(context, response);
                    //解析Json
                    Type type = new TypeToken<List<AdInfo>>() {
                    }.getType();
                    Gson gson = new Gson();
                    List<AdInfo> adInfos = gson.fromJson(response, type);
                    if (adInfos != null && !adInfos.isEmpty()) {
                        if (gaModule != null) {
                            gaModule.setAdInfoList(adInfos);
                        } else {
                            for (AdInfo adInfo1 : adInfos) {
                                putAdInfo(adInfo1.getAdSpaceCode(), adInfo1);
                            }
                        }
                    }
                    // A module holding ads goes straight to load and play, handing over the dialog
                    // and callback, so the failure steps below are skipped.
                    if (gaModule != null && !gaModule.isAdEmpty()) {
                        gaModule.loadVideoAdList(context, loadingDialog, true, playVideoSign);
                        return;
                    }
                } else {
                    //获取失败，埋点
                    AnalyticsHelp.uploadRequestAdListFail(context, errorCode, response, getMessage());
                }
                // Every other outcome ends here: an empty list, a null module, or a failed
                // request. It shows the callback's message as a toast if any, reports -6, and
                // closes the dialog.
                if (!TextUtils.isEmpty(getMessage())) {
                    UnionToast.showToast(context, getMessage());
                }
                if (playVideoSign != null) {
                    playVideoSign.callback(-6, getMessage());
                }
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });
    }


}
