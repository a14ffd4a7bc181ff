/*
 * Holds one signed-in account's fields behind plain accessors, plus the platforms it has and has
 * not bound. addHasBindPlatform keeps hasBindPlatformList and the Platform-to-nickname map in
 * step, and cleanHasBindPlatform empties both. clear resets the identity fields so the object can
 * be reused. toJson exports most fields, including the bound list, as a JSONObject.
 */
package com.nd.overseas.sdk;

import com.nd.overseas.third.login.entity.Platform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NdUserInfo {
	private String uin;

	private String userName;

	private String payUserName;
	/**用户昵称  */
	private String nickName;
	private String email;
	/**是否为游客 true=游客;false=非游客;  */
	private boolean isGuest;
	/**用户来源  */
	private int userSource;
	/**是否新用户  */
	private int isNewUser;

	private String passpodStatus;
	private int bindThirdPlatformType;
	private String sessionId;
	private String pwd;
	private String source;
	private String userCode;
	/**
	 * Defaults to false; neither clear nor toJson reads or resets it.
	 */
	private boolean isCacheLogin = false;

	/**注册渠道 */
	private String regPlat;
	/**第三方账号信息 */
	private HashMap<Platform, String> thirdAccountList;
	/**绑定列表  */
	private List<PlatformBindInfo> hasBindPlatformList;
	/**未绑定列表 */
	private List<PlatformBindInfo> unBinPlatformList;
	/**这个参数标识登录方式 */
	private int thirdPlatformType;

	/**这个参数标识，openId */
	private String thirdPlatformOpenId;

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public int getBindThirdPlatformType() {
		return bindThirdPlatformType;
	}

	public void setBindThirdPlatformType(int bindThirdPlatformType) {
		this.bindThirdPlatformType = bindThirdPlatformType;
	}

	public String getThirdPlatformOpenId() {
		return thirdPlatformOpenId;
	}

	public void setThirdPlatformOpenId(String thirdPlatformOpenId) {
		this.thirdPlatformOpenId = thirdPlatformOpenId;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getUin() {
		return uin;
	}

	public void setUin(String uin) {
		this.uin = uin;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPayUserName() {
		return payUserName;
	}

	public void setPayUserName(String payUserName) {
		this.payUserName = payUserName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public boolean isGuest() {
		return isGuest;
	}

	public void setGuest(boolean isGuest) {
		this.isGuest = isGuest;
	}

	public int getUserSource() {
		return userSource;
	}

	public void setUserSource(int userSource) {
		this.userSource = userSource;
	}

	public int getIsNewUser() {
		return isNewUser;
	}

	public void setIsNewUser(int isNewUser) {
		this.isNewUser = isNewUser;
	}

	public String getPasspodStatus() {
		return passpodStatus;
	}

	public void setPasspodStatus(String passpodStatus) {
		this.passpodStatus = passpodStatus;
	}

	public boolean isCacheLogin() {
		return isCacheLogin;
	}

	public void setCacheLogin(boolean isCacheLogin) {
		this.isCacheLogin = isCacheLogin;
	}

	public String getRegPlat() {
		return regPlat;
	}

	public void setRegPlat(String regPlat) {
		this.regPlat = regPlat;
	}

	public HashMap<Platform, String> getThirdAccountList() {
		// The map is created on first use, so callers never get null and may edit the returned map
		// directly.
		if(thirdAccountList == null){
			thirdAccountList = new HashMap<Platform, String>();
		}
		return thirdAccountList;
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public List<PlatformBindInfo> getHasBindPlatformList() {
		return hasBindPlatformList;
	}

	public void addHasBindPlatform(PlatformBindInfo info) {
		if (null == info) {
			return;
		}
		if (null == hasBindPlatformList) {
			hasBindPlatformList = new ArrayList<>();
		}
		hasBindPlatformList.add(info);
		// The info is added to the list even when its type maps to no Platform. Only known
		// platforms reach the nickname map, so the list can be longer than the map.
		Platform p = Platform.getPlatform(info.getThirdType());
		if (p != null) {
			getThirdAccountList().put(p, info.getThirdNick());
		}
	}

	/**
	 * Empties both collections in place rather than dropping them, so callers holding references
	 * see the cleared state.
	 */
	public void cleanHasBindPlatform(){
		if(null != this.hasBindPlatformList) {
			hasBindPlatformList.clear();
		}
		if(null != this.thirdAccountList) {
			thirdAccountList.clear();
		}

	}

	public List<PlatformBindInfo> getUnBinPlatformList() {
		return unBinPlatformList;
	}

	public void addUnBindPlatform(PlatformBindInfo info) {
		if (null == info) {
			return;
		}

		if (null == unBinPlatformList) {
			unBinPlatformList = new ArrayList<>();
		}
		unBinPlatformList.add(info);
	}

	public void cleanUnBindPlatform(){
		if(null != this.unBinPlatformList) {
			unBinPlatformList.clear();
		}

	}

	/**
	 * Resets only identity, session and binding data. pwd, userCode, source, passpodStatus, the
	 * third-platform type and openId, isNewUser, userSource and isCacheLogin keep their values,
	 * and regPlat becomes an empty string rather than null.
	 */
	public void clear() {
		uin = null;
		sessionId = null;
		userName = null;
		payUserName = null;
		nickName = null;
		email = null;
		isGuest = false;
		regPlat = "";
		// The map is made non-null here, so getThirdAccountList never needs to create it after a
		// clear.
		if (null == thirdAccountList) {
			thirdAccountList = new HashMap<>();
		} else {
			thirdAccountList.clear();
		}

		cleanUnBindPlatform();
		cleanHasBindPlatform();
	}

	public int getThirdPlatformType() {
		return thirdPlatformType;
	}
	/**
	 * Returns whatever Platform.getPlatform gives for the stored type; addHasBindPlatform guards
	 * the same call against a null result.
	 */
	public Platform getPlatform() {
		return Platform.getPlatform(thirdPlatformType);
	}

	public void setThirdPlatformType(int thirdPlatformType) {
		this.thirdPlatformType = thirdPlatformType;
	}

	public NdUserInfo() {
		super();
	}

	private JSONArray getThirdAccountJsonArray(){
		JSONArray arr = new JSONArray();
		// The array is built from hasBindPlatformList, not from the map, so bindings with unknown
		// types are still exported. Null entries are skipped, and an entry whose put fails is
		// silently dropped.
		if (this.hasBindPlatformList == null || this.hasBindPlatformList.isEmpty()) {
			return arr;
		}
		JSONObject obj;
		for (PlatformBindInfo info : this.hasBindPlatformList) {
			if(info == null){
				continue;
			}
			try {
				obj = new JSONObject();
				obj.put("UserName", info.getThirdNick());
				obj.put("OpenId", info.getThirdId());
				obj.put("PlatformType", info.getThirdType());
				arr.put(obj);
			} catch (Exception e) {
			}
		}
		return arr;
	}

	/**
	 * org.json removes a key when put is given null, so unset string fields such as email are
	 * simply absent from the result. The booleans and ints are always present.
	 */
	public JSONObject toJson(){
		try {
			JSONObject jObj = new JSONObject();
			jObj.put("uin", uin);
			jObj.put("sessionId", sessionId);
			jObj.put("userName", userName);
			jObj.put("payUserName", payUserName);
			jObj.put("nickName", nickName);
			jObj.put("email", email);
			jObj.put("isGuest", isGuest);
			jObj.put("pwd", pwd);
			jObj.put("thirdPlatformOpenId", thirdPlatformOpenId);
			jObj.put("thirdPlatformType", thirdPlatformType);
			jObj.put("passpodStatus", passpodStatus);
			jObj.put("ThirdAccountList", getThirdAccountJsonArray());
			jObj.put("isNewUser", isNewUser);
			jObj.put("userSource", userSource);
			jObj.put("userCode", userCode);
			jObj.put("source", source);
			jObj.put("regPlat", regPlat);
			return jObj;
		}catch (Exception e){
		}


		// Reached only when something in the try throws, so callers must allow for a null result.
		return null;
	}
}
