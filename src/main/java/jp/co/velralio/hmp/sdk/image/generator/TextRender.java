/*
 * Draws characters one at a time down a vertical strip 320 pixels wide, stacking each glyph below
 * the last on one shared canvas and cutting filled columns out as separate bitmaps. applyStyles
 * sets the paint and decoration flags from a list of style strings, and renderChar then measures,
 * positions and draws each character. When the next glyph would pass the strip's bottom,
 * flushBitmap crops what is drawn so far and resetKeepingStyle clears the canvas while keeping the
 * current style. cursorY (next free row), lineWidth (widest content in the column), lineTop and
 * baselineY are shared by all drawing methods and persist between calls.
 */
package jp.co.velralio.hmp.sdk.image.generator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *
 * @hide
 */
class TextRender {

	private final int defaultFontPt = 12;
	private final Typeface defaultTypeface = Typeface.DEFAULT;
	private int bitmapWidth = 320;
	private float fontSizePx = 0;
	private String fontFamily ="";
	/**
	 * Matches only "font-size: " with exactly one space, an integer and "pt;"; other spellings
	 * leave the size unchanged.
	 */
	private Pattern fontSizePattern = Pattern.compile("font-size: (\\d+)pt;");
	private Pattern fontFamilyPattern = Pattern.compile("font-family: (.*?);");
	private TextPaint textPaint = null;
	private Canvas canvas = null;
	private float cursorY = 0;
	private float baselineY = 0;
	private float cursorX = 0;
	private float lineWidth = 0;
	private Bitmap bitmap= null;
	private Paint decorationPaint = null;
	private boolean underline = false;
	private boolean strikeThrough = false;
	private float lineTop = -1;
	/**
	 * Vertical extent of the current glyph cell, set before applyFlip runs so a vertical mirror
	 * maps the cell onto itself.
	 */
	private float flipAdvance = 0;
	private float strokeWidth = 2;
	private Paint.FontMetrics fontMetrics = null;
	private float charWidth = 0;
	private float charHeight = 0;
	private ArrayList<Typeface> fontList = null;

