/*
 * Stand-in for the GCloud host SDK's native library libgcloud.so, which GCloudPlayerActivity loads at the start.
 * It holds the two engine natives that the boot flow calls before the engine library (fmod.c) is loaded:
 * initDir does nothing, verifyFileIntegrity reports the game files intact.
 */
#include <jni.h>

JNIEXPORT jint JNICALL Java_com_tencent_tmgp_cosmobile_GL2JNILib_initDir(JNIEnv *env, jclass cls, jstring a1, jstring a2) { return 0; }
JNIEXPORT jboolean JNICALL Java_com_tencent_tmgp_cosmobile_GL2JNILib_verifyFileIntegrity(JNIEnv *env, jclass cls) { return JNI_TRUE; }
