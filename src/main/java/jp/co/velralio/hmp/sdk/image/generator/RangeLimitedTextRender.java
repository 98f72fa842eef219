/*
 * Renders an HmpRichText into an OpenCV Mat that fits a print range, shrinking the font one point
 * at a time from the text's maximum size toward its minimum until the text fits. The two public
 * entry points reset shared static state and then choose a path. Horizontal text is laid out by
 * StaticLayout. One-line distributed text is placed evenly or by given spacings. Vertical text is
 * drawn as columns glyph by glyph, then composed and turned 90 degrees. The vertical helpers pass
 * the cursor, column extent, glyph sizes and decoration flags through static fields: measureLine
 * sets charWidth and charHeight for drawPlainChar or drawRotatedChar, and those set baseY and
 * currentY for drawLines. Any path that cuts text or meets bad input sets a static flag, and
 * setRenderResult turns the flags and the bitmap into the result status.
 */
package jp.co.velralio.hmp.sdk.image.generator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.velralio.hmp.app.model.text.CustomTypefaceSpan;
import jp.co.velralio.hmp.sdk.HmpRenderingResult;

import org.opencv.android.Utils;
import org.opencv.core.Mat;

/**
 * 指定の文字数・範囲内に収まるようにテキストはリサイズされてレンダリングされる。
 *
 * 
 */
public class RangeLimitedTextRender {

    /**
     * ログ出力用TAG.
     */
    private static final String TAG = "RangeLimitedTextRender";

    /**
     * 基準ピクセルサイズ
     * 
     * ピクセルサイズ [pix] = 基準サイズ [pt] \* 600(dpi) / 72 で計算する。
     * 
     */
    private static final int STD_PIX_SIZE = 600;

    /**
     * 文字色（ARGBの黒）
     */
    private static final int ARGB = -16777216;

    /**
     * 基準pt
     */
    private static final int BASE_POINT = 72;

    /**
     * 描画バッファの固定サイズ（ピクセル）
     */
    private static final int MAX_CENTI = 320;

    /**
     * テキストが切られている
     */
    private static boolean textCut = false;

    /**
     * 不正なパラメータが渡されている
     */
    private static boolean invalidParameter = false;

    /**
     * テキスト最小フォントサイズ。
     */
    private static int minFontSize = 9;

    /**
     * 最大行数
     */
    private static int maxLines = 3;

    /**
     * 最大一行インデックス
     */
    private static int maxLineIndex = maxLines - 1;

    /**
     * 1行placeholderの最大幅。
     */
    private static int maxCharWidth;

    /**
     * placeholderの最大高さ。<br>
     */
    private static int maxHeight;

    /**
     * 現在のY座標。
     */
    private static float currentY = 0;

    /**
     * 行の基準Y座標。
     */
    private static float baseY = -1;

    /**
     * 1行（縦書きの列）の最大文字幅。
     */
    private static int lineWidth;

    /**
     * 現字幕レンダリング範囲のY座標。
     */
    private static int totalExtent;

    /**
     * 選択された字体のサイズ
     */
    private static int fontSize;

    /**
     * 選択された字体の行高さ
     */
    private static int lineSize;

    /**
     * アンダーライン有無
     */
    private static boolean underline = false;

    /**
     * 訂正線有無
     */
    private static boolean strikethrough = false;

    /**
     * 文字コード間の文字幅
     */
    private static float charWidth;

    /**
     * 文字コード間の文字高さ
     */
    private static float charHeight;

    /**
     * 現文字コードレンダリング用ビットマップ
     */
    private static Bitmap charBitmap;

    /**
     * 範囲制限の横書き関数。
     * 
     * @param headlineText
     *            範囲制限下に置かれるデータ
     * @param printRangeArr
     *            印字範囲
     * @param renderResult
     *            出力結果
     * @return 描画結果のMat（失敗時null）
     */
    public static Mat generateRangeLimitedText(HmpRichText headlineText, PrintRange printRangeArr,
            HmpRenderingResult renderResult) {
        // Null input exits before the flags below are reset, so the status depends on
        // invalidParameter as the previous call left it: ERROR_WRONG_PARAMETER if that call set
        // it, ERROR_RENDER_FAIL otherwise.
        if (headlineText == null || printRangeArr == null) {
            Log.e(TAG, "generateRangeLimitedText() - error : text or range is null.");
            setRenderResult(renderResult, null);
            return null;
        }

        // 以下でレンダリング開始。

        textCut = false;
        // Both flags are static and shared by every call, so they are cleared before any helper
        // can set them. Calls must not overlap, because the helpers also read and write the other
        // static fields.
        invalidParameter = false;

        // minFontSize feeds truncateText's character limit and the lower bound of every shrink
        // loop, so it must be set before rendering starts.
        minFontSize = headlineText.getMinFontSize();

        Bitmap bitmap = null;

        // Distributed text is forced to one line and drawn horizontally by renderSpacedText. Other
        // text may wrap up to getMaxLines lines through StaticLayout.
        if (headlineText.isDistributed()) {
            maxLines = 1;
            maxLineIndex = maxLines - 1;

            bitmap = renderSpacedText(headlineText, printRangeArr, false);
        } else {
            // maxLineIndex must track maxLines, because truncateText uses it both as an extra
            // character allowance and as the number of newlines it keeps.
            maxLines = headlineText.getMaxLines();
            maxLineIndex = maxLines - 1;

            bitmap = renderHorizontalText(headlineText, printRangeArr);
        }

        // ビットマップ実体生成
        Mat m = null;
        if (bitmap != null) {
            m = new Mat();
            // Utils.bitmapToMat copies the ARGB_8888 bitmap into a four-channel RGBA Mat. A null
            // bitmap leaves the Mat null.
            Utils.bitmapToMat(bitmap, m);
        }

        // レンダリング結果設定
        setRenderResult(renderResult, bitmap);
        // The status is set even when the Mat is null, so callers can tell a parameter error from
        // a render failure.
        return m;
    }

