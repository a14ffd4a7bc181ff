/*
 * Runs a background thread that takes COSEvent objects off a blocking queue and carries out the
 * game's startup and update steps one at a time. These steps include version and config checks, a
 * native file-integrity check, starting downloads or the update library, and copying bundled res
 * assets into the work directory. Other threads call queueEvent, and run hands each event to
 * processEvent, which picks a method by mType, so two steps never overlap on this thread. Outcomes
 * go back as Message codes posted to the activity's Handler and as values written into shared
 * ConstUtil and VersionConst fields. Copy progress lives in static fields shared by all instances.
 */
package com.tencent.tmgp.cosmobile;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.nd.he.cosupdate.COSUpdate;
import com.nd.he.cosupdate.UpdateCallback;
import com.tencent.tmgp.cosmobile.app.VersionConst;
import com.tencent.tmgp.cosmobile.tools.AnalyticsUtil;
import com.tencent.tmgp.cosmobile.tools.AsyncDownload;
import com.tencent.tmgp.cosmobile.tools.ConstUtil;
import com.tencent.tmgp.cosmobile.tools.FileUnit;
import com.tencent.tmgp.cosmobile.tools.Loggers;
import com.tencent.tmgp.cosmobile.tools.NetWorkUtil;
import com.tencent.tmgp.cosmobile.tools.Utils;
import com.u8.sdk.IDecompress7zCallback;
import com.u8.sdk.U8SDK;
import com.u8.sdk.UserExtraData;
import com.u8.sdk.plugin.U8Decompress7z;
import com.u8.sdk.plugin.U8User;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class COSUpdateThread extends Thread {

	/**
	 * Unbounded queue: take blocks while it is empty, so the thread sleeps until an event arrives,
	 * and add never blocks the caller.
	 */
	private LinkedBlockingQueue<COSEvent> mEventQueue = new LinkedBlockingQueue<COSEvent>();
	Handler mMainHandler;
	/**
	 * Read once when the object is built, so COSActivity.sThis must already be set by then; a
	 * later change to sThis is not seen here.
	 */
	COSActivity mMainThis = COSActivity.sThis;
	private static final String LOGTAG = COSUpdateThread.class.getSimpleName();

	public COSUpdateThread() {
		// The handler is also captured once; sendMsgToMainHandler tolerates null, but the methods
		// that call obtainMessage directly do not check it.
		mMainHandler = COSActivity.getHandler();
	}

	@Override
	public void run() {
		// The loop has no exit; an interrupt is rethrown as RuntimeException, which ends the
		// thread and leaves any queued events unprocessed.
		while (true) {
			try {
				processEvent(mEventQueue.take());
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Posts a message carrying only the what code; when no handler was captured the code is
	 * silently dropped.
	 */
	public void sendMsgToMainHandler(int msgType) {
		if (null != mMainHandler) {
			Message msg = mMainHandler.obtainMessage();
			msg.what = msgType;
			mMainHandler.sendMessage(msg);
		}
	}

	/*********************************
	 * 初始化更新环境 COSEvent.DO_INIT_GCLOUD_UPDATE_JOB = 30003;
	 ********************************/

	public void DoinitGCloudUpdate_async() {
		// Both names start as the installed version name, and readSourceVersion may then overwrite
		// them with a stored version.
		String ver = Utils.getLocalVerName(mMainThis);
		VersionConst.resource_name = VersionConst.version_name = ver;

		VersionConst.readSourceVersion(mMainThis);

		// When the stored version differs from a non-empty installed one (for example stored
		// "1.1", installed "1.2"), the names go back to "1.2" and res/config.ini is deleted so the
		// old config is not reused.
		if (!VersionConst.version_name.equals(ver) && !ver.equals("")) {
			VersionConst.resource_name = VersionConst.version_name = ver;

			Log.i("S6", "Config.ini versioncode is diff!");
			String configPath = ConstUtil.mStrWorkDir + "/res/config.ini";
			File f = new File(configPath);
			if (f.exists()) {
				f.delete();
			}
		}

		// 初始化更新UI进度
		sendMsgToMainHandler(90001);
		sendMsgToMainHandler(90002);

		// The same result decides the branch below and is kept in bIsShowUpdateText;
		// IS_SINGLE_MODE is reset to 0 before getNeedSingleMode gets a chance to set it.
		boolean bNeedUpdate = NetWorkUtil.needUpdate(U8SDK.getInstance()
				.getCurrChannel());
		AnalyticsUtil.onEvent(U8SDK.getInstance().getContext(), "getUpdateInfo");
		Utils.postEvent("getUpdateInfo", "");
		ConstUtil.bIsShowUpdateText = bNeedUpdate;
		ConstUtil.IS_SINGLE_MODE = 0;
		VersionConst.getNeedSingleMode(mMainThis);

		// Without an update, the res-file check is switched off and 30013 is posted; with one,
		// 90003 is posted when the network state reads 0 and 30008 otherwise.
		if (bNeedUpdate == false) {
			ConstUtil.CHECK_AND_DELETE_RESFILE = false;
			Loggers.writeLog("not need update, LoadSoFile!!!");
			AnalyticsUtil.onEvent(U8SDK.getInstance()
					.getContext(), "noUpdateAndLoadSo");
			Utils.postEvent("noUpdateAndLoadSo", "");
			sendMsgToMainHandler(30013);
			return;
		} else {
			// 0 表示当前没有网络
			if (NetWorkUtil.getCurrentNetState() == 0) {
				AnalyticsUtil.onEvent(U8SDK.getInstance().getContext(), "noNetworkHint");
				Utils.postEvent("noNetworkHint", "");
				sendMsgToMainHandler(90003);
			} else {
				sendMsgToMainHandler(30008);
			}

			return;
		}
	}

	public void LoadSoFile_async() {
		Loggers.writeLog("LoadSoFile_async");

		// bFlag starts true, so the integrity result only counts when ASYNC_DOWNLOAD is 0 or less;
		// any Throwable from the native call leaves bVerified false.
		boolean bFlag = true;

		if (ConstUtil.ASYNC_DOWNLOAD <= 0) {
			boolean bVerified = false;
			try {
				bVerified = GL2JNILib.verifyFileIntegrity();
			} catch (UnsatisfiedLinkError e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Throwable e) {
				e.printStackTrace();
			}

			// For this one package name the verification result is ignored and bFlag stays true.
			if (!mMainThis.getPackageName().equals("com.tencent.tmgp.cosmobilenw.hero")) {
				bFlag = bVerified;
			}
		}

		// Progress is reported before the result is posted, whichever way the check went.
		UpdateCallback.onUpdateProgress(101, 10.0, 3.0);

		if (!bFlag) {
			Loggers.writeLog("LoadSoFile_async verifyFileIntegrity error");
			Utils.postEvent("verifyFileIntegrityFailed", "");
			NetWorkUtil.ftpUploadLogFile("keyfilesverify", false);
			sendMsgToMainHandler(30005);
		} else {
			sendMsgToMainHandler(30006);
		}

	}

	/**
	 * Posts 30016 with arg1 0 straight through mMainHandler, then removes the dcloudcfg entry
	 * under the work directory if it exists.
	 */
	public void checkAndLoadSoFile_async() {
		Message msg = mMainHandler.obtainMessage();
		msg.what = 30016;
		msg.arg1 = 0;
		mMainHandler.sendMessage(msg);

		File cloudFile = new File(ConstUtil.mStrWorkDir + File.separator
				+ "dcloudcfg");
		if (cloudFile.exists()) {
			FileUnit.deleteApkFile(cloudFile, "");
		}
	}

	/**
	 * One 1 KB buffer is shared by the copy helpers; each write uses only the count bytes returned
	 * by the read.
	 */
	private static byte[] mBuffer = new byte[1024];
	/**
	 * Lines handled so far in the assets copy; it is the numerator of the percentage in
	 * handleCopyFileProgress.
	 */
	private static int updateCount = 0;
	/**
	 * Last percentage posted; repeats are suppressed. It is not reset between copies, so a new
	 * copy that starts at that same value skips its first report.
	 */
	private static int mCurProgress = -1;
	/**
	 * Make sure the 30% and 70% analytics events are sent at most once per copy run; the non-7z
	 * path resets them.
	 */
	private static boolean isFirstExtra30 = false;
	private static boolean isFirstExtra70 = false;
	private static HashMap<String, String> mFileLocMap = new HashMap<String, String>();
	private static HashMap<String, String> mFileResMap = new HashMap<String, String>();
	/**
	 * Asset paths that failed on the first pass and get one more try in copyFailedFiles.
	 */
	private static List<String> mNeedCopyFiles = new ArrayList<String>();

	private static void getCacheMd5List(Context context) {
		mFileLocMap.clear();
		String cacheDir = context.getCacheDir().getPath() + File.separator;
		String filePath = cacheDir + "soFilesMd5.txt";
		try {
			File file = new File(filePath);
			if (file.exists()) {
				FileReader fileReader = new FileReader(filePath);
				BufferedReader bufReader = new BufferedReader(fileReader);
				String line = "";
				while ((line = bufReader.readLine()) != null) {
					int index = line.indexOf("=");
					if (index != -1) {
						String key = line.substring(0, index);
						String value = line.substring(index + 1);
						mFileLocMap.put(key, value);
					}
				}
				bufReader.close();
				fileReader.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static void copyMd5FileFromWorkDir(Context context) {
		try {
			String sourceFilePath = ConstUtil.mStrWorkDir + File.separator
					+ "res/soFilesMd5.txt";
			FileInputStream inputStream = new FileInputStream(sourceFilePath);
			File md5File = new File(context.getCacheDir().getPath() + File.separator + "soFilesMd5.txt");
			FileOutputStream outputStream = new FileOutputStream(md5File);
			int count = 0;
			Arrays.fill(mBuffer, (byte) 0);
			while ((count = inputStream.read(mBuffer)) != -1) {
				outputStream.write(mBuffer, 0, count);
			}
			outputStream.flush();
			outputStream.close();
			inputStream.close();
			return;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void getResMd5List() {
		mFileResMap.clear();
		String filePath = ConstUtil.mStrWorkDir + File.separator + "res/soFilesMd5.txt";
		try {
			File file = new File(filePath);
			if (file.exists()) {
				FileReader fileReader = new FileReader(filePath);
				BufferedReader bufReader = new BufferedReader(fileReader);
				String line = "";
				while ((line = bufReader.readLine()) != null) {
					int index = line.indexOf("=");
					if (index != -1) {
						String key = line.substring(0, index);
						String value = line.substring(index + 1);
						mFileResMap.put(key, value);
					}
				}
				bufReader.close();
				fileReader.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs after 30011 has stored the update response, and tells the main thread to continue with
	 * 30012.
	 */
	public void doDolphinVersion_async() {
		sendMsgToMainHandler(30012);
	}

	/**
	 * Deleting packagever, obbpackagever and config.ini and restoring the installed version name
	 * makes the next check start from the installed state; 90007 is posted before 30008.
	 */
	public void reDownloadSource() {
		String[] verFiles = {"packagever", "obbpackagever"};
		for (String name : verFiles) {
			File obbFile = new File(ConstUtil.mStrWorkDir, name);
			if (obbFile.exists()) {
				FileUnit.deleteFileSafely(obbFile);
			}
		}
		File configFile = new File(ConstUtil.mStrWorkDir + "/res/config.ini");
		if (configFile.exists()) {
			FileUnit.deleteFileSafely(configFile);
		}
		ConstUtil.IS_IN_CHECKUPDATE = false;
		VersionConst.resource_name = VersionConst.version_name = Utils
				.getLocalVerName(mMainThis);
		sendMsgToMainHandler(90007);
		sendMsgToMainHandler(30008);
	}

	/**
	 * Unknown event types fall into default and are ignored.
	 */
	private void processEvent(COSEvent evt) {
		switch (evt.mType) {
			case 30003:
				Log.d(LOGTAG, " COSEvent.DO_INIT_GCLOUD_UPDATE_JOB ");
				DoinitGCloudUpdate_async();
				break;

			case 30011: {
				// The response is stored before 30012 is posted, so the handler that reacts to it
				// can read ConstUtil.mUpdateHttpResponse.
				ConstUtil.mUpdateHttpResponse = NetWorkUtil.getUpdateInfo();

				doDolphinVersion_async();
				break;
			}

			case 40006: {
				try {
					WifiManager wifiManager = (WifiManager) mMainThis.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
					// When the manager or the connection info is null the previous RSSI is kept;
					// an exception sets it to -100.
					if (null != wifiManager && null != wifiManager.getConnectionInfo()) {
						NetWorkUtil.mRssiLevel = wifiManager.getConnectionInfo().getRssi();
					}
				} catch (Exception e) {
					NetWorkUtil.mRssiLevel = -100;
				}

				break;
			}

			case 30014: {
				FileUnit.checkAndDeleteResFile(Utils.getResPath());
				break;
			}

			case 30004:
				LoadSoFile_async();
				break;

			case 30015:
				checkAndLoadSoFile_async();
				break;

			case 30007: {
				reDownloadSource();
				break;
			}

			case 30022: {
				downloadAssetsResFiles();
				break;
			}

			// An IOException from init or start is only printed; no message reaches the main
			// thread.
			case 30017: {
				try {
					AsyncDownload.init();
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			}

			case 30018: {
				try {
					AsyncDownload.start();
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			}

			case 30021: {
				try {
					// Every error from the update call, link errors included, is printed and
					// swallowed, so the thread keeps running.
					COSUpdate.getInstance().update();
				} catch (UnsatisfiedLinkError e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				} catch (Throwable e) {
					e.printStackTrace();
				}
				break;
			}

			default:
				break;
		}
	}

	private static int realUpdateFiles;

	/**
	 * Submits extra data of type 8, then fills the work directory from assets either through the
	 * 7z plugin or by copying each listed file. Success posts what=1 and failure posts the error
	 * message.
	 */
	private void downloadAssetsResFiles() {
		UserExtraData data = new UserExtraData();
		data.setDataType(8);
		U8User.getInstance().submitExtraData(data);

		if (U8Decompress7z.getInstance().isPluginSupport()) {
			// The callback is registered before merge and extract start, so their progress and
			// completion reach it; on success the merged archive is deleted before what=1 is
			// posted.
			U8Decompress7z.getInstance().initDecompress(new IDecompress7zCallback() {
				@Override
				public void onComplete(boolean result) {
					if (result) {
						File delFile = new File(mExtractCacheDir);
						if (delFile.exists()) {
							FileUnit.deleteFileSafely(delFile);
						}
						Message msg = mMainHandler.obtainMessage();
						msg.what = 1;
						msg.arg1 = realUpdateFiles;
						mMainHandler.sendMessage(msg);
					} else {
						Loggers.writeLog("CopyFilesFromAssets");
						Utils.postEvent("copyAssetsFileError", "");
						NetWorkUtil.ftpUploadLogFile("firstextract", false);
						sendErrorMessage();
					}
				}

				@Override
				public void onProgress(String fileName, long fileSize, int progress) {
					// Equal percentages are skipped so the UI gets one message per step.
					if (mCurProgress == progress) {
						return;
					}
					mCurProgress = progress;
					Message msg = new Message();
					msg.what = 2;
					// obj becomes "<size>_10", for example a fileSize of 5000 gives "5000_10".
					msg.obj = String.format("%s_%d", String.valueOf(fileSize), 10);
					msg.arg1 = progress;
					msg.arg2 = 0;
					COSActivity.getHandler().sendMessage(msg);
				}
			});
			// The static path is set before extraction and read by onComplete when it runs, to
			// delete the merged archive.
			mExtractCacheDir = ConstUtil.mStrCacheDir + "/extractcache/res.7z";
			U8Decompress7z.getInstance().merge7zFiles(mMainThis.getAssets(), mExtractCacheDir);
			U8Decompress7z.getInstance().extractFile(mExtractCacheDir, ConstUtil.mStrWorkDir);
		} else {
			try {
				// 清空不完整失败的文件列表
				mNeedCopyFiles.clear();
				isFirstExtra30 = false;
				isFirstExtra70 = false;
				ConstUtil.FIRST_EXTRACT_TIME = System.currentTimeMillis();
				// 获取assets下res目录的文件列表
				String[] files = mMainThis.getAssets().list("res");
				// With no res assets nothing is copied; the failure list stays empty and what=1 is
				// still posted.
				if (files == null || files.length <= 0) {
				} else {
					// obb参数解析失败时读取assetsFilesMd5.txt文件来获取文件数目
					if (!VersionConst.parseObbParam(mMainThis)) {
						VersionConst.assets_res_num = readAssetsFilesCount(mMainThis);
						Log.i("S6", "assets_res_num: " + VersionConst.assets_res_num);
					}
					copyFilesFromAssets(mMainThis, ConstUtil.mStrWorkDir);
				}

				// Each failed file gets one retry; the first retry that fails posts the error and
				// returns without the completion message.
				if (mNeedCopyFiles.size() != 0) {
					for (String file : mNeedCopyFiles) {
						if (!copyFailedFiles(mMainThis, ConstUtil.mStrWorkDir, file)) {
							sendErrorMessage();
							return;
						}
					}
				}
				Message msg = mMainHandler.obtainMessage();
				msg.what = 1;
				msg.arg1 = realUpdateFiles;
				mMainHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				String track = getExceptionInfo(e);
				Loggers.writeLog("DownloadFilesFromAssets track: " + track);
				AnalyticsUtil.onEvent(U8SDK.getInstance().getContext(), "copyAssetsFileError");
				Utils.postEvent("copyAssetsFileError", track);
				sendErrorMessage();
			}
		}
	}

	private static String mExtractCacheDir = "";

	/**
	 * Counts the non-empty lines of assetsFilesMd5.txt, which matches the number of files that
	 * copyFilesFromAssets will try to copy.
	 */
	private static int readAssetsFilesCount(Context context) throws Exception {
		InputStream inputStream = context.getAssets().open("assetsFilesMd5.txt");
		BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
		int count = 0;
		String readLine;
		while ((readLine = reader.readLine()) != null) {
			if (!readLine.equals("")) {
				count++;
			}
		}
		reader.close();
		inputStream.close();
		return count;
	}

	/**
	 * 按assetsFilesMd5.txt中列出的文件，从assets复制到目标目录
	 * @param context 用于访问assets的Context
	 * @param filePath  目标目录
	 */
	private static boolean copyFilesFromAssets(Context context, String filePath)
			throws Exception {
		// Each non-empty line is an asset path used both as the asset name and as the path under
		// filePath. A failure for one file is recorded in mNeedCopyFiles instead of thrown. Only
		// errors opening or reading the list itself propagate, so the method returns true whenever
		// it finishes.
		InputStream inputStream = context.getAssets().open("assetsFilesMd5.txt");
		BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
		String readLine;
		updateCount = 0;
		while ((readLine = reader.readLine()) != null) {
			if (!readLine.equals("")) {
				try {
					File file = new File(filePath + "/" + readLine);
					File parent = file.getParentFile();
					if (!parent.exists()) {
						if (!parent.mkdirs()) {
							Loggers.writeLog("copyFilesFromAssets mkdirs: " + readLine);
							mNeedCopyFiles.add(readLine);	// 如果出错，添加到重新copy的文件列表
							continue;
						}
					}
					if (!file.exists()) {
						if (!file.createNewFile()) {
							Loggers.writeLog("copyFilesFromAssets createNewFile: " + readLine);
							mNeedCopyFiles.add(readLine);	// 如果出错，添加到重新copy的文件列表
							continue;
						}
					}
					// FileOutputStream truncates, so a file already in place is fully overwritten.
					InputStream assetsInputStream = context.getAssets().open(readLine);
					FileOutputStream fileOutputStream = new FileOutputStream(file);
					int count = 0;
					Arrays.fill(mBuffer, (byte) 0);
					while ((count = assetsInputStream.read(mBuffer)) != -1) {
						fileOutputStream.write(mBuffer, 0, count);
					}
					fileOutputStream.flush();
					fileOutputStream.close();
					assetsInputStream.close();
				} catch (Exception e) {
					Log.e("S6", "copyFilesFromAssets error: " + readLine);
					Loggers.writeLog("copyFilesFromAssets error: " + readLine);
					mNeedCopyFiles.add(readLine);	// 如果出错，添加到重新copy的文件列表
					e.printStackTrace();
				}
			}
			// Every line advances the counter, empty and failed ones included, so failures still
			// move the progress bar.
			updateCount++;
			handleCopyFileProgress();
		}
		reader.close();
		inputStream.close();

		return true;
	}

	/**
	 * Repeats the copy for one path and returns false on the first mkdirs, createNewFile or I/O
	 * failure. An empty path counts as success and still advances progress.
	 */
	private static boolean copyFailedFiles(Context context, String filePath, String errorFilePath) {
		try {
			String str = errorFilePath;
			if (!str.equals("")) {
				try {
					File file = new File(filePath + "/" + str);
					File parent = file.getParentFile();
					if (!parent.exists()) {
						if (!parent.mkdirs()) {
							Loggers.writeLog("copyFailedFiles mkdirs: " + str);
							return false;
						}
					}
					if (!file.exists()) {
						if (!file.createNewFile()) {
							Loggers.writeLog("copyFailedFiles createNewFile: " + str);
							return false;
						}
					}
					InputStream fis = context.getAssets().open(str);
					FileOutputStream fos = new FileOutputStream(file);
					int count = 0;
					Arrays.fill(mBuffer, (byte) 0);
					while ((count = fis.read(mBuffer)) != -1) {
						fos.write(mBuffer, 0, count);
					}
					fos.flush();
					fos.close();
					fis.close();
				} catch (Exception e) {
					Loggers.writeLog("copyFailedFiles Error: " + str);
					String track = getExceptionInfo(e);
					Loggers.writeLog("copyFailedFiles track: " + track);
					AnalyticsUtil.onEvent(U8SDK.getInstance().getContext(), "copyAssetsFileError");
					Utils.postEvent("copyAssetsFileError", track + "_" + str);
					e.printStackTrace();
					return false;
				}
			}
			updateCount++;
			handleCopyFileProgress();

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			String track = getExceptionInfo(e);
			Loggers.writeLog("MakeFilesFromAssets track: " + track);
			AnalyticsUtil.onEvent(U8SDK.getInstance().getContext(), "copyAssetsFileError");
			Utils.postEvent("copyAssetsFileError", track + "_" + errorFilePath);
			return false;
		}
	}

	/**
	 * A fresh Message with what 4, arg1 10 and arg2 100, sent through the static handler so the
	 * static helpers can use it.
	 */
	private static void sendErrorMessage() {
		Message msg = new Message();
		msg.what = 4;
		msg.arg1 = 10;
		msg.arg2 = 100;
		COSActivity.getHandler().sendMessage(msg);
	}

	/**
	 * Renders the whole stack trace into a string for the log and analytics payloads.
	 */
	private static String getExceptionInfo(Exception e) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		PrintStream ps = new PrintStream(baos);
		e.printStackTrace(ps);
		return baos.toString();
	}

	private static void handleCopyFileProgress() {
		// Integer percentage: with 150 files and 45 done, 4500 / 150 = 30.
		int progress = updateCount * 100 / VersionConst.assets_res_num;
		if (mCurProgress == progress) {
			return;
		}
		mCurProgress = progress;
		Message msg = new Message();
		msg.what = 2;
		msg.obj = String.format("%s_%d", String.valueOf(VersionConst.assets_res_num), 10);
		msg.arg1 = progress;
		msg.arg2 = 0;
		COSActivity.getHandler().sendMessage(msg);

		// The events fire only when the percentage lands exactly on 30 or 70; with 3 files the
		// values are 33, 66 and 100, so neither fires.
		if (progress == 30 && isFirstExtra30 == false) {
			AnalyticsUtil.onEvent(U8SDK.getInstance().getContext(), "firstextra_3_10");
			Utils.postEvent("firstextra_3_10", "");
			isFirstExtra30 = true;
		} else if (progress == 70 && isFirstExtra70 == false) {
			AnalyticsUtil.onEvent(U8SDK.getInstance().getContext(), "firstextra_7_10");
			Utils.postEvent("firstextra_7_10", "");
			isFirstExtra70 = true;
		}
	}

	/**
	 * Drops pending events only; an event already taken by run still finishes.
	 */
	public void clearQueue() {
		mEventQueue.clear();
	}

	/**
	 * Thread-safe enqueue from any thread, and events run in the order they were added.
	 */
	public void queueEvent(COSEvent event) {
		mEventQueue.add(event);
	}
}
