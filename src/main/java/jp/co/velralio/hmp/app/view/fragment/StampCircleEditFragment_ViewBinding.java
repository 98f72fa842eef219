/*
 * Connects the circle stamp editor's layout to the fragment. The constructor looks up each view by
 * id and assigns it to the matching fragment field, then attaches click handlers that call the
 * fragment's click methods. It must run before the fragment touches those fields. The views with
 * click handlers are kept so that unbind can detach their listeners and clear every field.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.view.widget.CopiesEdit;
import jp.co.velralio.hmp.app.view.widget.StampConstraintLayout;
import jp.co.velralio.hmp.app.view.widget.StampTextEdit;

public class StampCircleEditFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind. The null check in unbind uses this to reject a second call.
     */
    private StampCircleEditFragment fragment;

    /**
     * Each of these holds a view that got a click listener, kept only so unbind can remove that
     * listener.
     */
    private View fontSetView;
    private View previewTitleView;
    private View previewLayoutView;

    private View verticalScrollView;
    private View horizontalScrollView;
    private View copiesMinusView;
    private View copiesPlusView;
    private View okButtonView;
    private View cancelButtonView;

    public StampCircleEditFragment_ViewBinding(StampCircleEditFragment fragment, View source) {
        this.fragment = fragment;

        // Each lookup fails if its id is missing from the layout or has the wrong view type. The
        // quoted text names the field in that error.
        fragment.mStampTextEdit = Utils.findRequiredViewAsType(source, R.id.text_edit, "field 'mStampTextEdit'", StampTextEdit.class);
        fragment.mPreviewImageView = Utils.findRequiredViewAsType(source, R.id.preview_image, "field 'mPreviewImageView'", ImageView.class);
        fragment.mSizeTextView = Utils.findRequiredViewAsType(source, R.id.print_size, "field 'mSizeTextView'", TextView.class);
        fragment.mCopiesEdit = Utils.findRequiredViewAsType(source, R.id.copies_edit, "field 'mCopiesEdit'", CopiesEdit.class);
        fragment.mStampDateView = Utils.findRequiredViewAsType(source, R.id.stamp_date_view, "field 'mStampDateView'", StampConstraintLayout.class);
        fragment.mSetContainer = Utils.findRequiredViewAsType(source, R.id.set_container, "field 'mSetContainer'", ConstraintLayout.class);
        fragment.mFont = Utils.findRequiredViewAsType(source, R.id.toolbar_font, "field 'mFont'", Spinner.class);

        View view;
        // The quoted text names the click method in the error thrown when the view is missing.
        view = Utils.findRequiredView(source, R.id.font_set, "method 'onClickToolbar'");
        this.fontSetView = view;
        // A debouncing listener filters out quick repeated clicks before it calls the fragment's
        // handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onClickToolbar();
            }
        });

        view = Utils.findRequiredView(source, R.id.preview_title, "method 'onClickPreviewTitle'");
        this.previewTitleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onClickPreviewTitle();
            }
        });

        view = Utils.findRequiredView(source, R.id.preview_image_layout, "method 'onClickPreviewLayout'");
        this.previewLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onClickPreviewLayout();
            }
        });

        view = Utils.findRequiredView(source, R.id.preview_verticalScroll_layout, "method 'onClickVerticalScrollLayout'");
        this.verticalScrollView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onClickVerticalScrollLayout();
            }
        });

        view = Utils.findRequiredView(source, R.id.preview_horizontalScroll_layout, "method 'onClickHorizontalScrollLayout'");
        this.horizontalScrollView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onClickHorizontalScrollLayout();
            }
        });

        view = Utils.findRequiredView(source, R.id.copies_minus_button, "method 'onClickCopiesMinusButton'");
        this.copiesMinusView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onClickCopiesMinusButton();
            }
        });

        view = Utils.findRequiredView(source, R.id.copies_plus_button, "method 'onClickCopiesPlusButton'");
        this.copiesPlusView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onClickCopiesPlusButton();
            }
        });

        // This is where a click reaches onClickOkButton, which saves the stamp and then runs the
        // print checks.
        view = Utils.findRequiredView(source, R.id.ok_button, "method 'onClickOkButton'");
        this.okButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onClickOkButton();
            }
        });

        view = Utils.findRequiredView(source, R.id.cancel_button, "method 'onClickCancelButton'");
        this.cancelButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onClickCancelButton();
            }
        });
    }

    /**
     * Clears the binding so the fragment no longer holds the views. It can run only once: a second
     * call throws because fragment is already null.
     */
    @Override
    public void unbind() {
        StampCircleEditFragment target = this.fragment;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // The fragment field is cleared first, so the check above rejects a later call even if
        // something below fails.
        this.fragment = null;
        target.mStampTextEdit = null;
        target.mPreviewImageView = null;
        target.mSizeTextView = null;
        target.mCopiesEdit = null;
        target.mStampDateView = null;
        target.mSetContainer = null;
        target.mFont = null;

        // Each listener is removed before the reference is dropped, so the view no longer calls
        // into the fragment.
        this.fontSetView.setOnClickListener(null);
        this.fontSetView = null;
        this.previewTitleView.setOnClickListener(null);
        this.previewTitleView = null;
        this.previewLayoutView.setOnClickListener(null);
        this.previewLayoutView = null;

        this.verticalScrollView.setOnClickListener(null);
        this.verticalScrollView = null;
        this.horizontalScrollView.setOnClickListener(null);
        this.horizontalScrollView = null;
        this.copiesMinusView.setOnClickListener(null);
        this.copiesMinusView = null;
        this.copiesPlusView.setOnClickListener(null);
        this.copiesPlusView = null;
        this.okButtonView.setOnClickListener(null);
        this.okButtonView = null;
        this.cancelButtonView.setOnClickListener(null);
        this.cancelButtonView = null;
    }
}
