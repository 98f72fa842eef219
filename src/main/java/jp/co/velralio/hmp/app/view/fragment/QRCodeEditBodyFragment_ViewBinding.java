/*
 * Assigns the body edit field and size label of QRCodeEditBodyFragment from the inflated view, and
 * sets both back to null on unbind.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.view.widget.EditText;

public class QRCodeEditBodyFragment_ViewBinding implements Unbinder {
  private QRCodeEditBodyFragment target;

  public QRCodeEditBodyFragment_ViewBinding(QRCodeEditBodyFragment target, View source) {
    this.target = target;

    // Both views must exist in the layout with these types, or the lookup fails and names the
    // field.
    target.mBodyEdit = Utils.findRequiredViewAsType(source, R.id.body_edit, "field 'mBodyEdit'", EditText.class);
    target.mSizeText = Utils.findRequiredViewAsType(source, R.id.size_text, "field 'mSizeText'", TextView.class);
  }

  @Override
  public void unbind() {
    QRCodeEditBodyFragment target = this.target;
    // The null check makes a repeated unbind throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBodyEdit = null;
    target.mSizeText = null;
  }
}
