/*
 * Connects QRCodeStartFragmentForNameStamp to its inflated layout for Butter Knife. The
 * constructor looks up the list, the edit button and the new button in the source view. It stores
 * the first two in the fragment's fields and routes list item clicks and new button clicks to the
 * fragment's handlers. The edit button gets a field but no click listener, since the fragment has
 * no edit handler. unbind reverses all of this and may run only once.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.view.widget.ItemList;

public class QRCodeStartFragmentForNameStamp_ViewBinding implements Unbinder {
    private QRCodeStartFragmentForNameStamp target;

    private View listView;
    private View newButtonView;

    public QRCodeStartFragmentForNameStamp_ViewBinding(final QRCodeStartFragmentForNameStamp target, View source) {
        this.target = target;

        View view;
        // Fails with the given description when the layout has no view with this id.
        view = Utils.findRequiredView(source, R.id.list, "field 'mListView' and method 'onItemClickList'");
        target.mListView = Utils.castView(view, R.id.list, "field 'mListView'", ItemList.class);
        listView = view;
        ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
                // Only the row position is forwarded; the row view and row id are dropped.
                target.onItemClickList(p2);
            }
        });
        target.mEditButton = Utils.findRequiredViewAsType(source, R.id.edit_button, "field 'mEditButton'", Button.class);
        view = Utils.findRequiredView(source, R.id.new_button, "method 'onClickNewButton'");
        newButtonView = view;
        // Butter Knife's debouncing listener drops rapid repeated clicks, so a quick double tap
        // does not start two editors.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickNewButton();
            }
        });
    }

    @Override
    public void unbind() {
        QRCodeStartFragmentForNameStamp target = this.target;
        // A second unbind throws, because the first one already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Fields and listeners are cleared so neither side keeps references to the other once the
        // view is gone.
        target.mListView = null;
        target.mEditButton = null;

        ((AdapterView<?>) listView).setOnItemClickListener(null);
        listView = null;

        newButtonView.setOnClickListener(null);
        newButtonView = null;
    }
}
