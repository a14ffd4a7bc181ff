/*
 * Adapts the R2 SDK to IAccount. doLogin chooses between a token login and a guest login, and the
 * shared loginCallback stores the account that comes back. Every later call that acts for the user
 * (bind, nickname, web token) reads that stored account and stops early while it is null. A switch
 * replaces the account, and a bind adds the bound id to its data. Results reach the game through
 * U8SDK: login data through onLoginResult, switched data through onSwitchAccount, and everything
 * else through report as result 40001.
 */
package com.u8.sdk;

import android.app.Activity;
import android.text.TextUtils;

import com.evrania.sdk.R2ConnectFacebook;
import com.evrania.sdk.R2HSSupport;
import com.evrania.sdk.R2LoginWithGuestId;
import com.evrania.sdk.R2LoginWithOnlyToken;
import com.evrania.sdk.R2WebLogin;
import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.callbacks.R2ConnectFbCallback;
import com.evrania.sdk.common.utils.R2LoginTokenUtil;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.entity.response.ResponseWebLoginData;
import com.evrania.sdk.facebook.R2FacebookApi;
import com.evrania.sdk.facebook.callbacks.FbBindAndSwitchCallback;
import com.evrania.sdk.facebook.callbacks.FbICallback;
import com.evrania.sdk.facebook.entity.FbError;
import com.evrania.sdk.facebook.entity.FbFriend;
import com.evrania.sdk.facebook.entity.FbGameRequestResult;
import com.evrania.sdk.facebook.entity.FbInvitableFriend;
import com.evrania.sdk.facebook.entity.FbLoginResult;
import com.evrania.sdk.google.games.R2GoogleGamesApi;
import com.evrania.sdk.google.games.callbacks.GoogleGamesBindAndSwitchCallback;
import com.evrania.sdk.google.games.entity.R2GoogleGamesBindError;
import com.evrania.sdk.google.games.entity.R2GoogleGamesLoginResult;
import com.u8.sdk.log.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * The account plugin (type 7) over the R2 SDK. Login gives the game the R2 account data
 * (onLoginResult, then result 4 with the r2 uid; 5 on failure); bind, switch and the Facebook
 * calls answer with result 40001 and a JSON {code, msg}. Bind types: 2 Facebook (with the
 * Facebook uid given, or through a Facebook login when none is), 3 Google Play Games.
 */
public class R2Account implements IAccount {

	/**
	 * These values match the type argument of both bindAccount and getNickName. Any other value
	 * goes to their last branch.
	 */
	private static final int BIND_TYPE_FACEBOOK = 2;
	private static final int BIND_TYPE_GOOGLE_GAMES = 3;

	/**
	 * The Activity given to the constructor. It is passed to every R2 and Facebook call, while the
	 * token lookup and the web login take its application context.
	 */
	private Activity context;
	/**
	 * Null until the first successful login, and replaced on every switch. onBound writes the
	 * newly bound id into its data.
	 */
	private ResponseLoginData account;

	public R2Account(Activity activity) {
		this.context = activity;
		// Facebook is set up once, when the plugin is built, before any of the Facebook calls
		// below can run.
		R2FacebookApi.doFbInit(activity.getApplicationContext());
	}

