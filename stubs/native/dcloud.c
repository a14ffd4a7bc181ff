/*
 * Plain stand-in for the native updater library libdcloud.so (COSJNILib; libdolphin.so is loaded beside it),
 * a host not rebuilt here. After init, an update downloads nothing: it reports its progress
 * to 100% and its success through UpdateCallback's statics (or an error when init was never made). The
 * getters answer from that state or a neutral value.
 */
#include <jni.h>

#define LIB(name) Java_com_nd_he_cosupdate_COSJNILib_##name

static jboolean inited, succeeded, failed;

static jstring empty(JNIEnv *env) { return (*env)->NewStringUTF(env, ""); }

JNIEXPORT void JNICALL LIB(updateInterfaceInit)(JNIEnv *env, jclass cls, jstring appId, jstring apkPath,
        jstring libPath, jstring cachePath, jstring devChannel) {
    inited = JNI_TRUE;
    succeeded = failed = JNI_FALSE;
}

JNIEXPORT void JNICALL LIB(updateInterfaceUninit)(JNIEnv *env, jclass cls) { inited = JNI_FALSE; }

JNIEXPORT void JNICALL LIB(updateInterfaceUpdate)(JNIEnv *env, jclass cls) {
    jclass cb = (*env)->FindClass(env, "com/nd/he/cosupdate/UpdateCallback");
    if (!inited) {
        failed = JNI_TRUE;
        (*env)->CallStaticVoidMethod(env, cb, (*env)->GetStaticMethodID(env, cb, "onUpdateError", "(II)V"), 1, 0);
        return;
    }
    (*env)->CallStaticVoidMethod(env, cb, (*env)->GetStaticMethodID(env, cb, "onUpdateProgress", "(IDD)V"), 100, 0.0, 0.0);
    succeeded = JNI_TRUE;
    (*env)->CallStaticVoidMethod(env, cb, (*env)->GetStaticMethodID(env, cb, "onUpdateSuccess", "()V"));
}

JNIEXPORT void JNICALL LIB(updateInterfaceCheckAppUpdate)(JNIEnv *env, jclass cls) {}
JNIEXPORT void JNICALL LIB(updateInterfaceGetVersion)(JNIEnv *env, jclass cls) {}
JNIEXPORT jstring JNICALL LIB(getUpdateAppContext)(JNIEnv *env, jclass cls) { return empty(env); }
JNIEXPORT jstring JNICALL LIB(getUpdateResContext)(JNIEnv *env, jclass cls) { return empty(env); }
JNIEXPORT jstring JNICALL LIB(getAppContext)(JNIEnv *env, jclass cls) { return empty(env); }
JNIEXPORT jstring JNICALL LIB(getResContext)(JNIEnv *env, jclass cls) { return empty(env); }
JNIEXPORT jstring JNICALL LIB(getAppVersionDescription)(JNIEnv *env, jclass cls) { return empty(env); }
JNIEXPORT jstring JNICALL LIB(getResVersionDescription)(JNIEnv *env, jclass cls) { return empty(env); }
JNIEXPORT jstring JNICALL LIB(getUpdateDescription)(JNIEnv *env, jclass cls) { return empty(env); }
JNIEXPORT jboolean JNICALL LIB(getUpdateSuccess)(JNIEnv *env, jclass cls) { return succeeded; }
JNIEXPORT jboolean JNICALL LIB(getUpdateError)(JNIEnv *env, jclass cls) { return failed; }
JNIEXPORT jbyteArray JNICALL LIB(uz7zip)(JNIEnv *env, jclass cls, jbyteArray data, jint source) { return NULL; }
JNIEXPORT jstring JNICALL LIB(getApkUnionKey)(JNIEnv *env, jclass cls, jstring apkPath) { return empty(env); }
JNIEXPORT jboolean JNICALL LIB(getUpdateNoticeInstall)(JNIEnv *env, jclass cls) { return JNI_FALSE; }
JNIEXPORT void JNICALL LIB(updateInterfaceStopFirstPackage)(JNIEnv *env, jclass cls) {}
JNIEXPORT void JNICALL LIB(updateInterfaceWaitFirstPackageUninit)(JNIEnv *env, jclass cls) {}
JNIEXPORT void JNICALL LIB(updateInterfaceStopWaitingFirstPackageUninit)(JNIEnv *env, jclass cls) {}
