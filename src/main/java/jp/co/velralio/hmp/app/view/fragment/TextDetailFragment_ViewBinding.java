/*
 * Connects TextDetailFragment to its layout. The title editor, the body editor and the print
 * button are stored in the fragment's fields, while the edit and delete buttons are looked up only
 * to attach click handlers and are not kept on the fragment. unbind clears the three fragment
 * fields, detaches the three click listeners and throws if it is called a second time.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.view.widget.BodyEdit;
import jp.co.velralio.hmp.app.view.widget.TitleEdit;

public class TextDetailFragment_ViewBinding implements Unbinder {
  private TextDetailFragment target;

  private View printButtonView;

  private View editButtonView;

  private View deleteButtonView;

  public TextDetailFragment_ViewBinding(final TextDetailFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType does the lookup and the cast in one step for views that need no
    // listener.
    target.mTitleEdit = Utils.findRequiredViewAsType(source, R.id.title_edit, "field 'mTitleEdit'", TitleEdit.class);
    target.mBodyEdit = Utils.findRequiredViewAsType(source, R.id.body_edit, "field 'mBodyEdit'", BodyEdit.class);
    view = Utils.findRequiredView(source, R.id.print_button, "field 'mPrintButton' and method 'onClickPrintButton'");
    target.mPrintButton = Utils.castView(view, R.id.print_button, "field 'mPrintButton'", Button.class);
    this.printButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPrintButton();
      }
    });
    // The description names only the method, because no fragment field holds this button.
    view = Utils.findRequiredView(source, R.id.edit_button, "method 'onClickEditButton'");
    this.editButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEditButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_button, "method 'onClickDeleteButton'");
    this.deleteButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDeleteButton();
      }
    });
  }

  /**
   * A second call throws because target is already null; the listeners are removed through the
   * views this object kept, since the fragment has no fields for the edit and delete buttons.
   */
  @Override
  public void unbind() {
    TextDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleEdit = null;
    target.mBodyEdit = null;
    target.mPrintButton = null;

    this.printButtonView.setOnClickListener(null);
    this.printButtonView = null;
    this.editButtonView.setOnClickListener(null);
    this.editButtonView = null;
    this.deleteButtonView.setOnClickListener(null);
    this.deleteButtonView = null;
  }
}
