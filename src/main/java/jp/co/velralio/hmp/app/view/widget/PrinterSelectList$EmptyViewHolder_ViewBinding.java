/*
 * Binds the empty-row holder's title TextView to R.id.title_text in the row view and stores it on
 * the holder. unbind clears that field and the stored holder. ButterKnife.bind in the ViewHolder
 * constructor creates this binding.
 */
package jp.co.velralio.hmp.app.view.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;

public class PrinterSelectList$EmptyViewHolder_ViewBinding implements Unbinder {
    private PrinterSelectList.EmptyViewHolder target;

    public PrinterSelectList$EmptyViewHolder_ViewBinding(PrinterSelectList.EmptyViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if title_text is missing or is not a TextView; the quoted
        // field name only feeds that error message.
        target.mTitleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'mTitleText'", TextView.class);
    }

    @Override
    public void unbind() {
        PrinterSelectList.EmptyViewHolder target = this.target;
        // A second unbind throws, because the first call has already nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleText = null;
    }
}
