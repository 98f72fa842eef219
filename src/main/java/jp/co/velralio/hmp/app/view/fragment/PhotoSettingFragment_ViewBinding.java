/*
 * Connects PhotoSettingFragment to the views of its inflated layout and later removes those
 * connections. The constructor looks up each required view by id, assigns the five typed view
 * fields, and attaches click listeners to the four buttons that call the fragment's handlers,
 * keeping the button views so unbind can detach them. unbind clears the fields and listeners and
 * may run only once.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.view.widget.CopiesEdit;
import jp.co.velralio.hmp.app.view.widget.HeightSizeEdit;
import jp.co.velralio.hmp.app.view.widget.WidthSizeEdit;

public class PhotoSettingFragment_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run, which is how a second unbind is detected.
   */
  private PhotoSettingFragment target;

  private View cancelButtonView;

  private View minusButtonView;

  private View plusButtonView;

  private View okButtonView;

  public PhotoSettingFragment_ViewBinding(final PhotoSettingFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent or the view has another type; the quoted string names
    // the member in that message.
    target.mCopiesEdit = Utils.findRequiredViewAsType(source, R.id.copies_edit, "field 'mCopiesEdit'", CopiesEdit.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.preview_image, "field 'mImageView'", ImageView.class);
    target.mWidthEdit = Utils.findRequiredViewAsType(source, R.id.width, "field 'mWidthEdit'", WidthSizeEdit.class);
    target.mHeightEdit = Utils.findRequiredViewAsType(source, R.id.height, "field 'mHeightEdit'", HeightSizeEdit.class);
    target.mLineSwitch = Utils.findRequiredViewAsType(source, R.id.line_switch, "field 'mLineSwitch'", Switch.class);
    view = Utils.findRequiredView(source, R.id.minus_button, "method 'onClickCopiesMinusButton'");
    minusButtonView = view;
    // The debouncing listener drops further clicks until the current one has been dispatched, so a
    // rapid double tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCopiesMinusButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.plus_button, "method 'onClickCopiesPlusButton'");
    plusButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCopiesPlusButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.ok_button, "method 'onClickOkButton'");
    okButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickOkButton();
      }
    });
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
    PhotoSettingFragment target = this.target;
    // A second call throws rather than touching already-nulled fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCopiesEdit = null;
    target.mImageView = null;
    target.mWidthEdit = null;
    target.mHeightEdit = null;
    target.mLineSwitch = null;

    // Detaching the listeners stops the button views from holding references to the fragment.
    minusButtonView.setOnClickListener(null);
    minusButtonView = null;
    plusButtonView.setOnClickListener(null);
    plusButtonView = null;
    okButtonView.setOnClickListener(null);
    okButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
  }
}
