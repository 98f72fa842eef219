/*
 * Finds the web view in the layout and stores it in BlackEndDescriptionFragment.mWebView, and
 * unbind clears it. A second unbind throws because target is already null.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;

public class BlackEndDescriptionFragment_ViewBinding implements Unbinder {
  private BlackEndDescriptionFragment target;

  public BlackEndDescriptionFragment_ViewBinding(BlackEndDescriptionFragment target,
      View source) {
    this.target = target;

    // Fails if the layout has no web_view or that view is not a WebView.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWebView'", WebView.class);
  }

  @Override
  public void unbind() {
    BlackEndDescriptionFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
  }
}
