/*
 * Reports payment steps to a log server as signed form POSTs. uploadLog collects fixed and
 * caller-supplied parameters, adds an MD5 signature, and hands them to HttpRequest.postAsync,
 * which logs either outcome. closeReport turns reporting off for the rest of the process; nothing
 * shown here turns it back on.
 */
package com.nd.paysdk.utils;

import android.content.Context;

import com.nd.paysdk.core.utils.Md5Util;
import com.nd.paysdk.log.Logger;

import java.util.HashMap;
import java.util.Map;

public class Tools {
	private static final String URL_LOG_SERVER = "https://paylog.example/sdp/paysdk/Api/comServer.ashx";
	private static final String KEY_MD5 = "YOUR_MD5_KEY";

	private static final String PARAM_ACTION_ID = "ActionID";
	private static final String PARAM_ORDER_ID = "OuterOrderCode";
	private static final String PARAM_CHANNEL = "Channel";
	private static final String PARAM_PAY_TYPE = "PayType";
	private static final String PARAM_STEP = "StepNum";
	private static final String PARAM_INPUT_DATA = "InputData";
	private static final String PARAM_RESULT_STATE = "ResultState";
	private static final String PARAM_OPERATE_RESULT = "OperateResult";
	private static final String PARAM_RESULT_MSG = "ResultValue";
	private static final String PARAM_SIGN = "Sign";

	/**
	 * Static and unsynchronized, and shared by every caller in the process.
	 */
	private static boolean reportFlag = true;

	public static void closeReport(){
		reportFlag = false;
	}
	/**
	 * Reports one payment step to the log server; the request is signed with an MD5 over the
	 * parameters (input data excluded) and the key.
	 */
	public static void uploadLog(Context context, String step, String orderCode, String channel,
                                 String inputData, String resultState, String resultMsg, String operateResult) {
        if(!reportFlag){
            return;
        }
		Map<String, String> params = new HashMap<>();
		// ActionID and PayType are fixed literals on every report.
		params.put(PARAM_ACTION_ID, "1001");
		params.put(PARAM_ORDER_ID, orderCode);
		params.put(PARAM_CHANNEL, channel);
		params.put(PARAM_PAY_TYPE, "5");
		params.put(PARAM_STEP, step);
		params.put(PARAM_INPUT_DATA, inputData);
		params.put(PARAM_RESULT_STATE, resultState);
		params.put(PARAM_OPERATE_RESULT, operateResult);
		params.put(PARAM_RESULT_MSG, resultMsg);
		// The signature concatenates the values in this exact order followed by the key, with no
		// separators. A null parameter is appended as the text "null".
		StringBuilder sb = new StringBuilder();
		sb.append(params.get(PARAM_ACTION_ID)).append(params.get(PARAM_ORDER_ID))
				.append(params.get(PARAM_CHANNEL)).append(params.get(PARAM_PAY_TYPE))
				.append(params.get(PARAM_STEP)).append(params.get(PARAM_RESULT_STATE))
				.append(params.get(PARAM_OPERATE_RESULT)).append(params.get(PARAM_RESULT_MSG))
				.append(KEY_MD5);
		// Sign is added after hashing, so it is not part of its own input.
		params.put(PARAM_SIGN, Md5Util.md5(sb.toString()));
		HttpRequest.postAsync(context, URL_LOG_SERVER, params, new HttpRequest.RequestCallback() {
			@Override
			public void onFailed(String msg) {
				Logger.d("uploadLog failed:%s", msg);
			}

			@Override
			public void onSuccess(byte[] response) {
				// The response bytes are decoded with the platform default charset.
				Logger.d("uploadLog result:%s", new String(response));
			}
		});
	}
}
