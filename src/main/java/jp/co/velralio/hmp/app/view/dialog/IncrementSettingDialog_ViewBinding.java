/*
 * Binds the format switch and the two number edits into IncrementSettingDialog's fields and
 * connects the cancel and ok buttons to its handlers. unbind clears the fields and detaches the
 * listeners. The fields must be set before onResume reads them.
 */
package jp.co.velralio.hmp.app.view.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.view.widget.IncrementFormatSwitch;
import jp.co.velralio.hmp.app.view.widget.NumberEdit;

public class IncrementSettingDialog_ViewBinding implements Unbinder {
  private IncrementSettingDialog target;

  private View cancelButtonView;

  private View okButtonView;

  public IncrementSettingDialog_ViewBinding(final IncrementSettingDialog target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view is not of the requested class. For
    // example, a plain view at format_switch fails here.
    target.mFormatSwitch = Utils.findRequiredViewAsType(source, R.id.format_switch, "field 'mFormatSwitch'", IncrementFormatSwitch.class);
    target.mMaxNumEdit = Utils.findRequiredViewAsType(source, R.id.max_num_edit, "field 'mMaxNumEdit'", NumberEdit.class);
    target.mMinNumEdit = Utils.findRequiredViewAsType(source, R.id.min_num_edit, "field 'mMinNumEdit'", NumberEdit.class);
    view = Utils.findRequiredView(source, R.id.cancel_button, "method 'onClickCancelButton'");
    cancelButtonView = view;
    // Debouncing drops rapid repeat taps, so a double tap does not post two cancel events.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCancelButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.ok_button, "method 'onClickOkButton'");
    okButtonView = view;
    // Likewise, a double tap on OK does not post two OKEvents.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickOkButton();
      }
    });
  }

  @Override
  public void unbind() {
    // The local copy lets the dialog's fields be nulled after this.target is cleared, and a second
    // call throws.
    IncrementSettingDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFormatSwitch = null;
    target.mMaxNumEdit = null;
    target.mMinNumEdit = null;

    // Detaching the listeners releases their references to the dialog.
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
    okButtonView.setOnClickListener(null);
    okButtonView = null;
  }
}
