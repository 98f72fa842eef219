/*
 * ButterKnife binding for MainActivity. The constructor looks up five required views in the given
 * root by id and assigns them, cast to their types, to the activity's fields. unbind sets those
 * fields back to null. The two calls pair up, and unbind may run only once.
 */
package jp.co.velralio.hmp.app.view.activity;

import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.view.widget.AnimationLayout;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, and the quoted field
    // name appears in that error.
    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mStatusbar = Utils.findRequiredViewAsType(source, R.id.statusbar, "field 'mStatusbar'", AnimationLayout.class);
    target.mNavigation = Utils.findRequiredViewAsType(source, R.id.navigation, "field 'mNavigation'", NavigationView.class);
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind fails here because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to views of the old layout.
    target.mDrawerLayout = null;
    target.mToolbar = null;
    target.mStatusbar = null;
    target.mNavigation = null;
    target.mContainer = null;
  }
}
