/*
 * Attaches VerTextDetailFragment to its inflated layout. The title field, the WebView and the
 * print button are stored in the fragment, and the print, edit and delete buttons are each wired
 * to their matching click handler through debounced listeners. unbind() clears the three fields
 * and the three listeners, and throws IllegalStateException if it is called again.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.view.widget.TitleEdit;

public class VerTextDetailFragment_ViewBinding implements Unbinder {
  private VerTextDetailFragment target;

  private View viewPrintButton;

  private View viewEditButton;

  private View viewDeleteButton;

  public VerTextDetailFragment_ViewBinding(final VerTextDetailFragment target, View source) {
    this.target = target;

    View view;
    // The title field and the WebView carry no handlers, so each is looked up and cast in one call
    // and only its fragment field is set.
    target.mTitleEdit = Utils.findRequiredViewAsType(source, R.id.title_edit, "field 'mTitleEdit'", TitleEdit.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebView'", WebView.class);
    view = Utils.findRequiredView(source, R.id.print_button, "field 'mPrintButton' and method 'onClickPrintButton'");
    target.mPrintButton = Utils.castView(view, R.id.print_button, "field 'mPrintButton'", Button.class);
    viewPrintButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickPrintButton();
      }
    });
    // Edit and delete need only their click handlers, so their views are kept in private fields
    // solely for detaching the listeners later.
    view = Utils.findRequiredView(source, R.id.edit_button, "method 'onClickEditButton'");
    viewEditButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickEditButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_button, "method 'onClickDeleteButton'");
    viewDeleteButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickDeleteButton();
      }
    });
  }

  @Override
  public void unbind() {
    VerTextDetailFragment target = this.target;
    // target serves as the bound flag, so null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleEdit = null;
    target.mWebView = null;
    target.mPrintButton = null;

    // Removing the listeners stops the buttons from holding the anonymous classes that capture the
    // fragment.
    viewPrintButton.setOnClickListener(null);
    viewPrintButton = null;
    viewEditButton.setOnClickListener(null);
    viewEditButton = null;
    viewDeleteButton.setOnClickListener(null);
    viewDeleteButton = null;
  }
}
