/*
 * Turns an HTML string into page bitmaps made of vertical character strips. parse walks html from
 * a saved position, sending each character or decoded entity to an HtmlRender and each tag to a
 * stack of open styles. Once the running count reaches the caller's target, the render's strip is
 * cut and appendBitmap adds it to the current row. Rows fill right to left and become a new page
 * when full. setHtml must come first; flushPage closes the page and rewinds to the start of html,
 * keeping the pages already made.
 */
package jp.co.velralio.hmp.app.model.text;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.text.Html;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.velralio.hmp.app.model.common.Util;

public class HtmlParser {
    public String html = "";
    public boolean lineHasContent = false;

    /**
     * Open tags, with the innermost at index 0. A closing tag pops index 0 whatever its name, so
     * tags must nest and balance.
     */
    private List<String> tagStack = new ArrayList<>();
    /**
     * Counts characters and entities but not tags. Together with position, it lets the next parse
     * call resume where the last one stopped.
     */
    private int parsedCount = 0;
    private int position = 0;
    private StringBuffer tagBuffer = new StringBuffer();

    private HtmlRender render = null;
    private ArrayList<Bitmap> pages = null;
    private ArrayList<Bitmap> lineBitmaps = null;
    private int pageWidth = 320;
    private int pageHeight = 0;
    private int lineWidth = 0;

    public HtmlParser(Map<String, Typeface> typefaces, int layoutHeight) {
        pageHeight = Util.hundredthMmToDots600(layoutHeight) + 1;
        render = new HtmlRender(typefaces, pageHeight);

        lineBitmaps = new ArrayList<Bitmap>();
        pages = new ArrayList<Bitmap>();
    }

    private void flushLine() {
        // x starts at the right edge of the row centred on the page and moves left for each strip.
        // pageWidth 320 and lineWidth 100 give x = 210, so the row spans 110 to 210.
        int x = pageWidth - (pageWidth - lineWidth) / 2;
        Bitmap b = Bitmap.createBitmap(pageWidth, pageHeight, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        for (Bitmap bitmap: lineBitmaps) {
            c.drawBitmap(bitmap, x - bitmap.getWidth(), 0, null);
            x -= bitmap.getWidth();
            bitmap.recycle();
        }
        pages.add(b);
    }

    private void appendBitmap(Bitmap bitmap) {
        // A strip that would overflow closes the row. With lineWidth 300, a 40-wide strip makes
        // 340 > 320, so the row becomes a page and the strip starts the next row.
        if (lineWidth + bitmap.getWidth() > pageWidth) {
            // flush the line
            int x = pageWidth - (pageWidth - lineWidth) / 2;
            Bitmap b = Bitmap.createBitmap(pageWidth, pageHeight, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            for (Bitmap bmp: lineBitmaps) {
                c.drawBitmap(bmp, x - bmp.getWidth(), 0, null);
                x -= bmp.getWidth();
                bmp.recycle();
            }
            pages.add(b);
            lineBitmaps.clear();
            lineWidth = bitmap.getWidth();
            lineBitmaps.add(bitmap);
        } else {
            lineWidth += bitmap.getWidth();
            lineBitmaps.add(bitmap);
        }

    }

    public ArrayList<Bitmap> getPages() {
        return pages;
    }

    /**
     * sum is a running total for this pass, so parse(5) then parse(9) cut two strips holding
     * characters 1-5 and 6-9. html must hold that many characters, and every '<' or '&' must reach
     * its '>' or ';'.
     */
    public void parse(int sum) {
        while (parsedCount < sum) {
            if (html.charAt(position) == '<') {
                // html tag
                tagBuffer.setLength(0);
                while (html.charAt(position) != '>') {
                    tagBuffer.append(html.charAt(position));
                    position++;
                }
                tagBuffer.append(">");
                position++;
                if (tagBuffer.toString().equals("<br>")) {
                    // line break
                    if (!lineHasContent) {
                        // Only an empty line gets a strip here. The space gives the strip height,
                        // since extracting with nothing drawn would crop zero rows.
                        render.appendChar(' ');
                        appendBitmap(render.extractPage());
                    }
                } else if (tagBuffer.toString().startsWith("</")) {
                    // termination
                    tagStack.remove(0);
                    render.applyStyles(tagStack);
                } else {
                    // style
                    tagStack.add(0, tagBuffer.toString());
                    render.applyStyles(tagStack);
                    if (tagBuffer.toString().equals("<div>")) {
                        lineHasContent = false;
                    }
                }
            } else if (html.charAt(position) == '&') {
                // html escaped char
                tagBuffer.setLength(0);
                while (html.charAt(position) != ';') {
                    tagBuffer.append(html.charAt(position));
                    position++;
                }
                tagBuffer.append(";");
                // The whole entity, such as &amp;, is decoded and counts as one unit even if it
                // yields several characters.
                CharSequence result = Html.fromHtml(tagBuffer.toString());
                for (int i = 0; i < result.length(); ++i) {
                    render.appendChar(result.charAt(i));
                    lineHasContent = true;
                }
                position++;
                parsedCount++;
                if (parsedCount == sum) {
                    appendBitmap(render.extractPage());
                }
            } else {
                // normal character
                render.appendChar(html.charAt(position));
                lineHasContent = true;
                position++;
                parsedCount++;
                if (parsedCount == sum) {
                    appendBitmap(render.extractPage());
                }
            }
        }

    }

    public void flushPage(int sum) {
        if (parsedCount < sum)
            parse(sum);

        if (lineBitmaps.size() > 0)
            flushLine();

        tagStack.clear();
        parsedCount = 0;
        position = 0;
        lineWidth = 0;
        lineBitmaps.clear();
        render.reset();
    }

    public void setHtml(String html) {
        this.html = html;
        tagStack.clear();
        parsedCount = 0;
        position = 0;
        lineWidth = 0;
        lineBitmaps.clear();
        pages.clear();
        render.reset();
    }
}
