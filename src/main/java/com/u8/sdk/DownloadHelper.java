/*
 * Checks for, downloads, verifies and unpacks the app's main expansion (OBB) file. It sends
 * progress to U8SDK and the final outcome to a registered IDownloadHelperComplete. checkObb is the
 * entry point: with no OBB present it starts the downloader service and a polling thread, and with
 * one present it compares the stored resource version to decide whether to unpack again.
 * Downloader callbacks lead through CRC validation to updateDownloadState. That copies the OBB's
 * first zip entry to a cached res.zip and hands it to a 7z extractor on a shared executor. On
 * success, decompressFinished writes the version marker and removes other OBB files and the cached
 * archive.
 */
package com.u8.sdk;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Messenger;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.android.vending.expansion.zipfile.ZipResourceFile.ZipEntryRO;
import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderFailure;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;
import com.google.android.vending.expansion.downloader.impl.DownloadNotification;
import com.google.android.vending.expansion.downloader.impl.DownloadThread;
import com.google.android.vending.expansion.downloader.impl.DownloaderService;
import com.google.android.vending.licensing.ILicenseListener;
import com.google.android.vending.licensing.LicenseValidator;
import com.hzy.lib7z.Z7Extractor;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.zip.CRC32;
import java.util.zip.ZipInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadHelper implements IDownloaderClient, IDownloaderFailure, ILicenseListener {
	private IDownloaderService mRemoteService;
	private IStub mDownloaderClientStub;
	private IDownloadHelperComplete mDownloadHelperComplete;

	/**
	 * Weight of each new speed sample in the moving average of verification speed, so one sample
	 * shifts the average by half a percent of the difference.
	 */
	private static final float SMOOTHING_FACTOR = 0.005f;

	/**
	 * Last percentage reported, shared by download, validation and extraction progress so repeated
	 * values are dropped; -1 lets the first value, even 0, through.
	 */
	private static int mCurProgress = -1;
	/**
	 * Volatile so the double-checked locking in getInstance never publishes a half-built instance.
	 */
	private static volatile DownloadHelper instance = null;
	/**
	 * Replaced on every getInstance call; all path, package and version lookups use the most
	 * recent context.
	 */
	private static Context mContext;
	private boolean isObbExist = false;
	private View mObbView;
	private int mState;
	private boolean mStatePaused;
	private boolean mCancelValidation;
	/**
	 * Set once an outcome has gone to the callback; it also ends CheckObbExistThread's loop.
	 */
	private boolean mIsComplete = false;
	/**
	 * Lets only one extraction run at a time; cleared again on failure so a later call can retry.
	 */
	private volatile boolean mIsDecompressing = false;
	private static int mCurWriteIndex = 0;
	private long overallTotal;
	private static final String EXP_PATH = "/Android/obb/";

	/**
	 * One expected expansion file: whether it is the main or patch file, the version code in its
	 * name, and the exact byte size it must have.
	 */
	private static class XAPKFile {
		public final boolean mIsMain;
		public final int mFileVersion;
		public final long mFileSize;

		XAPKFile(boolean isMain, int fileVersion, long fileSize) {
			mIsMain = isMain;
			mFileVersion = fileVersion;
			mFileSize = fileSize;
		}
	}

	/**
	 * Holds only the main file; expansionFilesDelivered and validation both loop over this array.
	 */
	private static final XAPKFile[] xAPKS = {
			new XAPKFile(true, U8ObbSDK.VERSION_CODE, U8ObbSDK.OBB_SIZE)
	};

	private DownloadHelper() {
	}

	/**
	 * Creates the singleton lazily but stores the given context on every call, so callers must
	 * pass a usable context before any other method runs.
	 */
	public static DownloadHelper getInstance(Context context) {
		if (instance == null) {
			synchronized (DownloadHelper.class) {
				if (instance == null) {
					instance = new DownloadHelper();
				}
			}
		}
		mContext = context;
		return instance;
	}

	/**
	 * True only when every listed file exists under its versioned name with the expected size.
	 */
	boolean expansionFilesDelivered() {
		for (XAPKFile xf : xAPKS) {
			String fileName = Helpers.getExpansionAPKFileName(mContext, xf.mIsMain, xf.mFileVersion);

			Log.d("s6", "fileName=" + fileName);
			Log.d("s6", "xf.mFileSize=" + xf.mFileSize);

			if (!Helpers.doesFileExist(mContext, fileName, xf.mFileSize, false))
				return false;
		}
		return true;
	}

	private String getExpansionPngFileName(int i) {
		return "obb_" + i + ".png";

	}

	/**
	 * Tests only whether the main OBB named for the current version code exists in the OBB
	 * directory, with no size or checksum check; false when that directory is null or missing.
	 */
	boolean isExistExpansionMd5() {
		File root = mContext.getObbDir();
		boolean isChange = false;
		if (null != root && root.exists()) {
			String expPath = root.getAbsolutePath() + File.separator
					+ Helpers.getExpansionAPKFileName(mContext, true, getVersionCode());

			Log.i("S6", "isExistExpansionMd5 expPath:" + expPath);
			isChange = new File(expPath).exists();
			Log.i("s6", "obb是否存在：" + isChange);
		}
		return isChange;
	}

	private void setState(int newState) {
		if (mState != newState) {
			mState = newState;
		}
	}

	private void setButtonPausedState(boolean paused) {
		mStatePaused = paused;
	}

	/**
	 * Builds a proxy to the download service from its messenger, then registers this client's
	 * messenger so state and progress callbacks arrive here; this relies on initDownloadService
	 * having created the stub.
	 */
	@Override
	public void onServiceConnected(Messenger m) {
		mRemoteService = DownloaderServiceMarshaller.CreateProxy(m);
		mRemoteService.onClientUpdated(mDownloaderClientStub.getMessenger());
	}

	/**
	 * Active states leave paused false, COMPLETED starts validation and returns before the pause
	 * flag is touched, and any other state counts as paused.
	 */
	@Override
	public void onDownloadStateChanged(int newState) {
		setState(newState);
		boolean paused = false;
		switch (newState) {
		case IDownloaderClient.STATE_IDLE:
		case IDownloaderClient.STATE_CONNECTING:
		case IDownloaderClient.STATE_FETCHING_URL:
		case IDownloaderClient.STATE_DOWNLOADING:
			break;

		case IDownloaderClient.STATE_COMPLETED:
			validateXAPKZipFiles();

			return;
		default:
			paused = true;
		}

		setButtonPausedState(paused);
	}

	/**
	 * Integer percent of overall bytes, e.g. 45,000,000 of 300,000,000 gives 15; only changed
	 * values are sent, and a zero total reports 0.
	 */
	@Override
	public void onDownloadProgress(DownloadProgressInfo progress) {
		int progress2 = 0;
		if (progress.mOverallTotal > 0) {
			progress2 = (int) (progress.mOverallProgress * 100 / progress.mOverallTotal);
		}
		if (mCurProgress == progress2) {
			return;
		}
		mCurProgress = progress2;
		JSONObject json = new JSONObject();
		try {
			json.put("total", progress.mOverallTotal);
			json.put("allprogress", progress.mOverallProgress);
			json.put("speed", "" + progress.mCurrentSpeed);
			json.put("filesDelivered", expansionFilesDelivered());

		} catch (JSONException je) {
			je.printStackTrace();
		}
		U8SDK.getInstance().onResult(20001, json.toString());

	}

	/**
	 * The background task checks each file's size, resolves its full path, opens it as a zip and
	 * recomputes CRC32 for each entry that carries one. Progress goes through onDownloadProgress
	 * on the UI thread, and only a true result continues to updateDownloadState.
	 */
	void validateXAPKZipFiles() {
		AsyncTask<Object, DownloadProgressInfo, Boolean> validationTask = new AsyncTask<Object, DownloadProgressInfo, Boolean>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Boolean doInBackground(Object... params) {
				for (XAPKFile xf : xAPKS) {
					String fileName = Helpers.getExpansionAPKFileName(mContext, xf.mIsMain, xf.mFileVersion);
					if (!Helpers.doesFileExist(mContext, fileName, xf.mFileSize, false))
						return false;
					fileName = Helpers.generateSaveFileName(mContext, fileName);
					if (fileName == null) {
						return false;
					}
					File f = new File(fileName);

					ZipResourceFile zrf;
					byte[] buf = new byte[1024 * 256];
					if (!f.exists()) {
						return false;
					}
					try {
						zrf = new ZipResourceFile(fileName);

						ZipEntryRO[] entries = zrf.getAllEntries();
						// The sum of compressed sizes is the total used in progress reports.
						long totalCompressedLength = 0;
						for (ZipEntryRO entry : entries) {
							totalCompressedLength += entry.mCompressedLength;
						}
						float averageVerifySpeed = 0;
						long totalBytesRemaining = totalCompressedLength;
						long timeRemaining;
						for (ZipEntryRO entry : entries) {
							if (-1 != entry.mCRC32) {
								long length = entry.mUncompressedLength;
								CRC32 crc = new CRC32();
								DataInputStream dis = null;
								try {
									dis = new DataInputStream(zrf.getInputStream(entry.mFileName));

									long startTime = SystemClock.uptimeMillis();
									while (length > 0) {
										// Reads at most 256 KB per step; the last step takes the
										// remainder.
										int seek = (int) (length > buf.length ? buf.length : length);
										dis.readFully(buf, 0, seek);
										crc.update(buf, 0, seek);
										length -= seek;
										long currentTime = SystemClock.uptimeMillis();
										long timePassed = currentTime - startTime;
										if (timePassed > 0) {
											// Speed is bytes per millisecond since the previous
											// chunk, e.g. 262144 bytes in 4 ms gives 65536; a next
											// sample of 32768 moves the average to 0.005×32768 +
											// 0.995×65536 = 65372.16.
											float currentSpeedSample = (float) seek / (float) timePassed;
											if (0 != averageVerifySpeed) {
												averageVerifySpeed = SMOOTHING_FACTOR * currentSpeedSample
														+ (1 - SMOOTHING_FACTOR) * averageVerifySpeed;
											} else {
												averageVerifySpeed = currentSpeedSample;
											}
											totalBytesRemaining -= seek;
											// Remaining bytes divided by bytes per millisecond
											// gives milliseconds left.
											timeRemaining = (long) (totalBytesRemaining / averageVerifySpeed);
											this.publishProgress(new DownloadProgressInfo(totalCompressedLength,
													totalCompressedLength - totalBytesRemaining, timeRemaining,
													averageVerifySpeed));
										}
										startTime = currentTime;
										// onDestroy sets this flag; the task then stops at once
										// and returns true.
										if (mCancelValidation)
											return true;
									}
									// One mismatching entry fails the whole validation.
									if (crc.getValue() != entry.mCRC32) {
										Log.e("LVLDL", "CRC does not match for entry: " + entry.mFileName);
										Log.e("LVLDL", "In file: " + entry.getZipFileName());
										return false;
									}
								} finally {
									if (null != dis) {
										dis.close();
									}
								}
							}
						}
					} catch (Exception e) {
						// Any error opening or reading the archive, including a short read, makes
						// validation fail.
						e.printStackTrace();
						return false;
					}
				}
				return true;
			}

			@Override
			protected void onProgressUpdate(DownloadProgressInfo... values) {
				onDownloadProgress(values[0]);
				super.onProgressUpdate(values);
			}

			@Override
			protected void onPostExecute(Boolean result) {
				if (result) {
					updateDownloadState();
				}
				super.onPostExecute(result);
			}

		};
		validationTask.execute(new Object());

	}

	/**
	 * Has three outcomes. Delivered files start extraction and tell the download service it is
	 * done. Undelivered files without storage permission register a callback that repeats the
	 * delivered check. Otherwise the listener gets failure. Validation, the polling thread and
	 * checkObb all call this.
	 */
	public void updateDownloadState() {
		if (expansionFilesDelivered()) {
			decompressObb("updateDownloadState");
			DownloaderService mDownloaderService = DownloadThread.getDownloaderService();
			if (mDownloaderService != null) {
				Log.d("s6", "DownloaderService=======");
				mDownloaderService.onComplete();
			}
		} else if (!com.u8.sdk.plugin.U8Permission.getInstance().checkExternalStoragePermission()) {
			U8SDK.getInstance().setPermissionCallback(new IReuqestPermissionCallback() {

				@Override
				public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {

					if (expansionFilesDelivered()) {
						decompressObb("updateDownloadState");
						DownloaderService mDownloaderService = DownloadThread.getDownloaderService();
						if (mDownloaderService != null) {
							Log.d("s6", "DownloaderService=======");
							mDownloaderService.onComplete();
						}
					}
				}
			});
		} else {
			if (mDownloadHelperComplete != null) {
				mIsComplete = true;
				mDownloadHelperComplete.onComplete(false);
			}
		}

	}


	/**
	 * Creates and connects the client stub only once; later reconnections go through onStart and
	 * onResume.
	 */
	public void initDownloadService() {

		if (null == mDownloaderClientStub) {
			mDownloaderClientStub = DownloaderClientMarshaller.CreateStub(this, ObbDownloaderService.class);
			mDownloaderClientStub.connect(mContext);
		}
	}

	private void initializeDownloadUI() {
		U8SDK.getInstance().onResult(20002, "");
	}

	/**
	 * Without an OBB it starts the download flow; with one, isNeedDepressObb decides between
	 * unpacking and reporting success at once.
	 */
	public void checkObb() {

		U8ObbUtils.parseObbParam(mContext);

		if (!isExistExpansionMd5()) {
			Log.i("s6", "没存在！！！！！");
			U8ObbSDK.initService();
			try {
				// mContext must be an Activity here, because its launch intent supplies the action
				// and categories copied into the intent that the download notification reopens.
				Intent launchIntent = ((Activity) mContext).getIntent();
				Intent intentToLaunchThisActivityFromNotification = new Intent(mContext, mContext.getClass());
				intentToLaunchThisActivityFromNotification.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intentToLaunchThisActivityFromNotification.setAction(launchIntent.getAction());

				if (launchIntent.getCategories() != null) {
					for (String category : launchIntent.getCategories()) {
						intentToLaunchThisActivityFromNotification.addCategory(category);
					}
				}

				PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0,
						intentToLaunchThisActivityFromNotification, PendingIntent.FLAG_UPDATE_CURRENT
								| PendingIntent.FLAG_IMMUTABLE);
				int startResult;

				startResult = DownloaderClientMarshaller.startDownloadServiceIfRequired(mContext, pendingIntent,
						ObbDownloaderService.class);
				Log.i("s6", "状态：" + startResult);
				// Listeners and the polling thread are set up only when a download is needed; with
				// NO_DOWNLOAD_REQUIRED this method reports nothing.
				if (startResult != DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED) {
					Log.i("s6", "DOWNLOAD_REQUIRED ");
					LicenseValidator.setILicenseListener(this);
					initializeDownloadUI();
					DownloadNotification.setDownloadFailListener(this);
					new CheckObbExistThread().start();
				}
			} catch (PackageManager.NameNotFoundException e) {
				Log.e("s6", "Cannot find own package! MAYDAY!");
				e.printStackTrace();
			}
		} else {
			if (isNeedDepressObb()) {
				Log.i("s6", "---vesioncode不一致！！！！！");
				initializeDownloadUI();
				updateDownloadState();
			} else {
				Log.i("s6", "---versioncode一致，加载so！！！！！");
				if (mDownloadHelperComplete != null) {
					mIsComplete = true;
					mDownloadHelperComplete.onComplete(true);
				}
			}
		}
	}

	/**
	 * Reads the first line of obbpackagever in the work directory as the stored version. Unpacking
	 * is skipped only when the local version is not newer, e.g. local 12 and stored 12 gives
	 * false, while 13 against 12 gives true. A missing marker or a read or parse error leaves it
	 * true.
	 */
	public boolean isNeedDepressObb() {
		boolean isNeedDepress = true;
		int resVersionCode = Integer.parseInt(U8ObbUtils.getLocalVerCode(mContext));
		try {

			File filePkgVerCode = new File(U8ObbUtils.mStrWorkDir + "/obbpackagever");
			if (filePkgVerCode.exists()) {
				FileReader fr = new FileReader(U8ObbUtils.mStrWorkDir + "/obbpackagever");
				BufferedReader br = new BufferedReader(fr);
				int oldresVersionCode = Integer.parseInt(br.readLine());
				if (resVersionCode <= oldresVersionCode) {
					isNeedDepress = false;
				}
				br.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isNeedDepress;
	}

	/**
	 * Checks and sets the flag under the lock so the validation task, the polling thread and the
	 * permission callback can never start two extractions; the flag stays set after success.
	 */
	private void decompressObb(final String strLog) {
		synchronized (this) {
			if (mIsDecompressing) {
				return;
			}
			mIsDecompressing = true;
		}
		if (mDownloadHelperComplete != null) {
			mDownloadHelperComplete.onShowLoadingDialog();
		}
		Log.i("s6", "decompressObb ------ " + strLog);
		new Thread() {
			@Override
			public void run() {
				mCurWriteIndex = 0;
				File root = mContext.getObbDir();
				if (null != root && root.exists()) {
					String expPath = root.getAbsolutePath() + File.separator
							+ Helpers.getExpansionAPKFileName(mContext, true, getVersionCode());

					Log.i("S6", "obb expPath: " + expPath);
					FileInputStream fin;
					try {
						fin = new FileInputStream(expPath);
						ZipInputStream zin = new ZipInputStream(fin);
						File mTmpFileDir = new File(U8ObbUtils.mStrCacheDir);
						// First stage: the OBB's first entry is copied to res.zip in the cache
						// directory, and that path is returned for the 7z stage.
						String ZipFileName = decompressOfObb(mTmpFileDir, zin);
						fin.close();
						zin.close();
						Log.i("S6", "ZipFileName: " + ZipFileName);
						// Only submits the extraction and returns; completion arrives through the
						// extractor callbacks.
						decompress(U8ObbSDK.mExecutor, ZipFileName, U8ObbUtils.mStrWorkDir);
						Log.i("s6", "mCurWriteIndex ------ " + mCurWriteIndex + ", VERSION_RES_CODE: "
								+ U8ObbUtils.RES_VERSION);
					} catch (Exception e) {
						Log.i("s6", "decompressObb error。。。。。");
						mIsDecompressing = false;
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	/**
	 * Runs on the executor thread from onSucceed. Writing the version marker first means the next
	 * checkObb finds the unpacked data current and skips extraction. The cleanup runs even when no
	 * listener is set.
	 */
	public void decompressFinished() {
		if (mDownloadHelperComplete != null) {
			Log.i("s6", "create obb package....");
			U8ObbUtils.CreateFile("obbpackagever", mContext);
			mDownloadHelperComplete.onFirstExtractSuccess();
			mDownloadHelperComplete.onComplete(true);
			mIsComplete = true;
		}
		delOldObb();
		String sourcePath = U8ObbUtils.mStrCacheDir + File.separator + "res.zip";
		File delFile = new File(sourcePath);
		if (delFile.exists()) {
			delFile.delete();
		}

		if (mDownloadHelperComplete != null) {
			mDownloadHelperComplete.onCloseLoadingDialog();
		}
	}

	/**
	 * Deletes every file in the OBB directory whose name differs from the current version's main
	 * OBB name, so older versions and patch files are removed.
	 */
	private void delOldObb() {
		try {
			File rootFile = mContext.getObbDir();
			if (!rootFile.exists()) {
				return;
			}
			String obbName = Helpers.getExpansionAPKFileName(mContext, true, getVersionCode());
			Log.i("s6", "obbName =" + obbName);
			for (File file : rootFile.listFiles()) {
				Log.i("s6", file.getName());
				if (!obbName.equals(file.getName())) {
					file.delete();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the first entry of the OBB is read; any further entries are ignored.
	 */
	private String decompressOfObb(File mTmpFileDir, ZipInputStream in) throws Exception {

		in.getNextEntry();

		String strFileName = mTmpFileDir.getPath() + File.separator + "res.zip";
		File file = new File(strFileName);
		fileProber(file);
		decompressOfObbFile(file, in);
		return strFileName;
	}

	private int BUFFER_ZIP = 8192;

	/**
	 * Copies the current entry to the file until its end, then reports 100 under code 20003.
	 */
	private void decompressOfObbFile(File file, ZipInputStream zin) throws Exception {
		int count = 0;
		BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(file));
		byte[] buffer = new byte[BUFFER_ZIP];

		while ((count = zin.read(buffer, 0, BUFFER_ZIP)) != -1) {
			out.write(buffer, 0, count);
		}

		out.close();

		U8SDK.getInstance().onResult(20003, String.valueOf(100));
	}

	private void decompress(ExecutorService executor, String inputZipPath, String outputZipPath) throws Exception {
		executor.submit(new Callable<String>() {
			@Override
			public String call() throws Exception {
				// Extraction progress is deduplicated through the shared mCurProgress. onError
				// clears the decompressing flag so extraction can be retried.
				Z7Extractor.extractFile(inputZipPath, outputZipPath, new UnzipCallback() {
					@Override
					public void onProgress(String filename, long size, int total) {
						if (mCurProgress == total) {
							return;
						}
						mCurProgress = total;
						U8SDK.getInstance().onResult(20003,
								String.valueOf(total));
					}

					@Override
					public void onError(int errorCode, String message) {
						mIsDecompressing = false;
						if (mDownloadHelperComplete != null) {
							mIsComplete = true;
							mDownloadHelperComplete.onComplete(false);
						}
					}

					@Override
					public void onSucceed() {
						decompressFinished();
					}
				});
				return "";
			}
		});
	}

	/**
	 * Creates missing parent directories recursively, outermost first, but never the file itself.
	 */
	private static void fileProber(File file) {
		File fileparent = file.getParentFile();
		if (!fileparent.exists()) {
			fileProber(fileparent);
			fileparent.mkdir();
		}
	}

	/**
	 * Returns 0 when the package lookup fails, which changes the expected OBB file name.
	 */
	public static int getVersionCode() {
		int localVersion = 0;
		try {
			PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			localVersion = packageInfo.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return localVersion;
	}

	private String getPakeageName() {
		return mContext.getApplicationContext().getPackageName();
	}

	/**
	 * Reconnects to the download service only if initDownloadService created the stub.
	 */
	public void onStart() {
		if (null != mDownloaderClientStub) {
			mDownloaderClientStub.connect(mContext);
		}
	}

	public void onStop() {
		if (null != mDownloaderClientStub) {
			mDownloaderClientStub.disconnect(mContext);
		}
	}

	public void onResume() {
		if (null != mDownloaderClientStub) {
			mDownloaderClientStub.connect(mContext);
		}
	}

	/**
	 * Only cancels a running validation; the service connection is left to onStop.
	 */
	public void onDestroy() {
		mCancelValidation = true;
	}

	/**
	 * Loops without pausing until the OBB appears or an outcome is reported, then calls
	 * updateDownloadState once; isObbExist ends the loop afterwards. When getObbDir returns null,
	 * a fixed external storage path is used instead.
	 */
	class CheckObbExistThread extends Thread {
		@Override
		public void run() {
			super.run();
			Log.i("s6", "检查obb线程启动。。。。。");
			String strObbPath;
			File root = mContext.getObbDir();
			if (null != root) {
				strObbPath = root.getAbsolutePath() + File.separator
						+ Helpers.getExpansionAPKFileName(mContext, true, getVersionCode());
			} else {
				strObbPath = "/storage/emulated/0/Android/obb" + File.separator
						+ Helpers.getExpansionAPKFileName(mContext, true, getVersionCode());
			}
			File f = new File(strObbPath);
			Log.i("s6", "expPath=" + strObbPath);
			while (true) {
				if (isObbExist || mIsComplete) {
					break;
				}
				if (f.exists()) {
					Log.i("s6", "存在了......");
					isObbExist = true;
					updateDownloadState();
				}
			}
		}
	}

	/**
	 * Must be set before checkObb; while null, outcomes and loading-dialog calls are skipped.
	 */
	public void setDownloadHelperComplete(IDownloadHelperComplete downloadHelperComplete) {
		mDownloadHelperComplete = downloadHelperComplete;
	}

	/**
	 * Called by the download notification on a download failure.
	 */
	@Override
	public void onFail() {
		Log.i("s6", "下载失败");
		if (mDownloadHelperComplete != null) {
			mIsComplete = true;
			mDownloadHelperComplete.onComplete(false);
		}
	}

	/**
	 * Called by the license validator when the license check fails.
	 */
	@Override
	public void onChechFail(String msg) {
		Log.i("s6", "检测失败:" + msg);
		if (mDownloadHelperComplete != null) {
			mIsComplete = true;
			mDownloadHelperComplete.onComplete(false);
		}
	}
}
