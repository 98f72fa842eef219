/*
 * Butter Knife binding for TextPrintFragment. The constructor finds the scroll view, image
 * container and counter text by id and assigns them to the fragment, and attaches a debounced
 * click handler to the cancel button. unbind nulls those fields and removes the listener, and it
 * throws if it is called a second time.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;

public class TextPrintFragment_ViewBinding implements Unbinder {
  private TextPrintFragment target;

  private View cancelButtonView;

  public TextPrintFragment_ViewBinding(final TextPrintFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view is not of the given class,
    // and the error names the field.
    target.mContainerLayout = Utils.findRequiredViewAsType(source, R.id.container_layout, "field 'mContainerLayout'", ScrollView.class);
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", LinearLayout.class);
    target.mCounterText = Utils.findRequiredViewAsType(source, R.id.counter_text, "field 'mCounterText'", TextView.class);
    // The cancel button has no field in the fragment; it is kept here only so unbind can detach
    // its listener.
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
    TextPrintFragment target = this.target;
    // Because target is cleared before anything else, unbind can run only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // These nulls are what the fragment's precondition checks in onUpdate test for.
    target.mContainerLayout = null;
    target.mContainer = null;
    target.mCounterText = null;

    // Removing the listener stops late clicks from calling a fragment whose views are gone.
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
  }
}