	@Override
	public boolean isSupportMethod(String methodName) {
		// Matches by name only, across every public method that IAccount declares or inherits, so
		// any overload with that name counts. A name outside IAccount, such as "pay", gives false.
		for (java.lang.reflect.Method m : IAccount.class.getMethods()) {
			if (m.getName().equals(methodName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * With a saved token the token alone logs in (a rejected one, 1001, falls back to a new temp
	 * account); otherwise the guest id does, or the old temp account when one is stored.
	 */
	@Override
	public void doLogin() {
		// A token that is null or empty takes the guest path. Both paths share loginCallback, so
		// success and failure are reported the same way.
		if (!TextUtils.isEmpty(R2LoginTokenUtil.getLoginToken(context.getApplicationContext()))) {
			new R2LoginWithOnlyToken(context, loginCallback).doLogin();
		} else {
			new R2LoginWithGuestId(context, loginCallback).doLogin();
		}
	}

	/**
	 * On success the account is stored first, then the full login data goes to onLoginResult, and
	 * only then is result 4 sent with the r2 uid. A listener reacting to 4 can therefore already
	 * use the other account calls.
	 */
	private R2Callback<ResponseLoginData> loginCallback = new R2Callback<ResponseLoginData>() {
		@Override
		public void onSuccess(ResponseLoginData result) {
			account = result;
			Log.d("U8SDK", "R2 login success, r2uid " + result.getR2Uid());
			U8SDK.getInstance().onLoginResult(result.getData().toString());
			U8SDK.getInstance().onResult(4, result.getR2Uid());
		}

		@Override
		public void onError(R2Error error) {
			// Failure and cancel both give result 5, and only the text differs. For example, code
			// 1001 with description "expired" gives "login failed.1001 expired".
			U8SDK.getInstance().onResult(5, "login failed." + error.getCode() + " " + error.getDesc());
		}

		@Override
		public void onCancel() {
			U8SDK.getInstance().onResult(5, "login cancelled.");
		}
	};

	@Override
	public void bindAccount(int type, String info) {
		// A bind before login reports BIND_FAIL with "not logged in" and never reaches the SDK.
		if (account == null) {
			report("BIND_FAIL", "not logged in");
			return;
		}
		if (type == BIND_TYPE_FACEBOOK) {
			// A Facebook uid in info is connected directly to the current r2 uid; a null or empty
			// info goes to the bind-and-switch flow instead. Either path can end in a bind or in a
			// switch to another account, and both callbacks lead to onBound or onSwitched.
			if (!TextUtils.isEmpty(info)) {
				new R2ConnectFacebook(context, account.getR2Uid(), info, connectFbCallback).doConnect();
			} else {
				R2FacebookApi.bindAndSwitchFacebook(context, account.getR2Uid(), null, fbBindAndSwitchCallback);
			}
		} else if (type == BIND_TYPE_GOOGLE_GAMES) {
			// For Google Play Games, info is not read.
			R2GoogleGamesApi.bindAndSwitchGoogleGamesNoPlus(context, account.getR2Uid(), googleGamesBindAndSwitchCallback);
		} else {
			report("BIND_FAIL", "unknown bind type " + type);
		}
	}

	/**
	 * Replacing the stored account makes later binds, nicknames and web tokens act for the new
	 * one. The game gets onSwitchAccount with the full data first, then SWITCH_SUCCESS carrying
	 * the new r2 uid.
	 */
	private void onSwitched(ResponseLoginData result) {
		account = result;
		U8SDK.getInstance().onSwitchAccount(result.getData().toString());
		report("SWITCH_SUCCESS", result.getR2Uid());
	}

	/**
	 * The account keeps the id it is now bound to (the login data's "fbid" or "gpid"), so that
	 * getNickName finds the name saved for it.
	 */
	private void onBound(String key, String uid) {
		try {
			// This writes into the JSONObject that getData returns. A null uid removes the key
			// rather than storing it. A JSONException is only printed, and success is reported
			// anyway.
			account.getData().put(key, uid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		report("BIND_PLATFORM_SUCCESS", uid);
	}

	/**
	 * Callbacks for the direct connect with a given Facebook uid. The id reported as bound is the
	 * third-party uid returned in the bind data.
	 */
	private R2ConnectFbCallback connectFbCallback = new R2ConnectFbCallback() {
		@Override
		public void onBindSuccess(ResponseBindThirdPartyUidData result) {
			onBound("fbid", result.getInputTPUid());
		}

		@Override
		public void onSwitchSuccess(ResponseLoginData result) {
			onSwitched(result);
		}

		@Override
		public void onCancel() {
			report("BIND_CANCEL", "");
		}

		@Override
		public void onError(R2Error error) {
			// A null error gives an empty message; otherwise the message is the code, a space,
			// then the description.
			report("BIND_FAIL", error == null ? "" : error.getCode() + " " + error.getDesc());
		}
	};

	/**
	 * Switching to a new account and switching to an existing one are handled alike. The Facebook
	 * login result is not passed on, and a null error becomes the message "null" through
	 * String.valueOf.
	 */
	private FbBindAndSwitchCallback fbBindAndSwitchCallback = new FbBindAndSwitchCallback() {
		@Override
		public void onSwitchNewAccountSuccess(FbLoginResult loginResult, ResponseLoginData responseLoginData) {
			onSwitched(responseLoginData);
		}

		@Override
		public void onSwitchOldAccountSuccess(FbLoginResult loginResult, ResponseLoginData responseLoginData) {
			onSwitched(responseLoginData);
		}

		@Override
		public void onBindCurrentAccountSuccess(FbLoginResult loginResult, ResponseBindThirdPartyUidData bindData) {
			onBound("fbid", bindData.getInputTPUid());
		}

		@Override
		public void onError(FbError error) {
			report("BIND_FAIL", String.valueOf(error));
		}
	};

	/**
	 * Follows the same pattern as the Facebook bind-and-switch callback, but stores the bound id
	 * under "gpid".
	 */
	private GoogleGamesBindAndSwitchCallback googleGamesBindAndSwitchCallback = new GoogleGamesBindAndSwitchCallback() {
		@Override
		public void onBindCurrentAccountSuccess(R2GoogleGamesLoginResult loginResult, ResponseBindThirdPartyUidData bindData) {
			onBound("gpid", bindData.getInputTPUid());
		}

		@Override
		public void onSwitchNewAccountSuccess(R2GoogleGamesLoginResult loginResult, ResponseLoginData responseLoginData) {
			onSwitched(responseLoginData);
		}

		@Override
		public void onSwitchOldAccountSuccess(R2GoogleGamesLoginResult loginResult, ResponseLoginData responseLoginData) {
			onSwitched(responseLoginData);
		}

		@Override
		public void onError(R2GoogleGamesBindError error) {
			report("BIND_FAIL", String.valueOf(error));
		}
	};

	@Override
	public boolean isFbLoggedIn() {
		return R2FacebookApi.isFbLoggedIn(context);
	}

	/**
	 * Asks the R2 server for a web login token of the current account; blocks, "" without an
	 * account or an answer.
	 */
	@Override
	public String getWebLoginToken() {
		if (account == null) {
			return "";
		}
		// The call waits for the server, so calling this from the UI thread stalls the UI for that
		// long.
		ResponseWebLoginData data = new R2WebLogin(context.getApplicationContext(), account.getR2Uid(), null).executeSync();
		// Only code "0" with a non-null token counts as success. "0".equals also handles a null
		// code, and any other code, such as "1", gives "".
		if (data == null || !"0".equals(data.getCode()) || data.getToken() == null) {
			return "";
		}
		return data.getToken();
	}

	@Override
	public String getNickName(int type) {
		if (account == null) {
			return "";
		}
		// Example: type 2 gives the Facebook name for the account's Facebook uid, type 3 gives the
		// Play Games name, and any other type, such as 1, gives the R2 user name.
		if (type == BIND_TYPE_FACEBOOK) {
			return R2FacebookApi.getName(context, account.getFBUid());
		}
		if (type == BIND_TYPE_GOOGLE_GAMES) {
			return R2GoogleGamesApi.getName(context, account.getGPUid());
		}
		return account.getR2UserName();
	}

	/**
	 * The short form as R2Func passes it: the message and the recipients, comma-separated.
	 */
	@Override
	public void doGameRequest(String message, String recipients) {
		// An empty or null recipient string gives an empty recipient list.
		R2FacebookApi.doGameRequest(context, message, split(recipients), gameRequestCallback);
	}

	/**
	 * The long form as R2Func passes it: message, to, object id, action type, title, extra data,
	 * suggested ids (comma-separated) and filters.
	 */
	@Override
	public void doGameRequest(String message, String to, String objectId, int actionType, String title,
			String extraData, String suggestionIds, int filters) {
		R2FacebookApi.doGameRequest(context, message, to, objectId, actionType, title, extraData,
				split(suggestionIds), filters, gameRequestCallback);
	}

	/**
	 * Shared by both doGameRequest forms. Success reports the request id returned by Facebook.
	 */
	private FbICallback<FbGameRequestResult> gameRequestCallback = new FbICallback<FbGameRequestResult>() {
		@Override
		public void onSuccess(FbGameRequestResult result) {
			report("GAME_REQUEST_SUCCESS", result.getRequestId());
		}

		@Override
		public void onError(FbError error) {
			report("GAME_REQUEST_FAIL", String.valueOf(error));
		}

		@Override
		public void onCancel() {
			report("GAME_REQUEST_CANCEL", "");
		}
	};

	@Override
	public void getInvitableFriends() {
		R2FacebookApi.getInvitableFriends(context, new FbICallback<ArrayList<FbInvitableFriend>>() {
			@Override
			public void onSuccess(ArrayList<FbInvitableFriend> result) {
				// Only the invite tokens are collected, as a JSON array of strings. No friends
				// gives "[]".
				JSONArray tokens = new JSONArray();
				for (FbInvitableFriend friend : result) {
					tokens.put(friend.getInviteToken());
				}
				report("INVITABLE_FRIENDS", tokens.toString());
			}

			@Override
			public void onError(FbError error) {
				report("INVITABLE_FRIENDS_FAIL", String.valueOf(error));
			}

			@Override
			public void onCancel() {
				// Cancel reports the same code as an error, with an empty message.
				report("INVITABLE_FRIENDS_FAIL", "");
			}
		});
	}

	@Override
	public void getMyFbPlayFriends() {
		R2FacebookApi.getMyFbPlayFriends(context, new FbICallback<ArrayList<FbFriend>>() {
			@Override
			public void onSuccess(ArrayList<FbFriend> result) {
				// Only the friend ids are kept, in the order returned; no friends gives "[]".
				JSONArray friends = new JSONArray();
				for (FbFriend friend : result) {
					friends.put(friend.getId());
				}
				report("PLAY_FRIENDS", friends.toString());
			}

			@Override
			public void onError(FbError error) {
				report("PLAY_FRIENDS_FAIL", String.valueOf(error));
			}

			@Override
			public void onCancel() {
				report("PLAY_FRIENDS_FAIL", "");
			}
		});
	}

	@Override
	public void doFBLikePage(String pageUrl) {
		R2FacebookApi.doNewFbLikePage(context, pageUrl);
	}

	/**
	 * As MsdkFunc.showFAQs passes them: role name, role level and server id, sent with a
	 * conversation.
	 */
	@Override
	public void showFAQs(String roleName, String roleLevel, String serverID) {
		// These keys are the names the R2 support screen receives for the three values.
		HashMap<String, Object> userData = new HashMap<String, Object>();
		userData.put("roleName", roleName);
		userData.put("roleLevel", roleLevel);
		userData.put("serverID", serverID);
		R2HSSupport.showFAQs(context, userData);
	}

	/**
	 * No tracker for the newbie level is in this build; the call is only logged.
	 */
	@Override
	public void doAdjustNewBie(int level) {
		Log.d("U8SDK", "doAdjustNewBie " + level + ": no tracker in this build");
	}

	/**
	 * No deep link reaches the R2 SDK in this build.
	 */
	@Override
	public String getFacebookDeepLink() {
		return "";
	}

	/**
	 * Splits on commas, trims each part and drops blank ones. For example, " a, ,b " gives ["a",
	 * "b"], and null or "" gives an empty list.
	 */
	private static ArrayList<String> split(String ids) {
		ArrayList<String> list = new ArrayList<String>();
		if (!TextUtils.isEmpty(ids)) {
			for (String id : Arrays.asList(ids.split(","))) {
				if (id.trim().length() > 0) {
					list.add(id.trim());
				}
			}
		}
		return list;
	}

	/**
	 * Example: report("BIND_CANCEL", "") sends onResult(40001,
	 * "{\"code\":\"BIND_CANCEL\",\"msg\":\"\"}"). A null msg leaves the "msg" key out.
	 */
	private void report(String code, String msg) {
		try {
			JSONObject json = new JSONObject();
			json.put("code", code);
			json.put("msg", msg);
			U8SDK.getInstance().onResult(40001, json.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
