/*
 * Holds the shared path fields that COSUpdate fills in, and routes log messages into logcat and
 * the Loggers file.
 */
package com.nd.he.cosupdate;

import com.tencent.tmgp.cosmobile.tools.Loggers;

import android.util.Log;

public class UpdateUtil {
	public static String mStrApkPath = "";
	public static String mStrSDCardDir = "";
	public static String mStrWorkDir = "";
	public static String mStrUpdatePath = "";
	public static String mStrCacheDir = "";
	

	
	/**
	 * Each message is logged three times: to logcat under "S6", to the Loggers file with a
	 * "LogFromC: " prefix, and to logcat under "LogFromC" at the chosen level.
	 */
	public static void logout(int nLogLeve, String strLog)
	{
		Log.i("S6", strLog);
		String strLog2 = "LogFromC: " + strLog;
		Loggers.writeLog(strLog2);


		// Levels 1 to 5 map to verbose, debug, info, warn and error. Any other value falls back to
		// verbose.
		switch(nLogLeve)
		{
		case 1:
			Log.v("LogFromC", strLog);
			break;
		case 2:
			Log.d("LogFromC", strLog);
			break;
		case 3:
			Log.i("LogFromC", strLog);
			break;
		case 4:
			Log.w("LogFromC", strLog);
			break;
		case 5:
			Log.e("LogFromC", strLog);
			break;
		default:
			Log.v("LogFromC", strLog);
			break;
		}
		
	}


}
