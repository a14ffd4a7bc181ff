/*
 * Plugin contract for account and social features: login, account binding, web login tokens,
 * nicknames, friends, page likes, game requests, newbie adjustment, deep links and FAQ display.
 * PLUGIN_TYPE identifies this plugin kind.
 */
package com.u8.sdk;

public interface IAccount extends IPlugin {
	
	public static final int PLUGIN_TYPE = 7;
	
	public void showFAQs(String type, String tags, String section);
	public void getInvitableFriends();
	
	public void doAdjustNewBie(int level);
	public void doFBLikePage(String pageId);
	public void getMyFbPlayFriends();
	
	public void bindAccount(int type, String info);
	
	public boolean isFbLoggedIn();
	public String getWebLoginToken();
	
	public String getNickName(int type);
	
	
	public void doLogin();
	public void doGameRequest(String message, String title);
	public void doGameRequest(String message, String title,
			String suggestion, int option, String selectids,
			String defaultThumb, String filters, int maxRecipients);
	public String getFacebookDeepLink();
}
