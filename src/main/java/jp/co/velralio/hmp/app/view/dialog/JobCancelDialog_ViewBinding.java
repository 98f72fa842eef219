package jp.co.velralio.hmp.app.view.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;

/**
 * Connects a JobCancelDialog's ok button to onClickDeleteButton and its cancel button to
 * onClickCancelButton, and detaches both on unbind. Each lookup throws if its id is missing from
 * the layout, and a second unbind throws.
 */
public class JobCancelDialog_ViewBinding implements Unbinder {
  private JobCancelDialog target;

  private View okButtonView;

  private View cancelButtonView;

  public JobCancelDialog_ViewBinding(final JobCancelDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ok_button, "method 'onClickDeleteButton'");
    okButtonView = view;
    // Debouncing keeps a double tap from posting Event.OK twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickDeleteButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_button, "method 'onClickCancelButton'");
    cancelButtonView = view;
    // Likewise, a double tap on cancel posts Event.CANCEL only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCancelButton();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Detaching the listeners drops the references they hold to the dialog.
    okButtonView.setOnClickListener(null);
    okButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
  }
}
