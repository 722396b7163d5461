/*
 * Stands in for the native remote-control engine that RemoteClientJNI loads (the library its
 * static block names first). The real engine talks to the helper's machine; this one keeps what
 * it is told in a key-value store that nativeGetConfig / nativeSetConfig read and write, goes
 * online at once when started, and calls the Java object's jni* callbacks back by name from the
 * calling thread (RemoteClientJniCallback posts them to the main looper).
 *
 * Store sections and keys:
 *   base       useragent, hostname, clientid, cpu, memory, version, os, language, initfastcode,
 *              wifi, config, sharepreference, imagewidth, imageheight, uploaded
 *   request    answer: accepted | rejected | busy | timeout (the last answer given)
 *   plugin     <name>: index of each connected plugin (removed on disconnect);
 *              disconnected / disconnected_index: the last plugin disconnected
 *   audio      webrtc (disconnected once asked), capture (mic 1 | 0), voicerespond (last value)
 *   whiteboard doodle (1 | 0), style ("type,width,color,font"), track ("x,y,type,curve"),
 *              tracks (count)
 */
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define JNI_FN(name) Java_com_brivatia_sunlogin_jni_RemoteClientJNI_##name

struct entry {
    char *seg;
    char *key;
    char *value;
    struct entry *next;
};

static struct entry *store;
static pthread_mutex_t store_lock = PTHREAD_MUTEX_INITIALIZER;
/* Logging in never fails here, so the error code is always 0. */
static int login_status;
static int next_plugin_index = 1;

static struct entry *find(const char *seg, const char *key)
{
    struct entry *e;
    for (e = store; e != NULL; e = e->next) {
        if (strcmp(e->seg, seg) == 0 && strcmp(e->key, key) == 0) {
            return e;
        }
    }
    return NULL;
}

static void put(const char *seg, const char *key, const char *value)
{
    struct entry *e;
    pthread_mutex_lock(&store_lock);
    e = find(seg, key);
    if (e == NULL) {
        e = calloc(1, sizeof(*e));
        e->seg = strdup(seg);
        e->key = strdup(key);
        e->next = store;
        store = e;
    } else {
        free(e->value);
    }
    e->value = strdup(value);
    pthread_mutex_unlock(&store_lock);
}

static void put_int(const char *seg, const char *key, int value)
{
    char buf[16];
    snprintf(buf, sizeof(buf), "%d", value);
    put(seg, key, buf);
}

static void remove_key(const char *seg, const char *key)
{
    struct entry **p;
    pthread_mutex_lock(&store_lock);
    for (p = &store; *p != NULL; p = &(*p)->next) {
        if (strcmp((*p)->seg, seg) == 0 && strcmp((*p)->key, key) == 0) {
            struct entry *e = *p;
            *p = e->next;
            free(e->seg);
            free(e->key);
            free(e->value);
            free(e);
            break;
        }
    }
    pthread_mutex_unlock(&store_lock);
}

/* Copies the value into buf ("" when the key is unknown). */
static void get(const char *seg, const char *key, char *buf, size_t size)
{
    struct entry *e;
    pthread_mutex_lock(&store_lock);
    e = find(seg, key);
    snprintf(buf, size, "%s", e != NULL ? e->value : "");
    pthread_mutex_unlock(&store_lock);
}

static int get_int(const char *seg, const char *key)
{
    char buf[16];
    get(seg, key, buf, sizeof(buf));
    return atoi(buf);
}

static void put_jstring(JNIEnv *env, const char *seg, const char *key, jstring value)
{
    const char *s;
    if (value == NULL) {
        put(seg, key, "");
        return;
    }
    s = (*env)->GetStringUTFChars(env, value, NULL);
    put(seg, key, s);
    (*env)->ReleaseStringUTFChars(env, value, s);
}

static void call_void(JNIEnv *env, jobject thiz, const char *name, const char *sig, ...)
{
    va_list args;
    jmethodID id = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, thiz), name, sig);
    if (id == NULL) {
        return;
    }
    va_start(args, sig);
    (*env)->CallVoidMethodV(env, thiz, id, args);
    va_end(args);
}

static void call_int(JNIEnv *env, jobject thiz, const char *name)
{
    jmethodID id = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, thiz), name, "()I");
    if (id != NULL) {
        (*env)->CallIntMethod(env, thiz, id);
    }
}

static void set_status(JNIEnv *env, jobject thiz, int status)
{
    login_status = status;
    call_void(env, thiz, "jniOnStateChanged", "(II)V", 0, status);
}

