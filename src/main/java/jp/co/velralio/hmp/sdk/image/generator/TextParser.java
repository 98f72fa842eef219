package jp.co.velralio.hmp.sdk.image.generator;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;

import java.util.ArrayList;

import jp.co.velralio.hmp.sdk.image.generator.Text.Gravity;

/* package */class TextParser {

    private int width = 320;
    private ArrayList<Bitmap> gliyphBitmaps = new ArrayList<Bitmap>();
    private ArrayList<Bitmap> lines = new ArrayList<Bitmap>();
    private ArrayList<String> tagList = new ArrayList<String>();
    private StringBuffer tag = new StringBuffer();
    private TextRender render = null;
    private Bitmap lineBitmap = null;
    private Canvas canvas = null;
    private int index = 0;
    /**
     * Total width of the glyphs waiting in gliyphBitmaps; it is also the drawing start for BOTTOM
     * gravity.
     */
    private int position = 0;
    private Gravity gravity = Gravity.TOP;

    public TextParser(TextRender render, int height, Gravity gravity) {
        this.render = render;
        this.gravity = gravity;
        this.lineBitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
        this.canvas = new Canvas(lineBitmap);
    }

    private void flushLine() {
        // TOP starts at the right edge, BOTTOM at the summed glyph width, and anything else
        // centers the run. For example, 320 wide with 200 used gives 320 - 60 = 260, so the glyphs
        // cover x 60 to 260.
        int position = (gravity.equals(Text.Gravity.TOP)) ? width : (gravity.equals(Text.Gravity.BOTTOM)) ? this.position
            : width - (width - this.position) / 2;

        canvas.drawColor(Color.TRANSPARENT);
        for (Bitmap glyph : gliyphBitmaps) {
            canvas.drawBitmap(glyph, position - glyph.getWidth(), 0, null);
            position -= (glyph.getWidth());
            // Each glyph is recycled once drawn, so it must not be reused afterwards.
            glyph.recycle();
        }

        lines.add(lineBitmap.copy(Config.ARGB_8888, true));
    }

    private void addGlyph(Bitmap glyph) {
        // Wraps when the glyph would pass the width. At position 300, a glyph 40 wide gives 340 >
        // 320, so the pending glyphs become a line and this glyph starts the next one at position
        // 40.
        if (position + glyph.getWidth() > width) {
            int start = (gravity.equals(Text.Gravity.TOP)) ? width : (gravity.equals(Text.Gravity.BOTTOM)) ? position
                : width - (width - position) / 2;

            for (Bitmap glyphBitmap : gliyphBitmaps) {
                canvas.drawBitmap(glyphBitmap, start - glyphBitmap.getWidth(), 0, null);
                start -= (glyphBitmap.getWidth());
                glyphBitmap.recycle();
            }
            lines.add(lineBitmap.copy(Config.ARGB_8888, true));
            lineBitmap.eraseColor(Color.TRANSPARENT);
            gliyphBitmaps.clear();
            position = glyph.getWidth();
            gliyphBitmaps.add(glyph);
        } else {
            position += glyph.getWidth();
            gliyphBitmaps.add(glyph);
        }
    }

    public ArrayList<Bitmap> getLines() {
        return lines;
    }

    public void parseText(String text) {

        int len = text.length();
        while (index < len) {

            char c = text.charAt(index);

            if (c == '<') {

                tag.setLength(0);

                // Reads up to the next '>'. Without one, charAt throws
                // StringIndexOutOfBoundsException.
                while (text.charAt(index) != '>') {
                    tag.append(text.charAt(index));
                    index++;
                }
                tag.append('>');
                index++;

                if (tag.toString().startsWith("</")) {

                    // Any closing tag pops the most recent open tag, whatever its name. With no
                    // open tag left, this throws.
                    tagList.remove(0);

                    render.applyStyles(tagList);
                } else {

                    tagList.add(0, tag.toString());

                    render.applyStyles(tagList);
                }

                // A div flushes the renderer's pending bitmap as one glyph and resets the
                // renderer.
                if (tag.toString().equals("<div>")) {
                    addGlyph(render.flushBitmap());
                    render.reset();
                }

            } else if (text.charAt(index) == '&') {

                tag.setLength(0);

                while (text.charAt(index) != ';') {
                    tag.append(text.charAt(index));
                    index++;
                }

                Spanned spanned = Html.fromHtml(tag.toString());

                for (int i = 0; i < spanned.length(); i++) {

                    Bitmap glyph = render.renderChar(spanned.charAt(i));
                    if (glyph != null) {
                        addGlyph(glyph);
                    }

                }
                // Skips the ';' that ended the entity.
                index++;
            } else {

                Bitmap glyph = render.renderChar(text.charAt(index));
                if (glyph != null) {
                    addGlyph(glyph);
                }
                index++;
            }

        }

        // The renderer's remaining bitmap is added first, so it can still trigger a wrap before
        // the last line is drawn.
        addGlyph(render.flushBitmap());

        if (gliyphBitmaps.size() > 0) {
            flushLine();
        }

    }

}
