/*
 * Draws characters one at a time into a 320-pixel-wide bitmap, stacking each glyph below the last
 * and centring it, so the output is a single vertical column. applyStyles sets size, typeface,
 * bold, italic and the line decorations from a tag stack. Per-family CharSetting tables can
 * rotate, mirror or shift chosen characters. extractPage crops the column to its drawn height and
 * widest glyph, then clears the bitmap for the next column.
 */
package jp.co.velralio.hmp.app.model.text;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.velralio.hmp.app.model.common.Util;

public class HtmlRender {

    private TextPaint paint = null;
    private Canvas canvas = null;
    private Bitmap bitmap = null;
    private Paint linePaint = null;

    /**
     * Top of the next glyph slot and the height extractPage crops to. Each drawn glyph advances it
     * by fontSize, or by the glyph's width when turned 90 or 270.
     */
    private float cursorY = 0;
    private float lastDrawY = 0;

    private boolean strikeThrough;
    private boolean underline;
    /**
     * Top of the last drawn glyph, where decoration lines start. maxLineWidth holds the widest
     * glyph or decoration in the column.
     */
    private float lineStartY = -1;
    private float drawX = 0;
    private float maxLineWidth = 0;
    private float strokeWidth = 2;

    private float fontSize = 0; // pixel

    final int defaultTextSize = 12; // point
    final Typeface defaultTypeface = Typeface.DEFAULT;
    final int pageWidth = 320;

    private Map<String, Typeface> typefaces;

    private Paint.FontMetrics fontMetrics = null;
    private float charWidth = 0;
    private float charHeight = 0;

    private String fontFamily = "";
    /**
     * Matches only the form "font-size: 12pt;" with one space and pt units; other forms leave the
     * size alone.
     */
    private Pattern fontSizePattern = Pattern.compile("font-size: (\\d+)pt;");
    private Pattern fontFamilyPattern = Pattern.compile("font-family: (.*?);");

    public HtmlRender(Map<String, Typeface> typefaces, int layoutHeight) {
        this.typefaces = typefaces;
        this.bitmap = Bitmap.createBitmap(pageWidth, layoutHeight, Bitmap.Config.ARGB_8888);
        this.canvas = new Canvas(bitmap);

        this.paint = new TextPaint();
        this.fontSize = ptToPx(defaultTextSize);
        this.paint.setTextSize(fontSize);

        this.linePaint = new Paint();
        strokeWidth = strokeWidthFor(defaultTextSize);
        this.linePaint.setStrokeWidth(strokeWidth);
    }

    // not rotate
    private void drawPlainText(String text) {
        if (charWidth > maxLineWidth) {
            maxLineWidth = charWidth;
        }
        drawX = (pageWidth - charWidth) / 2;
        // top is negative, so the baseline lies |backPadding + top| below cursorY. charHeight 120,
        // fontSize 100 and top -95 give backPadding 10 and a baseline 85 below.
        float backPadding = (charHeight - fontSize) / 2;
        lineStartY = cursorY;
        canvas.drawText(text, drawX, cursorY + Math.abs(backPadding + fontMetrics.top), paint);
        cursorY += fontSize;
        drawDecorations(charWidth);
    }

