/*
 * Runs startup and update jobs on a background thread: callers post COSEvent objects with
 * queueEvent, and run takes them one at a time and dispatches each by its type in processEvent.
 * Results go back to the activity as message IDs posted to its Handler, which decides the next
 * step. Jobs include checking the APK and resource versions, copying bundled res assets into the
 * work directory with progress messages, native integrity checks, sampling Wi-Fi signal strength
 * and clearing resources for a re-download. The activity and handler are captured in the
 * constructor, so COSActivity must be set up before this thread is created.
 */
package com.tencent.tmgp.cosmobile;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.tencent.tmgp.cosmobile.app.VersionConst;
import com.tencent.tmgp.cosmobile.tools.ConstUtil;
import com.tencent.tmgp.cosmobile.tools.FileUnit;
import com.tencent.tmgp.cosmobile.tools.Loggers;
import com.tencent.tmgp.cosmobile.tools.NetWorkUtil;
import com.tencent.tmgp.cosmobile.tools.PreferenceUtil;
import com.tencent.tmgp.cosmobile.tools.Utils;
import com.u8.sdk.U8SDK;
import com.u8.sdk.plugin.U8Obb;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.commons.codec.digest.DigestUtils;

public class COSKitThread extends Thread{
	private static final String LOGTAG = COSKitThread.class.getSimpleName();
	
	/**
	 * Unbounded queue, so queueEvent never blocks; events run strictly in the order they were
	 * added.
	 */
	private LinkedBlockingQueue<COSEvent> mEventQueue;
	
	COSActivity mMainThis;
	Handler mMainHandler;
	
	private static final int NEEDUPDATE_TRUE = 0;
	private static final int NEEDUPDATE_FALSE = 0;
	
	private static int updateCount = 0;
	private static int realUpdateFiles = 0;
	private static HashMap<String, String> mFileLocMap = new HashMap<String, String>();
	private static HashMap<String, String> mFileResMap = new HashMap<String, String>();
	
