/*
 * Plugin type 40 reporting purchases and registration outcomes.
 */
package com.u8.sdk;

public interface IToutiao extends IPlugin {
	int PLUGIN_TYPE = 40;

	//userId 向服务器请求获取用户ID
	void setPurchase(String transactionId,String userId,String productID,int productIndex,String productType,String dailytaskName,boolean isChapter,int chapterIndex);

	/**
	 * registerType is a free string, paired with a success flag.
	 */
	void setRegister(String registerType, boolean isSuccess);
}