    private void drawRotatedText(String text, CharSetting set) {
        // Flip and rotation go onto a saved state. restoreToCount at the end undoes them even when
        // the glyph does not fit and no case restores.
        int saveCount = canvas.save();
        applyFlip(set.flip);
        applyRotation(set.rotate);
        lineStartY = cursorY;
        float backPadding = (charHeight - fontSize) / 2;
        switch (set.rotate) {
        case Rotate_0:
            // Offsets are in multiples of fontSize. A glyph that would reach past the bitmap
            // bottom is dropped without moving cursorY.
            if (cursorY + charHeight < bitmap.getHeight()) {
                drawX = (pageWidth - charWidth) / 2 + set.offsetX * fontSize;
                lastDrawY = cursorY + Math.abs(backPadding + fontMetrics.top) + set.offsetY * fontSize;
                canvas.drawText(text, drawX, lastDrawY, paint);
                canvas.restore();
                if (charWidth > maxLineWidth) {
                    maxLineWidth = charWidth;
                }
                cursorY += fontSize;
                drawDecorations(charWidth);
            }
            break;

        case Rotate_90:
            // Turned a quarter, the glyph's advance width runs down the column, so it is both the
            // fit test and the step, and fontSize becomes the column width.
            if (cursorY + charWidth < bitmap.getHeight()) {
                drawX = pageWidth / 2 + set.offsetX * fontSize;
                lastDrawY = cursorY + Math.abs(fontMetrics.top) - charHeight / 2 + set.offsetY * fontSize;
                canvas.drawText(text, drawX, lastDrawY, paint);
                canvas.restore();
                if (fontSize > maxLineWidth) {
                    maxLineWidth = fontSize;
                }
                cursorY += charWidth;
                drawDecorations(fontSize);
            }
            break;

        case Rotate_180:
            if (cursorY + charHeight < bitmap.getHeight()) {
                drawX = (pageWidth - charWidth) / 2 + set.offsetX * fontSize;
                lastDrawY = cursorY - Math.abs(fontMetrics.top - backPadding) + charHeight + set.offsetY * fontSize;
                // Turning 180 about (pageWidth/2, 0) maps (x, y) to (pageWidth - x, -y), so
                // drawing at -lastDrawY puts the glyph at lastDrawY, upside down.
                canvas.drawText(text, drawX, -lastDrawY, paint);
                canvas.restore();
                if (charWidth > maxLineWidth) {
                    maxLineWidth = charWidth;
                }
                cursorY += fontSize;
                drawDecorations(charWidth);
            }
            break;

        case Rotate_270:
            if (cursorY + charWidth < bitmap.getHeight()) {
                drawX = pageWidth / 2 - charWidth + set.offsetX * fontSize;
                lastDrawY = cursorY + Math.abs(fontMetrics.top) - charHeight / 2 + set.offsetY * fontSize;
                canvas.drawText(text, drawX, lastDrawY, paint);
                canvas.restore();
                if (fontSize > maxLineWidth) {
                    maxLineWidth = fontSize;
                }
                cursorY += charWidth;
                drawDecorations(fontSize);
            }
            break;
        }
        canvas.restoreToCount(saveCount);
    }

    /**
     * Both decorations are vertical lines over the last glyph's slot, from lineStartY to cursorY.
     * Strike-through runs down the centre; underline runs down the left edge of a glyph charWidth2
     * wide and widens the column by the stroke width.
     */
    private void drawDecorations(float charWidth2) {
        if (strikeThrough) {
            linePaint.setStrokeWidth(strokeWidth);
            canvas.drawLine(pageWidth / 2, lineStartY, pageWidth / 2, cursorY, linePaint);
        }
        // underlines
        if (underline) {
            float drawX = (pageWidth - charWidth2) / 2;
            linePaint.setStrokeWidth(strokeWidth);
            canvas.drawLine(drawX, lineStartY, drawX, cursorY, linePaint);
            if (charWidth2 + strokeWidth > maxLineWidth) {
                maxLineWidth = charWidth2 + strokeWidth;
            }
        }
    }

    /**
     * scale(-1, 1) mirrors x but moves everything to negative x; the translate shifts it back, so
     * x maps to width - x. Other values change nothing.
     */
    private boolean applyFlip(CharSetting.FlipStyle v) {
        switch (v) {
        case Flip_Y:
            canvas.scale(-1, 1);
            canvas.translate(-canvas.getWidth(), 0);
            return true;

        }

        return false;
    }

    private boolean applyRotation(CharSetting.RotateDegrees v) {
        switch (v) {
        case Rotate_90:
            canvas.rotate(90, pageWidth / 2, cursorY);
            return true;
        case Rotate_180:
            canvas.rotate(180, pageWidth / 2, 0);
            return true;
        case Rotate_270:
            canvas.rotate(270, pageWidth / 2, cursorY);
            return true;

        }
        return false;
    }

    private float ptToPx(int pt) {
        return Util.pointToDots600(pt);
    }

    /**
     * Below 16 pt gives 4, below 24 gives 8, below 32 gives 12, and anything else gives 16; the
     * default 12 pt gives 4.
     */
    private float strokeWidthFor(float ptSize) {
        if (ptSize < 16)
            return 4;
        else if (ptSize < 24)
            return 8;
        else if (ptSize < 32)
            return 12;
        else
            return 16;
    }

    /**
     * Families not named here use defaultSettings. Returns the first entry whose character is c,
     * or null, in which case the glyph is drawn plainly.
     */
    private CharSetting findSetting(char c, String typeface) {
        CharSetting[] settings;
        switch (typeface) {
        case "HGSeikaishotai":
            settings = CharSetting.seikaishotaiSettings;
            break;

        case "HGSoeiKakupoptai":
            settings = CharSetting.soeiKakupopSettings;
            break;
            
        case "HGGothicB":
            settings = CharSetting.gothicBSettings;
            break;
            
        case "HGHakushuPenkaishotai":
            settings = CharSetting.hakushuPenkaishotaiSettings;
            break;
            
        case "HGHeiseiMarugothictaiW4":
            settings = CharSetting.heiseiMarugothicSettings;
            break;
            
        case "HGMinchoL":
            settings = CharSetting.minchoLSettings;
            break;
            
        case "HGGyoshotai":
            settings = CharSetting.gyoshotaiSettings;
            break;
            
        default:
            settings = CharSetting.defaultSettings;
            break;
        }
        if (settings != null) {
            for (int i = 0; i < settings.length; i++) {
                CharSetting set = settings[i];
                if (set.character == c) {
                    return set;
                }
            }
        }
        return null;
    }

