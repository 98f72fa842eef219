/*
 * Binds the web_view id from the layout to the fragment's mWebView field, and ButterKnife fails at
 * bind time if the view is absent or of another type. unbind clears the field and throws if it is
 * called a second time.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;

public class NearendBlackDescriptionFragment_ViewBinding implements Unbinder {

    private NearendBlackDescriptionFragment target;

    public NearendBlackDescriptionFragment_ViewBinding(final NearendBlackDescriptionFragment target, View source) {
        this.target = target;

        target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWebView'", WebView.class);
    }

    @Override
    public void unbind() {
        NearendBlackDescriptionFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.mWebView = null;
        }
    }
}
