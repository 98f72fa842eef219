/*
 * Decodes a PNG with BitmapFactory into an ARGB_8888 copy and converts it to an OpenCV Mat, first
 * flattening an image with alpha onto white so that transparent pixels come out white.
 */
package jp.co.velralio.hmp.sdk.image.coder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import jp.co.velralio.hmp.sdk.HmpException;
import jp.co.velralio.hmp.sdk.HmpResult;

import org.opencv.android.Utils;
import org.opencv.core.Mat;

/**
 * Png class
 */
public class Png {

    /**
     * Function which decodes png
     *
     * @param filename png filename
     * @return decoded Mat
     * @throws HmpException Thrown if the process fails.
     */
    public static Mat decode(String filename) throws HmpException {

        Bitmap bmp = BitmapFactory.decodeFile(filename);
        if (bmp == null) {
            throw new HmpException(HmpResult.DECODING_FAILURE);
        }

        Bitmap argbBmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
        bmp.recycle();
        if (argbBmp == null) {
            throw new HmpException(HmpResult.DECODING_FAILURE);
        }

        Mat img = new Mat();
        if (argbBmp.hasAlpha()) {
            // Flattens the transparent image onto a white background.
            Bitmap tempBmp = Bitmap.createBitmap(argbBmp.getWidth(), argbBmp.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(tempBmp);
            canvas.drawColor(Color.WHITE);
            // Drawing with a default Paint blends each pixel over the white fill by its alpha, so
            // a half-transparent black pixel becomes mid grey.
            canvas.drawBitmap(argbBmp, 0f, 0f, new Paint());

            Utils.bitmapToMat(tempBmp, img);
            tempBmp.recycle();
        } else {
            Utils.bitmapToMat(argbBmp, img);
        }

        // The copy is recycled only after both branches, because the flattening branch still reads
        // it while drawing.
        argbBmp.recycle();

        return img;
    }
}
