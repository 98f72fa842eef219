// Stand-in for com.onegravity.rteditor.api.format.RTFormat of the rich-text editor library, which
// no package registry serves. The app asks RTEditText.getText for one format only, HTML, which it
// names RTFormat.c.
package com.onegravity.rteditor.api.format;

public final class RTFormat {

    /** HTML: the form RTEditText.getText(RTFormat) writes (see RTEditText). */
    public static final RTFormat c = new RTFormat();

    private RTFormat() {
    }
}
