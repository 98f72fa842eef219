// Stand-in for com.onegravity.rteditor.RTToolbar of the rich-text editor library, which no package
// registry serves: the interface the app's EditToolbar and VerEditToolbar implement. Members named
// as the app's toolbars override them; a() and c() drop the font and background colours (the app
// uses neither), b() drops the toolbar listener.
// RTManager.x(container, toolbar) hands the toolbar its listener and container; when the selection
// of the active editor changes, RTManager shows its formatting through setBold ... setFont.
package com.onegravity.rteditor;

import android.text.Layout;
import android.view.ViewGroup;

import com.onegravity.rteditor.fonts.RTTypeface;

public interface RTToolbar {

    void setToolbarContainer(ViewGroup container);

    ViewGroup getToolbarContainer();

    void setToolbarListener(RTToolbarListener listener);

    /** Drops the toolbar listener. */
    void b();

    int getId();

    void setBold(boolean enabled);

    void setItalic(boolean enabled);

    void setUnderline(boolean enabled);

    void setStrikethrough(boolean enabled);

    void setSuperscript(boolean enabled);

    void setSubscript(boolean enabled);

    void setBullet(boolean enabled);

    void setNumber(boolean enabled);

    void setAlignment(Layout.Alignment alignment);

    /** The face of the selection, null where it has none or several. */
    void setFont(RTTypeface typeface);

    /** The size of the selection in pixels, 0 where it has none or several. */
    void setFontSize(int size);

    void setFontColor(int color);

    void setBGColor(int color);

    /** Drops the font colour. */
    void a();

    /** Drops the background colour. */
    void c();
}
