/*
 * Static Context holder plus a gray-update hook whose body is empty.
 */
package com.tencent.tmgp.cosmobile;

import android.content.Context;

public class GrayUpdateCallback {
	public static Context context;
	public static void doGrayUpdate(boolean hasNewGrayVersion, String downloadPageUrl){
    }
}
