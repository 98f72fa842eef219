/*
 * Connects StampBusinessListFragment to its layout for Butter Knife. It finds the list by id,
 * casts it to StampItemList into the fragment's field and forwards each item click position to
 * onItemClickList. unbind clears the field and the listener and throws if the bindings were
 * already cleared.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.view.View;
import android.widget.AdapterView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.view.widget.StampItemList;

public class StampBusinessListFragment_ViewBinding implements Unbinder {
    private StampBusinessListFragment target;

    private View listView;

    public StampBusinessListFragment_ViewBinding(final StampBusinessListFragment target, View source) {
        this.target = target;

        View view;
        // Fails with the given description when the layout lacks this id.
        view = Utils.findRequiredView(source, R.id.list, "field 'mListView' and method 'onItemClickList'");
        target.mListView = Utils.castView(view, R.id.list, "field 'mListView'", StampItemList.class);
        // The untyped view is kept separately so unbind can remove the listener after the
        // fragment's field is cleared.
        listView = view;
        ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
                target.onItemClickList(p2);
            }
        });
    }

    @Override
    public void unbind() {
        StampBusinessListFragment target = this.target;
        // A second unbind throws, because target was already set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mListView = null;

        ((AdapterView<?>) listView).setOnItemClickListener(null);
        listView = null;
    }
}
