/*
 * Connects a TextWriteOrientationSwitch to its inflated layout. For each of the two ImageButtons,
 * the constructor looks the view up by id, casts it into the switch's field and installs a click
 * listener that calls the matching handler. unbind reverses this, clearing the fields and removing
 * both listeners. The views are kept in this object's own fields so that unbind can reach them
 * after the switch's fields are nulled.
 */
package jp.co.velralio.hmp.app.view.widget;

import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;

public class TextWriteOrientationSwitch_ViewBinding implements Unbinder {
    private TextWriteOrientationSwitch target;
    private View horizontalView;
    private View verticalView;

    public TextWriteOrientationSwitch_ViewBinding(final TextWriteOrientationSwitch target, View source) {
        this.target = target;
        // findRequiredView throws if the id is missing, and castView throws if the view is not an
        // ImageButton.
        View view = Utils.findRequiredView(source, R.id.horizontal, "field 'mHorizontalButton' and method 'onClickHorizontalButton'");
        target.mHorizontalButton = Utils.castView(view, R.id.horizontal, "field 'mHorizontalButton'", ImageButton.class);
        this.horizontalView = view;
        // ButterKnife's DebouncingOnClickListener ignores a click that follows another such click
        // before the next frame, so a double tap cannot call set twice at once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickHorizontalButton();
            }
        });
        View view2 = Utils.findRequiredView(source, R.id.vertical, "field 'mVerticalButton' and method 'onClickVerticalButton'");
        target.mVerticalButton = Utils.castView(view2, R.id.vertical, "field 'mVerticalButton'", ImageButton.class);
        this.verticalView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickVerticalButton();
            }
        });
    }

    @Override
    public void unbind() {
        TextWriteOrientationSwitch target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mHorizontalButton = null;
        target.mVerticalButton = null;
        // Removing the listeners stops a click on the still-existing view from reaching the
        // unbound switch.
        this.horizontalView.setOnClickListener(null);
        this.horizontalView = null;
        this.verticalView.setOnClickListener(null);
        this.verticalView = null;
    }
}
