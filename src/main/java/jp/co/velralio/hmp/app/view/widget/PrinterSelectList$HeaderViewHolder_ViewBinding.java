/*
 * Binds the header holder's title TextView to R.id.title_text in the row view when the holder is
 * built. unbind clears that field and drops the holder reference, and this binding object cannot
 * be used again afterwards.
 */
package jp.co.velralio.hmp.app.view.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;

public class PrinterSelectList$HeaderViewHolder_ViewBinding implements Unbinder {
    private PrinterSelectList.HeaderViewHolder target;

    public PrinterSelectList$HeaderViewHolder_ViewBinding(PrinterSelectList.HeaderViewHolder target, View source) {
        this.target = target;

        target.mTitleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'mTitleText'", TextView.class);
    }

    @Override
    public void unbind() {
        PrinterSelectList.HeaderViewHolder target = this.target;
        // target is nulled before the field is cleared, so any later unbind call fails fast with
        // this exception.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleText = null;
    }
}
