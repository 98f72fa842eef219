/*
 * Turns a text record's tagged body into Android styled text, then measures or rasterises it.
 * formatIncrement wraps a counter string in a small set of tags (font size, b, i, u, strike, font
 * face). buildSpannable hand-parses a subset of those tags into spans sized in 600-dpi dots.
 * isMultiLine lays the spannable out at the print width to test for wrapping, and generateImages
 * passes it to HmpImageFactory. Every member is static, and the only shared fields are the two
 * patterns and the default size, which never change.
 */
package jp.co.velralio.hmp.app.model.text;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import java.util.ArrayList;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.model.common.IncrementFormat;
import jp.co.velralio.hmp.app.model.common.IncrementRender;
import jp.co.velralio.hmp.app.model.common.Util;
import jp.co.velralio.hmp.sdk.image.HmpImage;
import jp.co.velralio.hmp.sdk.image.HmpImageFactory;
import jp.co.velralio.hmp.sdk.image.generator.Text;
import jp.co.velralio.hmp.sdk.printer.HmpSettings;

import timber.log.Timber;

/**
 * テキストレンダリングクラス.
 */
public class TextRenderer {

    /** 数値用パターン */
    static final Pattern numberPattern = Pattern.compile("\\d+");
    /** クォーテーション用パターン */
    static final Pattern quotedPattern = Pattern.compile("\"([^\"]*)\"");

    /** デフォルトフォントサイズ(dot600) */
    static final int defaultFontSize = Util.pointToDots600(12);

    /**
     * インクリメントのテキストをフォーマット.
     * 
     * @param data
     *            テキストデータ
     * @param printCount
     *            印刷部数
     * @param total
     *            全印刷部数
     * @return フォーマット後の文字列
     */
    public static String formatIncrement(TextData data, int printCount, int total) {
        // s holds only the counter text; the body is prepended at the return in both branches.
        String s;
        // 印刷部数のフォーマットをテキストデータから取得します
        if (data.getFormat() == IncrementFormat.NUM) {
            // NUM pads printCount against total. Any other format also passes the body to
            // formatProgress, and that body is still prepended below.
            s = IncrementRender.padNumber(printCount, total);
        } else {
            s = IncrementRender.formatProgress(data.getBody(), printCount, total);
        }
        if (data.getTextFormat() != null) {
            // The size tag is innermost, then b, i, u and strike, with the face tag outermost. For
            // size 12 with bold and underline, the tagged part is <u><b><font
            // style="font-size:12px">S</font></b></u>, where S is the counter text.
            s = "<font style=\"font-size:" + data.getTextFormat().getFontSize() + "px\">" + s
                    + "</font>";
            if (data.getTextFormat().isBold()) {
                s = "<b>" + s + "</b>";
            }
            if (data.getTextFormat().isItalic()) {
                s = "<i>" + s + "</i>";
            }
            if (data.getTextFormat().isUnderline()) {
                s = "<u>" + s + "</u>";
            }
            if (data.getTextFormat().isStrikethrough()) {
                s = "<strike>" + s + "</strike>";
            }
            // The name must be non-null. An empty name adds no face tag, so the text keeps the
            // default typeface.
            if (data.getTextFormat().getFontName().length() != 0) {
                s = "<font face=\"" + data.getTextFormat().getFontName() + "\">" + s + "</font>";
            }

            // Only the counter part carries tags; the body goes in front unchanged.
            return data.getBody() + s;
        }
        // そのまま付加します
        return data.getBody() + s;
    }