	public COSKitThread() {
		mEventQueue = new LinkedBlockingQueue<COSEvent>();
		
		mMainThis = COSActivity.sThis;
		mMainHandler = COSActivity.getHandler();
	}
	/**
	 * Drops the message silently when no handler was captured; only the message ID is set.
	 */
	public void sendMsgToMainHandler(int msgID){
		if(mMainHandler != null) {
			Message msg = mMainHandler.obtainMessage();
			msg.what = msgID;
        	mMainHandler.sendMessage(msg);
		}
	}
	public void queueEvent(COSEvent event) {
		    mEventQueue.add(event);
	}
	@Override
	public void run()
	{
		// take blocks until an event arrives. Events run one after another, so a long copy delays
		// every later event. An interrupt ends the thread by rethrowing it as a RuntimeException.
		while(true) {
			try {
				COSEvent event = mEventQueue.take();
				processEvent(event);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
	private void processEvent(COSEvent p_Event){
		
		// Event types without a case are ignored.
		switch (p_Event.mType) {
		case 30003:
			Log.d(LOGTAG, " COSEvent.DO_INIT_GCLOUD_UPDATE_JOB ");
			DoinitGCloudUpdate_async();
			break;
		case 30004:
			LoadSoFile_async();
			break;
		// Type 30015 first posts 30016 and removes the dolphincfg file, then runs the same native
		// interface update as 30021.
		case 30015:
			checkAndLoadSoFile_async();
			// falls through to the dolphin interface update
		case 30021: {
			// Catching Throwable keeps a missing or broken native library from ending the worker
			// loop.
			try
			{
				GL2JNILib.dolphinInterfaceUpdate();
			} catch (UnsatisfiedLinkError e)
			{
				e.printStackTrace();
			} catch (Exception e)
			{
				e.printStackTrace();
			} catch (Throwable e){
				e.printStackTrace();
			}
			break;
		 }
		// Stores Wi-Fi RSSI in dBm; if connection info is null the previous value stays, and any
		// exception sets it to -100.
		case 40006:
			try {
				WifiManager wifiManager = (WifiManager) mMainThis.getSystemService(Context.WIFI_SERVICE);
				if(wifiManager != null) {
					if(wifiManager.getConnectionInfo() != null) {
						NetWorkUtil.mRssiLevel = wifiManager.getConnectionInfo().getRssi();
					}
				}
			}catch (Exception e){
				NetWorkUtil.mRssiLevel = -100;
			}
			break;
		// Copies only when assets/res has entries. Message 1 is posted in every case, even after
		// an IOException, so the activity always gets to continue.
		case 30022:
			try {
				String list[] = mMainThis.getAssets().list("res");
				
				if (list != null && list.length > 0) {
					VersionConst.parseObbParam(mMainThis);
					
					//拷贝文件到内部存储里
					copyFilesFromAssets(mMainThis, "res", ConstUtil.mStrWorkDir + "/res");
					//assets目录下的md5文件拷贝到内部存储目录下
					copyMd5FileFromAssets(mMainThis);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			Message msg = mMainHandler.obtainMessage();
			msg.what = 1;
			msg.arg1 = realUpdateFiles;
			mMainHandler.sendMessage(msg);
			break;
			
		case 30007:
			reDownloadSource();
			break;
		case 30011:
			ConstUtil.mUpdateHttpResponse = NetWorkUtil.getUpdateInfo();
			doDolphinVersion_async();
			break;
		case 30014:
			FileUnit.checkAndDeleteResFile(Utils.getResPath());
			break;
		}
	}
	
	/**
	 * Sets both version names to the installed version and reloads the config. If the config names
	 * a different version, the stale config.ini is deleted. The APK MD5 is recomputed when the
	 * stored version code is missing or changed. After posting 90001 and 90002 it posts exactly
	 * one of three messages: 30013 when no update is needed, 90003 when the network state is 0,
	 * otherwise 30008 to start the update check. It always returns 0.
	 */
	public int DoinitGCloudUpdate_async() {
		String localVersion = Utils.getLocalVerName(mMainThis);
		VersionConst.version_name = localVersion;
		VersionConst.resource_name = localVersion;
		
		if (VersionConst.readSourceVersion(mMainThis) == false) {
			//file not exist;
			Log.i("S6", "Config.ini is not exist!");
			VersionConst.version_name = localVersion;
			VersionConst.resource_name = localVersion;
		}
		// Example: installed version 1.2 with a config reading 1.1 deletes res/config.ini and
		// resets both names to 1.2.
		if (!VersionConst.version_name.equals(localVersion)) {
			VersionConst.version_name = localVersion;
			VersionConst.resource_name = localVersion;
			Log.i("S6", "Config.ini versioncode is diff!");
			String strFileName = ConstUtil.mStrWorkDir
					+ "/res/config.ini";
			File destFile = new File(strFileName);
			if (destFile.exists()) {
				destFile.delete();
			}
		}
		
		String strLastVerCode = PreferenceUtil.getString(COSActivity.sThis, "KEY_APK_VERSIONCODE");
		if(strLastVerCode.equals("") || !strLastVerCode.equals(localVersion))
			parseApkMd5(mMainThis, localVersion);
		
		sendMsgToMainHandler(90001);
		sendMsgToMainHandler(90002);
		
		//查看是否需要更新
		ConstUtil.bIsShowUpdateText = NetWorkUtil.needUpdate(U8SDK.getInstance().getCurrChannel());
		
		if(ConstUtil.bIsShowUpdateText == false){
			ConstUtil.CHECK_AND_DELETE_RESFILE = false;
			sendMsgToMainHandler(30013);
		}
		else if(NetWorkUtil.getCurrentNetState() == 0) {
			sendMsgToMainHandler(90003);
		}else{
			//start check update
			sendMsgToMainHandler(30008);
		}
		
		return 0;
	}
	
	public void doDolphinVersion_async() {
		sendMsgToMainHandler(30012);
	}
	
	public void clearQueue() {
		mEventQueue.clear();
	}
	/**
	 * When ASYNC_DOWNLOAD is positive, the native check is skipped and success is assumed. A false
	 * result or any throwable posts 30005; success posts 30006.
	 */
	public void LoadSoFile_async() {
		boolean loadSuccess = false;

		if(ConstUtil.ASYNC_DOWNLOAD > 0)
			loadSuccess = true;
		else {
			try
			{
				loadSuccess = GL2JNILib.verifyFileIntegrity();
			} catch (UnsatisfiedLinkError e)
			{
				e.printStackTrace();
			} catch (Exception e)
			{
				e.printStackTrace();
			} catch (Throwable e){
				e.printStackTrace();
			}
		}
		
		Loggers.writeLog("LoadSoFile_async");
		
		int msgID;
		if (loadSuccess == true) {
			msgID = 30006;
		}else {
			Loggers.writeLog("LoadSoFile_async verifyFileIntegrity error");
			msgID = 30005;
		}
		sendMsgToMainHandler(msgID);
	}
	
	public void checkAndLoadSoFile_async() {
		Message msg = mMainHandler.obtainMessage();
		msg.what = 30016;
		msg.arg1 = 0;
		mMainHandler.sendMessage(msg);
		
		File tmpFile = new File(ConstUtil.mStrWorkDir + File.separator + "dolphincfg");
		if(tmpFile.exists()) {
			FileUnit.deleteApkFile(tmpFile);
		}
	}
	
	/**
	 * Copies the files named in the bundled manifest assetsFilesMd5.txt, not the asset directory
	 * listing. Each line is read as name=value and cut at the first '='; lines without '=' are
	 * skipped. A file that fails to copy is logged and the loop goes on to the next one. Missing
	 * parent directories are created.
	 */
	private static void copyFilesFromAssets(Context context, String oldPath,
			String newPath) {
		try {
			InputStream is_md5 = context.getAssets().open("res/assetsFilesMd5.txt");
			BufferedReader br = new BufferedReader(new InputStreamReader(is_md5));
			
			String strLine;
			
			String strFileName;
			
			updateCount = 0;
			
			while((strLine = br.readLine()) != null) {
				int beginIndex = strLine.indexOf("=");
				if (beginIndex == -1) continue;
				strFileName = strLine.substring(0, beginIndex);

				// Counted before the progress message so the last entry reports 100 percent. Lines
				// with an empty name still count but copy nothing.
				updateCount += 1;
				handleCopyFileProgress();
				if(!strFileName.equals("")){
					File file = new File(newPath + "/" + strFileName);
					File parentFile = file.getParentFile();
					if (!parentFile.exists()) {
						parentFile.mkdirs();
					}
						try
						{
							InputStream is = context.getAssets().open(
									oldPath + "/" + strFileName);
						
							FileOutputStream fos = new FileOutputStream(
									new File(newPath + "/" + strFileName));
							byte[] buffer = new byte[1024];
							int byteCount = 0;
							
							while ((byteCount = is.read(buffer)) != -1) {
								fos.write(buffer, 0, byteCount);
							}
							fos.flush();
							fos.close();
							is.close();
						
						} catch (Exception e) 
						{
							Loggers.writeLog("CopyFilesFromAssets Error: " + strFileName);
							e.printStackTrace();
						}
					
				}
			}
			br.close();
			is_md5.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Puts a copy of the manifest at the root of the work directory, outside res.
	 */
	private static void copyMd5FileFromAssets(Context context) {
		try {
			InputStream is = context.getAssets().open("res/assetsFilesMd5.txt");
			
			FileOutputStream fos = new FileOutputStream(
					new File(ConstUtil.mStrWorkDir + File.separator + "assetsFilesMd5.txt"));
			byte[] buffer = new byte[1024];
			int byteCount = 0;
			
			while ((byteCount = is.read(buffer)) != -1) {
				fos.write(buffer, 0, byteCount);
			}
			fos.flush();
			fos.close();
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Copies res/soFilesMd5.txt from the work directory into the app cache directory under the
	 * same name.
	 */
	private static void copyMd5FileFromWorkDir(Context context) {
		try {
			String filePath = ConstUtil.mStrWorkDir + File.separator + "res/soFilesMd5.txt";
			FileInputStream is = new FileInputStream(filePath);
			
			FileOutputStream fos = new FileOutputStream(
					new File(context.getCacheDir().getPath() + File.separator + "soFilesMd5.txt"));
			byte[] buffer = new byte[1024];
			int byteCount = 0;
			
			while ((byteCount = is.read(buffer)) != -1) {
				fos.write(buffer, 0, byteCount);
			}
			fos.flush();
			fos.close();
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Rebuilds mFileLocMap from the cached soFilesMd5.txt as name-to-value pairs split at the
	 * first '=', so values may contain '='. If the file is absent, the map stays empty. A repeated
	 * name keeps its last value.
	 */
	private static void getCacheMd5List(Context context) {
		mFileLocMap.clear();
		String filePath = context.getCacheDir().getPath() + File.separator + "soFilesMd5.txt";
		
		try {
			File fileLocMd5 = new File(filePath);
			if (fileLocMd5.exists()) {
				FileReader fileR = new FileReader(filePath);
				BufferedReader br = new BufferedReader(fileR);
				
				String line;
				String key;
				String value;
				while ((line = br.readLine()) != null) {
					int beginIndex = line.indexOf("=");
					if(beginIndex == -1) continue;
					key = line.substring(0, beginIndex);
					value = line.substring(beginIndex+1);
					mFileLocMap.put(key, value);
				}
				
				br.close();
				fileR.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same parsing as getCacheMd5List, but reads the work directory's res/soFilesMd5.txt into
	 * mFileResMap.
	 */
	private static void getResMd5List() {
		mFileResMap.clear();
		String filePath = ConstUtil.mStrWorkDir + File.separator + "res/soFilesMd5.txt";
		
		try {
			File fileResMd5 = new File(filePath);
			if (fileResMd5.exists()) {
				FileReader fileR = new FileReader(filePath);
				BufferedReader br = new BufferedReader(fileR);
				String line;
				
				String key;
				String value;
				while ((line = br.readLine()) != null) {
					int beginIndex = line.indexOf("=");
					if(beginIndex == -1) continue;
					key = line.substring(0, beginIndex);
					value = line.substring(beginIndex+1);
					mFileResMap.put(key, value);
				}
				
				br.close();
				fileR.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The percentage uses integer division. Example: updateCount 25 with assets_res_num 200 gives
	 * arg1 = 2500 / 200 = 12. An assets_res_num of zero would throw ArithmeticException. The total
	 * is also sent as a string in obj, and the callback stage is set to 10.
	 */
	private static void handleCopyFileProgress() {
		Message msg = new Message();
		msg.what = 2;
		msg.obj = String.valueOf(VersionConst.assets_res_num);
		msg.arg1 = updateCount * 100 / VersionConst.assets_res_num;
		msg.arg2 = 0;
		
		DolphinCallback.mCurVersionStage = 10;
		COSActivity.getHandler().sendMessage(msg);
	}
	
	/**
	 * Deletes the downloaded resources and the packagever marker first. The googleplay channel
	 * then hands off to the OBB check. Other channels reset the version names to the installed
	 * version and post 90007, then 30008.
	 */
	public void reDownloadSource()
	{
		FileUnit.batchDeleteResFiles(ConstUtil.mStrWorkDir);
		
		String strPvPath = ConstUtil.mStrWorkDir + "/packagever";
		File pvFile = new File(strPvPath);
		if(pvFile.exists()) {
			try
			{
				pvFile.delete();
			} catch (Exception e)
			{
			}
		}

		if (U8SDK.getInstance().getTDChannelID().equals("googleplay"))
			U8Obb.getInstance().checkObb();
		else{
			String strLocalVersion = Utils.getLocalVerName(mMainThis);
			VersionConst.version_name = strLocalVersion;
			VersionConst.resource_name = strLocalVersion;
			sendMsgToMainHandler(90007);
			sendMsgToMainHandler(30008);
		}
	}
	
	/**
	 * Hashes the whole APK as lowercase hex MD5 and stores it with the version code.
	 * DoinitGCloudUpdate_async then skips the hash until the version changes. If the APK path does
	 * not exist, nothing is stored, so the next start tries again.
	 */
	private static void parseApkMd5(Context context, String strVersion) {
		File apkFile = new File(ConstUtil.mStrApkPath);
		if (apkFile.exists()) {
			try
			{
				FileInputStream fis = new FileInputStream(apkFile);
				String apkMd5 = DigestUtils.md5Hex(fis).toLowerCase(Locale.getDefault());
				Log.i("S6", "parseApkMd5:"+apkMd5);
				
				PreferenceUtil.putString(context, "KEY_APK_VERSIONCODE_MD5", apkMd5);
				PreferenceUtil.putString(context, "KEY_APK_VERSIONCODE", strVersion);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}

	}
}
