/*
 * Wires a TextEditFragment to its inflated layout by looking up each view by id, casting it to the
 * field's type and storing it on the fragment. It also attaches click handlers to the frame-size,
 * increment-format and increment-number buttons that call the matching fragment methods. The
 * constructor must run on the UI thread with the fragment's root view. unbind() undoes every
 * assignment and listener, and may be called only once per binding.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.view.widget.BodyEdit;
import jp.co.velralio.hmp.app.view.widget.EditToolbar;
import jp.co.velralio.hmp.app.view.widget.TextWriteOrientationSwitch;
import jp.co.velralio.hmp.app.view.widget.TitleEdit;

public class TextEditFragment_ViewBinding implements Unbinder {
  private TextEditFragment target;

  /**
   * Each of these three button views is kept in its own field so unbind() can still detach its
   * listener after the fragment's fields are nulled.
   */
  private View frameSizeButtonView;

  private View incrementFormatButtonView;

  private View incrementNumButtonView;

  @UiThread
  public TextEditFragment_ViewBinding(final TextEditFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent from source or the view is not of the
    // given class, and the quoted field name goes into that error message.
    target.mTitleEdit = Utils.findRequiredViewAsType(source, R.id.title_edit, "field 'mTitleEdit'", TitleEdit.class);
    target.mBodyView = Utils.findRequiredViewAsType(source, R.id.body, "field 'mBodyView'", HorizontalScrollView.class);
    target.mBodyScroll = Utils.findRequiredViewAsType(source, R.id.edit_body, "field 'mBodyScroll'", ScrollView.class);
    target.mBodyEdit = Utils.findRequiredViewAsType(source, R.id.body_edit, "field 'mBodyEdit'", BodyEdit.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", EditToolbar.class);
    // The button is found once and then cast, so the same instance receives both the field
    // assignment and the click listener below.
    view = Utils.findRequiredView(source, R.id.frame_size_button, "field 'mFrameSizeButton' and method 'onClickFrameSizeButton'");
    target.mFrameSizeButton = Utils.castView(view, R.id.frame_size_button, "field 'mFrameSizeButton'", Button.class);
    frameSizeButtonView = view;
    // The debouncing listener drops a click that arrives right after another, so a quick double
    // tap reaches onClickFrameSizeButton once. The anonymous class captures target, which is why
    // unbind() clears it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickFrameSizeButton();
      }
    });
    target.mOverSize = Utils.findRequiredViewAsType(source, R.id.oversize, "field 'mOverSize'", TextView.class);
    target.mIncrementSwitch = Utils.findRequiredViewAsType(source, R.id.increment_switch, "field 'mIncrementSwitch'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.increment_format_button, "field 'mIncrementFormatButton' and method 'OnClickIncrementFormatButton'");
    target.mIncrementFormatButton = Utils.castView(view, R.id.increment_format_button, "field 'mIncrementFormatButton'", Button.class);
    incrementFormatButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClickIncrementFormatButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.increment_num_button, "field 'mIncrementNumButton' and method 'OnClickIncrementNumButton'");
    target.mIncrementNumButton = Utils.castView(view, R.id.increment_num_button, "field 'mIncrementNumButton'", Button.class);
    incrementNumButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClickIncrementNumButton();
      }
    });
    // The separators are bound with an untyped lookup, so their fields receive a plain View.
    target.mSeparatorFormatNum = Utils.findRequiredView(source, R.id.separator_format_num, "field 'mSeparatorFormatNum'");
    target.mWriteOrientationSwitch = Utils.findRequiredViewAsType(source, R.id.write_orientation_switch, "field 'mWriteOrientationSwitch'", TextWriteOrientationSwitch.class);
    target.mSeparator = Utils.findRequiredView(source, R.id.separator, "field 'mSeparator'");
    target.mSwitchFunction = Utils.findRequiredViewAsType(source, R.id.switch_function, "field 'mSwitchFunction'", ConstraintLayout.class);
    target.mIncrementSwitchSpace = Utils.findRequiredViewAsType(source, R.id.incrementSwitchSpace, "field 'mIncrementSwitchSpace'", Space.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TextEditFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled before the fields are cleared, so a second unbind() fails at the check
    // above instead of running twice.
    this.target = null;

    target.mTitleEdit = null;
    target.mBodyView = null;
    target.mBodyScroll = null;
    target.mBodyEdit = null;
    target.mToolbar = null;
    target.mFrameSizeButton = null;
    target.mOverSize = null;
    target.mIncrementSwitch = null;
    target.mIncrementFormatButton = null;
    target.mIncrementNumButton = null;
    target.mSeparatorFormatNum = null;
    target.mWriteOrientationSwitch = null;
    target.mSeparator = null;
    target.mSwitchFunction = null;
    target.mIncrementSwitchSpace = null;

    // The listeners hold the fragment through the captured target, so they are removed here;
    // otherwise the views would keep the fragment reachable.
    frameSizeButtonView.setOnClickListener(null);
    frameSizeButtonView = null;
    incrementFormatButtonView.setOnClickListener(null);
    incrementFormatButtonView = null;
    incrementNumButtonView.setOnClickListener(null);
    incrementNumButtonView = null;
  }
}
