// Stand-in for com.onegravity.rteditor.RTManager of the rich-text editor library, which no package
// registry serves: it joins editors (RTEditText) and toolbars (RTToolbar). Members named as the app
// calls them: w(editor, rich) registers an editor, x(container, toolbar) a toolbar, v(bundle) and
// onSaveInstanceState(bundle) save state, t(saved) and onDestroy(saved) let go of both.
// A formatting picked on a toolbar (f, see RTToolbarListener) goes to the selection of the active
// editor: the registered editor that last got the focus, at first the first registered. When the
// selection of the active editor changes, every toolbar shows its formatting.
package com.onegravity.rteditor;

import android.os.Bundle;
import android.text.Spanned;
import android.view.ViewGroup;

import com.onegravity.rteditor.api.RTApi;
import com.onegravity.rteditor.effects.Effects;

import java.util.ArrayList;

public class RTManager implements RTToolbarListener {

    final RTApi api;
    private final ArrayList<RTEditText> editors = new ArrayList<>();
    private final ArrayList<RTToolbar> toolbars = new ArrayList<>();
    private RTEditText activeEditor = null;

    /**
     * The editors keep their text themselves, so there is no state of the manager to restore.
     */
    public RTManager(RTApi api, Bundle savedInstanceState) {
        this.api = api;
    }

    /** Registers an editor; with useRichTextEditing its text takes formatting. */
    public void w(RTEditText editor, boolean useRichTextEditing) {
        editor.manager = this;
        editor.richText = useRichTextEditing;
        editors.add(editor);
        if (activeEditor == null || editor.hasFocus()) {
            activeEditor = editor;
        }
    }

    /** Registers a toolbar: it sends its picks here and lives in the container. */
    public void x(ViewGroup container, RTToolbar toolbar) {
        toolbar.setToolbarListener(this);
        toolbar.setToolbarContainer(container);
        toolbars.add(toolbar);
    }

    /** The editors keep their text in their own view state; the manager has nothing to add. */
    public void v(Bundle outState) {
        onSaveInstanceState(outState);
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    /** Lets go of the editors and toolbars. */
    public void t(boolean isSaved) {
        onDestroy(isSaved);
    }

    public void onDestroy(boolean isSaved) {
        for (RTEditText editor : editors) {
            editor.manager = null;
        }
        for (RTToolbar toolbar : toolbars) {
            toolbar.b();
        }
        editors.clear();
        toolbars.clear();
        activeEditor = null;
    }

    @Override
    public <V> void f(Effects.Effect<V> effect, V value) {
        RTEditText editor = activeEditor;
        if (editor == null || !editor.richText) {
            return;
        }
        int start = Math.min(editor.getSelectionStart(), editor.getSelectionEnd());
        int end = Math.max(editor.getSelectionStart(), editor.getSelectionEnd());
        if (start < 0) {
            return;
        }
        effect.apply(editor.getText(), start, end, value);
    }

    void onFocusGained(RTEditText editor) {
        activeEditor = editor;
        onSelectionChanged(editor);
    }

    /**
     * Shows the formatting of the active editor's selection on the toolbars. Text without a size
     * of its own has the editor's text size.
     */
    void onSelectionChanged(RTEditText editor) {
        if (editor != activeEditor || !editor.richText || toolbars.isEmpty()) {
            return;
        }
        int start = Math.min(editor.getSelectionStart(), editor.getSelectionEnd());
        int end = Math.max(editor.getSelectionStart(), editor.getSelectionEnd());
        if (start < 0) {
            return;
        }
        Spanned text = editor.getText();
        boolean bold = Effects.a.valueIn(text, start, end);
        boolean italic = Effects.b.valueIn(text, start, end);
        boolean underline = Effects.c.valueIn(text, start, end);
        boolean strikethrough = Effects.d.valueIn(text, start, end);
        int size = Effects.g.valueIn(text, start, end);
        if (size == 0 && !hasSizeIn(text, start, end)) {
            size = Math.round(editor.getTextSize());
        }
        for (RTToolbar toolbar : toolbars) {
            toolbar.setBold(bold);
            toolbar.setItalic(italic);
            toolbar.setUnderline(underline);
            toolbar.setStrikethrough(strikethrough);
            toolbar.setFontSize(size);
            toolbar.setFont(Effects.j.valueIn(text, start, end));
        }
    }

    /** Whether a character of [start, end) has a size span of its own. */
    private static boolean hasSizeIn(Spanned text, int start, int end) {
        for (int i = start; i < end; i++) {
            if (Effects.g.valueAt(text, i) != 0) {
                return true;
            }
        }
        return false;
    }
}
