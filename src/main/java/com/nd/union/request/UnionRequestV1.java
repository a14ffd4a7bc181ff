/*
 * Builds, signs and encrypts the SDK's account, order, device-token and activity requests, posts
 * them as form bodies, and turns the JSON replies into UnionCallback results. Each request method
 * fills a field map, usually adds a signature computed over the other fields, encrypts or encodes
 * the payload, and hands it to postAsync. postAsync form-encodes it and runs postSync on a worker
 * thread. postSync sends with OkHttp or HttpURLConnection and reports through a ThreadHopCallback,
 * so every reply reaches the caller on the UI thread. The session id stored by initDeviceToken is
 * shared static state that requestUnionToken later signs and sends.
 */
package com.nd.union.request;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.nd.net.stetho.NetworkListener;
import com.nd.net.utils.OkHttpManager;
import com.nd.union.R;
import com.nd.union.UnionCallback;
import com.nd.union.UnionGameSDK;
import com.nd.union.analy.AnalyHelper;
import com.nd.union.internal.SdkManager;
import com.nd.union.model.UnionOrderInfo;
import com.nd.union.model.UnionPayInfo;
import com.nd.union.model.UnionRoleInfo;
import com.nd.union.model.UnionUserInfo;
import com.nd.union.util.ApiMsgHandleUtils;
import com.nd.union.util.DataUtils;
import com.nd.union.util.DesHelper;
import com.nd.union.util.DeviceUtils;
import com.nd.union.util.EncryptTool;
import com.nd.union.util.LanguageUtil;
import com.nd.union.util.LogUtils;
import com.nd.union.util.Md5Utils;
import com.nd.union.secure.RsaCipher;
import com.nd.union.util.StringUtils;
import com.nd.union.util.ThreadUtils;
import com.nd.union.view.LoadingDialog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONObject;

public class UnionRequestV1 {

	private static final String GET_UNION_TOKEN_URL = "/Token/Verify.html";

	private static final String GET_ONETIME_TOKEN = "/Oauth/GetCode.html";

	private static final String ACTIVITY_CREATE_ORDER = "/jsdk/act/createOrder";
	private static final String ACTIVITY_GET_DETAIL = "/jsdk/act/detial";
	//设备信息Token
	private static final String INIT_DEVICE_TOKEN_URL = "/jsdk/unisdk/init";
	/**
	 * Empty until initDeviceToken gets a reply with code 1 and a data object; it is then
	 * overwritten with that object's dsid, or "" if dsid is absent. requestUnionToken sends
	 * whatever value is current, so the device-token call has to finish first for a non-empty
	 * Dsid.
	 */
	private static String mUniSessionId = "";

    public static String getUniSessionId() {
        return mUniSessionId;
    }

