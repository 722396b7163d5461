/*
 * Stands in for the native image converter that YUVUtils loads (library yuv_utils). It converts
 * a camera preview frame (NV21, or Android's YV12 with its 16-byte aligned strides) to NV12
 * (YUV420SP) or I420, rotated clockwise by the orientation given, into dst, and answers the
 * length written.
 *
 * The converters' last three arguments are named offset_w, offset_h and bClearRect, but the
 * app passes 0, the camera orientation and (orientation == 270): offset_h is read as the
 * orientation and the other two are not used.
 */
#include <jni.h>

#define JNI_FN(name) Java_com_brivatia_sunlogin_jni_YUVUtils_##name

enum { SRC_NV21, SRC_YV12 };
enum { DST_NV12, DST_I420 };

/* Position in a sw x sh source plane of pixel (dx, dy) of the plane rotated by orientation. */
static void source_pos(int orientation, int dx, int dy, int sw, int sh, int *sx, int *sy)
{
    switch (orientation) {
    case 90:
        *sx = dy;
        *sy = sh - 1 - dx;
        break;
    case 180:
        *sx = sw - 1 - dx;
        *sy = sh - 1 - dy;
        break;
    case 270:
        *sx = sw - 1 - dy;
        *sy = dx;
        break;
    default:
        *sx = dx;
        *sy = dy;
    }
}

static jint convert(JNIEnv *env, jbyteArray src_array, int w, int h, jbyteArray dst_array,
        int ww, int wh, int orientation, int src_fmt, int dst_fmt)
{
    /* YV12 as Android lays it out: Y, then V, then U, each row aligned to 16 bytes */
    int y_stride = src_fmt == SRC_YV12 ? (w + 15) / 16 * 16 : w;
    int c_stride = src_fmt == SRC_YV12 ? (y_stride / 2 + 15) / 16 * 16 : w;
    int y_size = y_stride * h;
    int c_size = c_stride * (h / 2);
    int src_len = src_fmt == SRC_YV12 ? y_size + 2 * c_size : y_size + c_size;
    int dst_y = ww * wh;
    int dst_len = dst_y + 2 * (ww / 2) * (wh / 2);
    unsigned char *src, *dst;
    int x, y, sx, sy;

    if (src_array == NULL || dst_array == NULL || w <= 0 || h <= 0 || ww <= 0 || wh <= 0
            || (*env)->GetArrayLength(env, src_array) < src_len
            || (*env)->GetArrayLength(env, dst_array) < dst_len) {
        return -1;
    }
    orientation = (orientation % 360 + 360) % 360;

    src = (*env)->GetPrimitiveArrayCritical(env, src_array, NULL);
    dst = (*env)->GetPrimitiveArrayCritical(env, dst_array, NULL);

    for (y = 0; y < wh; y++) {
        for (x = 0; x < ww; x++) {
            source_pos(orientation, x, y, w, h, &sx, &sy);
            dst[y * ww + x] = (sx >= 0 && sx < w && sy >= 0 && sy < h)
                    ? src[sy * y_stride + sx] : 16;
        }
    }
    for (y = 0; y < wh / 2; y++) {
        for (x = 0; x < ww / 2; x++) {
            unsigned char u = 128, v = 128;
            source_pos(orientation, x, y, w / 2, h / 2, &sx, &sy);
            if (sx >= 0 && sx < w / 2 && sy >= 0 && sy < h / 2) {
                if (src_fmt == SRC_YV12) {
                    v = src[y_size + sy * c_stride + sx];
                    u = src[y_size + c_size + sy * c_stride + sx];
                } else {
                    v = src[y_size + sy * w + sx * 2];
                    u = src[y_size + sy * w + sx * 2 + 1];
                }
            }
            if (dst_fmt == DST_NV12) {
                dst[dst_y + y * ww + x * 2] = u;
                dst[dst_y + y * ww + x * 2 + 1] = v;
            } else {
                dst[dst_y + y * (ww / 2) + x] = u;
                dst[dst_y + (ww / 2) * (wh / 2) + y * (ww / 2) + x] = v;
            }
        }
    }

    (*env)->ReleasePrimitiveArrayCritical(env, dst_array, dst, 0);
    (*env)->ReleasePrimitiveArrayCritical(env, src_array, src, JNI_ABORT);
    return dst_len;
}

JNIEXPORT void JNICALL JNI_FN(nativeCreateJNIObj)(JNIEnv *env, jobject thiz)
{
}

JNIEXPORT void JNICALL JNI_FN(nativeDestroyJNIObj)(JNIEnv *env, jobject thiz)
{
}

/* Each converter is given its sizes, so there is nothing to set up or free. */
JNIEXPORT void JNICALL JNI_FN(init)(JNIEnv *env, jobject thiz, jint w, jint h, jint stride_w,
        jint stride_h)
{
}

JNIEXPORT void JNICALL JNI_FN(release)(JNIEnv *env, jobject thiz)
{
}

JNIEXPORT jint JNICALL JNI_FN(YV12ToYUV420SP)(JNIEnv *env, jobject thiz, jbyteArray src, jint w,
        jint h, jbyteArray dst, jint ww, jint wh, jint offset_w, jint offset_h, jboolean clear)
{
    return convert(env, src, w, h, dst, ww, wh, offset_h, SRC_YV12, DST_NV12);
}

JNIEXPORT jint JNICALL JNI_FN(NV21ToYUV420SP)(JNIEnv *env, jobject thiz, jbyteArray src, jint w,
        jint h, jbyteArray dst, jint ww, jint wh, jint offset_w, jint offset_h, jboolean clear)
{
    return convert(env, src, w, h, dst, ww, wh, offset_h, SRC_NV21, DST_NV12);
}

JNIEXPORT jint JNICALL JNI_FN(YV12ToI420)(JNIEnv *env, jobject thiz, jbyteArray src, jint w,
        jint h, jbyteArray dst, jint ww, jint wh, jint offset_w, jint offset_h, jboolean clear)
{
    return convert(env, src, w, h, dst, ww, wh, offset_h, SRC_YV12, DST_I420);
}

JNIEXPORT jint JNICALL JNI_FN(NV21ToI420)(JNIEnv *env, jobject thiz, jbyteArray src, jint w,
        jint h, jbyteArray dst, jint ww, jint wh, jint offset_w, jint offset_h, jboolean clear)
{
    return convert(env, src, w, h, dst, ww, wh, offset_h, SRC_NV21, DST_I420);
}
