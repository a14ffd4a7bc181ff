/*
 * Reads launcher settings from INI files under ConstUtil.mStrWorkDir and stores them in the static
 * fields here, in ConstUtil flags, or in U8SDK guest-login state. Most methods build the path
 * "/res/config.ini" under that directory and parse it with IniFileUtil only if the file exists.
 * Each then looks up one section and key. A missing file, a null parser or an absent key leaves
 * the default or the prior static value in place. parseObbParam instead reads a copy of the
 * bundled asset config in the app cache directory, recopied whenever its MD5 differs.
 * Integer.parseInt calls are not guarded, so non-numeric text throws NumberFormatException to the
 * caller.
 */
package com.tencent.tmgp.cosmobile.app;

import android.content.Context;
import android.util.Log;

import com.tencent.tmgp.cosmobile.tools.ConstUtil;
import com.tencent.tmgp.cosmobile.tools.IniFileUtil;
import com.tencent.tmgp.cosmobile.tools.Utils;
import com.u8.sdk.U8SDK;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import org.apache.commons.codec.digest.DigestUtils;

public class VersionConst
{
	/**
	 * Both names are filled by readSourceVersion and start out as the installed version name.
	 */
	public static String resource_name = "";
	public static String version_name = "";
	public static int grayVer = 0;
	/**
	 * Defaults to 1 and changes only when parseObbParam finds AssetsRes/resnum.
	 */
	public static int assets_res_num = 1;

	public static int is_android_open = 0;
	
	/**
	 * isUseNewUpdate reads this; getUpdateUrl returns a URL but does not store it here.
	 */
	public static String updateUrl = "";

	public static boolean readSourceVersion(Context context)
	{
		// Seeding resource_name from the installed version means both stay equal unless the config
		// supplies resver. For example, installed "1.2.0" with apkver " 1.2.5 " gives version_name
		// "1.2.5" and resource_name "1.2.0".
		version_name =Utils.getLocalVerName(context);
		resource_name =version_name;
		String cfgPath = ConstUtil.mStrWorkDir + "/res/config.ini";
		File cfg = new File(cfgPath);
		if (cfg.exists())
		{
			IniFileUtil cogFile = IniFileUtil.getIniFile(context, cfgPath);
			if (cogFile != null)
			{
				String valueStr = null;
				valueStr = (String)cogFile.get("ResCode", "apkver");
				if (valueStr != null) {
					version_name = valueStr.trim();
				}

				valueStr = (String)cogFile.get("ResCode", "resver");
				if (valueStr != null) {
					resource_name = valueStr.trim();
				}

				valueStr = (String)cogFile.get("MiniPack", "isandroidopen");
				if (valueStr != null) {
					// Unlike the version keys this value is not trimmed, and parseInt rejects
					// surrounding spaces, so it must be bare digits.
					is_android_open = Integer.parseInt(valueStr);
				}

			}
			// Returns true whenever the file exists, even if parsing failed or every key was
			// absent; false leaves the installed version in both names.
			return true;
		}
		return false;
	}
	
	public static void getBugToolType(Context context)
	{
		// Starts from the current value, so the unconditional write-back below is a no-op when the
		// file or key is absent.
		int bugTooltype = ConstUtil.BUG_TOOL_TYPE;
		String cfgPath = ConstUtil.mStrWorkDir + "/res/config.ini";
		File cfg = new File(cfgPath);
		if (cfg.exists())
		{
			IniFileUtil cogFile = IniFileUtil.getIniFile(context, cfgPath);
			if (cogFile != null)
			{
				Object valueStr = cogFile.get("BugToolType", "bugToolType");
				if (valueStr != null) 
				{
					bugTooltype = Integer.parseInt(String.valueOf(valueStr));
					Log.d("getBugToolType", "/res/config.ini bugTooltype = " + bugTooltype);
				}
			}
		}
		ConstUtil.BUG_TOOL_TYPE = bugTooltype;
	}


