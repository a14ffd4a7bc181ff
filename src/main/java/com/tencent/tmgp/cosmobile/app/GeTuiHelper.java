/*
 * Static wrappers that bind or unbind the given openid as an alias on the U8Getui singleton.
 */
package com.tencent.tmgp.cosmobile.app;

import com.u8.sdk.plugin.U8Getui;

public class GeTuiHelper {

	public static void bindAlias(String msdkOpenId) {
		U8Getui.getInstance().bindAlias(msdkOpenId);
	}
	
	public static void unBindAlias(String msdkOpenId) {
		U8Getui.getInstance().unBindAlias(msdkOpenId);
	}
	
}
