package jp.co.velralio.hmp.app.view.widget;

import com.onegravity.rteditor.fonts.RTTypeface;
import com.onegravity.rteditor.toolbar.spinner.SpinnerItem;

/**
 * SpinnerItem in EditToolbar
 */
public class FontSpinnerItemEx extends SpinnerItem {
    /**
     * Fixed at construction. It is the typeface sent to the editor or read through getTypeface
     * when this item is picked.
     */
    private RTTypeface typeface;

    /**
     * ctor
     *
     * @param displayName Display name
     * @param typeface    RTTypeface object
     */
    public FontSpinnerItemEx(String displayName, RTTypeface typeface) {
        super(displayName);
        this.typeface = typeface;
    }

    /**
     * Get typeface
     *
     * @return Typeface object
     */
    public RTTypeface getTypeface() {
        return typeface;
    }
}
