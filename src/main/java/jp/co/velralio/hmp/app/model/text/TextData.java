/*
 * Holds a text print job's title, body, frame size and numbering settings under the JSON names
 * given by @SerializedName. A preset FrameSize supplies width and height per print position, while
 * ANY_SIZE uses the width and height fields, which the setters zero for presets. isSettingsValid
 * checks the numbering settings, and isBodyValid checks title, text length and free-size limits.
 */
package jp.co.velralio.hmp.app.model.text;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import jp.co.velralio.hmp.app.model.common.IncrementFormat;
import jp.co.velralio.hmp.sdk.printer.HmpSettings;

public class TextData {

    @SerializedName("title")
    String title = "";
    @SerializedName("body")
    String body = "";
    @SerializedName("frame_size")
    FrameSize frameSize = FrameSize.A4_SEF;
    @SerializedName("width")
    int width = 0;
    @SerializedName("height")
    int height = 0;
    @SerializedName("text")
    String text = "";
    @SerializedName("is_vertical")
    boolean vertical = false;
    @SerializedName("is_increment")
    boolean increment = false;
    @SerializedName("format")
    IncrementFormat format = IncrementFormat.NUM;
    @SerializedName("min_number")
    int minNumber = 1;
    @SerializedName("max_number")
    int maxNumber = 10;
    @SerializedName("text_foramt")
    TextFormat textFormat = new TextFormat();



    public TextData() {}

    public TextData(String title, String body, FrameSize frameSize, int width, boolean isVertical, String text) {
        this.title = title;
        this.body = body;
        this.text = text;
        this.vertical = isVertical;

        setFrameDimension(frameSize, width, isVertical);
    }

    /**
     * Uses setFrameWidth, so only width is set and vertical keeps its default. increment is
     * unboxed, so it must not be null.
     */
    public TextData(String title, String body, FrameSize frameSize, int width, String text,
                    Boolean increment, IncrementFormat incrementFormat, int minNumber, int maxNumber,
                    TextFormat textFormat) {
        this.title = title;
        this.body = body;
        setFrameWidth(frameSize, width);
        this.text = text;
        this.increment = increment;
        this.format = incrementFormat;
        this.minNumber = minNumber;
        this.maxNumber = maxNumber;
        this.textFormat = textFormat;
    }
    public String getBody() { return this.body; }

    public FrameSize getFrameSize() { return this.frameSize; }

    public int getHeight(HmpSettings.Position position) {
        return frameSize == FrameSize.ANY_SIZE ? height : frameSize.getHeight(position);
    }

    public IncrementFormat getFormat() { return this.format; }

    public boolean isIncrement() { return this.increment; }

    public int getMaxNumber() { return this.maxNumber; }

    public int getMinNumber() { return this.minNumber; }

    public TextFormat getTextFormat() { return this.textFormat; }

    public String getTitle() { return this.title; }

    public int getWidth(HmpSettings.Position position) {
        return frameSize == FrameSize.ANY_SIZE ? width : frameSize.getWidth(position);
    }

    /**
     * True only when the title has 1 to 127 characters, the frame is ANY_SIZE with width exactly
     * 594, 0 <= minNumber < maxNumber <= 999, and format is set. For example, 1 and 10 pass, but 5
     * and 5 fail.
     */
    public boolean isSettingsValid() {
        if (TextUtils.isEmpty(title) || title.length() > 127 ||
            frameSize != FrameSize.ANY_SIZE || width != 594 ||
            ( maxNumber <= minNumber ||
            maxNumber < 0 || maxNumber > 999 ||
            minNumber < 0 || minNumber > 999 ) ||
            format == null) {
            return false;
        }
        return true;
    }

    public boolean isBodyValid() {
        // Counts the newlines in text so they are left out of the 500-character limit: ab\ncd has
        // length 5 and one newline, so it counts as 4. This local body shadows the field, hence
        // this.body below.
        String body = text;
        int subIndex;
        int index;
        int countCharReturn = 0;
        while (body.length() > 0 && body.contains("\n")) {
            index = body.indexOf("\n");
            if (index >= 0) {
                countCharReturn++;
            }
            subIndex = index + 1;
            body = body.substring(subIndex, body.length());
        }

        if (TextUtils.isEmpty(title) || title.length() > 127 ||
            TextUtils.isEmpty(this.body) || (text.length() - countCharReturn > 500)) {
            return false;
        } else {
            // Free size is checked on the axis in use: width when horizontal, height when
            // vertical, each within 15 to 594, the same bounds as FrameSize.MIN_SIZE and MAX_SIZE.
            if (frameSize == FrameSize.ANY_SIZE && /* if freesize selected */
                  (  (!vertical && width < 15 ) ||
                     (!vertical && width > 594) ||
                     ( vertical && height < 15 ) ||
                     ( vertical && height > 594))) {
                return false;
            }
        }
        return true;
    }

    public boolean isVertical() { return this.vertical; }

    public void setBody(String s) { if (s != null) this.body = s; }

    /**
     * Width is kept only for ANY_SIZE; presets take their width from FrameSize, so the field is
     * zeroed.
     */
    public void setFrameWidth(FrameSize frameSize, int width) {
        this.frameSize = frameSize;
        if (frameSize == FrameSize.ANY_SIZE) {
            this.width = width;
        } else {
            this.width = 0;
        }
    }

    /**
     * For ANY_SIZE, size goes into height when vertical and into width otherwise, leaving the
     * other field unchanged; presets zero both.
     */
    public void setFrameDimension(FrameSize frameSize, int size, boolean isVertical) {
        this.frameSize = frameSize;
        if (frameSize == FrameSize.ANY_SIZE) {
            if (isVertical) {
                this.height = size;
            } else {
                this.width = size;
            }
        } else {
            this.height = this.width = 0;
        }
    }

    public void setVertical(boolean isV) { this.vertical = isV; }
}
