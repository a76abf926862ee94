/* Stands in for libxlyvoice (jni.Silk2mp3): SILK parsed here, decoded by silk-wasm under node (silk.js), AMR-NB by
   libopencore-amrnb, MP3 by libmp3lame. */
#define _GNU_SOURCE
#include <dlfcn.h>
#include <spawn.h>
#include <stdio.h>
#include <string.h>
#include <sys/wait.h>
#include <jni.h>
#include <lame/lame.h>
#include <opencore-amrnb/interf_dec.h>

#define RATE 24000 /* SILK voices decode to 24 kHz mono s16le, the rate the app plays PCM at */

extern char **environ;

/* Counts the whole 20 ms frames of a SILK file (optional 0x02, "#!SILK_V3", 16-bit LE length + data each); -1 if not SILK. */
static int silk_frames(const char *path)
{
    FILE *f = fopen(path, "rb");
    unsigned char h[10] = { 0 };
    long size, pos;
    int len, n = 0;

    if (!f)
        return -1;
    if (fread(h, 1, 10, f) < 9 || memcmp(h + (h[0] == 2), "#!SILK_V3", 9) != 0) {
        fclose(f);
        return -1;
    }
    fseek(f, 0, SEEK_END);
    size = ftell(f);
    pos = 9 + (h[0] == 2);
    while (pos + 2 <= size) {
        fseek(f, pos, SEEK_SET);
        if (fread(h, 1, 2, f) != 2)
            break;
        len = h[0] | h[1] << 8;
        if (len == 0xFFFF || pos + 2 + len > size)
            break;
        pos += 2 + len;
        n++;
    }
    fclose(f);
    return n;
}

/* Runs "node silk.js silk pcm", silk.js lying beside this library. */
static int silk_to_pcm(const char *silk, const char *pcm)
{
    Dl_info info;
    char js[4096], *slash;
    char *argv[] = { "node", js, (char *) silk, (char *) pcm, NULL };
    pid_t pid;
    int status;

    if (silk_frames(silk) <= 0 || !dladdr((void *) silk_to_pcm, &info))
        return -1;
    snprintf(js, sizeof js - 8, "%s", info.dli_fname);
    slash = strrchr(js, '/');
    strcpy(slash ? slash + 1 : js, "silk.js");
    if (posix_spawnp(&pid, "node", NULL, NULL, argv, environ) != 0
            || waitpid(pid, &status, 0) != pid || !WIFEXITED(status) || WEXITSTATUS(status) != 0)
        return -1;
    return 0;
}

/* AMR-NB ("#!AMR\n", frames sized by their header byte's mode) to PCM at RATE: two linear steps before each 8 kHz
   sample, as AmrConverter does. */
static int amr_to_pcm(const char *amr, const char *pcm)
{
    static const size_t size[16] = { 12, 13, 15, 17, 19, 20, 26, 31, 5 };
    FILE *in = fopen(amr, "rb"), *out = NULL;
    unsigned char frame[32];
    short s[160], o[480], last = 0;
    void *dec;
    int i, r = -1;

    if (in && fread(frame, 1, 6, in) == 6 && memcmp(frame, "#!AMR\n", 6) == 0 && (out = fopen(pcm, "wb"))) {
        dec = Decoder_Interface_init();
        while (fread(frame, 1, 1, in) == 1
                && fread(frame + 1, 1, size[frame[0] >> 3 & 15], in) == size[frame[0] >> 3 & 15]) {
            Decoder_Interface_Decode(dec, frame, s, 0);
            for (i = 0; i < 160; last = s[i++]) {
                o[3 * i] = last + (s[i] - last) / 3;
                o[3 * i + 1] = last + (s[i] - last) * 2 / 3;
                o[3 * i + 2] = s[i];
            }
            fwrite(o, 2, 480, out);
        }
        Decoder_Interface_exit(dec);
        r = fclose(out);
    }
    if (in)
        fclose(in);
    return r;
}

static int pcm_to_mp3(const char *pcm, const char *mp3)
{
    short buf[4096];
    unsigned char out[4096 * 5 / 4 + 7200];
    FILE *in = fopen(pcm, "rb"), *f = NULL;
    lame_t gf = lame_init();
    int n, m = -1;

    lame_set_num_channels(gf, 1);
    lame_set_in_samplerate(gf, RATE);
    if (in && lame_init_params(gf) >= 0 && (f = fopen(mp3, "w+b"))) {
        while ((n = fread(buf, 2, 4096, in)) > 0) {
            m = lame_encode_buffer(gf, buf, NULL, n, out, sizeof out);
            if (m < 0 || fwrite(out, 1, m, f) != (size_t) m)
                break;
        }
        if (m >= 0 && (m = lame_encode_flush(gf, out, sizeof out)) >= 0 && fwrite(out, 1, m, f) == (size_t) m)
            lame_mp3_tags_fid(gf, f);
        else
            m = -1;
        fclose(f);
    }
    if (in)
        fclose(in);
    lame_close(gf);
    return m < 0 ? -1 : 0;
}

#define STR(s) (*env)->GetStringUTFChars(env, s, NULL)
#define FREE(s, c) (*env)->ReleaseStringUTFChars(env, s, c)

/* All return 0 on success, -1 on failure. */

/* convert(silkPath, mp3 out, intermediate PCM path): the callers pass the MP3 second and delete the third. */
JNIEXPORT jint JNICALL Java_com_sylevia_assistant_jni_Silk2mp3_convert(JNIEnv *env, jclass cls,
        jstring silk, jstring mp3, jstring tmp)
{
    const char *s = STR(silk), *m = STR(mp3), *t = STR(tmp);
    int r = silk_to_pcm(s, t) == 0 || amr_to_pcm(s, t) == 0 ? pcm_to_mp3(t, m) : -1;
    FREE(silk, s);
    FREE(mp3, m);
    FREE(tmp, t);
    return r;
}

JNIEXPORT jint JNICALL Java_com_sylevia_assistant_jni_Silk2mp3_convert2Pcm(JNIEnv *env, jclass cls,
        jstring silk, jstring pcm)
{
    const char *s = STR(silk), *p = STR(pcm);
    int r = silk_to_pcm(s, p);
    FREE(silk, s);
    FREE(pcm, p);
    return r;
}

/* PCM as 24 kHz mono s16le. */
JNIEXPORT jint JNICALL Java_com_sylevia_assistant_jni_Silk2mp3_convertPcm2Mp3(JNIEnv *env, jclass cls,
        jstring pcm, jstring mp3)
{
    const char *p = STR(pcm), *m = STR(mp3);
    int r = pcm_to_mp3(p, m);
    FREE(pcm, p);
    FREE(mp3, m);
    return r;
}

/* Whole seconds, truncated like the MediaPlayer lengths beside it; 0 when not SILK. */
JNIEXPORT jint JNICALL Java_com_sylevia_assistant_jni_Silk2mp3_getSilkDuration(JNIEnv *env, jclass cls, jstring silk)
{
    const char *s = STR(silk);
    int n = silk_frames(s);
    FREE(silk, s);
    return n > 0 ? n * 20 / 1000 : 0;
}
