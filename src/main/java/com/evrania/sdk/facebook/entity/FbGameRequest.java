/*
 * Holds one game request read from a JSON object, and turns a response string with a data array
 * into a list of such requests. getGameRequests creates an empty instance for each array element
 * and fills it through parseJsonObject, which the JSON constructor also uses; toString prints the
 * parsed fields for logging.
 */
package com.evrania.sdk.facebook.entity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * Facebook的游戏请求
 * 
 */
public class FbGameRequest {

	/** 原始数据 */
	public String originalJson;

	/** 创建时间 */
	public String created_time;

	/** 发送者的Facebook ID */
	public String fromUserFbId;

	/** 发送者的Facebook 昵称 */
	public String fromUserFbName;
	
	/** 发送给谁的Facebook ID */
	public String toUserFbId;

	/** 发送给谁的Facebook 昵称 */
	public String toUserFbName;

	/** 发送过来的游戏请求的消息 */
	public String message;

	/** 发送过来的用于标识游戏请求唯一标识的Request ID */
	public String requestId;

	/** 发送过来的游戏请求唯一标识的ID */
	public String uniqueRequestId;

	/** 发送过来的游戏请求的原始数据 */
	public String data;

	/** Application的Name */
	public String applicationName;

	/** Application的NameSpace */
	public String applicationNamespace;

	/** Application的Id */
	public String applicationId;

	/**
	 * 构造函数
	 */
	public FbGameRequest() {

	}

	public FbGameRequest(JSONObject myjson) {
		parseJsonObject(myjson);
	}

	/**
	 * Top-level string fields default to an empty string when their key is missing, but the
	 * application, from and to fields stay null when their nested object is absent. A null
	 * argument leaves every field untouched.
	 */
	public void parseJsonObject(JSONObject myjson) {
		if (null != myjson) {
			originalJson = myjson.toString();
			JSONObject object = myjson.optJSONObject("application");
			if (null != object) {
				applicationName = object.optString("name", "");
				applicationNamespace = object.optString("namespace", "");
				applicationId = object.optString("id", "");
			}

			created_time = myjson.optString("created_time", "");

			data = myjson.optString("data", "");

			object = myjson.optJSONObject("from");
			if (null != object) {
				fromUserFbId = object.optString("id", "");
				fromUserFbName = object.optString("name", "");
			}

			object = myjson.optJSONObject("to");
			if (null != object) {
				toUserFbId = object.optString("id", "");
				toUserFbName = object.optString("name", "");
			}

			message = myjson.optString("message", "");

			// requestId is the part of the id before the first underscore: "123_456" gives
			// requestId "123", and an id with no underscore, such as "789", is copied whole. An
			// empty id leaves requestId null.
			uniqueRequestId = myjson.optString("id", "");
			if (uniqueRequestId != null && !"".equals(uniqueRequestId)) {
				String[] tempArray = uniqueRequestId.split("_");
				if (tempArray != null && tempArray.length > 0) {
					requestId = tempArray[0];
				}
			}
		}
	}

	/**
	 * Lists every parsed field except originalJson; fields that were never set print as null.
	 */
	@Override
	public String toString() {
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append("Request:[");
		sBuffer.append("applicationName=" + applicationName + ",");
		sBuffer.append("applicationNamespace=" + applicationNamespace + ",");
		sBuffer.append("applicationId=" + applicationId + ",");
		sBuffer.append("created_time=" + created_time + ",");
		sBuffer.append("data=" + data + ",");
		sBuffer.append("fromUserFbId=" + fromUserFbId + ",");
		sBuffer.append("fromUserFbName=" + fromUserFbName + ",");
		sBuffer.append("message=" + message + ",");
		sBuffer.append("toUserFbId=" + toUserFbId + ",");
		sBuffer.append("toUserFbName=" + toUserFbName + ",");
		sBuffer.append("requestId=" + requestId + ",");
		sBuffer.append("uniqueRequestId=" + uniqueRequestId);
		sBuffer.append("]");

		return sBuffer.toString();
	}

	/**
	 * 解析Request数据
	 * 
	 * @param jsonStr
	 * @return
	 */
	public static ArrayList<FbGameRequest> getGameRequests(String jsonStr) {
		// The list is returned even on failure, so callers get an empty list for null input,
		// invalid JSON or a missing data array.
		ArrayList<FbGameRequest> gameRequests = new ArrayList<FbGameRequest>();
		try {
			if (jsonStr != null) {
				JSONObject jsonObject = new JSONObject(jsonStr);
				JSONArray jsonArray = jsonObject.optJSONArray("data");
				if (jsonArray != null) {
					final int len = jsonArray.length();
					for (int i = 0; i < len; i++) {
						// getJSONObject throws when an element is not an object; the catch below
						// then ends the loop, and only the requests parsed before that element are
						// returned.
						JSONObject tempObject = jsonArray.getJSONObject(i);
						if (tempObject != null) {
							FbGameRequest tempRequest = new FbGameRequest();
							tempRequest.parseJsonObject(tempObject);
							gameRequests.add(tempRequest);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return gameRequests;
	}

}
