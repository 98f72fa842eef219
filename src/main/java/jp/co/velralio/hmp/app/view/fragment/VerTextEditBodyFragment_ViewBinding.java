/*
 * Connects the fragment's layout views to its fields by id and routes clicks on the frame size
 * button to onClickFrameSizeButton, following the Butter Knife binding pattern. The constructor
 * performs the binding, and unbind() reverses it once. It clears each field, detaches the click
 * listener, and throws if it is called a second time.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.onegravity.rteditor.toolbar.RTToolbarImageButton;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.view.widget.VerEditToolbar;

public class VerTextEditBodyFragment_ViewBinding implements Unbinder {
  private VerTextEditBodyFragment target;

  private View frameSizeButtonView;

  public VerTextEditBodyFragment_ViewBinding(final VerTextEditBodyFragment target,
      View source) {
    this.target = target;

    // Each lookup fails with the quoted field description if the id is missing or has the wrong
    // type.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebView'", WebView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", VerEditToolbar.class);
    target.mToolbarBold = Utils.findRequiredViewAsType(source, R.id.toolbar_bold, "field 'mToolbarBold'", RTToolbarImageButton.class);
    target.mToolbarItalic = Utils.findRequiredViewAsType(source, R.id.toolbar_italic, "field 'mToolbarItalic'", RTToolbarImageButton.class);
    target.mToolbarUnderline = Utils.findRequiredViewAsType(source, R.id.toolbar_underline, "field 'mToolbarUnderline'", RTToolbarImageButton.class);
    target.mToolbarStrikethrough = Utils.findRequiredViewAsType(source, R.id.toolbar_strikethrough, "field 'mToolbarStrikethrough'", RTToolbarImageButton.class);
    target.mToolbarFont = Utils.findRequiredViewAsType(source, R.id.toolbar_font, "field 'mToolbarFont'", Spinner.class);
    target.mToolbarFontSize = Utils.findRequiredViewAsType(source, R.id.toolbar_fontsize, "field 'mToolbarFontSize'", Spinner.class);
    View view = Utils.findRequiredView(source, R.id.frame_size_button, "field 'mFrameSizeButton' and method 'onClickFrameSizeButton'");
    target.mFrameSizeButton = Utils.castView(view, R.id.frame_size_button, "field 'mFrameSizeButton'", Button.class);
    frameSizeButtonView = view;
    // The debouncing listener drops rapid repeat clicks, so the dialog opens only once per burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickFrameSizeButton();
      }
    });
    target.mOverSize = Utils.findRequiredViewAsType(source, R.id.oversize, "field 'mOverSize'", TextView.class);
  }

  @Override
  public void unbind() {
    VerTextEditBodyFragment target = this.target;
    // The target reference doubles as the bound marker, so a second call throws instead of
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.mToolbar = null;
    target.mToolbarBold = null;
    target.mToolbarItalic = null;
    target.mToolbarUnderline = null;
    target.mToolbarStrikethrough = null;
    target.mToolbarFont = null;
    target.mToolbarFontSize = null;
    target.mFrameSizeButton = null;
    target.mOverSize = null;

    // The listener is detached from the saved view, because the fragment's own field has already
    // been nulled.
    frameSizeButtonView.setOnClickListener(null);
    frameSizeButtonView = null;
  }
}
