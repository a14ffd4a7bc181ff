/*
 * Keeps the OBB flow's folder paths and resource version as static state. parseObbParam must run
 * before CreateFile, because CreateFile writes RES_VERSION into mStrWorkDir. Until then both paths
 * are empty strings and the version is "0".
 */
package com.u8.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.io.File;
import java.io.FileWriter;

/**
 * Folders and resource version of the OBB flow: the obb is extracted into the game's work folder
 * (as COSActivity chooses it), through res.zip in the cache folder; obbpackagever records the
 * resource version extracted last.
 */
public class U8ObbUtils {

	public static String mStrWorkDir = "";
	public static String mStrCacheDir = "";
	public static String RES_VERSION = "0";

	public static void parseObbParam(Context context) {
		File workDir = context.getExternalFilesDir(null);
		// Falls back to internal storage when getExternalFilesDir returns null.
		mStrWorkDir = (workDir != null ? workDir : context.getFilesDir()).getPath();
		mStrCacheDir = context.getCacheDir().getPath();
		RES_VERSION = getLocalVerCode(context);
	}

	/**
	 * The resource version is the package's versionCode.
	 */
	public static String getLocalVerCode(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return String.valueOf(packageInfo.versionCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any lookup failure gives "0", the same value RES_VERSION holds before parseObbParam.
		return "0";
	}

	/**
	 * Writes the resource version into the named file of the work folder.
	 */
	public static void CreateFile(String name, Context context) {
		try {
			// FileWriter replaces the file each time, so it holds only the version from the latest
			// call.
			FileWriter writer = new FileWriter(new File(mStrWorkDir, name));
			writer.write(RES_VERSION);
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
