/*
 * Wires a stamp rectangle edit fragment to its inflated layout. The constructor finds each view by
 * id and stores nine typed views in the fragment's fields. It gives nine views debounced click
 * listeners that call the fragment's handler methods. It keeps those nine listener views in its
 * own fields. unbind then clears the fragment's fields, detaches every listener and drops every
 * stored view. unbind may run only once after the constructor, because the second call finds
 * target null and throws IllegalStateException.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.view.widget.CopiesEdit;
import jp.co.velralio.hmp.app.view.widget.StampConstraintLayout;
import jp.co.velralio.hmp.app.view.widget.StampMultiLineTextEdit;
import jp.co.velralio.hmp.app.view.widget.TextWriteOrientationSwitch;

public class StampRectangleEditFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields receive the views. unbind sets it to null, and that null is what makes a
   * second unbind call throw.
   */
  private StampRectangleEditFragment target;

  /**
   * Each of these View fields keeps a view that was given a click listener, so unbind can detach
   * it later. Only the horizontal scroll layout is also stored on the target.
   */
  private View viewPreviewHorizontalScrollLayout;

  private View viewSwitchFunction;

  private View viewPreviewTitle;

  private View viewPreviewImageLayout;

  private View viewPreviewVerticalScrollLayout;

  private View viewCopiesMinusButton;

  private View viewCopiesPlusButton;

  private View viewOkButton;

  private View viewCancelButton;

  public StampRectangleEditFragment_ViewBinding(final StampRectangleEditFragment target,
      View source) {
    this.target = target;

    View view;
    // Each findRequired call fails at once if the id is absent or the view has the wrong type, and
    // the quoted description names the field or method in the error. The layout must therefore
    // contain every id used here.
    target.mStampMultiTextEdit = Utils.findRequiredViewAsType(source, R.id.text_edit, "field 'mStampMultiTextEdit'", StampMultiLineTextEdit.class);
    // This view is both a field and a click source. It is fetched untyped first, then cast for the
    // field, and the untyped reference is kept for unbind.
    view = Utils.findRequiredView(source, R.id.preview_horizontalScroll_layout, "field 'mPreviewLinearLayout' and method 'onClickHorizontalScrollLayout'");
    target.mPreviewLinearLayout = Utils.castView(view, R.id.preview_horizontalScroll_layout, "field 'mPreviewLinearLayout'", LinearLayout.class);
    viewPreviewHorizontalScrollLayout = view;
    // The debouncing listener suppresses rapid repeated taps, so a quick burst reaches
    // onClickHorizontalScrollLayout only once. Each listener below works the same way and captures
    // the final target parameter.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickHorizontalScrollLayout();
      }
    });
    target.mSizeTextView = Utils.findRequiredViewAsType(source, R.id.print_size, "field 'mSizeTextView'", TextView.class);
    target.mCopiesEdit = Utils.findRequiredViewAsType(source, R.id.copies_edit, "field 'mCopiesEdit'", CopiesEdit.class);
    target.mStampDateView = Utils.findRequiredViewAsType(source, R.id.stamp_date_view, "field 'mStampDateView'", StampConstraintLayout.class);
    target.mSetContainer = Utils.findRequiredViewAsType(source, R.id.set_container, "field 'mSetContainer'", ConstraintLayout.class);
    target.mWriteOrientationSwitch = Utils.findRequiredViewAsType(source, R.id.write_orientation_switch, "field 'mWriteOrientationSwitch'", TextWriteOrientationSwitch.class);
    target.mPreviewScrollView = Utils.findRequiredViewAsType(source, R.id.preview_scrollview, "field 'mPreviewScrollView'", ScrollView.class);
    target.mFont = Utils.findRequiredViewAsType(source, R.id.toolbar_font, "field 'mFont'", Spinner.class);
    // From here on the views are only click sources: the target gets no field for them, only the
    // handler call.
    view = Utils.findRequiredView(source, R.id.switch_function, "method 'onClickToolbar'");
    viewSwitchFunction = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickToolbar();
      }
    });
    view = Utils.findRequiredView(source, R.id.preview_title, "method 'onClickPreviewTitle'");
    viewPreviewTitle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickPreviewTitle();
      }
    });
    view = Utils.findRequiredView(source, R.id.preview_image_layout, "method 'onClickPreviewLayout'");
    viewPreviewImageLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickPreviewLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.preview_verticalScroll_layout, "method 'onClickVerticalScrollLayout'");
    viewPreviewVerticalScrollLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickVerticalScrollLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.copies_minus_button, "method 'onClickCopiesMinusButton'");
    viewCopiesMinusButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCopiesMinusButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.copies_plus_button, "method 'onClickCopiesPlusButton'");
    viewCopiesPlusButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCopiesPlusButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.ok_button, "method 'onClickOkButton'");
    viewOkButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickOkButton();
      }
    });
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
    // Copies the target and clears the field before anything else, so a second unbind finds null
    // and throws instead of touching released views.
    StampRectangleEditFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the nine view fields on the fragment so it no longer holds references to the views.
    target.mStampMultiTextEdit = null;
    target.mPreviewLinearLayout = null;
    target.mSizeTextView = null;
    target.mCopiesEdit = null;
    target.mStampDateView = null;
    target.mSetContainer = null;
    target.mWriteOrientationSwitch = null;
    target.mPreviewScrollView = null;
    target.mFont = null;

    // Removing each listener drops the anonymous object that captured the target, and then the
    // stored view is released.
    viewPreviewHorizontalScrollLayout.setOnClickListener(null);
    viewPreviewHorizontalScrollLayout = null;
    viewSwitchFunction.setOnClickListener(null);
    viewSwitchFunction = null;
    viewPreviewTitle.setOnClickListener(null);
    viewPreviewTitle = null;
    viewPreviewImageLayout.setOnClickListener(null);
    viewPreviewImageLayout = null;
    viewPreviewVerticalScrollLayout.setOnClickListener(null);
    viewPreviewVerticalScrollLayout = null;
    viewCopiesMinusButton.setOnClickListener(null);
    viewCopiesMinusButton = null;
    viewCopiesPlusButton.setOnClickListener(null);
    viewCopiesPlusButton = null;
    viewOkButton.setOnClickListener(null);
    viewOkButton = null;
    viewCancelButton.setOnClickListener(null);
    viewCancelButton = null;
  }
}
