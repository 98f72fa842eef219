/*
 * Binds AutoOffTimeFragment's list field to the R.id.list view under the given root. unbind nulls
 * that field and may be called only once: a second call throws IllegalStateException.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.view.widget.AutoOffTimeList;

public class AutoOffTimeFragment_ViewBinding implements Unbinder {
  private AutoOffTimeFragment target;

  public AutoOffTimeFragment_ViewBinding(AutoOffTimeFragment target, View source) {
    this.target = target;

    // Butter Knife fails here if the layout has no view with that id or if the view is not an
    // AutoOffTimeList.
    target.mList = Utils.findRequiredViewAsType(source, R.id.list, "field 'mList'", AutoOffTimeList.class);
  }

  @Override
  public void unbind() {
    AutoOffTimeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes a second unbind call throw.
    this.target = null;

    target.mList = null;
  }
}
