// Stand-in for com.onegravity.rteditor.toolbar.spinner.SpinnerItems of the rich-text editor
// library, which no package registry serves: the entries of a toolbar spinner and the one selected
// at first. Members named as the app calls them: a(item) adds, d() the selected index.
package com.onegravity.rteditor.toolbar.spinner;

import java.util.ArrayList;

public class SpinnerItems<T extends SpinnerItem> {

    private final ArrayList<T> items = new ArrayList<>();
    private int selectedItem = 0;

    /** Adds an entry at the end. */
    public SpinnerItems<T> a(T item) {
        items.add(item);
        return this;
    }

    /** The index of the selected entry. */
    public int d() {
        return selectedItem;
    }

    T get(int position) {
        return items.get(position);
    }

    int size() {
        return items.size();
    }
}
