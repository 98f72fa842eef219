/*
 * Binds the name-stamp editing screen's views to a StampNameEditFragment and routes their clicks
 * to its handlers, using Butter Knife's lookup helpers. The constructor resolves sixteen fragment
 * fields by id from the source view. Seven of those views also get click listeners: the horizontal
 * preview layout, the four text-style toolbar buttons and the two image-delete icons. Ten further
 * views are bound only for clicks. All seventeen clickable views are kept in private fields so
 * unbind() can clear their listeners. unbind() may run once, after a completed constructor, and
 * nulls every bound fragment field.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.onegravity.rteditor.toolbar.RTToolbarImageButton;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.view.widget.CopiesEdit;
import jp.co.velralio.hmp.app.view.widget.NameStampTextEdit;
import jp.co.velralio.hmp.app.view.widget.StampConstraintLayout;

public class StampNameEditFragment_ViewBinding implements Unbinder {
  /**
   * Fragment that owns the bound fields and handlers; unbind() sets this to null and treats a null
   * as proof that bindings were already cleared.
   */
  private StampNameEditFragment target;

  /**
   * Each of these seventeen View fields exists only so unbind() can reach the view again and
   * remove its listener.
   */
  private View viewPreviewHorizontalScrollLayout;

  private View viewBold;

  private View viewItalic;

  private View viewUnderline;

  private View viewStrikethrough;

  private View viewLeftImageDelete;

  private View viewRightImageDelete;

  private View viewLeftLayout;

  private View viewRightLayout;

  private View viewSwitchFunction;

  private View viewPreviewTitle;

  private View viewPreviewImageLayout;

  private View viewPreviewVerticalScrollLayout;

  private View viewCopiesMinusButton;

  private View viewCopiesPlusButton;

  private View viewOkButton;

  private View viewCancelButton;

  /**
   * Every id used below must be present in source with the declared type; otherwise a
   * required-view helper throws IllegalStateException and names the binding from its description
   * string. Because lookups run top to bottom, a failure leaves earlier fragment fields assigned
   * and later ones, including the OK and Cancel listeners, not set.
   */
  public StampNameEditFragment_ViewBinding(final StampNameEditFragment target, View source) {
    this.target = target;

    View view;
    target.mLeftImageView = Utils.findRequiredViewAsType(source, R.id.left_image, "field 'mLeftImageView'", ImageView.class);
    target.mNameStampTextEdit = Utils.findRequiredViewAsType(source, R.id.text_edit, "field 'mNameStampTextEdit'", NameStampTextEdit.class);
    target.mRightImageView = Utils.findRequiredViewAsType(source, R.id.right_image, "field 'mRightImageView'", ImageView.class);
    // This one view serves twice: it is cast to LinearLayout for mPreviewLinearLayout and also
    // given the click that calls onClickHorizontalScrollLayout, so the description string names
    // both.
    view = Utils.findRequiredView(source, R.id.preview_horizontalScroll_layout, "field 'mPreviewLinearLayout' and method 'onClickHorizontalScrollLayout'");
    target.mPreviewLinearLayout = Utils.castView(view, R.id.preview_horizontalScroll_layout, "field 'mPreviewLinearLayout'", LinearLayout.class);
    viewPreviewHorizontalScrollLayout = view;
    // The listener captures the final target, so the view keeps the fragment reachable until
    // unbind(); DebouncingOnClickListener ignores clicks that come before the main thread's next
    // pass, so rapid taps call the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickHorizontalScrollLayout();
      }
    });
    target.mSizeTextView = Utils.findRequiredViewAsType(source, R.id.print_size, "field 'mSizeTextView'", TextView.class);
    target.mCopiesEdit = Utils.findRequiredViewAsType(source, R.id.copies_edit, "field 'mCopiesEdit'", CopiesEdit.class);
    target.mStampDateView = Utils.findRequiredViewAsType(source, R.id.stamp_date_view, "field 'mStampDateView'", StampConstraintLayout.class);
    target.mSetContainer = Utils.findRequiredViewAsType(source, R.id.set_container, "field 'mSetContainer'", ConstraintLayout.class);
    // The ScrollView is bound only as a field and has no click handler here.
    target.mPreviewScrollView = Utils.findRequiredViewAsType(source, R.id.preview_scrollview, "field 'mPreviewScrollView'", ScrollView.class);
    target.mFont = Utils.findRequiredViewAsType(source, R.id.toolbar_font, "field 'mFont'", Spinner.class);
    // Each of the four style buttons is an RTToolbarImageButton from the rich-text editor library;
    // it is stored in a fragment field and also clicks through to its own handler, for example
    // toolbar_bold to onClickBoldButton.
    view = Utils.findRequiredView(source, R.id.toolbar_bold, "field 'mBold' and method 'onClickBoldButton'");
    target.mBold = Utils.castView(view, R.id.toolbar_bold, "field 'mBold'", RTToolbarImageButton.class);
    viewBold = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBoldButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.toolbar_italic, "field 'mItalic' and method 'onClickItalicButton'");
    target.mItalic = Utils.castView(view, R.id.toolbar_italic, "field 'mItalic'", RTToolbarImageButton.class);
    viewItalic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickItalicButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.toolbar_underline, "field 'mUnderline' and method 'onClickUnderlineButton'");
    target.mUnderline = Utils.castView(view, R.id.toolbar_underline, "field 'mUnderline'", RTToolbarImageButton.class);
    viewUnderline = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickUnderlineButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.toolbar_strikethrough, "field 'mStrikethrough' and method 'onClickStrikethroughButton'");
    target.mStrikethrough = Utils.castView(view, R.id.toolbar_strikethrough, "field 'mStrikethrough'", RTToolbarImageButton.class);
    viewStrikethrough = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickStrikethroughButton();
      }
    });
    // Each delete icon is stored as an ImageView field and wired to its own handler, while
    // left_layout and right_layout below carry only clicks, to onClickLeftImageButton and
    // onClickRightImageButton.
    view = Utils.findRequiredView(source, R.id.left_image_delete, "field 'mLeftImageDelete' and method 'onClickLeftDeleteButton'");
    target.mLeftImageDelete = Utils.castView(view, R.id.left_image_delete, "field 'mLeftImageDelete'", ImageView.class);
    viewLeftImageDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLeftDeleteButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.right_image_delete, "field 'mRightImageDelete' and method 'onClickRightDeleteButton'");
    target.mRightImageDelete = Utils.castView(view, R.id.right_image_delete, "field 'mRightImageDelete'", ImageView.class);
    viewRightImageDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRightDeleteButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.left_layout, "method 'onClickLeftImageButton'");
    viewLeftLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLeftImageButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.right_layout, "method 'onClickRightImageButton'");
    viewRightLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRightImageButton();
      }
    });
    // switch_function forwards to onClickToolbar; that is the same handler name the date screen
    // binds to font_set, reached here through a different id.
    view = Utils.findRequiredView(source, R.id.switch_function, "method 'onClickToolbar'");
    viewSwitchFunction = view;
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
    // The three preview views, the copies buttons and OK and Cancel use the same ids and handler
    // names as the date editor, so both layouts must define these ids.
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
    // this.target is read and cleared first, so a repeated call throws at the null check before it
    // can dereference view fields that are already null.
    StampNameEditFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments the fragment holds no references into its old view hierarchy and
    // must not read these fields until they are bound again.
    target.mLeftImageView = null;
    target.mNameStampTextEdit = null;
    target.mRightImageView = null;
    target.mPreviewLinearLayout = null;
    target.mSizeTextView = null;
    target.mCopiesEdit = null;
    target.mStampDateView = null;
    target.mSetContainer = null;
    target.mPreviewScrollView = null;
    target.mFont = null;
    target.mBold = null;
    target.mItalic = null;
    target.mUnderline = null;
    target.mStrikethrough = null;
    target.mLeftImageDelete = null;
    target.mRightImageDelete = null;

    // Removing each listener breaks the path from the view back to the fragment through the
    // captured target; none of these fields is null-checked, so unbind() relies on the constructor
    // having assigned all seventeen.
    viewPreviewHorizontalScrollLayout.setOnClickListener(null);
    viewPreviewHorizontalScrollLayout = null;
    viewBold.setOnClickListener(null);
    viewBold = null;
    viewItalic.setOnClickListener(null);
    viewItalic = null;
    viewUnderline.setOnClickListener(null);
    viewUnderline = null;
    viewStrikethrough.setOnClickListener(null);
    viewStrikethrough = null;
    viewLeftImageDelete.setOnClickListener(null);
    viewLeftImageDelete = null;
    viewRightImageDelete.setOnClickListener(null);
    viewRightImageDelete = null;
    viewLeftLayout.setOnClickListener(null);
    viewLeftLayout = null;
    viewRightLayout.setOnClickListener(null);
    viewRightLayout = null;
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
