/*
 * Binds PrintStartPositionFragment's right and center buttons from its layout to the fragment's
 * fields and routes their clicks to the two selection handlers. Both buttons must be
 * PrintStartPositionButton views. unbind clears the fields and listeners once, and a second call
 * throws.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.view.widget.PrintStartPositionButton;

public class PrintStartPositionFragment_ViewBinding implements Unbinder {
    private PrintStartPositionFragment target;

    private View rightButtonView;
    private View centerButtonView;

    public PrintStartPositionFragment_ViewBinding(final PrintStartPositionFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.right_button, "field 'mRightButton' and method 'onClickRightButton'");
        // castView throws if the view under this id is not a PrintStartPositionButton.
        target.mRightButton = Utils.castView(view, R.id.right_button, "field 'mRightButton'", PrintStartPositionButton.class);
        rightButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickRightButton();
            }
        });
        // Unlike the right button's handler, onClicrButton takes a View, so the listener below
        // passes it the clicked view p0.
        view = Utils.findRequiredView(source, R.id.center_button, "field 'mCenterButton' and method 'onClicrButton'");
        target.mCenterButton = Utils.castView(view, R.id.center_button, "field 'mCenterButton'", PrintStartPositionButton.class);
        centerButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicrButton(p0);
            }
        });
    }

    @Override
    public void unbind() {
        PrintStartPositionFragment target = this.target;
        // A second unbind is rejected here, because the fields and listeners were already cleared
        // by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The button fields are set to null so the fragment holds no views after unbinding, and
        // then the listeners are removed from the views.
        target.mRightButton = null;
        target.mCenterButton = null;

        rightButtonView.setOnClickListener(null);
        rightButtonView = null;

        centerButtonView.setOnClickListener(null);
        centerButtonView = null;
    }
}
