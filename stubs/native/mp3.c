/* Stands in for liblame (jni.MP3Decoder): MP3 decoded by libmp3lame's hip decoder, one shared decoder. */
#include <jni.h>
#include <lame/lame.h>

static hip_t hip;

JNIEXPORT void JNICALL Java_com_sylevia_assistant_jni_MP3Decoder_init(JNIEnv *env, jclass cls)
{
    if (hip)
        hip_decode_exit(hip);
    hip = hip_decode_init();
}

/* Feeds len bytes and returns the samples decoded into left/right (0: more data needed, -1: error).
   Frames that don't fit the arrays stay buffered for the next call. */
JNIEXPORT jint JNICALL Java_com_sylevia_assistant_jni_MP3Decoder_decode(JNIEnv *env, jclass cls,
        jbyteArray mp3, jint len, jshortArray left, jshortArray right)
{
    jsize max = (*env)->GetArrayLength(env, left);
    jbyte *in = (*env)->GetByteArrayElements(env, mp3, NULL);
    jshort *l = (*env)->GetShortArrayElements(env, left, NULL);
    jshort *r = (*env)->GetShortArrayElements(env, right, NULL);
    size_t feed = len;
    int n = 0, total = 0;

    if ((*env)->GetArrayLength(env, right) < max)
        max = (*env)->GetArrayLength(env, right);
    while (total + 1152 <= max && (n = hip_decode1(hip, (unsigned char *) in, feed, l + total, r + total)) > 0) {
        total += n;
        feed = 0;
    }
    (*env)->ReleaseByteArrayElements(env, mp3, in, JNI_ABORT);
    (*env)->ReleaseShortArrayElements(env, left, l, 0);
    (*env)->ReleaseShortArrayElements(env, right, r, 0);
    return n < 0 && total == 0 ? -1 : total;
}

JNIEXPORT void JNICALL Java_com_sylevia_assistant_jni_MP3Decoder_destroy(JNIEnv *env, jclass cls)
{
    if (hip)
        hip_decode_exit(hip);
    hip = NULL;
}