static void plugin_event(JNIEnv *env, jobject thiz, int state, int index, const char *name)
{
    jstring msg = (*env)->NewStringUTF(env, name);
    call_void(env, thiz, "jniOnPluginEvent", "(IILjava/lang/String;)V", state, index, msg);
    (*env)->DeleteLocalRef(env, msg);
}

/* Nine digits made from the client id and a salt (FNV-1a). */
static unsigned long digits_from_id(const char *salt)
{
    char id[256];
    const char *p;
    unsigned long h = 2166136261UL;
    get("base", "clientid", id, sizeof(id));
    for (p = salt; *p; p++) {
        h = ((h ^ (unsigned char) *p) * 16777619UL) & 0xffffffffUL;
    }
    for (p = id; *p; p++) {
        h = ((h ^ (unsigned char) *p) * 16777619UL) & 0xffffffffUL;
    }
    return 100000000UL + h % 900000000UL;
}

/* ---- lifecycle, login, code ---- */

JNIEXPORT void JNICALL JNI_FN(nativeInitSharePreference)(JNIEnv *env, jobject thiz, jstring path)
{
    put_jstring(env, "base", "sharepreference", path);
}

JNIEXPORT jint JNICALL JNI_FN(nativeCreateCxxObject)(JNIEnv *env, jobject thiz, jstring config)
{
    put_jstring(env, "base", "config", config);
    return 1;
}

JNIEXPORT void JNICALL JNI_FN(nativeSetUserAgent)(JNIEnv *env, jobject thiz, jstring agent)
{
    put_jstring(env, "base", "useragent", agent);
}

JNIEXPORT void JNICALL JNI_FN(nativeSetClientInfo)(JNIEnv *env, jobject thiz, jstring name,
        jstring id, jstring cpu, jstring mem, jstring version, jstring os, jstring lang)
{
    put_jstring(env, "base", "hostname", name);
    put_jstring(env, "base", "clientid", id);
    put_jstring(env, "base", "cpu", cpu);
    put_jstring(env, "base", "memory", mem);
    put_jstring(env, "base", "version", version);
    put_jstring(env, "base", "os", os);
    put_jstring(env, "base", "language", lang);
}

JNIEXPORT void JNICALL JNI_FN(nativeSetInitFastCode)(JNIEnv *env, jobject thiz, jstring code)
{
    put_jstring(env, "base", "initfastcode", code);
}

JNIEXPORT jint JNICALL JNI_FN(nativeStart)(JNIEnv *env, jobject thiz)
{
    set_status(env, thiz, 1);
    return 0;
}

JNIEXPORT jint JNICALL JNI_FN(nativeStop)(JNIEnv *env, jobject thiz)
{
    set_status(env, thiz, 0);
    return 0;
}

JNIEXPORT jint JNICALL JNI_FN(nativeGetStatus)(JNIEnv *env, jobject thiz, jintArray status)
{
    jint s[2];
    s[0] = 0;
    s[1] = login_status;
    (*env)->SetIntArrayRegion(env, status, 0, 2, s);
    return 0;
}

JNIEXPORT jstring JNICALL JNI_FN(nativeGetFastcode)(JNIEnv *env, jobject thiz)
{
    char buf[256];
    get("base", "initfastcode", buf, sizeof(buf));
    if (buf[0] == '\0') {
        snprintf(buf, sizeof(buf), "k%lu", digits_from_id("fastcode"));
    }
    return (*env)->NewStringUTF(env, buf);
}

JNIEXPORT void JNICALL JNI_FN(nativeUploadRemoteInfo)(JNIEnv *env, jobject thiz, jboolean force)
{
    jstring empty = (*env)->NewStringUTF(env, "");
    put("base", "uploaded", "1");
    call_void(env, thiz, "jniOnUploadConfig", "(ILjava/lang/String;)V", 0, empty);
    (*env)->DeleteLocalRef(env, empty);
}

JNIEXPORT void JNICALL JNI_FN(nativeUseWifi)(JNIEnv *env, jobject thiz, jboolean wifi)
{
    put_int("base", "wifi", wifi ? 1 : 0);
}

JNIEXPORT jstring JNICALL JNI_FN(nativeGetConfig)(JNIEnv *env, jobject thiz, jstring seg,
        jstring key)
{
    char buf[1024];
    const char *s = (*env)->GetStringUTFChars(env, seg, NULL);
    const char *k = (*env)->GetStringUTFChars(env, key, NULL);
    get(s, k, buf, sizeof(buf));
    (*env)->ReleaseStringUTFChars(env, seg, s);
    (*env)->ReleaseStringUTFChars(env, key, k);
    return (*env)->NewStringUTF(env, buf);
}

