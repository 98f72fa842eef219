package jp.co.velralio.hmp.sdk.image.coder;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

import jp.co.velralio.hmp.sdk.HmpException;
import jp.co.velralio.hmp.sdk.HmpResult;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

/**
 * Tiff class
 */
public class Tiff {

    /**
     * Function which decodes tiff
     *
     * @param filename tiff filename
     * @return decoded Mat
     * @throws HmpException Thrown if the process fails.
     */
    public static Mat decode(String filename) throws HmpException {

        Mat img = Imgcodecs.imread(filename, -1);
        if (img == null || img.empty()) {
            throw new HmpException(HmpResult.DECODING_FAILURE);
        }

        // Only a result with exactly four planes is given an alpha plane; any other count takes
        // the re-read path.
        List<Mat> imgPlanes = new ArrayList<>(4);
        Core.split(img, imgPlanes);

        Mat alphaPlane = null;
        if (imgPlanes.size() == 4) {
            alphaPlane = imgPlanes.get(3);
        }

        // When there is no fourth plane, or this check matches, the file is read again with the
        // flag Dib and Jpeg use (4), and the first Mat is dropped.
        if (alphaPlane == null || Core.countNonZero(alphaPlane) == img.total()) {
            // Re-reads the image.
            img = Imgcodecs.imread(filename, 4);

            // A null or empty result from the second read fails the same way as the first.
            if (img == null || img.empty()) {
                throw new HmpException(HmpResult.DECODING_FAILURE);
            }
        }
        else {
            // Flattens the transparent image onto a white background.
            Mat dstImg = new Mat();
            Imgproc.cvtColor(img, dstImg, 5);

            // The bitmap takes its size from dstImg, so the flattened image keeps the original
            // dimensions.
            Bitmap bmp = Bitmap.createBitmap(dstImg.width(), dstImg.height(), Bitmap.Config.ARGB_8888);
            Utils.matToBitmap(dstImg, bmp);

            Mat flattenedImg = new Mat();
            Bitmap tempBmp = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(tempBmp);
            // White is filled before the image is drawn, as in Png, so transparent areas end up
            // white.
            canvas.drawColor(Color.WHITE);
            canvas.drawBitmap(bmp, 0f, 0f, new Paint());

            Utils.bitmapToMat(tempBmp, flattenedImg);
            // Both bitmaps are recycled once flattenedImg holds the result, which replaces img.
            tempBmp.recycle();
            bmp.recycle();
            img = flattenedImg;
        }

        return img;
    }
}
