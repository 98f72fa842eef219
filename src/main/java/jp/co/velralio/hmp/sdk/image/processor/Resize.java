package jp.co.velralio.hmp.sdk.image.processor;

import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

/**
 * @hide
 */
public class Resize {
	/**
	 * 与えられた画像を、指定したサイズに変換
	 * @param Mat 変換する画像
	 * @param width 画像の横幅
	 * @param height 画像の高さ
	 * @return リサイズ後の画像
	 */
	public static Mat process(Mat Mat, int width, int height) {

		// The result goes into a new Mat, so the returned image is a separate object from the
		// input.
		Mat resized = new Mat();
		Imgproc.resize(Mat, resized, new Size(width, height));
		Mat.release();
		return resized;

	}

}