    /**
     * 横書きのキャンバスを生成する。
     * 
     * @param text
     *            データ
     * @param range
     *            印字範囲
     * @return キャンバス
     */
    private static Bitmap renderHorizontalText(final HmpRichText text, final PrintRange range) {
        // A null or empty string counts as a wrong parameter, which setRenderResult reports as
        // ERROR_WRONG_PARAMETER.
        if (text.getText() == null || text.getText().equals("")) {
            Log.e(TAG, "drawHorizontalText() - error : text is null.");
            invalidParameter = true;
            return null;
        }

        // The print range is used as the StaticLayout width in pixels. Zero or negative is
        // rejected before any bitmap is made.
        final int maxWidth = range.getPrintRange();
        if (maxWidth <= 0) {
            Log.e(TAG, "drawHorizontalText() - error : maxWidth is invalid.");
            invalidParameter = true;
            return null;
        }

        // 文字数制限および改行数制限
        text.setText(truncateText(text.getText(), maxWidth).toString());

        // 文字種別を設定する
        CharSequence msg = buildStyledText(text);

        // The text was shortened in place on the HmpRichText just above, so the caller's object
        // keeps the cut string. This local fontSize hides the static field of the same name, which
        // this path leaves untouched.
        int fontSize = text.getMaxFontSize();

        // Points become pixels before sizing, e.g. 12 pt gives 12 * 600 / 72 = 100 px. The
        // AbsoluteSizeSpan is what sets the size, because renderLayout lays out with a fresh
        // TextPaint.
        msg = createSizedText(msg, toPixelSize(fontSize));

        Bitmap bitmap = null;
        // Each size is tried from the maximum down. Only the attempt at exactly minFontSize passes
        // isLast, which lets renderLayout cut lines instead of failing. If getMaxFontSize is below
        // minFontSize the loop never runs, null is returned and ERROR_RENDER_FAIL is reported.
        while (fontSize >= minFontSize) {
            if (fontSize == minFontSize) {
                bitmap = renderLayout(msg, maxWidth, true);
            } else {
                bitmap = renderLayout(msg, maxWidth, false);
            }

            if (bitmap != null) {
                break;
            }
            fontSize--;

            // createSizedText removes the previous size span first, so size spans do not pile up
            // across iterations.
            msg = createSizedText(msg, toPixelSize(fontSize));
        }

        return bitmap;
    }

    /**
     * 均等割付または指定間隔でテキストを1行に描画する。
     * 
     * @param text
     *            データ
     * @param range
     *            印字範囲
     * @param isVertical
     *            印字範囲を高さとして扱うか
     * @return キャンバス
     */
    private static Bitmap renderSpacedText(final HmpRichText text, final PrintRange range, boolean isVertical) {
        if (text.getText() == null || text.getText().equals("")) {
            Log.e(TAG, "drawTextWithSpacing() - error : text is null.");
            invalidParameter = true;
            return null;
        }

        String outputText = text.getText();
        if (outputText.length() <= 0) {
            Log.e(TAG, "drawTextWithSpacing() - error : text is null.");
            invalidParameter = true;
            return null;
        }

        // Spacings are pixel gaps placed before each character. Only the first min(spacing count,
        // text length) entries are summed to judge whether they fit, e.g. {10, 20, 30} on a
        // two-character text sums 10 + 20 = 30.
        int[] spacingList = text.getDistributedSpacings();

        boolean rotateInvalid = false;

        int totalLeng = 0;
        int len = 0;

        if (spacingList != null && spacingList.length != 0) {

            if (spacingList.length > outputText.length()) {
                len = outputText.length();
            } else {
                len = spacingList.length;
            }
            for (int i = 0; i < len; i++) {
                totalLeng = totalLeng + spacingList[i];
            }
        } else {
            // rotateInvalid being true selects drawCharsEvenly. It is set when no spacings are
            // given, or, below, when their sum reaches or exceeds the range.
            rotateInvalid = true;
        }

        int maxWidth;
        int maxHeight;

        // generateRangeLimitedText passes false, so the range is the width and the height is the
        // fixed 320 px buffer. The true branch uses the range as height and 320 as width.
        if (isVertical) { // 縦
            // maxHeight有効
            maxHeight = range.getPrintRange();
            if (totalLeng >= maxHeight) {
                rotateInvalid = true;
            }
            maxWidth = MAX_CENTI;
        } else {
            maxHeight = MAX_CENTI;
            // maxWidth有効
            maxWidth = range.getPrintRange();
            if (totalLeng >= maxWidth) {
                rotateInvalid = true;
            }
        }

        // A non-positive width returns null without setting invalidParameter, so the status
        // becomes ERROR_RENDER_FAIL rather than a parameter error.
        if (maxWidth <= 0) {
            Log.e(TAG, "drawTextWithSpacing() - error : maxWidth or maxHeight is invalid.");
            return null;
        }

        int fontSize = text.getMaxFontSize();

        // The local maxWidth and maxHeight hide the static fields of the same names. One bitmap
        // serves every font size tried.
        Bitmap resultBitmap = Bitmap.createBitmap(maxWidth, maxHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);

        TextPaint p = new TextPaint();

        // Unlike the horizontal path, size and style live on the paint, so shrinking only needs
        // setTextSize below.
        configurePaint(p, toPixelSize(fontSize), text.getTypeface(), text.isBold(), text.isItalic());

        // Underline and strikethrough are paint flags here, so each single-character drawText call
        // draws its own short line segment.
        if (text.isUnderline()) {
            p.setUnderlineText(text.isUnderline());
        }
        if (text.isStrikethrough()) {
            p.setStrikeThruText(text.isStrikethrough());
        }

        // If drawing still fails at minFontSize, textCut is set, the size drops below the minimum
        // and the loop ends. The bitmap is returned holding the characters drawn before the one
        // that overflowed.
        while (fontSize >= minFontSize) {
            // Clearing with PorterDuff CLEAR makes every pixel transparent, so a failed larger
            // attempt leaves nothing behind.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            boolean printResult;
            if (rotateInvalid) {
                printResult = drawCharsEvenly(canvas, p, outputText);
            } else {
                printResult = drawCharsWithSpacing(canvas, p, outputText, spacingList);
            }

            if (printResult) {
                break;
            }

            if (fontSize == minFontSize) {
                textCut = true;
            }

            fontSize--;
            p.setTextSize(toPixelSize(fontSize));
        }

        return resultBitmap;
    }

