/*
 * Connects the fragment's fields and buttons to views in its inflated layout. The constructor
 * looks up each required view by id, stores the title text, print button and container into the
 * fragment, and attaches debounced click listeners that call the fragment's print, edit and delete
 * handlers. unbind undoes this by nulling the fragment's fields and detaching every listener;
 * target is cleared along the way, so only the first call succeeds.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;

public class QRCodeIncrementDetailFragment_ViewBinding implements Unbinder {

    private QRCodeIncrementDetailFragment target;

    private View printButtonView;
    private View editButtonView;
    private View deleteButtonView;

    public QRCodeIncrementDetailFragment_ViewBinding(final QRCodeIncrementDetailFragment fragment, View source) {
        this.target = fragment;

        fragment.mTitleView = Utils.findRequiredViewAsType(source,
                R.id.detail_title, "field 'mTitleView'", TextView.class);

        // The print button is both a field and a click target, so one lookup serves the typed
        // field and the listener.
        View printButton = Utils.findRequiredView(source, R.id.print_button, "field 'mPrintButton' and method 'onClickPrintButton'");
        fragment.mPrintButton = Utils.castView(printButton, R.id.print_button, "field 'mPrintButton'", Button.class);
        printButtonView = printButton;
        // The debouncing listener ignores a click that arrives right after one it has just
        // handled, so a fast double tap opens print settings once.
        printButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onClickPrintButton();
            }
        });

        fragment.mContainerLayout = Utils.findRequiredViewAsType(source,
                R.id.increment_detail, "field 'mContainerLayout'", LinearLayout.class);


        // Edit and delete are not fields of the fragment; their views are kept here only so unbind
        // can remove their listeners.
        editButtonView = Utils.findRequiredView(source, R.id.edit_button, "method 'onClickEditButton'");
        editButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onClickEditButton();
            }
        });
        deleteButtonView = Utils.findRequiredView(source, R.id.delete_button, "method 'onClickDeleteButton'");
        deleteButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onClickDeleteButton();
            }
        });
    }

    @Override
    public void unbind() {
        QRCodeIncrementDetailFragment fragment = target;
        if (fragment == null)
            throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so a second unbind hits the null check above and throws
        // instead of touching views that are already released.
        target = null;

        fragment.mTitleView = null;
        fragment.mPrintButton = null;
        fragment.mContainerLayout = null;

        printButtonView.setOnClickListener(null);
        printButtonView = null;

        editButtonView.setOnClickListener(null);
        editButtonView = null;
        deleteButtonView.setOnClickListener(null);
        deleteButtonView = null;
    }
}
