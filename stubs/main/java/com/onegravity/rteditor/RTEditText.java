// Stand-in for com.onegravity.rteditor.RTEditText of the rich-text editor library, which no package
// registry serves: an EditText whose text carries character formatting as android.text spans
// (see Effects), read from and written to the app's HTML form.
//
// The HTML form (what getText(RTFormat.c) writes, and what setRichTextEditing reads):
// - each line is written as runs of characters with the same formatting; a run is wrapped, from
//   the outside in, in <font face="NAME">, <font style="font-size:Npx">, <strike>, <u>, <i>, <b>,
//   and every tag opened for a run is closed after it (</b> ... </font>), so tags never cross runs
//   or lines;
// - N is the size in the units of the toolbar's size spinner (Helper.c of the span's pixels), NAME
//   the face name of the RTTypeface (an entry of R.array.font_face);
// - a line break is written as "<br/>" followed by "\n"; &, < and > as &amp; &lt; &gt;, every
//   other character as it is.
// Reading accepts that form and what the screens splice into it: <b> <i> <u> <strike> and their
// closing tags (nested alike tags count once), <font face="NAME"> (the face is looked up in
// R.array.font_face / font_path: an empty path is Typeface.DEFAULT; a name not listed keeps its
// name and changes no glyphs), <font style="font-size:Npx"> (the first digits are N; of nested size
// tags the outermost counts, as in TextRenderer), any other <font ...> (no formatting), each closed
// by </font> in turn; <br/>, <br> and <br /> as line breaks; the entities &lt; &gt; &amp; &quot;
// &apos; &nbsp; &#N; &#xN;. Raw line breaks and other tags are skipped.
package com.onegravity.rteditor;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatEditText;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.onegravity.rteditor.api.format.RTFormat;
import com.onegravity.rteditor.effects.Effects;
import com.onegravity.rteditor.fonts.RTTypeface;
import com.onegravity.rteditor.utils.Helper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.velralio.hmp.app.R;

public class RTEditText extends AppCompatEditText {

    private static final Pattern FACE_PATTERN = Pattern.compile("face\\s*=\\s*\"([^\"]*)\"");
    private static final Pattern SIZE_PATTERN = Pattern.compile("font-size\\s*:\\s*(\\d{1,6})");

    /** The manager this editor is registered with (RTManager.w), null before and after. */
    RTManager manager = null;

    /** Whether the text is edited with formatting (RTManager.w, setRichTextEditing). */
    boolean richText = true;

