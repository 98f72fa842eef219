package jp.co.velralio.hmp.sdk.image.generator;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.List;

import org.opencv.android.Utils;
import org.opencv.core.Mat;

/**
 * This class has functions which can generate stamp Mat.
 *
 */
public class Stamp {

	/**
	 * Enum for stamp type
	 */
	public enum StampType {
		CIRCLE, 
		RECTANGLE, 
		DATE,
		NAME
	}

	/////////////////////////////////////////////////////////////////////////
	/// @name Sizes (unit: px)
	/////////////////////////////////////////////////////////////////////////
	//@{
	/// PASS_SIZE 1パスサイズ(320px)
	public static final int PASS_SIZE = 320;
	/// Width of the border created when rendering a stamp
	public static final int RENDER_MARGIN = 1;
	/// Minimum size
	public static final int MIN_SIZE = 100;
	
	/// 画像とテキストの余白
	public static final int NAME_IMAGE_TEXT_MARGIN = 24;
	/// Default font size
	public static final int DEFAULT_FONT_SIZE = 32;
	/// Maximum number of line breaks
	public static final int MAX_LINE_BREAK_NUM = 2;
	
	/// RECT_MAX_SIZE 矩形最大サイズ
	public static final int RECT_MAX_SIZE = 14031;

	/// Border width
	public static final int BORDER_WIDTH = 10;

	/// RECT_TEXT_MAX_NUM 矩形定形文の最大文字数
	public static final int RECT_TEXT_MAX_NUM = 30;
	//@}
	
	/** 台紙なしスタンプイメージ作成
	 *
	 * @param printElementList elements to print
	 * @return Stamp Mat, or null if rendering failed
	 */
	public static Mat generate1Path(List<Object> printElementList)
    {
		// Returns null when render1Path returns null, so callers must check the result.
		StampRender stampRender = new StampRender();
				
		// スタンプ生成
		Bitmap bitmap = stampRender.combineStamps(printElementList);
		Mat mat = null;
		if (bitmap != null) {
			mat = new Mat();
			Utils.bitmapToMat(bitmap, mat);
		    // Safe to recycle here because bitmapToMat has already copied the pixels into the Mat.
		    bitmap.recycle();
		}
		return mat;
	}
	
	/** 
	 * Generate circle stamp
	 * @param message The input string to be printed on the stamp
	 * @param width Target size of the circle stamp
	 * @param gravity How to layout the text on stamp, see {@link Text.Gravity} <br>
	 * @return Stamp Mat
	 */
	public static Mat generateCircle(String message, int width, Text.Gravity gravity) {
		StampRender stampRender = new StampRender();
		Bitmap bitmap = stampRender.renderCircleStamp(message, width, gravity);
		Mat mat = null;
		// The result is null when StampRender returns no bitmap.
		if (bitmap != null) {
			mat = new Mat();
			Utils.bitmapToMat(bitmap, mat);
		}
		
		return mat;
	}
	
	/**
	 * Generate date stamp 
	 * @param dateMonYea The first part of date stamp
	 * @param year The second part of date stamp
	 * @param day The third part of date stamp
	 * @param width Target size of the date stamp
	 * @param gravity How to layout the text on stamp, see {@link Text.Gravity}
	 * @return Stamp Mat
	 */
	public static Mat generateDate(CharSequence dateMonYea, CharSequence year, CharSequence day, int width, Text.Gravity gravity) {
		StampRender stampRender = new StampRender();
		Bitmap bitmap = stampRender.renderDateStamp(dateMonYea, year, day, width, gravity);
		Mat mat = null;
		if (bitmap != null) {
			mat = new Mat();
			Utils.bitmapToMat(bitmap, mat);
		}
		
		return mat;
	}
	
	/**
	 * Generate horizontal right rectangle stamp  
	 * @param message The input string to be printed horizontally on the stamp
	 * @param width Target size of the stamp
	 * @param gravity How to layout the text on stamp, see {@link Text.Gravity}
	 * @return Stamp Mat
	 */
	public static Mat generateHorizontalRect(CharSequence message, int width, Text.Gravity gravity) {
		StampRender stampRender = new StampRender();
		Bitmap bitmap = stampRender.renderRectangleStamp(message, width, gravity);
		Mat mat = null;
		if (bitmap != null) {
			mat = new Mat();
			Utils.bitmapToMat(bitmap, mat);
		}
		
		return mat;
	}
	
	/**
	 * Generate vertical right rectangle stamp  
	 * @param message The input string to be printed vertically on the stamp
	 * @param width Target size of the stamp
	 * @param gravity How to layout the text on stamp, see {@link Text.Gravity}
	 * @return Stamp Mat
	 */
	public static Mat generateVerticalRect(String message, int width, Text.Gravity gravity) {
		StampRender stampRender = new StampRender();
		Bitmap bitmap = stampRender.renderRotatedRectangle(message, width, gravity);
		Mat mat = null;
		if (bitmap != null) {
			mat = new Mat();
			Utils.bitmapToMat(bitmap, mat);
		}
		
		return mat;
	}

    /**
     * Function to match the bitmap size and single pass size.
     * The function will scale down the input bitmap so that its height is less than or equal to
     * single pass size.
     *
     * @param src The source bitmap will be resized if its height is bigger than one pass size.
     * @return The bitmap is already match with single pass size.
     */
    public static Bitmap shrinkToOnePassBitmap(Bitmap src) {
        Bitmap shrink_bitmap = src;
        int src_width = src.getWidth();
        int src_height = src.getHeight();
        
		// The float is formed before dividing so the aspect ratio is not truncated, e.g. 1000×400
		// gives 2.5.
		float ratio = 1.0f * src_width / src_height;
		
        if (src_height > PASS_SIZE) {
            int new_height = PASS_SIZE;
            // Truncated toward zero; e.g. 1000×400 becomes 800×320, and 1001×640 (ratio 1.5640625)
            // becomes 500×320.
            int new_width = (int) (new_height * ratio);
    
            shrink_bitmap = Bitmap.createScaledBitmap(src, new_width, new_height, true);
		} else {
            Log.i("Stamp", "shrinkToOnePassBitmap() - info: bitmap doesn't need resize");
        }

        // Returns src itself when no scaling was needed, so callers must not recycle both src and
        // the result in that case.
        return shrink_bitmap;
    }
}
