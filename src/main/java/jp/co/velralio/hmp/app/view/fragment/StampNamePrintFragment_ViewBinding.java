/*
 * Connects the print screen's scroll view, preview container and two text views to
 * StampNamePrintFragment's fields and forwards cancel button clicks to onClickCancelButton. unbind
 * nulls those fields and removes the click listener; a second call throws IllegalStateException
 * because target has already been cleared.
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

public class StampNamePrintFragment_ViewBinding implements Unbinder {
  private StampNamePrintFragment target;

  /**
   * This is the only view kept here, because it is the only one given a listener that unbind must
   * remove.
   */
  private View viewCancelButton;

  public StampNamePrintFragment_ViewBinding(final StampNamePrintFragment target, View source) {
    this.target = target;

    View view;
    target.mContainerLayout = Utils.findRequiredViewAsType(source, R.id.container_layout, "field 'mContainerLayout'", ScrollView.class);
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", LinearLayout.class);
    target.mCopiesText = Utils.findRequiredViewAsType(source, R.id.copies_text, "field 'mCopiesText'", TextView.class);
    target.mSizeView = Utils.findRequiredViewAsType(source, R.id.size_text, "field 'mSizeView'", TextView.class);
    // The cancel button has no field on the fragment; only its click handler is bound.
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
    StampNamePrintFragment target = this.target;
    // Clearing target here is what makes a repeated unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContainerLayout = null;
    target.mContainer = null;
    target.mCopiesText = null;
    target.mSizeView = null;

    viewCancelButton.setOnClickListener(null);
    viewCancelButton = null;
  }
}
