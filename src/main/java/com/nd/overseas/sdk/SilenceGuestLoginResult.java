package com.nd.overseas.sdk;

/**
 * Pairs an extra string with the NdUserInfo listener it belongs to. The constructor sets both,
 * setters can replace either, and neither is checked for null.
 */
public class SilenceGuestLoginResult {
	private String extra;
	private NdCallbackListener<NdUserInfo> listener;

	public SilenceGuestLoginResult(String extra, NdCallbackListener<NdUserInfo> listener) {
		this.extra = extra;
		this.listener = listener;
	}

	public String getExtra() {
		return extra;
	}

	public NdCallbackListener<NdUserInfo> getListener() {
		return listener;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public void setListener(NdCallbackListener<NdUserInfo> listener) {
		this.listener = listener;
	}
}