    /**
     * 縦書きキャンバスを生成する。
     * 
     * @param text
     *            データ
     * @param printRangeArr
     *            印字範囲
     * @return キャンバス
     */
    private static Bitmap renderVerticalText(final HmpRichText text, final PrintRange printRangeArr) {
        if (text.getText() == null || text.getText().equals("")) {
            Log.e(TAG, "drawVerticalText() - error : text is null.");
            invalidParameter = true;
            return null;
        }

        // Here the print range is the column height and the bitmap width is fixed at MAX_CENTI.
        // truncateText uses the height as its length budget.
        int maxHeight = printRangeArr.getPrintRange();
        if (maxHeight <= 0) { // 不正な値の場合
            Log.e(TAG, "drawVerticalText() - error : maxHeight is invalid.");
            invalidParameter = true;
            return null;
        }

        // 文字数制限および改行数制限
        text.setText(truncateText(text.getText(), maxHeight).toString());

        String msg = text.getText();

        final int maxWidth = MAX_CENTI;
        // String.split drops trailing empty strings and returns an empty array for text made only
        // of newlines. In that case an array of msg.length() + 1 nulls is made, e.g. two newlines
        // give three entries.
        String[] array = msg.split("\n");
        if (array.length == 0) {
            array = new String[msg.length() + 1];
        }
        // Null or empty lines become one space, so every line has a first character for
        // measureLine to read and still takes up a column.
        for (int i = 0; i < array.length; i++) {
            if ("".equals(array[i]) || array[i] == null) {
                array[i] = " ";
            }
        }
        List<String> slaveStrList = new ArrayList<String>(Arrays.asList(array));

        // This path writes the static fontSize, underline, strikethrough and lineSize, because
        // drawLines and the draw helpers read those fields instead of taking parameters.
        fontSize = text.getMaxFontSize();
        TextPaint p = new TextPaint();
        underline = text.isUnderline();
        strikethrough = text.isStrikethrough();
        configurePaint(p, (lineSize = toPixelSize(fontSize)), text.getTypeface(), text.isBold(), text.isItalic());

        // 各行のビットマップ管理キューを保留する。後で合成する時に用いる。
        int rendererCnt = slaveStrList.size();
        // Three parallel lists hold, for each line, the column width, the column height used and
        // the measured bitmap. Index i in each list belongs to the same line.
        List<Integer> rendererCharWidths = new ArrayList<Integer>();
        List<Integer> renderExtents = new ArrayList<Integer>();
        List<Bitmap> bitmaps = new ArrayList<Bitmap>();

        // 直前の行のフォントサイズ
        int prevFontSize = fontSize;

        // 全行を再描画するか
        boolean retryPrint = false;

        // 行数が上限を超える場合は超過分をカットする
        if (rendererCnt > maxLines) {
            // Lines beyond maxLines are never measured, and the cut is reported through textCut.
            rendererCnt = maxLines;
            textCut = true;
        }

        int maxRendererExtent = 0;
        int totalMaxRendererWidth = 0;
        // Each line is measured at the current font size. If a later line needs a smaller size,
        // every line is measured again so that all columns end up the same size.
        for (int lineIndex = 0; lineIndex < rendererCnt; lineIndex++) {

            List<Object> props = null;

            // 1行が収まるまでフォントを縮小する
            boolean measuring = true;
            do {
                // measureLine draws the line into a fresh charBitmap and fills lineWidth and
                // totalExtent. Its result is [fits, index of the last character processed].
                props = measureLine(slaveStrList.get(lineIndex), maxHeight, maxWidth, p, rendererCnt);

                if ((Boolean) props.get(0)) {
                    measuring = false;
                } else {
                    // Above the minimum, the shared paint shrinks by one point, which also applies
                    // to every line measured after this one.
                    if (fontSize > minFontSize) {
                        fontSize--;
                        p.setTextSize(lineSize = toPixelSize(fontSize));
                    } else if (fontSize == minFontSize) {
                        // At the minimum, the line is split at the character that did not fit.
                        // Example: abcdef failing at e gives brPosition 4, so the line becomes
                        // abcd and ef is inserted as the next line.
                        int brPosition = (Integer) props.get(1);
                        if (brPosition != 0) {
                            String line = slaveStrList.get(lineIndex);
                            slaveStrList.set(lineIndex, line.substring(0, brPosition));
                            slaveStrList.add(lineIndex + 1, line.substring(brPosition, line.length()));
                            // If the list now holds more lines than are being rendered,
                            // rendererCnt grows to the list size when that is within maxLines.
                            // Otherwise the list's last entry is removed, rendererCnt follows the
                            // new size and the cut is reported.
                            if (slaveStrList.size() > rendererCnt) {
                                if (slaveStrList.size() <= maxLines) {
                                    rendererCnt = slaveStrList.size();
                                } else {
                                    slaveStrList.remove(slaveStrList.size() - 1);
                                    rendererCnt = slaveStrList.size();
                                    textCut = true;
                                }
                            }
                        } else {
                            // When even the first character does not fit, the list's last entry is
                            // removed, rendererCnt follows the list size, the cut is reported and
                            // a full retry is requested. measureLine derives the column allowance
                            // from rendererCnt, so fewer lines allow wider glyphs.
                            slaveStrList.remove(slaveStrList.size() - 1);
                            rendererCnt = slaveStrList.size();
                            textCut = true;
                            retryPrint = true;
                        }
                        // Measuring stops here. In the split case, the partial charBitmap,
                        // lineWidth and totalExtent already cover exactly the characters before
                        // brPosition, which is the shortened line.
                        measuring = false;
                    }

                    // currentY goes back to the column top before the next attempt.
                    currentY = 0;
                }
            } while (measuring);

            // An entry already present for this index is replaced; otherwise the value is
            // appended, which keeps the three lists aligned.
            if (lineIndex == rendererCharWidths.size() - 1) {
                rendererCharWidths.set(lineIndex, lineWidth);
            } else {
                rendererCharWidths.add(lineWidth);
            }

            if (lineIndex == renderExtents.size() - 1) {
                renderExtents.set(lineIndex, totalExtent);
            } else {
                renderExtents.add(totalExtent);
            }

            if (lineIndex == bitmaps.size() - 1) {
                bitmaps.set(lineIndex, charBitmap);
            } else {
                bitmaps.add(charBitmap);
            }

            // The tallest column sets the output height, and the sum of the widths sets the gaps
            // between columns.
            maxRendererExtent = Math.max(maxRendererExtent, totalExtent);
            totalMaxRendererWidth = totalMaxRendererWidth + lineWidth;

            // prevFontSize holds the size the previous line ended with. A change means earlier
            // columns were drawn at a larger size.
            if (lineIndex > 0) {
                if (prevFontSize != fontSize) {
                    retryPrint = true;
                }
            }

            if (lineIndex == rendererCnt - 1 && retryPrint) {
                rendererCharWidths = new ArrayList<Integer>();
                renderExtents = new ArrayList<Integer>();
                bitmaps = new ArrayList<Bitmap>();
                currentY = 0;
                lineIndex = -1;
                maxRendererExtent = 0;
                totalMaxRendererWidth = 0;
                retryPrint = false;
            }

            prevFontSize = fontSize;
        }

        // A zero column extent means nothing was placed. invalidParameter stays false, so this
        // reports ERROR_RENDER_FAIL.
        if (maxRendererExtent <= 0) {
            Log.e(TAG, "drawVerticalText() - error : no glyph fits in the range.");
            return null;
        }

        // 各行ビットマップを一つのキャンバスに重ねる
        Bitmap bitmap = Bitmap.createBitmap(maxWidth, maxRendererExtent, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);

        // Gaps between columns are equal. Example: columns 100 and 80 wide in 320 px give (320 -
        // 180) / 3 = 46, so the last line starts at x = 46 and the first at 46 + 80 + 46 = 172.
        int necessaryY = maxWidth;
        int spacing = (necessaryY - totalMaxRendererWidth) / (rendererCnt + 1);
        int left = spacing;
        Rect src = null;
        Rect dst = null;

        // Lines are placed from last to first, so the first line ends up in the right-most column
        // before rotation.
        for (int i = bitmaps.size() - 1; i >= 0; i--) {
            // Each line bitmap is 320 px wide with its glyphs centred, so overwrap is the margin
            // the crop skips on each side; e.g. a 100 px column gives (320 - 100) / 2 = 110.
            int overwrap = (bitmaps.get(i).getWidth() - rendererCharWidths.get(i)) / 2;
            int rightSrc = overwrap + rendererCharWidths.get(i);
            // The source slice is 25 px taller than the destination, so drawBitmap scales it down
            // vertically into the column extent.
            int bottomSrc = renderExtents.get(i) + 25;
            src = new Rect(overwrap, 0, rightSrc, bottomSrc);

            int rightDst = left + rendererCharWidths.get(i);
            int bottomDst = renderExtents.get(i);
            dst = new Rect(left, 0, rightDst, bottomDst);

            canvas.drawBitmap(bitmaps.get(i), src, dst, null);
            // Each line bitmap is recycled as soon as it is copied, so the lists must not be read
            // after this loop.
            bitmaps.get(i).recycle();

            left += (rendererCharWidths.get(i) + spacing);
        }
        charBitmap.recycle();

        Matrix matrix = new Matrix();
        // The composed image is turned 90 degrees, which swaps its size to maxRendererExtent wide
        // by 320 high. createBitmap with the matrix returns the new rotated bitmap.
        matrix.postRotate(90);
        Bitmap rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        return rotateBitmap;
    }

