/*
 * Binds the layout view to IncrementPrinterSendingDialog.mLayout and the cancel button to
 * onClickCancelButton, and clears both on unbind.
 */
package jp.co.velralio.hmp.app.view.dialog;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;

public class IncrementPrinterSendingDialog_ViewBinding implements Unbinder {
  private IncrementPrinterSendingDialog target;

  private View cancelButtonView;

  public IncrementPrinterSendingDialog_ViewBinding(final IncrementPrinterSendingDialog target,
      View source) {
    this.target = target;

    View view;
    // mLayout must be set here before onResume uses it. This throws if the id is missing or the
    // view is not a LinearLayout.
    target.mLayout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'mLayout'", LinearLayout.class);
    // If the cancel_button id is missing, this throws, naming the handler method in the message.
    view = Utils.findRequiredView(source, R.id.cancel_button, "method 'onClickCancelButton'");
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCancelButton();
      }
    });
  }

  @Override
  public void unbind() {
    // A local copy keeps the dialog reachable so its field can be nulled after this.target is
    // cleared.
    IncrementPrinterSendingDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayout = null;

    // Removing the listener releases the reference its anonymous class holds to the dialog.
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
  }
}
