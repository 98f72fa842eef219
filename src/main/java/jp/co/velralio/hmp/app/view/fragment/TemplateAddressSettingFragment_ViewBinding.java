/*
 * Connects the address setting fragment to its layout with ButterKnife. The constructor fills the
 * fragment's view fields and attaches click listeners to the toggle, copies minus, copies plus, OK
 * and cancel buttons, and unbind undoes each step. Buttons that have only a click method are held
 * here rather than in the fragment, so their listeners can still be removed.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.view.widget.AddressTypeSwitch;
import jp.co.velralio.hmp.app.view.widget.CopiesEdit;
import jp.co.velralio.hmp.app.view.widget.HeadCorrectionSwitch;
import jp.co.velralio.hmp.app.view.widget.TextWriteOrientationSwitchForAddress;

public class TemplateAddressSettingFragment_ViewBinding implements Unbinder
{
    private TemplateAddressSettingFragment target;

    /**
     * Each button view is held here only so unbind can remove its listener. Of these, only the
     * toggle button is also a fragment field.
     */
    private View toggleDisplayButton;

    private View copiesMinusButton;

    private View copiesPlusButton;

    private View okButton;

    private View cancelButton;

    /**
     * Each required lookup throws when its id is absent from source, with the quoted field or
     * method description in the message. A layout missing any of these views therefore fails at
     * binding, not at first use.
     */
    public TemplateAddressSettingFragment_ViewBinding(final TemplateAddressSettingFragment target, View source)
    {
        this.target = target;

        // Reused for each button, so the view found can be cast for a field, stored for unbind and
        // given a listener.
        View view;
        target.mScrollView = Utils.findRequiredViewAsType(source, R.id.edit_scrollview, "field 'mScrollView'", ScrollView.class);
        target.mImagesLayout = Utils.findRequiredViewAsType(source, R.id.images_layout, "field 'mImagesLayout'", RelativeLayout.class);
        target.mSettingsLayout = Utils.findRequiredViewAsType(source, R.id.settings_contents, "field 'mSettingsLayout'", LinearLayout.class);
        target.mFooterLayout = Utils.findRequiredViewAsType(source, R.id.footer, "field 'mFooterLayout'", ConstraintLayout.class);

        // The toggle button is both a field and a click target. It is looked up once, cast to
        // LinearLayout for the field, and the untyped view is kept for unbind.
        view = Utils.findRequiredView(source, R.id.toggle_display_button, "field 'mToggleDisplayButton' and method 'onClickToggleDisplayButton'");
        target.mToggleDisplayButton = Utils.castView(view, R.id.toggle_display_button, "field 'mToggleDisplayButton'", LinearLayout.class);
        toggleDisplayButton = view;
        // DebouncingOnClickListener ignores clicks that follow too closely after one it has passed
        // on, then calls the fragment method.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onClickToggleDisplayButton();
            }
        });

        target.mToggleDisplayImage = Utils.findRequiredViewAsType(source, R.id.toggle_display_image, "field 'mToggleDisplayImage'", ImageView.class);
        target.mPostCardImage = Utils.findRequiredViewAsType(source, R.id.postCard_image, "field 'mPostCardImage'", ImageView.class);
        target.mEnvelopeType = Utils.findRequiredViewAsType(source, R.id.envelope_type_spinner, "field 'mEnvelopeType'", Spinner.class);
        target.mAddressTypeSwitch = Utils.findRequiredViewAsType(source, R.id.address_type_switch, "field 'mAddressTypeSwitch'", AddressTypeSwitch.class);
        target.mPostalCodeFormat = Utils.findRequiredViewAsType(source, R.id.postalCode_format_spinner, "field 'mPostalCodeFormat'", Spinner.class);
        target.mHonorFormat = Utils.findRequiredViewAsType(source, R.id.honor_format_spinner, "field 'mHonorFormat'", Spinner.class);
        target.mWriteOrientationSwitch = Utils.findRequiredViewAsType(source, R.id.write_orientation_switch, "field 'mWriteOrientationSwitch'", TextWriteOrientationSwitchForAddress.class);
        target.mFont = Utils.findRequiredViewAsType(source, R.id.toolbar_font, "field 'mFont'", Spinner.class);
        target.mCopiesEdit = Utils.findRequiredViewAsType(source, R.id.copies_edit, "field 'mCopiesEdit'", CopiesEdit.class);
        target.mHeadCorrectionTitle = Utils.findRequiredViewAsType(source, R.id.head_correction_text, "field 'mHeadCorrectionTitle'", TextView.class);
        target.mHeadCorrectionSwitch = Utils.findRequiredViewAsType(source, R.id.head_correction_switch, "field 'mHeadCorrectionSwitch'", HeadCorrectionSwitch.class);

        // The copies buttons have no fields in the fragment; only their click methods are wired.
        view = Utils.findRequiredView(source, R.id.copies_minus_button, "method 'onClickCopiesMinusButton'");
        copiesMinusButton = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onClickCopiesMinusButton();
            }
        });

        view = Utils.findRequiredView(source, R.id.copies_plus_button, "method 'onClickCopiesPlusButton'");
        copiesPlusButton = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onClickCopiesPlusButton();
            }
        });

        view = Utils.findRequiredView(source, R.id.ok_button, "method 'onClickOkButton'");
        okButton = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onClickOkButton();
            }
        });

        view = Utils.findRequiredView(source, R.id.cancel_button, "method 'onClickCancelButton'");
        cancelButton = view;
        view.setOnClickListener(new DebouncingOnClickListener()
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
        // target is copied to a local first, so this.target can be cleared before the fields are
        // nulled; a second call throws.
        TemplateAddressSettingFragment target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After unbind the fragment no longer holds any of these views, so code that runs later
        // sees null fields.
        target.mScrollView = null;
        target.mImagesLayout = null;
        target.mSettingsLayout = null;
        target.mFooterLayout = null;
        target.mToggleDisplayButton = null;
        target.mToggleDisplayImage = null;
        target.mPostCardImage = null;
        target.mEnvelopeType = null;
        target.mAddressTypeSwitch = null;
        target.mPostalCodeFormat = null;
        target.mHonorFormat = null;
        target.mWriteOrientationSwitch = null;
        target.mFont = null;
        target.mCopiesEdit = null;
        target.mHeadCorrectionTitle = null;
        target.mHeadCorrectionSwitch = null;

        // Removing the listeners drops the anonymous listeners' references to the fragment along
        // with the views.
        toggleDisplayButton.setOnClickListener(null);
        toggleDisplayButton = null;

        copiesMinusButton.setOnClickListener(null);
        copiesMinusButton = null;

        copiesPlusButton.setOnClickListener(null);
        copiesPlusButton = null;

        okButton.setOnClickListener(null);
        okButton = null;

        cancelButton.setOnClickListener(null);
        cancelButton = null;
    }
}