	/**
	 * Default of 50, overwritten only by getSelfUpdateUrl when Update/resUpdateSize is present.
	 */
	public static int resUpdateSize = 50;
	public static String getUpdateUrl(Context context){
		String cfgPath = ConstUtil.mStrWorkDir + "/res/config.ini";
		File cfg = new File(cfgPath);
		if (cfg.exists()) {
	        IniFileUtil cogFile = IniFileUtil.getIniFile(context, cfgPath);
	        if (null != cogFile) {
	        	Object obj = cogFile.get("Update", "updateurl");
	            if (null != obj) {
	            	return ((String)obj).trim();
	            }
	        }
	    }
		return "";
	}

	public static int getIsJavaFull(Context context)
	{
		int isJavaFull = 0;
		String cfgPath = ConstUtil.mStrWorkDir + "/res/config.ini";
		File cfg = new File(cfgPath);
		if (cfg.exists())
		{
			IniFileUtil cogFile = IniFileUtil.getIniFile(context, cfgPath);
			if (cogFile != null)
			{
				Object valueStr = cogFile.get("IsJavaFull", "isJavaFull");
				if (valueStr != null)
				{
					isJavaFull = Integer.parseInt(String.valueOf(valueStr));
				}
			}
		}
		return isJavaFull;
	}

	public static boolean parseObbParam(Context context)
	{
		try
		{
			// Works on a private copy in the cache directory rather than the work-directory config
			// the other methods read.
			String mStrCfgFilePath = context.getCacheDir().getPath() + "/config.ini";

			//检查配置文件是否需要替换
			boolean needCopy = needCopyAssetsConfigFile(context, mStrCfgFilePath);
			// True when the copy was just created empty or its hash differs from the asset, so the
			// copy always mirrors the bundled file.
			if (needCopy)
			{
				File f = new File(mStrCfgFilePath);
				InputStream inputStream = context.getAssets().open("res/config.ini");
				FileOutputStream os = new FileOutputStream(f);
				int byteRead;
				byte[] buffer = new byte[1024];
				// Copies in 1 KB chunks until read returns -1 at end of stream.
				while ((byteRead = inputStream.read(buffer)) != -1)
				{
					os.write(buffer, 0, byteRead);
				}
				os.flush();
				inputStream.close();
				os.close();
			}

			IniFileUtil cogFile = IniFileUtil.getIniFile(context, mStrCfgFilePath);
			if (cogFile != null)
			{
				Object valueStr = cogFile.get("AssetsRes", "resnum");
				if (valueStr != null)
				{
					// True only when resnum is present; otherwise assets_res_num keeps its earlier
					// value and the method returns false.
					assets_res_num = Integer.parseInt((String)valueStr);
					return true;
				}
			}

		}catch(IOException e)
		{
			e.printStackTrace();
		}
		return false;
	}

