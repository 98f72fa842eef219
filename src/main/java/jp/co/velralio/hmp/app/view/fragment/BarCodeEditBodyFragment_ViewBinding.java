/*
 * Binds BarCodeEditBodyFragment's body field and size label to their views under the given root.
 * unbind nulls both fields and throws IllegalStateException if called a second time.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.view.widget.EditText;

public class BarCodeEditBodyFragment_ViewBinding implements Unbinder {
  private BarCodeEditBodyFragment target;

  public BarCodeEditBodyFragment_ViewBinding(BarCodeEditBodyFragment target, View source) {
    this.target = target;

    // This is the app's own EditText widget, not android.widget.EditText. Butter Knife fails if
    // the view at body_edit is of another type.
    target.mBodyEdit = Utils.findRequiredViewAsType(source, R.id.body_edit, "field 'mBodyEdit'", EditText.class);
    target.mSizeText = Utils.findRequiredViewAsType(source, R.id.size_text, "field 'mSizeText'", TextView.class);
  }

  @Override
  public void unbind() {
    BarCodeEditBodyFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBodyEdit = null;
    // Once this is null, the fragment's onUpdate returns early without touching the views.
    target.mSizeText = null;
  }
}
