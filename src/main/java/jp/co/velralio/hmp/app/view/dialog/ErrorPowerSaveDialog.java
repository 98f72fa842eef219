/*
 * Defines a one-button dialog built from dialog_error_powersave, at OPERATOR_CALL priority. It
 * keeps a bound reference to message_text and closes on OK.
 */
package jp.co.velralio.hmp.app.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import jp.co.velralio.hmp.app.R;

public class ErrorPowerSaveDialog extends BaseDialog {

    public static void show() {
        // A new instance is created and passed to showDialog on each call.
        new ErrorPowerSaveDialog().showDialog();
    }

    /**
     * Filled from message_text by ErrorPowerSaveDialog_ViewBinding and reset to null by its
     * unbind.
     */
    @BindView(R.id.message_text)
    TextView mTextView;

    @Override
    public Priority getPriority() {
        // Shares this level with ErrorFirstInitializeDialog, ErrorFrontCoverDialog and
        // ErrorUpdateFailedDialog.
        return Priority.OPERATOR_CALL;
    }

    @OnClick(R.id.ok_button)
    public void onClickOkButton() {
        dismiss();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the view is returned unattached.
        return inflater.inflate(R.layout.dialog_error_powersave, container, false);
    }
}
