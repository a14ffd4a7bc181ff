/*
 * Gathers the static native entry points through which Java code hands lifecycle, rendering,
 * touch, controller, chat, login, payment and device events to a native engine, and reads version
 * and account strings back. Nearly all members are bare native declarations, with three plain Java
 * methods among them. loadNativeLib loads one library by name. Two wrappers, initDir(String) and
 * notifyFbAccountEventSafe, call a native and print any Throwable, so an unlinked symbol does not
 * crash the caller. Every other native throws UnsatisfiedLinkError if it is called before a
 * library supplying its symbol has been loaded.
 */
package com.tencent.tmgp.cosmobile;

import android.app.Activity;

public class GL2JNILib {

	/**
	 * Loads only the one library named in the call. System.loadLibrary maps the name to the
	 * platform's library file name and throws UnsatisfiedLinkError if that file is not found,
	 * which this method does not catch.
	 */
	public static void loadNativeLib(){
		System.loadLibrary("fmod");
	}

	/**
	 * Calls the two-argument native with an empty subdirectory and returns its result. If the
	 * native is unlinked or throws anything, the error is printed and 0 is returned, so a caller
	 * cannot tell a failure from a native result of 0.
	 */
	public static int initDir(String sdcard) {
		try {
			return initDir(sdcard, "");
		} catch (UnsatisfiedLinkError e1) {
			e1.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		return 0;
	}

	/**
	 * Calling this overload directly skips the wrapper's catch blocks, so an unloaded library
	 * throws straight to the caller.
	 */
	public static native int initDir(String sdcard, String subDir);
	public static native void updateDir();

	public static native int VoicePause();
	public static native int VoiceResume();
	public static native boolean init(int width, int height, String path, String userInfo, String excpLogPath, int cpuFrequency, boolean electricFlag);
	public static native void reset(int width, int height);
	public static native void update();
	public static native void sync();
	public static native void destroy();
	public static native void setWindowFormat(int format, int width, int height, int offset_x, int offset_y);
	/**
	 * Each of the three touch handlers takes a finger id with its coordinates, so down, move and
	 * up events from several fingers at once stay distinguishable by id.
	 */
	public static native void handleActionDown(int fingerID, float x, float y);
	public static native void handleActionMove(int fingerID, float x, float y);
	public static native void handleActionUp(int fingerID, float x, float y);
	public static native void handleGesturePinch(float scale);
	public static native void handleEnterGame(String info);

	public static native void locationByPoiId(String name, String addr);
	public static native void locationDetails(String name, String addr);
	public static native void screenShotCallback(String url);
	public static native void onSpeekCallback(String url, String text);
	public static native void onVersionUpdate(int isForce);
	
	public static native void setIME(String imetext, int keyboardType);
	
	public static native void onOpenNDSdkReturn(String onOpenNDSdkReturn);
	public static native void onVertifyNDSdkReturn(int onVertifyNDSdkReturn);
	public static native void onCenterLogout();
	public static native void notifyPhotoGeneration(String absPath);

	public static native void onWebViewOpen();
	public static native void onWebViewClose();
	
	/**
	 * Both controller events name the device and carry an isRight flag; only the button event also
	 * passes a controller id, a down state and a float count.
	 */
	public static native void nativeControllerAxisEvent(String controllerName, int axisId, int vId,
                                                        float clientX, float clientY, boolean isRight);
  
	public static native void nativeControllerButtonEvent(String controllerName, int controllerId, int buttonId,
														  boolean down, float count, boolean isRight);
	public static native void onBindGuestCallback(int ret);
                                                    
	public static native void huaweiCallback(String json);
	public static native void onQGSKCallback(int ret, String json);
	public static native void onSwitchAccount();
  
	public static native void nativeControllerConnected(String controllerName, int controllerId);
	public static native void nativeControllerDisconnected(String controllerName, int controllerId);
	
	public static native void doMsgUserProfile(String strPullProfileInfo); 
	public static native void didlogin(boolean bSuc);
	public static native void didlogout(boolean bSuc);
	public static native void didSengMsg(String sJsonMsgResp, boolean isSuc);
	public static native void willBeginSengMsg(String sJsonBeginResp);
	public static native void didStartPlaying(String sFilePath);
	public static native void didStopPlaying(String sFilePath);
	public static native void didFinishRecording(boolean isSuc);
	public static native void audioTooShort();
	public static native void didAddMsgs(String sJsonMsgResp);
	
	public static native void onChangeNetState(int state);
	public static native void onClearDataCallback(boolean bSuc);
	public static native void didFetchHistory(String sJsonMsgResp, String chatId, boolean isEnd);
	public static native void onQueryTreeResponse(String result);
	public static native void onQrCodeResponse(int loginType,String filePath);
	public static native int queryTreeProc(int loginType);
	public static native void onSensorChangedListener(float x, float y, float z);
	public static native void onOrientationEvent(int orientation);
	public static native void onShareReturn(int ret);
	public static native void onBattaryLevelChanged(float lvl);
	public static native void onRecorderSoundPower(float pwr);
	public static native void onChangeVolumeListener(int volume);
	public static native void onFrameAvailable(int texId);
	public static native void onSyncContacts(String userId);
	public static native void onShowOldND();
	
	public static native void onAddbackAndHomeKeyListener(int isSend);
	public static native void onBattaryStatusCharging(boolean isCharging);
	public static native void onVideoPlaying();
	public static native void onVideoCompletion();
	public static native void onOppoUserCallback(String param);
	public static native boolean onPayResult(int ret, String param);
	public static native void onHuyaCallback(int code, boolean success, String param);

	/**
	 * Returns the native side's answer as a boolean, but still needs its symbol linked like every
	 * other native here.
	 */
	public static native boolean isEngineInit();
	
	//startProcess
	public static native void progressLoginCb(String callback);
	public static native void handleOnResume();
	public static native void handleOnPause();
	public static native void sendMsgToClient(String msg);
	public static native void handleMemoryWarning();
	//endProcess	
	
	public static native void dummy(String arg1, String arg2, String arg3, String arg4, boolean arg5); 
	public static native void onUnisdkCallback(int isWx, String param);
	public static native void loginASResponse(String AS, String refreshToken, String p2);
	public static native void loginASError(int errorCode);	
	
	//startResInfo
	public static native void onResInfoByOpenId(String json);
	public static native void onResCosBoxInfo(String json);
	//endResInfo
	
	//startFbAccount
	private static native void notifyFbAccountEvent(int cmd, String data);
	//endFbAccount
	
	public static native void logErrorFlush(int err, String info);
	
	/**
	 * The asset manager is typed as Object, so the Java compiler does not check which kind of
	 * object is passed.
	 */
	public static native void nativeSetAssetManager(Activity activity, Object assetManager);

	/**
	 * The only way to reach the private notifyFbAccountEvent from outside this class.
	 * UnsatisfiedLinkError, other Exceptions and any remaining Throwable are each caught and only
	 * printed, so the caller never sees a failure.
	 */
	public static void notifyFbAccountEventSafe(int cmd, String data) {
		try {
			notifyFbAccountEvent(cmd, data);
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}	
	}

	public static native void onGSDKObserver(String info);

    public static native void SetGCloudUserInfo(String jsonStr);
	public static native String getAppVersionDescription();
	public static native String getResVersionDescription();
	public static native String getAppUserDefinedInfo();
	public static native String getResUserDefinedInfo();

	public static native void onCrashCallback(int all);
	public static native void onShakeListener();
	public static native void bindCosBoxUid(String cosBoxUid, String openid, String openkey);
	public static native void setLowMemWarn(int arg0);
	public static native void onScreenRecordCallback(int callBack, String s);
	public static native void onScreenRecordProcess(int progress);
	public static native void onCallOverseasWebBack();

	public static native void wxOrderCheckCallback(int ret);
	public static native void wxProxyDetected(int ret);

	public static native boolean verifyFileIntegrity();
	public static native String getOldNdAccount();
	public static native String getOldNdToken();


}