    /**
     * 縦書きの範囲制限レンダリング.<br>
     * 
     * @param text
     *            データ
     * @param printRangeArr
     *            印字範囲
     * @param renderResult
     *            出力結果
     * @return 描画結果のMat（失敗時null）
     */
    public static Mat generateRangeLimitedTextVertical(HmpRichText text, final PrintRange printRangeArr,
            HmpRenderingResult renderResult) {
        if (text == null || printRangeArr == null) {
            Log.e(TAG, "generateRangeLimitedTextVertical() - error : text or range is null.");
            setRenderResult(renderResult, null);
            return null;
        }

        // 以下で描画開始。

        textCut = false;
        invalidParameter = false;

        minFontSize = text.getMinFontSize();

        // There is no distributed branch here; the vertical path always uses the text's own line
        // limit.
        maxLines = text.getMaxLines();
        maxLineIndex = maxLines - 1;

        Bitmap bitmap = renderVerticalText(text, printRangeArr);

        // ビットマップ実体生成。
        Mat m = null;

        if (bitmap != null) {
            m = new Mat();
            Utils.bitmapToMat(bitmap, m);
        }

        // レンダリング結果設定。
        setRenderResult(renderResult, bitmap);
        return m;
    }
    
    /**
     * 文字に応じた線幅を計算
     * @param size
     *            フォントサイズ
     * @return 線幅
     */
    private static int strokeWidth(int size) {
    	// The input is the point size held in the static fontSize, e.g. 20 pt falls in the 16 to
    	// 23 band and gives 8 px.
    	if (size < 16) {
    		return 4;
    	} else if (size < 24) {
    		return 8;
    	} else if (size < 32) {
    		return 12;
    	} else {
    		return 16;
    	}
    }

    /**
     * 文字コードに対応するCharSettingを検索する。
     * 
     * @param code
     *            文字コード
     * @return 対応するCharSetting（なければnull）
     */
    private static CharSetting findCharSetting(char code) {
        // A null settings table means no character gets special rotation or flipping.
        if (CharSetting.settings == null)
            return null;

        // A linear scan compares each entry's codePoint with the UTF-16 char. The first match
        // wins, so later entries with the same code are never used.
        for (int i = 0; i < CharSetting.settings.length; i++) {
            if (CharSetting.settings[i].codePoint == code)
                return CharSetting.settings[i];
        }
        return null;
    }