    public void appendChar(char c) {
        // Read on each call because applyStyles may have changed the text size.
        fontMetrics = paint.getFontMetrics();
        CharSetting set = findSetting(c, fontFamily);
        // No-break, ASCII and ideographic spaces draw nothing. The column is widened to the width
        // of "あ" and the cursor moves down by the space's measured width.
        if (c == '\u00a0' || c == ' ' || c == '\u3000') {
            charWidth = paint.measureText("あ");
            if (charWidth > maxLineWidth) {
                maxLineWidth = charWidth;
            }
            charHeight = paint.measureText(String.valueOf(c));
            cursorY += charHeight;
        } else if (c == '\u00ad') {
            // soft-hyphen: invisible character
            return;
        } else {
        	charWidth = paint.measureText(String.valueOf(c));
            charHeight = fontMetrics.bottom - fontMetrics.top;
        
            if (set != null) {
                drawRotatedText(String.valueOf(c), set);
            } else {
                if (cursorY + charHeight < bitmap.getHeight())
                    drawPlainText(String.valueOf(c));
            }
        }
    }

    public Bitmap extractPage() {
        // Crops centred on the widest glyph: maxLineWidth 100 on 320 gives x = 110 and a 101-pixel
        // crop. If that would pass the right edge, the full width is kept.
        int x = (pageWidth - (int) maxLineWidth) / 2;
        if (x < 0)
            x = 0;
        // A space advance can push cursorY past the bottom, so the crop height is clamped. It must
        // also be above zero, as createBitmap rejects a zero height.
        if (cursorY > bitmap.getHeight()) {
            cursorY = bitmap.getHeight();
        }

        Bitmap flip = null;
        if (x + maxLineWidth + 1 > bitmap.getWidth()) {
            flip = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), (int) cursorY);
        } else {
            flip = Bitmap.createBitmap(bitmap, x, 0, (int) maxLineWidth + 1, (int) cursorY);
        }
        bitmap.eraseColor(0);
        cursorY = 0;
        maxLineWidth = 0;
        return flip;
    }

    /**
     * paint.reset also drops typeface, bold and skew. Decoration flags and fontFamily stay until
     * the next applyStyles.
     */
    public void reset() {
        cursorY = 0;
        bitmap.eraseColor(0);
        canvas.drawColor(0);
        paint.reset();
        fontSize = ptToPx(defaultTextSize);
        paint.setTextSize(fontSize);
    }

    public void applyStyles(List<String> styles) {
        // Rebuilt from defaults each time, so a popped tag loses its effect.
        paint.reset();
        fontSize = ptToPx(defaultTextSize);
        paint.setTextSize(fontSize);
        paint.setTypeface(defaultTypeface);
        strokeWidth = strokeWidthFor(defaultTextSize);
        fontFamily = "";
        
        underline = false;
        strikeThrough = false;

        // The stack holds the innermost tag at index 0, so it is applied from the end.
        for (int i = styles.size() - 1; i >= 0; --i) {
            String style = styles.get(i);
            // Bold, italic and decorations are enabled if any entry contains them. For size and
            // family, the innermost matching entry wins.
            if (style.contains("bold")) {
                paint.setFakeBoldText(true);
            }
            if (style.contains("italic")) {
                paint.setTextSkewX(-0.1f);
            }
            if (style.contains("underline")) {
                underline = true;
            }
            if (style.contains("line-through")) {
                strikeThrough = true;
            }
            if (style.contains("font-size")) {
                Matcher m = fontSizePattern.matcher(style);
                if (m.find()) {
                    int ptSize = Integer.valueOf(m.group(1));
                    strokeWidth = strokeWidthFor(ptSize);
                    fontSize = ptToPx(ptSize);
                    paint.setTextSize(fontSize);
                }
            }
            if (style.contains("font-family")) {
                Matcher m = fontFamilyPattern.matcher(style);
                if (m.find()) {
                    // Kept even when no Typeface is registered under that name, so CharSetting
                    // lookups still use it.
                    fontFamily = m.group(1);
                    if (typefaces.containsKey(fontFamily)) {
                        paint.setTypeface(typefaces.get(fontFamily));
                    }
                }
            }
        }
    }
}
