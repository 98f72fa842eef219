/*
 * Wires the edit fragment's fields to views in an inflated layout, looking each one up by id and
 * checking its type. The frame-size button is also given a click listener that calls the
 * fragment's onClickFrameSizeButton. unbind undoes all of this by nulling the fields and detaching
 * that listener. Build one instance per inflated view and call unbind once: a second call throws.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.onegravity.rteditor.toolbar.RTToolbarImageButton;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.view.widget.TextWriteOrientationSwitch;
import jp.co.velralio.hmp.app.view.widget.TitleEdit;
import jp.co.velralio.hmp.app.view.widget.VerEditToolbar;

public class VerTextEditFragment_ViewBinding implements Unbinder {
  private VerTextEditFragment target;

  /**
   * Holds the frame-size button separately so unbind can still detach its listener after the
   * fragment's fields have been nulled.
   */
  private View frameSizeButtonView;

  @UiThread
  public VerTextEditFragment_ViewBinding(final VerTextEditFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent or the view has another type. The quoted field name
    // only feeds that error message.
    target.mTitleEdit = Utils.findRequiredViewAsType(source, R.id.title_edit, "field 'mTitleEdit'", TitleEdit.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebView'", WebView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", VerEditToolbar.class);
    target.mToolbarBold = Utils.findRequiredViewAsType(source, R.id.toolbar_bold, "field 'mToolbarBold'", RTToolbarImageButton.class);
    target.mToolbarItalic = Utils.findRequiredViewAsType(source, R.id.toolbar_italic, "field 'mToolbarItalic'", RTToolbarImageButton.class);
    target.mToolbarUnderline = Utils.findRequiredViewAsType(source, R.id.toolbar_underline, "field 'mToolbarUnderline'", RTToolbarImageButton.class);
    target.mToolbarStrikethrough = Utils.findRequiredViewAsType(source, R.id.toolbar_strikethrough, "field 'mToolbarStrikethrough'", RTToolbarImageButton.class);
    target.mToolbarFont = Utils.findRequiredViewAsType(source, R.id.toolbar_font, "field 'mToolbarFont'", Spinner.class);
    target.mToolbarFontSize = Utils.findRequiredViewAsType(source, R.id.toolbar_fontsize, "field 'mToolbarFontSize'", Spinner.class);
    // The button is looked up and then cast in two steps, because the raw view is also needed to
    // attach the click listener and for unbind.
    view = Utils.findRequiredView(source, R.id.frame_size_button, "field 'mFrameSizeButton' and method 'onClickFrameSizeButton'");
    target.mFrameSizeButton = Utils.castView(view, R.id.frame_size_button, "field 'mFrameSizeButton'", Button.class);
    frameSizeButtonView = view;
    // The debouncing listener drops rapid repeat clicks, so one burst of taps triggers
    // onClickFrameSizeButton only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickFrameSizeButton();
      }
    });
    target.mOverSize = Utils.findRequiredViewAsType(source, R.id.oversize, "field 'mOverSize'", TextView.class);
    target.mWriteOrientationSwitch = Utils.findRequiredViewAsType(source, R.id.write_orientation_switch, "field 'mWriteOrientationSwitch'", TextWriteOrientationSwitch.class);
    target.mSwitchFunction = Utils.findRequiredViewAsType(source, R.id.switch_function, "field 'mSwitchFunction'", ConstraintLayout.class);
    target.mIncrementSwitch = Utils.findRequiredViewAsType(source, R.id.increment_switch, "field 'mIncrementSwitch'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VerTextEditFragment target = this.target;
    // The fragment reference doubles as the bound/unbound flag, so a second unbind fails fast
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before the field resets means a repeated call is rejected even if a
    // later step throws.
    this.target = null;

    target.mTitleEdit = null;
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
    target.mWriteOrientationSwitch = null;
    target.mSwitchFunction = null;
    target.mIncrementSwitch = null;

    // The anonymous listener captures the fragment, so it must be removed here. Otherwise the
    // button keeps the fragment reachable after unbind.
    frameSizeButtonView.setOnClickListener(null);
    frameSizeButtonView = null;
  }
}
