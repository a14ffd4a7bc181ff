/*
 * Plain stand-in for the game engine library libfmod.so (loaded by GL2JNILib.loadNativeLib), which is a
 * host not rebuilt here: every native of GL2JNILib and PlatformMsdkAndroid does nothing and answers a
 * neutral value (the two that the boot flow calls before this library loads, initDir and verifyFileIntegrity,
 * stand in libgcloud.so: gcloud.c). It also holds the natives of com.nd.tqlib.Tq, which resolve from this
 * loaded library: its checks find nothing.
 */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_tencent_tmgp_cosmobile_GL2JNILib_updateDir(JNIEnv *env, jclass cls) {}
JNIEXPORT jint JNICALL Java_com_tencent_tmgp_cosmobile_GL2JNILib_VoicePause(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jint JNICALL Java_com_tencent_tmgp_cosmobile_GL2JNILib_VoiceResume(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jboolean JNICALL Java_com_tencent_tmgp_cosmobile_GL2JNILib_init(JNIEnv *env, jclass cls, jint a1, jint a2, jstring a3, jstring a4, jstring a5, jint a6, jboolean a7) { return JNI_FALSE; }
JNIEXPORT void JNICALL Java_com_tencent_tmgp_cosmobile_GL2JNILib_reset(JNIEnv *env, jclass cls, jint a1, jint a2) {}
JNIEXPORT void JNICALL Java_com_tencent_tmgp_cosmobile_GL2JNILib_update(JNIEnv *env, jclass cls) {}
JNIEXPORT void JNICALL Java_com_tencent_tmgp_cosmobile_GL2JNILib_sync(JNIEnv *env, jclass cls) {}
JNIEXPORT void JNICALL Java_com_tencent_tmgp_cosmobile_GL2JNILib_destroy(JNIEnv *env, jclass cls) {}
JNIEXPORT void JNICALL Java_com_tencent_tmgp_cosmobile_GL2JNILib_setWindowFormat(JNIEnv *env, jclass cls, jint a1, jint a2, jint a3, jint a4, jint a5) {}
JNIEXPORT void JNICALL Java_com_tencent_tmgp_cosmobile_GL2JNILib_handleActionDown(JNIEnv *env, jclass cls, jint a1, jfloat a2, jfloat a3) {}
JNIEXPORT void JNICALL Java_com_tencent_tmgp_cosmobile_GL2JNILib_handleActionMove(JNIEnv *env, jclass cls, jint a1, jfloat a2, jfloat a3) {}
JNIEXPORT void JNICALL Java_com_tencent_tmgp_cosmobile_GL2JNILib_handleActionUp(JNIEnv *env, jclass cls, jint a1, jfloat a2, jfloat a3) {}
JNIEXPORT void JNICALL Java_com_tencent_tmgp_cosmobile_GL2JNILib_handleGesturePinch(JNIEnv *env, jclass cls, jfloat a1) {}
JNIEXPORT void JNICALL Java_com_tencent_tmgp_cosmobile_GL2JNILib_handleEnterGame(JNIEnv *env, jclass cls, jstring a1) {}
JNIEXPORT void JNICALL Java_com_tencent_tmgp_cosmobile_GL2JNILib_locationByPoiId(JNIEnv *env, jclass cls, jstring a1, jstring a2) {}
JNIEXPORT void JNICALL Java_com_tencent_tmgp_cosmobile_GL2JNILib_locationDetails(JNIEnv *env, jclass cls, jstring a1, jstring a2) {}
JNIEXPORT void JNICALL Java_com_tencent_tmgp_cosmobile_GL2JNILib_screenShotCallback(JNIEnv *env, jclass cls, jstring a1) {}
JNIEXPORT void JNICALL Java_com_tencent_tmgp_cosmobile_GL2JNILib_onSpeekCallback(JNIEnv *env, jclass cls, jstring a1, jstring a2) {}
JNIEXPORT void JNICALL Java_com_tencent_tmgp_cosmobile_GL2JNILib_onVersionUpdate(JNIEnv *env, jclass cls, jint a1) {}
JNIEXPORT void JNICALL Java_com_tencent_tmgp_cosmobile_GL2JNILib_setIME(JNIEnv *env, jclass cls, jstring a1, jint a2) {}
JNIEXPORT void JNICALL Java_com_tencent_tmgp_cosmobile_GL2JNILib_onOpenNDSdkReturn(JNIEnv *env, jclass cls, jstring a1) {}
JNIEXPORT void JNICALL Java_com_tencent_tmgp_cosmobile_GL2JNILib_onVertifyNDSdkReturn(JNIEnv *env, jclass cls, jint a1) {}
JNIEXPORT void JNICALL Java_com_tencent_tmgp_cosmobile_GL2JNILib_onCenterLogout(JNIEnv *env, jclass cls) {}
JNIEXPORT void JNICALL Java_com_tencent_tmgp_cosmobile_GL2JNILib_notifyPhotoGeneration(JNIEnv *env, jclass cls, jstring a1) {}
JNIEXPORT void JNICALL Java_com_tencent_tmgp_cosmobile_GL2JNILib_onWebViewOpen(JNIEnv *env, jclass cls) {}
JNIEXPORT void JNICALL Java_com_tencent_tmgp_cosmobile_GL2JNILib_onWebViewClose(JNIEnv *env, jclass cls) {}
JNIEXPORT void JNICALL Java_com_tencent_tmgp_cosmobile_GL2JNILib_nativeControllerAxisEvent(JNIEnv *env, jclass cls, jstring a1, jint a2, jint a3, jfloat a4, jfloat a5, jboolean a6) {}
JNIEXPORT void JNICALL Java_com_tencent_tmgp_cosmobile_GL2JNILib_nativeControllerButtonEvent(JNIEnv *env, jclass cls, jstring a1, jint a2, jint a3, jboolean a4, jfloat a5, jboolean a6) {}
JNIEXPORT void JNICALL Java_com_tencent_tmgp_cosmobile_GL2JNILib_onBindGuestCallback(JNIEnv *env, jclass cls, jint a1) {}
JNIEXPORT void JNICALL Java_com_tencent_tmgp_cosmobile_GL2JNILib_huaweiCallback(JNIEnv *env, jclass cls, jstring a1) {}
JNIEXPORT void JNICALL Java_com_tencent_tmgp_cosmobile_GL2JNILib_onQGSKCallback(JNIEnv *env, jclass cls, jint a1, jstring a2) {}
JNIEXPORT void JNICALL Java_com_tencent_tmgp_cosmobile_GL2JNILib_onSwitchAccount(JNIEnv *env, jclass cls) {}
JNIEXPORT void JNICALL Java_com_tencent_tmgp_cosmobile_GL2JNILib_nativeControllerConnected(JNIEnv *env, jclass cls, jstring a1, jint a2) {}
JNIEXPORT void JNICALL Java_com_tencent_tmgp_cosmobile_GL2JNILib_nativeControllerDisconnected(JNIEnv *env, jclass cls, jstring a1, jint a2) {}
JNIEXPORT void JNICALL Java_com_tencent_tmgp_cosmobile_GL2JNILib_doMsgUserProfile(JNIEnv *env, jclass cls, jstring a1) {}
JNIEXPORT void JNICALL Java_com_tencent_tmgp_cosmobile_GL2JNILib_didlogin(JNIEnv *env, jclass cls, jboolean a1) {}
JNIEXPORT void JNICALL Java_com_tencent_tmgp_cosmobile_GL2JNILib_didlogout(JNIEnv *env, jclass cls, jboolean a1) {}
JNIEXPORT void JNICALL Java_com_tencent_tmgp_cosmobile_GL2JNILib_didSengMsg(JNIEnv *env, jclass cls, jstring a1, jboolean a2) {}
JNIEXPORT void JNICALL Java_com_tencent_tmgp_cosmobile_GL2JNILib_willBeginSengMsg(JNIEnv *env, jclass cls, jstring a1) {}
JNIEXPORT void JNICALL Java_com_tencent_tmgp_cosmobile_GL2JNILib_didStartPlaying(JNIEnv *env, jclass cls, jstring a1) {}
JNIEXPORT void JNICALL Java_com_tencent_tmgp_cosmobile_GL2JNILib_didStopPlaying(JNIEnv *env, jclass cls, jstring a1) {}
JNIEXPORT void JNICALL Java_com_tencent_tmgp_cosmobile_GL2JNILib_didFinishRecording(JNIEnv *env, jclass cls, jboolean a1) {}
JNIEXPORT void JNICALL Java_com_tencent_tmgp_cosmobile_GL2JNILib_audioTooShort(JNIEnv *env, jclass cls) {}
JNIEXPORT void JNICALL Java_com_tencent_tmgp_cosmobile_GL2JNILib_didAddMsgs(JNIEnv *env, jclass cls, jstring a1) {}
JNIEXPORT void JNICALL Java_com_tencent_tmgp_cosmobile_GL2JNILib_onChangeNetState(JNIEnv *env, jclass cls, jint a1) {}
JNIEXPORT void JNICALL Java_com_tencent_tmgp_cosmobile_GL2JNILib_onClearDataCallback(JNIEnv *env, jclass cls, jboolean a1) {}
JNIEXPORT void JNICALL Java_com_tencent_tmgp_cosmobile_GL2JNILib_didFetchHistory(JNIEnv *env, jclass cls, jstring a1, jstring a2, jboolean a3) {}
JNIEXPORT void JNICALL Java_com_tencent_tmgp_cosmobile_GL2JNILib_onQueryTreeResponse(JNIEnv *env, jclass cls, jstring a1) {}
JNIEXPORT void JNICALL Java_com_tencent_tmgp_cosmobile_GL2JNILib_onQrCodeResponse(JNIEnv *env, jclass cls, jint a1, jstring a2) {}
JNIEXPORT jint JNICALL Java_com_tencent_tmgp_cosmobile_GL2JNILib_queryTreeProc(JNIEnv *env, jclass cls, jint a1) { return 0; }
JNIEXPORT void JNICALL Java_com_tencent_tmgp_cosmobile_GL2JNILib_onSensorChangedListener(JNIEnv *env, jclass cls, jfloat a1, jfloat a2, jfloat a3) {}
JNIEXPORT void JNICALL Java_com_tencent_tmgp_cosmobile_GL2JNILib_onOrientationEvent(JNIEnv *env, jclass cls, jint a1) {}
JNIEXPORT void JNICALL Java_com_tencent_tmgp_cosmobile_GL2JNILib_onShareReturn(JNIEnv *env, jclass cls, jint a1) {}
JNIEXPORT void JNICALL Java_com_tencent_tmgp_cosmobile_GL2JNILib_onBattaryLevelChanged(JNIEnv *env, jclass cls, jfloat a1) {}
JNIEXPORT void JNICALL Java_com_tencent_tmgp_cosmobile_GL2JNILib_onRecorderSoundPower(JNIEnv *env, jclass cls, jfloat a1) {}
JNIEXPORT void JNICALL Java_com_tencent_tmgp_cosmobile_GL2JNILib_onChangeVolumeListener(JNIEnv *env, jclass cls, jint a1) {}
JNIEXPORT void JNICALL Java_com_tencent_tmgp_cosmobile_GL2JNILib_onFrameAvailable(JNIEnv *env, jclass cls, jint a1) {}
JNIEXPORT void JNICALL Java_com_tencent_tmgp_cosmobile_GL2JNILib_onSyncContacts(JNIEnv *env, jclass cls, jstring a1) {}
JNIEXPORT void JNICALL Java_com_tencent_tmgp_cosmobile_GL2JNILib_onShowOldND(JNIEnv *env, jclass cls) {}
JNIEXPORT void JNICALL Java_com_tencent_tmgp_cosmobile_GL2JNILib_onAddbackAndHomeKeyListener(JNIEnv *env, jclass cls, jint a1) {}
JNIEXPORT void JNICALL Java_com_tencent_tmgp_cosmobile_GL2JNILib_onBattaryStatusCharging(JNIEnv *env, jclass cls, jboolean a1) {}
JNIEXPORT void JNICALL Java_com_tencent_tmgp_cosmobile_GL2JNILib_onVideoPlaying(JNIEnv *env, jclass cls) {}
JNIEXPORT void JNICALL Java_com_tencent_tmgp_cosmobile_GL2JNILib_onVideoCompletion(JNIEnv *env, jclass cls) {}
JNIEXPORT void JNICALL Java_com_tencent_tmgp_cosmobile_GL2JNILib_onOppoUserCallback(JNIEnv *env, jclass cls, jstring a1) {}
JNIEXPORT jboolean JNICALL Java_com_tencent_tmgp_cosmobile_GL2JNILib_onPayResult(JNIEnv *env, jclass cls, jint a1, jstring a2) { return JNI_FALSE; }
JNIEXPORT void JNICALL Java_com_tencent_tmgp_cosmobile_GL2JNILib_onHuyaCallback(JNIEnv *env, jclass cls, jint a1, jboolean a2, jstring a3) {}
JNIEXPORT jboolean JNICALL Java_com_tencent_tmgp_cosmobile_GL2JNILib_isEngineInit(JNIEnv *env, jclass cls) { return JNI_FALSE; }
JNIEXPORT void JNICALL Java_com_tencent_tmgp_cosmobile_GL2JNILib_progressLoginCb(JNIEnv *env, jclass cls, jstring a1) {}
JNIEXPORT void JNICALL Java_com_tencent_tmgp_cosmobile_GL2JNILib_handleOnResume(JNIEnv *env, jclass cls) {}
JNIEXPORT void JNICALL Java_com_tencent_tmgp_cosmobile_GL2JNILib_handleOnPause(JNIEnv *env, jclass cls) {}
JNIEXPORT void JNICALL Java_com_tencent_tmgp_cosmobile_GL2JNILib_sendMsgToClient(JNIEnv *env, jclass cls, jstring a1) {}
JNIEXPORT void JNICALL Java_com_tencent_tmgp_cosmobile_GL2JNILib_handleMemoryWarning(JNIEnv *env, jclass cls) {}
JNIEXPORT void JNICALL Java_com_tencent_tmgp_cosmobile_GL2JNILib_dummy(JNIEnv *env, jclass cls, jstring a1, jstring a2, jstring a3, jstring a4, jboolean a5) {}
JNIEXPORT void JNICALL Java_com_tencent_tmgp_cosmobile_GL2JNILib_onUnisdkCallback(JNIEnv *env, jclass cls, jint a1, jstring a2) {}
JNIEXPORT void JNICALL Java_com_tencent_tmgp_cosmobile_GL2JNILib_loginASResponse(JNIEnv *env, jclass cls, jstring a1, jstring a2, jstring a3) {}
JNIEXPORT void JNICALL Java_com_tencent_tmgp_cosmobile_GL2JNILib_loginASError(JNIEnv *env, jclass cls, jint a1) {}
JNIEXPORT void JNICALL Java_com_tencent_tmgp_cosmobile_GL2JNILib_onResInfoByOpenId(JNIEnv *env, jclass cls, jstring a1) {}
JNIEXPORT void JNICALL Java_com_tencent_tmgp_cosmobile_GL2JNILib_onResCosBoxInfo(JNIEnv *env, jclass cls, jstring a1) {}
JNIEXPORT void JNICALL Java_com_tencent_tmgp_cosmobile_GL2JNILib_notifyFbAccountEvent(JNIEnv *env, jclass cls, jint a1, jstring a2) {}
JNIEXPORT void JNICALL Java_com_tencent_tmgp_cosmobile_GL2JNILib_logErrorFlush(JNIEnv *env, jclass cls, jint a1, jstring a2) {}
JNIEXPORT void JNICALL Java_com_tencent_tmgp_cosmobile_GL2JNILib_nativeSetAssetManager(JNIEnv *env, jclass cls, jobject a1, jobject a2) {}
JNIEXPORT void JNICALL Java_com_tencent_tmgp_cosmobile_GL2JNILib_onGSDKObserver(JNIEnv *env, jclass cls, jstring a1) {}
JNIEXPORT void JNICALL Java_com_tencent_tmgp_cosmobile_GL2JNILib_SetGCloudUserInfo(JNIEnv *env, jclass cls, jstring a1) {}
JNIEXPORT jstring JNICALL Java_com_tencent_tmgp_cosmobile_GL2JNILib_getAppVersionDescription(JNIEnv *env, jclass cls) { return (*env)->NewStringUTF(env, ""); }
JNIEXPORT jstring JNICALL Java_com_tencent_tmgp_cosmobile_GL2JNILib_getResVersionDescription(JNIEnv *env, jclass cls) { return (*env)->NewStringUTF(env, ""); }
JNIEXPORT jstring JNICALL Java_com_tencent_tmgp_cosmobile_GL2JNILib_getAppUserDefinedInfo(JNIEnv *env, jclass cls) { return (*env)->NewStringUTF(env, ""); }
JNIEXPORT jstring JNICALL Java_com_tencent_tmgp_cosmobile_GL2JNILib_getResUserDefinedInfo(JNIEnv *env, jclass cls) { return (*env)->NewStringUTF(env, ""); }
JNIEXPORT void JNICALL Java_com_tencent_tmgp_cosmobile_GL2JNILib_onCrashCallback(JNIEnv *env, jclass cls, jint a1) {}
JNIEXPORT void JNICALL Java_com_tencent_tmgp_cosmobile_GL2JNILib_onShakeListener(JNIEnv *env, jclass cls) {}
JNIEXPORT void JNICALL Java_com_tencent_tmgp_cosmobile_GL2JNILib_bindCosBoxUid(JNIEnv *env, jclass cls, jstring a1, jstring a2, jstring a3) {}
JNIEXPORT void JNICALL Java_com_tencent_tmgp_cosmobile_GL2JNILib_setLowMemWarn(JNIEnv *env, jclass cls, jint a1) {}
JNIEXPORT void JNICALL Java_com_tencent_tmgp_cosmobile_GL2JNILib_onScreenRecordCallback(JNIEnv *env, jclass cls, jint a1, jstring a2) {}
JNIEXPORT void JNICALL Java_com_tencent_tmgp_cosmobile_GL2JNILib_onScreenRecordProcess(JNIEnv *env, jclass cls, jint a1) {}
JNIEXPORT void JNICALL Java_com_tencent_tmgp_cosmobile_GL2JNILib_onCallOverseasWebBack(JNIEnv *env, jclass cls) {}
JNIEXPORT void JNICALL Java_com_tencent_tmgp_cosmobile_GL2JNILib_wxOrderCheckCallback(JNIEnv *env, jclass cls, jint a1) {}
JNIEXPORT void JNICALL Java_com_tencent_tmgp_cosmobile_GL2JNILib_wxProxyDetected(JNIEnv *env, jclass cls, jint a1) {}
JNIEXPORT jstring JNICALL Java_com_tencent_tmgp_cosmobile_GL2JNILib_getOldNdAccount(JNIEnv *env, jclass cls) { return (*env)->NewStringUTF(env, ""); }
JNIEXPORT jstring JNICALL Java_com_tencent_tmgp_cosmobile_GL2JNILib_getOldNdToken(JNIEnv *env, jclass cls) { return (*env)->NewStringUTF(env, ""); }
JNIEXPORT void JNICALL Java_com_tencent_tmgp_cosmobile_PlatformMsdkAndroid_setObserver(JNIEnv *env, jclass cls, jboolean a1) {}
JNIEXPORT void JNICALL Java_com_tencent_tmgp_cosmobile_PlatformMsdkAndroid_SetActivity(JNIEnv *env, jclass cls, jobject a1) {}
JNIEXPORT void JNICALL Java_com_tencent_tmgp_cosmobile_PlatformMsdkAndroid_callQQLoginRecord(JNIEnv *env, jclass cls) {}
JNIEXPORT void JNICALL Java_com_tencent_tmgp_cosmobile_PlatformMsdkAndroid_callWXLoginRecord(JNIEnv *env, jclass cls) {}
JNIEXPORT void JNICALL Java_com_tencent_tmgp_cosmobile_PlatformMsdkAndroid_thirdPartyOpenUrl(JNIEnv *env, jclass cls, jstring a1) {}
JNIEXPORT void JNICALL Java_com_tencent_tmgp_cosmobile_PlatformMsdkAndroid_thirdPartyLogout(JNIEnv *env, jclass cls) {}
JNIEXPORT jstring JNICALL Java_com_nd_tqlib_Tq_CheckSelfInject(JNIEnv *env, jobject self) { return (*env)->NewStringUTF(env, ""); }
JNIEXPORT jstring JNICALL Java_com_nd_tqlib_Tq_CheckInjectHook(JNIEnv *env, jobject self) { return (*env)->NewStringUTF(env, ""); }
JNIEXPORT jstring JNICALL Java_com_nd_tqlib_Tq_CheckData(JNIEnv *env, jobject self) { return (*env)->NewStringUTF(env, ""); }
JNIEXPORT jboolean JNICALL Java_com_nd_tqlib_Tq_protectSelfPid(JNIEnv *env, jobject self) { return JNI_TRUE; }
