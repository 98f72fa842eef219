/*
 * Connects the fragment's annotated fields and handlers to the inflated layout. The constructor
 * looks up each required view by id and assigns the four fields. It also attaches click listeners
 * and a text watcher that call the fragment's methods. unbind reverses this by nulling those
 * fields and detaching every listener, and it can succeed only once per binding.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.view.widget.CopiesEdit;

public class StampDailySettingFragment_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind, and a null target is how a second unbind is detected.
   */
  private StampDailySettingFragment target;

  /**
   * The num_edit view and its watcher are kept so unbind can remove that exact watcher.
   */
  private View numEditView;

  private TextWatcher numEditTextWatcher;

  /**
   * Each button view is kept only so unbind can detach its click listener.
   */
  private View copiesMinusButton;

  private View copiesPlusButton;

  private View numMinusButton;

  private View numPlusButton;

  private View printButton;

  private View cancelButton;

  public StampDailySettingFragment_ViewBinding(final StampDailySettingFragment target,
      View source) {
    this.target = target;

    View view;
    // The required lookups throw when an id is missing from the layout, so a binding exists only
    // for a layout that has all of these views.
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", LinearLayout.class);
    target.mCopiesEdit = Utils.findRequiredViewAsType(source, R.id.copies_edit, "field 'mCopiesEdit'", CopiesEdit.class);
    // num_edit is looked up once as a plain View because it serves both the field and the text
    // watcher; castView then checks that it is a CopiesEdit.
    view = Utils.findRequiredView(source, R.id.num_edit, "field 'mNumsEdit' and method 'afterTextChanged'");
    target.mNumsEdit = Utils.castView(view, R.id.num_edit, "field 'mNumsEdit'", CopiesEdit.class);
    numEditView = view;
    numEditTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
      }

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
      }

      // Only the after-change callback forwards to the fragment, matching its AFTER_TEXT_CHANGED
      // binding, and the other two callbacks do nothing.
      @Override
      public void afterTextChanged(Editable editable) {
        target.afterTextChanged(editable);
      }
    };
    ((TextView) view).addTextChangedListener(numEditTextWatcher);
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.width_text, "field 'mTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.copies_minus_button, "method 'onClickCopiesMinusButton'");
    copiesMinusButton = view;
    // Every button uses DebouncingOnClickListener, which drops rapid repeat clicks instead of
    // running the handler again for each.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCopiesMinusButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.copies_plus_button, "method 'onClickCopiesPlusButton'");
    copiesPlusButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCopiesPlusButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.num_minus_button, "method 'onClickNumsMinusButton'");
    numMinusButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickNumsMinusButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.num_plus_button, "method 'onClickNumsPlusButton'");
    numPlusButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickNumsPlusButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.print_button, "method 'onClickPrintButton'");
    printButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickPrintButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_button, "method 'onClickCancelButton'");
    cancelButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCancelButton();
      }
    });
  }

  @Override
  public void unbind() {
    StampDailySettingFragment target = this.target;
    // A second unbind throws instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContainer = null;
    target.mCopiesEdit = null;
    target.mNumsEdit = null;
    target.mTextView = null;

    ((TextView) numEditView).removeTextChangedListener(numEditTextWatcher);
    // The watcher is removed from the text field before its reference is dropped, so later edits
    // no longer reach the fragment.
    numEditTextWatcher = null;
    numEditView = null;

    // Click listeners are cleared on every button, so the views keep no reference back to the
    // fragment.
    copiesMinusButton.setOnClickListener(null);
    copiesMinusButton = null;
    copiesPlusButton.setOnClickListener(null);
    copiesPlusButton = null;
    numMinusButton.setOnClickListener(null);
    numMinusButton = null;
    numPlusButton.setOnClickListener(null);
    numPlusButton = null;
    printButton.setOnClickListener(null);
    printButton = null;
    cancelButton.setOnClickListener(null);
    cancelButton = null;
  }
}
