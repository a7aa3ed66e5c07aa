/*
 * Stand-in for the app's native library "native-lib". It returns the app's settings from the
 * environment: the API token, the API base URL, the privacy-policy page URL and the remote-config
 * URL, all pointing at this machine (see README).
 */
#include <jni.h>
#include <stdlib.h>

static jstring setting(JNIEnv *env, const char *name) {
    const char *value = getenv(name);
    return (*env)->NewStringUTF(env, value ? value : "");
}

JNIEXPORT jstring JNICALL Java_com_zalmevio_MyApplication_get(JNIEnv *env, jclass cls) {
    return setting(env, "BIOS_API_TOKEN");
}

JNIEXPORT jstring JNICALL Java_com_zalmevio_MyApplication_getDo(JNIEnv *env, jclass cls) {
    return setting(env, "BIOS_API_URL");
}

JNIEXPORT jstring JNICALL Java_com_zalmevio_MyApplication_getPr(JNIEnv *env, jclass cls) {
    return setting(env, "BIOS_PRIVACY_URL");
}

JNIEXPORT jstring JNICALL Java_com_zalmevio_MyApplication_getUpd(JNIEnv *env, jclass cls) {
    return setting(env, "BIOS_CONFIG_URL");
}
