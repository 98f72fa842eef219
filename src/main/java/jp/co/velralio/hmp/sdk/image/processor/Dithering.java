/*
 * Turns an image into one 8-bit gray channel and rewrites its pixels with one of four strategies,
 * returning the gray Mat. process converts or clones the input, copies the pixels into a flat
 * row-major byte array indexed y*width+x, lets the chosen Algorithm rewrite that array in place,
 * and puts it back.
 */
package jp.co.velralio.hmp.sdk.image.processor;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.imgproc.Imgproc;

/**
 * @hide
 */
public class Dithering {
	public enum Algorithm{
		AVERAGE {
			@Override
			void process(byte[] imgData, int height, int width) {
				int val = 255; // 画素値を255にすれば白
				for (int y = 0; y < height; y++) {
					for (int x = 0; x < width; x++) {
						// Java bytes are signed, so gray values 128 to 255 read as negative; this
						// makes 128 and above white and the rest black.
						if (imgData[y*width + x] < 0) {
							val = 255;
						} else {
							val = 0;
						}
						imgData[y*width + x] = (byte) val;
					}
				}
			}
		},
		CONCENTRATE {
			@Override
			void process(byte[] imgData, int height, int width) {

				int val = 255; // 画素値を255にすれば白
				for (int y = 0; y < height; y++) {
					for (int x = 0; x < width; x++) {

						// A byte is at most 127, so this comparison holds for every pixel. Pixels
						// on even rows or in columns divisible by 3 become white (byte -1), and
						// all others keep their value.
						if (imgData[y*width + x] < 230) {

							if ((y % 2 == 0) || (x % 3 == 0)) {
								imgData[y*width + x] = (byte) val;
							}

						}
					}
				}
			}
		},
		ERROR_DIFFUSION {
			@Override
			void process(byte[] imgData, int height, int width) {
				int val;

				// Works on unsigned values in doubles so accumulated error can leave the 0 to 255
				// range without wrapping.
				double[] imgDataDbl = new double[imgData.length];
				for (int i=0; i < imgData.length; i++) {
					imgDataDbl[i] = (double) (imgData[i] & 0xff);
				}

				for (int y = 0; y < height; y++) {
					for (int x = 0; x < width; x++) {
						double error;

						if ( imgDataDbl[y*width + x]>127) {
							val=255;
						} else {
							val=0;
						}

						// For a pixel of 100: it becomes 0 with error 100, and the neighbours gain
						// 43.75 to the right, 18.75 below-left, 31.25 below and 6.25 below-right.
						error = imgDataDbl[y*width + x]-(val & 0xff) ;
						imgData[y*width + x] = (byte) val;

						// Floyd-Steinbergの輝度調整
						if((x+1) < width)
							imgDataDbl[y*width + (x + 1)] += error * 7.0d/16.0d;
						if(((x-1)>=0) && ((y+1)<height))
							imgDataDbl[(y+1)*width + (x - 1)] += error * 3.0d/16.0d;
						if((y+1)<height)
							imgDataDbl[(y+1)*width + x] += error * 5.0d/16.0d;
						if(((x+1)<width) && ((y+1)<height))
							imgDataDbl[(y+1)*width + (x + 1)] += error * 1.0d/16.0d;
					}
				}
			}
		},
		EDGE_DETECTION {
			@Override
			void process(byte[] imgData, int height, int width) {

				Mat poscterizeMat = new Mat(height, width, CvType.CV_8UC1);
				poscterizeMat.put(0, 0, imgData);

				Mat edgeMat = new Mat();
				Mat mask = new Mat();
				Mat kernel = new Mat();
				Point anchor = new Point(-1, -1);

				//Edge Detection
				double color = Imgproc.threshold(poscterizeMat, mask, 0, 255, 8);
				// The level computed by threshold becomes Canny's upper bound, and half of it the
				// lower bound. An empty kernel makes dilate use its default 3x3 element,
				// thickening the edges.
				Imgproc.Canny(poscterizeMat, edgeMat, color * 0.5, color);
				Imgproc.dilate(edgeMat, edgeMat, kernel, anchor, 1);

				// Writes the white-on-black edge map back over the input bytes.
				edgeMat.get(0, 0, imgData);

				kernel.release();
				mask.release();
				poscterizeMat.release();
				edgeMat.release();
			}
		};
		abstract void process(byte[] imgData, int height, int width);
	}

	/**
	 * ディザ処理を行う。
	 * 内部ではグレースケール化して、輝度値を2値化する
	 *
	 * @param originalImg 処理する画像
	 * @return 処理後の画像
	 */
	public static Mat process(Mat originalImg, Algorithm algorithm) {
		Mat grayMat = new Mat();
		int height = originalImg.rows();
		int width = originalImg.cols();
		byte[] imgData = new byte[height * width];
		if (originalImg.type() != CvType.CV_8UC1) {

			// 7: RGB to grayscale conversion code
			Imgproc.cvtColor(originalImg, grayMat, 7);
		} else {
			// Cloned so the caller's Mat is not modified in place.
			grayMat = originalImg.clone();
		}
		grayMat.get(0, 0, imgData);

		algorithm.process(imgData, height, width);

		grayMat.put(0, 0, imgData);

		return grayMat;
	}
}
