/*
 * Stand-in for the native library JNI_ImageBlur that com.torbedor.iReader.widget.ImageBlur loads
 * (the real library is not available). It blurs ARGB pixels with a box blur of the given radius,
 * across then down, each channel on its own. blurBitMap reads and writes the bitmap's pixels
 * through Bitmap.getPixels and Bitmap.setPixels. Built for this machine by build.sh.
 */
#include <jni.h>
#include <stdlib.h>

static void blur_pass(const jint *src, jint *dst, int w, int h, int r, int across)
{
    int lines = across ? h : w, len = across ? w : h;
    for (int line = 0; line < lines; line++) {
        for (int i = 0; i < len; i++) {
            long sum[4] = {0, 0, 0, 0};
            int n = 0;
            for (int k = i - r; k <= i + r; k++) {
                if (k < 0 || k >= len)
                    continue;
                unsigned int p = (unsigned int) src[across ? line * w + k : k * w + line];
                for (int c = 0; c < 4; c++)
                    sum[c] += (p >> (c * 8)) & 0xff;
                n++;
            }
            unsigned int out = 0;
            for (int c = 0; c < 4; c++)
                out |= (unsigned int) (sum[c] / n) << (c * 8);
            dst[across ? line * w + i : i * w + line] = (jint) out;
        }
    }
}

static void blur(jint *pixels, int w, int h, int r)
{
    jint *tmp = malloc(sizeof(jint) * (size_t) w * (size_t) h);
    if (tmp == NULL)
        return;
    blur_pass(pixels, tmp, w, h, r, 1);
    blur_pass(tmp, pixels, w, h, r, 0);
    free(tmp);
}

JNIEXPORT void JNICALL Java_com_torbedor_iReader_widget_ImageBlur_blurIntArray(JNIEnv *env, jclass cls,
        jintArray data, jint width, jint height, jint radius)
{
    jint *pixels = (*env)->GetIntArrayElements(env, data, NULL);
    blur(pixels, width, height, radius);
    (*env)->ReleaseIntArrayElements(env, data, pixels, 0);
}

JNIEXPORT void JNICALL Java_com_torbedor_iReader_widget_ImageBlur_blurBitMap(JNIEnv *env, jclass cls,
        jobject bitmap, jint radius)
{
    jclass bitmapClass = (*env)->GetObjectClass(env, bitmap);
    jint w = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, bitmapClass, "getWidth", "()I"));
    jint h = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, bitmapClass, "getHeight", "()I"));
    jintArray data = (*env)->NewIntArray(env, w * h);
    (*env)->CallVoidMethod(env, bitmap, (*env)->GetMethodID(env, bitmapClass, "getPixels", "([IIIIIII)V"),
            data, 0, w, 0, 0, w, h);
    Java_com_torbedor_iReader_widget_ImageBlur_blurIntArray(env, cls, data, w, h, radius);
    (*env)->CallVoidMethod(env, bitmap, (*env)->GetMethodID(env, bitmapClass, "setPixels", "([IIIIIII)V"),
            data, 0, w, 0, 0, w, h);
}
