/*
 * native-lib: the backend's address for UrlConfig. No server address is built in: the address is
 * the setting IXBEVEX_API_URL (a base URL ending in "/"), this machine when it is not set.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

static const char *DEFAULT_URL = "http://localhost:18080/api/";

static const char *api_url(void) {
    const char *url = getenv("IXBEVEX_API_URL");
    return (url != NULL && *url != '\0') ? url : DEFAULT_URL;
}

JNIEXPORT jstring JNICALL Java_cn_ixbevex_helper_UrlConfig_baseURL(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env, api_url());
}

JNIEXPORT jstring JNICALL Java_cn_ixbevex_helper_UrlConfig_developmentURL(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env, api_url());
}

/* The host part of the URL: between "://" and the next ':' or '/'. */
JNIEXPORT jstring JNICALL Java_cn_ixbevex_helper_UrlConfig_hostName(JNIEnv *env, jobject thiz) {
    const char *url = api_url();
    const char *start = strstr(url, "://");
    start = start != NULL ? start + 3 : url;
    size_t length = strcspn(start, ":/");
    char host[256];
    if (length >= sizeof(host)) {
        length = sizeof(host) - 1;
    }
    memcpy(host, start, length);
    host[length] = '\0';
    return (*env)->NewStringUTF(env, host);
}
