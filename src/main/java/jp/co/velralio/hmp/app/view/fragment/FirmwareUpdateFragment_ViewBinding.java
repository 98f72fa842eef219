/*
 * Looks up FirmwareUpdateFragment's version panels, detail texts and download button in the
 * inflated layout and routes button clicks to onClickDownloadButton; unbind clears all of it.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;

public class FirmwareUpdateFragment_ViewBinding implements Unbinder {
    private FirmwareUpdateFragment target;

    /**
     * Kept so unbind can remove the click listener from the button view.
     */
    private View downloadButtonView;

    public FirmwareUpdateFragment_ViewBinding(final FirmwareUpdateFragment target, View source) {
        this.target = target;

        target.mLatest = Utils.findRequiredViewAsType(source, R.id.latest, "field 'mLatest'", FrameLayout.class);
        target.mLatestVersion = Utils.findRequiredViewAsType(source, R.id.latest_version_text, "field 'mLatestVersion'", TextView.class);
        target.mLatestDetail = Utils.findRequiredViewAsType(source, R.id.latest_detail, "field 'mLatestDetail'", TextView.class);
        target.mCurrent = Utils.findRequiredViewAsType(source, R.id.current, "field 'mCurrent'", FrameLayout.class);
        target.mCurrentVersion = Utils.findRequiredViewAsType(source, R.id.current_version_text, "field 'mCurrentVersion'", TextView.class);
        target.mCurrentDetail = Utils.findRequiredViewAsType(source, R.id.current_detail, "field 'mCurrentDetail'", TextView.class);
        View view;
        // Throws naming the field and method if the layout lacks download_button; the same view is
        // then cast to Button for the field.
        view = Utils.findRequiredView(source, R.id.download_button, "field 'mDownloadButton' and method 'onClickDownloadButton'");
        target.mDownloadButton = Utils.castView(view, R.id.download_button, "field 'mDownloadButton'", Button.class);
        downloadButtonView = view;
        // DebouncingOnClickListener drops a click arriving while an earlier one is still being
        // debounced, so a quick double tap starts the download flow once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickDownloadButton();
            }
        });
    }

    @Override
    public void unbind() {
        FirmwareUpdateFragment target = this.target;
        // target is nulled first, so a second unbind throws instead of repeating the cleanup.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLatest = null;
        target.mLatestVersion = null;
        target.mLatestDetail = null;
        target.mCurrent = null;
        target.mCurrentVersion = null;
        target.mCurrentDetail = null;
        target.mDownloadButton = null;

        // Removes the listener so a late click cannot call into the fragment after unbinding.
        downloadButtonView.setOnClickListener(null);
        downloadButtonView = null;
    }
}
