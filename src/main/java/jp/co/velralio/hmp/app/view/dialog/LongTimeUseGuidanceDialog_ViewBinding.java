/*
 * Connects LongTimeUseGuidanceDialog to its inflated layout. The constructor fills mText and wires
 * the OK button to onClickOkButton, and unbind undoes both. The calls must come in that order, and
 * unbind may run only once.
 */
package jp.co.velralio.hmp.app.view.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;

public class LongTimeUseGuidanceDialog_ViewBinding implements Unbinder {
  private LongTimeUseGuidanceDialog target;

  private View okButtonView;

  public LongTimeUseGuidanceDialog_ViewBinding(final LongTimeUseGuidanceDialog target, View source) {
    this.target = target;

    View view;
    // Throws if the layout has no hyperlink view or it is not a TextView; the quoted text names
    // the field in that error.
    target.mText = Utils.findRequiredViewAsType(source, R.id.hyperlink, "field 'mText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ok_button, "method 'onClickOkButton'");
    okButtonView = view;
    // The debouncing listener ignores a second tap that arrives while a first one is still being
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickOkButton();
      }
    });
  }

  @Override
  public void unbind() {
    LongTimeUseGuidanceDialog target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mText = null;

    okButtonView.setOnClickListener(null);
    okButtonView = null;
  }
}