    /**
     * A defStyleAttr of 0 stands for the default edit text style, so the editor stays focusable
     * and keeps the edit text look.
     */
    public RTEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr == 0 ? android.support.v7.appcompat.R.attr.editTextStyle : defStyleAttr);
    }

    /**
     * The text in the given format: the HTML form described at the top of this file.
     */
    public String getText(RTFormat format) {
        return toHtml(getText());
    }

    /**
     * Shows content: with rich text editing the HTML form read into formatted text, otherwise the
     * content as plain text.
     */
    public void setRichTextEditing(boolean useRichTextEditing, String content) {
        richText = useRichTextEditing;
        setText(useRichTextEditing ? fromHtml(content) : content);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        if (manager != null) {
            manager.onSelectionChanged(this);
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (manager != null && focused) {
            manager.onFocusGained(this);
        }
    }

    static String toHtml(Spanned text) {
        StringBuilder html = new StringBuilder();
        int length = text.length();
        int lineStart = 0;
        while (true) {
            int lineBreak = TextUtils.indexOf(text, '\n', lineStart);
            int lineEnd = lineBreak < 0 ? length : lineBreak;
            int i = lineStart;
            while (i < lineEnd) {
                int j = i + 1;
                while (j < lineEnd && sameFormat(text, i, j)) {
                    j++;
                }
                appendRun(html, text, i, j);
                i = j;
            }
            if (lineBreak < 0) {
                break;
            }
            html.append("<br/>\n");
            lineStart = lineBreak + 1;
        }
        return html.toString();
    }

    private static boolean sameFormat(Spanned text, int i, int j) {
        return Effects.a.valueAt(text, i).equals(Effects.a.valueAt(text, j))
                && Effects.b.valueAt(text, i).equals(Effects.b.valueAt(text, j))
                && Effects.c.valueAt(text, i).equals(Effects.c.valueAt(text, j))
                && Effects.d.valueAt(text, i).equals(Effects.d.valueAt(text, j))
                && Effects.g.valueAt(text, i).equals(Effects.g.valueAt(text, j))
                && faceName(text, i).equals(faceName(text, j));
    }

    private static String faceName(Spanned text, int index) {
        RTTypeface face = Effects.j.valueAt(text, index);
        return face == null ? "" : face.b();
    }

    private static void appendRun(StringBuilder html, Spanned text, int start, int end) {
        StringBuilder open = new StringBuilder();
        StringBuilder close = new StringBuilder();
        String face = faceName(text, start);
        if (!face.isEmpty()) {
            open.append("<font face=\"").append(face).append("\">");
            close.insert(0, "</font>");
        }
        int size = Effects.g.valueAt(text, start);
        if (size > 0) {
            open.append("<font style=\"font-size:").append(Helper.c(size)).append("px\">");
            close.insert(0, "</font>");
        }
        if (Effects.d.valueAt(text, start)) {
            open.append("<strike>");
            close.insert(0, "</strike>");
        }
        if (Effects.c.valueAt(text, start)) {
            open.append("<u>");
            close.insert(0, "</u>");
        }
        if (Effects.b.valueAt(text, start)) {
            open.append("<i>");
            close.insert(0, "</i>");
        }
        if (Effects.a.valueAt(text, start)) {
            open.append("<b>");
            close.insert(0, "</b>");
        }
        html.append(open);
        for (int i = start; i < end; i++) {
            char ch = text.charAt(i);
            if (ch == '&') {
                html.append("&amp;");
            } else if (ch == '<') {
                html.append("&lt;");
            } else if (ch == '>') {
                html.append("&gt;");
            } else {
                html.append(ch);
            }
        }
        html.append(close);
    }

    Spannable fromHtml(String html) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        if (html == null) {
            return text;
        }
        // Formatting in force, and per character of the text the formatting it got.
        int bold = 0, italic = 0, underline = 0, strike = 0;
        ArrayList<Object> fonts = new ArrayList<>();
        ArrayList<int[]> formats = new ArrayList<>();
        ArrayList<RTTypeface> faces = new ArrayList<>();
        HashMap<String, RTTypeface> faceCache = new HashMap<>();
        int length = html.length();
        int i = 0;
        while (i < length) {
            char ch = html.charAt(i);
            String append = null;
            if (ch == '<') {
                int tagEnd = html.indexOf('>', i);
                if (tagEnd < 0) {
                    break;
                }
                String tag = html.substring(i + 1, tagEnd).trim();
                String name = tag.toLowerCase();
                i = tagEnd + 1;
                if (name.equals("b")) {
                    bold++;
                } else if (name.equals("/b")) {
                    bold = Math.max(0, bold - 1);
                } else if (name.equals("i")) {
                    italic++;
                } else if (name.equals("/i")) {
                    italic = Math.max(0, italic - 1);
                } else if (name.equals("u")) {
                    underline++;
                } else if (name.equals("/u")) {
                    underline = Math.max(0, underline - 1);
                } else if (name.equals("strike")) {
                    strike++;
                } else if (name.equals("/strike")) {
                    strike = Math.max(0, strike - 1);
                } else if (name.equals("br") || name.equals("br/") || name.equals("br /")) {
                    append = "\n";
                } else if (name.equals("font") || name.startsWith("font ")) {
                    Matcher face = FACE_PATTERN.matcher(tag);
                    Matcher size = SIZE_PATTERN.matcher(tag);
                    if (face.find()) {
                        fonts.add(lookUpFace(face.group(1), faceCache));
                    } else if (size.find()) {
                        fonts.add(Helper.b(Integer.parseInt(size.group(1))));
                    } else {
                        fonts.add("");
                    }
                } else if (name.equals("/font")) {
                    if (!fonts.isEmpty()) {
                        fonts.remove(fonts.size() - 1);
                    }
                }
            } else if (ch == '&') {
                int entityEnd = html.indexOf(';', i);
                String entity = entityEnd < 0 ? null : decodeEntity(html.substring(i + 1, entityEnd));
                if (entity != null) {
                    append = entity;
                    i = entityEnd + 1;
                } else {
                    append = "&";
                    i++;
                }
            } else {
                if (ch != '\n' && ch != '\r') {
                    append = String.valueOf(ch);
                }
                i++;
            }
            if (append != null) {
                int size = 0;
                RTTypeface face = null;
                for (Object font : fonts) {
                    if (font instanceof Integer && size == 0) {
                        size = (Integer) font;
                    } else if (font instanceof RTTypeface) {
                        face = (RTTypeface) font;
                    }
                }
                for (int k = 0; k < append.length(); k++) {
                    formats.add(new int[]{bold, italic, underline, strike, size});
                    faces.add(face);
                }
                text.append(append);
            }
        }
        setRanges(text, formats, 0, Effects.a, 1);
        setRanges(text, formats, 1, Effects.b, 1);
        setRanges(text, formats, 2, Effects.c, 1);
        setRanges(text, formats, 3, Effects.d, 1);
        setRanges(text, formats, 4, Effects.g, 0);
        int start = 0;
        for (int k = 1; k <= faces.size(); k++) {
            if (k == faces.size() || faces.get(k) != faces.get(start)) {
                Effects.j.set(text, start, k, faces.get(start));
                start = k;
            }
        }
        return text;
    }

    /**
     * Sets the formatting in column index of formats on the text, one span per stretch of equal
     * values. For the on/off formattings (kind 1) any count above 0 is on.
     */
    @SuppressWarnings("unchecked")
    private static void setRanges(Spannable text, ArrayList<int[]> formats, int index,
                                  Effects.Effect<?> effect, int kind) {
        int start = 0;
        for (int k = 1; k <= formats.size(); k++) {
            if (k == formats.size() || formats.get(k)[index] != formats.get(start)[index]) {
                int value = formats.get(start)[index];
                if (kind == 1) {
                    ((Effects.Effect<Boolean>) effect).set(text, start, k, value > 0);
                } else {
                    ((Effects.Effect<Integer>) effect).set(text, start, k, value);
                }
                start = k;
            }
        }
    }

    private RTTypeface lookUpFace(String name, HashMap<String, RTTypeface> cache) {
        RTTypeface face = cache.get(name);
        if (face == null) {
            Resources res = getResources();
            String[] faceNames = res.getStringArray(R.array.font_face);
            String[] paths = res.getStringArray(R.array.font_path);
            Typeface typeface = null;
            for (int k = 0; k < faceNames.length && k < paths.length; k++) {
                if (faceNames[k].equals(name)) {
                    typeface = TextUtils.isEmpty(paths[k]) ?
                            Typeface.DEFAULT : Typeface.createFromAsset(res.getAssets(), paths[k]);
                    break;
                }
            }
            face = new RTTypeface(name, typeface);
            cache.put(name, face);
        }
        return face;
    }

    private static String decodeEntity(String entity) {
        switch (entity) {
            case "lt":
                return "<";
            case "gt":
                return ">";
            case "amp":
                return "&";
            case "quot":
                return "\"";
            case "apos":
                return "'";
            case "nbsp":
                return "\u00A0";
        }
        try {
            if (entity.startsWith("#x") || entity.startsWith("#X")) {
                return new String(Character.toChars(Integer.parseInt(entity.substring(2), 16)));
            }
            if (entity.startsWith("#")) {
                return new String(Character.toChars(Integer.parseInt(entity.substring(1))));
            }
        } catch (IllegalArgumentException e) {
            // not a character reference: the text is kept as it is
        }
        return null;
    }
}
