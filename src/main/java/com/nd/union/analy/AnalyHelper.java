/*
 * Turns SDK lifecycle moments into analytics messages: init and config load, login and token
 * steps, order and charge results, device token upload, request timing, and game progress events.
 * Most methods return early on a null context. They then fill a Bundle with category, eventCode,
 * eventName and an extra payload, usually a JSON string, and hand it to sendMessage on
 * UnionGameSDK or the SdkManager singleton under a message name such as onStandarEvent, onEvent or
 * onLogEvent. Login-flow events wrap their JSON with getLoginTransIdJson to attach the current
 * login transaction id. Charge and order events read the static invitation code that
 * setInvitationCode stores.
 */
package com.nd.union.analy;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.nd.union.UnionCallback;
import com.nd.union.UnionGameSDK;
import com.nd.union.internal.SdkManager;
import com.nd.union.model.UnionPayInfo;
import com.nd.union.model.UnionUserInfo;
import com.nd.union.util.JSONObjectUtils;
import com.nd.union.util.LogUtils;
import com.nd.union.util.UnionTool;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计辅助类, sdk内部统一实用该辅助类 统计SDK
 */
public class AnalyHelper {

	/**
	 * Shared by every charge, order and pay-notify method; null until setInvitationCode runs, and
	 * each reader sends "" in that case, so the key is always present in those payloads.
	 */
	private static String s_invitationCode = null;

	/**
	 * Passes the four strings through unchanged as a generic event under onEvent rather than
	 * onStandarEvent; extra is not parsed or validated here.
	 */
	public static void customEvent(Context context, String category, String eventCode,
			String eventName, String extra) {
		if (context == null) {
			return;
		}

		Bundle data = new Bundle();
		data.putString("category", category);
		data.putString("eventCode", eventCode);
		data.putString("eventName", eventName);
		data.putString("extra", extra);
		UnionGameSDK.sendMessage(context, "onEvent", data, null);
	}

