/*
 * Binds UserLicenseAgreeFragment to its layout. The WebView and both buttons are looked up and
 * stored in the fragment's fields, and the accept and decline buttons are wired to
 * onClickAcceptButton and onClickDeclneButton through debounced listeners. unbind() nulls those
 * fields, removes both listeners and throws if it is run a second time.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;

public class UserLicenseAgreeFragment_ViewBinding implements Unbinder {
  private UserLicenseAgreeFragment target;

  private View viewAcceptButton;

  private View viewDeclineButton;

  public UserLicenseAgreeFragment_ViewBinding(final UserLicenseAgreeFragment target,
      View source) {
    this.target = target;

    View view;
    // The WebView needs only its field, so findRequiredViewAsType looks it up and casts it in one
    // step, and no view reference is kept for unbinding.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWebView'", WebView.class);
    view = Utils.findRequiredView(source, R.id.accept_button, "field 'btAccept' and method 'onClickAcceptButton'");
    target.btAccept = Utils.castView(view, R.id.accept_button, "field 'btAccept'", Button.class);
    viewAcceptButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickAcceptButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.decline_button, "field 'btDecline' and method 'onClickDeclneButton'");
    target.btDecline = Utils.castView(view, R.id.decline_button, "field 'btDecline'", Button.class);
    viewDeclineButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickDeclneButton();
      }
    });
  }

  @Override
  public void unbind() {
    UserLicenseAgreeFragment target = this.target;
    // A null target means unbind has already run, so a repeat call fails here instead of touching
    // the cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.btAccept = null;
    target.btDecline = null;

    // Only the two buttons carry listeners, so the WebView needs no cleanup beyond having its
    // field cleared.
    viewAcceptButton.setOnClickListener(null);
    viewAcceptButton = null;
    viewDeclineButton.setOnClickListener(null);
    viewDeclineButton = null;
  }
}
