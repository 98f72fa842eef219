/*
 * Connects TextIncrementDetailFragment to its inflated layout. The constructor looks up the title
 * field, print button and container by id and stores them in the fragment's fields, then attaches
 * click listeners that forward to the print, edit and delete handlers. unbind reverses this only
 * once: it nulls the fragment's fields, removes the listeners, and throws IllegalStateException if
 * called a second time.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.view.widget.TitleEdit;

public class TextIncrementDetailFragment_ViewBinding implements Unbinder {
  private TextIncrementDetailFragment target;

  /**
   * The clicked views are kept so that unbind can remove their listeners; the edit and delete
   * buttons are not stored on the fragment.
   */
  private View printButtonView;
  private View editButtonView;
  private View deleteButtonView;

  public TextIncrementDetailFragment_ViewBinding(final TextIncrementDetailFragment fragment, View source) {
    target = fragment;

    // Each lookup throws an exception naming the field or method from its description string when
    // the id is absent from the layout.
    fragment.mTitleEdit = Utils.findRequiredViewAsType(source, R.id.title_edit, "field 'mTitleEdit'", TitleEdit.class);
    View view;
    view = Utils.findRequiredView(source, R.id.print_button, "field 'mPrintButton' and method 'onClickPrintButton'");
    fragment.mPrintButton = Utils.castView(view, R.id.print_button, "field 'mPrintButton'", Button.class);
    printButtonView = view;
    // The debouncing listener keeps quick repeated taps from running the handler twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onClickPrintButton();
      }
    });
    fragment.mContainerLayout = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainerLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.edit_button, "method 'onClickEditButton'");
    editButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onClickEditButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_button, "method 'onClickDeleteButton'");
    deleteButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onClickDeleteButton();
      }
    });
  }

  @Override
  public void unbind() {
    TextIncrementDetailFragment target = this.target;
    // target is cleared first, so a second call fails here before touching any view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleEdit = null;
    target.mPrintButton = null;
    target.mContainerLayout = null;

    printButtonView.setOnClickListener(null);
    printButtonView = null;
    editButtonView.setOnClickListener(null);
    editButtonView = null;
    deleteButtonView.setOnClickListener(null);
    deleteButtonView = null;
  }
}
