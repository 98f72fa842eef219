package jp.co.velralio.hmp.sdk.image.generator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import jp.co.velralio.hmp.sdk.HmpException;
import jp.co.velralio.hmp.sdk.HmpResult;

import org.opencv.android.Utils;
import org.opencv.core.Mat;

/**
 * This class have functions which can generate barcode Mat
 *
 */
public class Barcode {
	
	/**
	 * Enum for barcode format. <br>
	 *
	 */
	public enum Format {
		CODABAR(BarcodeFormat.CODABAR),
		CODE_39(BarcodeFormat.CODE_39),
		CODE_128(BarcodeFormat.CODE_128),
		EAN_8(BarcodeFormat.EAN_8),
		EAN_13(BarcodeFormat.EAN_13),
		ITF(BarcodeFormat.ITF);
		
		private final BarcodeFormat mFormat;
		
		private Format(BarcodeFormat format) {
			this.mFormat = format;
		}
		
		// get the corresponding format of ZXing
		BarcodeFormat format() {
			return mFormat;
		}
	}
	
	/**
	 * Enum for barcode weight.
	 *
	 */
	public enum Weight {
		MAXIMUM(12),
		NORMAL(10),
		MINIMUM(8);
		
		private final int mWeight;
		
		private Weight(int weight) {
			this.mWeight = weight;
		}
		
		// get the corresponding weight value, by which the width of the barcode image is multiplied
		int weight() {
			return mWeight;
		}
	}
	
	/**
	 * Generate barcode Mat
	 * @param contents the string encoded by barcode
	 * @param format format of barcode, see {@code Format}
	 * @param length the barcode length
	 * @param text true: barcode and text are surrounded by a black frame with margins <br>
	 * false: barcode with text below it, without frame
	 * @param weight weight of barcode
	 * @return barcode Mat
	 * @throws HmpException
	 */
	public static Mat generate(String contents, Format format, Weight weight, int length, boolean text) 
			throws HmpException {
		try {
			MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
			// Width 0 lets ZXing choose its own minimum width, so each bitmap column is one module
			// column; length becomes the bar height in pixels.
			BitMatrix bitMatrix = multiFormatWriter.encode(contents, format.format(), 0, length);
			Bitmap bitmap = Bitmap.createBitmap(bitMatrix.getWidth(), bitMatrix.getHeight(), Bitmap.Config.ARGB_8888);
			
			for (int y = 0; y < bitMatrix.getHeight(); y++)
				for (int x = 0; x < bitMatrix.getWidth(); x++)
					bitmap.setPixel(x, y, bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
			
			Bitmap barcode;
			
			// print barcode and text inside a frame
			if (text) {
				// Each module column is widened by the weight, e.g. 100 columns at NORMAL (10)
				// give 1000 px.
				int realWidth = bitMatrix.getWidth() * weight.weight();
				// Adds 125 px on each side for the frame and margin, e.g. 1000 px of bars give a
				// 1250 px frame.
				int frameWidth = realWidth + 250;
				SpannableStringBuilder stringBuilder = new SpannableStringBuilder(contents);
				stringBuilder.setSpan(new AbsoluteSizeSpan(70), 0, stringBuilder.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				stringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, stringBuilder.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				// The text wraps at the frame width; the layout height, not a fixed line height,
				// sets the height of the text strip.
				StaticLayout staticLayout = new StaticLayout(stringBuilder, 0, stringBuilder.length(), 
					new TextPaint(), frameWidth, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
				int lineHeight = staticLayout.getHeight();
				Bitmap textBitmap = Bitmap.createBitmap(frameWidth, lineHeight, Bitmap.Config.ARGB_8888);
				staticLayout.draw(new Canvas(textBitmap));

				// create and decorate the output bitmap
				barcode = Bitmap.createBitmap(frameWidth, bitmap.getHeight() + textBitmap.getHeight() + 20, Bitmap.Config.ARGB_8888);
				barcode.eraseColor(Color.WHITE);
				
				Canvas canvas = new Canvas(barcode);
				
				// draw barcode
				Rect destRect = new Rect(0, 0, realWidth, bitmap.getHeight());
				// x = 125 centres the bars in the 250 px side margin; y = 10 clears the top frame
				// band.
				destRect.offset(125, 10);
				canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), destRect, null);
				
				// draw text
				destRect = new Rect(0, 0, textBitmap.getWidth(), textBitmap.getHeight());
				// The text starts directly under the bars, shifted by the same 10 px as the
				// barcode.
				destRect.offset(0, bitmap.getHeight() + 10);
				canvas.drawBitmap(textBitmap, new Rect(0, 0, textBitmap.getWidth(), textBitmap.getHeight()), destRect, null);
				textBitmap.recycle();
				
				// draw surroundings
				Paint paint = new Paint();
				paint.setColor(Color.argb(255, 0, 0, 0));
				
				// top
				canvas.drawRect(0, 0, canvas.getWidth(), 10, paint);
				// bottom
				canvas.drawRect(0, canvas.getHeight() - 10, canvas.getWidth(), canvas.getHeight(), paint);
				// left
				canvas.drawRect(0, 0, 20, canvas.getHeight(), paint);
				// right
				canvas.drawRect(canvas.getWidth() - 20, 0, canvas.getWidth(), canvas.getHeight(), paint);
			}
			// print barcode and text without frame
			else {
				int realWidth = bitMatrix.getWidth() * weight.weight();
				SpannableStringBuilder stringBuilder = new SpannableStringBuilder(contents);
				stringBuilder.setSpan(new AbsoluteSizeSpan(70), 0, stringBuilder.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				stringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, stringBuilder.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				StaticLayout staticLayout = new StaticLayout(stringBuilder, 0, stringBuilder.length(), 
					new TextPaint(), realWidth, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
				int lineHeight = staticLayout.getHeight();
				Bitmap textBitmap = Bitmap.createBitmap(realWidth, lineHeight, Bitmap.Config.ARGB_8888);
				staticLayout.draw(new Canvas(textBitmap));

				// create the output bitmap
				barcode = Bitmap.createBitmap(realWidth, bitmap.getHeight() + textBitmap.getHeight(), Bitmap.Config.ARGB_8888);
				barcode.eraseColor(Color.WHITE);
				
				Canvas canvas = new Canvas(barcode);
				
				// draw barcode
				canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(0, 0, barcode.getWidth(), bitmap.getHeight()), null);
				// draw text
				canvas.drawBitmap(textBitmap, new Rect(0, 0, textBitmap.getWidth(), textBitmap.getHeight()), new Rect(0, bitmap.getHeight(), barcode.getWidth(), barcode.getHeight()), null);
				
				textBitmap.recycle();
			}
			
			// The source bitmaps are recycled only after drawing; the Mat receives its own copy of
			// the pixels before barcode is recycled.
			bitmap.recycle();
			
			Mat mat = new Mat();
			Utils.bitmapToMat(barcode, mat);
			barcode.recycle();

			return mat;
		} catch (IllegalArgumentException e) {
			throw new HmpException(HmpResult.INVALID_PARAMETER);
		} catch (WriterException e) {
			throw new HmpException(HmpResult.INVALID_PARAMETER);
		}
	}
}
