/*
 * Finds the pager and tab layout by id in the given view and assigns them to the fragment. Either
 * lookup fails at once if its id is missing or has the wrong type. unbind clears both fields and
 * throws IllegalStateException on a second call, since the first call sets target to null.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;

public class StampStartFragment_ViewBinding implements Unbinder {
  private StampStartFragment target;

  public StampStartFragment_ViewBinding(StampStartFragment target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.stamp_viewpager, "field 'mViewPager'", ViewPager.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.stamp_tab, "field 'mTabLayout'", TabLayout.class);
  }

  @Override
  public void unbind() {
    StampStartFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mTabLayout = null;
  }
}
