/*
 * Connects the views of the date-stamp editing screen to a StampDateEditFragment through Butter
 * Knife's lookup helpers. The constructor finds each view by id inside the source view and stores
 * it in a package-visible field of the fragment. Ten clickable views each get a debouncing
 * listener that calls one no-argument handler on the fragment. Those ten views are also kept here
 * so unbind() can detach their listeners. unbind() may run only once, after a completed
 * constructor, and leaves every bound fragment field null.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.view.widget.CopiesEdit;
import jp.co.velralio.hmp.app.view.widget.StampConstraintLayout;
import jp.co.velralio.hmp.app.view.widget.StampTextEdit;

public class StampDateEditFragment_ViewBinding implements Unbinder {
  /**
   * Fragment that receives the views and the clicks; unbind() sets this to null and uses that null
   * to detect a second call.
   */
  private StampDateEditFragment target;

  /**
   * Kept only so unbind() can remove the listener; the same view also reaches the fragment as
   * mDatePickerTextView.
   */
  private View viewDatePicker;

  private View viewFontSet;

  private View viewPreviewTitle;

  private View viewPreviewImageLayout;

  private View viewPreviewVerticalScrollLayout;

  private View viewPreviewHorizontalScrollLayout;

  private View viewCopiesMinusButton;

  private View viewCopiesPlusButton;

  private View viewOkButton;

  private View viewCancelButton;

  /**
   * Every listed id must exist in source with the stated type, or the required-view helpers throw
   * IllegalStateException and quote the description string, for example "field 'mFont'", to name
   * the failing binding. Fields are assigned in the order written, so a failure partway leaves the
   * earlier fields set and the later ones untouched.
   */
  public StampDateEditFragment_ViewBinding(final StampDateEditFragment target, View source) {
    this.target = target;

    View view;
    target.mStampTopTextEdit = Utils.findRequiredViewAsType(source, R.id.top_text_edit, "field 'mStampTopTextEdit'", StampTextEdit.class);
    target.mStampBottomTextEdit = Utils.findRequiredViewAsType(source, R.id.bottom_text_edit, "field 'mStampBottomTextEdit'", StampTextEdit.class);
    // The date picker is both a field and a click target, so it is looked up once as a plain View,
    // cast to TextView for the field, and reused for the listener and for viewDatePicker.
    view = Utils.findRequiredView(source, R.id.datePickerView, "field 'mDatePickerTextView' and method 'onClickDatePickerButton'");
    target.mDatePickerTextView = Utils.castView(view, R.id.datePickerView, "field 'mDatePickerTextView'", TextView.class);
    viewDatePicker = view;
    // The anonymous listener captures the final target parameter, so the view holds a reference to
    // the fragment until unbind() clears the listener; DebouncingOnClickListener drops clicks that
    // arrive before the main thread's next pass, so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDatePickerButton();
      }
    });
    target.mPreviewImageView = Utils.findRequiredViewAsType(source, R.id.preview_image, "field 'mPreviewImageView'", ImageView.class);
    target.mSizeTextView = Utils.findRequiredViewAsType(source, R.id.print_size, "field 'mSizeTextView'", TextView.class);
    target.mCopiesEdit = Utils.findRequiredViewAsType(source, R.id.copies_edit, "field 'mCopiesEdit'", CopiesEdit.class);
    target.mStampDateView = Utils.findRequiredViewAsType(source, R.id.stamp_date_view, "field 'mStampDateView'", StampConstraintLayout.class);
    target.mSetContainer = Utils.findRequiredViewAsType(source, R.id.set_container, "field 'mSetContainer'", ConstraintLayout.class);
    target.mFont = Utils.findRequiredViewAsType(source, R.id.toolbar_font, "field 'mFont'", Spinner.class);
    // font_set is bound only for its click and has no fragment field; the Spinner on the line
    // before is a separate view with the id toolbar_font.
    view = Utils.findRequiredView(source, R.id.font_set, "method 'onClickToolbar'");
    viewFontSet = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickToolbar();
      }
    });
    view = Utils.findRequiredView(source, R.id.preview_title, "method 'onClickPreviewTitle'");
    viewPreviewTitle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPreviewTitle();
      }
    });
    view = Utils.findRequiredView(source, R.id.preview_image_layout, "method 'onClickPreviewLayout'");
    viewPreviewImageLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPreviewLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.preview_verticalScroll_layout, "method 'onClickVerticalScrollLayout'");
    viewPreviewVerticalScrollLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickVerticalScrollLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.preview_horizontalScroll_layout, "method 'onClickHorizontalScrollLayout'");
    viewPreviewHorizontalScrollLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickHorizontalScrollLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.copies_minus_button, "method 'onClickCopiesMinusButton'");
    viewCopiesMinusButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCopiesMinusButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.copies_plus_button, "method 'onClickCopiesPlusButton'");
    viewCopiesPlusButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCopiesPlusButton();
      }
    });
    // OK and Cancel are bound last, so they are wired only if every lookup above succeeded.
    view = Utils.findRequiredView(source, R.id.ok_button, "method 'onClickOkButton'");
    viewOkButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOkButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_button, "method 'onClickCancelButton'");
    viewCancelButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCancelButton();
      }
    });
  }

  @Override
  public void unbind() {
    // this.target is read and nulled before anything is cleared, so a second call hits the null
    // check and throws instead of dereferencing view fields that are already null.
    StampDateEditFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references lets the fragment outlive its view hierarchy without keeping the
    // views alive; the fragment must not touch these fields after unbind().
    target.mStampTopTextEdit = null;
    target.mStampBottomTextEdit = null;
    target.mDatePickerTextView = null;
    target.mPreviewImageView = null;
    target.mSizeTextView = null;
    target.mCopiesEdit = null;
    target.mStampDateView = null;
    target.mSetContainer = null;
    target.mFont = null;

    // Clearing each listener removes the fragment reference held by the anonymous listener; these
    // view fields are dereferenced without null checks, which relies on the constructor having
    // assigned all ten.
    viewDatePicker.setOnClickListener(null);
    viewDatePicker = null;
    viewFontSet.setOnClickListener(null);
    viewFontSet = null;
    viewPreviewTitle.setOnClickListener(null);
    viewPreviewTitle = null;
    viewPreviewImageLayout.setOnClickListener(null);
    viewPreviewImageLayout = null;
    viewPreviewVerticalScrollLayout.setOnClickListener(null);
    viewPreviewVerticalScrollLayout = null;
    viewPreviewHorizontalScrollLayout.setOnClickListener(null);
    viewPreviewHorizontalScrollLayout = null;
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
