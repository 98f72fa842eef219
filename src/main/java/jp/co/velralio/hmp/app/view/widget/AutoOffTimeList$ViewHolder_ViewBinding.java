/*
 * Binds an AutoOffTimeList row holder to its row view by finding the radio button and title text
 * by id; binding fails if either is missing. unbind clears both fields and may run only once.
 */
package jp.co.velralio.hmp.app.view.widget;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;

public class AutoOffTimeList$ViewHolder_ViewBinding implements Unbinder {
    private AutoOffTimeList.ViewHolder target;

    public AutoOffTimeList$ViewHolder_ViewBinding(AutoOffTimeList.ViewHolder viewHolder, View view) {
        this.target = viewHolder;
        viewHolder.mRadioButton = Utils.findRequiredViewAsType(view, R.id.radio_button, "field 'mRadioButton'", RadioButton.class);
        viewHolder.mTitleText = Utils.findRequiredViewAsType(view, R.id.title_text, "field 'mTitleText'", TextView.class);
    }

    @Override
    public void unbind() {
        AutoOffTimeList.ViewHolder viewHolder = this.target;
        // A second unbind throws here rather than clearing the fields again.
        if (viewHolder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        viewHolder.mRadioButton = null;
        viewHolder.mTitleText = null;
    }
}
