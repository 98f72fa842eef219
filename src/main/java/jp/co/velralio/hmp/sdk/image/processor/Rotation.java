/*
 * Mirrors or quarter-turns an image: the image is optionally transposed first, then Core.flip
 * applies code 0 (top-bottom), 1 (left-right) or -1 (both). Transpose plus left-right flip turns
 * the image 90 degrees clockwise, and transpose plus top-bottom flip turns it counterclockwise.
 */
package jp.co.velralio.hmp.sdk.image.processor;

import org.opencv.core.Core;
import org.opencv.core.Mat;

/**
 * 
 * @hide
 */
public class Rotation {
		public enum Flip {
			VERTICAL(0, false),
			HORIZONTAL(1, false),
			RIGHT(1, true),
			LEFT(0, true),
			INVERTED(-1, false);

			private final int mCode;
			private final boolean mTranspose;

			Flip(final int code, final boolean transpose) {
				mCode = code;
				mTranspose = transpose;
			}
		}
		/**
		 * @param originalImageMat 元画像
		 * @param flip 反転の種類
		 * @return 反転後の画像
		 */
		public static Mat process(Mat originalImageMat, Flip flip) {

			Mat mat = flip.mTranspose ? originalImageMat.t() : originalImageMat;
			Mat flippedOriginalImageMat = new Mat();
			Core.flip(mat, flippedOriginalImageMat, flip.mCode);

			return flippedOriginalImageMat;
		}
}
