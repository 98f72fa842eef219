/*
 * Connects StampPrintFragment to its inflated layout: the constructor finds the four required
 * views by id, casts them into the fragment's fields, and routes cancel-button clicks to
 * onClickCancelButton. unbind undoes all of this, and only once.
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

public class StampPrintFragment_ViewBinding implements Unbinder {
  private StampPrintFragment target;

  private View cancelButtonView;

  public StampPrintFragment_ViewBinding(final StampPrintFragment target, View source) {
    this.target = target;

    View view;
    target.mContainerLayout = Utils.findRequiredViewAsType(source, R.id.container_layout, "field 'mContainerLayout'", ScrollView.class);
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", LinearLayout.class);
    target.mCopiesText = Utils.findRequiredViewAsType(source, R.id.copies_text, "field 'mCopiesText'", TextView.class);
    target.mSizeView = Utils.findRequiredViewAsType(source, R.id.size_text, "field 'mSizeView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cancel_button, "method 'onClickCancelButton'");
    cancelButtonView = view;
    // DebouncingOnClickListener drops repeat clicks that arrive before the current one has been
    // handled, so a quick double tap calls onClickCancelButton once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCancelButton();
      }
    });
  }

  @Override
  public void unbind() {
    StampPrintFragment target = this.target;
    // A second call throws because target is cleared here; the fragment's fields become null,
    // which onUpdate checks for.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContainerLayout = null;
    target.mContainer = null;
    target.mCopiesText = null;
    target.mSizeView = null;

    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
  }
}
