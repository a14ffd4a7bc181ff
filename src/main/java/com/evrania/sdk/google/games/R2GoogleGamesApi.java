package com.evrania.sdk.google.games;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.common.api.GoogleApiClient;
import com.evrania.sdk.google.games.callbacks.GoogleGamesBindAndSwitchCallback;
import com.evrania.sdk.google.games.callbacks.GoogleGamesBindCallback;
import com.evrania.sdk.google.games.callbacks.R2GoogleGamesLoginCallback;

/**
 * 
 * Google Play游戏服务对外接口
 * 
 */
public class R2GoogleGamesApi {

	/**
	 * Google Games登录
	 * <p>
	 * Google Games登录会有如下回调<br/>
	 * 1\Google Games登录成功回调 onSuccess(R2GoogleGamesLoginResult)<br/>
	 * 2\Google Games登录报错回调 onError(R2GoogleGamesLoginError)<br/>
	 * 3\Google Games登录取消回调 onCancel()<br/>
	 * </p>
	 * 
	 * @param gameActivity
	 *            登录Activity
	 * @param googleLoginCallback
	 *            Google Games登录回调
	 */
	public static void doGoogleGamesLoginNoPlus(Activity gameActivity,
			R2GoogleGamesLoginCallback googleLoginCallback) {
		// Every method here only delegates to R2GGApi with the same arguments, so behaviour,
		// threading and return values are those of R2GGApi.
		R2GGApi.doGoogleGamesLogin(gameActivity, googleLoginCallback);
	}

	/**
	 * Google Games登出
	 * 
	 * @param gameActivity
	 *            登出Activity
	 * @return 登出结果
	 */
	public static boolean doGoogleGamesSignOut(Activity gameActivity) {
		// The boolean result is passed straight through from R2GGApi.
		return R2GGApi.doGoogleGamesSignOut(gameActivity);
	}

	/**
	 * 判断玩家是否已经登录Google Games服务
	 * 
	 * @param gameActivity
	 *            游戏Activity
	 * @return
	 * <ul>
	 * <li>true 已经登录成功</li>
	 * <li>false 未登录成功</li>
	 * </ul>
	 */
	public static boolean isPlayerLoggedInWithGoogleGames(Activity gameActivity) {
		return R2GGApi.isPlayerLoggedInWithGoogleGames(gameActivity);
	}

	/**
	 * 获取GoogleApiClient API客户端
	 * 
	 * @param gameActivity
	 *            游戏活动界面
	 * @return GoogleApiClient
	 */
	public static GoogleApiClient getGoogleApiClient(Activity gameActivity) {
		return R2GGApi.getGoogleApiClient(gameActivity);
	}

	/**
	 * 显示Google Play游戏的成就界面
	 * 
	 * @param gameActivity
	 *            游戏主界面Activity
	 */
	public static void showAchievements(Activity gameActivity) {
		R2GGApi.showAchievements(gameActivity);
	}

	/**
	 * 
	 * 解锁Google Play游戏的成就
	 * 
	 * @param gameActivity
	 *            游戏主界面Activity
	 * @param achievement_id
	 *            Google Play游戏成就的id
	 * @return
	 * <ul>
	 * <li>true 开启成就成功</li>
	 * <li>false 开启成就失败</li>
	 * </ul>
	 */
	public static boolean unlockAchievement(Activity gameActivity,
			String achievement_id) {
		// The result reports whether the call was made through R2GGApi, as returned by it.
		return R2GGApi.unlockAchievement(gameActivity, achievement_id);
	}

	/**
	 * 解锁Google Play游戏增长的成就
	 * 
	 * @param gameActivity
	 *            游戏主界面Activity
	 * @param achievement_id
	 *            Google Play游戏成就的id
	 * @param increment
	 *            成就的增长量
	 * @return
	 * <ul>
	 * <li>true 开启成就成功</li>
	 * <li>false 开启成就失败</li>
	 * </ul>
	 */
	public static boolean incrementAchievement(Activity gameActivity,
			String achievement_id, int increment) {
		return R2GGApi.incrementAchievement(gameActivity, achievement_id, increment);
	}

	/**
	 * 显示Google Play游戏的排行榜界面
	 * 
	 * @param gameActivity
	 *            游戏主界面Activity
	 * @param leaderBoardId
	 *            Google Play游戏排行榜的leaderBoardId
	 */
	public static void showLeaderboard(Activity gameActivity,
			String leaderBoardId) {
		R2GGApi.showLeaderboard(gameActivity, leaderBoardId);
	}

	/**
	 * 更新Google Play游戏排行榜的分数
	 * 
	 * @param gameActivity
	 *            游戏主界面Activity
	 * @param leaderBoardId
	 *            Google Play游戏排行榜的leaderBoardId
	 * @param score
	 *            提交的分数
	 * @return
	 * <ul>
	 * <li>true 更新排行榜分数成功</li>
	 * <li>false 更新排行榜分数失败</li>
	 * </ul>
	 */
	public static boolean updateLeaderboardScore(Activity gameActivity,
			String leaderBoardId, long score) {
		return R2GGApi.updateLeaderboardScore(gameActivity, leaderBoardId,
				score);
	}

	/**
	 * 将R2Uid和Google Games ID绑定或者切换账号
	 * 
	 * @param act
	 *            处于游戏主界面的Activity
	 * @param r2Uid
	 *            R2UID
	 * @param callback
	 *            Google Games绑定和切换账号的回调
	 */
	public static void bindAndSwitchGoogleGamesNoPlus(Activity act,
			String r2Uid, GoogleGamesBindAndSwitchCallback callback) {
		// The callback may end in a confirmation dialog shown on act, so act should be a live,
		// visible Activity.
		R2GGApi.bindAndSwitchGoogleGames(act, r2Uid, callback);
	}

	/**
	 * 将R2Uid和Google Games ID绑定
	 * 
	 * @param act
	 *            处于游戏主界面的Activity
	 * @param r2Uid
	 *            R2Uid
	 * @param callback
	 *            Google Games绑定的回调
	 */
	public static void bindGoogleGamesNoPlus(Activity act, String r2Uid,
			GoogleGamesBindCallback callback) {
		R2GGApi.bindGoogleGames(act, r2Uid, callback);
	}

	/**
	 * 根据Google ID获取本地保存的名称
	 * 
	 * @param context
	 * @param googleId
	 * @return
	 */
	public static String getName(Context context, String googleId) {
		// Reads the locally saved name, which may be empty if none was stored for googleId.
		return R2GGApi.getName(context, googleId);
	}
}
