// Stand-in for com.onegravity.rteditor.utils.Helper of the rich-text editor library, which no
// package registry serves. Only the two conversions the app calls, under the names it calls them:
// the toolbars and screens work in the font sizes of the size spinner (sp), the editor's size
// spans in pixels. b turns a spinner size into pixels, c turns pixels back into a spinner size.
package com.onegravity.rteditor.utils;

import android.content.res.Resources;

public final class Helper {

    private Helper() {
    }

    /** Spinner size (sp) to pixels, e.g. 12 gives 24 on a screen with font density 2. */
    public static int b(int size) {
        return Math.round(size * fontDensity());
    }

    /** Pixels to spinner size (sp); the reverse of b. */
    public static int c(int pixels) {
        return Math.round(pixels / fontDensity());
    }

    private static float fontDensity() {
        return Resources.getSystem().getDisplayMetrics().scaledDensity;
    }
}
