/*
 * Holds shared request settings and picks server addresses from NdSdkCore's app info. getApiHost
 * uses the inner test host in debug mode and the normal host otherwise, each with a built-in
 * fallback and with https added when the scheme is missing. getUploadUrl appends a fixed path to
 * that host, and getSliderUrl switches between a test page and a live page on the same debug flag.
 */
package com.nd.overseas.request.constant;

import android.text.TextUtils;

import com.nd.overseas.internal.NdSdkCore;

public class ChannelConstants {
	/**
	 * getApiHost neither reads nor writes this field; it uses its own local of the same name.
	 */
	public static String baseUrl = "";
	/** The union app id the game sets (SET_UNIAPPID); trace ids start with it. */
	public static String uniAppId = "";
	/** Pay channels whose page asks for a country and a payment way. */
	public static String countryCodeChannels = "";
	/** Pay channels that show the country and payment-way spinners. */
	public static java.util.List<String> MoreInfoChannel = new java.util.ArrayList<String>();

	public static class GatewayChannels {

		/**
		 * An exact, case-sensitive match against three channel codes. A null channel gives false,
		 * because equals is called on the literals.
		 */
		public static boolean isDirectPayChannel(String channel) {
			return "codapay".equals(channel)
					|| "razer_gold".equals(channel)
					|| "payermax_etisalate".equals(channel);
		}
	}

	public static String getApiHost(){
		if (NdSdkCore.getInstance().getAppInfo() != null && NdSdkCore.getInstance().getAppInfo().isDebug()) {
			String url = NdSdkCore.getInstance().getAppInfo().getApiHostInner();
			if(TextUtils.isEmpty(url)){
				return "https://api-test.sdk.example";
			}
			if(!url.startsWith("http") && !url.startsWith("https")) {
				url = "https://" + url;
			}
			return url;
		}


		String baseUrl = "";
		if (NdSdkCore.getInstance().getAppInfo() != null) {
			baseUrl = NdSdkCore.getInstance().getAppInfo().getApiHost();
		}

		// Both null app info and an empty configured host lead to the built-in live host.
		if(TextUtils.isEmpty(baseUrl)) {
			baseUrl = "https://api.sdk.example";
		} else if(!baseUrl.startsWith("http") && !baseUrl.startsWith("https")) {
			baseUrl = "https://" + baseUrl;
		}
		return baseUrl;
	}

	public static String getUploadUrl() {
		return getApiHost() + "/UP.aspx";
	}

	public static String getSliderUrl() {
		if (NdSdkCore.getInstance().getAppInfo() != null &&
				NdSdkCore.getInstance().getAppInfo().isDebug()) {
			return "http://account-test.sdk.example/V3/sdk_slider.html";
		}
		return "https://captcha.sdk.example/html/sdk_slider.html";
	}

	public static String getPublicKey() {
		String key = "c373d6fa11f37b799a888a8cac9596e994d3ddc2dd086acc020ec6508ea86f131f586f9450e83aa0eb59f71008b4f06136abe03d13e828962bc516065f0b61c5";
		if (NdSdkCore.getInstance().getAppInfo() != null) {
			NdSdkCore.getInstance().getAppInfo().isDebug();
		}
		return key;
	}
}
