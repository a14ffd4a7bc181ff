package com.u8.sdk;

import android.app.Activity;

/**
 * IUser with empty bodies, so a user plugin overrides only what its channel supports.
 */
public abstract class U8UserAdapter implements IUser {

	@Override
	public void login() {
	}

	@Override
	public void login(int type) {
	}

	@Override
	public void switchLogin() {
	}

	@Override
	public void logout() {
	}

	@Override
	public void exit() {
	}

	@Override
	public void submitExtraData(UserExtraData data) {
	}

	@Override
	public void getUserProfile() {
	}

	@Override
	public void share(int platform, String title, String titleUrl, String text, String imagePath, String url) {
	}

	@Override
	public void share(Activity activity, int platform, String title, String titleUrl, String text, String imagePath, String url) {
	}

	@Override
	public void launchReview() {
	}

	@Override
	public String getBindInfo() {
		return "";
	}

	@Override
	public void fastLoginByParam(String code, String verifyCode, String country_num, String codeId, String currency) {
	}

	@Override
	public void loginAs() {
	}

	@Override
	public void loginASByHttp(String url) {
	}

	@Override
	public void wakeAdmobVideo(String param) {
	}

	@Override
	public void checkEmulator() {
	}

	@Override
	public void openVipCenter() {
	}

	@Override
	public void openOverseasCustomerCenter(String url, String gameParam) {
	}

	@Override
	public void runSdkApi(String method, String jsonParams) {
	}

	@Override
	public void bindGuestAccount() {
	}

	@Override
	public void realNameRegister() {
	}

	@Override
	public void getAdvParams() {
	}
}