    /**
     * HTMLテキストをParseします.
     *
     * @param htmlString
     *            String
     * @return Spanned
     */
    public static Spanned fromHtml(String htmlString) {
        // API 24 and later take a mode flag, and legacy mode is passed; older releases only have
        // the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(htmlString, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(htmlString);
        }
    }

    /**
     * {@link SpannableStringBuilder}を構築.
     * 
     * @param data
     *            データ
     * @param cntx
     *            コンテキスト
     * @return {@link SpannableStringBuilder}
     */
    private static SpannableStringBuilder buildSpannable(TextData data, Context cntx) {
        // This default span is attached at 0 with inclusive ends, so text before any size tag gets
        // 12 pt converted to dots. The span stays attached; only the variable later moves to a
        // newer span.
        AbsoluteSizeSpan fontSize = new AbsoluteSizeSpan(defaultFontSize);
        CustomTypefaceSpan fontName = null;
        // sizeHistory and faceHistory track open size and face tags. stack records the kind of
        // every open font tag in order ("size", "face" or "none"), so that a </font closes the
        // right kind.
        Stack<Integer> sizeHistory = new Stack<>();
        Stack<String> faceHistory = new Stack<>();
        ArrayList<String> stack = new ArrayList<>();
        // At most one span of each style is open at a time; null means none is open.
        StyleSpan boldSpan = null;
        StyleSpan italicSpan = null;
        UnderlineSpan underlineSpan = null;
        StrikethroughSpan strikeSpan = null;
        SpannableStringBuilder spanString = new SpannableStringBuilder();
        spanString.setSpan(fontSize, 0, 0, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        String body = data.body;
        // Scanner rules: '<' reads a tag, '&' reads an entity, raw newlines are dropped, and every
        // other character is appended as text.
        for (int i = 0; i < body.length(); i++) {
            if (body.charAt(i) == '<') {
                StringBuffer format = new StringBuffer();
                // Stops on '>' without consuming it, so the for-loop's i++ skips it; an
                // unterminated tag runs to the end and is dropped. frmStr therefore lacks '>', so
                // "<b>" becomes "<b".
                while (i < body.length() && body.charAt(i) != '>') {
                    format.append(body.charAt(i));
                    i++;
                }
                String frmStr = format.toString();
                // Every font tag lands here. Only those containing "<font face" literally are face
                // tags; all others are read as size tags.
                if (frmStr.startsWith("<font")) {
                    // font face tag
                    if (frmStr.contains("<font face")) {
                        Matcher m2 = quotedPattern.matcher(frmStr);
                        // A face tag without a quoted value pushes nothing onto stack, so its
                        // </font closes whatever font tag was opened before it.
                        if (m2.find(0)) {
                            Typeface typeface = null;
                            String face = "";
                            try {
                                // group(0) includes the quotes, so face="X" yields X once they are
                                // stripped and the result trimmed.
                                face = m2.group(0);
                                if (!TextUtils.isEmpty(face)) {
                                    face = face.replace("\"", "").trim();
                                }
                            } catch (NumberFormatException e) {
                                Timber.e(e, "render() - error : failed parse. [NumberFormatException]");
                            }
                            // font_face and font_path are parallel arrays. The first equal name
                            // wins; an empty path means Typeface.DEFAULT, and any other path is
                            // loaded from assets.
                            String[] setting_font_path = cntx.getResources().getStringArray(R.array.font_path);
                            String[] setting_font_face = cntx.getResources().getStringArray(R.array.font_face);
                            for (int index = 0; index < setting_font_face.length; index++) {
                                if (face.equals(setting_font_face[index])) {
                                    if (TextUtils.isEmpty(setting_font_path[index])) {
                                        typeface = Typeface.DEFAULT;
                                    } else {
                                        typeface = Typeface.createFromAsset(cntx.getAssets(), setting_font_path[index]);
                                    }
                                    break;
                                }
                            }
                            // Only a recognised face pushes a face entry; an unrecognised one
                            // pushes a placeholder. Every </font pops one entry.
                            if (typeface != null) {
                                // Each recognised face opens a new span at the current end, and
                                // its inclusive ends make it grow as text is appended.
                                fontName = new CustomTypefaceSpan(null, typeface);
                                spanString.setSpan(fontName, spanString.length(), spanString.length(),
                                        Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                                // push font face stack
                                faceHistory.push(face);
                                stack.add("face");
                            } else {
                                stack.add("none");
                            }
                        }
                    } else {
                        // font size tag
                        int fSize = defaultFontSize;
                        // Only the first digit run counts, so "<font style="font-size:12px""
                        // yields 12, which is converted with pointToDots600. With no digits, or a
                        // run too long for an int, the default size stays.
                        Matcher m1 = numberPattern.matcher(frmStr);
                        if (m1.find(0)) {
                            int s = m1.start();
                            int e = m1.end();
                            try {
                                String size = frmStr.substring(s, e);
                                fSize = Util.pointToDots600(Integer.parseInt(size));
                            } catch (NumberFormatException ex) {
                                Timber.e(ex, "render() - error : failed parse. [NumberFormatException]");
                            }
                        }
                        // only the outermost size tag opens a span
                        if (sizeHistory.empty()) {
                            // Nested sizes have no effect: for size 10 containing size 20, all the
                            // text gets pointToDots600(10), since only the outer span exists.
                            fontSize = new AbsoluteSizeSpan(fSize);
                            spanString.setSpan(fontSize, spanString.length(), spanString.length(),
                                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        }
                        // push font size stack
                        sizeHistory.push(fSize);
                        // Inner sizes are still pushed so that each </font pops a matching entry.
                        stack.add("size");
                    }
                } else if (frmStr.equalsIgnoreCase("</font")) {
                    // Assumes an open font tag exists; with stack empty, get(-1) throws
                    // IndexOutOfBoundsException.
                    int lastIndex = stack.size() - 1;
                    String closeTag = stack.get(lastIndex);
                    if ("size".equals(closeTag)) {
                        // pop font size stack
                        sizeHistory.pop();
                        // Re-setting the same span as exclusive-exclusive fixes its end, so text
                        // appended later falls outside it.
                        if (sizeHistory.isEmpty()) {
                            // font size setting ok.
                            spanString.setSpan(fontSize, spanString.getSpanStart(fontSize), spanString.getSpanEnd(fontSize), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        stack.remove(lastIndex);
                    } else if ("face".equals(closeTag)) {
                        // pop font face stack
                        faceHistory.pop();
                        if (faceHistory.isEmpty()) {
                            // Only when the last face entry is popped is the most recently opened
                            // face span fixed; earlier face spans stay inclusive.
                            spanString.setSpan(fontName, spanString.getSpanStart(fontName),
                                    spanString.getSpanEnd(fontName), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        stack.remove(lastIndex);
                    } else {
                        stack.remove(lastIndex);
                    }
                } else if (frmStr.equalsIgnoreCase("<b")) {
                    // A repeated opening tag while one is open is ignored, as is a closing tag
                    // with none open. Closing sets the variable back to null so the next tag opens
                    // a new span. The same holds for i, u and strike.
                    if (boldSpan == null) {
                        boldSpan = new StyleSpan(android.graphics.Typeface.BOLD);
                        spanString.setSpan(boldSpan, spanString.length(), spanString.length(),
                                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    }
                } else if (frmStr.equalsIgnoreCase("</b")) {
                    if (boldSpan != null) {
                        spanString.setSpan(boldSpan, spanString.getSpanStart(boldSpan), spanString.getSpanEnd(boldSpan),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        boldSpan = null;
                    }
                } else if (frmStr.equalsIgnoreCase("<i")) {
                    if (italicSpan == null) {
                        italicSpan = new StyleSpan(android.graphics.Typeface.ITALIC);
                        spanString.setSpan(italicSpan, spanString.length(), spanString.length(),
                                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    }
                } else if (frmStr.equalsIgnoreCase("</i")) {
                    if (italicSpan != null) {
                        spanString.setSpan(italicSpan, spanString.getSpanStart(italicSpan),
                                spanString.getSpanEnd(italicSpan), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        italicSpan = null;
                    }
                } else if (frmStr.equalsIgnoreCase("<u")) {
                    if (underlineSpan == null) {
                        underlineSpan = new UnderlineSpan();
                        spanString.setSpan(underlineSpan, spanString.length(), spanString.length(),
                                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    }
                } else if (frmStr.equalsIgnoreCase("</u")) {
                    if (underlineSpan != null) {
                        spanString.setSpan(underlineSpan, spanString.getSpanStart(underlineSpan),
                                spanString.getSpanEnd(underlineSpan), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        underlineSpan = null;
                    }
                } else if (frmStr.equalsIgnoreCase("<strike")) {
                    if (strikeSpan == null) {
                        strikeSpan = new StrikethroughSpan();
                        spanString.setSpan(strikeSpan, spanString.length(), spanString.length(),
                                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    }
                } else if (frmStr.equalsIgnoreCase("</strike")) {
                    if (strikeSpan != null) {
                        spanString.setSpan(strikeSpan, spanString.getSpanStart(strikeSpan),
                                spanString.getSpanEnd(strikeSpan), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        strikeSpan = null;
                    }
                } else if (frmStr.equalsIgnoreCase("<br/")) {
                    // Only the exact "<br/" breaks a line; "<br", "<br>" and any other unknown tag
                    // are dropped with no output.
                    spanString.append('\n');
                }
            } else if (body.charAt(i) == '&') {
                StringBuffer formatStr = new StringBuffer();
                // For "&amp;", the text "&amp" reaches fromHtml and the for-loop's i++ skips the
                // ';'. An '&' with no later ';' takes the rest of the body.
                while (i < body.length() && body.charAt(i) != ';') {
                    formatStr.append(body.charAt(i));
                    i++;
                }
                spanString.append(fromHtml(formatStr.toString()));
            } else if (body.charAt(i) != '\n') {
                // Raw newlines are skipped, so line breaks come only from <br/ tags.
                spanString.append(body.charAt(i));
            }
        }
        // A trailing newline is always added, so the result has length at least 1; isMultiLine
        // strips it again before measuring.
        spanString.append('\n');
        // Fixes whichever size span is current, covering the trailing newline too.
        spanString.setSpan(fontSize, spanString.getSpanStart(fontSize), spanString.getSpanEnd(fontSize), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }

    /**
     * テキストを1行に納めることができるか.
     * 
     * @param data
     *            テキストデータ
     * @param position
     *            印刷位置
     * @param cntx
     *            コンテキスト
     * @return true：複数行 false：１行
     */
    public static boolean isMultiLine(TextData data, HmpSettings.Position position, Context cntx) {
        // The wrap width is the print width for the position, converted from hundredths of a
        // millimetre to 600-dpi dots.
        int width = Util.hundredthMmToDots600(data.getWidth(position));
        StaticLayout layout;
        SpannableStringBuilder spanString = buildSpannable(data, cntx);
        int len = spanString.length();
        // Trailing newlines are left out of the measured range, but at least one character stays:
        // "abc\n" measures 3 characters, and an empty body measures its single newline.
        while (spanString.charAt(len - 1) == '\n' && (len > 1)) {
            len--;
        }
        // SDKのバージョン確認
        if (Build.VERSION.SDK_INT >= 23) {
            // SDKバージョンが23以上の場合
            layout = StaticLayout.Builder.obtain(spanString, 0, len, new TextPaint(), width).build();
        } else {
            // Before API 23, the constructor is used with normal alignment, a line spacing
            // multiplier of 1, no extra spacing and no font padding; API 23 and later use the
            // builder with its defaults.
            layout = new StaticLayout(spanString, 0, len, new TextPaint(), width, Layout.Alignment.ALIGN_NORMAL, 1.0f,
                    0.0f, false);
        }
        // True when the text wraps at the width or contains a <br/ break.
        return layout.getLineCount() > 1;
    }

    /**
     * 全てのテキスト画像を取得.
     * 
     * @param data
     *            テキストデータ
     * @param position
     *            印刷位置
     * @param cntx
     *            コンテキスト
     * @param gravity
     *            テキストの印刷方法
     * @return テキスト画像一覧
     */
    public static ArrayList<HmpImage> generateImages(TextData data, HmpSettings.Position position, Context cntx,
            Text.Gravity gravity) {

        // The spannable keeps its trailing newline here. The boolean passed on is true only for
        // FrameSize.ANY_SIZE.
        SpannableStringBuilder spanString = buildSpannable(data, cntx);
        return HmpImageFactory.generateTextImages(spanString, Util.hundredthMmToDots600(data.getWidth(position)),
                data.getFrameSize() == FrameSize.ANY_SIZE, null, gravity);
    }

}
