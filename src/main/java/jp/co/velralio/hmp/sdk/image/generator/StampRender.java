/*
 * Renders stamp text into ARGB bitmaps that are 320 pixels on one side. It produces circle stamps
 * with upright characters stacked in a column, rotated rectangle stamps, horizontal rectangle
 * stamps, three-part date stamps inside a circle with two dividing lines, and name stamps, and it
 * can join several stamps or bitmaps into one strip. The circle, date, rectangle and
 * rotated-rectangle renderers start at fontSize, convert it with ptToPx, and step down one point
 * whenever layout reports that the text does not fit, returning null when the size reaches zero.
 * Vertical text goes through layoutText, drawUprightChar and drawSettingChar, which share the
 * mutable instance fields below, so calls on one instance must not overlap. Horizontal text is
 * measured with a StaticLayout in buildFixedStampBitmap or buildStampBitmap, which then hand a
 * canvas to drawRectangleStamp, drawDateStamp or drawNameStamp.
 */
package jp.co.velralio.hmp.sdk.image.generator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.velralio.hmp.sdk.image.HmpImage;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

class StampRender {

    /**
     * Character caps per line used by renderNameStamp: 156 for one line, 315 for two lines and 504
     * for three; thirds of the cap also decide the width multiplier.
     */
    private final int narrowLimit = 156;
    private final int mediumLimit = 315;
    private final int wideLimit = 504;
    /**
     * Width and height of the character currently being laid out, set in layoutText and read by
     * drawUprightChar and drawSettingChar.
     */
    private float charWidth = 0.0f;
    private float charHeight = 0.0f;
    /**
     * Vertical pen position inside renderedBitmap during layoutText; reset to 0 at the start of
     * each layoutText call and by the retry loops.
     */
    private float cursorY = 0.0f;
    /**
     * Pixel size last applied to the paint; drawSettingChar uses it to scale offsets and as the
     * advance for 0 and 180 degree glyphs.
     */
    private int textSize = 0;
    /**
     * Column bitmap created by the latest layoutText call; the caller takes it after a successful
     * call and is responsible for recycling it.
     */
    private Bitmap renderedBitmap = null;
    /**
     * Widest glyph drawn in the current column, in pixels.
     */
    private int maxLineWidth = 0;
    /**
     * Total vertical advance of the current column, in pixels.
     */
    private int lineExtent = 0;
    /**
     * Per-column width and height limits computed in layoutText and checked before each glyph is
     * drawn.
     */
    private int columnWidth = 0;
    private int maxHeight = 0;

    /**
     * Starting point size for most stamps; ptToPx(32) gives 266 pixels.
     */
    private int fontSize = 32;

    // 縦書き文字列レンダリング (for circle)
    Bitmap renderCircleStamp(String argString, int maxLength, Text.Gravity argGravity) {

        // Removes all newlines and keeps at most the first three characters, so "ABCD\nE" becomes
        // "ABC".
        String str = argString.replaceAll("\n", "");
        if (str.length() > 3) { str = str.substring(0, 3); }
        // With newlines already removed, split returns one element holding the whole string, so
        // the circle stamp is laid out as a single column.
        String[] verticalStrings = str.split("\n");

        if ((verticalStrings == null) || verticalStrings.length == 0) {
            verticalStrings = new String[str.length() + 1];
        }
        // layoutText reads the first character without a length check, so an empty entry would
        // throw; a space keeps it readable.
        for (int i = 0; i < verticalStrings.length; i++) {
            if (("".equals(verticalStrings[i]) || verticalStrings[i] == null)) {
                verticalStrings[i] = " ";
            }
        }

        int textSize = fontSize;
        TextPaint textPaint = new TextPaint();

        // Stored in the field as well as the paint because drawSettingChar reads this.textSize.
        this.textSize = ptToPx(textSize);
        textPaint.setTextSize(this.textSize);
        textPaint.setTypeface(Typeface.DEFAULT);

        int bitmapContentHeight;
        // Clamps the stamp size into 100..320: 50 becomes 100, 400 becomes 320, and 200 stays 200.
        if (maxLength > 320) {
            bitmapContentHeight = 320;
        } else if (maxLength < 100) {
            bitmapContentHeight = 100;
        } else {
            bitmapContentHeight = maxLength;
        }

        int[] maxWidthArray = new int[verticalStrings.length];
        int[] extentArray = new int[verticalStrings.length];
        Bitmap[] bitmapArray = new Bitmap[verticalStrings.length];
        int canvasHeight = 0;
        int canvasWidth = 0;

        // Each column is retried one point smaller until it fits. The local size keeps shrinking
        // across columns, so later columns never use a larger size than earlier ones. Reaching
        // zero returns null.
        for (int i = 0; i < verticalStrings.length; i++) {
            boolean layoutFailed;
            do {
                // Width and height are both the clamped size, so the column bitmap is square; the
                // CIRCLE type makes layoutText limit text to the square inscribed in the circle.
                layoutFailed = !layoutText(verticalStrings[i], bitmapContentHeight, bitmapContentHeight,
                        textPaint, verticalStrings.length, Stamp.StampType.CIRCLE);
                if (layoutFailed) {
                    textSize--;
                    if (textSize == 0) {
                        return null;
                    }
                    this.textSize = ptToPx(textSize);
                    textPaint.setTextSize(this.textSize);
                    cursorY = 0;
                }
            } while (layoutFailed);

            maxWidthArray[i] = maxLineWidth;
            extentArray[i] = lineExtent;

            bitmapArray[i] = renderedBitmap;

            // canvasHeight keeps the tallest column and canvasWidth sums the column widths, which
            // is later used to space the columns.
            canvasHeight = Math.max(canvasHeight, extentArray[i]);
            canvasWidth += maxLineWidth;
        }

        int y1;
        // y1 places the square content band in the 320-pixel height: TOP at 0, CENTER at half the
        // leftover, anything else at the bottom; a size of 200 gives 0, 60 or 120.
        if (Text.Gravity.TOP == argGravity) {
            y1 = 0;
        } else if (Text.Gravity.CENTER == argGravity) {
            y1 = (320 - bitmapContentHeight) / 2;
        } else {
            y1 = 320 - bitmapContentHeight;
        }

        // The result is as wide as the clamped size and always 320 pixels high.
        Bitmap bitmap = Bitmap.createBitmap(bitmapContentHeight, 320, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        int lineLength = bitmapContentHeight - 2;
        // The free width after an 11-pixel margin on each side is split into columnCount + 1 gaps;
        // a size of 200 with one 150-pixel column gives (200 - 22 - 150) / 2 = 14, so the first
        // column starts at x 25.
        int interval = (bitmapContentHeight - 22 - canvasWidth) / (verticalStrings.length + 1);
        int x1 = interval + 11;
        // Columns are drawn from the last array entry to the first, moving right, so the last
        // column ends up leftmost.
        for (int i = bitmapArray.length - 1; i >= 0; i--) {
            // layoutText centres glyphs across the whole column bitmap, so srcLeft crops out just
            // the drawn width.
            int srcLeft = (bitmapArray[i].getWidth() - maxWidthArray[i]) / 2;
            int y = (bitmapContentHeight - extentArray[i]) / 2;
            canvas.drawBitmap(bitmapArray[i], new Rect(srcLeft, 0, srcLeft + maxWidthArray[i], y + extentArray[i]),
                    new Rect(x1, y1 + y, x1 + maxWidthArray[i], y1 + y + extentArray[i] + y), null);
            // Each column bitmap is recycled once it is copied, so bitmapArray must not be read
            // after this loop.
            bitmapArray[i].recycle();
            x1 = x1 + maxWidthArray[i] + interval;
        }
        // After the loop, renderedBitmap refers to the bitmap of the last column laid out.
        renderedBitmap.recycle();

        // 円を描画
        Paint paint = new Paint();
        paint.setStrokeWidth(10);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.BLACK);
        // The circle is centred in the square band with radius lineLength / 2 - 5; a size of 200
        // gives lineLength 198, centre (99, y1 + 100) and radius 94, and the 10-pixel stroke then
        // reaches out to radius 99.
        canvas.drawCircle(lineLength / 2, y1 + (lineLength / 2) + 1, (lineLength / 2) - 5, paint);

        return bitmap;
    }

