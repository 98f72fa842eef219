/*
 * Binds FrameSizeDialog's mList field and its ok_button and cancel_button clicks through Butter
 * Knife. unbind reverses all three: it nulls the field and removes both listeners.
 */
package jp.co.velralio.hmp.app.view.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.view.widget.FrameSizeList;

public class FrameSizeDialog_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, so a second call sees null and throws.
   */
  private FrameSizeDialog target;

  private View viewOkButton;

  private View viewCancelButton;

  /**
   * @param target Target class for view binding.
   * @param source Source on which findViewById will be invoked.
   */
  public FrameSizeDialog_ViewBinding(final FrameSizeDialog target, View source) {
    this.target = target;

    View view;
    // Fails if the list view is missing or is not a FrameSizeList.
    target.mList = Utils.findRequiredViewAsType(source, R.id.list, "field 'mList'", FrameSizeList.class);
    view = Utils.findRequiredView(source, R.id.ok_button, "method 'onClickOkButton'");
    viewOkButton = view;
    // Debouncing keeps a fast double tap from posting two Events.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickOkButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_button, "method 'onClickCancelButton'");
    viewCancelButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCancelButton();
      }
    });
  }

  @Override
  public void unbind() {
    // A local copy lets this.target be cleared before mList is reset through it.
    FrameSizeDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling mList drops the dialog's reference to the list view after unbind.
    target.mList = null;

    viewOkButton.setOnClickListener(null);
    viewOkButton = null;
    viewCancelButton.setOnClickListener(null);
    viewCancelButton = null;
  }
}
