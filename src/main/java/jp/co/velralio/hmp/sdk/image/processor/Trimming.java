package jp.co.velralio.hmp.sdk.image.processor;

import org.opencv.core.Mat;
import org.opencv.core.Rect;

/**
 * 
 * @hide
 */
public class Trimming {

	/**
	 * 画像の指定された領域の画素を返す
	 * @param Mat 元画像
	 * @param x 領域の左上のX座標
	 * @param y 領域の左上のY座標
	 * @param width 領域の横幅
	 * @param height 領域の高さ
	 * @return 領域の画像
	 */
	public static Mat process(Mat Mat, int x, int y, int width, int height) {

		final Mat originalImageMat = Mat;
		// The crop is a view sharing pixel data with the input. Writing to it alters the original,
		// and the rectangle must lie inside the image.
		final Mat croppedImageMat = new Mat(originalImageMat, new Rect(x, y, width, height));

		return croppedImageMat;

	}

}