    /**
     * フォントサイズを設定する。
     * 
     * @param text
     *            文字列
     * @param size
     *            フォントサイズ
     * @return 一度フォントを除去した後に指定のフォントサイズを設定した文字列
     */
    private static SpannableStringBuilder createSizedText(CharSequence text, final int size) {
        // Removing every AbsoluteSizeSpan first leaves exactly one size span. Example: resizing a
        // 100 px text to 11 pt leaves only the 6600 / 72 = 91 px span.
        Spannable messageTag = stripSizeSpans(text);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(size);
        SpannableStringBuilder builder = new SpannableStringBuilder(messageTag);
        // The INCLUSIVE_INCLUSIVE span covers the whole text, and it would also cover text
        // inserted at either end.
        builder.setSpan(sizeSpan, 0, builder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return builder;
    }

    /**
     * 文字種別を設定する。
     * 
     * @param text
     *            文字列
     * @return 文字種別を設定した文字列
     */
    private static SpannableStringBuilder buildStyledText(final HmpRichText text) {
        CharSequence tag = text.getText();
        Typeface typeface = text.getTypeface();
        boolean isBold = text.isBold();
        boolean isItalic = text.isItalic();
        boolean isUnderline = text.isUnderline();
        boolean isStrikethrough = text.isStrikethrough();

        // A null typeface falls back to Typeface.DEFAULT before it is wrapped in a span.
        if (typeface == null) {
            typeface = Typeface.DEFAULT;
        }

        // Every style span covers the whole string; no per-character styling is produced here.
        SpannableStringBuilder builder = new SpannableStringBuilder(tag);

        CustomTypefaceSpan typefaceSpan = new CustomTypefaceSpan(null, typeface);
        builder.setSpan(typefaceSpan, 0, builder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        // Bold and italic are separate StyleSpans, so when both flags are set, both apply to the
        // full text.
        if (isBold) {
            StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
            builder.setSpan(boldSpan, 0, builder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }

        if (isItalic) {
            StyleSpan italicSpan = new StyleSpan(Typeface.ITALIC);
            builder.setSpan(italicSpan, 0, builder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }

        if (isUnderline) {
            UnderlineSpan underlineSpan = new UnderlineSpan();
            builder.setSpan(underlineSpan, 0, builder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }

        if (isStrikethrough) {
            StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
            builder.setSpan(strikethroughSpan, 0, builder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return builder;

    }

    /**
     * 文字数制限および改行数制限。
     * 
     * @param text
     *            文字列
     * @param maxWidth
     *            maxWidth
     * @return 文字数制限および改行数制限を行った文字列
     */
    private static CharSequence truncateText(CharSequence text, final int maxWidth) {

        // 文字数制限
        if (text.length() > maxWidth / toPixelSize(minFontSize) * 3 * maxLines + maxLineIndex) {
            // The limit is (maxWidth / minimum pixel size) * 3 * maxLines + maxLineIndex, computed
            // in integer steps. Example: maxWidth 1000, minFontSize 9 (75 px) and 3 lines give
            // 1000 / 75 = 13, then 13 * 3 * 3 + 2 = 119 characters.
            text = text.subSequence(0, maxWidth / toPixelSize(minFontSize) * 3 * maxLines + maxLineIndex);
            textCut = true;
        }

        // 改行制限
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        // At most maxLineIndex newlines are then kept. When one more is found, everything from it
        // to the end is deleted; e.g. with maxLines 3, four lines joined by three newlines lose
        // the third newline and the fourth line.
        int brPosition = 0;
        int brCount = 0;
        Pattern p = null;
        p = Pattern.compile("\n");
        if (p != null) {
            // The matcher scans the text as it was before any deletion. The loop breaks right
            // after the first delete, so positions never shift under it.
            Matcher m = p.matcher(text);

            while (m.find()) {
                brPosition = m.start();
                brCount++;

                if (brCount > maxLineIndex) {
                    text = ssb.delete(brPosition, ssb.length());
                    textCut = true;
                    break;
                }
            }
        }

        // The result is the character-limited text if no newline was removed, and the shortened
        // SpannableStringBuilder otherwise.
        return text;
    }

    /**
     * 特定のpt単位のフォントサイズをピクセル値に変換する。
     * 
     * @param fontSize
     *            元のフォントサイズ
     * @return ピクセルサイズ
     */
    private static int toPixelSize(final int fontSize) {
        // Integer division truncates: 9 pt gives 5400 / 72 = 75 px, and 10 pt gives 6000 / 72 = 83
        // px.
        return fontSize * STD_PIX_SIZE / BASE_POINT;
    }

    /**
     * フォントサイズ初期化。
     * 
     * @param editable
     *            サイズを除去したい文字列
     * @return サイズ指定を除去した文字列
     */
    private static Spannable stripSizeSpans(CharSequence editable) {
        // The work happens in a new builder, so the caller's text keeps its spans, and every span
        // type other than AbsoluteSizeSpan is kept.
        SpannableStringBuilder result = new SpannableStringBuilder(editable);
        AbsoluteSizeSpan[] sizeSpans = result.getSpans(0, result.length(), AbsoluteSizeSpan.class);
        for (int i = 0; i < sizeSpans.length; i++) {
            result.removeSpan(sizeSpans[i]);
        }
        return result;
    }

    /**
     * 文字を均等配置モードで描画する。
     * 
     * @param p
     *            文字描画のペイント
     * @param canvas
     *            描画キャンバス
     * @param outputText
     *            文字列
     * @return 描画に成功したか
     */
    private static boolean drawCharsEvenly(Canvas canvas, TextPaint p, String outputText) {
        // All lines share the left cursor, which is not reset per line, so split lines continue
        // along the same row.
        String[] lineStrArray = outputText.split("\n");

        Paint.FontMetricsInt metrics = p.getFontMetricsInt();

        int left = 0;
        for (int j = 0; j < lineStrArray.length; j++) {
            String lineStr = lineStrArray[j];
            int lineLength = lineStr.length();

            // baseY places the glyphs' vertical middle at the canvas centre, since ascent is
            // negative and descent is positive.
            float baseY = (canvas.getHeight() / 2 - (p.descent() + p.ascent()) / 2);

            float strLength = p.measureText(lineStr);
            // Each character gets padding on both sides. Example: a 1000 px canvas with four
            // characters 600 px wide gives (1000 - 600) / 8 = 50, so characters are 100 px apart
            // with 50 px outer margins.
            int padding = (int) ((canvas.getWidth() - strLength) / (2 * lineLength));
            // Text wider than the canvas gets no padding instead of a negative gap, and then fails
            // at the edge check.
            if (padding < 0) {
                padding = 0;
            }
            for (int i = 0; i < lineLength; i++) {
                String lineChar = lineStr.substring(i, i + 1);
                float charLength = p.measureText(lineChar);

                float x = left + padding;
                float right = x + charLength;

                // A character whose right edge passes the canvas width fails the whole attempt, so
                // the caller shrinks the font and redraws.
                if (right > canvas.getWidth()) {
                    return false;
                }
                canvas.drawText(lineChar, x, baseY, p);
                left = (int) right;
                left += padding;
            }
        }

        return true;
    }

    /**
     * 文字を指定の文字間隔で描画する。
     * 
     * @param p
     *            文字描画のペイント
     * @param canvas
     *            描画キャンバス
     * @param outputText
     *            文字列
     * @param spacingList
     *            各文字の前に置く間隔
     * @return 描画に成功したか
     */
    private static boolean drawCharsWithSpacing(Canvas canvas, TextPaint p, String outputText, int[] spacingList) {
        String[] lineStrArray = outputText.split("\n");

        Paint.FontMetricsInt metrics = p.getFontMetricsInt();

        int left = 0;

        // spacingList is non-empty here, because renderSpacedText calls this only when spacings
        // were given.
        int spacingLength = spacingList.length;

        for (int j = 0; j < lineStrArray.length; j++) {
            String lineStr = lineStrArray[j];
            int lineLength = lineStr.length();

            float baseY = (canvas.getHeight() / 2 - (p.descent() + p.ascent()) / 2);

            for (int i = 0; i < lineLength; i++) {
                String lineChar = lineStr.substring(i, i + 1);
                float charLength = p.measureText(lineChar);

                float x;
                // Spacing i goes before character i, and with fewer spacings than characters the
                // last one repeats. Example: {10, 20} on three characters puts the first at 10,
                // and the second and third 20 px after the previous right edge.
                if (spacingLength < lineLength) {
                    if (i < spacingLength) {
                        x = left + spacingList[i];
                    } else {
                        x = left + spacingList[spacingLength - 1];
                    }
                } else {
                    x = left + spacingList[i];
                }

                float right = x + charLength;

                if (right > canvas.getWidth()) {
                    return false;
                }

                canvas.drawText(lineChar, x, baseY, p);

                // left moves to the right edge of the glyph just drawn, truncated to int, so the
                // next gap is measured from there.
                left = (int) right;
            }
        }

        return true;
    }

    /**
     * 横書きのレンダリング関数
     * 
     * @param msg
     *            該当文字列
     * @param maxWidth
     *            maxWidth
     * @param isLast
     *            最低文字表示まで来たか。
     * @return レンダリング結果による、部分的もしくは完全に描画された、ビットマップ
     */
    private static Bitmap renderLayout(CharSequence msg, final int maxWidth, final boolean isLast) {
        // A fresh default TextPaint is used, so size, typeface and decorations must all come from
        // the spans in msg.
        TextPaint textPaint = new TextPaint();
        Layout.Alignment align = Layout.Alignment.ALIGN_NORMAL;
        StaticLayout layout = new StaticLayout(msg, 0, msg.length(), textPaint, maxWidth, align, 1.0f, 0.0f, false);
        
        int brNum = layout.getLineCount();
        // Above the minimum size, wrapping into more than maxLines lines fails, so the caller
        // retries one point smaller.
        if (!isLast && brNum > maxLines) {
            // 最小サイズでなければ行数超過で失敗とする。
            return null;
        } else if (layout.getHeight() > MAX_CENTI || brNum > maxLines) {
            // A non-last attempt reaching this branch has a layout taller than the 320 px buffer
            // and fails. The last attempt instead cuts to maxLines lines.
            if (!isLast) {
                Log.e(TAG, "renderHorizontal() - error : not one pass.");
                return null;
            } 
            
            // 最大行数までで切り詰める
            int lineEnd = layout.getLineEnd(maxLines - 1);
            msg = msg.subSequence(0, lineEnd);
            textCut = true;

            layout = new StaticLayout(msg, 0, msg.length(), textPaint, maxWidth, align, 1.0f, 0.0f, false);

            brNum = layout.getLineCount();
        }

        Rect textRect = new Rect(0, 0, 0, 0);
        int fixedWidth = 0;

        // The bitmap width is the widest line rounded up, so a short result gives a narrower image
        // than maxWidth.
        for (int i = 0; i < brNum; i++) {
            fixedWidth = Math.max(fixedWidth, (int) Math.ceil(layout.getLineWidth(i)));
        }

        if (fixedWidth <= 0 || fixedWidth > maxWidth) {
            // 描画結果の横幅が空または指定範囲を超えるときは中断。
            Log.e(TAG, "renderHorizontal() - error : not one pass.");
            return null;
        }

        // The height is MAX_CENTI (320 px) whatever the line count, and the layout is drawn from
        // the top-left corner.
        Bitmap bitmap = Bitmap.createBitmap(fixedWidth, MAX_CENTI, Bitmap.Config.ARGB_8888);
        layout.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * 回転角度を設定する
     * 
     * @param canvas
     *            回転対象のキャンバス
     * @param degrees
     *            回転角度
     * @param createWidth
     *            キャンバスの横幅
     * @return 回転の実行が行われたか
     */
    private static boolean rotateCanvas(final Canvas canvas, final CharSetting.RotateDegrees degrees,
            final int createWidth) {
        // For 90 and 270 degrees the pivot is the column centre at the current cursor, and for 180
        // it is the column centre at the top edge. Any other value only logs and returns false,
        // and drawRotatedChar ignores the return value.
        switch (degrees) {
        case Rotate_90:
            canvas.rotate(90, createWidth / 2, currentY);
            break;
        case Rotate_180:
            canvas.rotate(180, createWidth / 2, 0);
            break;
        case Rotate_270:
            canvas.rotate(270, createWidth / 2, currentY);
            break;
        default:
            Log.w(TAG, "rotate() - warning: rotate degree is 0.");
            return false;
        }
        return true;
    }

    /**
     * キャンバスの反転対応をする.
     * 
     * @param canvas
     *            反転対象のキャンバス
     * @param flipStyle
     *            反転方法
     * @return 反転を行ったか
     */
    private static boolean applyFlip(final Canvas canvas, CharSetting.FlipStyle flipStyle) {
        switch (flipStyle) {
        case Flip_Y:
            // 左右反転
            canvas.scale(-1, 1);
            // Scaling by -1 and then translating by -width maps x to width - x, mirroring the
            // canvas left to right. Example: x = 10 on a 320 px canvas lands at 310.
            canvas.translate(-canvas.getWidth(), 0);
            return true;
        // Any other style leaves the canvas as it is. The caller ignores the returned flag and
        // relies on its own save and restore.
        default:
            break;
        }

        return false;
    }

    /**
     * 縦書きでの平常文字の描画
     * 
     * @param canvas
     *            描画対象のキャンバス
     * @param msg
     *            描画対象の文字列
     * @param maxWidth
     *            maxWidth
     * @param p
     *            描画に使用するPaint
     */
    private static void drawPlainChar(Canvas canvas, String msg, final int maxWidth, TextPaint p) {
        // フォント書式情報保持
        Paint.FontMetrics metrics = p.getFontMetrics();

        // 行の最大幅を更新
        float max = charWidth;
        // lineWidth tracks the widest glyph in the column, which becomes the column width when the
        // columns are composed.
        if (max > lineWidth) {
            lineWidth = (int) max;
        }
        // 列の描画範囲を更新する
        float minY = totalExtent;
        // totalExtent grows by the font's full bottom-minus-top height, while currentY below grows
        // by lineSize, so the column extent and the drawing cursor advance by different amounts.
        minY += charHeight;

        totalExtent = (int) minY;
        // 中央揃え実装（描画開始Y座標補正）
        float correctY = (charHeight - lineSize) / 2;

        // 位置の計算が終わったら描画する
        canvas.drawText(msg, (maxWidth - max) / 2, (baseY = currentY) + Math.abs(correctY + metrics.top), p);
        // baseY was set to this glyph's top in the drawText call above, so drawLines runs from
        // there to the new cursor and covers this glyph only.
        currentY += lineSize;

        // The glyph width is passed on, which puts the underline at the glyph's left edge.
        drawLines(canvas, maxWidth, (int) charWidth);
    }

    /**
     * 縦書きでの回転文字の描画
     * 
     * @param canvas
     *            描画対象のキャンバス
     * @param msg
     *            描画対象の文字列
     * @param maxWidth
     *            maxWidth
     * @param setting
     *            文字ごとの回転・反転設定
     * @param p
     *            描画に使用するPaint
     * @return 描画に成功したかどうか
     */
    private static boolean drawRotatedChar(Canvas canvas, String msg, final int maxWidth, final CharSetting setting,
            TextPaint p) {
        // フォント書式情報保持
        Paint.FontMetrics metrics = p.getFontMetrics();

        // 回転設定。
        canvas.save();
        // The flip and rotation apply only to drawing between save and the restore in each fitting
        // branch. Because applyFlip runs first, the rotated glyph also ends up mirrored.
        applyFlip(canvas, setting.flipStyle);

        rotateCanvas(canvas, setting.rotation, maxWidth);

        // baseY is set before the fit check, so drawLines starts its lines at this glyph's top.
        baseY = currentY;
        // 中央揃え実装（描画開始Y座標補正）
        float correctY = (charHeight - lineSize) / 2;
        boolean turnRwPossible = false;
        switch (setting.rotation) {
        // A glyph turned 90 or 270 degrees uses charWidth of column height and charHeight of
        // column width, so the fit check and the updates swap the two compared with upright
        // glyphs. offsetX and offsetY are scaled by lineSize.
        case Rotate_90:
            if (currentY + charWidth < maxHeight && charHeight < maxCharWidth) {
                canvas.drawText(msg, maxWidth / 2 + setting.offsetX * lineSize,
                        currentY + Math.abs(metrics.top) - (charHeight) / 2 + setting.offsetY * lineSize, p);
                canvas.restore();

                // 行の最大幅を更新
                float max = charHeight;
                if (max > lineWidth) {
                    lineWidth = (int) max;
                }
                // 列の描画範囲を更新する
                float minY = totalExtent;
                minY += charWidth;
                totalExtent = (int) minY;

                currentY += charWidth;
                drawLines(canvas, maxWidth, lineSize);
                turnRwPossible = true;
            }
            break;
        // At 180 degrees the glyph keeps the upright footprint: charWidth across and lineSize
        // down.
        case Rotate_180:
            if (currentY + charHeight < maxHeight && charWidth < maxCharWidth) {
                canvas.drawText(msg, (maxWidth - charWidth) / 2 + setting.offsetX * lineSize, currentY
                        - Math.abs(metrics.top - correctY) + charHeight + setting.offsetY * lineSize, p);
                canvas.restore();

                // 行の最大幅を更新
                float max = charWidth;
                if (max > lineWidth) {
                    lineWidth = (int) max;
                }
                // 列の描画範囲を更新する
                float minY = totalExtent;
                minY += lineSize;
                totalExtent = (int) minY;

                currentY += lineSize;
                drawLines(canvas, maxWidth, (int) charWidth);
                turnRwPossible = true;
            }
            break;
        case Rotate_270:
            if (currentY + charWidth < maxHeight && charHeight < maxCharWidth) {
                canvas.drawText(msg, maxWidth / 2 - charWidth + setting.offsetX * lineSize,
                        currentY + Math.abs(metrics.top) - (charHeight) / 2 + setting.offsetY * lineSize, p);
                canvas.restore();

                // 行の最大幅を更新
                float max = charHeight;
                if (max > lineWidth) {
                    lineWidth = (int) max;
                }

                // 列の描画範囲を更新する
                float minY = totalExtent;
                minY += charWidth;
                totalExtent = (int) minY;

                currentY += charWidth;
                drawLines(canvas, maxWidth, lineSize);
                turnRwPossible = true;
            }
            break;
        // A setting with no rotation is drawn like a plain character, but with its offsets and any
        // flip applied.
        default:
            if (currentY + charHeight < maxHeight && charWidth < maxCharWidth) {
                canvas.drawText(msg, (maxWidth - charWidth) / 2 + setting.offsetX * lineSize,
                        currentY + Math.abs(correctY + metrics.top) + setting.offsetY * lineSize, p);
                canvas.restore();

                // 行の最大幅を更新
                float max = charWidth;
                if (max > lineWidth) {
                    lineWidth = (int) max;
                }
                // 列の描画範囲を更新する
                float minY = totalExtent;
                minY += lineSize;
                totalExtent = (int) minY;

                currentY += lineSize;
                drawLines(canvas, maxWidth, (int) charWidth);
                turnRwPossible = true;
            }
            break;
        }

        // False means the glyph did not fit and nothing was drawn, which makes measureLine stop
        // the line.
        return turnRwPossible;
    }

    /**
     * 下線・取り消し線を描く
     * 
     * @param canvas
     *            描画対象のキャンバス
     * @param maxWidth
     *            maxWidth
     * @param lineCharWidth
     *            描画した文字の幅
     */
    private static void drawLines(Canvas canvas, final int maxWidth, final int lineCharWidth) {
        // 下線・取り消し線がなければ何もしない。
        if (!underline && !strikethrough) {
            return;
        }

        // The stroke width comes from the point size in the static fontSize through strokeWidth,
        // e.g. 12 pt gives 4 px.
        Paint p = new Paint();
        int baseStrokeWidth = strokeWidth(fontSize);
        p.setStrokeWidth(baseStrokeWidth);

        // Both lines are vertical and run from baseY to currentY: the strikethrough down the
        // column centre, the underline along the glyph's left edge.
        if (strikethrough) {
            canvas.drawLine(maxWidth / 2, baseY, maxWidth / 2, currentY, p);
        }

        if (underline) {
            canvas.drawLine((maxWidth - lineCharWidth) / 2, baseY, (maxWidth - lineCharWidth) / 2, currentY, p);
            // The column width is widened to cover the underline stroke, so the centred crop in
            // renderVerticalText takes the stroke into account.
            if (lineCharWidth + baseStrokeWidth > lineWidth) {
                lineWidth = lineCharWidth + baseStrokeWidth;
            }
        }
    }

    /**
     * 1行の縦書きをテストする関数
     * 
     * @param lineStr
     *            各行文字列
     * @param maxHeight
     *            maxHeight
     * @param maxWidth
     *            maxWidth
     * @param p
     *            描画に使用するPaint
     * @param maxTries
     *            行数（1行の最大幅の算出に用いる）
     * @return [描画できたか, 最後に処理した文字の位置]
     */
    private static ArrayList<Object> measureLine(String lineStr, int maxHeight, int maxWidth, TextPaint p, int maxTries) {
        // Width and extent restart at zero on every attempt, because they accumulate over the
        // characters of one line only.
        lineWidth = 0;
        totalExtent = 0;

        char[] chars = lineStr.toCharArray();

        // フォント書式情報保持
        Paint.FontMetrics metrics = p.getFontMetrics();

        // 各行の描画用ビットマップ
        charBitmap = Bitmap.createBitmap(maxWidth, maxHeight, Bitmap.Config.ARGB_8888);
        // Every call makes a new bitmap of maxWidth by the print range, and renderVerticalText
        // keeps the one from the accepted attempt.
        final Canvas canvas = new Canvas(charBitmap);
        // A column may be at most the buffer width divided by the line count; e.g. 320 px and 3
        // lines allow glyphs narrower than 106 px.
        maxCharWidth = canvas.getWidth() / maxTries; // 一行の最大幅
        // drawRotatedChar checks its fit against this static maxHeight.
        RangeLimitedTextRender.maxHeight = canvas.getHeight(); // 一行placeholderの高さ
        CharSetting setting;
        boolean possible = true;
        currentY = 0;

        int counter = 0;
        char currentChar = 0;
        // lineStr must be non-empty, because chars[0] is read before the loop condition is
        // checked.
        do {
            currentChar = chars[counter];
            setting = findCharSetting(currentChar);

            switch (currentChar) {
            // Full-width, ASCII and no-break spaces draw nothing. They count the width of あ toward
            // lineWidth and advance by their own measured width, with no fit check.
            case '　':
            case ' ':
            case 0xA0:
                charWidth = p.measureText("あ");
                if (charWidth > lineWidth) {
                    lineWidth = (int) charWidth;
                }
                totalExtent += (int) (charHeight = p.measureText(String.valueOf(currentChar)));
                currentY += charHeight;
                break;
            case 0x00ad: // soft hyphen は描画しない。
                break;
            default:
                charWidth = p.measureText(String.valueOf(currentChar));
                // charHeight is the full font box, bottom minus top, which is the same for every
                // glyph at this size.
                charHeight = metrics.bottom - metrics.top;
                if (setting != null) {
                    if (!drawRotatedChar(canvas, String.valueOf(currentChar), maxWidth, setting, p)) {
                        possible = false;
                    }
                } else {
                    // The glyph must end above the bottom edge and be narrower than the column
                    // allowance; otherwise the line stops at this character.
                    if (currentY + charHeight < maxHeight && charWidth < maxCharWidth) {
                        drawPlainChar(canvas, String.valueOf(currentChar), maxWidth, p);
                    } else {
                        possible = false;
                    }
                }
            }
        } while (++counter < chars.length && possible);

        // The second item is the index of the last character processed. Example: abc failing at c
        // returns [false, 2], and a full success returns length - 1.
        ArrayList<Object> props = new ArrayList<Object>();
        props.add(Boolean.valueOf(possible));
        props.add(Integer.valueOf(counter - 1));
        return props;
    }

    /**
     * 描画結果をレンダリング結果に設定する.
     * 
     * @param renderResult
     *            結果の設定先
     * @param evenBitmap
     *            描画されたビットマップ（失敗時null）
     */
    private static void setRenderResult(HmpRenderingResult renderResult, Bitmap evenBitmap) {
        // A null renderResult only logs, and the bitmap is still returned to the caller.
        if (renderResult != null) {
        	// Without a bitmap, a parameter error takes priority, and any other failure is
        	// ERROR_RENDER_FAIL.
        	if (evenBitmap == null) {
                if (invalidParameter) {
                    renderResult.setRenderResult(HmpRenderingResult.Result.ERROR_WRONG_PARAMETER);
                    return;
                } else {
                    renderResult.setRenderResult(HmpRenderingResult.Result.ERROR_RENDER_FAIL);
                    return;
                }
            } else {
                // With a bitmap, a cut wins over a parameter error, so a truncated image reports
                // WARNING_TEXT_CUT_OFF even if invalidParameter is also set.
                if (!textCut && !invalidParameter) {
                    renderResult.setRenderResult(HmpRenderingResult.Result.SUCCESS);
                } else if (textCut) {
                    renderResult.setRenderResult(HmpRenderingResult.Result.WARNING_TEXT_CUT_OFF);
                } else {
                    renderResult.setRenderResult(HmpRenderingResult.Result.ERROR_WRONG_PARAMETER);
                }
            }
        } else {
            Log.w(TAG, "setRenderResult() - warning: renderResult is null.");
        }
    }

    /**
     * TextPaintオブジェクトの各種属性を予め決め打ちしておく
     * 
     * @param outputPaint
     *            設定対象のTextPaint
     * @param fontSize
     *            フォントサイズ
     * @param typeface
     *            フォント
     * @param isBold
     *            太文字有無
     * @param isItalic
     *            斜体有無
     */
    private static void configurePaint(TextPaint outputPaint, final int fontSize, Typeface typeface,
            final boolean isBold, final boolean isItalic) {
        // fontSize here is already in pixels; callers convert it with toPixelSize.
        outputPaint.setTextSize(fontSize);

        // Bold and italic combine into one derived typeface. With neither set, the given typeface
        // is used unchanged, including null.
        if (isBold) {
            if (isItalic) {
                typeface = Typeface.create(typeface, Typeface.BOLD_ITALIC);
            } else {
                typeface = Typeface.create(typeface, Typeface.BOLD);
            }
        } else if (isItalic) {
            typeface = Typeface.create(typeface, Typeface.ITALIC);
        }

        outputPaint.setTypeface(typeface);
        outputPaint.setColor(ARGB);
    }

};
