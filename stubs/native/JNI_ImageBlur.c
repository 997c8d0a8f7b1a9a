/*
 * Stand-in for the reader's native blur library JNI_ImageBlur (loaded by com.torbedor.iReader.widget.ImageBlur),
 * which is not part of the sources. It gives ImageBlur's two native methods: a box blur of ARGB pixels in place,
 * on an int array, or on a Bitmap (read and written back through Bitmap.getPixels/setPixels, so it runs on any
 * JVM). The build compiles it for the machine it runs on (.ci/aapt.sh).
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

/* One pass of a box blur of the given radius along rows (step 1) or columns (step width). */
static void pass(jint *px, jint *tmp, int count, int len, int stride, int step, int r)
{
	for (int line = 0; line < count; line++) {
		jint *p = px + line * stride;
		for (int i = 0; i < len; i++) {
			long sum[4] = {0, 0, 0, 0};
			int n = 0;
			for (int k = i - r; k <= i + r; k++) {
				if (k < 0 || k >= len)
					continue;
				unsigned int c = (unsigned int) p[k * step];
				for (int ch = 0; ch < 4; ch++)
					sum[ch] += (c >> (ch * 8)) & 0xff;
				n++;
			}
			unsigned int out = 0;
			for (int ch = 0; ch < 4; ch++)
				out |= (unsigned int) (sum[ch] / n) << (ch * 8);
			tmp[i] = (jint) out;
		}
		for (int i = 0; i < len; i++)
			p[i * step] = tmp[i];
	}
}

static void blur(jint *px, int w, int h, int r)
{
	if (r < 1 || w < 1 || h < 1)
		return;
	jint *tmp = malloc(sizeof(jint) * (w > h ? w : h));
	if (!tmp)
		return;
	pass(px, tmp, h, w, w, 1, r);
	pass(px, tmp, w, h, 1, w, r);
	free(tmp);
}

JNIEXPORT void JNICALL Java_com_torbedor_iReader_widget_ImageBlur_blurIntArray(JNIEnv *env, jclass cls, jintArray data,
		jint width, jint height, jint radius)
{
	jint *px = (*env)->GetIntArrayElements(env, data, NULL);
	if (!px)
		return;
	blur(px, width, height, radius);
	(*env)->ReleaseIntArrayElements(env, data, px, 0);
}

JNIEXPORT void JNICALL Java_com_torbedor_iReader_widget_ImageBlur_blurBitMap(JNIEnv *env, jclass cls, jobject bitmap,
		jint radius)
{
	if (!bitmap)
		return;
	jclass bc = (*env)->GetObjectClass(env, bitmap);
	jint w = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, bc, "getWidth", "()I"));
	jint h = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, bc, "getHeight", "()I"));
	jintArray data = (*env)->NewIntArray(env, w * h);
	if (!data)
		return;
	(*env)->CallVoidMethod(env, bitmap, (*env)->GetMethodID(env, bc, "getPixels", "([IIIIIII)V"), data, 0, w, 0, 0, w, h);
	Java_com_torbedor_iReader_widget_ImageBlur_blurIntArray(env, cls, data, w, h, radius);
	(*env)->CallVoidMethod(env, bitmap, (*env)->GetMethodID(env, bc, "setPixels", "([IIIIIII)V"), data, 0, w, 0, 0, w, h);
	(*env)->DeleteLocalRef(env, data);
}
