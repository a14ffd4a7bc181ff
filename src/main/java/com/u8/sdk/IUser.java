/*
 * Lists every user-side call a user plugin must answer: login in several forms, logout, exit,
 * profile and extra data, share, binding, review, and a generic runSdkApi taking a method name and
 * JSON parameters. None has a default.
 */
package com.u8.sdk;

import android.app.Activity;

/**
 * The user plugin (type 1): login, account and the user-side calls of the game.
 */
public interface IUser extends IPlugin {

	void login();

	void login(int type);

	void switchLogin();

	void logout();

	void exit();

	void submitExtraData(UserExtraData data);

	void getUserProfile();

	/**
	 * There are two share forms. The second names the Activity to share from, and the first leaves
	 * that choice to the plugin.
	 */
	void share(int platform, String title, String titleUrl, String text, String imagePath, String url);

	void share(Activity activity, int platform, String title, String titleUrl, String text, String imagePath, String url);

	void launchReview();

	String getBindInfo();

	void fastLoginByParam(String code, String verifyCode, String country_num, String codeId, String currency);

	void loginAs();

	void loginASByHttp(String url);

	void wakeAdmobVideo(String param);

	void checkEmulator();

	void openVipCenter();

	void openOverseasCustomerCenter(String url, String gameParam);

	void runSdkApi(String method, String jsonParams);

	void bindGuestAccount();

	void realNameRegister();

	void getAdvParams();
}
