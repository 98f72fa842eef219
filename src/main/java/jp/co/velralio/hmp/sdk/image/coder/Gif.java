package jp.co.velralio.hmp.sdk.image.coder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import jp.co.velralio.hmp.sdk.HmpException;
import jp.co.velralio.hmp.sdk.HmpResult;

import org.opencv.android.Utils;
import org.opencv.core.Mat;

/**
 * Gif class
 */
public class Gif {

    /**
     * Function which decodes animtioned gif (decode only first frame)
     *
     * @param filename animated gif filename
     * @return decoded Mat
     * @throws HmpException Thrown if the process fails.
     */
    public static Mat decode(String filename) throws HmpException {

        // If filename have more than 1 frames, frame has only 1st frame is used.
        Bitmap bmp = BitmapFactory.decodeFile(filename);
        // BitmapFactory returns null for a missing or undecodable file. Both cases end up as
        // DECODING_FAILURE.
        if (bmp == null) {
            throw new HmpException(HmpResult.DECODING_FAILURE);
        }

        // Copies to ARGB_8888 whatever config the decoder chose. The source is recycled at once
        // because only the copy is used.
        Bitmap argbBmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
        bmp.recycle();
        if (argbBmp == null) {
            throw new HmpException(HmpResult.DECODING_FAILURE);
        }
        Mat img = new Mat();
        Utils.bitmapToMat(argbBmp, img);
        // Recycled only after the conversion has finished with it.
        argbBmp.recycle();
        return img;
    }
}
