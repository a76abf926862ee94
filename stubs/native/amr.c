/* Stands in for libamr-codec (jni.AmrDecoder): AMR-NB frames decoded by Debian's libopencore-amrnb. */
#include <stdint.h>
#include <jni.h>
#include <opencore-amrnb/interf_dec.h>

JNIEXPORT jlong JNICALL Java_com_sylevia_assistant_jni_AmrDecoder_init(JNIEnv *env, jclass cls)
{
    return (jlong) (intptr_t) Decoder_Interface_init();
}

/* One frame, header byte first, gives 160 samples (20 ms at 8 kHz). */
JNIEXPORT void JNICALL Java_com_sylevia_assistant_jni_AmrDecoder_decode(JNIEnv *env, jclass cls,
        jlong state, jbyteArray amr, jshortArray pcm)
{
    jbyte *in = (*env)->GetByteArrayElements(env, amr, NULL);
    jshort *out = (*env)->GetShortArrayElements(env, pcm, NULL);
    Decoder_Interface_Decode((void *) (intptr_t) state, (unsigned char *) in, out, 0);
    (*env)->ReleaseByteArrayElements(env, amr, in, JNI_ABORT);
    (*env)->ReleaseShortArrayElements(env, pcm, out, 0);
}

JNIEXPORT void JNICALL Java_com_sylevia_assistant_jni_AmrDecoder_exit(JNIEnv *env, jclass cls, jlong state)
{
    Decoder_Interface_exit((void *) (intptr_t) state);
}
