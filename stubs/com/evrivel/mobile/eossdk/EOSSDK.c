/*
 * Stands in for libEOSSDK, the native library of Epic Online Services (a sign-in service no
 * registry serves): only the auth(String) that EOSAuthHandlerActivity calls with the redirect URI
 * it was opened with. It keeps that URI. The build compiles it for this machine (pom: eos-native).
 */
#include <jni.h>
#include <string.h>

static char redirect_uri[4096];

JNIEXPORT void JNICALL Java_com_evrivel_mobile_eossdk_EOSAuthHandlerActivity_auth(JNIEnv *env, jobject self, jstring url)
{
    const char *s = (*env)->GetStringUTFChars(env, url, NULL);
    if (s != NULL) {
        strncpy(redirect_uri, s, sizeof redirect_uri - 1);
        (*env)->ReleaseStringUTFChars(env, url, s);
    }
}
