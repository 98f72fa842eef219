package jp.co.velralio.hmp.sdk.image.generator;

import android.graphics.Typeface;

/**
 * This class is used to store text information .<br>
 * Such as text content and format.
 *
 */
public class HmpRichText {
    // Maximum number of lines, current is 3 lines
    private final int DEFAULT_MAX_LINES = 3;
    // Minimum number of lines, current is 1 line
    private final int DEFAULT_MIN_LINES = 1;
    // Current maximum font size
    private final int DEFAULT_MAX_FONT_SIZE = 32;
    // Current minimum font size
    private final int DEFAULT_MIN_FONT_SIZE = 9;

    private String text = null;
    private int maxLines = DEFAULT_MAX_LINES;
    private int maxFontSize = DEFAULT_MAX_FONT_SIZE;
    private int minFontSize = DEFAULT_MIN_FONT_SIZE;
    private Typeface typeface = Typeface.DEFAULT;
    private boolean bold = false;
    private boolean italic = false;
    private boolean underline = false;
    private boolean strikethrough = false;
    private boolean distributed = false;
    /**
     * Stays null until setDistributedSpacings is called while distributed is true.
     */
    private int[] distributedSpacings = null;

    /**
     * Constructor.
     * <p>
     *
     */
    public HmpRichText(String text) {
        this.text = text;
    }
    /**
     * Constructor with justification setting.
     * <p>
     *
     */
    public HmpRichText(String text, boolean joined) {
    	this.text = text;
        // joined is stored as the distributed flag; spacings are still unset.
        this.distributed = joined;
    }

    /**
     * Get distribution interval.
     * <p>
     * When the text is justified, it returns the relative interval array of each character in the text
     *
     */
    public int[] getDistributedSpacings() {
        // Returns the stored array itself, not a copy, so changes made by the caller are seen
        // here.
        return distributedSpacings;
    }

    /**
     * Get maximum font size.
     * <p>
     *
     */
    public int getMaxFontSize() {
        return maxFontSize;
    }

    /**
     * Get maximum number of text lines.
     * <p>
     *
     */
    public int getMaxLines() {
        return maxLines;
    }

    /**
     * Get minimum font size.
     * <p>
     *
     */
    public int getMinFontSize() {
        return minFontSize;
    }

    /**
     * Get text content.
     * <p>
     *
     */
    public String getText() {
        return text;
    }

    /**
     * Get font type.
     * <p>
     *
     */
    public Typeface getTypeface() {
        return typeface;
    }

    /**
     * Check if the text needs to be bold
     * <p>
     *
     */
    public boolean isBold() {
        return bold;
    }

    /**
     * Check if the text is justified
     * <p>
     *
     */
    public boolean isDistributed() {
        return distributed;
    }

    /**
     * Check if the text needs to be slanted.
     * <p>
     *
     */
    public boolean isItalic() {
        return italic;
    }

    /**
     * Check if the text needs to have a strikethrough.
     * <p>
     *
     */
    public boolean isStrikethrough() {
        return strikethrough;
    }

    /**
     * Check if the text needs to be underlined.
     * <p>
     *
     */
    public boolean isUnderline() {
        return underline;
    }

    /**
     * Set whether to bold the text.
     * <p>
     *
     */
    public void setBold(boolean bold) {
        this.bold = bold;
    }

    /**
     * Set function to justify the text or not.
     * <p>
     * General text is not justified.<br>
     * Justified text is used where the text has to be displayed with fixed character positions
     *
     */
    public void setDistributed(boolean distributed) {
        this.distributed = distributed;
    }

    /**
     * Set the interval between justified text characters.
     * <p>
     * This function is only meaningful when setDistributed is true.
     *
     */
    public void setDistributedSpacings(int[] spacings) {
        // Spacings are ignored unless setDistributed(true) came first; turning distribution off
        // later does not clear spacings already stored.
        if (distributed) {
            this.distributedSpacings = spacings;
        }
    }

    /**
     * Set whether to slant the text.
     * <p>
     *
     */
    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    /**
     * Set the maximum font size of the text.
     * <p>
     * Notice that the maximum font size is not greater than 32, and cannot be less than the minimum font size
     *
     */
    public void setMaxFontSize(int maxSize) {
        // Upper limit 32, lower limit the current minimum; e.g. with min 9, 40 becomes 32 and 5
        // becomes 9. Since min is never below 9, max is never below 9 either.
        if (maxSize > DEFAULT_MAX_FONT_SIZE) {
            maxFontSize = DEFAULT_MAX_FONT_SIZE;
        } else if (maxSize < minFontSize) {
            maxFontSize = minFontSize;
        } else {
            maxFontSize = maxSize;
        }
    }

    /**
     * Set the maximum text lines.
     * <p>
     * Notice that the maximum lines must not be greater than 3, and cannot be less than 1
     *
     */
    public void setMaxLines(int maxLines) {
        // Clamped to 1..3, e.g. 0 becomes 1 and 5 becomes 3.
        if (maxLines > DEFAULT_MAX_LINES) {
            maxLines = DEFAULT_MAX_LINES;
        } else if (maxLines < DEFAULT_MIN_LINES) {
            maxLines = DEFAULT_MIN_LINES;
        }
        this.maxLines = maxLines;
    }

    /**
     * Set the minimum font size of text.
     * <p>
     * Notice that the minimum font size is not less than 9, and cannot be greater than the maximum font size
     *
     */
    public void setMinFontSize(int minSize) {
        // First raised to at least 9, then capped at the current maximum; e.g. with max 20, 25
        // becomes 20 and 4 becomes 9. The result depends on which of the two font size setters is
        // called first.
        if (minSize < DEFAULT_MIN_FONT_SIZE) {
            minSize = DEFAULT_MIN_FONT_SIZE;
        }
        if (minSize > maxFontSize) {
            minFontSize = maxFontSize;
        } else {
            minFontSize = minSize;
        }
    }

    /**
     * Set whether to add strikethroughs to the text.
     * <p>
     *
     */
    public void setStrikethrough(boolean strikethrough) {
        this.strikethrough = strikethrough;
    }

    /**
     * Set text context.
     * <p>
     *
     */
    public void setText(String text) {
        this.text = text;
    }

    /**
     * Set font type.
     * <p>
     *
     */
    public void setTypeface(Typeface typeface) {
        // A null argument falls back to the default, so getTypeface never returns null.
        if (null == typeface) {
            this.typeface = Typeface.DEFAULT;
        } else {
            this.typeface = typeface;
        }
    }

    /**
     * Set whether to underline the text.
     * <p>
     *
     */
    public void setUnderline(boolean underline) {
        this.underline = underline;
    }
}
