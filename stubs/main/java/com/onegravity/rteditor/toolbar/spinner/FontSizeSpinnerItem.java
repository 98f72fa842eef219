// Stand-in for com.onegravity.rteditor.toolbar.spinner.FontSizeSpinnerItem of the rich-text editor
// library, which no package registry serves: a font size entry of the size spinner. Members named
// as the app calls them: e() the size, f() whether the entry stands for "no size".
package com.onegravity.rteditor.toolbar.spinner;

public class FontSizeSpinnerItem extends SpinnerItem {

    private final int fontSize;
    private final boolean isEmpty;

    public FontSizeSpinnerItem(int fontSize, String title, boolean isEmpty) {
        super(title);
        this.fontSize = fontSize;
        this.isEmpty = isEmpty;
    }

    /** The font size (sp). */
    public int e() {
        return fontSize;
    }

    /** Whether the entry stands for no size; its spinner title is then empty. */
    public boolean f() {
        return isEmpty;
    }
}