	/**
	 * The strip height is fixed here. At the default 12pt the text size is 12*600/72 = 100 px, and
	 * the stroke width is 4 because 12 is below 16.
	 */
	public TextRender(ArrayList<Typeface> fonts, int bitmapHeight) {
		this.fontList = fonts;
		bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);
		textPaint = new TextPaint();
		fontSizePx = pointsToPixels(defaultFontPt);
		textPaint.setTextSize(fontSizePx);
		decorationPaint = new Paint();
		strokeWidth = strokeWidthFor(defaultFontPt);
		decorationPaint.setStrokeWidth(strokeWidth);
	}

	/**
	 * Returns a finished column only when this character overflowed the strip, otherwise null. A
	 * soft hyphen draws nothing and does not move the cursor.
	 */
	public Bitmap renderChar(char ch) {
		// Read on every call so a size set by applyStyles since the last character is reflected in
		// the metrics.
		fontMetrics = textPaint.getFontMetrics();
		CharSetting setting = findCharSetting(ch);

		if (ch == '\u00ad') {
			return null;
		} else if ( ch == 0xA0 || ch == ' '|| ch == '\u3000') {
			// Spaces take the width of a full-width kana, so a column holding only spaces still
			// has a width to crop.
			charWidth = textPaint.measureText("あ");
			if (charWidth > lineWidth) {
				lineWidth = charWidth;
			}
			// The text width of the space character serves as its vertical advance. The cursor is
			// clamped to the strip height rather than flushed, so trailing spaces never start a
			// new column.
			charHeight = textPaint.measureText(String.valueOf(ch));
			cursorY += charHeight;
			if (cursorY > bitmap.getHeight()) {
				cursorY = bitmap.getHeight();
			}

			return null;
		} else {
			charWidth = textPaint.measureText(String.valueOf(ch));
			// The full top-to-bottom extent is used so stacked glyphs cannot overlap.
			charHeight = fontMetrics.bottom - fontMetrics.top;
		}

		if(setting != null) {
			return drawRotatedText(String.valueOf(ch), setting);
		} else {
			return drawPlainText(String.valueOf(ch));
		}

	}

	/**
	 * Centres the glyph across the strip, for example charWidth 100 gives cursorX (320-100)/2 =
	 * 110.
	 */
	private Bitmap drawPlainText(String text) {

		if(charWidth > lineWidth) {
			lineWidth = charWidth;
		}
		cursorX = (bitmapWidth - charWidth) / 2;
		lineTop = cursorY;

		Bitmap bitmap = null;

		// The overflow check comes before drawing, so the returned column holds only earlier
		// glyphs and this glyph starts the fresh strip at row 0.
		if(lineTop + charHeight > this.bitmap.getHeight()){
			bitmap = flushBitmap();
			resetKeepingStyle();
			lineTop = cursorY;
		}

		// fontMetrics.top is negative, so its absolute value is the ascent, which puts the glyph's
		// top edge at cursorY.
		baselineY = cursorY + Math.abs(fontMetrics.top);
		canvas.drawText(text, cursorX, baselineY, textPaint);
		cursorY += charHeight ;

		drawDecorations(charWidth);

		return bitmap;
	}

	/**
	 * The vertical space a glyph occupies follows its rotation: 90 and 270 degrees turn its width
	 * into height, so each case uses that extent for the overflow check, the advance and
	 * lineWidth. Offsets in CharSetting are multiplied by fontSizePx.
	 */
	private Bitmap drawRotatedText(String text, CharSetting setting) {

		Bitmap bitmap = null;

		flipAdvance = (setting.rotation == CharSetting.RotateDegrees.Rotate_90
				|| setting.rotation == CharSetting.RotateDegrees.Rotate_270) ? charWidth : charHeight;

		// Saved so the restore in each case removes flip and rotation before decorations are drawn
		// in plain strip coordinates.
		canvas.save();

		applyFlip(setting.flipStyle);
		applyRotation(setting.rotation);

		switch(setting.rotation) {

		case Rotate_0:

			if((cursorY + charHeight) > this.bitmap.getHeight()) {
				bitmap = flushBitmap();
				resetKeepingStyle();
				// A flush sets cursorY to 0, so the transform is rebuilt around the new row;
				// otherwise the pivot and flip translation would still refer to the old position.
				restartTransform(setting);
			}
			lineTop = cursorY;

			cursorX = (bitmapWidth - charWidth) / 2 + setting.offsetX * fontSizePx;

			baselineY = cursorY + Math.abs(fontMetrics.top);
			baselineY+=  (setting.offsetY * fontSizePx);

			canvas.drawText(text, cursorX, baselineY, textPaint);

			canvas.restore();
			
			if (charWidth > lineWidth) {
				lineWidth = charWidth;
			}

			drawDecorations(charWidth);

			cursorY += charHeight;

			break;
		case Rotate_90:

			if( (cursorY + charWidth) > this.bitmap.getHeight()) {
				bitmap = flushBitmap();
				resetKeepingStyle();
				restartTransform(setting);
			}
			lineTop = cursorY;

			cursorX = bitmapWidth / 2 + (setting.offsetX * fontSizePx);
			baselineY = cursorY + Math.abs(fontMetrics.top) - charHeight / 2;
			baselineY+= (setting.offsetY * fontSizePx);

			canvas.drawText(text, cursorX, baselineY, textPaint);

			canvas.restore();

			if (charHeight > lineWidth) {
				lineWidth = charHeight;
			}

			drawDecorations(charHeight);

			cursorY += charWidth;

			break;
		case Rotate_180:

			if((cursorY + charHeight) > this.bitmap.getHeight()) {
				bitmap = flushBitmap();
				resetKeepingStyle();
				restartTransform(setting);
			}
			lineTop = cursorY;

			cursorX = (bitmapWidth - charWidth) / 2 + (setting.offsetX * fontSizePx);
			// Rotating 180 degrees about (160, 0) maps (x, y) to (320-x, -y), so drawing at
			// -baselineY lands at +baselineY. Since charHeight = bottom + |top|, this baseline
			// equals cursorY + bottom, and the upside-down glyph fills cursorY to
			// cursorY+charHeight, centred across the strip.
			baselineY = cursorY - Math.abs(fontMetrics.top) + charHeight;
			baselineY += (setting.offsetY * fontSizePx);

			canvas.drawText(text, cursorX, -baselineY, textPaint);

			canvas.restore();

			if (charWidth > lineWidth) {
				lineWidth = charWidth;
			}

			drawDecorations(charWidth);

			cursorY += charHeight;
			break;
		case Rotate_270:

			if((cursorY + charWidth) > this.bitmap.getHeight()) {
				bitmap = flushBitmap();
				resetKeepingStyle();
				restartTransform(setting);
			}
			lineTop = cursorY;

			cursorX = bitmapWidth  / 2 - charWidth + (setting.offsetX * fontSizePx);
			baselineY = cursorY + Math.abs(fontMetrics.top) - charHeight / 2;
			baselineY += (setting.offsetY * fontSizePx);

			canvas.drawText(text, cursorX, baselineY, textPaint);

			canvas.restore();

			if (charHeight > lineWidth) {
				lineWidth = charHeight;
			}

			drawDecorations(charHeight);

			cursorY += charWidth;
			break;
		}

		// Rotated glyphs get one extra pixel of spacing that plain glyphs do not.
		cursorY++;

		return bitmap;
	}

	/**
	 * reset() reverts the paint to default size, so the applied style is copied out first and
	 * restored. The underline and strike-through flags are not touched by reset and carry over
	 * unchanged.
	 */
	private void resetKeepingStyle() {
		TextPaint styled = new TextPaint();
		styled.set(textPaint);
		float styledSizePx = fontSizePx;
		reset();
		textPaint.set(styled);
		fontSizePx = styledSizePx;
	}

	private void restartTransform(CharSetting setting) {
		canvas.restore();
		canvas.save();
		applyFlip(setting.flipStyle);
		applyRotation(setting.rotation);
	}

	/**
	 * Text runs vertically, so both decorations are vertical lines from the glyph's top to its
	 * baseline: strike-through at the strip centre, underline at the glyph's left edge. The
	 * underline widens lineWidth by the stroke, e.g. charSize 100 and stroke 4 give 104, so the
	 * crop starts at 108 and the 4-pixel line at 110 stays inside it.
	 */
	private void drawDecorations(float charSize) {

		if(strikeThrough) {
			decorationPaint.setStrokeWidth(strokeWidth);
			canvas.drawLine(bitmapWidth/2, lineTop, bitmapWidth/2, baselineY, decorationPaint);
		}
		if(underline) {
			float left = (bitmapWidth  - charSize) /2;
			decorationPaint.setStrokeWidth(strokeWidth);
			canvas.drawLine(left, lineTop, left, baselineY, decorationPaint);
			if (charSize + strokeWidth > lineWidth) {
				lineWidth = charSize + strokeWidth;
			}
		}
	}

	/**
	 * Scaling by -1 and translating back mirrors horizontally about the canvas centre and vertically
	 * about the centre of the glyph's cell, keeping content inside the strip.
	 */
	private void applyFlip(CharSetting.FlipStyle style) {

		switch(style) {
		case Flip_X:
			// scale then translate maps y to 2*cursorY + flipAdvance - y, swapping row cursorY
			// with cursorY+flipAdvance. Flip_Y mirrors x across the full canvas width.
			canvas.scale(1, -1);
			canvas.translate(0, -(2 * cursorY + flipAdvance));
			break;
		case Flip_Y:
			canvas.scale(-1, 1);
			canvas.translate(-canvas.getWidth(), 0);
			break;
		case Flip_ORIGIN:
			canvas.scale(-1, -1);
			canvas.translate(-canvas.getWidth(), -(2 * cursorY + flipAdvance));
			break;
		default:
			break;
		}
	}

	private void applyRotation(CharSetting.RotateDegrees degrees) {
		switch(degrees) {
			case Rotate_0:
				//Do nothing.
				break;
			case Rotate_270:
				// 90 and 270 pivot on the strip centre at the current row. 180 pivots at row 0,
				// which the Rotate_180 case offsets by drawing at a negative baseline.
				canvas.rotate(270, bitmapWidth / 2, cursorY);
				break;
			case Rotate_90:
				canvas.rotate(90, bitmapWidth  / 2, cursorY);
				break;
			case Rotate_180:
				canvas.rotate(180, bitmapWidth  / 2, 0);
				break;
		}
	}

	/**
	 * Crops a column lineWidth wide, centred in the strip, and cursorY tall from the shared
	 * bitmap, then zeroes both counters. The canvas is not cleared here. An empty column defaults
	 * to a square one kana wide, and the width is capped at 320.
	 */
	public Bitmap flushBitmap() {

		Bitmap newBitmap = null;

		if (lineWidth == 0) {
			lineWidth = textPaint.measureText("あ");
		}

		if(lineWidth > bitmapWidth) {
			lineWidth = bitmapWidth;
		}
		if (cursorY == 0) {
			cursorY = lineWidth;
		}

		int left = (bitmapWidth - (int)lineWidth) / 2;

		if(left < 0) {
			left = 0;
		}

		newBitmap = Bitmap.createBitmap(bitmap, left, 0, (int)lineWidth, (int)cursorY);
		cursorY = 0;
		lineWidth = 0;


		return newBitmap;
	}

	/**
	 * Clears pixels and restores the default text size, but leaves the cursor, lineWidth and
	 * decoration flags as they are.
	 */
	public void reset() {
		bitmap.eraseColor(Color.TRANSPARENT);
		canvas.drawColor(Color.TRANSPARENT);
		textPaint.reset();

		fontSizePx = pointsToPixels(defaultFontPt);
		textPaint.setTextSize(fontSizePx);
	}

	/**
	 * Starts from default size, typeface and no decorations, then applies each entry from the last
	 * to the first: the list holds the innermost tag at index 0, so an inner font-size or
	 * font-family overrides an outer one. Only the exact form "font-size: Npt;" is parsed.
	 */
	public void applyStyles(List<String> sortedStyles) {
		textPaint.reset();
		fontSizePx = pointsToPixels(defaultFontPt);
		textPaint.setTextSize(fontSizePx);
		textPaint.setTypeface(defaultTypeface);
		strokeWidth = strokeWidthFor(defaultFontPt);
		underline = false;
		strikeThrough = false;

		for(int i = sortedStyles.size() - 1; i >= 0; --i) {
			String style = sortedStyles.get(i);
			// bold
			if(style.contains("bold")){
				// Bold and italic are only switched on here, so once any entry sets them they stay
				// on for the whole call.
				textPaint.setFakeBoldText(true);
			}

			// italic
			if(style.contains("italic")){
				textPaint.setTextSkewX(-0.1f);
			}

			// underline
			if(style.contains("underline")){
				underline = true;
			}

			// strike
			if(style.contains("line-through")){
				strikeThrough = true;
			}

			// font-size
			if(style.contains("font-size")) {
				Matcher m = fontSizePattern.matcher(style);
				if(m.find()) {
					// For "font-size: 24pt;" the size becomes 24*600/72 = 200 px. strokeWidthFor
					// receives the point value 24, which is not below 24 but is below 32, giving
					// 12.
					int fontSize = Integer.valueOf(m.group(1));
					strokeWidth = strokeWidthFor(fontSize);
					fontSizePx = getFontSizePx(fontSize);
					textPaint.setTextSize(fontSizePx);
				}
			}

			if(style.contains("font-family")) {
				Matcher m = fontFamilyPattern.matcher(style);
				if(m.find()) {
					// The lazy match takes the name up to the first semicolon.
					fontFamily = m.group(1);
					textPaint.setTypeface(findTypeface(fontFamily));
				}
			}
		}
	}


	/**
	 * Looks for a Typeface whose toString() equals the name exactly; falls back to
	 * Typeface.DEFAULT when there is no list or no match.
	 */
	private Typeface findTypeface(String name) {

		if(fontList == null) {
			return Typeface.DEFAULT;
		}

		for(Typeface typeface : fontList) {

			if(typeface.toString().equals(name)) {
				return typeface;
			}
		}
		return Typeface.DEFAULT;
	}

	private float getFontSizePx(int pointSize) {
		return pointsToPixels(pointSize);
	}

	/**
	 * Picks the line thickness from the point size: below 16 gives 4, below 24 gives 8, below 32
	 * gives 12, and anything larger gives 16.
	 */
	private float strokeWidthFor(float charSize) {

		float strokeWidth = 4f;

		if (charSize < 16f) {
			strokeWidth = 4f;
		}
		else if (charSize < 24f) {
			strokeWidth = 8f;
		}
		else if (charSize < 32f) {
			strokeWidth = 12f;
		}
		else {
			strokeWidth = 16f;
		}

		return strokeWidth;
	}

	/**
	 * Linear search through CharSetting.settings; the first entry whose codePoint equals the
	 * character wins.
	 */
	private CharSetting findCharSetting(char ch) {

		if(CharSetting.settings != null) {
			for (int i=0; i < CharSetting.settings.length; ++i) {
				CharSetting setting = CharSetting.settings[i];
				if (setting.codePoint == ch) {
					return setting;
				}
			}
		}
		return null;

	}
	/**
	 * Converts at 600 pixels per 72 points. Integer division truncates, so 10pt gives 6000/72 =
	 * 83.
	 */
	private int pointsToPixels(int points) {
		return points * 600 / 72;
	}

}