	/**
	 * Returns a JSON string with a transactionID key added from SdkManager, whatever the input.
	 * For example, {"userId":"u1"} becomes {"userId":"u1","transactionID":...}, the plain text abc
	 * becomes {"ext":"abc","transactionID":...}, and null or "" becomes {"transactionID":...}.
	 */
	private static String getLoginTransIdJson(String strExtra) {
		JSONObject joExtra = null;

		// Only non-empty input is parsed; a parse failure is printed and leaves joExtra null,
		// which sends the raw text to the fallback below.
		if (!TextUtils.isEmpty(strExtra)) {
			try {
				joExtra = new JSONObject(strExtra);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (joExtra == null) {
			joExtra = new JSONObject();
			// Non-JSON input is kept under ext instead of being dropped, so the original text
			// still reaches the report.
			if (!TextUtils.isEmpty(strExtra)) {
				try {
					joExtra.put("ext", strExtra);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// Added last, so an existing transactionID key in the input is overwritten with the id
		// SdkManager currently holds.
		try {
			joExtra.put("transactionID",
					SdkManager.getInstance().getLoginTransId());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return joExtra.toString();
	}

	private static String getRoleJson(Bundle bundle) {
		String strRet;
		JSONObject joRet = new JSONObject();
		if (bundle != null) {
			try {
				joRet.put("serverId", bundle.get("serverId"));
				joRet.put("serverName", bundle.get("serverName"));
				joRet.put("roleId", bundle.get("roleId"));
				joRet.put("roleName", bundle.get("roleName"));
				joRet.put("roleLevel", bundle.get("roleLevel"));
				joRet.put("roleVipLevel", bundle.get("roleVipLevel"));
				joRet.put("zoneId", bundle.get("zoneId"));
				joRet.put("zoneName", bundle.get("zoneName"));
			} catch (Exception e) {
				// do nothing
			}
		}

		strRet = joRet.toString();
		return strRet;
	}

	/**
	 * Reports the start of a recharge. User and product details from payInfo go into extra; when
	 * payInfo is null, only userId and invitationCode are sent.
	 */
	public static void logCharge(Context context, String customerId, UnionPayInfo payInfo) {
		if (context == null) {
			return;
		}

		Bundle data = new Bundle();
		data.putString("category", "\u5145\u503c");
		data.putString("eventCode", "sdk_recharge");
		data.putString("eventName",
				"\u5f00\u59cb\u5145\u503c");

		JSONObject extra = new JSONObject();
		try {
			extra.put("userId", customerId);
			if (payInfo != null) {
				extra.put("productName", payInfo.productName);
				extra.put("serverId", payInfo.serverId);
				extra.put("roleId", payInfo.roleId);
				extra.put("productId", payInfo.productId);
				extra.put("productList", payInfo.productList);
				// A positive amount is used as is; otherwise the amount is derived, e.g. amount 0,
				// price 6, count 3 gives 18.
				extra.put("amount", payInfo.amount > 0 ? payInfo.amount : payInfo.price
						* payInfo.count);
			}

			// Any failing put jumps to the empty catch, skipping the remaining keys, but the
			// partly filled object is still sent below.
			extra.put(
					"invitationCode",
					null == s_invitationCode ? "" : s_invitationCode);
		} catch (Exception e) {
		}
		data.putString("extra", extra.toString());
		SdkManager.getInstance().sendMessage(context, "onStandarEvent",
				data, null);
	}

	/**
	 * 下单失败
	 *
	 * @param context
	 * @param code
	 * @param msg
	 */
	public static void logCreateOrderFail(Context context, String customerId, int code,
			String msg) {
		// Reports an order creation failure with the error code and message plus userId and
		// invitation code.
		if (context == null) {
			return;
		}

		Bundle data = new Bundle();
		data.putString("category", "\u5145\u503c");
		data.putString("eventCode", "sdk_create_order_fail");
		data.putString("eventName",
				"\u4e0b\u5355\u5931\u8d25");
		JSONObject extra = new JSONObject();
		try {
			extra.put("userId", customerId);
			extra.put("code", code);
			extra.put("msg", msg);
			extra.put(
					"invitationCode",
					null == s_invitationCode ? "" : s_invitationCode);
		} catch (Exception e) {
		}
		data.putString("extra", extra.toString());
		SdkManager.getInstance().sendMessage(context, "onStandarEvent",
				data, null);
	}

	/**
	 * 下单成功
	 *
	 * @param context
	 * @param orderId
	 * @param customerId
	 */
	public static void logCreateOrderSuccess(Context context, String customerId,
			String orderId, String serverId, String roleId, String productId,
			UnionPayInfo payInfo) {
		// Sends two messages in order: the standard order-success event, then
		// initiateCheckoutEvent carrying orderId and the whole payInfo object.
		if (context == null) {
			return;
		}

		Bundle data = new Bundle();
		data.putString("category", "\u5145\u503c");
		data.putString("eventCode",
				"sdk_create_order_success");
		data.putString("eventName",
				"\u4e0b\u5355\u6210\u529f");
		JSONObject extra = new JSONObject();
		try {
			extra.put("userId", customerId);
			extra.put("orderId", orderId);
			// serverId, roleId and productId come from the separate parameters, not from payInfo,
			// so callers must pass them explicitly.
			extra.put("serverId", serverId);
			extra.put("roleId", roleId);
			extra.put("productId", productId);
			extra.put(
					"invitationCode",
					null == s_invitationCode ? "" : s_invitationCode);
		} catch (Exception e) {
		}
		data.putString("extra", extra.toString());
		SdkManager.getInstance().sendMessage(context, "onStandarEvent",
				data, null);

		// Separate Bundle so the checkout message does not inherit the standard event keys;
		// payInfo goes in through putSerializable, so its type must be Serializable.
		Bundle airBridgeData = new Bundle();
		airBridgeData.putString("orderId", orderId);
		airBridgeData.putSerializable("payInfo", payInfo);
		SdkManager.getInstance().sendMessage(context,
				"initiateCheckoutEvent", airBridgeData, null);
	}

	/**
	 * 记录设备指纹Token获取失败
	 * 
	 * @param context
	 *
	 * @param code
	 * @param msg
	 */
	public static void logGetDeviceTokenFail(Context context, int code, String msg) {
		// Records a device fingerprint token failure with its numeric code and message as JSON
		// extra.
		if (context == null) {
			return;
		}

		Bundle data = new Bundle();
		data.putString("category", "\u521d\u59cb\u5316");
		data.putString("eventCode",
				"sdk_get_device_token_fail");
		data.putString("eventName",
				"\u8bbe\u5907\u6307\u7eb9Token\u83b7\u53d6\u5931\u8d25");
		JSONObject extra = new JSONObject();
		try {
			extra.put("code", code);
			extra.put("msg", msg);
		} catch (Exception e) {
		}
		data.putString("extra", extra.toString());
		UnionGameSDK.sendMessage(context, "onStandarEvent", data, null);
	}

	/**
	 * 记录设备指纹Token获取成功
	 * 
	 * @param context
	 * @param transactionId
	 */
	public static void logGetDeviceTokenSuccess(Context context, String transactionId) {
		if (context == null) {
			return;
		}

		Bundle data = new Bundle();
		data.putString("category", "\u521d\u59cb\u5316");
		data.putString("eventCode",
				"sdk_get_device_token_success");
		data.putString("eventName",
				"\u8bbe\u5907\u6307\u7eb9Token\u83b7\u53d6\u6210\u529f");
		// Unlike most methods here, extra is the raw transactionId string, not a JSON object.
		data.putString("extra", transactionId);

		UnionGameSDK.sendMessage(context, "onStandarEvent", data, null);
	}

	/**
	 * First step of the token request group (request, fail, success); each puts userId, and the
	 * two result variants add either code and msg or the token, before the transaction id is
	 * attached.
	 */
	public static void logGetUnionToken(Context context, String customerId) {
		if (context == null) {
			return;
		}

		Bundle data = new Bundle();
		data.putString("category", "\u767b\u5f55");
		data.putString("eventCode", "sdk_get_union_token");
		data.putString("eventName", "\u8bf7\u6c42UniToken");
		JSONObject extra = new JSONObject();
		try {
			extra.put("userId", customerId);
		} catch (Exception e) {
		}
		// With a null customerId, org.json drops the userId key on put, so extra may hold only
		// transactionID.
		data.putString("extra",
				getLoginTransIdJson(extra.toString()));
		UnionGameSDK.sendMessage(context, "onStandarEvent", data, null);
	}

	public static void logGetUnionTokenFail(Context context, String customerId, int code,
			String msg) {
		if (context == null) {
			return;
		}

		Bundle data = new Bundle();
		data.putString("category", "\u767b\u5f55");
		data.putString("eventCode",
				"sdk_get_unitoken_fail");
		data.putString("eventName",
				"\u8bf7\u6c42UniToken\u5931\u8d25");
		JSONObject extra = new JSONObject();
		try {
			extra.put("userId", customerId);
			extra.put("code", code);
			extra.put("msg", msg);
		} catch (Exception e) {
		}
		data.putString("extra",
				getLoginTransIdJson(extra.toString()));
		UnionGameSDK.sendMessage(context, "onStandarEvent", data, null);
	}

	public static void logGetUnionTokenSuccess(Context context, String customerId,
			String unitoken) {
		if (context == null) {
			return;
		}

		Bundle data = new Bundle();
		data.putString("category", "\u767b\u5f55");
		data.putString("eventCode",
				"sdk_get_unitoken_success");
		data.putString("eventName",
				"\u8bf7\u6c42UniToken\u6210\u529f");
		JSONObject extra = new JSONObject();
		try {
			extra.put("userId", customerId);
			extra.put("unionToken", unitoken);
		} catch (Exception e) {
		}
		data.putString("extra",
				getLoginTransIdJson(extra.toString()));
		UnionGameSDK.sendMessage(context, "onStandarEvent", data, null);
	}

	/**
	 * extra is forwarded verbatim, so its format is whatever the caller supplies.
	 */
	public static void logInit(Context context, String extra) {
		if (context == null) {
			return;
		}

		Bundle data = new Bundle();
		data.putString("category", "\u521d\u59cb\u5316");
		data.putString("eventCode", "sdk_init_channel");
		data.putString("eventName", "\u5f00\u59cb\u521d\u59cb\u5316SDK");
		data.putString("extra", extra);
		SdkManager.getInstance().sendMessage(context, "onStandarEvent",
				data, null);
	}

	/**
	 * extra is sent without transaction id wrapping, unlike the login result events, and a debug
	 * line is logged after sending.
	 */
	public static void logLogin(Context context, String extra) {
		if (context == null) {
			return;
		}

		Bundle data = new Bundle();
		data.putString("category", "\u767b\u5f55");
		data.putString("eventCode", "sdk_login");
		data.putString("eventName", "\u5f00\u59cb\u767b\u5f55");
		data.putString("extra", extra);
		SdkManager.getInstance().sendMessage(context, "onStandarEvent",
				data, null);
		LogUtils.d("AnalyHelper logLogin");
	}

	/**
	 * Marks the start of a login transaction; parsing "{}" gives an empty object, so extra carries
	 * only transactionID.
	 */
	public static void logLoginTransEvent(Context context) {
		if (context == null) {
			return;
		}

		Bundle data = new Bundle();
		data.putString("category", "\u767b\u5f55");
		data.putString("eventCode", "sdk_login_trans");
		data.putString("eventName", "\u53d1\u8d77\u767b\u5f55\u4e8b\u52a1");
		data.putString("extra", getLoginTransIdJson("{}"));
		UnionGameSDK.sendMessage(context, "onStandarEvent", data, null);
	}

	/**
	 * Sends the logout event, then a second logout message carrying the current user's
	 * moreUserInfo, or "" when no user info is held.
	 */
	public static void logLogout(Context context, String extra) {
		if (context == null) {
			return;
		}

		Bundle data = new Bundle();
		data.putString("category", "\u6ce8\u9500");
		data.putString("eventCode", "sdk_logout");
		data.putString("eventName", "\u6ce8\u9500\u767b\u5f55");
		data.putString("extra", extra);
		SdkManager.getInstance().sendMessage(context, "onStandarEvent",
				data, null);

		// AirBridge 同步注销用户
		Bundle airBridgeData = new Bundle();
		// getUserInfo is called twice; the null check and the read rely on it returning the same
		// object both times.
		airBridgeData.putString("userInfo",
				UnionGameSDK.getUserInfo() != null ? UnionGameSDK.getUserInfo().moreUserInfo
						: "");
		SdkManager.getInstance().sendMessage(context,
				"airbridgeLogoutEvent", airBridgeData, null);
	}

	/**
	 * 充值取消
	 *
	 * @param context
	 * @param customerId
	 * @param purchaseInfo
	 * @param productId
	 */
	public static void logOnChargeCancel(Context context, String customerId,
			String purchaseInfo, String productId) {
		// Reports a cancelled recharge. purchaseInfo may be a JSON object, which is reused as the
		// payload, or plain text such as an order id.
		if (context == null) {
			return;
		}

		Bundle data = new Bundle();
		data.putString("category", "\u5145\u503c");
		data.putString("eventCode", "sdk_recharge_cancel");
		data.putString("eventName", "\u5145\u503c\u53d6\u6d88");
		JSONObject extra = null;
		// Empty input skips parsing; non-JSON input fails parsing silently and both leave extra
		// null.
		if (!TextUtils.isEmpty(purchaseInfo)) {
			try {
				extra = new JSONObject(purchaseInfo);
			} catch (Exception e) {
				// do nothing
			}
		}

		// Fallback shape: the raw purchaseInfo is treated as the order id, with empty channel
		// error and channel name.
		if (extra == null) {
			extra = new JSONObject();
			JSONObjectUtils.jsonPutValue(extra, "orderId", purchaseInfo);
			JSONObjectUtils.jsonPutValue(extra, "channelErrorCode", "");
			JSONObjectUtils.jsonPutValue(extra, "payChannelName", "");
		}

		// These keys are written after the JSON from purchaseInfo is adopted, so they replace any
		// userId, productId or invitationCode it carried.
		JSONObjectUtils.jsonPutValue(extra, "userId", customerId);
		JSONObjectUtils.jsonPutValue(extra, "productId", productId);
		JSONObjectUtils.jsonPutValue(
				extra,
				"invitationCode",
				s_invitationCode == null ? "" : s_invitationCode);
		data.putString("extra", extra.toString());
		SdkManager.getInstance().sendMessage(context, "onStandarEvent",
				data, null);
	}

	/**
	 * 充值失败
	 *
	 * @param context
	 * @param customerId
	 * @param code
	 * @param channelCode
	 * @param unionCode
	 * @param purchaseInfo
	 * @param productId
	 * @param msg
	 */
	public static void logOnChargeFail(Context context, String customerId, int code,
			int channelCode, int unionCode, String purchaseInfo, String productId,
			String msg) {
		// Reports a recharge failure; code and msg are always added, while channelCode and
		// unionCode are only used when purchaseInfo is not a JSON object.
		if (context == null) {
			return;
		}

		Bundle data = new Bundle();
		data.putString("category", "\u5145\u503c");
		data.putString("eventCode", "sdk_recharge_fail");
		data.putString("eventName", "\u5145\u503c\u5931\u8d25");
		JSONObject extra = null;
		if (!TextUtils.isEmpty(purchaseInfo)) {
			try {
				extra = new JSONObject(purchaseInfo);
			} catch (Exception e) {
				// do nothing
			}
		}

		// Only in this fallback do the channel and union error codes enter extra; a parseable
		// purchaseInfo is expected to carry its own.
		if (extra == null) {
			extra = new JSONObject();
			JSONObjectUtils.jsonPutValue(extra, "orderId", purchaseInfo);
			JSONObjectUtils.jsonPutValue(extra, "channelErrorCode", channelCode);
			JSONObjectUtils.jsonPutValue(extra, "payChannelName", "");
			JSONObjectUtils.jsonPutValue(extra, "unionErrorCode", unionCode);
		}

		JSONObjectUtils.jsonPutValue(extra, "userId", customerId);
		JSONObjectUtils.jsonPutValue(extra, "productId", productId);

		// Written after the purchaseInfo keys, so a code or msg inside purchaseInfo is replaced by
		// the parameters.
		JSONObjectUtils.jsonPutValue(extra, "code", code);
		JSONObjectUtils.jsonPutValue(extra, "msg", msg);

		JSONObjectUtils.jsonPutValue(
				extra,
				"invitationCode",
				s_invitationCode == null ? "" : s_invitationCode);
		data.putString("extra", extra.toString());

		SdkManager.getInstance().sendMessage(context, "onStandarEvent",
				data, null);
	}

	/**
	 * 充值成功
	 *
	 * @param context
	 * @param customerId
	 * @param purchaseInfo
	 * @param productId
	 */
	public static void logOnChargeSuccess(Context context, String customerId,
			String purchaseInfo, String productId) {
		// Reports a successful recharge with the same parse-or-wrap handling of purchaseInfo as
		// the cancel and fail methods, but the fallback holds only orderId.
		if (context == null) {
			return;
		}

		Bundle data = new Bundle();
		data.putString("category", "\u5145\u503c");
		data.putString("eventCode", "sdk_recharge_success");
		data.putString("eventName",
				"\u5145\u503c\u6210\u529f");
		JSONObject extra = null;
		if (!TextUtils.isEmpty(purchaseInfo)) {
			try {
				extra = new JSONObject(purchaseInfo);
			} catch (Exception e) {
				// do nothing
			}
		}

		if (extra == null) {
			extra = new JSONObject();
			JSONObjectUtils.jsonPutValue(extra, "orderId", purchaseInfo);
		}

		JSONObjectUtils.jsonPutValue(extra, "userId", customerId);
		JSONObjectUtils.jsonPutValue(extra, "productId", productId);
		JSONObjectUtils.jsonPutValue(
				extra,
				"invitationCode",
				s_invitationCode == null ? "" : s_invitationCode);
		data.putString("extra", extra.toString());

		SdkManager.getInstance().sendMessage(context, "onStandarEvent",
				data, null);
	}

	/**
	 * Records the app exit with the caller's extra forwarded unchanged.
	 */
	public static void logOnExitGame(Context context, String extra) {
		if (context == null) {
			return;
		}

		Bundle data = new Bundle();
		data.putString("category", "\u9000\u51fa");
		data.putString("eventCode", "sdk_exit");
		data.putString("eventName", "\u9000\u51fa\u5e94\u7528");
		data.putString("extra", extra);
		UnionGameSDK.sendMessage(context, "onStandarEvent", data, null);
	}

	/**
	 * 记录初始化失败
	 *
	 * @param context
	 * @param code
	 * @param msg
	 */
	public static void logOnInitFail(Context context, int code, String msg) {
		// Records an init failure with code and msg as JSON extra.
		if (context == null) {
			return;
		}

		Bundle data = new Bundle();
		data.putString("category", "\u521d\u59cb\u5316");
		data.putString("eventCode", "sdk_init_channel_fail");
		data.putString("eventName", "\u521d\u59cb\u5316SDK\u5931\u8d25");
		JSONObject extra = new JSONObject();
		try {
			extra.put("code", code);
			extra.put("msg", msg);
		} catch (Exception e) {
		}
		data.putString("extra", extra.toString());
		SdkManager.getInstance().sendMessage(context, "onStandarEvent",
				data, null);
	}

	/**
	 * 记录初始化成功
	 *
	 * @param context
	 * @param extra
	 */
	public static void logOnInitSuccess(Context context, String extra) {
		// Records init success; extra is forwarded unchanged.
		if (context == null) {
			return;
		}

		Bundle data = new Bundle();
		data.putString("category", "\u521d\u59cb\u5316");
		data.putString("eventCode", "sdk_init_channel_success");
		data.putString("eventName", "\u521d\u59cb\u5316SDK\u6210\u529f");
		data.putString("extra", extra);
		SdkManager.getInstance().sendMessage(context, "onStandarEvent",
				data, null);
	}

	/**
	 * Convenience overload that records a cancelled login with unionErrorCode fixed at -1.
	 */
	public static void logOnLoginCancel(Context context, String channelError, String loginSource,
			String msg) {
		logOnLoginCancel(context, channelError, -1, loginSource, msg);
	}

	/**
	 * The channel error here is a string while the union code is an int; both go into extra before
	 * the transaction id is added.
	 */
	public static void logOnLoginFail(Context context, int code, int accountCode,
			String error, String cp, String msg) {
		if (context == null) {
			return;
		}

		Bundle data = new Bundle();
		data.putString("category", "\u767b\u5f55");
		data.putString("eventCode", "sdk_login_fail");
		data.putString("eventName", "\u767b\u5f55\u5931\u8d25");
		JSONObject extra = new JSONObject();
		try {
			extra.put("code", code);
			extra.put("unionErrorCode", accountCode);
			extra.put("channelErrorCode", error);
			extra.put("loginSourceName", cp);
			extra.put("msg", msg);
		} catch (Exception e) {
		}
		data.putString("extra",
				getLoginTransIdJson(extra.toString()));
		SdkManager.getInstance().sendMessage(context, "onStandarEvent",
				data, null);
	}

	/**
	 * Builds extra from accountInfo.extra when it parses as JSON, otherwise wraps it under an
	 * extra key, then adds userId and the transaction id.
	 */
	public static void logOnLoginSuccess(Context context, UnionUserInfo accountInfo) {
		if (context == null) {
			return;
		}

		Bundle data = new Bundle();
		data.putString("eventCode", "sdk_login_success");
		data.putString("category", "\u767b\u5f55");
		data.putString("eventName", "\u767b\u5f55\u6210\u529f");
		JSONObject extra = null;
		// A null accountInfo also lands in this catch, because reading its field throws inside the
		// try.
		try {
			extra = new JSONObject(accountInfo.extra);
		} catch (Exception e) {
			extra = null;
		}

		try {
			// With a null accountInfo the new empty object is assigned before the put throws, so
			// extra is never null below and the event still goes out with only transactionID.
			if (extra == null) {
				extra = new JSONObject();
				extra.put("extra", accountInfo.extra);
			}
			extra.put("userId", accountInfo.accountId);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		data.putString("extra",
				getLoginTransIdJson(extra.toString()));
		SdkManager.getInstance().sendMessage(context, "onStandarEvent",
				data, null);

		/** AirBridge 登录事件 */
		Bundle airBridgeData = new Bundle();
		// Second message for the login, carrying moreUserInfo, or "" when accountInfo is null.
		airBridgeData.putString("userInfo",
				accountInfo != null ? accountInfo.moreUserInfo : "");
		SdkManager.getInstance().sendMessage(context,
				"airbridgeLoginEvent", airBridgeData, null);
	}

	/**
	 * Sends only the register message with the given user info string; no standard event is logged
	 * for registration.
	 */
	public static void logOnRegisterSuccess(Context context, String strUserInfo) {
		Bundle data = new Bundle();
		data.putString("userInfo", strUserInfo);
		SdkManager.getInstance().sendMessage(context,
				"airbridgeRegisterEvent", data, null);
	}

	/**
	 * Reported under onEvent, not onStandarEvent, along with the version flag, login state and
	 * message.
	 */
	public static void logOpenCustomerCenterFail(Context context, boolean isNewVerison,
			boolean logined, String msg) {
		if (context == null) {
			return;
		}

		Bundle data = new Bundle();
		data.putString("category",
				"Web\u9875\u9762");
		data.putString("eventCode",
				"sdk_open_customer_center_fail");
		data.putString("eventName",
				"\u6253\u5f00\u5ba2\u670d\u5931\u8d25");
		JSONObject extra = new JSONObject();
		try {
			extra.put("isNewVersion", isNewVerison);
			extra.put("isLogin", logined);
			extra.put("msg", msg);
		} catch (Exception e) {
		}
		data.putString("extra", extra.toString());
		UnionGameSDK.sendMessage(context, "onEvent", data, null);
	}

	/**
	 * Success counterpart of the customer center event, also sent under onEvent and without a
	 * message.
	 */
	public static void logOpenCustomerCenterSuccess(Context context, boolean isNewVerison,
			boolean logined) {
		if (context == null) {
			return;
		}

		Bundle data = new Bundle();
		data.putString("category",
				"Web\u9875\u9762");
		data.putString("eventCode",
				"sdk_open_customer_center_success");
		data.putString("eventName",
				"\u6253\u5f00\u5ba2\u670d\u6210\u529f");
		JSONObject extra = new JSONObject();
		try {
			extra.put("isNewVersion", isNewVerison);
			extra.put("isLogin", logined);
		} catch (Exception e) {
		}

		data.putString("extra", extra.toString());
		UnionGameSDK.sendMessage(context, "onEvent", data, null);
	}

	/**
	 * 渠道支付通知失败记录
	 *
	 * @param context
	 * @param customerId
	 * @param mergePayInfo
	 */

	public static void logPayNotifyFail(Context context, String customerId,
			String mergePayInfo) {
		// Reports a failed pay notification. code is always 0 here, and orderId, gpOrderId and msg
		// are read from the mergePayInfo JSON.
		if (context == null) {
			return;
		}

		Bundle data = new Bundle();
		data.putString("category", "\u5145\u503c");
		data.putString("eventCode", "sdk_pay_notify_fail");
		data.putString("eventName", "\u652f\u4ed8\u901a\u77e5\u5931\u8d25");
		JSONObject extra = new JSONObject();
		try {
			int unionCode = 0;
			String msg = "";
			String orderId = "";
			String gpOrderId = "";
			// An empty mergePayInfo leaves all three strings as "". Any parse or lookup failure
			// jumps to the catch, so the later puts are skipped and extra is sent as it stands.
			if (!TextUtils.isEmpty(mergePayInfo)) {
				JSONObject joMergePayInfo = new JSONObject(mergePayInfo);

				orderId = joMergePayInfo.optString("orderId", "");
				gpOrderId = joMergePayInfo.optString("gpOrderId", "");
				msg = joMergePayInfo.getString("msg");
			}

			extra.put("code", unionCode);
			extra.put("msg", msg);
			extra.put("orderId", orderId);
			extra.put("gpOrderId", gpOrderId);

			extra.put("userId", customerId);
			extra.put(
					"invitationCode",
					null == s_invitationCode ? "" : s_invitationCode);
		} catch (Exception e) {
		}
		data.putString("extra", extra.toString());
		UnionGameSDK.sendMessage(context, "onStandarEvent", data, null);
	}

	/**
	 * Reports a successful pay notification, then forwards the raw mergePayInfo in a separate
	 * orderCompleteEvent message.
	 */
	public static void logPayNotifySuccess(Context context, String customerId,
			String mergePayInfo) {
		if (context == null) {
			return;
		}

		Bundle data = new Bundle();
		data.putString("category", "\u5145\u503c");
		data.putString("eventCode",
				"sdk_pay_notify_success");
		data.putString("eventName",
				"\u652f\u4ed8\u901a\u77e5\u6210\u529f");
		JSONObject extra = new JSONObject();
		try {
			String orderId = "";
			String gpOrderId = "";
			// optString defaults keep both ids at "" when they are missing. A non-JSON
			// mergePayInfo throws here and leaves extra without any keys.
			if (!TextUtils.isEmpty(mergePayInfo)) {
				JSONObject joMergePayInfo = new JSONObject(mergePayInfo);
				orderId = joMergePayInfo.optString("orderId", "");
				gpOrderId = joMergePayInfo.optString("gpOrderId", "");
			}
			extra.put("userId", customerId);
			extra.put("orderId", orderId);
			extra.put("gpOrderId", gpOrderId);
			extra.put(
					"invitationCode",
					null == s_invitationCode ? "" : s_invitationCode);
		} catch (Exception e) {
		}

		data.putString("extra", extra.toString());
		UnionGameSDK.sendMessage(context, "onStandarEvent", data, null);

		/*归因信息记录*/
		Bundle airBridgeData = new Bundle();
		// The original mergePayInfo string is sent, not the fields extracted above.
		airBridgeData.putString("payInfo", mergePayInfo);
		UnionGameSDK.sendMessage(context, "orderCompleteEvent",
				airBridgeData);
	}

	/**
	 * Token refresh group (request, fail, success), built the same way as the token request group
	 * but with its own event codes.
	 */
	public static void logRefreshUnionToken(Context context, String customerId) {
		if (context == null) {
			return;
		}

		Bundle data = new Bundle();
		data.putString("category", "\u767b\u5f55");
		data.putString("eventCode",
				"sdk_refresh_token");
		data.putString("eventName",
				"\u5237\u65b0UniToken");
		JSONObject extra = new JSONObject();
		try {
			extra.put("userId", customerId);
		} catch (Exception e) {
		}
		data.putString("extra",
				getLoginTransIdJson(extra.toString()));
		UnionGameSDK.sendMessage(context, "onStandarEvent", data, null);
	}

	public static void logRefreshUnionTokenFail(Context context, String customerId,
			int code, String msg) {
		if (context == null) {
			return;
		}

		Bundle data = new Bundle();
		data.putString("category", "\u767b\u5f55");
		data.putString("eventCode",
				"sdk_refresh_token_failed");
		data.putString("eventName",
				"\u5237\u65b0UniToken\u5931\u8d25");
		JSONObject extra = new JSONObject();
		try {
			extra.put("userId", customerId);
			extra.put("code", code);
			extra.put("msg", msg);
		} catch (Exception e) {
		}
		data.putString("extra",
				getLoginTransIdJson(extra.toString()));
		UnionGameSDK.sendMessage(context, "onStandarEvent", data, null);
	}

	public static void logRefreshUnionTokenSuccess(Context context, String customerId,
			String unitoken) {
		if (context == null) {
			return;
		}

		Bundle data = new Bundle();
		data.putString("category", "\u767b\u5f55");
		data.putString("eventCode",
				"sdk_refresh_token_success");
		data.putString("eventName",
				"\u5237\u65b0UniToken\u6210\u529f");
		JSONObject extra = new JSONObject();
		try {
			extra.put("userId", customerId);
			extra.put("unionToken", unitoken);
		} catch (Exception e) {
		}
		data.putString("extra",
				getLoginTransIdJson(extra.toString()));
		UnionGameSDK.sendMessage(context, "onStandarEvent", data, null);
	}

	/**
	 * Times a request and sends it under onLogEvent; consume is the caller's value, stored as is
	 * without unit conversion.
	 */
	public static void logRequestTime(Context context, String url, long time) {
		if (context == null)
			return;

		Bundle data = new Bundle();
		data.putString("category", "\u7f51\u7edc\u8bf7\u6c42");
		data.putString("eventCode",
				"sdk_request_time_consume");
		data.putString("eventName",
				"SDK\u7f51\u7edc\u8bf7\u6c42\u8017\u65f6");

		JSONObject extra = new JSONObject();
		try {
			// The URL is lowercased for the report only; an empty or null url becomes "".
			extra.put("url", TextUtils.isEmpty(url) ? "" : url.toLowerCase());
			extra.put("consume", time);
		} catch (Exception e) {
		}
		data.putString("extra", extra.toString());
		UnionGameSDK.sendMessage(context, "onLogEvent", data, null);
	}

	/**
	 * Logs request timing with the caller's extra and can then run a traceroute to the request
	 * host and report the route as a separate log event.
	 */
	public static void logRequestTimeMore(Context context, String url, boolean isDoTrace,
			JSONObject extra) {
		if (context == null)
			return;

		Bundle data = new Bundle();
		data.putString("category", "\u7f51\u7edc\u8bf7\u6c42");
		data.putString("eventCode",
				"sdk_request_time_consume");
		data.putString("eventName",
				"SDK\u7f51\u7edc\u8bf7\u6c42\u8017\u65f6");
		try {
			// The caller's JSONObject is modified in place: url is added to it, not to a copy.
			extra = extra == null ? new JSONObject() : extra;
			extra.put("url", TextUtils.isEmpty(url) ? "" : url.toLowerCase());
			// If building extra fails, the Bundle goes out with no extra key at all.
			data.putString("extra", extra.toString());
		} catch (Exception e) {
		}

		UnionGameSDK.sendMessage(context, "onLogEvent", data, null);

		// The timing event is always sent first; the traceroute only follows when isDoTrace is
		// set.
		if (!isDoTrace) {
			return;
		}

		// 拼接traceroute
		String strHost = null;
		try {
			// The host is parsed from the original url, not the lowercased copy. A malformed or
			// null url leaves strHost null and stops here.
			URL urlTrace = new URL(url);
			strHost = urlTrace.getHost();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		if (TextUtils.isEmpty(strHost)) {
			return;
		}

		Bundle bundle = new Bundle();
		// Trace options: isLimit false, and pinMax set to 10.
		bundle.putBoolean("isLimit", false);
		bundle.putString("url", strHost);
		bundle.putInt("pinMax", 10);

		UnionGameSDK.sendMessage(context, "tracerRoute", bundle, new UnionCallback<String>() {

			@Override
			public void callback(int retcode, String msg) {
				// Only retcode 0 is handled; any other result is dropped without a report.
				if (retcode == 0) {
					JSONObject joReportData = null;

					String strRouteInfo = null;
					try {

						// msg is expected to be a JSON object with a traceroute_info field. A
						// parse failure leaves strRouteInfo null, and the return below then skips
						// the report.
						JSONObject joInfo = new JSONObject(msg);
						strRouteInfo = joInfo.optString("traceroute_info");
					} catch (JSONException e1) {
						e1.printStackTrace();
					}

					if (TextUtils.isEmpty(strRouteInfo)) {
						return;
					} else {
						joReportData = new JSONObject();
						try {
							joReportData.put("traceroute_info", strRouteInfo);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// Reported under onLogEvent with the same category as the timing event but a
					// separate event code, and only route info in extra.
					Bundle data = new Bundle();
					data.putString("category",
							"\u7f51\u7edc\u8bf7\u6c42");
					data.putString("eventCode",
							"union_sdk_traceroute");
					data.putString("eventName",
							"\u8bf7\u6c42\u7f51\u7edc\u8282\u70b9\u8ddf\u8e2a");
					data.putString("extra",
							joReportData.toString());
					UnionGameSDK.sendMessage(context, "onLogEvent",
							data, null);
				}
			}
		});

	}

	/**
	 * Unlike logLogin, the caller's extra is wrapped by getLoginTransIdJson, so non-JSON text
	 * lands under ext.
	 */
	public static void logSwitchAccount(Context context, String extra) {
		if (context == null) {
			return;
		}

		Bundle data = new Bundle();
		data.putString("category", "\u767b\u5f55");
		data.putString("eventCode", "sdk_switch_account");
		data.putString("eventName", "\u5207\u6362\u8d26\u53f7");
		data.putString("extra", getLoginTransIdJson(extra));
		SdkManager.getInstance().sendMessage(context, "onStandarEvent",
				data, null);
	}

	/**
	 * 上报设备指纹
	 *
	 * @param context
	 * @param extra
	 */
	public static void logUploadDeviceToken(Context context, String extra) {
		// extra is forwarded unchanged for the device token upload start.
		if (context == null) {
			return;
		}

		Bundle data = new Bundle();
		data.putString("category", "\u521d\u59cb\u5316");
		data.putString("eventCode",
				"sdk_upload_device_token");
		data.putString("eventName",
				"\u4e0a\u62a5\u8bbe\u5907\u6307\u7eb9Token");
		data.putString("extra", extra);
		UnionGameSDK.sendMessage(context, "onStandarEvent", data, null);
	}

	/**
	 * Upload failure with code and msg in JSON extra.
	 */
	public static void logUploadDeviceTokenFail(Context context, int code, String msg) {
		if (context == null)
			return;

		Bundle data = new Bundle();
		data.putString("category", "\u521d\u59cb\u5316");
		data.putString("eventCode",
				"sdk_upload_device_token_fail");
		data.putString("eventName",
				"\u4e0a\u62a5\u8bbe\u5907\u6307\u7eb9Token\u5931\u8d25");
		JSONObject extra = new JSONObject();
		try {
			extra.put("code", code);
			extra.put("msg", msg);
		} catch (Exception e) {
		}
		data.putString("extra", extra.toString());
		UnionGameSDK.sendMessage(context, "onStandarEvent", data, null);
	}

	/**
	 * Upload success with the returned dsid as the only extra key; a null dsid leaves extra as {}.
	 */
	public static void logUploadDeviceTokenSuccess(Context context, String dsid) {
		if (context == null) {
			return;
		}

		Bundle data = new Bundle();
		data.putString("category", "\u521d\u59cb\u5316");
		data.putString("eventCode",
				"sdk_upload_device_token_success");
		data.putString("eventName",
				"\u4e0a\u62a5\u8bbe\u5907\u6307\u7eb9Token\u6210\u529f");

		JSONObject extra = new JSONObject();
		try {
			extra.put("dsid", dsid);
		} catch (Exception e) {
		}
		data.putString("extra", extra.toString());
		UnionGameSDK.sendMessage(context, "onStandarEvent", data, null);
	}

	/**
	 * Token verify group (request, fail, success), following the same pattern as the request and
	 * refresh groups.
	 */
	public static void logVerifyUnionToken(Context context, String customerId) {
		if (context == null)
			return;

		Bundle data = new Bundle();
		data.putString("category", "\u767b\u5f55");
		data.putString("eventCode",
				"sdk_verify_union_token");
		data.putString("eventName",
				"\u6821\u9a8cUniToken");
		JSONObject extra = new JSONObject();
		try {
			extra.put("userId", customerId);
		} catch (Exception e) {
		}
		data.putString("extra",
				getLoginTransIdJson(extra.toString()));
		UnionGameSDK.sendMessage(context, "onStandarEvent", data, null);
	}

	public static void logVerifyUnionTokenFail(Context context, String customerId,
			int code, String msg) {
		if (context == null) {
			return;
		}

		Bundle data = new Bundle();
		data.putString("category", "\u767b\u5f55");
		data.putString("eventCode",
				"sdk_verify_unitoken_fail");
		data.putString("eventName",
				"\u6821\u9a8cUniToken\u5931\u8d25");
		JSONObject extra = new JSONObject();
		try {
			extra.put("userId", customerId);
			extra.put("code", code);
			extra.put("msg", msg);
		} catch (Exception e) {
		}
		data.putString("extra",
				getLoginTransIdJson(extra.toString()));
		UnionGameSDK.sendMessage(context, "onStandarEvent", data, null);
	}

	public static void logVerifyUnionTokenSuccess(Context context, String customerId,
			String unitoken) {
		if (context == null) {
			return;
		}

		Bundle data = new Bundle();
		data.putString("category", "\u767b\u5f55");
		data.putString("eventCode",
				"sdk_verify_unitoken_success");
		data.putString("eventName",
				"\u6821\u9a8cUniToken\u6210\u529f");
		JSONObject extra = new JSONObject();
		try {
			extra.put("userId", customerId);
			extra.put("unionToken", unitoken);
		} catch (Exception e) {
		}
		data.putString("extra",
				getLoginTransIdJson(extra.toString()));
		UnionGameSDK.sendMessage(context, "onStandarEvent", data, null);
	}

	/**
	 * 设置邀请码
	 *
	 * @param invitationCode
	 */
	public static void setInvitationCode(String invitationCode) {
		// Stored for every later charge, order and pay-notify event; passing null makes them send
		// "".
		s_invitationCode = invitationCode;
	}

	/**
	 * Used by logTrackEvent only for the enter_game type; sends no payload.
	 */
	private static void startHeart(Context context) {
		UnionGameSDK.sendMessage(context, "startHeart", null, null);
	}

	/**
	 * Used by logTrackEvent only for the back_login_game type.
	 */
	private static void stopHeart(Context context) {
		UnionGameSDK.sendMessage(context, "stopHeart", null, null);
	}

	/**
	 * Reports the config request with app, platform, channel and SDK version; there is no null
	 * context guard here, so the context goes to SdkManager as given.
	 */
	public static void uploadLoadConfig(Context context, String uniappid,
			String platformId, String channel, String sdkVersion) {
		JSONObject data = new JSONObject();
		try {
			data.put("uniAppId", uniappid);
			data.put("platformId", platformId);
			data.put("channel", channel);
			data.put("sdkVersion", sdkVersion);
		} catch (Exception e) {
		}

		Bundle bData = new Bundle();
		bData.putString("category", "\u914d\u7f6e\u52a0\u8f7d");
		bData.putString("eventCode", "sdk_load_config");
		bData.putString("eventName", "\u8bf7\u6c42SDK\u914d\u7f6e\u63a5\u53e3");
		bData.putString("extra", data.toString());
		SdkManager.getInstance().sendMessage(context, "onStandarEvent",
				bData, null);
	}

	/**
	 * Config failure keeps code as a string and nests the response data as a string field, not as
	 * parsed JSON.
	 */
	public static void uploadLoadConfigFail(Context context, String code, String data,
			String msg) {
		JSONObject joData = new JSONObject();
		try {
			joData.put("code", code);
			joData.put("data", data);
			joData.put("msg", msg);
		} catch (Exception e) {
		}

		Bundle bData = new Bundle();
		bData.putString("category", "\u914d\u7f6e\u52a0\u8f7d");
		bData.putString("eventCode", "sdk_load_config_fail");
		bData.putString("eventName", "\u8bf7\u6c42SDK\u914d\u7f6e\u63a5\u53e3\u5931\u8d25");
		bData.putString("extra", joData.toString());
		SdkManager.getInstance().sendMessage(context, "onStandarEvent",
				bData, null);
	}

	/**
	 * Config success carries code and data only, with no message.
	 */
	public static void uploadLoadConfigSuccess(Context context, String code, String data) {
		JSONObject joData = new JSONObject();
		try {
			joData.put("code", code);
			joData.put("data", data);
		} catch (Exception e) {
		}

		Bundle bData = new Bundle();
		bData.putString("category", "\u914d\u7f6e\u52a0\u8f7d");
		bData.putString("eventCode",
				"sdk_load_config_success");
		bData.putString("eventName",
				"\u8bf7\u6c42SDK\u914d\u7f6e\u63a5\u53e3\u6210\u529f");
		bData.putString("extra", joData.toString());
		SdkManager.getInstance().sendMessage(context, "onStandarEvent",
				bData, null);
	}

	/**
	 * Full login cancel overload; the shorter one delegates here with -1. All four values go to
	 * extra before the transaction id is attached.
	 */
	public static void logOnLoginCancel(Context context, String channelError, int accountCode,
			String loginSource, String msg) {
		if (context == null) {
			return;
		}

		Bundle data = new Bundle();
		data.putString("category", "\u767b\u5f55");
		data.putString("eventCode", "sdk_login_cancel");
		data.putString("eventName", "\u767b\u5f55\u53d6\u6d88");
		JSONObject extra = new JSONObject();
		try {
			extra.put("unionErrorCode", accountCode);
			extra.put("channelErrorCode", channelError);
			extra.put("loginSourceName", loginSource);
			extra.put("msg", msg);
		} catch (Exception e) {
		}
		data.putString("extra",
				getLoginTransIdJson(extra.toString()));
		SdkManager.getInstance().sendMessage(context, "onStandarEvent",
				data, null);
	}

	/**
	 * Maps known game event types to standard SDK events. Any other type is forwarded as a custom
	 * event only if its scope asks for it. A null bundle is tolerated by both branches.
	 */
	public static void logTrackEvent(Context context, String accountId, String eventType,
			Bundle bundle) {
		if (context == null) {
			return;
		}

		// The whole incoming bundle becomes the extra payload; a null conversion result falls back
		// to "{}".
		JSONObject joExtra = UnionTool.bundleToJson(bundle);
		String strExtra = "{}";
		if (joExtra != null) {
			strExtra = joExtra.toString();
		}

		Log.d("logTrackEvent", "eventType=" + eventType);
		String eventCode = "";
		String eventName = "";
		// Only create_role and enter_game set this to true; it travels in the Bundle as
		// immediately.
		boolean isImmediately = false;
		// 开始解压游戏包
		if ("unzip_game_begin".equals(eventType)) {
			eventCode = "sdk_unzip_game_begin";
			eventName = "\u5f00\u59cb\u89e3\u538b\u6e38\u620f\u5305";
		} else if ("unzip_game_completed".equals(eventType)) {
			// 解压游戏包完成
			eventCode = "sdk_unzip_game_completed";
			eventName = "\u89e3\u538b\u6e38\u620f\u5305\u5b8c\u6210";
		} else if ("unzip_game_fail".equals(eventType)) {
			// 解压游戏包失败
			eventCode = "sdk_unzip_game_fail";
			eventName = "\u89e3\u538b\u6e38\u620f\u5305\u5931\u8d25";
		} else if ("download_update_check".equals(eventType)) {
			// 检查是否存在更新包
			eventCode = "sdk_download_update_check";
			eventName = "\u68c0\u67e5\u662f\u5426\u5b58\u5728\u66f4\u65b0\u5305";
		} else if ("download_update_begin".equals(eventType)) {
			// 更新包下载开始
			eventCode = "sdk_download_update_begin";
			eventName = "\u66f4\u65b0\u5305\u4e0b\u8f7d\u5f00\u59cb";
		} else if ("download_update_completed".equals(eventType)) {
			// 更新包下载完成
			eventCode = "sdk_download_update_completed";
			eventName = "\u66f4\u65b0\u5305\u4e0b\u8f7d\u5b8c\u6210";
		} else if ("download_update_fail".equals(eventType)) {
			// 更新包下载失败
			eventCode = "sdk_download_update_fail";
			eventName = "\u66f4\u65b0\u5305\u4e0b\u8f7d\u5931\u8d25";
		} else if ("show_login_game".equals(eventType)) {
			// 到达游戏登录界面
			eventCode = "sdk_show_login_game";
			eventName = "\u5230\u8fbe\u6e38\u620f\u767b\u5f55\u754c\u9762";
		} else if ("select_server".equals(eventType)) {
			// 区服选择
			eventCode = "sdk_select_server";
			eventName = "\u9009\u62e9\u533a\u670d";
		} else if ("show_enter_game".equals(eventType)) {
			// 准备进入游戏界面
			eventCode = "sdk_show_enter_game";
			eventName = "\u51c6\u5907\u8fdb\u5165\u6e38\u620f\u754c\u9762";
		} else if ("create_role".equals(eventType)) {
			// 创建角色
			eventCode = "sdk_create_role";
			eventName = "\u521b\u5efa\u89d2\u8272";
			// One of the two types flagged for immediate sending.
			isImmediately = true;
		} else if ("enter_game".equals(eventType)) {
			// 进入游戏
			startHeart(context);
			eventCode = "sdk_enter_game";
			eventName = "\u8fdb\u5165\u6e38\u620f";
			isImmediately = true;
		} else if ("user_guide".equals(eventType)) {
			// 新手引导
			eventCode = "sdk_user_guide";
			eventName = "\u65b0\u624b\u5f15\u5bfc";
		} else if ("upgrade_level".equals(eventType)) {
			// 升级角色
			eventCode = "sdk_upgrade_role";
			eventName = "\u5347\u7ea7\u89d2\u8272";
		} else if ("back_login_game".equals(eventType)) {
			// 游戏返回登录界面
			stopHeart(context);
			eventCode = "sdk_back_login_game";
			eventName = "\u9000\u56de\u767b\u5f55\u754c\u9762";
		}

		// A non-empty eventCode means the type matched one of the fixed mappings above; any other
		// type, including null, goes to the else branch.
		if (!TextUtils.isEmpty(eventCode)) {
			Bundle data = new Bundle();
			data.putString("category",
					"\u6e38\u620f\u4e8b\u4ef6");
			data.putString("eventCode", eventCode);
			data.putString("eventName", eventName);
			// For mapped types userId sits at the top level of the Bundle, not inside extra.
			data.putString("userId", accountId);
			data.putString("extra", strExtra);
			data.putBoolean("immediately", isImmediately);
			SdkManager.getInstance().sendMessage(context,
					"onStandarEvent", data, null);
		} else {
			// 判读是否打点 NdAnalytics 或 All
			boolean isSdkAnalyticsEvent = false;
			// Reached only for unknown types. A null bundle yields an empty scope, so nothing is
			// reported on this path.
			String strEventScope = bundle == null ? "" : bundle.getString(
					"trackEventScope", "");
			String[] arrEventType = null;
			// The scope is split on commas with exact matching and no trimming, e.g. "Foo,All"
			// matches while "Foo, All" does not.
			if (!TextUtils.isEmpty(strEventScope)) {
				arrEventType = strEventScope.split(",");
			}

			if (arrEventType != null && arrEventType.length > 0) {
				// The loop stops at the first accepted token; any token other than the two
				// compared here is ignored.
				for (String strScope : arrEventType) {
					if ("NdAnalytics".equals(strScope)
							|| "All".equals(strScope)) {
						isSdkAnalyticsEvent = true;
						break;
					}
				}
			}

			if (isSdkAnalyticsEvent) {

				// The caller's own bundle is modified and sent: eventCode becomes the raw event
				// type, and defaults fill the missing keys.
				bundle.putString("eventCode", eventType);

				if (!bundle.containsKey("eventName")) {
					// Default name derived from the type, e.g. level_up becomes level_up_name.
					bundle.putString("eventName", eventType
							+ "_name");
				}

				if (!bundle.containsKey("category")) {
					bundle.putString("category", "category");
				}

				// accountId fills userId when the key is absent or holds an empty value; a
				// non-empty caller value is kept.
				if (!bundle.containsKey("userId")) {
					bundle.putString("userId", accountId);
				} else if (bundle.containsKey("userId")) {
					String userId = bundle.getString("userId");
					if (TextUtils.isEmpty(userId)) {
						bundle.putString("userId", accountId);
					}
				}
				UnionGameSDK.sendMessage(context, "onEvent", bundle, null);
			}

		}
	}
}
