/*
 * Wires GuidanceFragment's views and clicks for ButterKnife. The constructor looks up the pager,
 * the indicator and both buttons in the inflated layout and stores them in the fragment's fields.
 * It routes button clicks through DebouncingOnClickListener, which drops rapid repeat clicks.
 * unbind releases the fields and the listeners.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;

public class GuidanceFragment_ViewBinding implements Unbinder {
  private GuidanceFragment guidanceFragment;

  private View backButtonView;

  private View nextButtonView;

  public GuidanceFragment_ViewBinding(final GuidanceFragment target, View source) {
    guidanceFragment = target;

    View view;
    // The findRequired lookups throw if the id is missing or the view is of another type, naming
    // the quoted field in the message.
    target.mPagerView = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mPagerView'", ViewPager.class);
    target.mIndicatorView = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'mIndicatorView'", TabLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'mBackButton' and method 'OnClickBackButton'");
    target.mBackButton = Utils.castView(view, R.id.btn_back, "field 'mBackButton'", Button.class);
    // The button views are kept here so unbind can detach their listeners after the fragment's own
    // fields are nulled.
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickBackButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'mNextButton' and method 'OnClickNextButton'");
    target.mNextButton = Utils.castView(view, R.id.btn_next, "field 'mNextButton'", Button.class);
    nextButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickNextButton();
      }
    });
  }

  @Override
  public void unbind() {
    GuidanceFragment target = guidanceFragment;
    // The target is cleared before anything else, so a second unbind call fails at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    guidanceFragment = null;

    // From here fragment code that touches the pager, indicator or buttons would hit null.
    target.mPagerView = null;
    target.mIndicatorView = null;
    target.mBackButton = null;
    target.mNextButton = null;

    backButtonView.setOnClickListener(null);
    backButtonView = null;
    nextButtonView.setOnClickListener(null);
    nextButtonView = null;
  }
}