JNIEXPORT jboolean JNICALL JNI_FN(nativeSetConfig)(JNIEnv *env, jobject thiz, jstring seg,
        jstring key, jstring value)
{
    const char *s = (*env)->GetStringUTFChars(env, seg, NULL);
    const char *k = (*env)->GetStringUTFChars(env, key, NULL);
    put_jstring(env, s, k, value);
    (*env)->ReleaseStringUTFChars(env, seg, s);
    (*env)->ReleaseStringUTFChars(env, key, k);
    return JNI_TRUE;
}

/* ---- incoming control request ---- */

/* The helper comes in: its desktop plugin connects and asks for the capture to start. */
JNIEXPORT void JNICALL JNI_FN(nativeAcceptRequest)(JNIEnv *env, jobject thiz)
{
    int index;
    pthread_mutex_lock(&store_lock);
    index = next_plugin_index++;
    pthread_mutex_unlock(&store_lock);
    put("request", "answer", "accepted");
    put_int("plugin", "desktop", index);
    plugin_event(env, thiz, 1, index, "desktop");
    call_int(env, thiz, "jniCallbackStartCapture");
}

JNIEXPORT void JNICALL JNI_FN(nativeRejectRequest)(JNIEnv *env, jobject thiz)
{
    put("request", "answer", "rejected");
}

JNIEXPORT void JNICALL JNI_FN(nativeBusyNowRequest)(JNIEnv *env, jobject thiz)
{
    put("request", "answer", "busy");
}

JNIEXPORT void JNICALL JNI_FN(nativeRequestTimeout)(JNIEnv *env, jobject thiz)
{
    put("request", "answer", "timeout");
}

/* ---- plugins, audio, capture size, whiteboard ---- */

/* The app's callers pass the plugin name second and its index third. */
JNIEXPORT jint JNICALL JNI_FN(nativeDisconnectPlugin)(JNIEnv *env, jobject thiz, jstring type,
        jstring name, jint index)
{
    const char *n = (*env)->GetStringUTFChars(env, name, NULL);
    remove_key("plugin", n);
    put("plugin", "disconnected", n);
    put_int("plugin", "disconnected_index", index);
    plugin_event(env, thiz, 0, index, n);
    if (strcmp(n, "desktop") == 0) {
        call_int(env, thiz, "jniCallbackStopCapture");
    }
    (*env)->ReleaseStringUTFChars(env, name, n);
    return 0;
}

JNIEXPORT void JNICALL JNI_FN(nativeDisconnectWebrtcAudio)(JNIEnv *env, jobject thiz)
{
    put("audio", "webrtc", "disconnected");
}

JNIEXPORT jboolean JNICALL JNI_FN(nativeStartCapture)(JNIEnv *env, jobject thiz)
{
    put_int("audio", "capture", 1);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL JNI_FN(nativeStopCapture)(JNIEnv *env, jobject thiz)
{
    put_int("audio", "capture", 0);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL JNI_FN(nativeSendVoiceRespond)(JNIEnv *env, jobject thiz, jint value)
{
    put_int("audio", "voicerespond", value);
    return JNI_TRUE;
}

JNIEXPORT void JNICALL JNI_FN(nativeSetImageSize)(JNIEnv *env, jobject thiz, jint width,
        jint height)
{
    put_int("base", "imagewidth", width);
    put_int("base", "imageheight", height);
}

JNIEXPORT jboolean JNICALL JNI_FN(nativeStartWhiteBoardDoodle)(JNIEnv *env, jobject thiz)
{
    put_int("whiteboard", "doodle", 1);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL JNI_FN(nativeStopWhiteBoardDoodle)(JNIEnv *env, jobject thiz)
{
    put_int("whiteboard", "doodle", 0);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL JNI_FN(nativeSendWhiteBoardStyle)(JNIEnv *env, jobject thiz,
        jint stroke, jint width, jint color, jstring font)
{
    char buf[512];
    const char *f = font != NULL ? (*env)->GetStringUTFChars(env, font, NULL) : "";
    snprintf(buf, sizeof(buf), "%d,%d,%d,%s", stroke, width, color, f);
    if (font != NULL) {
        (*env)->ReleaseStringUTFChars(env, font, f);
    }
    put("whiteboard", "style", buf);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL JNI_FN(nativeSendSingleTrack)(JNIEnv *env, jobject thiz, jint x,
        jint y, jint curveType, jboolean isCurve)
{
    char buf[64];
    snprintf(buf, sizeof(buf), "%d,%d,%d,%d", x, y, curveType, isCurve ? 1 : 0);
    put("whiteboard", "track", buf);
    put_int("whiteboard", "tracks", get_int("whiteboard", "tracks") + 1);
    return JNI_TRUE;
}
