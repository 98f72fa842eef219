// Stand-in for com.onegravity.rteditor.fonts.RTTypeface of the rich-text editor library, which no
// package registry serves: a font face name (the name written into <font face="...">) with its
// Typeface. Members named as the app calls them: b() the name, c() the Typeface.
package com.onegravity.rteditor.fonts;

import android.graphics.Typeface;

public class RTTypeface {

    private final String name;
    private final Typeface typeface;

    public RTTypeface(String name, Typeface typeface) {
        this.name = name;
        this.typeface = typeface;
    }

    /** The face name. */
    public String b() {
        return name;
    }

    /** The Typeface. */
    public Typeface c() {
        return typeface;
    }
}
