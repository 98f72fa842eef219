package jp.co.velralio.hmp.sdk.image.generator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.util.ArrayList;
import java.util.ListIterator;

import org.opencv.android.Utils;
import org.opencv.core.Mat;

/**
 * This class helps to render text to a bitmap (for function PrintStamp).
 *
 */
public class Text {
	/**
	 * Vertical placement of the text within one pass.
	 *
	 */
	public enum Gravity {
		/** Place text on top */
		TOP, 
		/** Place text at center */
		CENTER, 
		/** Place text at bottom */
		BOTTOM
	}

	/**
	 * The main function to generate bitmap from a piece of text.
	 * A upper bound is set for the Bitmap width .
	 * It is widely used to generate bitmap for stamp.
	 *
	 * @param text The input text string
	 * @param width Target width of the generated bitmap
	 * @param autoAdjust Whether to resize the Bitmap. <br>
	 * false: Target width of bitmap is input variable width <br>
	 * true: Target width of bitmap is width when the text is aligned. The maximum value is width
	 * @param gravity Writing format: TOP, CENTER, BOTTOM
	 * @return A list of Mats, one per pass, each 320 rows high
	 */
	public static ArrayList<Mat> generate(CharSequence text, int width, boolean autoAdjust, Gravity gravity) {
		// 末尾が改行のときは除去
		int text_end = text.length();
		while (text_end > 1 && text.charAt(text_end-1) == '\n') --text_end;
		
		// Trailing newlines are dropped, but at least one character is kept, e.g. "AB\n\n" is laid
		// out as "AB" while "\n" stays unchanged.
		StaticLayout sl = new StaticLayout(text, 0, text_end, new TextPaint(), width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
		int lines = sl.getLineCount();
		
		// 行の位置リスト
		ArrayList<Rect> line_rects = new ArrayList<Rect>();
		ListIterator<Rect> listIterator = line_rects.listIterator();
		int line_width = 0;
		for (int ii = 0; ii < lines; ++ii) {
			Rect lineBounds = new Rect();
			sl.getLineBounds(ii, lineBounds);
			// Keeps the widest line, rounded up, for autoAdjust.
			line_width = Math.max(line_width, (int) Math.ceil(sl.getLineWidth(ii)));
			// The previous entry is the open group. The next line joins it while the group height
			// plus the line height stays below 318 (320 − 2 × RENDER_MARGIN); otherwise the line
			// starts a new group. Each group becomes one pass.
			if (listIterator.hasPrevious()) {
				Rect previous_line = listIterator.previous();
				listIterator.remove();
				if (previous_line.height() + lineBounds.height() < Stamp.PASS_SIZE - 2 * Stamp.RENDER_MARGIN) {
					previous_line.set(previous_line.left, previous_line.top, previous_line.right, lineBounds.bottom);
					listIterator.add(previous_line);
				}
				else {
					listIterator.add(previous_line);
					listIterator.add(lineBounds);
				}
			}
			else {
				listIterator.add(lineBounds);
			}
		}
		// The widest line plus 110 px, capped at width; e.g. 400 px text with width 1000 gives
		// 510.
		if (autoAdjust) line_width += 110;
		if (autoAdjust) width = Math.min(line_width, width);
		Bitmap rawBitmap = Bitmap.createBitmap(width, sl.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(rawBitmap);
		sl.draw(canvas);

		ArrayList<Mat> mats = new ArrayList<Mat>();
		
		for (Rect line_rect : line_rects) {
			Bitmap onepassBitmap = Bitmap.createBitmap(width, Stamp.PASS_SIZE, Bitmap.Config.ARGB_8888);
			Canvas onepassCanvas = new Canvas(onepassBitmap);
			onepassCanvas.drawColor(Color.TRANSPARENT);
			
			// A group taller than 318 px is cut off rather than scaled.
			int line_rect_height = Math.min(line_rect.height(), Stamp.PASS_SIZE - 2 * Stamp.RENDER_MARGIN);
			
			Rect dest_rect;
			
			switch(gravity) {
			case TOP:
				// TOP leaves a 1 px RENDER_MARGIN above the text. CENTER with a 200 px group
				// starts at 60. BOTTOM ends flush with the pass.
				dest_rect = new Rect(0, 1, width, line_rect_height + 1);
				break;
			case CENTER:
				int top = (Stamp.PASS_SIZE - line_rect_height) / 2;
				dest_rect = new Rect(0, top, width, top + line_rect_height);
				break;
			case BOTTOM:
				dest_rect = new Rect(0, Stamp.PASS_SIZE - line_rect_height, width, Stamp.PASS_SIZE);
				break;
			default:
				dest_rect = new Rect(0, 1, width, line_rect_height + 1);
				break;
			}
			
			// The source and destination heights match, so the text is copied without vertical
			// scaling.
			onepassCanvas.drawBitmap(rawBitmap, new Rect(line_rect.left, line_rect.top, width, line_rect.top + line_rect_height), dest_rect, null);
			
			Mat mat = new Mat();
			Utils.bitmapToMat(onepassBitmap, mat);
			onepassBitmap.recycle();
			
			mats.add(mat);

			onepassBitmap.recycle();
		}
		
		rawBitmap.recycle();
		
		return mats;
	}
	
	/** Renders text vertically into one-pass bitmaps.
	 *
	 * @param text The input text string
	 * @param width Target width
	 * @param gravity Writing format: TOP, CENTER, BOTTOM
	 * @param typefaces Typefaces used for rendering
	 * @return The rendered bitmaps
	 */
	public static ArrayList<Bitmap> generateVertical(String text, int width, Gravity gravity, ArrayList<Typeface> typefaces) {
		
		// Integer arithmetic, e.g. width 10 gives 236. The product overflows for widths above
		// 357913.
		int font_size = width * 6000 / 254;
		
		TextRender textRender = new TextRender(typefaces, font_size);
		TextParser textParser = new TextParser(textRender, font_size, gravity);
		textParser.parseText(text);
		ArrayList<Bitmap> bitmaps = textParser.getLines();
		return bitmaps;
	}
}
