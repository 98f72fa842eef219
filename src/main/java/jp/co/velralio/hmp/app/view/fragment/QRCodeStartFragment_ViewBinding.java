/*
 * Connects QRCodeStartFragment to its layout for Butter Knife. The list, the edit button and the
 * new button are looked up by id in the source view, and the list and edit button are stored in
 * the fragment's fields. List item clicks, edit clicks and new clicks are forwarded to the
 * fragment's matching handlers. unbind clears the fields and listeners and throws if called a
 * second time.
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

public class QRCodeStartFragment_ViewBinding implements Unbinder {
    private QRCodeStartFragment target;

    private View listView;
    private View editButtonView;
    private View newButtonView;


    public QRCodeStartFragment_ViewBinding(final QRCodeStartFragment target, View source) {
        this.target = target;

        View view;
        // The one view found here serves as both the field and the click source, and it is kept in
        // listView so unbind can later remove its listener.
        view = Utils.findRequiredView(source, R.id.list, "field 'mListView' and method 'onItemClickList'");
        target.mListView = Utils.castView(view, R.id.list, "field 'mListView'", ItemList.class);
        listView = view;
        ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
                // Only the position reaches the fragment, which uses it to read the row title.
                target.onItemClickList(p2);
            }
        });
        // Here the edit button is both a field and a click target, unlike in the name stamp
        // variant.
        view = Utils.findRequiredView(source, R.id.edit_button, "field 'mEditButton' and method 'onClickEditButton'");
        target.mEditButton = Utils.castView(view, R.id.edit_button, "field 'mEditButton'", Button.class);
        editButtonView = view;
        // Debounced, so rapid repeated taps do not switch to the list screen more than once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickEditButton();
            }
        });
        view = Utils.findRequiredView(source, R.id.new_button, "method 'onClickNewButton'");
        newButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickNewButton();
            }
        });
    }

    @Override
    public void unbind() {
        QRCodeStartFragment target = this.target;
        // Guards against a second unbind, since target is nulled on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mListView = null;
        target.mEditButton = null;

        ((AdapterView<?>) listView).setOnItemClickListener(null);
        listView = null;

        // Each listener is removed from the view it was set on before that reference is dropped.
        editButtonView.setOnClickListener(null);
        editButtonView = null;
        newButtonView.setOnClickListener(null);
        newButtonView = null;
    }
}
