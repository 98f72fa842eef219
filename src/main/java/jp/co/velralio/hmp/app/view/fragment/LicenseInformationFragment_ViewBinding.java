/*
 * Wires the license fragment to its layout. The view with id list is looked up, cast to
 * LicenseList, stored in mListView and given an item-click listener that passes the row position
 * to onItemClickList. unbind undoes all three steps.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.view.View;
import android.widget.AdapterView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.view.widget.LicenseList;

public class LicenseInformationFragment_ViewBinding implements Unbinder {
    private LicenseInformationFragment target;
    private View sourceView;

    public LicenseInformationFragment_ViewBinding(final LicenseInformationFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.list, "field 'mListView' and method 'onItemClickList'");
        target.mListView = Utils.castView(view, R.id.list, "field 'mListView'", LicenseList.class);
        // The view is kept here so that unbind can detach the listener after the fragment's field
        // has been cleared.
        this.sourceView = view;
        ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
                target.onItemClickList(p2);
            }
        });
    }

    @Override
    public void unbind() {
        LicenseInformationFragment target = this.target;
        if (target == null) {
            // A second unbind finds target already null and throws, so each binding can be unbound
            // only once.
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.mListView = null;
            View view = this.sourceView;
            ((AdapterView<?>) view).setOnItemClickListener(null);
            this.sourceView = null;
        }
    }
}
