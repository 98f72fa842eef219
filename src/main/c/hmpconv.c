/*
 * hmpconv - the SDK's native print-data converter, HmpCommand.convert().
 *
 * Turns one image (w*h bytes, one a pixel; 0x80 and above is ink) into one packet for the
 * printer, written into out (sized w*h+10000 by the caller); returns the byte count, or -1.
 *
 * Packet, in order:
 *   pjlMode BOTH(1) or BEFORE(2): job header
 *       ESC%-12345X "@PJL JOB NAME = \"TEST\"\r\n" "@PJL ENTER LANGUAGE = HMPRASTER\r\n"
 *   page header, one ASCII line:
 *       "HMPRASTER <w> <h> <settings code> <compression code> <raster bytes>\n"
 *   raster: h rows of (w+7)/8 bytes, most significant bit first, bit set = ink
 *   pjlMode BOTH(1) or AFTER(3): end of job, the same bytes as HmpCommand's EOJ command
 *       0x04 ESC%-12345X "@PJL EOJ NAME = \"TEST\"\r\n"
 * The compression code (1 K4, 6 MMR) is passed on in the header; the raster is not compressed.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

#define UEL "\x1b%-12345X"

JNIEXPORT jint JNICALL Java_jp_co_velralio_hmp_sdk_printer_HmpCommand_convert(
        JNIEnv *env, jclass cls, jbyteArray in, jbyteArray out, jint w, jint h,
        jint pjlMode, jint settings, jint compression)
{
    (void) cls;
    if (in == NULL || out == NULL || w <= 0 || h <= 0) {
        return -1;
    }
    long stride = (w + 7) / 8, raster = stride * h;
    long size = (*env)->GetArrayLength(env, out);
    if ((*env)->GetArrayLength(env, in) < (long) w * h || size < raster + 200) {
        return -1;
    }
    jbyte *src = (*env)->GetByteArrayElements(env, in, NULL);
    jbyte *dst = (*env)->GetByteArrayElements(env, out, NULL);
    char *p = (char *) dst;
    long n = 0;

    if (pjlMode == 1 || pjlMode == 2) {
        n += sprintf(p + n, "%s@PJL JOB NAME = \"TEST\"\r\n@PJL ENTER LANGUAGE = HMPRASTER\r\n", UEL);
    }
    n += sprintf(p + n, "HMPRASTER %d %d %d %d %ld\n", (int) w, (int) h, (int) settings,
                 (int) compression, raster);
    memset(p + n, 0, raster);
    for (long y = 0; y < h; y++) {
        for (long x = 0; x < w; x++) {
            if ((unsigned char) src[y * w + x] >= 0x80) {
                p[n + y * stride + x / 8] |= (char) (0x80 >> (x % 8));
            }
        }
    }
    n += raster;
    if (pjlMode == 1 || pjlMode == 3) {
        p[n++] = 0x04;
        n += sprintf(p + n, "%s@PJL EOJ NAME = \"TEST\"\r\n", UEL);
    }

    (*env)->ReleaseByteArrayElements(env, in, src, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, out, dst, 0);
    return (jint) n;
}
