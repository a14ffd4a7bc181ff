/*
 * Static gateway for the SDK's network requests: it holds the host settings and the V1/V3 switch,
 * and forwards each operation to UnionRequestV1 or UnionRequestV3 according to isV3. setServerHost
 * has to run first, because it loads initParams from the channel config and overrides the default
 * hosts. requestUnionToken, doInitDeviceTokenV3 and loadConfig read initParams afterwards. In
 * debug mode the host getters prefer inner or sandbox hosts. Results are delivered through
 * UnionCallback, usually after the error code and message have been set on that callback.
 */
package com.nd.union.request;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.nd.device.NdDeviceUtils;
import com.nd.net.data.IDataPoolHandleImpl;
import com.nd.net.utils.NetWorkUtils;
import com.nd.union.IGameSDK;
import com.nd.union.R;
import com.nd.union.UnionCallback;
import com.nd.union.UnionGameSDK;
import com.nd.union.analy.AnalyHelper;
import com.nd.union.config.SdkConfig;
import com.nd.union.model.UnionOrderInfo;
import com.nd.union.model.UnionPayInfo;
import com.nd.union.model.UnionRoleInfo;
import com.nd.union.model.UnionUserInfo;
import com.nd.union.mvp.manager.DialogManager;
import com.nd.union.util.ChannelConfigManager;
import com.nd.union.util.DesHelper;
import com.nd.union.util.EncryptTool;
import com.nd.union.util.LanguageUtil;
import com.nd.union.util.LogUtils;
import com.nd.union.util.Md5Utils;
import com.nd.union.secure.RsaCipher;
import com.nd.union.util.StringUtils;
import com.nd.union.util.ThreadUtils;
import com.nd.union.util.UnionTool;
import com.nd.union.view.UnionToast;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UnionRequest {
	/**
	 * Set by setServerHost; when true, the host getters return the configured inner host, or the
	 * sandbox host if that is empty.
	 */
	private static boolean					mDebug				= false;
	/**
	 * Cleared by the first uploadLogRequestTime run, so at most the first logged request can carry
	 * traceroute data.
	 */
	private static boolean					isFirstReq			= true;
	/**
	 * Channel config JSON, loaded once by setServerHost and read by later calls; it is null until
	 * then.
	 */
	private static JSONObject				initParams;
	private static boolean					xMdShadow;
	/**
	 * Selects the V3 request path; loadConfig sets it when a uni app id exists, and setIsV3Api
	 * sets it too. It is package-private so the device-token classes can read it.
	 */
	static boolean isV3;

	private static final String				INIT_KEY_DEBUG = "debug";
	private static final String				INIT_KEY_UNION_API_HOST = "union_api_host";
	private static final String				INIT_KEY_UNION_API_HOST_NEW = "union_api_host_new";
	private static final String				INIT_KEY_UNION_API_HOST_V3 = "union_api_host_v3";
	private static final String				INIT_KEY_UNION_PAY_API_HOST_V3 = "union_pay_api_host_v3";
	private static final String				INIT_KEY_UNION_PAY_NOTIFY_API_HOST_V3 = "union_pay_notify_api_host_v3";
	private static final String				INIT_KEY_GM_API_HOST = "gm_api_host";
	private static final String				INIT_KEY_GM_TIME_API_HOST = "gm_time_api_host";
	private static final String				INIT_KEY_UNION_API_HOST_INNER = "union_api_host_inner";
	private static final String				INIT_KEY_UNION_API_HOST_NEW_INNER = "union_api_host_new_inner";
	private static final String				INIT_KEY_UNION_API_HOST_V3_INNER = "union_api_host_v3_inner";
	private static final String				INIT_KEY_UNION_PAY_API_HOST_V3_INNER = "union_pay_api_host_v3_inner";
	private static final String				INIT_KEY_UNION_PAY_NOTIFY_API_HOST_V3_INNER = "union_pay_notify_api_host_v3_inner";
	/**
	 * Keys read from initParams: the retry dialog flag and the union token request flag both
	 * default to true, and the isV3 key feeds setIsV3Api.
	 */
	private static final String				CONFIG_KEY_SHOW_RETRY_DIALOG = "isShowRetryDialog";
	private static final String				CONFIG_KEY_GET_UNION_TOKEN = "isGetUnionToken";
	private static final String				CONFIG_KEY_DEVICE_TOKEN_ACTION = "deviceTokenAction";
	private static final String				CONFIG_KEY_IS_V3 = "isV3";
	private static final String				GET_UNION_TOKEN_URL = "/Token/Verify.html";
	/**
	 * Sandbox hosts are the debug-mode fallback when no inner host is configured.
	 */
	private static final String				SANDBOX_API_HOST = "https://sdk-sandbox.example";
	private static final String				SANDBOX_GM_API_HOST = "https://gm-sandbox.example";
	private static final String				SANDBOX_GM_TIME_API_HOST = "https://gm-sandbox.example";
	private static final String				SANDBOX_API_HOST_NEW = "https://sdk-sandbox.example";
	private static final String				SANDBOX_API_HOST_V3 = "https://sdk-sandbox.example";
	private static final String				SANDBOX_PAY_API_HOST_V3 = "https://sdk-sandbox.example";
	private static final String				SANDBOX_PAY_NOTIFY_API_HOST_V3 = "https://sdk-sandbox.example";
	/**
	 * The only token action that getTokenSource and getTokenBusinessId treat specially.
	 */
	private static final String				ACTION_GET_TD_DEVICE_TOKEN = "getTDDeviceToken";

	private static String              PRODUCT_API_HOST              = "https://sdk-api.example";
	private static String				PRODUCT_GM_API_HOST = "https://gm-${channel}.example";
	private static String				PRODUCT_GM_TIME_API_HOST = "https://gm-${channel}-key.example";
	private static String				PRODUCT_API_HOST_NEW = "https://sdk-api-new.example";
	private static String				PRODUCT_API_HOST_V3 = "https://sdk-api-new.example";
	private static String				PRODUCT_PAY_API_HOST_V3 = "https://sdk-pay.example";
	private static String				PRODUCT_PAY_NOTIFY_API_HOST_V3 = "https://sdk-pay.example";
	/**
	 * Inner hosts stay empty unless configured, and an empty inner host sends debug mode to the
	 * sandbox host.
	 */
	private static String				PRODUCT_API_HOST_INNER = "";
	private static String				PRODUCT_API_HOST_NEW_INNER = "";
	private static String				PRODUCT_API_HOST_V3_INNER = "";
	private static String				PRODUCT_PAY_API_HOST_V3_INNER = "";
	private static String				PRODUCT_PAY_NOTIFY_API_HOST_V3_INNER = "";

	private static boolean				isUserOKHttp		= true;
	private static boolean				isUploadTraceroute		= false;
	private static Handler				                 mHandler=null;
	/**
	 * isExistV3Config records whether the config has an isV3 key, and isV3Switch holds its value;
	 * together they let setIsV3Api override the value passed in.
	 */
	private static boolean				isV3Switch;
	private static boolean isExistV3Config = false;

	/**
	 * 补全请求地址的协议头
	 */
	public static String buildFullRequestUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return "";
		}
		if (url.startsWith("http://") || url.startsWith("https://")) {
			return url;
		}
		return "https://" + url;
	}

	/**
	 * 获取Api Host
	 */
	public static String getApiHost() {
		// Debug mode prefers the configured inner host and falls back to the sandbox host; release
		// mode uses the production host. The new, V3, pay and pay-notify getters follow the same
		// pattern with their own fields.
		if (mDebug) {
			if (TextUtils.isEmpty(PRODUCT_API_HOST_INNER)) {
				return SANDBOX_API_HOST;
			}
			return PRODUCT_API_HOST_INNER;
		}

		return PRODUCT_API_HOST;
	}

	/**
	 * 获取GM Api Host
	 */
	public static String getGmApiHost() {
		if (mDebug) {
			if (TextUtils.isEmpty(PRODUCT_GM_API_HOST)) {
				return SANDBOX_GM_API_HOST;
			}
			return PRODUCT_GM_API_HOST;
		}

		return PRODUCT_GM_API_HOST;
	}

	/**
	 * 获取GM Time Api Host
	 */
	public static String getGmTimeApiHost() {
		if (mDebug) {
			if (TextUtils.isEmpty(PRODUCT_GM_TIME_API_HOST)) {
				return SANDBOX_GM_TIME_API_HOST;
			}
			return PRODUCT_GM_TIME_API_HOST;
		}

		return PRODUCT_GM_TIME_API_HOST;
	}

	/**
	 * 获取新的ApiHost
	 */
	public static String getNewApiHost() {
		if (mDebug) {
			if (TextUtils.isEmpty(PRODUCT_API_HOST_NEW_INNER)) {
				return SANDBOX_API_HOST_NEW;
			}
			return PRODUCT_API_HOST_NEW_INNER;
		}

		return PRODUCT_API_HOST_NEW;
	}
	
	/**
	 * 获取V3 ApiHost
	 */
	public static String getApiHostV3() {
		if (mDebug) {
			if (TextUtils.isEmpty(PRODUCT_API_HOST_V3_INNER)) {
				return SANDBOX_API_HOST_V3;
			}
			return PRODUCT_API_HOST_V3_INNER;
		}

		return PRODUCT_API_HOST_V3;
	}
	
	/**
	 * 获取V3 支付ApiHost
	 */
	public static String getPayApiHostV3() {
		if (mDebug) {
			if (TextUtils.isEmpty(PRODUCT_PAY_API_HOST_V3_INNER)) {
				return SANDBOX_PAY_API_HOST_V3;
			}
			return PRODUCT_PAY_API_HOST_V3_INNER;
		}

		return PRODUCT_PAY_API_HOST_V3;
	}

	/**
	 * 获取V3 支付异步回调域名 ApiHost
	 */
	public static String getPayNotifyHostV3() {
		if (mDebug) {
			if (TextUtils.isEmpty(PRODUCT_PAY_NOTIFY_API_HOST_V3_INNER)) {
				return SANDBOX_PAY_NOTIFY_API_HOST_V3;
			}
			return PRODUCT_PAY_NOTIFY_API_HOST_V3_INNER;
		}

		return PRODUCT_PAY_NOTIFY_API_HOST_V3;
	}

	/**
	 * 获取产品服ApiHost
	 */
	public static String getProductApiHost() {
		// Ignores debug mode, so it returns the production host even where getApiHost would not.
		return PRODUCT_API_HOST;
	}

	/**
	 * 登录限制检查
	 */
	public static void loginLimit(String url, final String platformId,
			final String appId, final String accountId,
			final String uniqueIdentifier, final UnionCallback<String> loginLimitCallback) {
		// The request parameters; osType is fixed to 2 and isRemote to false.
		Map<String, String> mMap = new HashMap<String, String>();

		mMap.put("platformId", platformId);
		mMap.put("appId", appId);
		mMap.put("osType", "2");
		mMap.put("uniqueIdentifier", uniqueIdentifier);
		mMap.put("accountId", accountId);
		mMap.put("isRemote", "false");

		// The signature is built from the parameters before sign itself is added, then MD5-hashed
		// and RSA-encrypted.
		String sign = StringUtils.getSignParam(mMap, true);

		sign = Md5Utils.getMD5(sign);
		sign = RsaCipher.encrypt(sign);

		mMap.put("sign", sign);

		// The whole map, sign included, is serialised to JSON; the map is then reused to carry
		// only the DES-encrypted JSON under info.
		String json = new JSONObject(mMap).toString();

		mMap.clear();

		try {
			json = DesHelper.encrypt(json, new String(DesHelper.des_key));
			mMap.put("info", json);
		} catch (Exception e) {
		}

		postAsync(url, mMap, new UnionCallback<String>() {
			@Override
			public void callback(int callbackCode, String data) {
				// errorMsg and errorCode start from the transport result and are what gets
				// reported unless the parsed body replaces them.
				String errorMsg = getMessage();
				int errorCode = getResultCode();

				// callbackCode 0 means the transport succeeded, and the body's own code then
				// decides: 1 means accepted, and any other value is reported as -2 with the
				// server's code and msg.
				if (callbackCode == 0) {

					try {
						JSONObject jObj = new JSONObject(data);
						int resultCode = jObj.optInt("code");
						errorMsg = jObj.optString("msg", data);

						if (resultCode == 1) {
							JSONObject jData = jObj
									.getJSONObject("data");
							int riskyResult = jData.optInt("riskyResult");
							
							// A non-zero riskyResult is reported as -10, with riskyResult as the
							// result code; zero is reported as 0.
							if (riskyResult != 0) {
								loginLimitCallback.setErrorCode(riskyResult,
															getUnionErrorCode());
								loginLimitCallback
										.callback(-10, "");
							} else {
								loginLimitCallback.callback(0, "");
							}
						} else {
							loginLimitCallback.setMessage(errorMsg);
							loginLimitCallback.setErrorCode(resultCode,
									getUnionErrorCode());
							loginLimitCallback.callback(-2,
									errorMsg);
						}
					} catch (Exception e) {
						// A body that does not parse, or that lacks a data object when code is 1,
						// is reported as -2 with a localised network-error message that includes
						// the callback's result code.
						e.printStackTrace();
						loginLimitCallback.setErrorCode(0,
								6310000);
						loginLimitCallback.setMessage(LanguageUtil.getString(
								UnionGameSDK.getContext(), R.string.nd_union_net_error)
								+ LanguageUtil.getString(
								UnionGameSDK.getContext(), R.string.nd_union_error_code,
										loginLimitCallback.getResultCode()));
						loginLimitCallback.callback(-2,
								errorMsg);
					}
				} else {
					// On transport failure the wrapper's own message and code are copied over, and
					// -2 is reported with the raw data.
					loginLimitCallback.setMessage(errorMsg);
					loginLimitCallback.setErrorCode(errorCode,
													getUnionErrorCode());
					loginLimitCallback.callback(-2, data);
				}
			}
		});
	}

	/**
	 * 获取UNI session
	 */
	public static String getUniSessionId() {
		// The session id comes from whichever request version isV3 selects.
		if (isV3) {
			return UnionRequestV3.getUniSessionId();
		}

		return UnionRequestV1.getUniSessionId();
	}
	
	/**
	 * 创建订单
	 */
	public static void createOrder(Context mContext, final String cpInfo, final String orderId, int payType,
								   UnionPayInfo payInfo, UnionUserInfo userInfo, JSONObject extParams, String gameOrderId, final UnionCallback<UnionOrderInfo> callback) {
		// Orders take the V3 path if either the global switch or the SDK order setting asks for
		// it; the V1-only arguments cpInfo, orderId, payType and gameOrderId are then ignored.
		if (isV3 || SdkConfig.isOrderV3()) {
			UnionRequestV3.createOrder(mContext, payInfo, userInfo, extParams, callback);
		}else {
			UnionRequestV1.createOrder(mContext, cpInfo, orderId, payType, payInfo, userInfo, extParams, gameOrderId, callback);
		}
	}

	/**
	 * 申请union token
	 */
	public static void requestUnionToken(Context context, UnionUserInfo userInfo, IGameSDK callback, final UnionCallback<String> allback) {
		// There are three outcomes: a V3 request; a V1 request when isGetUnionToken is absent or
		// true; or no request at all, which returns the user's existing token with code 0.
		if (isV3) {
			AnalyHelper.logGetUnionToken(context, userInfo.accountId);
			UnionRequestV3.requestUnionToken(context, userInfo, new UnionCallback<String>() {
				@Override
				public void callback(int code, String data) {
					// For logging, success is judged by a non-empty token rather than by the code;
					// the code itself reaches allback unchanged, together with the inner result
					// code and message.
					if (!TextUtils.isEmpty(data)) {
						AnalyHelper.logGetUnionTokenSuccess(context, userInfo.accountId, data);
					}else {
						AnalyHelper.logGetUnionTokenFail(context, userInfo.accountId, code, getResultCode() + "#" + getMessage());
					}
					allback.setErrorCode(getResultCode(), getUnionErrorCode());
					allback.setMessage(getMessage());
					allback.callback(code, data);
				}
			});
		} else if(UnionRequest.initParams.optBoolean(CONFIG_KEY_GET_UNION_TOKEN, true)) {
			AnalyHelper.logGetUnionToken(context, userInfo.accountId);
			UnionRequestV1.requestUnionToken(context, userInfo, new UnionCallback<String>() {
				@Override
				public void callback(int code, String data) {
					if (!TextUtils.isEmpty(data)) {
						AnalyHelper.logGetUnionTokenSuccess(context, userInfo.accountId, data);
					}else {
						AnalyHelper.logGetUnionTokenFail(context, userInfo.accountId, code, getResultCode() + "#" + getMessage());
					}
					allback.setErrorCode(getResultCode(), getUnionErrorCode());
					allback.setMessage(getMessage());
					allback.callback(code, data);
				}
			});
		}else {
			allback.setMessage("");
			allback.callback(0, userInfo.token);
		}
	}

	/**
	 * Starts the device-token chain: the union device id is fetched asynchronously and
	 * DeviceInfoCallback carries on from there, ending in allback with the given code, result and
	 * message. An exception thrown while starting is only printed.
	 */
	public static void initDeviceToken(final Context context, IGameSDK callback, UnionCallback<Void> allback, final int code, final Void result, final String message) {
		try{
			final JSONObject json = ChannelConfigManager.getInstance().getJson(context);
			NdDeviceUtils.getUnionDeviceId(context, new DeviceInfoCallback(context, json, callback, code, result, message, allback));

		} catch(Exception e ) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the V3 init request with the device token, which may be empty, and closes the loading
	 * dialog when it answers. Success forwards the caller's original code, result and message;
	 * failure forwards the request's own code and message with the original result. The retry
	 * dialog is shown unless isShowRetryDialog is false.
	 */
	static void doInitDeviceTokenV3(final Context context, String unionDeviceId, final String tokenAction, String deviceToken, IGameSDK callback, final int code, final Void result, final String message, final UnionCallback<Void> allback){
		boolean showRetryDialog = UnionRequest.initParams.optBoolean(CONFIG_KEY_SHOW_RETRY_DIALOG, true);
		LogUtils.d("init request start!!!");
		UnionRequestV3.initDeviceToken(context, unionDeviceId, tokenAction, deviceToken, showRetryDialog, new UnionCallback<String>(){

			@Override
			public void callback(int callbackCode, String data) {
				DialogManager.hideLoadingDialog();

				if (callbackCode == 0) {
					LogUtils.d("init request success!!!");
					AnalyHelper.logUploadDeviceTokenSuccess(context, data);
					if (allback != null) {
						allback.setMessage(message);
						allback.callback(code, result);
					}
				} else {
					AnalyHelper.logUploadDeviceTokenFail(context, callbackCode, getMessage());
					if (allback != null) {
						allback.setMessage(getMessage());
						allback.callback(callbackCode, result);
					}
				}
			}
		});
	}
	/**
	 * Maps the action to a numeric source: 2 for getTDDeviceToken and 0 for anything else,
	 * including an empty action; a null action throws here.
	 */
	static int getTokenSource(String action) {
		if (action.equals(ACTION_GET_TD_DEVICE_TOKEN)) {
			return 2;
		}
		return 0;
	}

	/**
	 * For getTDDeviceToken the business id is the value UnionTool.getStringMeta returns for
	 * PARTNER_CODE; any other action gives an empty id.
	 */
	static String getTokenBusinessId(Context context, String action) {
		if (action.equals(ACTION_GET_TD_DEVICE_TOKEN)) {
			return UnionTool.getStringMeta(context, "PARTNER_CODE");
		}
		return "";
	}

	/**
	 * These two identifiers are read from UnionRequestV3 regardless of isV3.
	 */
	public static String getUnionDeviceId() {
		return UnionRequestV3.getUnionDeviceId();
	}

	/**
	 * 获取DeviceIdentifier
	 */
	public static String getDeviceIdentifier() {
		return UnionRequestV3.getDeviceIdentifier();
	}

	/**
	 * Post同步请求
	 * 
	 */
	public static void postSync(String url, String content,
								UnionCallback<String> callback) {
		// The String and Map overloads always go through V1, and the JSONObject overloads always
		// go through V3, whatever isV3 says.
		UnionRequestV1.postSync(url, content, callback);
	}

	/**
	 * Post异步请求
	 */
	public static void postAsync(String url, Map<String, String> map,
			UnionCallback<String> callback) {
		UnionRequestV1.postAsync(url, map, callback);
	}

	/**
	 * Get同步请求
	 * 
	 */
	public static void getSync(String url, Map<String, String> headers,
							   UnionCallback<String> callback) {
		// GET requests always use V3.
		UnionRequestV3.getSync(url, headers, callback);
	}

	/**
	 * Get异步请求
	 *
	 */
	public static void getAsync(String url, Map<String, String> headers,
							   UnionCallback<String> callback) {
		UnionRequestV3.getAsync(url, headers, callback);
	}

	@Deprecated
	public static void pushOrder(final Context context, String url,
								 final String appId, String purchaseData, String dataSignature,
								 final UnionCallback<String> callback) {
		// Purchase data, signature and app id are serialised to JSON, DES-encrypted and
		// URL-encoded under Info; if that step throws, Info is absent but the request is still
		// sent.
		Map<String, String> orderParams = new HashMap<String, String>();
		Map<String, String> qMap = new HashMap<String, String>();

		orderParams.put("PurchaseData", purchaseData);
		orderParams.put("DataSignature", dataSignature);
		orderParams.put("AppId", appId);

		try {
			byte[] desOut = EncryptTool.DesEncrypt(new JSONObject(orderParams).toString());

			qMap.put("Info",
					URLEncoder.encode(new String(desOut), "UTF-8"));
		} catch (Throwable t) {
			t.printStackTrace();
		}

		postAsync(url, qMap, new UnionCallback<String>() {

			@Override
			public void callback(int callbackCode, String data) {
				String errorMsg = getMessage();
				int errorCode = getResultCode();

				LogUtils.d("pushOrder->data=" + data);
				if (callbackCode == 0) {
					try {
						JSONObject jObj = new JSONObject(data);

						// Result "0" is the only success: it reports callbackCode 0 with ItemType
						// as text, for example "0" when the key is missing.
						if ("0".equals(jObj.optString("Result"))) {// 成功
							int itemType = jObj.optInt("ItemType", 0);
							callback.callback(callbackCode,
									String.valueOf(itemType));
							return;
						}
						// Any other Result replaces the message with Msg, or with the raw body
						// when Msg is absent.
						errorMsg = jObj.optString("Msg", data);
					} catch (Exception e) {
						callback.setErrorCode(0, 6310000);
						callback.setMessage(LanguageUtil.getString(
								UnionGameSDK.getContext(), R.string.nd_union_net_error)
								+ LanguageUtil.getString(
								UnionGameSDK.getContext(), R.string.nd_union_error_code,
										callback.getResultCode()));
					}
				}
				// Every non-success path ends here with -2 and the current errorMsg.
				callback.setMessage(errorMsg);
				callback.setErrorCode(errorCode, getUnionErrorCode());
				callback.callback(-2, errorMsg);
			}
		});
	}

	public static void loadConfig(Context context, UnionCallback<String> callback) {
		String uniAppId = ChannelConfigManager.getInstance()
				.getUniAppId(context, UnionRequest.mDebug);
		// A uni app id switches isV3 on, and this method never switches it off; V1 has no remote
		// config, so it answers 0 with null data at once.
		boolean showRetryDialog = UnionRequest.initParams.optBoolean(CONFIG_KEY_SHOW_RETRY_DIALOG, true);
		if (!TextUtils.isEmpty(uniAppId)) {
			UnionRequest.isV3 = true;
		}
		if (isV3) {
			UnionRequestV3.loadConfig(context, showRetryDialog, callback);
		}else {
			callback.setMessage("");
			callback.callback(0, null);
		}
	}

	public static void getOSSToken(Context context,UnionCallback<String> callback){
	    // Without a uni app id no request is made and -2 is reported with empty data.
	    if(TextUtils.isEmpty(UnionGameSDK.getUniAppId())){
	        if (callback != null) {
	            callback.callback(-2,"");
	        }
	        return;
        }
		UnionRequestV3.getOSSToken(context,callback);
	}

	public static void getOneTimeToken(final Context context,Intent intent, UnionUserInfo unionUser,final UnionCallback<String> callback) {
		// Account, signature and role fields come from intent extras; zoneId is read only for V3.
		String asAccountId = intent.getStringExtra("asAccountId");
		String accountSign = intent.getStringExtra("accountSign");
		String gameSign = intent.getStringExtra("gameSign");
		final String extra = intent.getStringExtra("extra");

		UnionRoleInfo roleInfo = new UnionRoleInfo();

		roleInfo.roleId = intent.getStringExtra("roleId");
		roleInfo.roleName = intent.getStringExtra("roleName");
		roleInfo.serverId = intent.getStringExtra("serverId");
		roleInfo.serverName = intent.getStringExtra("serverName");

		// Wraps the caller's callback to enrich the response. The server data is parsed as JSON,
		// or replaced by an empty object if it does not parse. The fields extra and isApiV3 ("1"
		// or "0") are added, and the result is passed on with the same code.
		UnionCallback<String> callbackModify = new UnionCallback<String>() {
			@Override
			public void callback(int callbackCode, String data) {

				if (callback != null) {
					callback.setMessage(getMessage());
				}


				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(data);
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (jsonObject == null) {
					jsonObject = new JSONObject();
				}

				try {
					jsonObject.put("extra", extra);
					jsonObject.put("isApiV3", isV3Api() ? "1" : "0");
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (callback != null) {
					callback.callback(callbackCode, jsonObject.toString());
				}
			}
		};
		// With no user, -9 goes through the same wrapper, so the caller still gets a JSON object
		// such as one holding extra and isApiV3 "0" or "1".
		if(unionUser == null){
			callbackModify.setMessage("");
			callbackModify.callback(-9, "");
			return;
		}
		if (UnionRequest.isV3Api()) {
			roleInfo.zoneId = intent.getStringExtra("zoneId");
			UnionRequestV3.getOneTimeToken(context, asAccountId, accountSign, gameSign, unionUser, roleInfo, callbackModify);
		} else {
			UnionRequestV1.getOneTimeToken(context, asAccountId, accountSign, gameSign, unionUser, roleInfo, callbackModify);
		}
	}

	public static void createActivityOrder(final Context context, UnionUserInfo unionUser, Intent intent, String activityId, String activityCode, String challengeDetailId, String activityV3Code, UnionCallback<String> callback) {
		// V3 identifies the activity only by activityV3Code and challengeDetailId; activityId and
		// activityCode are used only on V1. getActivityDetail splits the same way.
		if (UnionRequest.isV3Api()) {
			UnionRequestV3.createActivityOrder(context, unionUser, intent, activityV3Code, challengeDetailId, callback);
		} else {
			UnionRequestV1.createActivityOrder(context, unionUser, intent, activityId, activityCode, challengeDetailId, activityV3Code, callback);
		}
	}

	public static void getActivityDetail(final Context context, UnionUserInfo unionUser, String activityId, String activityCode, String challengeDetailId, String activityV3Code, UnionCallback<String> callback) {
		if (UnionRequest.isV3Api()) {
			UnionRequestV3.getActivityDetail(context, unionUser, challengeDetailId, activityV3Code, callback);
		} else {
			UnionRequestV1.getActivityDetail(context, unionUser, activityId, activityCode, challengeDetailId, activityV3Code, callback);
		}
	}

	public static void getCustomerCenterData(Context context, UnionUserInfo unionUser, Intent intent, UnionCallback<String> callback) {
		// Customer center data exists only on V3; V1 reports -2 with empty data when a callback is
		// given.
		if (isV3Api()) {
			UnionRequestV3.getCustomerCenterData(context, unionUser, intent, callback);
		} else {
			if(callback != null) {
				callback.callback(-2,"");
			}
		}
	}

	public static void getCustomerCenterDataWithoutLogin(Context context, UnionCallback<String> callback) {
		if (isV3Api()) {
			UnionRequestV3.getCustomerCenterDataWithoutLogin(context, callback);
		} else {
			if(callback != null) {
				callback.callback(-2,"");
			}
		}
	}

	public static void setIsV3Api(boolean value) {
		// The config's isV3 key wins over the passed value, but only when a uni app id is set. For
		// example, config isV3=false together with a uni app id makes setIsV3Api(true) leave isV3
		// false.
		if (UnionRequest.isExistV3Config && !TextUtils.isEmpty(UnionGameSDK.getUniAppId())) {
			UnionRequest.isV3 = UnionRequest.isV3Switch;
		} else {
			UnionRequest.isV3 = value;
		}
	}

	public static boolean isV3Api() {
		return isV3;
	}
	
	/**
	 * 设置是否使用了OKHTTP
	 * 
	 */
	public static void setUserOKHttp(boolean userOKHttp) {
		isUserOKHttp = userOKHttp;
	}
	
	/**
	 * 是否使用OKHTTP
	 * 
	 */
	public static boolean isUserOKHttp() {
		return isUserOKHttp;
	}

	public static void setUploadTraceroute(boolean uploadTraceroute) {
		UnionRequest.isUploadTraceroute = uploadTraceroute;
	}

	public static boolean isUploadTraceroute() {
		return UnionRequest.isUploadTraceroute;
	}
	/**
	 * 获取union token
	 */
	public static void getUnionToken(final Context context, UnionUserInfo unionUser, final UnionCallback<String> callback) {
		// Nothing happens without a callback; without a user, -9 is reported with empty data.
		if (callback == null) {
			return;
		}
		if (unionUser == null) {
			callback.callback(-9, "");
			return;
		}
		// UnionTokenManager checks the token; on failure a toast shows its message before the code
		// and message are copied to the caller.
		UnionTokenManager.getInstance().checkToken(context, unionUser, unionUser.token, new UnionCallback<String>() {
			@Override
			public void callback(int code, String data) {
				if (code == 0) {
					callback.callback(0, data);
				}else {
					UnionToast.showToast(context, getMessage());
					callback.setErrorCode(getResultCode(), getUnionErrorCode());
					callback.setMessage(getMessage());
					callback.callback(code, data);
				}
			}
		});
	}

	public static void setServerHost(Context context, boolean isDebug) {

		// initParams is loaded only on the first call; later calls reuse it and just update mDebug
		// and re-apply the hosts.
		if (initParams == null) {
			initParams = ChannelConfigManager.getInstance().getJson(context);
		}
		UnionRequest.mDebug = isDebug;
		// Every key defaults to empty, and an empty value leaves the current host untouched.
		String strApiHost = initParams.optString(INIT_KEY_UNION_API_HOST, "");
		String strApiHostNew = initParams.optString(INIT_KEY_UNION_API_HOST_NEW, "");
		String strApiHostV3 = initParams.optString(INIT_KEY_UNION_API_HOST_V3, "");
		String strPayApiHostV3 = initParams.optString(INIT_KEY_UNION_PAY_API_HOST_V3, "");
		String strPayNotifyApiHostV3 = initParams.optString(INIT_KEY_UNION_PAY_NOTIFY_API_HOST_V3, "");
		String strApiHostInner = initParams.optString(INIT_KEY_UNION_API_HOST_INNER, "");
		String strApiHostNewInner = initParams.optString(INIT_KEY_UNION_API_HOST_NEW_INNER, "");
		String strApiHostV3Inner = initParams.optString(INIT_KEY_UNION_API_HOST_V3_INNER, "");
		String strPayApiHostV3Inner = initParams.optString(INIT_KEY_UNION_PAY_API_HOST_V3_INNER, "");
		String strPayNotifyApiHostV3Inner = initParams.optString(INIT_KEY_UNION_PAY_NOTIFY_API_HOST_V3_INNER, "");
		String strGmApiHost = initParams.optString(INIT_KEY_GM_API_HOST, "");
		String strGmTimeApiHost = initParams.optString(INIT_KEY_GM_TIME_API_HOST, "");

		if (!TextUtils.isEmpty(strApiHost)) {
			if (strApiHost.startsWith("http://") || strApiHost.startsWith("https://")) {
				UnionRequest.PRODUCT_API_HOST = strApiHost;
			} else {
				UnionRequest.PRODUCT_API_HOST = "https://" + strApiHost;
			}
		}

		if (!TextUtils.isEmpty(strApiHostNew)) {
			if (strApiHostNew.startsWith("http://") || strApiHostNew.startsWith("https://")) {
				UnionRequest.PRODUCT_API_HOST_NEW = strApiHostNew;
			} else {
				UnionRequest.PRODUCT_API_HOST_NEW = "https://" + strApiHostNew;
			}
		}

		if (!TextUtils.isEmpty(strApiHostV3)) {
			if (strApiHostV3.startsWith("http://") || strApiHostV3.startsWith("https://")) {
				UnionRequest.PRODUCT_API_HOST_V3 = strApiHostV3;
			} else {
				UnionRequest.PRODUCT_API_HOST_V3 = "https://" + strApiHostV3;
			}
		}

		if (!TextUtils.isEmpty(strPayApiHostV3)) {
			if (strPayApiHostV3.startsWith("http://") || strPayApiHostV3.startsWith("https://")) {
				UnionRequest.PRODUCT_PAY_API_HOST_V3 = strPayApiHostV3;
			} else {
				UnionRequest.PRODUCT_PAY_API_HOST_V3 = "https://" + strPayApiHostV3;
			}
		}

		if (!TextUtils.isEmpty(strPayNotifyApiHostV3)) {
			if (strPayNotifyApiHostV3.startsWith("http://") || strPayNotifyApiHostV3.startsWith("https://")) {
				UnionRequest.PRODUCT_PAY_NOTIFY_API_HOST_V3 = strPayNotifyApiHostV3;
			} else {
				UnionRequest.PRODUCT_PAY_NOTIFY_API_HOST_V3 = "https://" + strPayNotifyApiHostV3;
			}
		}

		// Inner and GM hosts go through formatDomainUrl, which applies the same scheme rule.
		if (!TextUtils.isEmpty(strApiHostInner)) {
			UnionRequest.PRODUCT_API_HOST_INNER = formatDomainUrl(strApiHostInner);
		}

		if (!TextUtils.isEmpty(strApiHostNewInner)) {
			UnionRequest.PRODUCT_API_HOST_NEW_INNER = formatDomainUrl(strApiHostNewInner);
		}

		if (!TextUtils.isEmpty(strApiHostV3Inner)) {
			UnionRequest.PRODUCT_API_HOST_V3_INNER = formatDomainUrl(strApiHostV3Inner);
		}

		if (!TextUtils.isEmpty(strPayApiHostV3Inner)) {
			UnionRequest.PRODUCT_PAY_API_HOST_V3_INNER = formatDomainUrl(strPayApiHostV3Inner);
		}

		if (!TextUtils.isEmpty(strPayNotifyApiHostV3Inner)) {
			UnionRequest.PRODUCT_PAY_NOTIFY_API_HOST_V3_INNER = formatDomainUrl(strPayNotifyApiHostV3Inner);
		}

		if (!TextUtils.isEmpty(strGmApiHost)) {
			UnionRequest.PRODUCT_GM_API_HOST = formatDomainUrl(strGmApiHost);
		}

		if (!TextUtils.isEmpty(strGmTimeApiHost)) {
			UnionRequest.PRODUCT_GM_TIME_API_HOST = formatDomainUrl(strGmTimeApiHost);
		}

		// Records whether the config states isV3 explicitly, and its value (false when the key is
		// absent), for setIsV3Api.
		if (UnionRequest.initParams.has(UnionRequest.CONFIG_KEY_IS_V3)) {
			UnionRequest.isExistV3Config = true;
			UnionRequest.isV3Switch = UnionRequest.initParams.optBoolean(UnionRequest.CONFIG_KEY_IS_V3, false);
		} else {
			UnionRequest.isExistV3Config = false;
			UnionRequest.isV3Switch = false;
		}

	}

	private static String formatDomainUrl(String domainUrl) {
		if (TextUtils.isEmpty(domainUrl)) {
			return "";
		}

		if (domainUrl.startsWith("http://") || domainUrl.startsWith("https://")) {
			return domainUrl;
		}

		return "https://" + domainUrl;
	}
	
	public static synchronized void uploadLogRequestTime(int reuqestId,
														 final String api) {

		// The trace for this request id is read now, on the calling thread; logging it and
		// removing the trace entry happen later on the UI thread.
		final String mKey = String.valueOf(reuqestId);
		final JSONObject traceJson = NetWorkUtils.transformToTraceJSON(IDataPoolHandleImpl.getInstance().getNetworkTraceModel(mKey));
		ThreadUtils.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Locks on the class, as the synchronized method does, so isFirstReq is read and
				// cleared in one step; the trace is flagged only for the first logged request and
				// only while traceroute upload is enabled.
				synchronized(UnionRequest.class) {
					boolean showTrace = isFirstReq && isUploadTraceroute;
					AnalyHelper.logRequestTimeMore(UnionGameSDK.getContext(), api, showTrace, traceJson);
					IDataPoolHandleImpl.getInstance().removeNetworkTraceModel(mKey);
					isFirstReq = false;
				}
			}
		});

	}

	public static void verifyUnionToken(Context context, UnionUserInfo user, UnionCallback<String> allback) {
		// Verification happens only on V3, and V1 reports success with the user's token; on V3 the
		// data passed on is always the user's token, not the server response, whatever the code.
		if (isV3) {
			AnalyHelper.logVerifyUnionToken(context, user.accountId);
			UnionRequestV3.verifyUnionToken(context, user, new UnionCallback<String>() {
				@Override
				public void callback(int code, String data) {
					if (code == 0) {
						AnalyHelper.logVerifyUnionTokenSuccess(context, user.accountId, data);
					}else {
						AnalyHelper.logVerifyUnionTokenFail(context, user.accountId, code, getResultCode() + "#" + getMessage());
					}
					allback.setErrorCode(getResultCode(), getUnionErrorCode());
					allback.setMessage(getMessage());
					allback.callback(code, user.token);
				}
			});
		}else {
			allback.setMessage("");
			allback.callback(0, user.token);
		}
	}

	public static void postAsync(String url, JSONObject data, UnionCallback<String> callback) {
		UnionRequestV3.postAsync(url, data, callback);
	}

	public static void postSync(String url, JSONObject data, UnionCallback<String> callback) {
		UnionRequestV3.postSync(url, data, callback);
	}

	/**
	 * Stored flag; within this class nothing reads it except this getter.
	 */
	public static boolean getMdShadow() {
		return xMdShadow;
	}

	public static void setMdShadow(boolean shadow) {
		UnionRequest.xMdShadow = shadow;
	}

}
