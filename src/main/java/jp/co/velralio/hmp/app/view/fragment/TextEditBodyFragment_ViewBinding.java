/*
 * Binds the fragment's annotated fields to views in its inflated layout and sends clicks on the
 * frame-size button to onClickFrameSizeButton. The constructor does every lookup; a missing view
 * or one of the wrong type makes the helpers fail with the quoted field description. unbind undoes
 * this by nulling the fragment's view fields and removing the click listener.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.view.widget.BodyEdit;
import jp.co.velralio.hmp.app.view.widget.EditToolbar;

public class TextEditBodyFragment_ViewBinding implements Unbinder {
    private TextEditBodyFragment target;

    /**
     * Kept so unbind can detach the listener from the button.
     */
    private View frameSizeButtonView;

    public TextEditBodyFragment_ViewBinding(final TextEditBodyFragment target, View source) {
        this.target = target;

        View view;
        target.mBodyEdit = Utils.findRequiredViewAsType(source, R.id.body_edit, "field 'mBodyEdit'", BodyEdit.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", EditToolbar.class);
        view = Utils.findRequiredView(source, R.id.frame_size_button, "field 'mFrameSizeButton' and method 'onClickFrameSizeButton'");
        target.mFrameSizeButton = Utils.castView(view, R.id.frame_size_button, "field 'mFrameSizeButton'", Button.class);
        frameSizeButtonView = view;
        // DebouncingOnClickListener ignores clicks that follow too closely, so a quick double tap
        // opens one dialog.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClickFrameSizeButton();
            }
        });
        target.mOverSize = Utils.findRequiredViewAsType(source, R.id.oversize, "field 'mOverSize'", TextView.class);
        target.scrollBody = Utils.findRequiredViewAsType(source, R.id.edit_body, "field 'scrollBody'", ScrollView.class);
        target.mBodyView = Utils.findRequiredViewAsType(source, R.id.body, "field 'mBodyView'", HorizontalScrollView.class);
    }

    @Override
    public void unbind() {
        TextEditBodyFragment target = this.target;
        // target also marks the binding as live: it is null after the first unbind, so a second
        // call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBodyEdit = null;
        target.mToolbar = null;
        target.mFrameSizeButton = null;
        target.mOverSize = null;
        target.scrollBody = null;
        target.mBodyView = null;

        frameSizeButtonView.setOnClickListener(null);
        frameSizeButtonView = null;
    }
}
