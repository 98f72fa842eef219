/*
 * Binds LicenseAgreementFragment's WebView for ButterKnife: the constructor stores the required
 * view into mWebView, throwing if it is missing or not a WebView, and unbind clears it, throwing
 * if called twice.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;

public class LicenseAgreementFragment_ViewBinding implements Unbinder {
  private LicenseAgreementFragment fragment;

  public LicenseAgreementFragment_ViewBinding(LicenseAgreementFragment target, View source) {
    fragment = target;

    target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWebView'", WebView.class);
  }

  @Override
  public void unbind() {
    LicenseAgreementFragment target = fragment;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    fragment = null;

    target.mWebView = null;
  }
}
