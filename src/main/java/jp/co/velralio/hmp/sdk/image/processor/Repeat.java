/*
 * Tiles an image side by side repeatCount times into one wider image. The Mat is drawn into a
 * Bitmap, copied at x offsets of imgWidth*i onto a wider canvas, and converted back to a new Mat.
 * For example, a 100-pixel-wide image with repeatCount 3 gives a 300-pixel result.
 */
package jp.co.velralio.hmp.sdk.image.processor;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import jp.co.velralio.hmp.sdk.image.HmpImage;

import org.opencv.android.Utils;
import org.opencv.core.Mat;

/**
 * 
 * @hide
 */
public class Repeat {

	public static Mat process(Mat image, int repeatCount) {

		Bitmap drawSrc = HmpImage.createBitmap(image.width(), image.height());
		Utils.matToBitmap(image, drawSrc);

		int imgWidth = drawSrc.getWidth();
		int imgHeight = drawSrc.getHeight();

		Mat Mat = new Mat();

		Bitmap itemImg = Bitmap.createBitmap(imgWidth * repeatCount, imgHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(itemImg);

		for (int i = 0; i < repeatCount; i++) {
			canvas.drawBitmap(drawSrc, imgWidth * i, 0, null);
		}

		if (itemImg != null) {
			Utils.bitmapToMat(itemImg, Mat);
		}
		// bitmapToMat copies the pixels into the Mat, so the wide bitmap can be freed here.
		itemImg.recycle();

		return Mat;
	}

}
