/*
 * Butter Knife binding for the daily stamp list: the constructor stores the required dailyGrid
 * view in mDailyGrid, failing if it is absent or of another type, and unbind clears that field.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.view.widget.StampDailyGrid;

public class StampDailyListFragment_ViewBinding implements Unbinder {
    private StampDailyListFragment target;

    public StampDailyListFragment_ViewBinding(StampDailyListFragment target, View source) {
        this.target = target;

        target.mDailyGrid = Utils.findRequiredViewAsType(source, R.id.dailyGrid, "field 'mDailyGrid'", StampDailyGrid.class);
    }

    @Override
    public void unbind() {
        StampDailyListFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes any later unbind throw instead of running twice.
        this.target = null;

        target.mDailyGrid = null;
    }
}
