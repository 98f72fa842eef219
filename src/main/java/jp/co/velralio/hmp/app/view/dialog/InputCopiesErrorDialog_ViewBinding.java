package jp.co.velralio.hmp.app.view.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;

/**
 * Connects the ok button of an InputCopiesErrorDialog to onClickDialogOkButton and detaches it on
 * unbind. The lookup throws if the layout lacks ok_button, and a second unbind throws.
 */
public class InputCopiesErrorDialog_ViewBinding implements Unbinder {
  private InputCopiesErrorDialog target;

  private View okButtonView;

  public InputCopiesErrorDialog_ViewBinding(final InputCopiesErrorDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ok_button, "method 'onClickDialogOkButton'");
    okButtonView = view;
    // Debouncing keeps a fast double tap from calling dismiss twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickDialogOkButton();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    okButtonView.setOnClickListener(null);
    okButtonView = null;
  }
}
