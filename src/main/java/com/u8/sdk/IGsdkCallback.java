/*
 * Observer for the acceleration plugin. onGSDKObserver passes 24 positional values, so
 * implementers must keep this exact order; OnStartSpeedNotify reports a code, type and message.
 */
package com.u8.sdk;

public interface IGsdkCallback {
	void onGSDKObserver(String m_version,int m_type, String sessionid,int leftTime,int m_status,int cmd ,int ret,String errMsg,int usedTime,int m_level,String lm_kartin,int lm_idx,int m_left_sec,String m_guid,int m_is_idc
	,int m_support,String lm_userName,int lm_retSocketOpt,int lm_rel,int lm_rel1,String add_time_Str,int lm_rel2,String add_time_hex_Str,int m_is_gameacc);

	void OnStartSpeedNotify(int code, int type, String message);
}
