/*
 * Asks whether to close guidance, posts Event.CANCEL or Event.OK to the default EventBus, and then
 * dismisses itself. OK also resets the pending flags of the fragment passed to show, when there is
 * one. The constructor is private and show returns nothing, so only the buttons close this dialog.
 */
package jp.co.velralio.hmp.app.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.model.preference.PreferenceManager;
import jp.co.velralio.hmp.app.view.fragment.BaseFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * Dialog Close Guidance
 */
public class CloseGuidanceDialog extends BaseDialog {

    /**
     * Event for closing guidance
     */
    public enum Event {
        CANCEL,
        OK,
    }

    /**
     * May be null; the OK handler checks it before use.
     */
    private BaseFragment fragment;

    private final PreferenceManager preferenceManager = PreferenceManager.getInstance();

    private CloseGuidanceDialog(BaseFragment fragment) {
        this.fragment = fragment;
    }

    public static void show(BaseFragment fragment) {
        new CloseGuidanceDialog(fragment).showDialog();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_close_guidance, container, false);
    }

    @OnClick(R.id.cancel_button)
    public void onClickDialogCancelButton() {
        EventBus.getDefault().post(Event.CANCEL);
        dismiss();
    }

    @OnClick(R.id.ok_button)
    public void onClickDialogOKButton() {
        // The event is posted before the flags are reset and before dismiss runs.
        EventBus.getDefault().post(Event.OK);
        if (fragment != null) {
            fragment.resetPendingFlags();
        }
        dismiss();
    }

}
