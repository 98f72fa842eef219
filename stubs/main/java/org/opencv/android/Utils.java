// Stand-in for org.opencv.android.Utils of OpenCV's Android build (whose natives run only on
// Android): the Bitmap <-> Mat pixel copies the code calls, done on the JVM OpenCV
// (org.openpnp:opencv) through Bitmap.getPixels/setPixels. As on Android, the Mat holds
// premultiplied RGBA (CV_8UC4), and matToBitmap takes CV_8UC1, CV_8UC3 (RGB) or CV_8UC4.
package org.opencv.android;

import android.graphics.Bitmap;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

public class Utils {

    public static void bitmapToMat(Bitmap bmp, Mat mat) {
        int w = bmp.getWidth(), h = bmp.getHeight();
        int[] px = new int[w * h];
        bmp.getPixels(px, 0, w, 0, 0, w, h);
        byte[] b = new byte[px.length * 4];
        for (int i = 0; i < px.length; i++) {
            int c = px[i], a = c >>> 24;
            b[i * 4] = (byte) (((c >> 16) & 0xff) * a / 255);
            b[i * 4 + 1] = (byte) (((c >> 8) & 0xff) * a / 255);
            b[i * 4 + 2] = (byte) ((c & 0xff) * a / 255);
            b[i * 4 + 3] = (byte) a;
        }
        mat.create(h, w, CvType.CV_8UC4);
        mat.put(0, 0, b);
    }

    public static void matToBitmap(Mat mat, Bitmap bmp) {
        int w = mat.cols(), h = mat.rows();
        if (w != bmp.getWidth() || h != bmp.getHeight()) {
            throw new IllegalArgumentException("Mat and Bitmap sizes differ");
        }
        Mat rgba = mat;
        if (mat.type() == CvType.CV_8UC1) {
            Imgproc.cvtColor(mat, rgba = new Mat(), Imgproc.COLOR_GRAY2RGBA);
        } else if (mat.type() == CvType.CV_8UC3) {
            Imgproc.cvtColor(mat, rgba = new Mat(), Imgproc.COLOR_RGB2RGBA);
        } else if (mat.type() != CvType.CV_8UC4) {
            throw new IllegalArgumentException("Mat type must be CV_8UC1, CV_8UC3 or CV_8UC4");
        }
        byte[] b = new byte[w * h * 4];
        rgba.get(0, 0, b);
        if (rgba != mat) {
            rgba.release();
        }
        int[] px = new int[w * h];
        for (int i = 0; i < px.length; i++) {
            int a = b[i * 4 + 3] & 0xff;
            px[i] = a << 24 | unpremultiply(b[i * 4], a) << 16 | unpremultiply(b[i * 4 + 1], a) << 8
                    | unpremultiply(b[i * 4 + 2], a);
        }
        bmp.setPixels(px, 0, w, 0, 0, w, h);
    }

    private static int unpremultiply(byte v, int a) {
        return a == 0 ? 0 : Math.min(255, ((v & 0xff) * 255 + a / 2) / a);
    }
}
