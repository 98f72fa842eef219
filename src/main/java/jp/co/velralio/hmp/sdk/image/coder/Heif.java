/*
 * Decodes a HEIF image with Android's BitmapFactory, copies it into an ARGB_8888 bitmap and
 * converts that to an OpenCV Mat; a null bitmap from either step throws DECODING_FAILURE.
 */
package jp.co.velralio.hmp.sdk.image.coder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import jp.co.velralio.hmp.sdk.HmpException;
import jp.co.velralio.hmp.sdk.HmpResult;

import org.opencv.android.Utils;
import org.opencv.core.Mat;

public class Heif {

    /**
     * Function which decodes heif
     *
     * @param filename heif filename
     * @return decoded Mat
     * @throws HmpException Thrown if the process fails.
     */
    public static Mat decode(String filename) throws HmpException {

        Bitmap bmp = BitmapFactory.decodeFile(filename);
        if (bmp == null) {
            throw new HmpException(HmpResult.DECODING_FAILURE);
        }

        // The copy gives bitmapToMat a four-channel 8-bit bitmap, so the resulting Mat is RGBA;
        // the source bitmap is recycled right after.
        Bitmap argbBmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
        bmp.recycle();
        if (argbBmp == null) {
            throw new HmpException(HmpResult.DECODING_FAILURE);
        }
        Mat img = new Mat();
        Utils.bitmapToMat(argbBmp, img);
        argbBmp.recycle();
        return img;
    }
}
