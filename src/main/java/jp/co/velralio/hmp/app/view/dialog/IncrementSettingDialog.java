/*
 * Lets the user pick an increment format and a minimum and maximum number. show stores its
 * arguments in static fields and opens a new instance, and onResume copies those values into the
 * number edits and the format switch. OK checks the input and either opens an error dialog or
 * posts an OKEvent and closes. Cancel posts CANCEL_MODIFY or CANCEL_NEW, depending on modifyMode,
 * and closes. For example, min 5 and max 5 open OverNumberDialog, while min 1 and max 10 post
 * OKEvent(format, 1, 10).
 */
package jp.co.velralio.hmp.app.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.OnClick;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.model.common.IncrementFormat;
import jp.co.velralio.hmp.app.view.widget.IncrementFormatSwitch;
import jp.co.velralio.hmp.app.view.widget.NumberEdit;

import org.greenrobot.eventbus.EventBus;

public class IncrementSettingDialog extends BaseDialog {

    /**
     * OK is declared, but a valid confirm posts an OKEvent instance instead. The two cancel values
     * tell an edit apart from a new entry.
     */
    public enum Event {OK, CANCEL_MODIFY, CANCEL_NEW}

    /**
     * The arguments reach the new instance through these statics. A later show overwrites them
     * for any dialog not yet resumed.
     */
    static Boolean modifyMode = false;
    static int minNum = 0;
    static int maxNum = 0;
    static IncrementFormat format = IncrementFormat.NUM;

    @BindView(R.id.format_switch)
    IncrementFormatSwitch mFormatSwitch;
    @BindView(R.id.max_num_edit)
    NumberEdit mMaxNumEdit;
    @BindView(R.id.min_num_edit)
    NumberEdit mMinNumEdit;

    /**
     * Carries the values read from the widgets, with minNum strictly below maxNum and neither
     * field empty.
     */
    public static class OKEvent {
        public IncrementFormat format;
        public int minNum;
        public int maxNum;

        public OKEvent(IncrementFormat format, int minNum, int maxNum) {
            this.format = format;
            this.minNum = minNum;
            this.maxNum = maxNum;
        }
    }

    public static void show(boolean modify, int min, int max, IncrementFormat f) {
        modifyMode = modify;
        minNum = min;
        maxNum = max;
        format = f;

        new IncrementSettingDialog().showDialog();
    }

    @OnClick(R.id.cancel_button)
    public void onClickCancelButton() {
        // modifyMode is a Boolean that is unboxed here, so it comes from the last show call.
        if (modifyMode) {
            EventBus.getDefault().post(Event.CANCEL_MODIFY);
        } else {
            EventBus.getDefault().post(Event.CANCEL_NEW);
        }

        dismiss();
    }

    @OnClick(R.id.ok_button)
    public void onClickOkButton() {

        // The empty check comes first, so getValue is compared only when both fields hold a
        // number.
        if (mMinNumEdit.isEmpty() || mMaxNumEdit.isEmpty()) {
            NoInputNumberDialog.open();
        } else if (mMinNumEdit.getValue() >= mMaxNumEdit.getValue()) {
            OverNumberDialog.open();
        } else {

            // The values come from the widgets, not from the statics set by show.
            OKEvent event = new OKEvent(
                    mFormatSwitch.get(),
                    mMinNumEdit.getValue(),
                    mMaxNumEdit.getValue());

            EventBus.getDefault().post(event);

            dismiss();
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_increment_setting, container, false);
    }

    @Override
    protected void onResume() {

        // This runs on every resume, so the values passed to show are written back over any
        // edits.
        mMinNumEdit.setValue(minNum);
        mMaxNumEdit.setValue(maxNum);

        mFormatSwitch.set(format);
        // The widgets are filled before the base onResume runs.
        super.onResume();
    }
}
