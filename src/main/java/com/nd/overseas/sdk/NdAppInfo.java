/*
 * A mutable bag of settings with a plain getter and setter for almost every switch. Nothing
 * validates or copies values as they are set, so a reader always sees the latest value. Most
 * booleans start false, while those initialised to true are features that stay on until the game
 * switches them off. Only getPlatformBindPolicy, invalid and the default third-login list methods
 * hold logic; every other member stores or returns a field.
 */
package com.nd.overseas.sdk;

import com.nd.overseas.third.login.entity.Platform;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The game's settings for the SDK, filled by the caller before NdOverseasSdk.init: app id and key,
 * hosts, theme and the switches of the login, bind and pay screens.
 */
public class NdAppInfo {
	/**
	 * appId must be above 0 for invalid to return false; the default 0 counts as missing.
	 */
	private int appId;
	/**
	 * A null or empty key makes invalid return true.
	 */
	private String appKey;
	private boolean debug;
	private String theme;
	private boolean lite;
	/**
	 * apiHost and apiHostInner are two independent strings, null until set; this class never makes
	 * one fall back to the other.
	 */
	private String apiHost;
	private String apiHostInner;
	/**
	 * payChannel is free text, stored exactly as given.
	 */
	private String payChannel;
	private int samsungPayMode;
	private boolean okHttp;
	/**
	 * This field and every other field initialised to true below needs an explicit false to turn
	 * it off; booleans without an initialiser start false.
	 */
	private boolean showThirdLogin = true;
	/**
	 * Written from outside only: there is no getter, and getPlatformBindPolicy is its only reader.
	 */
	private boolean showBindEmailAlert;
	private boolean showGuestLogin;
	/**
	 * defaultGuestLogin and showGuestLogin are separate flags, and setting one does not change the
	 * other.
	 */
	private boolean defaultGuestLogin;
	private boolean showFastLoginList;
	private boolean showOfficialLogo = true;
	private boolean showPrivacyAgree = true;
	private boolean showLoginCloseIcon;
	private boolean showConfirmBeforeBind = true;
	private boolean showNonGuestBindDialog = true;
	private boolean showScreenshot;
	private boolean showGuestPayConfirmDialog = true;
	private boolean showLoginInfoInUserCenter = true;
	/**
	 * forgetPwdUrl, like the other url fields, is kept as given with no format check and stays
	 * null until set.
	 */
	private String forgetPwdUrl;
	private boolean showPaymentChannel;
	private boolean userNewGuestLogin;
	private boolean shouldSaveFBPhotoPic;
	private boolean preGetPlatformInfo = true;
	private boolean showThirdLoginItems;
	private boolean showGamePrivacyPolicy;
	private boolean showGameEndUserAgree;
	/**
	 * show99AccountAgree is on by default, unlike showGamePrivacyPolicy and showGameEndUserAgree,
	 * which start false.
	 */
	private boolean show99AccountAgree = true;
	/**
	 * The two game document urls are separate from their switches above; setting a url does not
	 * turn its switch on.
	 */
	private String gamePrivacyPolicyUrl;
	private String gameEndUserAgreeUrl;
	private boolean useNewEmailBind;
	private boolean showFindAccount = true;
	/**
	 * Both photo sizes default to 50 and accept any int, including zero or negative values,
	 * without a check.
	 */
	private int thirdFbPhotoWidth = 50;
	private int thirdFbPhotoHeight = 50;
	/**
	 * An int resource id whose default, 0, means no resource was set.
	 */
	private int bindPlatformGiftRes;
	/**
	 * Held as one string exactly as set; this class never splits it into separate permissions.
	 */
	private String fbLoginWithPermissions;
	private boolean showCancellationInUs;
	private boolean showUnBindInUs;
	private boolean closeLoginLoading;
	private boolean supportTokenLogin;
	private boolean useSDKPaymentNew;
	private boolean hideNdLoginUI;
	/**
	 * Defaults to ACCOUNT, the first constant of MainLoginType.
	 */
	private MainLoginType mainLoginType = MainLoginType.ACCOUNT;
	/**
	 * loginTimeOut is a double, 0.0 until set; this class fixes no unit for it.
	 */
	private double loginTimeOut;
	/**
	 * uniDeviceId and deviceIdentifier are two separate strings, and this class never derives one
	 * from the other.
	 */
	private String uniDeviceId;
	private String deviceIdentifier;
	/**
	 * guestPay, vtcLoginBehind and showFastLogin have getters but no setters here, so they keep
	 * false, false and true.
	 */
	private boolean guestPay;
	private boolean vtcLoginBehind;
	private boolean showFastLogin = true;
	/**
	 * Starts as an empty list rather than null. Both setDefaultThirdLoginList and
	 * setAllDefaultThirdLoginList replace it with a new list, so this class never makes it null.
	 */
	private List<Platform> defaultThirdLoginList = new ArrayList<Platform>();

