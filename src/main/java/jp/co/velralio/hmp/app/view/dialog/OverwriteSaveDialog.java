package jp.co.velralio.hmp.app.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import jp.co.velralio.hmp.app.R;

import org.greenrobot.eventbus.EventBus;

/**
 * Asks whether to overwrite a file. Each button posts its event on the default EventBus, then
 * dismisses.
 */
public class OverwriteSaveDialog extends BaseDialog {
    public enum Event {
        OK, CANCEL
    }

    @BindView(R.id.message_text)
    TextView mText;

    /**
     * Static, so every instance shows the name from the latest open() call. It stays "" until open
     * is first called.
     */
    static String fileName = "";

    public static void open(String filename) {
        // Stored before the dialog is built, so onUpdate reads the new name.
        fileName = filename;
        OverwriteSaveDialog dialog = new OverwriteSaveDialog();
        dialog.showDialog();
    }

    @OnClick(R.id.ok_button)
    public void onClickOkButton() {
        // Posted before dismiss, so an OK tap always produces exactly one OK event.
        EventBus.getDefault().post(Event.OK);
        dismiss();
    }

    @OnClick(R.id.cancel_button)
    public void onClickCancelButton() {
        // Posted before dismiss, so a cancel tap always produces exactly one CANCEL event.
        EventBus.getDefault().post(Event.CANCEL);
        dismiss();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_overwrite_save, container, false);
    }

    @Override
    protected void onUpdate() {
        super.onUpdate();
        // fileName is substituted into the message format. The text is reset on every onUpdate.
        mText.setText(getResources().getString(R.string.message_overwrite_save, fileName));
    }
}