    // 日付スタンプ
    Bitmap renderDateStamp(CharSequence argCharSequence1, CharSequence argCharSequence2, CharSequence argCharSequence3,
            int maxLength, Text.Gravity argGravity) {
        // date1 becomes the top part, date3 the middle part and date2 the bottom part of the
        // stamp.
        CharSequence date1 = argCharSequence1;
        CharSequence date2 = argCharSequence2;
        CharSequence date3 = argCharSequence3;
        int maxWidth = maxLength;
        int maxHeight = 320;
        if (maxWidth > maxHeight) {
            maxWidth = maxHeight;
        } else if (maxWidth < 100) {
            maxWidth = 100;
        }

        int textSize = fontSize;
        // The top and bottom parts keep at most two characters once their newlines are removed.
        int limit = 2;

        Spannable spannable1;
        Spannable spannable2;
        Spannable spannable3;

        // A null or empty String part becomes a single space so that its layout still has one line
        // to measure.
        if ((date1 == null) || date1.equals("")) {
            spannable1 = new SpannableString(" ");
        } else {
            // The matcher indexes the original date1, while each deletion shifts later text left
            // by one, so count is subtracted; "1\n2\n3" deletes at 1 and then at 3 - 1 = 2, giving
            // "123".
            SpannableStringBuilder t = new SpannableStringBuilder(date1);
            Pattern pattern = Pattern.compile("\n");
            if (pattern != null) {
                Matcher m = pattern.matcher(date1);
                int count = 0;
                while (m.find()) {
                    date1 = t.delete(m.start() - count, m.end() - count);
                    count++;
                }
            }
            // Old size spans are removed so that the size set later by applyAbsoluteSize is the
            // only one, and the part is truncated, so "ABC" becomes "AB".
            spannable1 = stripSizeSpans(date1.length() > limit ? date1.subSequence(0, limit) : date1);
        }
        if ((date2 == null) || date2.equals("")) {
            spannable2 = new SpannableString(" ");
        } else {
            SpannableStringBuilder tt = new SpannableStringBuilder(date2);
            Pattern ppattern = Pattern.compile("\n");
            if (ppattern != null) {
                Matcher mm = ppattern.matcher(date2);
                int cc = 0;
                while (mm.find()) {
                    date2 = tt.delete(mm.start() - cc, mm.end() - cc);
                    cc++;
                }
            }
            spannable2 = stripSizeSpans(date2.length() > limit ? date2.subSequence(0, limit) : date2);
        }
        // With no middle part, today's date is used as year.month.day with no zero padding;
        // Calendar months start at 0, hence the + 1, and Locale.US keeps ASCII digits.
        if (date3 == null) {
            Calendar calendar = Calendar.getInstance();
            String strCalendar = String.format(Locale.US, "%d.%d.%d", calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
            spannable3 = new SpannableString(strCalendar);
        } else {
            // A given middle part only loses its size spans; unlike the other two parts it is
            // neither truncated nor stripped of newlines.
            spannable3 = stripSizeSpans(date3);
        }
        // The joined three-line text goes first in csArray so that buildFixedStampBitmap can check
        // the line count and widest line of the whole stamp; entries 1 to 3 are drawn separately
        // by drawDateStamp.
        SpannableStringBuilder sb = new SpannableStringBuilder(spannable1);
        sb.append("\n");
        sb.append(spannable3);
        sb.append("\n");
        sb.append(spannable2);

        boolean result = true;
        Bitmap bitmap = null;
        SpannableStringBuilder[] sa = null;
        CharSequence[] csArray = { sb, spannable1, spannable3, spannable2 };

        // Each pass reapplies the size to all four texts; a null bitmap means the text did not
        // fit, so the size drops one point, and reaching zero returns null.
        while (result) {
            sa = applyAbsoluteSize(csArray, ptToPx(textSize));
            if ((sa != null) && (sa.length >= 1)) {
                bitmap = buildFixedStampBitmap(sa, maxWidth, argGravity, Stamp.StampType.DATE);
            } else {
                return null;
            }

            if (bitmap != null) {
                Log.i("StampRender", "fontSize: " + ptToPx(textSize));
                result = false;
            } else {
                textSize--;
                if (textSize == 0) {
                    return null;
                }
            }
        }

        return bitmap;
    }

    // 横書き文字列レンダリング (for rectangle)
    Bitmap renderRectangleStamp(CharSequence argCharSequence, int maxLength, Text.Gravity argGravity) {
        // Only the third newline triggers a cut, from that newline to the end, so at most three
        // lines remain: "a\nb\nc\nd" becomes "a\nb\nc". No earlier deletion happens, so the
        // matcher offsets still match the builder.
        CharSequence argStamp = argCharSequence;
        SpannableStringBuilder stampSpannableStringBuilder = new SpannableStringBuilder(argStamp);
        Pattern pattern = Pattern.compile("\n");
        if (pattern != null) {
            Matcher m = pattern.matcher(argStamp);
            int cnt = 0;
            while (m.find()) {
                cnt++;
                if (cnt > 2) {
                    argStamp = stampSpannableStringBuilder.delete(m.start(), stampSpannableStringBuilder.length());
                    break;
                }
            }
        }
        String str = argStamp.toString();
        String regex = "\n";
        // Visible characters are counted without newlines; anything over 30 is trimmed from the
        // end, so 34 visible characters lose their last 4.
        int barLineCount = str.replaceAll(regex, "").length();
        if (barLineCount - 30 > 0) {
            argStamp = argStamp.subSequence(0, argStamp.length() - (barLineCount - 30));
        }
        // Removes caller size spans so that only the size from applyAbsoluteSize applies.
        argStamp = stripSizeSpans(argStamp);
        // Empty text becomes a space so the layout has a character to read.
        if (argStamp.length() == 0) {
            argStamp = new SpannableString(" ");
        }

        // Clamped into 100..320 the same way as the other stamps; this value is both the
        // rectangle's height and its layout limit.
        int maxWidth = maxLength;
        int maxHeight = 320;
        if (maxWidth > maxHeight) {
            maxWidth = maxHeight;
        } else if (maxWidth < 100) {
            maxWidth = 100;
        }

        SpannableStringBuilder[] sa = null;
        CharSequence[] csArray = { argStamp };

        int size = fontSize;
        boolean result = true;
        Bitmap bitmap = null;
        // Same shrink-and-retry loop as the date stamp: a null bitmap lowers the size by one
        // point, and reaching zero returns null.
        while (result) {
            sa = applyAbsoluteSize(csArray, ptToPx(size));
            if ((sa != null) && (sa.length >= 1)) {
                bitmap = buildFixedStampBitmap(sa, maxWidth, argGravity, Stamp.StampType.RECTANGLE);
            } else {
                Log.e("StampRender", "renderHorizontalRect() - error : invalid parameter.");
                return null;
            }

            if (bitmap != null) {
                Log.i("StampRender", "fontSize: " + ptToPx(size));
                result = false;
            } else {
                size--;
                if (size == 0) {
                    return null;
                }
            }
        }
        return bitmap;
    }

    // Bitmap,Spannableの変換、合成
    Bitmap combineStamps(List<Object> StampList) {
        // A null list gives null. An empty list, or one whose items all fail or are neither Bitmap
        // nor Spannable, also ends in null below.
        if (StampList == null) {
            return null;
        }

        Bitmap tmp = null;
        ArrayList<Bitmap> sortedList = new ArrayList<Bitmap>();
        // Remaining width budget. Each accepted item costs its width plus a 24-pixel gap, and
        // conversion stops once the budget reaches zero or less.
        int maxWid = 14031;

        // 変換
        Iterator<Object> it = StampList.iterator();
        while (it.hasNext()) {
            if (maxWid <= 0) {
                break;
            }
            Object tmpo = it.next();
            tmp = null;
            // Bitmaps are normalised by prepareBitmap and Spannables are rendered by
            // renderNameStamp, both limited to the remaining budget. Other objects and null
            // results are skipped.
            if (tmpo instanceof Bitmap) {
                tmp = prepareBitmap((Bitmap) tmpo, maxWid);
            } else if (tmpo instanceof Spannable) {
                tmp = renderNameStamp((Spannable) tmpo, maxWid);
            }
            if (tmp == null) {
                continue;
            }
            // For example, a first item 500 pixels wide leaves 14031 - 500 - 24 = 13507.
            maxWid = maxWid - tmp.getWidth() - 24;
            sortedList.add(tmp);
        }
        // Adds back the gap counted after the last item, so 14031 - maxWid is the item widths plus
        // 24 between neighbours; items of 500 and 300 give 13183 + 24 = 13207, and a width of 824.
        maxWid += 24;
        if (sortedList.size() == 0) {
            return null;
        } else if (sortedList.size() == 1) {
            return sortedList.get(0);
        }

        // 合成
        Bitmap ret = Bitmap.createBitmap(14031 - maxWid, 320, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(ret);
        canvas.drawColor(Color.WHITE);

        int drawedWid = 0;
        for (int i = 0; i < sortedList.size(); i++) {
            tmp = sortedList.get(i);

            canvas.drawBitmap(tmp, drawedWid, (320 - tmp.getHeight()) / 2, new Paint());
            drawedWid = drawedWid + tmp.getWidth() + 24;
            tmp.recycle();
        }

        return ret;
    }

    // 名前スタンプ
    private Bitmap renderNameStamp(CharSequence argCharSequence, int maxLength) {
        CharSequence argStamp = argCharSequence;
        // Input is cut to 1515 characters before line handling.
        int limit = 1515;
        if (argStamp.length() >= limit) {
            argStamp = argStamp.subSequence(0, limit);
        }

        // cnt counts newlines up to the third one, where the rest is cut off, so it ends at 0, 1,
        // 2 or 3 and at most three lines remain.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(argStamp);
        Pattern pattern = Pattern.compile("\n");
        int cnt = 0;
        if (pattern != null) {
            Matcher m = pattern.matcher(argStamp);

            while (m.find()) {
                cnt++;
                if (cnt > 2) {
                    argStamp = spannableStringBuilder.delete(m.start(), spannableStringBuilder.length());
                    break;
                }
            }
        }
        int maxWidth = 0;
        int size = 0;
        int maxLine;
        if (cnt == 0) {
            size = fontSize;
            maxWidth = narrowLimit;
        } else if (cnt == 1) {
            size = 16;
            maxWidth = mediumLimit;
        } else {
            maxWidth = wideLimit;
            size = 10;
        }
        String str = argStamp.toString();
        String[] stampStringsByLine = str.split("\n");
        int totalBytes = 0;
        int maxLineLength = 0;
        // Lines longer than the cap are cut in the builder. totalBytes tracks where the next line
        // starts, adding 1 for its newline: lines of 200 and 10 characters with cap 156 delete
        // 156..200, then totalBytes becomes 157 and then 168.
        for (int a = 0; a < stampStringsByLine.length; a++) {
            if (stampStringsByLine[a].length() > maxWidth) {
                argStamp = spannableStringBuilder.delete(totalBytes + maxWidth,
                        totalBytes + stampStringsByLine[a].length());
                maxLineLength = maxWidth;
                totalBytes = totalBytes + maxWidth + 1;
            } else {
                totalBytes = totalBytes + stampStringsByLine[a].length() + 1;
                if (stampStringsByLine[a].length() > maxLineLength) {
                    maxLineLength = stampStringsByLine[a].length();
                }
            }
        }

        // The longest line against thirds of the cap sets a multiplier for the layout width; with
        // cap 156, up to 52 gives 1, up to 104 gives 2, and more gives 3.
        if (maxLineLength <= (maxWidth / 3)) {
            maxLine = 1;
        } else if (maxLineLength <= (maxWidth / 3 * 2)) {
            maxLine = 2;
        } else {
            maxLine = 3;
        }

        argStamp = stripSizeSpans(argStamp);
        // A trailing newline gets a space appended so that the empty last line has a character.
        if ((argStamp != null) && ((argStamp.length() > 1) && (argStamp.charAt(argStamp.length() - 1) == '\n'))) {
            argStamp = new SpannableStringBuilder(argStamp).append(" ");
        }
        SpannableStringBuilder[] sa = applyAbsoluteSize(new CharSequence[] { argStamp }, ptToPx(size));

        Bitmap bitmap;
        if ((sa != null) && (sa.length >= 1)) {
            // Laid out 320 high with a width limit of 14031 times maxLine, centred.
            bitmap = buildStampBitmap(sa, 320, 14031 * maxLine, Text.Gravity.CENTER,
                    Stamp.StampType.NAME);
        } else {
            Log.e("StampRender", "renderHorizontalRect() - error : invalid parameter.");
            return null;
        }

        if (bitmap == null) {
            return null;
        }

        Log.i("StampRender", "fontSize: " + ptToPx(size));

        // A result wider than maxLength keeps only its left maxLength pixels on a white 320-high
        // bitmap; src and dst are equal, so nothing is scaled.
        if (bitmap.getWidth() > maxLength) {
            Bitmap tmpBitmap = Bitmap.createBitmap(maxLength, 320, Bitmap.Config.ARGB_8888);
            Canvas tmpCanvas = new Canvas(tmpBitmap);
            tmpCanvas.drawColor(Color.WHITE);
            Rect src = new Rect(0, 0, tmpBitmap.getWidth(), tmpBitmap.getHeight());
            Rect dst = new Rect(0, 0, tmpBitmap.getWidth(), tmpBitmap.getHeight());
            tmpCanvas.drawBitmap(bitmap, src, dst, null);
            bitmap = tmpBitmap;
        }
        return bitmap;
    }

    private static Bitmap buildStampBitmap(CharSequence[] spannableArray, int aHeight, int bWidth,
            Text.Gravity gravity, Stamp.StampType type) {
        // An empty array gives null.
        if (spannableArray.length < 1) {
            Log.e("StampRender", "drawStamp() - error : spannableArray is empty.");
            return null;
        }

        boolean italicFlag = false;
        CharSequence cs = spannableArray[0];

        // The paint keeps its default size; glyph size comes from the AbsoluteSizeSpan that
        // applyAbsoluteSize set over the whole text.
        TextPaint textPaint = new TextPaint();

        int length = cs.length();
        int padding;
        // Non-name stamps get 10 pixels of padding and leave trailing newlines out of the layout,
        // keeping at least one character; name stamps use no padding.
        if (type != Stamp.StampType.NAME) {
            padding = 10;
            while (cs.charAt(length - 1) == '\n') {
                if (length <= 1) {
                    break;
                }
                length--;
            }
        } else {
            padding = 0;
        }

        int widthLimit = bWidth;
        // A name stamp containing an ITALIC StyleSpan lays out 110 pixels narrower, and its bitmap
        // is made drawWidth + 110 wide further down.
        if (type == Stamp.StampType.NAME) {
            SpannableStringBuilder spannablestringbuilder = new SpannableStringBuilder(cs);
            Object aobj[] = spannablestringbuilder.getSpans(0, spannablestringbuilder.length(), StyleSpan.class);
            boolean isItalic = false;
            for (int j = 0; j < aobj.length; j++) {
                if (((StyleSpan) aobj[j]).getStyle() == Typeface.ITALIC) {
                    isItalic = true;
                    break;
                }
            }
            if (isItalic) {
                italicFlag = true;
                padding = 0;
                widthLimit = widthLimit - 110;
            }
        }

        // Text wraps at the width limit minus padding on both sides.
        StaticLayout staticlayout = new StaticLayout(cs, 0, length, textPaint, widthLimit - padding * 2,
                android.text.Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);

        // Vertical room for the lines: 320 - 20 - 2 = 298 with padding, and 318 for name stamps.
        int lineLimit = aHeight - padding * 2 - 2;
        int drawWidth = 0;
        int lineCount = staticlayout.getLineCount();
        // More than three lines fails, so callers can retry at a smaller size.
        if (lineCount > 3) {
            return null;
        }
        Rect rect = new Rect(0, 0, 0, 0);

        // drawWidth becomes the widest line. rect grows to cover all lines, and any line or
        // running total reaching lineLimit fails; with limit 298 and 120-pixel lines, two lines
        // total 240, and a third would reach 360.
        for (int i = 0; i < lineCount; i++) {
            drawWidth = Math.max(drawWidth, (int) Math.ceil(staticlayout.getLineWidth(i)));

            Rect rect1 = new Rect();
            staticlayout.getLineBounds(i, rect1);

            if (rect1.height() >= lineLimit) {
                Log.e("StampRender", "drawStamp() - error : not one pass.");
                return null;
            }

            if (rect.height() == 0) {
                rect.set(rect1);
            } else {
                if (rect.height() + rect1.height() < lineLimit) {
                    rect.set(rect.left, rect.top, rect.right, rect1.bottom);
                } else {
                    Log.e("StampRender", "drawStamp() - error : not one pass.");
                    return null;
                }
            }
        }

        // A date stamp also fails when its widest line is wider than lineLimit.
        if ((Stamp.StampType.DATE == type) && (drawWidth > lineLimit)) {
            return null;
        }

        // Width is drawWidth plus padding by default, the full aHeight square for dates, and
        // drawWidth (or drawWidth + 110 if italic) for names.
        int width = drawWidth + padding * 2;
        if (type == Stamp.StampType.DATE) {
            width = aHeight;
        } else if (type == Stamp.StampType.NAME) {
            if (italicFlag) {
                width = drawWidth + 10 + 100;
            } else {
                width = drawWidth;
            }
        }
        Bitmap newBitmap = Bitmap.createBitmap(width, 320, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);

        // Name stamps receive the full bitmap width as the draw width and lineLimit as the height
        // band.
        if (type == Stamp.StampType.RECTANGLE) {
            drawRectangleStamp(canvas, cs, drawWidth, aHeight, lineLimit, gravity);
        } else if (type == Stamp.StampType.DATE) {
            drawDateStamp(canvas, spannableArray, drawWidth, aHeight, lineLimit, gravity);
        } else if (type == Stamp.StampType.NAME) {
            drawNameStamp(canvas, cs, width, lineLimit);
        } else {
            Log.w("StampRender", "drawStamp() - warning : invalid stamp type.");
        }

        return newBitmap;
    }

    /**
     * Unlike buildStampBitmap, the layout width is fixed at 14011 and aHeight is the clamped stamp
     * size, so width fit is judged afterwards from drawWid rather than by wrapping.
     */
    private static Bitmap buildFixedStampBitmap(CharSequence[] cs, int aHeight, Text.Gravity gravity,
            Stamp.StampType type) {
        if (cs.length < 1) {
            Log.e("StampRender", "drawStamp() - error : spannableArray is empty.");
            return null;
        }
        CharSequence charSequence = cs[0];

        TextPaint textPaint = new TextPaint();

        int endOffset;
        // Trailing newlines are left out of the layout, keeping at least one character.
        for (endOffset = charSequence.length(); charSequence.charAt(endOffset - 1) == '\n'; endOffset--) {
            if (endOffset <= 1) {
                break;
            }
        }
        StaticLayout staticlayout = new StaticLayout(charSequence, 0, endOffset, textPaint, 14011,
                android.text.Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
        // An 11-pixel margin on each side; a stamp size of 200 leaves 178.
        int lineLimit = aHeight - 11 * 2;
        int drawWid = 0;
        int padding = 10;
        StaticLayout staticlayout1 = staticlayout;
        int i = staticlayout1.getLineCount();
        // More than three lines returns null, which makes the caller shrink the size.
        if (i > 3) {
            return null;
        }
        Rect rect = new Rect(0, 0, 0, 0);
        // Same accumulation as buildStampBitmap: a single line or the running height reaching
        // lineLimit returns null.
        for (int j = 0; j < i; j++) {
            drawWid = Math.max(drawWid, (int) Math.ceil(staticlayout1.getLineWidth(j)));
            Rect rect1 = new Rect();
            staticlayout1.getLineBounds(j, rect1);
            if (rect1.height() >= lineLimit) {
                Log.e("StampRender", "drawStamp() - error : not one pass.");
                return null;
            }
            if (rect.height() == 0) {
                rect.set(rect1);
            } else if ((rect.height() + rect1.height()) < lineLimit) {
                rect.set(rect.left, rect.top, rect.right, rect1.bottom);
            } else {
                Log.e("StampRender", "drawStamp() - error : not one pass.");
                return null;
            }
        }

        // A date stamp fails when its widest line exceeds lineLimit; rectangle stamps only widen,
        // to drawWid + 20.
        if ((Stamp.StampType.DATE == type) && (drawWid > lineLimit)) {
            return null;
        }
        int width = drawWid + padding * 2;
        if (type == Stamp.StampType.DATE) {
            width = aHeight;
        }
        Bitmap newBitmap = Bitmap.createBitmap(width, 320, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(newBitmap);
        // Any type other than RECTANGLE goes to drawDateStamp, which reads entries 1 to 3 of cs.
        if (type == Stamp.StampType.RECTANGLE) {
            drawRectangleStamp(c, charSequence, drawWid, aHeight, lineLimit, gravity);
        } else {
            drawDateStamp(c, cs, drawWid, aHeight, lineLimit, gravity);
        }

        return newBitmap;
    }

    /**
     * drawWid is the widest line and serves as the layout width, actualW is the square stamp size,
     * and binH is the inner height left after the margins.
     */
    private static void drawDateStamp(Canvas canvas, CharSequence[] csArray, int drawWid, int actualW, int binH,
            Text.Gravity gravity) {
        TextPaint texPaint = new TextPaint();
        Bitmap d1Bitmap;
        {
            CharSequence cs = csArray[1];
            // Each part gets its own bitmap, sized to its first line's width and its layout
            // height.
            StaticLayout staticlayout = new StaticLayout(cs, 0, cs.length(), texPaint, drawWid,
                    android.text.Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
            d1Bitmap = Bitmap.createBitmap((int) Math.ceil(staticlayout.getLineWidth(0)),
                    staticlayout.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(d1Bitmap);
            staticlayout.draw(c);
        }
        Bitmap d2Bitmap;
        {
            CharSequence cs = csArray[2];
            StaticLayout staticlayout = new StaticLayout(cs, 0, cs.length(), texPaint, drawWid,
                    android.text.Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
            d2Bitmap = Bitmap.createBitmap((int) Math.ceil(staticlayout.getLineWidth(0)),
                    staticlayout.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(d2Bitmap);
            staticlayout.draw(c);
        }
        Bitmap d3Bitmap;
        {
            CharSequence cs = csArray[3];
            StaticLayout staticlayout = new StaticLayout(cs, 0, cs.length(), texPaint, drawWid,
                    android.text.Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
            d3Bitmap = Bitmap.createBitmap((int) Math.ceil(staticlayout.getLineWidth(0)),
                    staticlayout.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(d3Bitmap);
            staticlayout.draw(c);
        }
        {
            // Half the difference between a third of binH and the average part height; binH 178
            // with three 40-pixel parts gives (59 - 40) / 2 = 9.
            int interval = (binH / 3 - (d1Bitmap.getHeight() + d2Bitmap.getHeight() + d3Bitmap.getHeight()) / 3) / 2;

            // Each part is centred horizontally in the stamp square.
            int x1 = (actualW - d1Bitmap.getWidth()) / 2;
            int y1;
            // Rows start at 0, binH / 3 and 2 * binH / 3. Each row adds the 11-pixel margin, the
            // interval and the gravity offset of the square within 320: TOP 0, CENTER half the
            // leftover, otherwise all of it.
            if (Text.Gravity.TOP == gravity) {
                y1 = interval + 11;
            } else if (Text.Gravity.CENTER == gravity) {
                y1 = interval + 11 + (320 - actualW) / 2;
            } else {
                y1 = interval + 11 + 320 - actualW;
            }
            canvas.drawBitmap(d1Bitmap, new Rect(0, 0, d1Bitmap.getWidth(), d1Bitmap.getHeight()),
                    new Rect(x1, y1, x1 + d1Bitmap.getWidth(), y1 + d1Bitmap.getHeight()), null);
            d1Bitmap.recycle();

            int x2 = (actualW - d2Bitmap.getWidth()) / 2;
            int y2 = interval + binH / 3;
            if (Text.Gravity.TOP == gravity) {
                y2 = y2 + 11;
            } else if (Text.Gravity.CENTER == gravity) {
                y2 = y2 + 11 + (320 - actualW) / 2;
            } else {
                y2 = y2 + 11 + 320 - actualW;
            }
            canvas.drawBitmap(d2Bitmap, new Rect(0, 0, d2Bitmap.getWidth(), d2Bitmap.getHeight()),
                    new Rect(x2, y2, x2 + d2Bitmap.getWidth(), y2 + d2Bitmap.getHeight()), null);
            d2Bitmap.recycle();

            int x3 = (actualW - d3Bitmap.getWidth()) / 2;
            int y3 = interval + binH / 3 * 2;
            if (Text.Gravity.TOP == gravity) {
                y3 = y3 + 11;
            } else if (Text.Gravity.CENTER == gravity) {
                y3 = y3 + 11 + (320 - actualW) / 2;
            } else {
                y3 = y3 + 11 + 320 - actualW;
            }
            canvas.drawBitmap(d3Bitmap, new Rect(0, 0, d3Bitmap.getWidth(), d3Bitmap.getHeight()),
                    new Rect(x3, y3, x3 + d3Bitmap.getWidth(), y3 + d3Bitmap.getHeight()), null);
            d3Bitmap.recycle();
        }
        // 最外側の円を描画

        Paint paint = new Paint();
        paint.setStrokeWidth(10);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.BLACK);
        int y1 = 0;
        if (Text.Gravity.TOP == gravity) {
            y1 = actualW / 2 + 1;
        } else if (Text.Gravity.CENTER == gravity) {
            y1 = (320 - actualW) / 2 + 1 + actualW / 2;
        } else {
            y1 = 320 - actualW + 1 + actualW / 2;
        }
        // Outer circle centred in the square, with radius actualW / 2 - 5 and a 10-pixel stroke.
        canvas.drawCircle(actualW / 2, y1, actualW / 2 - 5, paint);

        // tmpB is half the chord at distance binH / 6 from the centre, using integer division;
        // binH 178 gives sqrt(89² - 29²) ≈ 84.1, and each line extends 5 pixels beyond the chord
        // on both sides.
        double tmpA = Math.pow(binH / 2, 2.0) - Math.pow(binH / 3 / 2, 2.0);
        float tmpB = (float) Math.sqrt(tmpA);
        float endX1 = actualW / 2 - tmpB - 5;
        float endX2 = actualW / 2 + tmpB + 5;
        float y2 = 0;
        // The two dividing lines sit on the row boundaries at binH / 3 and 2 * binH / 3, with the
        // same margin and gravity offset as the text.
        if (Text.Gravity.TOP == gravity) {
            y2 = binH / 3 + 11;
        } else if (Text.Gravity.CENTER == gravity) {
            y2 = binH / 3 + 11 + (320 - actualW) / 2;
        } else {
            y2 = binH / 3 + 11 + 320 - actualW;
        }
        float y3 = 0;
        if (Text.Gravity.TOP == gravity) {
            y3 = binH / 3 * 2 + 11;
        } else if (Text.Gravity.CENTER == gravity) {
            y3 = binH / 3 * 2 + 11 + (320 - actualW) / 2;
        } else {
            y3 = binH / 3 * 2 + 11 + 320 - actualW;
        }
        canvas.drawLines(new float[] { endX1, y2, endX2, y2, endX1, y3, endX2, y3 }, paint);
    }

    private static void drawRectangleStamp(Canvas canvas, CharSequence charSequence, int drawWid, int actualW,
            int binH, Text.Gravity gravity) {
        TextPaint textPaint = new TextPaint();

        int endOffset;
        // Trailing newlines are excluded, as in the size check, so the drawn layout matches the
        // measured one.
        for (endOffset = charSequence.length(); charSequence.charAt(endOffset - 1) == '\n'; endOffset--) {
            if (endOffset <= 1) {
                break;
            }
        }
        // Centre alignment within drawWid centres each line horizontally.
        StaticLayout staticlayout = new StaticLayout(charSequence, 0, endOffset, textPaint, drawWid,
                android.text.Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, false);

        Bitmap bitmap = Bitmap.createBitmap(drawWid, staticlayout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        staticlayout.draw(c);
        // Rect源画像を読み取る範囲、Rect描画範囲
        int aTop = 0;
        // Text taller than binH is clipped. aTop centres the text within binH and adds the gravity
        // offset, except for TOP; binH 178, text 120 and CENTER at size 200 give 60 + 29 = 89.
        int realHeight = Math.min(bitmap.getHeight(), binH);
        if (Text.Gravity.TOP == gravity) {
            aTop = (binH - realHeight) / 2;
        } else if (Text.Gravity.CENTER == gravity) {
            aTop = (320 - actualW) / 2 + (binH - realHeight) / 2;
        } else {
            aTop = 320 - actualW + (binH - realHeight) / 2;
        }
        // Drawn 10 pixels from the left, matching the padding added to the bitmap width, and 11
        // pixels below aTop.
        Rect dstRect = new Rect(10, aTop + 11, 10 + drawWid, aTop + 11 + realHeight);
        // 画像描画
        canvas.drawBitmap(bitmap, new Rect(0, 0, drawWid, realHeight), dstRect, null);
        // 四角を描画

        Paint paint = new Paint();
        paint.setStrokeWidth(10);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.BLACK);
        // Border box, inset 5 pixels from the left and right edges; with a 10-pixel stroke, a top
        // of 6 covers pixels 1 to 11 of the band.
        int top = 0;
        int bottom = 0;
        if (Text.Gravity.TOP == gravity) {
            top = 6;
            bottom = top + actualW - 11;
        } else if (Text.Gravity.CENTER == gravity) {
            top = (320 - actualW) / 2 + 6;
            bottom = (320 - actualW) / 2 + (actualW - 5);
        } else {
            top = 320 - actualW + 6;
            bottom = 320 - actualW + (actualW - 5);
        }
        Rect rect = new Rect(5, top, canvas.getWidth() - 5, bottom);
        canvas.drawRect(rect, paint);
        bitmap.recycle();

    }

    /**
     * drawWid is the whole bitmap width and binH the height band, 318 pixels from
     * buildStampBitmap.
     */
    private static void drawNameStamp(Canvas canvas, CharSequence charSequence, int drawWid, int binH) {
        int endOffset = charSequence.length();
        TextPaint textPaint = new TextPaint();
        StaticLayout sl = new StaticLayout(charSequence, 0, endOffset, textPaint, drawWid,
                android.text.Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
        int aHeight = sl.getHeight();

        Bitmap bitmap = Bitmap.createBitmap(drawWid, aHeight, Bitmap.Config.ARGB_8888);

        Canvas c = new Canvas(bitmap);
        sl.draw(c);
        // Rect源画像を読み取る範囲、Rect描画範囲
        int aTop = 0;
        int realHeight = Math.min(bitmap.getHeight(), binH);
        // Centres the clipped text vertically in binH, plus 1 pixel.
        aTop = (binH - realHeight) / 2 + 1;
        Rect dstRect = new Rect(0, aTop, 0 + drawWid, aTop + realHeight);
        // 背景描画
        canvas.drawColor(Color.WHITE);
        // 画像描画
        canvas.drawBitmap(bitmap, new Rect(0, 0, drawWid, realHeight), dstRect, null);
        // The temporary text bitmap is recycled once it is copied onto the white canvas.
        bitmap.recycle();

    }

    private Bitmap prepareBitmap(Bitmap bitmap, int maxWidth) {
        if (bitmap != null) {
            // A null result from Stamp.shrinkToOnePassBitmap drops the item from combineStamps.
            bitmap = Stamp.shrinkToOnePassBitmap(bitmap);
            if (bitmap == null) {
                return null;
            }
            Bitmap b = bitmap;
            // Wider bitmaps keep only their left maxWidth pixels on white, with no scaling.
            if (b.getWidth() > maxWidth) {
                Bitmap tmpBitmap = Bitmap.createBitmap(maxWidth, b.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas tmpCanvas = new Canvas(tmpBitmap);
                tmpCanvas.drawColor(Color.WHITE);
                Rect src = new Rect(0, 0, tmpBitmap.getWidth(), tmpBitmap.getHeight());
                Rect dst = new Rect(0, 0, tmpBitmap.getWidth(), tmpBitmap.getHeight());

                tmpCanvas.drawBitmap(b, src, dst, null);
                b = tmpBitmap;
            }
            Bitmap bReturn;
            // 背景白を描画
            Bitmap background = Bitmap.createBitmap(b.getWidth(), b.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas1 = new Canvas(background);
            canvas1.drawColor(Color.WHITE);
            canvas1.drawBitmap(b, 0, 0, new Paint());
            // The image goes through an OpenCV Mat with two cvtColor conversions (codes 11, then
            // 9) and is written into a new HmpImage bitmap of the same size; the Mat and the
            // background are released.
            Mat aMat = new Mat();
            Utils.bitmapToMat(background, aMat);
            Imgproc.cvtColor(aMat, aMat, 11);
            Imgproc.cvtColor(aMat, aMat, 9);
            bReturn = HmpImage.createBitmap(aMat.width(), aMat.height());
            Utils.matToBitmap(aMat, bReturn);
            aMat.release();
            background.recycle();
            b = bReturn;
            return b;
        }
        return null;
    }

    // 縦書き文字列レンダリング (for rectangle)
    Bitmap renderRotatedRectangle(String argString, int maxLength, Text.Gravity argGravity) {
        // At most three lines are kept by cutting at the third newline, as in
        // renderRectangleStamp.
        String argStamp = argString;
        SpannableStringBuilder stampSpannableStringBuilder = new SpannableStringBuilder(argStamp);
        Pattern pattern = Pattern.compile("\n");
        if (pattern != null) {
            Matcher m = pattern.matcher(argStamp);
            int cnt = 0;
            while (m.find()) {
                cnt++;
                if (cnt > 2) {
                    argStamp = stampSpannableStringBuilder.delete(m.start(), stampSpannableStringBuilder.length())
                            .toString();
                    break;
                }
            }
        }
        String str = argStamp;
        String regex = "\n";
        // Visible characters over 30 are trimmed from the end.
        int barLineCount = str.replaceAll(regex, "").length();
        if (barLineCount - 30 > 0) {
            argStamp = argStamp.substring(0, argStamp.length() - (barLineCount - 30));
        }
        // Each line becomes one column. Java's split drops trailing empty strings, so "\n" yields
        // no entries; the array is then sized length + 1 with nulls, which the next loop turns
        // into two single-space columns.
        String stampStringsByLine[] = argStamp.split("\n");
        if ((stampStringsByLine == null) || stampStringsByLine.length == 0) {
            stampStringsByLine = new String[argStamp.length() + 1];
        }
        for (int a = 0; a < stampStringsByLine.length; a++) {
            if (("".equals(stampStringsByLine[a]) || stampStringsByLine[a] == null)) {
                stampStringsByLine[a] = " ";
            }
        }
        int size = fontSize;
        TextPaint textPaint = new TextPaint();

        this.textSize = ptToPx(size);
        textPaint.setTextSize(this.textSize);
        textPaint.setTypeface(Typeface.DEFAULT);

        int bitmapContentHeight;
        if (maxLength > 320) {
            bitmapContentHeight = 320;
        } else if (maxLength < 100) {
            bitmapContentHeight = 100;
        } else {
            bitmapContentHeight = maxLength;
        }

        int[] maxWidthArray = new int[stampStringsByLine.length];
        int[] extentArray = new int[stampStringsByLine.length];
        Bitmap[] bitmapArray = new Bitmap[stampStringsByLine.length];
        int canvasHeight = 0;
        int canvasWidth = 0;

        for (int i = 0; i < stampStringsByLine.length; i++) {
            boolean layoutFailed;
            do {
                // Columns are laid out in a tall 14031-pixel bitmap as wide as the clamped size.
                // With the RECTANGLE type a glyph fails only when it is wider than (width - 22) /
                // columns, for example (200 - 22) / 3 = 59.
                layoutFailed = !layoutText(stampStringsByLine[i], 14031,
                        bitmapContentHeight, textPaint, stampStringsByLine.length, Stamp.StampType.RECTANGLE);
                if (layoutFailed) {
                    size--;
                    if (size == 0) {
                        return null;
                    }
                    this.textSize = ptToPx(size);
                    textPaint.setTextSize(this.textSize);
                    cursorY = 0;
                }
            } while (layoutFailed);

            maxWidthArray[i] = maxLineWidth;
            extentArray[i] = lineExtent;

            bitmapArray[i] = renderedBitmap;

            canvasHeight = Math.max(canvasHeight, extentArray[i]);
            canvasWidth += maxLineWidth;
        }

        // y1 is a horizontal offset here, which becomes a vertical position after the 90-degree
        // rotation below; its mapping from gravity is the reverse of renderCircleStamp's.
        int y1;
        int canvasHeightTmp = canvasHeight + 11 * 2;
        if (Text.Gravity.TOP == argGravity) {
            y1 = 320 - bitmapContentHeight;
        } else if (Text.Gravity.CENTER == argGravity) {
            y1 = (320 - bitmapContentHeight) / 2;
        } else {
            y1 = 0;
        }

        // The unrotated canvas is 320 wide and as tall as the tallest column plus the 11-pixel
        // margins.
        Bitmap bitmap = Bitmap.createBitmap(320, canvasHeightTmp, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        int lineLength = bitmapContentHeight - 2;
        int interval = (bitmapContentHeight - 22 - canvasWidth) / (stampStringsByLine.length + 1);

        int numStampStringsByLine = stampStringsByLine.length;
        // Columns run along x, named y here, from the last array entry to the first, each centred
        // in the canvas height.
        int y = interval + y1 + 11;
        for (int i = numStampStringsByLine - 1; i >= 0; i--) {
            int srcLeft = (bitmapArray[i].getWidth() - maxWidthArray[i]) / 2;
            int x = (canvas.getHeight() - extentArray[i]) / 2;
            canvas.drawBitmap(bitmapArray[i], new Rect(srcLeft, 0, srcLeft + maxWidthArray[i], extentArray[i] + 5),
                    new Rect(y, x, y + maxWidthArray[i], x + extentArray[i]), null);
            bitmapArray[i].recycle();
            y = y + maxWidthArray[i] + interval;
        }
        renderedBitmap.recycle();

        Paint paint = new Paint();
        paint.setStrokeWidth(10);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.BLACK);
        // Border covering the content band horizontally and the full canvas height, inset 5
        // pixels.
        canvas.drawRect(
                new Rect(y1 + 6, 0 + 5, y1 + lineLength - 4, 0 + canvas.getHeight() - 5),
                paint);

        // Rotates 90 degrees with filtering, so the result is canvasHeightTmp wide and 320 high.
        Matrix mat = new Matrix();
        mat.postRotate(90);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mat, true);
    }

    // 文字列を1文字ずつ縦方向に描画
    private boolean layoutText(String text, int bitmapHeight, int bitmapWidth, TextPaint textPaint, int columnCount,
            Stamp.StampType type) {

        // Resets the column totals and creates a fresh renderedBitmap on every call, including
        // retries.
        maxLineWidth = 0;
        lineExtent = 0;
        char[] characters = text.toCharArray();
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();

        renderedBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(renderedBitmap);

        // Columns share the width left after 22 pixels of margin. For CIRCLE, the inscribed square
        // is used instead: width 200 gives 141, columnWidth 121 and maxHeight 119.
        columnWidth = (canvas.getWidth() - 20 - 2) / columnCount;
        maxHeight = canvas.getHeight() - 20;
        if (type == Stamp.StampType.CIRCLE) {
            int radius = canvas.getWidth() / 2;
            int xy = (int) (radius * Math.sqrt(2));
            columnWidth = xy - 20;
            maxHeight = xy - 20 - 2;
        }

        cursorY = 0;
        int index = 0;
        boolean fitInCheck = true;

        // The first character is read before any length check, so text must not be empty.
        do {
            char character = characters[index];
            CharSetting charSetting = findCharSetting(character);

            // A no-break space is not drawn and has no fit check. It widens maxLineWidth to the
            // width of "あ" and advances by its own measured width.
            if (character == '\u00A0') {
                charWidth = textPaint.measureText("あ");
                if (charWidth > maxLineWidth) {
                    maxLineWidth = (int) charWidth;
                }

                charHeight = textPaint.measureText(String.valueOf(character));
                lineExtent += (int) charHeight;
                cursorY += charHeight;
            } else if (character == '\u00AD') {
            } else {
                charWidth = textPaint.measureText(String.valueOf(character));

                if (fitInCheck) {
                    // Upright glyphs advance by the full font line height, bottom minus top.
                    charHeight = ((fontMetrics.bottom - fontMetrics.top) * 1.0F);

                    // Characters with a CharSetting use its rotation, flip and offsets; others
                    // draw upright only if they fit above maxHeight and are narrower than
                    // columnWidth.
                    if (charSetting != null) {
                        fitInCheck = drawSettingChar(canvas, String.valueOf(character), bitmapWidth,
                                charSetting, textPaint);
                    } else if ((cursorY + charHeight) < maxHeight) {
                        if (charWidth < columnWidth) {
                            drawUprightChar(canvas, String.valueOf(character), bitmapWidth, textPaint);
                        } else {
                            fitInCheck = false;
                        }
                    } else {
                        fitInCheck = false;
                    }
                }
            }
            index++;
        } while ((index < characters.length) && fitInCheck);

        // false leaves a partly drawn renderedBitmap and tells the caller to shrink the size and
        // retry.
        return fitInCheck;
    }

    private void drawUprightChar(Canvas canvas, String string, int bitmapWidth, TextPaint paint) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        if (charWidth > maxLineWidth) {
            maxLineWidth = (int) charWidth;
        }

        lineExtent += charHeight;
        // Centred horizontally; the baseline is placed at |top| below cursorY so that the glyph's
        // top aligns with the pen.
        canvas.drawText(string, (bitmapWidth - charWidth) / 2.0f, cursorY + Math.abs(fontMetrics.top), paint);
        cursorY += charHeight;
    }

    /**
     * First CharSetting whose codePoint equals the character, found by linear scan; a null table
     * or no match gives null.
     */
    private CharSetting findCharSetting(char character) {
        if (CharSetting.settings != null) {
            for (int i = 0; i < CharSetting.settings.length; ++i) {
                CharSetting charSetting = CharSetting.settings[i];
                if (charSetting.codePoint == character) {
                    return charSetting;
                }
            }
        }
        return null;
    }

    /**
     * 90 and 270 degrees pivot on the column centre at the pen position, 180 degrees pivots at the
     * column centre at y 0, and any other value leaves the canvas as it is and returns false.
     */
    private boolean rotateCanvas(Canvas canvas, CharSetting.RotateDegrees rotateDegrees, int pivotX) {
        boolean canRotate = true;
        switch (rotateDegrees) {
            case Rotate_90:
                canvas.rotate(90.0f, pivotX / 2, cursorY);
                break;
            case Rotate_270:
                canvas.rotate(270.0f, pivotX / 2, cursorY);
                break;
            case Rotate_180:
                canvas.rotate(180.0f, pivotX / 2, 0);
                break;
            default:
                canRotate = false;
                break;
        }
        return canRotate;
    }

    private boolean drawSettingChar(Canvas canvas, String characterToDraw, int bitmapWidth, CharSetting element,
            TextPaint paint) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Flip and rotation apply only to this glyph; each handled case restores the canvas right
        // after drawing.
        canvas.save();
        boolean fitCheck = true;
        flipCanvas(canvas, element.flipStyle);
        rotateCanvas(canvas, element.rotation, bitmapWidth);

        // Half the amount by which the line height exceeds the pixel size, used to centre 0 and
        // 180 degree glyphs.
        float offsetY = (charHeight - textSize) / 2.0f;
        // Offsets from the CharSetting are scaled by textSize.
        switch (element.rotation) {
            case Rotate_90:
                // A sideways glyph advances by its width and must have its height fit within the
                // column width.
                if ((cursorY + charWidth) < maxHeight && charHeight < columnWidth) {
                    canvas.drawText(characterToDraw,
                            bitmapWidth / 2 + element.offsetX * textSize,
                            cursorY + Math.abs(metrics.top) - (charHeight / 2.0f) + element.offsetY * textSize, paint);
                } else {
                    fitCheck = false;
                }
                canvas.restore();
                if (fitCheck) {
                    if (charHeight > maxLineWidth) {
                        maxLineWidth = (int) charHeight;
                    }
                    lineExtent += (int) charWidth;
                    cursorY += charWidth;
                }
                break;
            case Rotate_180:
                // 0 and 180 degree glyphs are checked with charHeight but advance by textSize.
                if ((cursorY + charHeight) < maxHeight && charWidth < columnWidth) {
                    canvas.drawText(characterToDraw,
                            (bitmapWidth - charWidth) / 2.0f + element.offsetX * textSize,
                            cursorY - Math.abs(metrics.top - offsetY) + charHeight + element.offsetY * textSize, paint);
                } else {
                    fitCheck = false;
                }
                canvas.restore();
                if (fitCheck) {
                    if (charWidth > maxLineWidth) {
                        maxLineWidth = (int) charWidth;
                    }
                    lineExtent += textSize;
                    cursorY += textSize;
                }
                break;
            case Rotate_270:
                if ((cursorY + charWidth) < maxHeight && charHeight < columnWidth) {
                    canvas.drawText(characterToDraw,
                            (bitmapWidth / 2 - charWidth + element.offsetX * textSize),
                            cursorY + Math.abs(metrics.top) - (charHeight / 2.0f) + element.offsetY * textSize, paint);
                } else {
                    fitCheck = false;
                }
                canvas.restore();
                if (fitCheck) {
                    if (charHeight > maxLineWidth) {
                        maxLineWidth = (int) charHeight;
                    }
                    lineExtent += (int) charWidth;
                    cursorY += charWidth;
                }
                break;
            case Rotate_0:
                if ((cursorY + charHeight) < maxHeight && charWidth < columnWidth) {
                    canvas.drawText(characterToDraw,
                            (bitmapWidth - charWidth) / 2.0f + element.offsetX * textSize,
                            cursorY + Math.abs(offsetY + metrics.top) + element.offsetY * textSize, paint);
                } else {
                    fitCheck = false;
                }
                canvas.restore();
                if (fitCheck) {
                    if (charWidth > maxLineWidth) {
                        maxLineWidth = (int) charWidth;
                    }
                    lineExtent += textSize;
                    cursorY += textSize;
                }
                break;
            default:
                break;
        }
        return fitCheck;
    }

    /**
     * Copies the text and removes every AbsoluteSizeSpan while keeping other spans, such as the
     * italic StyleSpan that buildStampBitmap looks for.
     */
    private Spannable stripSizeSpans(CharSequence argStamp) {
        SpannableStringBuilder fs = new SpannableStringBuilder(argStamp);
        AbsoluteSizeSpan fsas[] = fs.getSpans(0, fs.length(), AbsoluteSizeSpan.class);
        for (int count = 0; count < fsas.length; count++) {
            fs.removeSpan(fsas[count]);
        }
        return fs;
    }

    // 単位, pt (ポイント)
    private int ptToPx(int pt) {
        // Integer arithmetic: 32 gives 266, 16 gives 133, 10 gives 83, and 1 gives 8.
        return (pt * 600) / 72;
    }

    private static SpannableStringBuilder[] applyAbsoluteSize(CharSequence[] spannableArray, int aTextSize) {
        // One span instance is set on every copy and covers each whole text; INCLUSIVE_INCLUSIVE
        // makes it stretch over text inserted at either end. The result has the input's length.
        AbsoluteSizeSpan fontSpan = new AbsoluteSizeSpan(aTextSize);
        SpannableStringBuilder[] ss = new SpannableStringBuilder[spannableArray.length];
        for (int i = 0; i < spannableArray.length; i++) {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(spannableArray[i]);
            spannableStringBuilder.setSpan(fontSpan, 0, spannableStringBuilder.length(),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            ss[i] = spannableStringBuilder;
        }
        return ss;
    }

    private boolean flipCanvas(Canvas canvas, CharSetting.FlipStyle style) {
        // Flip_Y mirrors left to right: scaling x by -1 and then translating by -width maps x to
        // width - x, keeping the glyph inside the bitmap.
        switch (style) {
            case Flip_Y:
                canvas.scale(-1.0F, 1.0F);
                canvas.translate(-canvas.getWidth(), 0);
                return true;
            default:
                return false;
        }
    }

}