    public static void requestUnionToken(final Context context,
			final UnionUserInfo userInfo, final UnionCallback<String> callback) {

		// Timestamp in whole seconds plus a random UUID nonce; both are in the signed map, so each
		// request signs differently.
		String timeSpan = String.valueOf(System.currentTimeMillis() / 1000);
		String nonce = UUID.randomUUID().toString();
		// A null or empty extra is written back into userInfo as "", so the caller's object
		// changes too.
		if (TextUtils.isEmpty(userInfo.extra)) {
			userInfo.extra = "";
		}

		Map<String, String> map = new HashMap<String, String>();
		map.put("PlatformId", UnionGameSDK.getPlatformId());
		map.put("AccountId", userInfo.accountId);
		map.put("AppId", UnionGameSDK.getAppId());
		map.put("SessionId", userInfo.token);
		map.put("SessionSecret", userInfo.extra);
		map.put("TimeSpan", timeSpan);
		map.put("Nonce", nonce);
		map.put("Dsid", getUniSessionId());
		// The signature covers every field above but not Sign itself, so Sign must be put only
		// after this call; the MD5 of the parameter string from StringUtils.getSignParam is passed
		// through RsaCipher.encrypt.
		String sign = RsaCipher.encrypt(Md5Utils.getMD5(StringUtils
				.getSignParam(map, true)));
		map.put("Sign", sign);

        Map<String, String> params = new HashMap<String, String>();
        try {
            // The signed map, Sign included, is serialised to JSON, DES-encrypted by EncryptTool,
            // turned back into a String and URL-encoded as the single Info field; if any step
            // throws, the trace is printed and the request goes out without Info.
            String json = new JSONObject(map).toString();
            byte[] bytes = EncryptTool.DesEncrypt(json);
            params.put("Info", URLEncoder.encode(new String(bytes), "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }

		String url = UnionRequest.getApiHost() + GET_UNION_TOKEN_URL;
		postAsync(url, params, new UnionCallback<String>() {
			@Override
			public void callback(int code, String data) {
				JSONObject json;
				// Transport failures arrive with an empty data string and the status relayed by
				// ThreadHopCallback, so msg and resultCode start from those values; parsing ""
				// then throws and the catch keeps them.
				String msg = getMessage();
				int resultCode = getResultCode();
				String token = "";
				try {
					json = new JSONObject(data);

					// A missing code reads as 0, so only an explicit server code of 1 together
					// with a non-empty token counts as success.
					resultCode = json.optInt("code", 0);
					callback.setErrorCode(resultCode, getUnionErrorCode());
                    token = json.optString("token", "");
					msg = json.optString("message", "");

                    // The lifetime given to UnionTokenManager is the difference of the two server
                    // fields, e.g. expireTime 5000 and requestTime 3200 give "1800"; missing
                    // fields read as 0, and the update runs whether or not the request succeeded.
                    long expireTime = json.optLong("expireTime", 0);
                    long requestTime = json.optLong("requestTime", 0);
                    String time = String.valueOf(expireTime - requestTime);
                    UnionTokenManager.getInstance().updateTokenV1(userInfo,time);

                    if (resultCode == 1 && !TextUtils.isEmpty(token)) {
						// Success is reported as code 0 with the bare token, and no message is
						// set.
						callback.callback(0, token);
						return;
                    }
						
				} catch (Exception e) {
					e.printStackTrace();
	                // A fallback message is built only when nothing was relayed or parsed; it
	                // joins the localized network-error text with the error-code text formatted
	                // with 6310000.
	                if (TextUtils.isEmpty(msg)) {
						resultCode = 6310000;
						String prefixMsg = LanguageUtil.getString(UnionGameSDK
								.getContext(), R.string.nd_union_net_error);
						String errorCode = LanguageUtil
								.getString(UnionGameSDK.getContext(),
										R.string.nd_union_error_code,
										resultCode);
						msg = prefixMsg + errorCode;
					}
				}
				// Every other outcome, including a parsed reply with another code, ends here as -2
				// with whatever token was parsed, possibly "".
				callback.setMessage(msg);
                callback.setErrorCode(resultCode, getUnionErrorCode());
                callback.callback(-2, token);
			}
		});
	}

	public static void getOneTimeToken(final Context context,
			String thridTokenId, String appKey, String appSecret,
			final UnionUserInfo userInfo, UnionRoleInfo roleInfo,
			final UnionCallback<String> callback) {
		// Any exception while filling the object is swallowed and the partly filled object is
		// still sent; userInfo and roleInfo must be non-null because their fields are read
		// directly.
		JSONObject sendObj = new JSONObject();
		try {
			sendObj.put("appId", UnionGameSDK.getAppId());
			sendObj.put("platformId", UnionGameSDK.getPlatformId());
			sendObj.put("accountId", userInfo.accountId);
			sendObj.put("asAccountId", thridTokenId);
			sendObj.put("uniTokenId", userInfo.token);

			sendObj.put("roleId", roleInfo.roleId);
			sendObj.put("roleName", roleInfo.roleName);
			sendObj.put("serverName", roleInfo.serverName);
			sendObj.put("serverId", roleInfo.serverId);

			sendObj.put("accountSign", appKey);
			sendObj.put("gameSign", appSecret);
		} catch (Exception e) {

		}

		Map<String, String> params = new HashMap<String, String>();
		try {
			String json = sendObj.toString();
			// Unlike requestUnionToken, no signature is added; the plain JSON is DES-encrypted and
			// URL-encoded into Info, and on failure Info is left out.
			byte[] bytes = EncryptTool.DesEncrypt(json);
			params.put("Info", URLEncoder.encode(new String(bytes), "UTF-8"));
		} catch (Throwable e) {
			e.printStackTrace();
		}

		String url = UnionRequest.getApiHost() + GET_ONETIME_TOKEN;
		postAsync(url, params, new UnionCallback<String>() {
			@Override
			public void callback(int code, String data) {
				JSONObject json;
				String msg = getMessage();
				int resultCode = getResultCode();
				try {
					json = new JSONObject(data);

					resultCode = json.optInt("code", 0);
					// This reply carries the one-time token under data and its text under msg.
					String oneTimeToken = json.optString("data");
					msg = json.optString("msg", "");
					if (resultCode == 1 && !TextUtils.isEmpty(oneTimeToken)) {
						// The token is wrapped in a small JSON string, e.g. data "abc" becomes
						// {"oneTimeToken":"abc"}, and reported with code 0.
						String token = "{\"oneTimeToken\":\"" + oneTimeToken
								+ "\"}";
						callback.callback(0, token);
						return;
					}

				} catch (Exception e) {
					e.printStackTrace();
					if (TextUtils.isEmpty(msg)) {
						resultCode = 6310000;
						String prefixMsg = LanguageUtil.getString(UnionGameSDK
								.getContext(), R.string.nd_union_net_error);
						String errorCode = LanguageUtil
								.getString(UnionGameSDK.getContext(),
										R.string.nd_union_error_code,
										resultCode);
						msg = prefixMsg + errorCode;
					}
				}
				callback.setMessage(msg);
                callback.setErrorCode(resultCode, getUnionErrorCode());
                // Failures report -2 with an empty string, carrying the parsed msg or the fallback
                // text.
                callback.callback(-2, "");
			}
		});
	}

	/**
	 * Posts to the caller-supplied url instead of a host path from this class. payInfo, params and
	 * context must be non-null; userInfo may be null, and then thirdAccountId is left out of the
	 * order.
	 */
	public static void createOrder(final Context context, String url, String appId,
			int platformId, UnionPayInfo payInfo, UnionUserInfo userInfo,
			JSONObject params, String platformSdkVersion,
			final UnionCallback<UnionOrderInfo> callback) {
		Map<String, String> sendMap = new HashMap<String, String>();
		// osType is always "2" here, as in initDeviceToken and createActivityOrder.
		sendMap.put("osType", "2");
		sendMap.put("appId", appId);
		sendMap.put("platformId", String.valueOf(platformId));
		if (userInfo != null) {
			sendMap.put("thirdAccountId", userInfo.accountId);
		}

		sendMap.put("serverId", payInfo.serverId);
		sendMap.put("roleId", payInfo.roleId);
		sendMap.put("goodsCount", String.valueOf(payInfo.count));
		sendMap.put("goodsInfo", payInfo.description);
		sendMap.put("orderAmount", String.valueOf(payInfo.amount));
		sendMap.put("productPrice", String.valueOf(payInfo.price));
		sendMap.put("productId", payInfo.productId);
		sendMap.put("productName", payInfo.productName);
		sendMap.put("packageName", context.getPackageName());
		sendMap.put("platformSdkVersion", platformSdkVersion);
		sendMap.put("osVersion", Build.VERSION.RELEASE);
		sendMap.put("mobileModel", Build.MODEL);
		sendMap.put("customData", payInfo.extra);
		sendMap.put("payDataExt", params.toString());
		sendMap.put("currency", payInfo.currency);
		sendMap.put("outOrderCode", payInfo.orderId);
		sendMap.put("productList", payInfo.productList);

		// Orders carry no signature; the whole map becomes JSON, is DES-encrypted and URL-encoded
		// into the single OrderInfo field.
		Map<String, String> paramsMap = new HashMap<String, String>();
		try {
			byte[] bytes = EncryptTool.DesEncrypt(
					(new JSONObject(sendMap)).toString());
			paramsMap.put("OrderInfo",
					URLEncoder.encode(new String(bytes), "UTF-8"));
		} catch (Throwable e) {
			e.printStackTrace();
		}

		postAsync(url, paramsMap, new UnionCallback<String>() {
			@Override
			public void callback(int code, String data) {
				JSONObject json;
				String msg = getMessage();
				int resultCode = getResultCode();
				// The reply is parsed only when the transport reported code 0; otherwise the
				// relayed status and message go straight to the -2 result below.
				if (code == 0) {
					try {
						json = new JSONObject(data);

						String flag = json.optString("ResultCode");
						// Msg defaults to the raw reply text, so an unexpected body still reaches
						// the error message.
						msg = json.optString("Msg", data);
						// ResultCode "K" with a non-empty Data yields an order; "K" with empty
						// Data, or any flag other than "L", falls through to -2.
						if ("K".equals(flag)) {
							String orderId = json.optString("Data");
							String payNotifyUrl = json
									.optString("PayNotifyUrl");
							JSONObject jsonO = json.optJSONObject("Product");
							if (!TextUtils.isEmpty(orderId)) {
								UnionOrderInfo orderInfo = new UnionOrderInfo();
								orderInfo.orderId = orderId;
								orderInfo.payNotifyUrl = payNotifyUrl;
								if (jsonO != null) {
									// ItemType defaults to 1 when Product lacks it; when Product
									// is absent, itemType keeps UnionOrderInfo's own default.
									orderInfo.itemType = jsonO.optInt(
											"ItemType",
											1);
								}
								callback.callback(code, orderInfo);
								return;
							}
						} else if ("L".equals(flag)) {
							// ResultCode "L" is reported as -7, with the localized create-order
							// error and the server Msg joined by a colon; the error code is not
							// set on this path.
							callback.setMessage(LanguageUtil.getString(context,
									R.string.nd_union_error_create_order)
									+ ":" + msg);
							callback.callback(-7, null);
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
						if (TextUtils.isEmpty(msg)) {
							resultCode = 6310000;
							String prefixMsg = LanguageUtil.getString(UnionGameSDK
									.getContext(), R.string.nd_union_net_error);
							String errorCode = LanguageUtil
									.getString(UnionGameSDK.getContext(),
											R.string.nd_union_error_code,
											resultCode);
							msg = prefixMsg + errorCode;
						}
					}
				}
				callback.setMessage(msg);
                callback.setErrorCode(resultCode, getUnionErrorCode());
                // All remaining outcomes report -2 with a null order.
                callback.callback(-2, null);

			}
		});
	}

	/**
	 * 上报设备Token，成功时保存返回的dsid作为会话id
	 */
	public static void initDeviceToken(Context context, final String businessId, final String deviceId, final String extraData, final String deviceToken, final int deviceTokenSource, final UnionCallback<String> callback) {

		// The sign is the MD5 of the values concatenated in a fixed order, with the literal "2" in
		// osType's place and DesHelper.sign_key appended last; the server has to rebuild the same
		// string, so this order and the values put in the map must stay in step.
		String signKey = Md5Utils.getMD5(UnionGameSDK.getAppId() + businessId + deviceId + deviceToken + String.valueOf(deviceTokenSource) + extraData + String.valueOf(2) + UnionGameSDK.getPlatformId() + new String(DesHelper.sign_key));
		Map<String, String> map = new HashMap<>();
		map.put("appId", UnionGameSDK.getAppId());
		map.put("businessId", businessId);
		map.put("deviceId", deviceId);
		map.put("extraData", extraData);
		map.put("osType", String.valueOf(2));
		map.put("platformId", UnionGameSDK.getPlatformId());
		map.put("deviceToken", deviceToken);
		map.put("deviceTokenSource", String.valueOf(deviceTokenSource));
		map.put("sign", signKey);

		Map<String, String> params = new HashMap<>();
		try {
			String json = new JSONObject(map).toString();
			// This payload is encrypted with DesHelper and des_key, not EncryptTool, and sent
			// under the lower-case field info without the URLEncoder step the other requests use.
			params.put("info", DesHelper.encrypt(json, new String(DesHelper.des_key)));
		} catch (Throwable e) {
			e.printStackTrace();
		}

		// Device-token and activity calls use getNewApiHost; token and one-time-token calls use
		// getApiHost.
		String url = UnionRequest.getNewApiHost() + INIT_DEVICE_TOKEN_URL;
		postAsync(url, params, new UnionCallback<String>() {
			@Override
			public void callback(int code, String data) {
				LogUtils.d("initDeviceToken->code=" + code + ",msg=" + getMessage());
				JSONObject json;
				String msg = getMessage();
				int resultCode = getResultCode();
				try {
					json = new JSONObject(data);
					msg = json.optString("msg", data);
					resultCode = json.optInt("code");
					// On code 1 the dsid from data becomes the shared session id and the callback
					// gets it with code 0; a reply without a data object keeps the previous id.
					if (resultCode == 1) {
						JSONObject result = json.optJSONObject("data");
						if (result != null) {
							mUniSessionId = result.optString("dsid", "");
						}
						// callback may be null, so the call can be fired only to store the dsid.
						if (callback != null) {
							callback.setMessage(msg);
							callback.callback(0, UnionRequestV1.getUniSessionId());
						}
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (TextUtils.isEmpty(msg)) {
						resultCode = 6310000;
						String prefixMsg = LanguageUtil.getString(UnionGameSDK.getContext(), R.string.nd_union_net_error);
						String errorCode = LanguageUtil.getString(UnionGameSDK.getContext(), R.string.nd_union_error_code, resultCode);
						msg = prefixMsg + errorCode;
					}
				}
				if (callback != null) {
					callback.setMessage(msg);
					callback.setErrorCode(resultCode, getUnionErrorCode());
					// Failures still pass the current session id, which is "" or an id stored by
					// an earlier successful call.
					callback.callback(-2, UnionRequestV1.getUniSessionId());
				}
			}
		});
	}

	public static void postAsync(final String url,
			final Map<String, String> params, final UnionCallback<String> callback) {
		// The params map is form-encoded into a String on the calling thread, so later changes to
		// the map do not affect the request; only the network work moves to a worker thread.
		final String body = DataUtils.parseRequestForm(params);
		ThreadUtils.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				UnionRequestV1.postSync(url, body, callback);
			}
		});
	}

	public static void postSync(final String url, final String body,
			final UnionCallback<String> uiCallback) {

		// Every result below goes through this wrapper, so the caller's callback runs on the UI
		// thread; status is set with setErrorCode and setMessage before callback so the relay can
		// copy it.
		final UnionCallback callback = new ThreadHopCallback(uiCallback);
		final String urlRequest = UnionRequest.buildFullRequestUrl(url);
		// When no full URL can be built, nothing is sent and the caller gets -2 with the
		// network-error text for 6310000.
		if (TextUtils.isEmpty(urlRequest)) {
			callback.setErrorCode(0, 6310000);
			String prefixMsg = LanguageUtil.getString(UnionGameSDK
					.getContext(), R.string.nd_union_net_error);
			String errorCode = LanguageUtil
					.getString(UnionGameSDK.getContext(),
							R.string.nd_union_error_code,
                            6310000);
			callback.setMessage(prefixMsg + errorCode);
			callback.callback(-2, "");
			return;
		}

		if (UnionRequest.isUserOKHttp()) {
			LogUtils.d("use okhttp");
            // The request id ties NetworkListener's events for this call to the later
            // uploadLogRequestTime entry.
            final int requestId = NetworkListener.getNextRequestId();

			// A builder derived from the shared client adds the event listener, plus a body-level
			// logging interceptor in debug mode, for this call only.
			OkHttpClient.Builder builder =
					OkHttpManager.getInstance().getOkHttpClient(UnionGameSDK.getContext()).
							newBuilder().eventListenerFactory(NetworkListener.get(String.valueOf(requestId)));

			if (UnionGameSDK.isDebug()) {
				// 创建拦截器
				HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
				loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
				builder.addNetworkInterceptor(loggingInterceptor);
			}
			OkHttpClient okHttpClient = builder.build();

			String param = body;
			if (param == null) {
				param = "";
			}
			// A null body is sent as an empty form.
			RequestBody requestBody = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"),param);
			Request.Builder requestBuilder = new Request.Builder().url(urlRequest).post(requestBody);
			// The x-md-shadow header is added on both transports whenever UnionRequest.getMdShadow
			// is set.
			if (UnionRequest.getMdShadow()) {
				requestBuilder.addHeader("x-md-shadow", "1");
			}
			Call call = okHttpClient.newCall(requestBuilder.build());
			// enqueue returns at once; OkHttp calls onFailure or onResponse on its own thread, and
			// the wrapper moves the result to the UI thread.
			call.enqueue(new Callback() {
				@Override
				public void onFailure(Call call, IOException e) {
					String netError = LanguageUtil.getString(
							UnionGameSDK.getContext(),
							R.string.nd_union_net_error);
					// Timeouts map to 6310001 with the timeout text; every other IOException,
					// unknown hosts included, keeps 6310000 and the network-error text.
					int errCode = 6310000;
					if (e != null) {
						e.printStackTrace();
						if (e instanceof UnknownHostException) {
						} else if (e instanceof SocketTimeoutException) {
							errCode = 6310001;
							netError = LanguageUtil
									.getString(UnionGameSDK.getContext(),
											R.string.nd_union_net_time_out);
						}
					}

					callback.setErrorCode(0, errCode);
					String msg = netError
							+ LanguageUtil.getString(UnionGameSDK.getContext(),
									R.string.nd_union_error_code, errCode);
					callback.setMessage(msg);
					callback.callback(-2, "");

                    UnionRequest.uploadLogRequestTime(requestId, urlRequest);
				}

				@Override
				public void onResponse(Call call, Response response) throws IOException {

					// isSuccessful accepts any 2xx status; the body goes on unparsed with code 0,
					// leaving JSON handling to the request methods.
					if (response !=null && response.isSuccessful()){
                        String rspData = response.body().string();
                        // An error code found in the headers is appended to the body text by
                        // ApiMsgHandleUtils and stored as the union error code only if it is all
                        // digits, e.g. "1203" becomes 1203 while "12a" becomes 0.
                        String errCodeStr = ApiMsgHandleUtils.parseHeaderErrorCode(response.headers());
                        if (!TextUtils.isEmpty(errCodeStr)) {
                            rspData = ApiMsgHandleUtils.rspMsgAppendCode(UnionGameSDK.getContext(), rspData, errCodeStr);
                        }
                        int errorCode = !TextUtils.isEmpty(errCodeStr) && TextUtils.isDigitsOnly(errCodeStr) ?
                                Integer.parseInt(errCodeStr) : 0;
                        callback.setUnionErrorCode(errorCode);
                        callback.callback(0, rspData);
                    }else {
					    int responseCode = response != null ? response.code():0;
                        // HTTP failures are offset into the SDK code range, e.g. status 502
                        // becomes 6310502; a null response gives 6310000.
                        int eventNum = responseCode + 6310000;

						callback.setErrorCode(0, eventNum);

						String busy = LanguageUtil.getString(UnionGameSDK.getContext(),
								R.string.nd_union_error_server_busy);
						String tmpData = busy
								+ LanguageUtil.getString(UnionGameSDK.getContext(), R.string.nd_union_error_code,
								eventNum);

						callback.setMessage(tmpData);
						callback.callback(-2, "");
					}

                    // The timing upload runs after both success and error responses; onFailure
                    // does its own.
                    UnionRequest.uploadLogRequestTime(requestId, urlRequest);
				}
			});

		} else {
			long time = 0;
			// The written bytes and the Content-Length header come from the same array, so they
			// always agree.
			byte[] stream = body.getBytes();

			HttpURLConnection connection;
			try {
				// Timing starts before the connection opens and stops once the status is read,
				// covering connect, upload and server wait but not reading the body.
				time = System.currentTimeMillis();
				URL requestUrl = new URL(urlRequest);
				connection = (HttpURLConnection) requestUrl.openConnection();
				// Connecting may take up to 15 seconds and each read up to 30 seconds before a
				// SocketTimeoutException.
				connection.setConnectTimeout(15 * 1000);
				connection.setDoInput(true);
				connection.setDoOutput(true);
				connection.setRequestMethod("POST");
				connection.setUseCaches(false);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				connection.setRequestProperty("Content-Length", String.valueOf(stream.length));
				if (UnionRequest.getMdShadow()) {
					connection.setRequestProperty("x-md-shadow", "1");
				}
				connection.setReadTimeout(30 * 1000);
				OutputStream out = connection.getOutputStream();
				out.write(stream);

				int responseCode = connection.getResponseCode();

                time = System.currentTimeMillis() - time;
                // 成功则解析数据, 失败则返回错误提示
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    // Only status 200 counts as success here, unlike the 2xx range of the OkHttp
                    // path; header error codes are handled the same way.
                    String rspData = DataUtils.parseResponse(connection.getInputStream());
                    String errCodeStr = ApiMsgHandleUtils.parseHeaderErrorCode(connection.getHeaderFields());
                    if (!TextUtils.isEmpty(errCodeStr)) {
                        rspData = ApiMsgHandleUtils.rspMsgAppendCode(UnionGameSDK.getContext(), rspData, errCodeStr);
                    }
                    int errCode = !TextUtils.isEmpty(errCodeStr) && TextUtils.isDigitsOnly(errCodeStr) ?
                            Integer.parseInt(errCodeStr) : 0;
                    callback.setUnionErrorCode(errCode);
                    callback.callback(0, rspData);

                } else {
                    // Same offset as the OkHttp path, e.g. 404 becomes 6310404.
                    int eventNum = responseCode + 6310000;
                    callback.setErrorCode(0,eventNum);

                    String busy = LanguageUtil.getString(UnionGameSDK.getContext(),
                            R.string.nd_union_error_server_busy);
                    String tmpData = busy
                            + LanguageUtil.getString(UnionGameSDK.getContext(), R.string.nd_union_error_code,
                            callback.getResultCode());
                    callback.setMessage(tmpData);
                    callback.callback(-2, "");
                }
            } catch (SocketTimeoutException e) {
                // SocketTimeoutException must be caught before IOException because it is a
                // subclass; reordering the handlers would not compile.
                time = System.currentTimeMillis() - time;
                e.printStackTrace();
                callback.setErrorCode(0, 6310001);

                String timeOut = LanguageUtil.getString(UnionGameSDK.getContext(),
                        R.string.nd_union_net_time_out);
                String tmpData = timeOut
                        + LanguageUtil.getString(UnionGameSDK.getContext(),
                        R.string.nd_union_error_code,
                        callback.getResultCode());

                callback.setMessage(tmpData);
                callback.callback(-2, "");
            } catch (IOException e) {
                // All other I/O failures, including unknown hosts and malformed URLs, report
                // 6310000.
                time = System.currentTimeMillis() - time;
                e.printStackTrace();
                callback.setErrorCode(0, 6310000);

                String netError = LanguageUtil.getString(UnionGameSDK.getContext(),
                        R.string.nd_union_net_error);
                String ioError = netError
                        + LanguageUtil.getString(UnionGameSDK.getContext(),
                        R.string.nd_union_error_code, callback.getResultCode());
                callback.setMessage(ioError);
                callback.callback(-2, "");
            }

            // The elapsed time, measured on success and on both failure paths, is logged through
            // AnalyHelper on the UI thread after the result has been posted.
            final long backRunTime = time;
			ThreadUtils.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AnalyHelper.logRequestTime(SdkManager.getInstance().getContext(), urlRequest, backRunTime);
				}
			});
		}
	}

	/**
	 * intent must be non-null; its customData, payDataExt and activityExtra extras fall back to ""
	 * when absent or empty.
	 */
	public static void createActivityOrder(final Context context, UnionUserInfo userInfo, Intent intent,
                                           String appId, String platformId, String businessRule, String platformSdkVersion,
                                           final UnionCallback<String> callback) {
        String accountId = "";
        if (userInfo != null) {
            accountId = userInfo.accountId;
        }
        String timeSpan = String.valueOf(System.currentTimeMillis() / 1000);
        String nonce = UUID.randomUUID().toString();
		String customData = intent.getStringExtra("customData");
        if (TextUtils.isEmpty(customData)) {
			customData = "";
        }
		String payDataExt = intent.getStringExtra("payDataExt");
		if (TextUtils.isEmpty(payDataExt)) {
			payDataExt = "";
		}

        String activityExtra = intent.getStringExtra("activityExtra");
        if (TextUtils.isEmpty(activityExtra)) {
            activityExtra = "";
        }
        String actCode = "";
        String serverId = "";
        String roleId = "";
        String itemId = "";
        String productName = "";
        String amount = "";
        String packageNameExtra = "";
        // Order details come from the activityExtra JSON; when it is empty or invalid, parsing
        // throws, the error is ignored and all seven fields stay "".
        try {
            JSONObject json = new JSONObject(activityExtra);
            actCode = json.optString("ActCode");
            serverId = json.optString("ServerId");
            roleId = json.optString("RoleId");
            itemId = json.optString("ItemId");
            productName = json.optString("ProductName");
            amount = json.optString("Amount");
            packageNameExtra = json.optString("PackageName");
        } catch (Exception e) {
        }

		// PackageName from activityExtra wins; the app's own package name is used only when it is
		// empty.
		String packageNameFind = TextUtils.isEmpty(packageNameExtra) ? DeviceUtils.getPackageName(context) : packageNameExtra;

        String url = UnionRequest.getNewApiHost() + ACTIVITY_CREATE_ORDER;

		Map<String, String> map = new HashMap<>();
        map.put("osType", "2");
        map.put("appId", appId);
        map.put("platformId", String.valueOf(platformId));
        map.put("serverId", serverId);
        map.put("roleId", roleId);
        map.put("productId", itemId);
        map.put("productName", productName);
        map.put("customData", customData);
        map.put("timeSpan", timeSpan);
        map.put("amount", amount);
        map.put("accountId", accountId);
        map.put("actCode", actCode);
        map.put("nonce", nonce);
        map.put("activityCredential", businessRule);
        map.put("packageName", packageNameFind);
        map.put("platformSdkVersion", platformSdkVersion);
        map.put("osVersion", DeviceUtils.getFirmwareVersion());
        map.put("mobileModel", DeviceUtils.getDeviceMode());
        map.put("payDataExt", payDataExt);
        // The sign covers every field with productName still in plain form, and only then is sign
        // added.
        String sign = RsaCipher.encrypt(Md5Utils.getMD5(StringUtils.getSignParam(map,true)));
        map.put("sign", sign);

        // 签名之后再对商品名称做GBK编码
        try {
            // After signing, productName is replaced with its GBK URL-encoding, e.g. "A B" becomes
            // "A+B", so the server has to decode it before checking the sign; if encoding fails,
            // the plain name stays.
            String productNameEncode = URLEncoder.encode(productName, "GBK");
            map.put("productName", productNameEncode);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This call goes through UnionRequest.postAsync rather than this class's postAsync, and
        // the map is not encrypted here.
        UnionRequest.postAsync(url, map, new UnionCallback<String>() {
            @Override
            public void callback(final int code, String data) {
                Log.d("ND_SDKImpl","code="+code+";data="+data);
                // Code 0 passes the reply on unparsed; any other code copies the relayed status
                // and message and reports -2.
                if (code == 0){
                    callback.callback(0,data);
                }else{
                    callback.setErrorCode(getResultCode(), getUnionErrorCode());
                    callback.setMessage(getMessage());
                    callback.callback(-2, "");
                }
            }
        });
	}

    public static void getActivityDetail(Context context, UnionUserInfo userInfo, String appId, String platformId, String businessRule, String actCode, final UnionCallback<String> callback) {
        String accountId = "";
        if (userInfo != null) {
            accountId = userInfo.accountId;
        }
        String url = UnionRequest.getNewApiHost() + ACTIVITY_GET_DETAIL;

        Map<String, String> map = new HashMap<>();
        map.put("accountId", accountId);
        map.put("appId", appId);
        map.put("platformId", platformId);
        map.put("actCode", actCode);
        map.put("businessRule", businessRule);
        // Signed like the activity order: over every field, then sign is added.
        String sign = RsaCipher.encrypt(Md5Utils.getMD5(StringUtils.getSignParam(map, true)));
        map.put("sign", sign);

		// The dialog is shown on the calling thread, so this method has to be called on the UI
		// thread; the user may cancel it, and the reply dismisses it.
		final LoadingDialog dialog = new LoadingDialog.Builder(context)
				.setCancelable(true)
				.setCancelOutside(true).create();
		dialog.show();

        postAsync(url, map, new UnionCallback<String>() {
            @Override
            public void callback(final int code, String data) {
				// The reply arrives on the UI thread through ThreadHopCallback, so dismissing here
				// is valid on every outcome.
				dialog.dismiss();
                LogUtils.d("code="+code+";data="+data);
                if (code == 0){
					try {
						JSONObject json = new JSONObject(data);
						int resultCode = json.optInt("code", 0);
						String msg = json.optString("msg", "");
						// Success needs transport code 0 and server code 1; getJSONObject throws
						// when data is missing or not an object, which leads to the -2 path.
						if (resultCode == 1) {
							JSONObject jo = json.getJSONObject("data");
							callback.callback(0, jo!=null?jo.toString():"");
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// All failures, including a server code other than 1, report -2 with the relayed
				// status and message rather than the server msg.
				callback.setErrorCode(getResultCode(), getUnionErrorCode());
				callback.setMessage(getMessage());
				callback.callback(-2, "");
            }
        });
    }
}
