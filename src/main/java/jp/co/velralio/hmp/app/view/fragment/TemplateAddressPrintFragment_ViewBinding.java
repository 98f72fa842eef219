/*
 * Connects the print fragment to its layout with ButterKnife. The constructor fills the images
 * layout, preview image and copies text fields and sends cancel button clicks to
 * onClickCancelButton. unbind clears them again and may run only once per binding.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;

public class TemplateAddressPrintFragment_ViewBinding implements Unbinder
{
    private TemplateAddressPrintFragment target;

    public TemplateAddressPrintFragment_ViewBinding(TemplateAddressPrintFragment target, View source)
    {
        this.target = target;

        target.mImagesLayout = Utils.findRequiredViewAsType(source, R.id.images_layout, "field 'mImagesLayout'", RelativeLayout.class);
        target.mPostCardImage = Utils.findRequiredViewAsType(source, R.id.postCard_image, "field 'mPostCardImage'", ImageView.class);
        target.mCopiesText = Utils.findRequiredViewAsType(source, R.id.copies_text, "field 'mCopiesText'", TextView.class);

        // Kept in a field only so unbind can detach the listener. Each lookup throws if its id is
        // missing, with the quoted description in the message.
        cancelButton = Utils.findRequiredView(source, R.id.cancel_button, "method 'onClickCancelButton'");
        cancelButton.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onClickCancelButton();
            }
        });
    }

    @Override
    public void unbind()
    {
        TemplateAddressPrintFragment target = this.target;
        // A second unbind throws, because target is already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mImagesLayout = null;
        target.mPostCardImage = null;
        target.mCopiesText = null;

        cancelButton.setOnClickListener(null);
        cancelButton = null;
    }

    private View cancelButton;
}
