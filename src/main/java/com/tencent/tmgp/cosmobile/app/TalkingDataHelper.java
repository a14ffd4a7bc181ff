/*
 * Keeps the account id and gender from setAcountInfo in public static fields; the other arguments
 * are dropped.
 */
package com.tencent.tmgp.cosmobile.app;

public class TalkingDataHelper {
	
	public static String mAccountId = "";
	public static int mGender = 0;

	public static void setAcountInfo(String accountId, int accountType, String accName, int level,
			int gender, int age, String server) {
		mAccountId = accountId;
		mGender = gender;

	}

	public static void resetAcountInfo() {
	}
}
