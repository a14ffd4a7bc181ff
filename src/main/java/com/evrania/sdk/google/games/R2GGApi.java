/*
 * Every Games call first looks up the GoogleApiClient held by the application. When that client is
 * missing or disconnected, the call does nothing, and calls that return a boolean return false.
 * Login parks its callback in a singleton register before starting the login activity, so the
 * later result can find it. Binding creates a new R2GoogleGamesBindHelper for each call, and this
 * class keeps no state.
 */
package com.evrania.sdk.google.games;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.evrania.sdk.google.games.callbacks.GoogleGamesBindAndSwitchCallback;
import com.evrania.sdk.google.games.callbacks.GoogleGamesBindCallback;
import com.evrania.sdk.google.games.callbacks.R2GoogleGamesLoginCallback;
import com.evrania.sdk.google.games.helper.GoogleGamesLogger;
import com.evrania.sdk.google.games.helper.GoogleGamesLoginCallbackRegister;
import com.evrania.sdk.google.games.helper.SharedPreferenceUtil;

/**
 * Google Play Games behind R2GoogleGamesApi. Login runs in R2GoogleGamesLoginAct, which keeps the
 * connected client in the R2IApplication; the other calls need that client connected.
 */
class R2GGApi {

	static void doGoogleGamesLogin(Activity gameActivity, R2GoogleGamesLoginCallback callback) {
		// Registers before launching, so the callback is in place whenever the login activity
		// delivers its result.
		GoogleGamesLoginCallbackRegister.getInstance().register(callback);
		R2GoogleGamesLoginAct.launchActivity(gameActivity);
	}

	/**
	 * Returns false and changes nothing when no connected client exists. Otherwise the player is
	 * signed out and the shared client disconnected, so later calls here treat the player as
	 * logged out.
	 */
	static boolean doGoogleGamesSignOut(Activity gameActivity) {
		GoogleApiClient client = getGoogleApiClient(gameActivity);
		if (client == null || !client.isConnected()) {
			return false;
		}
		// signOut needs a connected client, so it must run before disconnect.
		Games.signOut(client);
		client.disconnect();
		return true;
	}

	static boolean isPlayerLoggedInWithGoogleGames(Activity gameActivity) {
		GoogleApiClient client = getGoogleApiClient(gameActivity);
		return client != null && client.isConnected();
	}

	/**
	 * Needs the Application class to implement R2IApplication. A null activity or any other
	 * Application gives null plus an error log line.
	 */
	static GoogleApiClient getGoogleApiClient(Activity gameActivity) {
		if (gameActivity != null && gameActivity.getApplication() instanceof R2IApplication) {
			return ((R2IApplication) gameActivity.getApplication()).getGoogleApiClient();
		}
		GoogleGamesLogger.e("the application keeps no GoogleApiClient");
		return null;
	}

	static void showAchievements(Activity gameActivity) {
		if (isPlayerLoggedInWithGoogleGames(gameActivity)) {
			// Request code 0 is passed, and the screen's result is not read here.
			gameActivity.startActivityForResult(
					Games.Achievements.getAchievementsIntent(getGoogleApiClient(gameActivity)), 0);
		}
	}

	static boolean unlockAchievement(Activity gameActivity, String achievementId) {
		if (!isPlayerLoggedInWithGoogleGames(gameActivity)) {
			return false;
		}
		// True only means the unlock was handed to a connected client. unlock itself returns
		// nothing to confirm it.
		Games.Achievements.unlock(getGoogleApiClient(gameActivity), achievementId);
		return true;
	}

	static boolean incrementAchievement(Activity gameActivity, String achievementId, int increment) {
		if (!isPlayerLoggedInWithGoogleGames(gameActivity)) {
			return false;
		}
		// The increment is passed as given, with no range check here.
		Games.Achievements.increment(getGoogleApiClient(gameActivity), achievementId, increment);
		return true;
	}

	static void showLeaderboard(Activity gameActivity, String leaderBoardId) {
		if (isPlayerLoggedInWithGoogleGames(gameActivity)) {
			gameActivity.startActivityForResult(
					Games.Leaderboards.getLeaderboardIntent(getGoogleApiClient(gameActivity), leaderBoardId), 0);
		}
	}

	static boolean updateLeaderboardScore(Activity gameActivity, String leaderBoardId, long score) {
		if (!isPlayerLoggedInWithGoogleGames(gameActivity)) {
			return false;
		}
		// True only means the score was handed to a connected client. No submission result is
		// read.
		Games.Leaderboards.submitScore(getGoogleApiClient(gameActivity), leaderBoardId, score);
		return true;
	}

	static void bindAndSwitchGoogleGames(Activity act, String r2Uid, GoogleGamesBindAndSwitchCallback callback) {
		// A fresh helper per call carries the activity and the r2 uid.
		new R2GoogleGamesBindHelper(act, r2Uid).bindAndSwitchGoogleGames(callback);
	}

	static void bindGoogleGames(Activity act, String r2Uid, GoogleGamesBindCallback callback) {
		new R2GoogleGamesBindHelper(act, r2Uid).bindGoogleGames(callback);
	}

	/**
	 * Reads the locally stored name for a Google id, with no network call or login needed.
	 */
	static String getName(Context context, String googleId) {
		return SharedPreferenceUtil.getGoogleGamesName(context, googleId);
	}

	/**
	 * The player id comes from a Google Games login.
	 */
	static void getGoogleGamesUid(Activity act, R2GoogleGamesLoginCallback callback) {
		// Runs the same flow as doGoogleGamesLogin, so the uid arrives in the login result.
		doGoogleGamesLogin(act, callback);
	}
}
