/*
 * Binds the print fragment's views by ID after inflation. It fills the four view fields and routes
 * cancel-button clicks to onClickCancelButton through a debouncing listener, and unbind undoes
 * this and may run only once.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;

public class TextIncrementPrintFragment_ViewBinding implements Unbinder {

  /**
   * Cleared on unbind; null marks the bindings as already cleared.
   */
  private TextIncrementPrintFragment target;

  /**
   * Kept so unbind can detach the click listener.
   */
  private View cancelButton;

  @UiThread
  public TextIncrementPrintFragment_ViewBinding(final TextIncrementPrintFragment target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws, naming the field, if the layout lacks the ID or the view has another
    // type.
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.container,
        "field 'mContainer'", LinearLayout.class);
    target.mContainerLayout = Utils.findRequiredViewAsType(source, R.id.container_layout,
        "field 'mContainerLayout'", ScrollView.class);
    target.mCounterText = Utils.findRequiredViewAsType(source, R.id.counter_text,
        "field 'mCounterText'", TextView.class);
    target.mIncrementNum = Utils.findRequiredViewAsType(source, R.id.increment_num,
            "field 'mIncrementNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cancel_button, "method 'onClickCancelButton'");
    cancelButton = view;
    // The debouncing listener ignores repeated taps in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCancelButton();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TextIncrementPrintFragment target = this.target;
    // A second call throws rather than clearing the bindings twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // With these fields null, the fragment's onUpdate skips its work.
    target.mContainer = null;
    target.mContainerLayout = null;
    target.mCounterText = null;
    target.mIncrementNum = null;

    cancelButton.setOnClickListener(null);
    cancelButton = null;
  }
}