	//需要替换返回true
	public static boolean needCopyAssetsConfigFile(Context context, String mStrCfgFilePath)
	{
		File CfgFile = new File(mStrCfgFilePath);
		try
		{
			if (!CfgFile.exists())
			{
				// The new file is empty, and falling through to true makes the caller fill it with
				// the asset contents.
				CfgFile.createNewFile();
			}else
			{
		 		InputStream inputStream = context.getAssets().open("res/config.ini");
		 	    // Both digests are upper-cased with the same locale, so equal contents always
		 	    // compare equal.
		 	    String configRemoteStr = DigestUtils.md5Hex(inputStream).toUpperCase(Locale.getDefault());
		 	    String configLocalStr = DigestUtils.md5Hex(new FileInputStream(mStrCfgFilePath)).toUpperCase(Locale.getDefault());
		 	    Log.i("S6", "configRemoteStr:"+configRemoteStr);
		 	    Log.i("S6", "configLocalStr:"+configLocalStr);
				//md5相同不需要复制
		 	    if (configRemoteStr.equals(configLocalStr)){
					return false;
				}
			}
		}catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}catch (IOException e)
		{
			e.printStackTrace();
		}
		// Reached on a fresh file, a hash mismatch, or any I/O error while hashing, so failures
		// cause a recopy rather than reuse.
		return true;
	}

	public static String getSelfUpdateUrl(Context context){
		String selfUpdateUrl = "";
		String cfgPath = ConstUtil.mStrWorkDir + "/res/config.ini";
		File cfg = new File(cfgPath);
		if (cfg.exists()) {
	        IniFileUtil cogFile = IniFileUtil.getIniFile(context, cfgPath);
	        if (null != cogFile) {
	        	Object obj = cogFile.get("Update", "selfupdateurl");
	            if (null != obj) {
	            	selfUpdateUrl = ((String)obj).trim();
	            }
				// resUpdateSize is read even when selfupdateurl is absent, as long as the parser
				// was obtained.
				obj = cogFile.get("Update", "resUpdateSize");
				if (null != obj) {
					resUpdateSize = Integer.parseInt(((String)obj).trim());
				}
				Log.i("S6", "resUpdateSize: " + resUpdateSize);
	        }
	    }
		return selfUpdateUrl;
	}

	public static boolean isUseNewUpdate(){
		// Any non-empty text, even whitespace, counts as using the new update path.
		return !updateUrl.equals(""); 
	}
	
	public static void getNeedSingleMode(Context context)
	{
		String cfgPath = ConstUtil.mStrWorkDir + "/res/config.ini";
		File cfg =new File(cfgPath);
		if (cfg.exists())
		{
			IniFileUtil cogFile =IniFileUtil.getIniFile(context,cfgPath);
			if (cogFile != null)
			{
				Object valueStr = cogFile.get("SingleMode","isneed");
				if (valueStr != null) 
				{
					int isNeed = Integer.parseInt(String.valueOf(valueStr));
					// Only 0 changes the flag, setting it to -1; any other value leaves
					// IS_SINGLE_MODE as it was.
					if (isNeed == 0) 
					{
						ConstUtil.IS_SINGLE_MODE = -1;
					}
				}
			}
		}
	}
	
	public static void getAllowPostSDData(Context context)
	{
		String cfgPath = ConstUtil.mStrWorkDir + "/res/config.ini";
		File cfg =new File(cfgPath);
		if (cfg.exists())
		{
			IniFileUtil cogFile =IniFileUtil.getIniFile(context,cfgPath);
			if (cogFile != null)
			{
				Object valueStr = cogFile.get("PostData","isallowed");
				if (valueStr != null) 
				{
					int isAllowed = Integer.parseInt(String.valueOf(valueStr));
					// Only 0 disables posting; this method never re-enables it.
					if (isAllowed == 0) 
					{
						ConstUtil.IS_ALLOW_POSTDATA = false;
					}
				}
				
				valueStr = cogFile.get("PostData","retrytime");
				if (valueStr != null) 
				{
					// Applied independently of isallowed, so a retry time is stored even when
					// posting is disabled.
					ConstUtil.POSTDATA_RETRYTIME = Integer.parseInt(String.valueOf(valueStr));
				}
				
				valueStr = cogFile.get("PostData","sdsuffix");
				if (valueStr != null) 
				{
					ConstUtil.SDPOST_SUFFIX = String.valueOf(valueStr);
				}
			}
		}
	}
	
	public static void getIsGuestOpen(Context context)
	{
		String cfgPath = ConstUtil.mStrWorkDir + "/res/config.ini";
		File cfg =new File(cfgPath);
		if (cfg.exists())
		{
			IniFileUtil cogFile =IniFileUtil.getIniFile(context,cfgPath);
			if (cogFile != null)
			{
				Object valueStr = cogFile.get("ShowTouristLogin","isShow");
				if (valueStr != null) 
				{
					// Zero turns guest login off and any other number turns it on; an absent key
					// leaves the SDK setting untouched.
					int isAllowed = Integer.parseInt(String.valueOf(valueStr));
					if (isAllowed == 0) 
					{
						U8SDK.getInstance().setOpenGuest(false);
					} 
					else 
					{
						U8SDK.getInstance().setOpenGuest(true);
					}
				}
			}
		}
	}
	
	/**
	 * Returns the trimmed hint text, or "" when the file, parser or key is missing; the hint
	 * getters below follow the same pattern with different keys.
	 */
	public static String getFistExtractErrorHint(Context context)
	{
		String cfgPath = ConstUtil.mStrWorkDir + "/res/config.ini";
		File cfg = new File(cfgPath);
		if (cfg.exists())
		{
			IniFileUtil cogFile = IniFileUtil.getIniFile(context, cfgPath);
			if (cogFile != null)
			{
				Object valueStr = cogFile.get("hint","firstextract");
				if (null != valueStr)
				{
					return ((String)valueStr).trim();
				}
			}
		}
		return "";
	}
	
	/**
	 * Same lookup as above for hint/keyfilesverify.
	 */
	public static String getKeyFilesVerifyHint(Context context)
	{
		String cfgPath = ConstUtil.mStrWorkDir + "/res/config.ini";
		File cfg = new File(cfgPath);
		if (cfg.exists())
		{
			IniFileUtil cogFile = IniFileUtil.getIniFile(context, cfgPath);
			if (cogFile != null)
			{
				Object valueStr = cogFile.get("hint","keyfilesverify");
				if (null != valueStr)
				{
					return ((String)valueStr).trim();
				}
			}
		}
		return "";
	}
	
	/**
	 * Same lookup for hint/resupdateneterror.
	 */
	public static String getResUpdateNetErrorHint(Context context)
	{
		String cfgPath = ConstUtil.mStrWorkDir + "/res/config.ini";
		File cfg = new File(cfgPath);
		if (cfg.exists())
		{
			IniFileUtil cogFile = IniFileUtil.getIniFile(context, cfgPath);
			if (cogFile != null)
			{
				Object valueStr = cogFile.get("hint","resupdateneterror");
				if (null != valueStr)
				{
					return ((String)valueStr).trim();
				}
			}
		}
		return "";
	}
	
	/**
	 * Same lookup for hint/resupdatememerror.
	 */
	public static String getResUpdateMemErrorHint(Context context)
	{
		String cfgPath = ConstUtil.mStrWorkDir + "/res/config.ini";
		File cfg = new File(cfgPath);
		if (cfg.exists())
		{
			IniFileUtil cogFile = IniFileUtil.getIniFile(context, cfgPath);
			if (cogFile != null)
			{
				Object valueStr = cogFile.get("hint","resupdatememerror");
				if (null != valueStr)
				{
					return ((String)valueStr).trim();
				}
			}
		}
		return "";
	}
	
	/**
	 * Same lookup for hint/resupdatewritefail.
	 */
	public static String getResUpdateWriteFailHint(Context context)
	{
		String cfgPath = ConstUtil.mStrWorkDir + "/res/config.ini";
		File cfg = new File(cfgPath);
		if (cfg.exists())
		{
			IniFileUtil cogFile = IniFileUtil.getIniFile(context, cfgPath);
			if (cogFile != null)
			{
				Object valueStr = cogFile.get("hint","resupdatewritefail");
				if (null != valueStr)
				{
					return ((String)valueStr).trim();
				}
			}
		}
		return "";
	}
	
	public static boolean isNeedFtpUpload(Context context)
	{
		String cfgPath = ConstUtil.mStrWorkDir + "/res/config.ini";
		File cfg = new File(cfgPath);
		if (cfg.exists())
		{
			IniFileUtil cogFile = IniFileUtil.getIniFile(context, cfgPath);
			if (cogFile != null)
			{
				Object valueStr = cogFile.get("ftpupload","needupload");
				if (null != valueStr)
				{
					String str = ((String)valueStr).trim();
					// Only the exact lowercase text "false" turns upload off; values such as
					// "False" or "0" still return true.
					if (str.equals("false"))
					{
						return false;
					}
				} 
			}
		}
		// Upload defaults to on when the file, parser or key is missing.
		return true;
	}


	public static boolean isMiniPack(Context context)
	{
		// Reads a separate mini-pack INI, not config.ini.
		String cfgPath = ConstUtil.mStrWorkDir + "/res/minipack/mini_pack.ini";
		File cfg = new File(cfgPath);
		if (cfg.exists())
		{
			IniFileUtil cogFile = IniFileUtil.getIniFile(context, cfgPath);
			if (cogFile != null)
			{
				Object valueStr = cogFile.get("MiniPack", "android");
				if (null != valueStr)
				{
					// Only the value 1 marks a mini pack; any other number returns false.
					return Integer.parseInt(String.valueOf(valueStr)) == 1;
				}
			}
		}
		return false;
	}

}
