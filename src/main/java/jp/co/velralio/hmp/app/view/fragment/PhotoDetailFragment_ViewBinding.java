/*
 * Connects the photo detail fragment to its layout. detail_image becomes mImageView as a
 * PhotoView, and print_button becomes mPrintButton with a click listener that calls
 * onClickPrintButton. unbind drops the target, clears both fields and removes the listener, and a
 * second call throws.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;

import uk.co.senab.photoview.PhotoView;

public class PhotoDetailFragment_ViewBinding implements Unbinder {
    private PhotoDetailFragment target;
    private View sourceView;

    public PhotoDetailFragment_ViewBinding(final PhotoDetailFragment target, View source) {
        this.target = target;

        View view;
        // Bound before the button, so both fields are set before any click can reach the fragment.
        target.mImageView = Utils.findRequiredViewAsType(source, R.id.detail_image, "field 'mImageView'", PhotoView.class);

        view = Utils.findRequiredView(source, R.id.print_button, "field 'mPrintButton' and method 'onClickPrintButton'");
        target.mPrintButton = Utils.castView(view, R.id.print_button, "field 'mPrintButton'", Button.class);
        this.sourceView = view;
        // DebouncingOnClickListener ignores further clicks until a runnable posted on the view
        // re-enables it, so a quick double tap calls onClickPrintButton only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClickPrintButton();
            }
        });
    }

    @Override
    public void unbind() {
        PhotoDetailFragment target = this.target;
        if(target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }else {
            this.target = null;
            target.mImageView = null;
            target.mPrintButton =null;
            this.sourceView.setOnClickListener(null);
            this.sourceView = null;
        }
    }
}