	public int getAppId() {
		return appId;
	}

	/**
	 * No range check happens here; a non-positive id is caught only by invalid.
	 */
	public void setAppId(int appId) {
		this.appId = appId;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public boolean isDebug() {
		return debug;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public String getTheme() {
		return theme;
	}

	public void setTheme(String theme) {
		this.theme = theme;
	}

	public boolean isLite() {
		return lite;
	}

	public void setLite(boolean lite) {
		this.lite = lite;
	}

	public String getApiHost() {
		return apiHost;
	}

	public void setApiHost(String apiHost) {
		this.apiHost = apiHost;
	}

	public String getApiHostInner() {
		return apiHostInner;
	}

	public void setApiHostInner(String apiHostInner) {
		this.apiHostInner = apiHostInner;
	}

	public String getPayChannel() {
		return payChannel;
	}

	public void setPayChannel(String payChannel) {
		this.payChannel = payChannel;
	}

	public int getSamsungPayMode() {
		return samsungPayMode;
	}

	public void setSamsungPayMode(int samsungPayMode) {
		this.samsungPayMode = samsungPayMode;
	}

	public boolean isOkHttp() {
		return okHttp;
	}

	public void setOkHttp(boolean okHttp) {
		this.okHttp = okHttp;
	}

	public void setMdShadow(boolean mdShadow) {
	}

	public boolean isShowThirdLogin() {
		return showThirdLogin;
	}

	public void setShowThirdLogin(boolean showThirdLogin) {
		this.showThirdLogin = showThirdLogin;
	}

	public void setShowBindEmailAlert(boolean showBindEmailAlert) {
		this.showBindEmailAlert = showBindEmailAlert;
	}

	public boolean isShowGuestLogin() {
		return showGuestLogin;
	}

	public void setShowGuestLogin(boolean showGuestLogin) {
		this.showGuestLogin = showGuestLogin;
	}

	public boolean isDefaultGuestLogin() {
		return defaultGuestLogin;
	}

	public void setDefaultGuestLogin(boolean defaultGuestLogin) {
		this.defaultGuestLogin = defaultGuestLogin;
	}

	public boolean isShowFastLoginList() {
		return showFastLoginList;
	}

	public void setShowFastLoginList(boolean showFastLoginList) {
		this.showFastLoginList = showFastLoginList;
	}

	public boolean isShowOfficialLogo() {
		return showOfficialLogo;
	}

	public void setShowOfficialLogo(boolean showOfficialLogo) {
		this.showOfficialLogo = showOfficialLogo;
	}

	public boolean isShowPrivacyAgree() {
		return showPrivacyAgree;
	}

	public void setShowPrivacyAgree(boolean showPrivacyAgree) {
		this.showPrivacyAgree = showPrivacyAgree;
	}

	public boolean isShowLoginCloseIcon() {
		return showLoginCloseIcon;
	}

	public void setShowLoginCloseIcon(boolean showLoginCloseIcon) {
		this.showLoginCloseIcon = showLoginCloseIcon;
	}

	public boolean isShowConfirmBeforeBind() {
		return showConfirmBeforeBind;
	}

	public void setShowConfirmBeforeBind(boolean showConfirmBeforeBind) {
		this.showConfirmBeforeBind = showConfirmBeforeBind;
	}

	public boolean isShowNonGuestBindDialog() {
		return showNonGuestBindDialog;
	}

	public void setShowNonGuestBindDialog(boolean showNonGuestBindDialog) {
		this.showNonGuestBindDialog = showNonGuestBindDialog;
	}

	public boolean isShowScreenshot() {
		return showScreenshot;
	}

	public void setShowScreenshot(boolean showScreenshot) {
		this.showScreenshot = showScreenshot;
	}

	public void setShowGuestScreenshot(boolean showGuestScreenshot) {
	}

	public boolean isShowGuestPayConfirmDialog() {
		return showGuestPayConfirmDialog;
	}

	public void setShowGuestPayConfirmDialog(boolean showGuestPayConfirmDialog) {
		this.showGuestPayConfirmDialog = showGuestPayConfirmDialog;
	}

	public boolean isShowLoginInfoInUserCenter() {
		return showLoginInfoInUserCenter;
	}

	public void setShowLoginInfoInUserCenter(boolean showLoginInfoInUserCenter) {
		this.showLoginInfoInUserCenter = showLoginInfoInUserCenter;
	}

	public String getForgetPwdUrl() {
		return forgetPwdUrl;
	}

	public void setForgetPwdUrl(String forgetPwdUrl) {
		this.forgetPwdUrl = forgetPwdUrl;
	}

	public boolean isShowPaymentChannel() {
		return showPaymentChannel;
	}

	public void setShowPaymentChannel(boolean showPaymentChannel) {
		this.showPaymentChannel = showPaymentChannel;
	}

	public boolean isUserNewGuestLogin() {
		return userNewGuestLogin;
	}

	public void setUserNewGuestLogin(boolean userNewGuestLogin) {
		this.userNewGuestLogin = userNewGuestLogin;
	}

	public boolean isShouldSaveFBPhotoPic() {
		return shouldSaveFBPhotoPic;
	}

	public void setShouldSaveFBPhotoPic(boolean shouldSaveFBPhotoPic) {
		this.shouldSaveFBPhotoPic = shouldSaveFBPhotoPic;
	}

	public boolean isPreGetPlatformInfo() {
		return preGetPlatformInfo;
	}

	public void setPreGetPlatformInfo(boolean preGetPlatformInfo) {
		this.preGetPlatformInfo = preGetPlatformInfo;
	}

	public boolean isShowThirdLoginItems() {
		return showThirdLoginItems;
	}

	public void setShowThirdLoginItems(boolean showThirdLoginItems) {
		this.showThirdLoginItems = showThirdLoginItems;
	}

	public boolean isShowGamePrivacyPolicy() {
		return showGamePrivacyPolicy;
	}

	public void setShowGamePrivacyPolicy(boolean showGamePrivacyPolicy) {
		this.showGamePrivacyPolicy = showGamePrivacyPolicy;
	}

	public boolean isShowGameEndUserAgree() {
		return showGameEndUserAgree;
	}

	public void setShowGameEndUserAgree(boolean showGameEndUserAgree) {
		this.showGameEndUserAgree = showGameEndUserAgree;
	}

	public boolean isShow99AccountAgree() {
		return show99AccountAgree;
	}

	public void setShow99AccountAgree(boolean show99AccountAgree) {
		this.show99AccountAgree = show99AccountAgree;
	}

	public String getGamePrivacyPolicyUrl() {
		return gamePrivacyPolicyUrl;
	}

	public void setGamePrivacyPolicyUrl(String gamePrivacyPolicyUrl) {
		this.gamePrivacyPolicyUrl = gamePrivacyPolicyUrl;
	}

	public String getGameEndUserAgreeUrl() {
		return gameEndUserAgreeUrl;
	}

	public void setGameEndUserAgreeUrl(String gameEndUserAgreeUrl) {
		this.gameEndUserAgreeUrl = gameEndUserAgreeUrl;
	}

	public boolean isUseNewEmailBind() {
		return useNewEmailBind;
	}

	public void setUseNewEmailBind(boolean useNewEmailBind) {
		this.useNewEmailBind = useNewEmailBind;
	}

	public boolean isShowFindAccount() {
		return showFindAccount;
	}

	public void setShowFindAccount(boolean showFindAccount) {
		this.showFindAccount = showFindAccount;
	}

	public int getThirdFbPhotoWidth() {
		return thirdFbPhotoWidth;
	}

	public void setThirdFbPhotoWidth(int thirdFbPhotoWidth) {
		this.thirdFbPhotoWidth = thirdFbPhotoWidth;
	}

	public int getThirdFbPhotoHeight() {
		return thirdFbPhotoHeight;
	}

	public void setThirdFbPhotoHeight(int thirdFbPhotoHeight) {
		this.thirdFbPhotoHeight = thirdFbPhotoHeight;
	}

	public int getBindPlatformGiftRes() {
		return bindPlatformGiftRes;
	}

	public void setBindPlatformGiftRes(int bindPlatformGiftRes) {
		this.bindPlatformGiftRes = bindPlatformGiftRes;
	}

	public void setCustomerTextMap(Map<String, String[][]> customerTextMap) {
	}

	public String getFbLoginWithPermissions() {
		return fbLoginWithPermissions;
	}

	public void setFbLoginWithPermissions(String fbLoginWithPermissions) {
		this.fbLoginWithPermissions = fbLoginWithPermissions;
	}

	public boolean isShowCancellationInUs() {
		return showCancellationInUs;
	}

	public void setShowCancellationInUs(boolean showCancellationInUs) {
		this.showCancellationInUs = showCancellationInUs;
	}

	public boolean isShowUnBindInUs() {
		return showUnBindInUs;
	}

	public void setShowUnBindInUs(boolean showUnBindInUs) {
		this.showUnBindInUs = showUnBindInUs;
	}

	public boolean isCloseLoginLoading() {
		return closeLoginLoading;
	}

	public void setCloseLoginLoading(boolean closeLoginLoading) {
		this.closeLoginLoading = closeLoginLoading;
	}

	public boolean isSupportTokenLogin() {
		return supportTokenLogin;
	}

	public void setSupportTokenLogin(boolean supportTokenLogin) {
		this.supportTokenLogin = supportTokenLogin;
	}

	public boolean isUseSDKPaymentNew() {
		return useSDKPaymentNew;
	}

	public void setUseSDKPaymentNew(boolean useSDKPaymentNew) {
		this.useSDKPaymentNew = useSDKPaymentNew;
	}

	public boolean isHideNdLoginUI() {
		return hideNdLoginUI;
	}

	public void setHideNdLoginUI(boolean hideNdLoginUI) {
		this.hideNdLoginUI = hideNdLoginUI;
	}

	public MainLoginType getMainLoginType() {
		return mainLoginType;
	}

	/**
	 * Stores null as given, and nothing reverts the field to ACCOUNT afterwards.
	 */
	public void setMainLoginType(MainLoginType mainLoginType) {
		this.mainLoginType = mainLoginType;
	}

	public double getLoginTimeOut() {
		return loginTimeOut;
	}

	/**
	 * Any double is stored, including zero or negative values.
	 */
	public void setLoginTimeOut(double loginTimeOut) {
		this.loginTimeOut = loginTimeOut;
	}

	public String getUniDeviceId() {
		return uniDeviceId;
	}

	public void setUniDeviceId(String uniDeviceId) {
		this.uniDeviceId = uniDeviceId;
	}

	public String getDeviceIdentifier() {
		return deviceIdentifier;
	}

	public void setDeviceIdentifier(String deviceIdentifier) {
		this.deviceIdentifier = deviceIdentifier;
	}

	public void setShowNotch(boolean showNotch) {
	}

	public boolean isGuestPay() {
		return guestPay;
	}

	public boolean isVtcLoginBehind() {
		return vtcLoginBehind;
	}

	public boolean isShowFastLogin() {
		return showFastLogin;
	}

	/**
	 * Returns the stored list itself, so changes a caller makes to it show up here and in
	 * isDefaultThirdLoginEmpty.
	 */
	public List<Platform> getDefaultThirdLoginList() {
		return defaultThirdLoginList;
	}

	/**
	 * Replaces the list with a fresh copy, so later changes to the caller's list do not reach this
	 * object. A null argument yields an empty list, and duplicates are kept as given.
	 */
	public void setDefaultThirdLoginList(List<Platform> platforms) {
		defaultThirdLoginList = new ArrayList<Platform>();
		if (platforms != null) {
			defaultThirdLoginList.addAll(platforms);
		}
	}

	/**
	 * Appends to the current list without removing duplicates; adding FACEBOOK twice, for example,
	 * leaves two entries.
	 */
	public void addDefaultThirdLoginList(Platform... platforms) {
		defaultThirdLoginList.addAll(Arrays.asList(platforms));
	}

	/**
	 * Every third platform (all but the account and guest logins) is offered by default.
	 */
	public void setAllDefaultThirdLoginList() {
		defaultThirdLoginList = new ArrayList<Platform>();
		// Walks values() in declaration order, so the list follows the enum: FACEBOOK, GOOGLE,
		// GOOGLE_GAME, LINE, VTC, VK, WE_CHAT, INSTAGRAM.
		for (Platform platform : Platform.values()) {
			if (platform != Platform.ACCOUNT && platform != Platform.GUEST) {
				defaultThirdLoginList.add(platform);
			}
		}
	}

	/**
	 * True for a null or an empty list; after setDefaultThirdLoginList(null), for example, it
	 * returns true.
	 */
	public boolean isDefaultThirdLoginEmpty() {
		return defaultThirdLoginList == null || defaultThirdLoginList.isEmpty();
	}

	/**
	 * The bind prompt after login: guests without email (platform null) get the alert when
	 * showBindEmailAlert is set; nothing else is configured.
	 */
	public BindPolicy getPlatformBindPolicy(Platform platform) {
		// For example, FACEBOOK gives NONE whatever the flag is, and a null platform with the flag
		// unset also gives NONE; FORCE is never returned here.
		if (platform == null && showBindEmailAlert) {
			return BindPolicy.ALERT;
		}
		return BindPolicy.NONE;
	}

	/**
	 * An app id and an app key are required.
	 */
	public boolean invalid() {
		// For example, appId 0 with any key, or an empty key with any id, gives true; appId 5 with
		// a non-empty key gives false.
		return appId <= 0 || appKey == null || appKey.length() == 0;
	}
}
