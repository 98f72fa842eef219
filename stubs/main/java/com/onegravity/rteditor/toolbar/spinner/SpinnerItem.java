// Stand-in for com.onegravity.rteditor.toolbar.spinner.SpinnerItem of the rich-text editor library,
// which no package registry serves: one entry of a toolbar spinner, shown by its name (c(), named
// as the app calls it).
package com.onegravity.rteditor.toolbar.spinner;

public class SpinnerItem {

    private final String name;

    public SpinnerItem(String name) {
        this.name = name;
    }

    /** The name shown for the entry. */
    public String c() {
        return name;
    }
}
