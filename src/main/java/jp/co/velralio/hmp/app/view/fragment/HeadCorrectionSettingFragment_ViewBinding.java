/*
 * Binds the head correction switch for ButterKnife: the constructor stores the required Switch
 * into mSwitch, throwing if it is missing or of another type, and unbind clears it, throwing if
 * called twice.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.view.View;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;

public class HeadCorrectionSettingFragment_ViewBinding implements Unbinder {
  private HeadCorrectionSettingFragment fragment;

  public HeadCorrectionSettingFragment_ViewBinding(HeadCorrectionSettingFragment target,
      View source) {
    fragment = target;

    target.mSwitch = Utils.findRequiredViewAsType(source, R.id.head_correction_switch, "field 'mSwitch'", Switch.class);
  }

  @Override
  public void unbind() {
    HeadCorrectionSettingFragment target = fragment;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    fragment = null;

    target.mSwitch = null;
  }
}
