/*
 * Turns stamp text into stamp images in five shapes. The horizontal rectangle, name and date
 * stamps only wrap their text in styled spannables and hand them to HmpImageFactory. The circle
 * and vertical rectangle stamps are drawn here. Each line of text becomes one column bitmap from
 * layoutLine, the columns are copied side by side onto a canvas, a frame is drawn around them, and
 * the bitmap is converted to an OpenCV Mat inside an HmpImage. layoutLine and its drawing helpers
 * pass sizes through the static fields below, which each layout pass resets and the caller reads
 * right after the pass returns.
 */
package jp.co.velralio.hmp.app.model.stamp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.velralio.hmp.app.model.common.Util;
import jp.co.velralio.hmp.app.model.text.CharSetting;
import jp.co.velralio.hmp.app.model.text.CustomTypefaceSpan;
import jp.co.velralio.hmp.sdk.image.HmpImage;
import jp.co.velralio.hmp.sdk.image.HmpImageFactory;
import jp.co.velralio.hmp.sdk.image.generator.Stamp;
import jp.co.velralio.hmp.sdk.image.generator.Text;

import org.opencv.core.Mat;

import timber.log.Timber;

/**
 * スタンプ描画クラス
 *
 */
public class StampRenderer {

    // フォントサイズ
    private static int textSize = 32;

    // 画像用変数
    private static Bitmap glyphBitmap;
    /**
     * Width and height of the character being laid out. They are set in layoutLine and read by
     * drawHorizontalChar and drawStyledChar.
     */
    private static float charWidth;
    private static float charHeight;
    /**
     * Current text size in pixels from Util.pointToDots600. drawStyledChar also uses it as the
     * step between upright or 180-degree characters and as the unit for CharSetting offsets.
     */
    private static int scaledTextSize;
    /**
     * Widest glyph footprint in the current column, which callers read as the column's width.
     */
    private static int maxLineWidth;
    /**
     * Sum of the vertical advances in the current column, which callers read as the column's
     * height.
     */
    private static int totalLength;
    /**
     * Largest glyph width a column may hold. layoutLine sets it, and any character at or above it
     * fails the layout.
     */
    private static int maxExtent;
    /**
     * Limit on cursorY plus the next glyph's advance. Reaching it fails the layout and makes the
     * caller shrink the font.
     */
    private static int boundLimit;
    /**
     * Y position where the next character in the column starts.
     */
    private static float cursorY;

    /**
     * 横長四角形スタンプ画像生成
     *
     * @param text テキスト
     * @param edge 一辺の大きさ
     * @param customTypeface カスタムタイプフェイス
     * @return スタンプ画像
     */
    public static HmpImage renderHorizontalRectStamp(
            String text, int edge, Typeface customTypeface, Text.Gravity gravity) {
        // Empty or null text makes no image, so callers must handle a null return.
        if (text == null || text.equals("")) {
            Timber.w("renderHorizontalRectStamp() - warning : text is null.");
            return null;
        }

        // 装飾処理に対応したSpannedオブジェクト作成
        SpannableStringBuilder wrappedText = buildSpannable(text, customTypeface, false);

        // Horizontal text is not bold here, unlike the date stamp's main and second texts.
        HmpImage image = HmpImageFactory.generateHorizontalRectStampImage(wrappedText, edge, gravity);
        return image;
    }

    /**
     * カスタム書状スタンプ画像生成
     *
     * @param mainText
     * @param secondText
     * @param signText
     * @param customTypeface
     * @param is_bold
     * @param is_italic
     * @param is_under
     * @param is_strike
     * @return HmpImage
     */
    public static HmpImage renderNameStamp(String mainText, Bitmap secondText, Bitmap signText,
            Typeface customTypeface, boolean is_bold, boolean is_italic, boolean is_under,
            boolean is_strike) {
        // Only the main text is checked. The two bitmaps are passed to the factory unchecked.
        if (mainText == null || mainText.equals("")) {
            Timber.w("renderNameStamp() - warning : text is null.");
            return null;
        }
        HmpImage image = null;

        // 装飾処理に対応したSpannedオブジェクト作成
        SpannableStringBuilder wrappedText = buildStyledSpannable(mainText, customTypeface, is_bold, is_italic, is_under, is_strike);

        // The factory gets the parts in this order: second-text bitmap, styled main text, then
        // signature bitmap.
        ArrayList<Object> list = new ArrayList<Object>();
        list.add(secondText);
        list.add(wrappedText);
        list.add(signText);
        image = HmpImageFactory.generate1PathImage(list);
        return image;
    }

