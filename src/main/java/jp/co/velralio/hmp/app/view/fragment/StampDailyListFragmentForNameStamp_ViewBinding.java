/*
 * Butter Knife binding for the name stamp daily list: the constructor finds the required dailyGrid
 * view in the inflated layout and stores it in mDailyGrid, and unbind clears it again.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.view.widget.StampDailyGrid;

public class StampDailyListFragmentForNameStamp_ViewBinding implements Unbinder {
    private StampDailyListFragmentForNameStamp target;

    public StampDailyListFragmentForNameStamp_ViewBinding(StampDailyListFragmentForNameStamp target, View source) {
        this.target = target;

        target.mDailyGrid = Utils.findRequiredViewAsType(source, R.id.dailyGrid, "field 'mDailyGrid'", StampDailyGrid.class);
    }

    @Override
    public void unbind() {
        StampDailyListFragmentForNameStamp target = this.target;
        // A second unbind fails here because target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mDailyGrid = null;
    }
}