    /**
     * 日付スタンプ画像生成
     *
     * @param mainText
     * @param secondText
     * @param calendar
     * @param edge 一辺の大きさ
     * @param customTypeface カスタムタイプフェイス
     * @return 日付スタンプ画像
     */
    public static HmpImage renderDateStamp(
            String mainText, String secondText, Calendar calendar,
            int edge, Typeface customTypeface, Text.Gravity gravity) {

        // Blank texts become a single space so each span passed to the factory has at least one
        // character.
        if (mainText == null || mainText.equals("")) {
            mainText = " ";
        }
        if (secondText == null || secondText.equals("")) {
            secondText = " ";
        }
        // With no calendar, the current date and time are used.
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }

        // 装飾処理に対応したSpannedオブジェクト作成
        SpannableStringBuilder fontedMainText = buildSpannable(mainText, customTypeface, true);
        SpannableStringBuilder fontedSecondText = buildSpannable(secondText, customTypeface, true);

        // Calendar.MONTH is zero-based, hence the +1. Locale.US keeps Western digits, and there is
        // no zero padding, so month index 2 and day 5 print as "3" and "5".
        String dateText = String.format(Locale.US, "%d.%d.%d",
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DATE));
        // The date always uses the default typeface, not bold, whatever font the other texts use.
        SpannableStringBuilder dateSpan = buildSpannable(dateText, Typeface.DEFAULT, false);

        // 画像生成
        HmpImage image = HmpImageFactory.generateDateStampImage(
                fontedMainText, fontedSecondText, dateSpan, edge, gravity);
        return image;
    }

    /**
     * 円形スタンプ画像生成
     *
     * @param text テキスト
     * @param edge 一辺の大きさ
     * @param customTypeface カスタムタイプフェイス
     * @return スタンプ画像
     */
    public static HmpImage renderCircleStamp(
            String text, int edge, CustomTypeface customTypeface, Text.Gravity gravity) {
        // Stays null, and is returned as null, when renderCircleBitmap cannot fit the text at any
        // font size.
        HmpImage image = null;
        Bitmap bitmap = renderCircleBitmap(text, edge, customTypeface, gravity);
        if (bitmap != null) {
            Mat tempMat = new Mat();
            // Copies the ARGB bitmap into an OpenCV Mat, the form HmpImage stores.
            org.opencv.android.Utils.bitmapToMat(bitmap, tempMat);

            image = new HmpImage();
            image.setImageType(HmpImage.ImageType.TEXT, null);
            image.setImage(tempMat);
        } else {
            Timber.w("renderCircleStamp() - warning : generate failed.");
        }
        return image;
    }

    /**
     * Draws up to three characters, each as its own column, in a 320-pixel-tall bitmap with a
     * circular frame. It shrinks the font until every column fits, and returns null if the size
     * reaches zero.
     */
    private static Bitmap renderCircleBitmap(String mainTextStr, int width, CustomTypeface customTypeface, Text.Gravity gravity) {
        CustomTypeface typeface = customTypeface;
        if (typeface == null) {
            typeface = new CustomTypeface();
        }

        // 改行コードを削除
        mainTextStr = mainTextStr.replaceAll("\n", "");

        // Newlines were just removed, so the text is one line and the split below yields one
        // element.
        String base = mainTextStr;
        long baseSize = base.length();

        // 最大文字数
        long maxText = 3;
        // Keeps at most the first three characters; "ABCDE" becomes "ABC".
        if (baseSize > maxText) {
            base = base.substring(0, (int) maxText);
        }
        String[] baseArray = base.split("\n");
        if (baseArray == null || baseArray.length == 0) {
            baseArray = new String[base.length() + 1];
        }
        // An empty line becomes a space so layoutLine always measures at least one character.
        for(int i=0; i < baseArray.length; i++){
            if(("").equals(baseArray[i]) || baseArray[i] == null)
                baseArray[i] = " ";
        }

        // Starts from the 32-point default, and the fitting loop below lowers it one point at a
        // time.
        int tempTextSize = textSize;

        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(scaledTextSize = Util.pointToDots600(tempTextSize));
        textPaint.setTypeface(typeface.getTypeface());

        Bitmap result = null;
        // Clamps the stamp's side to 100..320, so 400 becomes 320 and 50 becomes 100.
        width = width > 320 ? 320 : (width < 100 ? 100 : width);
        int height = 320;
        int length = baseArray.length;
        int sum_width = 0;
        int max_height = 0;
        int[] maxLineWidtharray = new int[length];
        int[] totalLengtharray = new int[length];
        Bitmap[] glyphBitmaparray = new Bitmap[length];

        for (int i = 0; i < length; i++) {
            // Each pass lays the line into a fresh width×width glyph bitmap, and a false result
            // means some character overflowed.
            while (!layoutLine(baseArray[i], width, width, typeface.getName(), textPaint, length, Stamp.StampType.CIRCLE)) {
                // One point smaller for each failed pass. The smaller size also applies to every
                // later line, and earlier lines keep the size they fitted at.
                tempTextSize--;
                // フォントサイズが最小になった場合終了
                if (tempTextSize == 0) {
                    return null;
                }
                textPaint.setTextSize(scaledTextSize = Util.pointToDots600(tempTextSize));
                // Copies the finished column's sizes and bitmap out of the static fields before
                // the next line overwrites them.
                cursorY = 0;
            }
            maxLineWidtharray[i] = maxLineWidth;
            totalLengtharray[i] = totalLength;
            glyphBitmaparray[i] = glyphBitmap;
            max_height = Math.max(max_height, totalLength);
            sum_width += maxLineWidth;
        }

        int start;
        // Places the square drawing area vertically in the 320-pixel bitmap. With width 200: TOP
        // gives 0, CENTER gives 60, and any other gravity gives 120.
        if (Text.Gravity.TOP == gravity) {
            start = 0;
        } else if (Text.Gravity.CENTER == gravity) {
            start = (height - width) / 2;
        } else {
            start = height - width;
        }

        result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        int rectWidtSize = width - 2;
        // Splits the free width, inside an 11-pixel margin on each side, evenly around the
        // columns. With width 200 and one 60-pixel column: (200−22−60)/2 = 59, so the column
        // starts at x = 11+59 = 70.
        int heightInterval = (width - 22 - sum_width) / (length + 1);
        int currentHeight = 11 + heightInterval;
        int currentWidth;
        int currentHeightEnd;
        int currentWidthEnd;

        // Walks the lines from last to first while x grows, so the first line ends up rightmost.
        for (int i = length - 1; i >= 0; i--) {
            // Crops the centered column out of the glyph bitmap. A 200-wide bitmap with a 60-pixel
            // column gives source x 70..130.
            currentWidth = (glyphBitmaparray[i].getWidth() - maxLineWidtharray[i]) / 2;
            currentHeightEnd = (width - totalLengtharray[i]) / 2;
            currentWidthEnd = currentWidth + maxLineWidtharray[i];
            // Source and destination both have height totalLength plus the centering offset, so
            // the column is copied without scaling.
            canvas.drawBitmap(glyphBitmaparray[i], new Rect(currentWidth, 0, currentWidthEnd, totalLengtharray[i] + currentHeightEnd),
                    new Rect(currentHeight, currentHeightEnd + start, currentHeight + maxLineWidtharray[i],
                            currentHeightEnd + totalLengtharray[i] + start + currentHeightEnd), null);
            glyphBitmaparray[i].recycle();
            currentHeight += maxLineWidtharray[i] + heightInterval;
        }
        glyphBitmap.recycle();

        Paint rectPaint = new Paint();
        rectPaint.setStrokeWidth(10);
        rectPaint.setStyle(Paint.Style.STROKE);
        rectPaint.setColor(Color.BLACK);
        // With width 200, rectWidtSize is 198, the center is (99, start+100) and the radius is 94.
        // The 10-pixel stroke then reaches out to 99, the edge of the area.
        canvas.drawCircle((rectWidtSize / 2), (start + (rectWidtSize / 2)) + 1, ((rectWidtSize / 2) - 5), rectPaint);
        return result;
    }

    /**
     * 縦長四角形スタンプのビットマップ生成
     */
    private static Bitmap renderVerticalRectBitmap(String mainTextStr, int height, CustomTypeface customTypeface, Text.Gravity gravity) {
        // A null typeface falls back to a default CustomTypeface.
        CustomTypeface typeface = customTypeface;
        if (typeface == null) {
            typeface = new CustomTypeface();
        }

        SpannableStringBuilder builder = new SpannableStringBuilder(mainTextStr);
        CharSequence textTmp = mainTextStr;

        // 3つ目の改行以降をカット
        Pattern pattern = Pattern.compile("\n");
        // Keeps the text before the third newline, so "a\nb\nc\nd" becomes "a\nb\nc", which is at
        // most three columns.
        if (pattern != null) {
            Matcher matcher = pattern.matcher(mainTextStr);
            boolean result = false;
            int count = 0;
            int index = 0;
            while ((result = matcher.find()) != false) {
                index = matcher.start();
                if (++count > 2) {
                    builder.delete(index, builder.length());
                    textTmp = builder.toString();
                    break;
                }
            }
        }

        // 最大文字数
        long maxText = 30;
        // 改行コードは無視
        long mainTextSize = textTmp.toString().replaceAll("\n", "").length();
        // 最大文字数より大きい場合処理
        long excess = mainTextSize - maxText;
        String base = textTmp.toString();
        // Newlines do not count toward the 30-character limit, and the excess is cut from the end
        // of the string. For example, 32 characters plus 2 newlines cuts the last 2 characters.
        if (excess > 0) {
            base = base.substring(0, (int) (base.length() - excess));
        }
        // Each line becomes a column. A blank line becomes a space below so it still takes up a
        // column.
        String[] baseArray = base.split("\n");
        if (baseArray == null || baseArray.length == 0) {
            baseArray = new String[base.length() + 1];
        }
        for(int i=0; i < baseArray.length; i++){
            if(("").equals(baseArray[i]) || baseArray[i] == null)
                baseArray[i] = " ";
        }

        int tempTextSize = textSize;

        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(scaledTextSize = Util.pointToDots600(tempTextSize));

        textPaint.setTypeface(typeface.getTypeface());

        Bitmap result = null;
        // The stamp's long side is clamped to 100..320, and the other side of the drawing canvas
        // is fixed at 320.
        height = height > 320 ? 320 : (height < 100 ? 100 : height);
        int width = 320;
        int length = baseArray.length;
        int sum_width = 0;
        int max_height = 0;
        int[] maxLineWidtharray = new int[length];
        int[] totalLengtharray = new int[length];
        Bitmap[] glyphBitmaparray = new Bitmap[length];

        for (int i = 0; i < length; i++) {
            // The glyph bitmap is height pixels wide and a fixed 14031 tall, so the vertical limit
            // is far away and the per-column width limit does most of the constraining.
            while (!layoutLine(baseArray[i], 14031, height, typeface.getName(), textPaint, length, Stamp.StampType.RECTANGLE)) {
                tempTextSize--;
                // フォントサイズが最小になった場合終了
                if (tempTextSize == 0) {
                    return null;
                }
                textPaint.setTextSize(scaledTextSize = Util.pointToDots600(tempTextSize));
                cursorY = 0;
            }
            maxLineWidtharray[i] = maxLineWidth;
            totalLengtharray[i] = totalLength;
            glyphBitmaparray[i] = glyphBitmap;
            max_height = Math.max(max_height, totalLength);
            sum_width += maxLineWidth;
        }

        // The canvas is only as tall as the tallest column plus 22 pixels of margin.
        int rectWidthSize = max_height + 22;
        // widthの場合は逆 height固定
        int start = 0;
        // Offsets the frame inside the 320-pixel width, which becomes the long side once the
        // bitmap is rotated. With height 200: TOP gives 120, CENTER gives 60, and any other
        // gravity gives 0.
        if (Text.Gravity.TOP == gravity) {
            start = width - height;
        } else if (Text.Gravity.CENTER == gravity) {
            start = (width - height) / 2;
        }

        result = Bitmap.createBitmap(width, rectWidthSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        int rectWidtSize = height - 2;
        // Same even column spacing as the circle stamp, using the clamped height as the span and
        // shifted by start.
        int heightInterval = ((height - 22) - sum_width) / (length + 1);
        int currentHeight = 11 + start + heightInterval;
        int currentWidth;
        int currentHeightEnd;
        int currentWidthEnd;
        // The last line is drawn first, at the smallest x, before the whole canvas is rotated.
        for (int i = length - 1; i >= 0; i--) {
            currentWidth = (glyphBitmaparray[i].getWidth() - maxLineWidtharray[i]) / 2;
            // Centers each column vertically within the canvas.
            currentHeightEnd = ((canvas.getHeight() - totalLengtharray[i]) / 2);
            currentWidthEnd = currentWidth + maxLineWidtharray[i];
            // The source is 5 pixels taller than the destination, so each column is squeezed by 5
            // pixels when drawn.
            canvas.drawBitmap(glyphBitmaparray[i], new Rect(currentWidth, 0, currentWidthEnd, totalLengtharray[i] + 5),
                            new Rect(currentHeight, currentHeightEnd, currentHeight + maxLineWidtharray[i],
                            currentHeightEnd + totalLengtharray[i]), null);
            glyphBitmaparray[i].recycle();
            currentHeight += maxLineWidtharray[i] + heightInterval;
        }
        glyphBitmap.recycle();

        Paint rectPaint = new Paint();
        rectPaint.setStrokeWidth(10);
        rectPaint.setStyle(Paint.Style.STROKE);
        rectPaint.setColor(Color.BLACK);
        // The 10-pixel stroke is drawn inset from the area's edges so it is not clipped.
        canvas.drawRect(new Rect(start + 6, 5, start + rectWidtSize - 4, canvas.getHeight() - 5), rectPaint);
        Matrix matrix = new Matrix();
        // Rotating by 90 degrees turns the 320×(max_height+22) canvas into the final vertical
        // bitmap.
        matrix.postRotate(90);
        return Bitmap.createBitmap(result, 0, 0, result.getWidth(), result.getHeight(), matrix, true);
    }

    /**
     * 縦長四角形スタンプ画像生成
     *
     * @param text 文字列
     * @param width 幅
     * @param customTypeface カスタムタイプフェイス
     * @return スタンプ画像
     */
    public static HmpImage renderVerticalRectStamp(
            String text, int width, CustomTypeface customTypeface, Text.Gravity gravity) {
        HmpImage image = null;
        Bitmap bitmap = renderVerticalRectBitmap(text, width, customTypeface, gravity);
        if (bitmap != null) {
            Mat tempMat = new Mat();
            // Copies the ARGB bitmap into an OpenCV Mat, as the circle stamp does.
            org.opencv.android.Utils.bitmapToMat(bitmap, tempMat);

            image = new HmpImage();
            image.setImageType(HmpImage.ImageType.TEXT, null);
            image.setImage(tempMat);
        } else {
            Timber.w("renderVerticalRectStamp() - warning : generate failed.");
        }
        return image;
    }

    /**
     * レイアウト処理
     */
    private static boolean layoutLine(String mainTextStr, int textVal, int width, String typefaceName,
            TextPaint textPaint, int length, Stamp.StampType stamp_type) {

        // Resets the column totals that the drawing helpers add to for this pass.
        maxLineWidth = 0;
        totalLength = 0;
        char[] arrayTemp = mainTextStr.toCharArray();

        Paint.FontMetrics fontMetricsTemp = textPaint.getFontMetrics();

        // Allocates a new bitmap width pixels wide and textVal tall on every pass, and publishes
        // it through glyphBitmap.
        glyphBitmap = Bitmap.createBitmap(width, textVal, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(glyphBitmap);

        // By default each of the length columns gets an equal share of the width, less a 22-pixel
        // margin.
        maxExtent = (canvas.getWidth() - 22) / length;
        boundLimit = canvas.getHeight() - 20;

        // 円の場合は内接する正方形に収める
        if (stamp_type == Stamp.StampType.CIRCLE) {
            int canvasWidth = canvas.getWidth();
            int number16 = 2;
            // For the circle, the limits come from the inscribed square's side. With width 200:
            // (100)×√2 = 141.42, cast to 141, so maxExtent is 121 and boundLimit is 119.
            int diagonalSize = (int)((canvasWidth/2) * java.lang.Math.sqrt(number16));
            maxExtent = diagonalSize - 22 + 2;
            boundLimit = diagonalSize - 22;
        }

        cursorY = 0;
        boolean render = true;
        String jPenText = "";

        // The loop steps one character at a time and leaves through the break below once it
        // reaches the end or a character fails to fit.
        for (int cnt = 0; cnt < arrayTemp.length; render = true) {
            char charTemp = arrayTemp[cnt];
            CharSetting charSetting = findCharSetting(charTemp, typefaceName);
            // A no-break space (160) reserves the width of a full-width kana but advances by its
            // own measured width. It is drawn nothing and is not checked against the bounds.
            if (charTemp == 160) {
                jPenText = "あ";
                charWidth = textPaint.measureText(jPenText);
                if (charWidth > maxLineWidth) {
                    maxLineWidth = (int) charWidth;
                }
                // The advance is the no-break space's measured width, not a font-metrics height.
                charHeight = textPaint.measureText(String.valueOf(charTemp));
                totalLength += (int) charHeight;
                cursorY += charHeight;
            }else if (charTemp == 173){// the soft hyphen code 0xAD is ignored
                // do nothing
            } else {
                // Other characters advance by the font's full bottom−top height.
                charWidth = textPaint.measureText(String.valueOf(charTemp));
                charHeight = fontMetricsTemp.bottom - fontMetricsTemp.top;

                // A character with a per-font CharSetting is drawn by drawStyledChar, which does
                // its own bounds checks.
                if (charSetting != null) {
                    render = drawStyledChar(canvas, String.valueOf(charTemp), width, charSetting, textPaint);
                } else {

                    // Draws the character only if it stays below boundLimit and is narrower than
                    // maxExtent. Otherwise this pass fails.
                    if (cursorY + charHeight < boundLimit && charWidth < maxExtent) {
                        drawHorizontalChar(canvas, String.valueOf(charTemp), width, textPaint);
                    } else {
                        render = false;
                    }
                }
            }
            cnt++;
            if (cnt >= arrayTemp.length || !render) {
                break;
            }
        }

        // True if every character fit; an empty string is also true, with zero sizes.
        return render;

    }

    private static void drawHorizontalChar(Canvas canvas, String textTemp, int width, TextPaint textPaint) {
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Draws one upright character centered in the column, its top edge at cursorY. It also
        // updates the column width, length and cursor.
        float charWidthTmp = charWidth;

        if (charWidthTmp > maxLineWidth) {
            maxLineWidth = (int) charWidthTmp;
        }

        totalLength += (int) charHeight;
        // 文字が折り返すような設定ですが、1文字なので右では折り返さず
        // 文字幅だけ考慮して中央で表示
        canvas.drawText(textTemp, (width - charWidthTmp) / 2f, cursorY + Math.abs(fontMetrics.top), textPaint);
        // Moves to the next slot by the full font-metrics height.
        cursorY += charHeight;
    }

    /**
     * Draws one character with its CharSetting mirroring, rotation and offsets, inside a canvas
     * save so the transforms do not reach the next character. Returns false when the footprint
     * does not fit.
     */
    private static boolean drawStyledChar(Canvas canvas, String textTemp, int width, CharSetting charSetting, TextPaint textPaint) {
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float currentHeight = cursorY + Math.abs(fontMetrics.top);

        canvas.save();

        // 鏡文字対応
        applyFlip(canvas, charSetting.flipStyle);
        // 回転文字対応
        applyRotation(canvas, charSetting.rotateDegrees, width);

        // For 90 and 270 degrees the glyph lies on its side. Its measured width becomes its
        // vertical advance and its height becomes its width in the column, so the bound checks
        // swap the two.
        switch (charSetting.rotateDegrees) {
        case Rotate_90:
            if (cursorY + charWidth < boundLimit && charHeight < maxExtent) {
                // Offsets are in units of scaledTextSize; offsetX 0.1 at a size of 100 moves the
                // glyph 10 pixels.
                canvas.drawText(textTemp, width/2 + charSetting.offsetX * scaledTextSize,
                        currentHeight - charHeight / 2f + charSetting.offsetY * scaledTextSize, textPaint);
                canvas.restore();
                if (charHeight > maxLineWidth) {
                    maxLineWidth = (int) charHeight;
                }
                totalLength += (int) charWidth;
                cursorY += charWidth;
            } else {
                return false;
            }
            break;
        case Rotate_270:
            if (cursorY + charWidth < boundLimit && charHeight < maxExtent) {
                canvas.drawText(textTemp, width/2 - charWidth + charSetting.offsetX * scaledTextSize,
                        currentHeight - charHeight / 2f + charSetting.offsetY * scaledTextSize, textPaint);
                canvas.restore();
                if (charHeight > maxLineWidth) {
                    maxLineWidth = (int) charHeight;
                }
                totalLength += (int) charWidth;
                cursorY += charWidth;
            } else {
                return false;
            }
            break;
        case Rotate_180:
            // Upright and 180-degree glyphs advance by scaledTextSize rather than the full metric
            // height, so these characters pack tighter than plain ones.
            if (cursorY + charHeight < boundLimit && charWidth < maxExtent) {
                canvas.drawText(textTemp, (width - charWidth) / 2f + charSetting.offsetX * scaledTextSize,
                        cursorY - Math.abs(fontMetrics.top - (charHeight - scaledTextSize) / 2f) + charHeight
                        + charSetting.offsetY * scaledTextSize, textPaint);
                canvas.restore();
                float charWidthTmp = charWidth;
                if (charWidthTmp > maxLineWidth) {
                    maxLineWidth = (int) charWidthTmp;
                }
                totalLength += scaledTextSize;
                cursorY += scaledTextSize;
            } else {
                return false;
            }
            break;
        case Rotate_0:
            if (cursorY + charHeight < boundLimit && charWidth < maxExtent) {
                canvas.drawText(textTemp, (width - charWidth) / 2f + charSetting.offsetX * scaledTextSize,
                        cursorY + Math.abs((charHeight - scaledTextSize) / 2f + fontMetrics.top) + charSetting.offsetY * scaledTextSize, textPaint);
                canvas.restore();
                float charWidthTmp = charWidth;
                if (charWidthTmp > maxLineWidth) {
                    maxLineWidth = (int) charWidthTmp;
                }
                totalLength += scaledTextSize;
                cursorY += scaledTextSize;
            } else {
                return false;
            }
            break;
        }
        return true;
    }

    private static boolean applyFlip(Canvas canvas, CharSetting.FlipStyle flipStyle) {
        // Flip_Y mirrors left to right across the canvas, so x becomes width − x. The return value
        // reports whether the canvas was changed.
        boolean canvasChange = false;
        switch (flipStyle) {
        case Flip_Y:
            canvas.scale(-1, 1);
            canvas.translate(-canvas.getWidth(), 0);
            canvasChange = true;
            break;
        default:
            break;
        }
        return canvasChange;
    }

    /**
     * Rotation for 90 and 270 degrees pivots on the column center at the current slot's top. For
     * 180 degrees it pivots on the column center at the top of the bitmap.
     */
    private static boolean applyRotation(Canvas canvas, CharSetting.RotateDegrees rotateStyle, int width) {
        boolean canvasChange = false;
        switch (rotateStyle) {
        case Rotate_90:
            canvas.rotate(90, width / 2, cursorY);
            canvasChange = true;
            break;
        case Rotate_270:
            canvas.rotate(270, width / 2, cursorY);
            canvasChange = true;
            break;
        case Rotate_180:
            canvas.rotate(180, width / 2, 0);
            canvasChange = true;
            break;
        default:
            break;
        }
        return canvasChange;
    }

    /**
     * Picks the override table by typeface name and returns the first entry for the character, or
     * null if there is none. Unknown names use the default table.
     */
    private static CharSetting findCharSetting(char charTemp, String typeName) {
        CharSetting result = null;
        CharSetting[] charSettings = null;

        switch (typeName) {
        case "HGGyoshotai":
            charSettings = CharSetting.gyoshotaiSettings;
            break;
        case "HGGothicB":
            charSettings = CharSetting.gothicBSettings;
            break;
        case "HGSeikaishotai":
            charSettings = CharSetting.seikaishotaiSettings;
            break;
        case "HGHakushuPenkaishotai":
            charSettings = CharSetting.hakushuPenkaishotaiSettings;
            break;
        case "HGHeiseiMarugothictaiW4":
            charSettings = CharSetting.heiseiMarugothictaiW4Settings;
            break;
        case "HGMinchoL":
            charSettings = CharSetting.minchoLSettings;
            break;
        case "HGSoeiKakupoptai":
            charSettings = CharSetting.soeiKakupoptaiSettings;
            break;
        default:
            charSettings = CharSetting.defaultSettings;
            break;
        }

        if (charSettings != null) {
            for (CharSetting charSetting : charSettings) {
                if (charSetting.character == charTemp) {
                    result = charSetting;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Wraps the whole text in a typeface span, plus a bold span if asked. A null typeface becomes
     * Typeface.DEFAULT.
     */
    private static SpannableStringBuilder buildSpannable(String text, Typeface customTypeface, boolean bold) {
        Typeface typeface;

        if (customTypeface == null) {
            typeface = Typeface.DEFAULT;
        } else {
            typeface = customTypeface;
        }

        SpannableStringBuilder result = new SpannableStringBuilder(text);
        // SPAN_INCLUSIVE_INCLUSIVE means text added at either end also takes the span.
        result.setSpan(new CustomTypefaceSpan(null, typeface), 0, result.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        if (bold) {
            result.setSpan(new android.text.style.StyleSpan(android.graphics.Typeface.BOLD), 0, result.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return result;
    }

    /**
     * Like buildSpannable, but each flag that is set adds its own span over the whole text: bold,
     * italic, underline and strikethrough.
     */
    private static SpannableStringBuilder buildStyledSpannable(String text, Typeface customTypeface, boolean bold,
            boolean italic, boolean underline, boolean strikethrough) {
        Typeface typeface;

        if (customTypeface == null) {
            typeface = Typeface.DEFAULT;
        } else {
            typeface = customTypeface;
        }

        SpannableStringBuilder result = new SpannableStringBuilder(text);
        result.setSpan(new CustomTypefaceSpan(null, typeface), 0, result.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        if (bold) {
            result.setSpan(new android.text.style.StyleSpan(android.graphics.Typeface.BOLD), 0, result.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        if (italic) {
            result.setSpan(new android.text.style.StyleSpan(android.graphics.Typeface.ITALIC), 0, result.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        if (underline) {
            result.setSpan(new android.text.style.UnderlineSpan(), 0, result.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        if (strikethrough) {
            result.setSpan(new android.text.style.StrikethroughSpan(), 0, result.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return result;
    }
}
