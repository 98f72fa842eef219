/*
 * Edits one QR code entry, either new or loaded by title, and saves it through the shared
 * QRCodeManager. Callers open the screen with the static open methods, which pack values into
 * arguments. onCreate reads those arguments into the arg fields, and onStart fills the widgets
 * from the stored entry or, when switch_flag is set, from the arguments. EventBus subscribers on
 * the main thread react to widget and dialog events: they adjust the increment state and call
 * update() to regenerate the preview image, and onUpdate shows its size in millimetres and warns
 * once when it is too large. save() and performOverwriteSave() validate, regenerate and size-check
 * the code, store it, and then move to a detail screen.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.Locale;

import jp.co.velralio.hmp.app.model.common.IncrementFormat;
import jp.co.velralio.hmp.app.model.common.IncrementRender;
import jp.co.velralio.hmp.app.model.common.Util;
import jp.co.velralio.hmp.app.model.printer.PrinterManager;
import jp.co.velralio.hmp.app.model.qrcode.QRCodeData;
import jp.co.velralio.hmp.app.model.qrcode.QRCodeManager;
import jp.co.velralio.hmp.app.view.activity.MainActivity;
import jp.co.velralio.hmp.app.view.dialog.DiscardDialog;
import jp.co.velralio.hmp.app.view.dialog.IncrementSettingDialog;
import jp.co.velralio.hmp.app.view.dialog.NoInputDialog;
import jp.co.velralio.hmp.app.view.dialog.NoInputTitleDialog;
import jp.co.velralio.hmp.app.view.dialog.OverInputDialog;
import jp.co.velralio.hmp.app.view.dialog.OverwriteSaveDialog;
import jp.co.velralio.hmp.app.view.dialog.QRCodeInputCharacterOverDialog;
import jp.co.velralio.hmp.app.view.dialog.QRCodeMaxDialog;
import jp.co.velralio.hmp.app.view.dialog.TextClearDialog;
import jp.co.velralio.hmp.app.view.widget.CellSizeSwitch;
import jp.co.velralio.hmp.app.view.widget.CorrectionLevelSwitch;
import jp.co.velralio.hmp.app.view.widget.EditText;
import jp.co.velralio.hmp.app.view.widget.FrameStyleSwitch;
import jp.co.velralio.hmp.app.view.widget.TitleEdit;
import jp.co.velralio.hmp.sdk.image.HmpImage;
import jp.co.velralio.hmp.sdk.image.generator.Qrcode;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * State lives in package-private fields that onStart, the event handlers and the save paths read
 * and write in turn. Numbering state is split across incrementEnabled and argIncrement, and every
 * decision tests the two together.
 */
public class QRCodeEditFragment extends BaseFragment {

    /**
     * Call openNew() instead.
     */
    public QRCodeEditFragment() { }

    /**
     * Opens new edit screen.
     *
     * @param transition
     */
    public static void openNew(MainActivity.Transition transition) {
        // A null title flows through as preTitle, and onStart uses qrCodeManager.newData()
        // whenever the resulting editingData is null.
        openWithTitle(transition, null);
    }

    /**
     * Opens with specific title.
     *
     * @param transition
     * @param title
     */
    public static void openWithTitle(MainActivity.Transition transition, String title) {
        // Leaves the body null, so only the title reaches the entry lookup in onCreate.
        openWithTitleAndBody(transition, title, null);
    }

    /**
     * Opens with specific title and body.
     *
     * @param transition
     * @param title
     * @param body
     */
    public static void openWithTitleAndBody(MainActivity.Transition transition, String title, String body) {
        // The title goes in as preTitle, which onCreate uses to load the stored entry. With switch_flag
        // false, the screen shows that entry's saved values.
        openWithArguments(transition, null, null, null, null, false, null, 0, 0, title, body, false, false);
    }

    /**
     * Opens with specific data.
     *
     * @param transition
     * @param title
     * @param body
     * @param error
     * @param cell
     * @param increment
     * @param format
     * @param maxNum
     * @param minNum
     * @param preTitle
     * @param preBody
     * @param switch_flag
     */
    public static void openWithArguments(MainActivity.Transition transition, String title, String body, Qrcode.Level error, Qrcode.Ratio cell,
                                         boolean increment, IncrementFormat format, int maxNum, int minNum, String preTitle, String preBody,
                                         boolean switch_flag, boolean lineWrap) {
        // Every key is written, even when null or zero. Key names must match those read in onCreate.
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putSerializable(ARG_ERROR_CORRECTION, error);
        args.putSerializable(ARG_CELL_SIZE, cell);
        args.putString(ARG_BODY, body);
        args.putBoolean(ARG_INCREMENT, increment);
        args.putSerializable(ARG_INCREMENT_FORMAT, format);
        args.putInt(ARG_MAX_VALUE, maxNum);
        args.putInt(ARG_MIN_VALUE, minNum);
        args.putString(ARG_PRETITLE, preTitle);
        args.putString(ARG_PREBODY, preBody);
        args.putBoolean(ARG_SWITCH_FLAG, switch_flag);
        args.putBoolean(ARG_WAKLINE, lineWrap);

        // The fragment is not shown here; posting the TransactionEvent hands it and the transition
        // to MainActivity through the event bus.
        QRCodeEditFragment fragment = new QRCodeEditFragment();
        fragment.setArguments(args);
        MainActivity.TransactionEvent.post(transition, fragment);
    }

    // QRCode Manager
    // 二次元コードマネージャー
    final QRCodeManager qrCodeManager = QRCodeManager.getInstance();

    // QRcode editing data
    QRCodeData editingData = null;

    // QRcode image
    HmpImage qrImage = null;
    /**
     * Set back to true by level or cell-size changes and whenever the image fits, and cleared
     * right after the oversize dialog opens, so the dialog appears once for each time the code
     * becomes too large.
     */
    boolean sizeWarningPending = true; // Whether the 'oversize' warning is ready to display for new QRcode incoming.

    // Save the status of switching button.
    // 上下罫線をチェックするやつの状態を保存

    boolean lineWrap = false;
    /**
     * frameStyleOn holds the stored entry's bar setting from onStart and is compared in
     * confirmDiscard; lineWrap comes from the arguments and fills the frame switch only when
     * argSwitchFlag is true.
     */
    boolean frameStyleOn = false;

    /**
     * Snapshot of the stored values taken in onStart; confirmDiscard compares against it to decide
     * whether anything was edited.
     */
    IncrementFormat originalIncrementFormat = IncrementFormat.NUM;
    Qrcode.Level originalErrorCorrection = Qrcode.Level.M;
    Qrcode.Ratio originalCellSize = Qrcode.Ratio.NORMAL;



    /**
     * Note:
     * Change below 3 must change onReceiveEvent(TextClearDialog.Event) together.
     * - incrementFormat
     * - minValue
     * - maxValue
     */
    IncrementFormat incrementFormat = IncrementFormat.NUM;
    /**
     * savedMaxValue and savedMinValue hold the stored range and prefill the new-setup dialog,
     * while minValue and maxValue are the working range used for preview and save; both reset
     * paths set the working range to 0-10 and leave the saved range alone.
     */
    int savedMaxValue = 0;
    int savedMinValue = 0;
    int minValue = 0;
    int maxValue = 0;
    /**
     * Live on/off state of numbering; argIncrement instead records a range passed in or chosen in
     * this session, and the two are always tested together.
     */
    boolean incrementEnabled = false;
    /**
     * True while the increment switch is set back in code, so its listener ignores the change.
     */
    boolean restoringIncrementSwitch = false;

    /**
     * Stored title and body; originalTitle also decides in save() whether a title-collision check
     * is needed, and both are handed to the separate title and body editors.
     */
    String originalTitle = "";
    String originalBody = "";

    /**
     * Values read from the arguments in onCreate; argIncrement and the argument format and range
     * are later rewritten by the dialogs, and the rest stay as read.
     */
    String argTitle = "";
    String argBody = "";
    Qrcode.Level argErrorLevel = Qrcode.Level.M;
    Qrcode.Ratio argCellSize = Qrcode.Ratio.NORMAL;
    IncrementFormat argIncrementFormat = IncrementFormat.NUM;
    boolean argIncrement = false ;

    int argMaxValue = 0;
    int argMinValue = 0;

    /**
     * When true, onStart takes every widget value from the arguments instead of from the stored
     * entry.
     */
    boolean argSwitchFlag = false ;
    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        // Without arguments every arg field keeps its default and editingData stays null, so
        // onStart builds a new entry.
        Bundle args = getArguments();
        if (args == null)
            return;

        // A non-null result marks this as an edit of an existing entry; save() then skips the
        // capacity check and passes this entry to saveData.
        editingData = qrCodeManager.loadData(args.getString(ARG_PRETITLE));
        argBody = args.getString(ARG_BODY);
        argTitle = args.getString(ARG_TITLE);
        argIncrement = args.getBoolean(ARG_INCREMENT);
        argMaxValue = args.getInt(ARG_MAX_VALUE);
        argMinValue = args.getInt(ARG_MIN_VALUE);
        argSwitchFlag = args.getBoolean(ARG_SWITCH_FLAG);
        // getBoolean and getInt return false and 0 for missing keys, the same values
        // openWithArguments writes when a caller does not use them.
        lineWrap = args.getBoolean(ARG_WAKLINE);

        // Android 13 adds the typed getSerializable overload, and older releases need the untyped
        // one plus a cast. A key written as null reads back as null, as it does for level, size
        // and format from openWithTitleAndBody; those fields are only used when argSwitchFlag is
        // true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // for Android 13 (33) and above (APIs 33+)
            argErrorLevel = args.getSerializable(ARG_ERROR_CORRECTION, Qrcode.Level.class);
            argCellSize = args.getSerializable(ARG_CELL_SIZE, Qrcode.Ratio.class);
            argIncrementFormat = args.getSerializable(ARG_INCREMENT_FORMAT, IncrementFormat.class);
        } else {
            // deprecated method (up to API 32)
            argErrorLevel = (Qrcode.Level) args.getSerializable(ARG_ERROR_CORRECTION);
            argCellSize = (Qrcode.Ratio) args.getSerializable(ARG_CELL_SIZE);
            argIncrementFormat = (IncrementFormat) args.getSerializable(ARG_INCREMENT_FORMAT);
        }

    }


    /**
     * Fixed screen traits reported to BaseFragment: AUTO printer mode, back navigation, not
     * cancelable, depth 0 and no swipe.
     */
    @Override
    public PrinterManager.Mode getPrinterMode() {
        return PrinterManager.Mode.AUTO;
    }

    @Override
    public MainActivity.Navigation getNavigation() {
        return MainActivity.Navigation.BACK;
    }

    @Override
    public boolean isCancelable() {
        return false;
    }

    @Override
    public int getDepth() {
        return 0;
    }

    @Override
    public boolean isSwipeEnabled() {
        return false;
    }

    public int getMenuId() {
        return 0;
    }

    @Override
    public boolean hasHeader() {
        return true;
    }

    /**
     * Printing is not offered from this screen, so both print hooks report false.
     */
    public boolean onClickPrint() {
        return false;
    }

    public boolean isPrintEnabled() {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        // Returning true marks back as handled; the screen is left only through returnToDetail,
        // either directly or after DiscardDialog.
        confirmDiscard();
        return true;
    }

    @Override
    public boolean onSaveRequested() {
        // Reports the request as handled even when save() stops at a validation dialog.
        save();
        return true;
    }

    @Override
    public String getTitle() {
        return getSafeString(jp.co.velralio.hmp.app.R.string.qrcode_title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(jp.co.velralio.hmp.app.R.layout.fragment_qrcode_edit, container, false);
    }



    @Override
    public void onStart() {
        super.onStart();

        // The widgets are refilled on every start, from the stored entry or from a blank one from
        // newData() when no title matched.
        QRCodeData data = editingData != null ? editingData : qrCodeManager.newData();

        // These assignments capture the stored state first. Later branches may overwrite the
        // working fields incrementFormat, minValue and maxValue with argument values, but never
        // the original and saved snapshots.
        originalTitle = data.getTitle();
        originalBody = data.getBody();
        minValue = data.getMinNumber();
        maxValue = data.getMaxNumber();
        incrementEnabled = data.isIncrement();
        incrementFormat = data.getFormat();
        originalErrorCorrection = data.getErrorCorrection();
        originalCellSize = data.getCellSize();
        frameStyleOn = data.isBar();

        // Kept apart from incrementFormat, which the argument and dialog paths overwrite.
        originalIncrementFormat = data.getFormat();

        // Stored range, used to prefill the new-setup dialog and in confirmDiscard.
        savedMaxValue = data.getMaxNumber();
        savedMinValue = data.getMinNumber();

        // The same test appears in save() and the focus listeners and reduces to argIncrement ||
        // (incrementEnabled && !argSwitchFlag). Example: a stored numbered entry opened by title
        // gives incrementEnabled true, argIncrement false and argSwitchFlag false, so numbering is
        // shown. The same entry reopened with switch_flag true and increment false shows plain
        // text.
        if ( (incrementEnabled && argIncrement) || (!incrementEnabled && argIncrement) || ( incrementEnabled && !argIncrement && !argSwitchFlag)) {
            incrementEnabled = true;
            mBodyEdit.setIncrement(true);

            mIncrementSwitch.setVisibility(View.VISIBLE);
            mIncrementSwitch.setChecked(true);

            mIncrementFormatButton.setVisibility(View.VISIBLE);

            // Numbering mode limits the body to one line and drops the multi-line flag; update()
            // appends the number after this text.
            mBodyEdit.setLines(1);
            mBodyEdit.setMaxLines(1);
            mBodyEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
            // With switch_flag set, the format and range come from the arguments and replace the
            // working values; otherwise the working values already hold the stored ones.
            if(argSwitchFlag) {
                if (argIncrementFormat == IncrementFormat.NUM) {
                    mIncrementFormatButton.setText(jp.co.velralio.hmp.app.R.string.increment_format_num);
                } else {
                    mIncrementFormatButton.setText(jp.co.velralio.hmp.app.R.string.increment_format_num_max);
                }
                incrementFormat = argIncrementFormat;
            }else {
                if (data.getFormat() == IncrementFormat.NUM) {
                    mIncrementFormatButton.setText(jp.co.velralio.hmp.app.R.string.increment_format_num);
                } else {
                    mIncrementFormatButton.setText(jp.co.velralio.hmp.app.R.string.increment_format_num_max);
                }
            }


            mIncrementNumButton.setVisibility(View.VISIBLE);
            if(argSwitchFlag) {
                // Shown as min-max, for example 1 and 100 give "1-100".
                mIncrementNumButton.setText(argMinValue + "-" + argMaxValue);
                minValue = argMinValue;
                maxValue = argMaxValue;
            } else {
                mIncrementNumButton.setText(data.getMinNumber() + "-" + data.getMaxNumber());
            }

        } else {
            // Plain mode allows unlimited lines and multi-line input.
            incrementEnabled = false;
            mBodyEdit.setLines(Integer.MAX_VALUE);
            mBodyEdit.setMaxLines(Integer.MAX_VALUE);
            mBodyEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                    | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        }








        // Each of these widgets takes the argument value when switch_flag is set and the stored
        // value otherwise.
        if(argSwitchFlag) {
            mLevelSwitch.set(argErrorLevel);
        } else {
            mLevelSwitch.set(data.getErrorCorrection());
        }

        if(argSwitchFlag) {
            mSizeSwitch.set(argCellSize);
        } else {
            mSizeSwitch.set(data.getCellSize());
        }



        if(argSwitchFlag) {
            mLineSwitch.set(lineWrap);
        } else {
            mLineSwitch.set(frameStyleOn);
        }

        if(argSwitchFlag) {
            mBodyEdit.set(argBody);
        } else {
            mBodyEdit.set(data.getBody());
        }

        if(argSwitchFlag) {
            mTitleEdit.set(argTitle);
        } else {
            mTitleEdit.set(data.getTitle());
        }

        // Handles user toggles. Code that sets the switch only to mirror existing state raises
        // restoringIncrementSwitch first, so this listener returns early.
        mIncrementSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (restoringIncrementSwitch) {
                return;
            }
            if (isChecked) {
                // Turning numbering on needs an empty body; with text present, TextClearDialog
                // asks first and its handler finishes the change.
                if (mBodyEdit.isEmpty()) {
                    // If a range was already chosen, the dialog is prefilled with it rather than
                    // with the stored range.
                    if (argIncrement) {
                        savedMinValue = minValue;
                        savedMaxValue = maxValue;
                    }
                    // The first argument, false, marks a new setup; a CANCEL_NEW from this dialog
                    // unchecks the switch again.
                    IncrementSettingDialog.show(false, savedMinValue, savedMaxValue, IncrementFormat.NUM);
                } else
                    TextClearDialog.show();
            }
            else { //ＯＦＦ
                // Turning numbering off on an empty body resets it at once: both flags are
                // cleared, multi-line input returns, the format becomes NUM and the range 0-10,
                // and the format, separator and range controls are hidden.
                if (mBodyEdit.isEmpty()) {
                    incrementEnabled = false;
                    argIncrement = false;

                    mBodyEdit.setIncrement(false);
                    mBodyEdit.setLines(Integer.MAX_VALUE);
                    mBodyEdit.setMaxLines(Integer.MAX_VALUE);
                    mBodyEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                            | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                    incrementFormat = IncrementFormat.NUM;
                    minValue = 0;
                    maxValue = 10;
                    mIncrementFormatButton.setVisibility(View.INVISIBLE);

                    mSeparatorFormatNum.setVisibility(View.INVISIBLE);

                    mIncrementNumButton.setVisibility(View.INVISIBLE);


                } else
                    TextClearDialog.show();
            }
        });

        // Builds the first preview from the values just placed in the widgets.
        update();

    }

    @Override
    public void update(){

        // The preview shows one numbered example. For NUM it is the body with maxValue appended,
        // so "BOX" and 25 give "BOX25"; for the other format the suffix comes from
        // IncrementRender's rendering of maxValue out of maxValue. The saved entry keeps the plain
        // body and the range.
        if (incrementEnabled) {
            String body = null;
            if (incrementFormat == IncrementFormat.NUM) {
                body = mBodyEdit.get() + maxValue;
            }
            else {
                body = mBodyEdit.get() + IncrementRender.formatProgress(mBodyEdit.get(), maxValue, maxValue);
            }
            // This QRCodeData is only rendered into qrImage, which onUpdate reads for the size
            // readout and check.
            QRCodeData qrCodeData = new QRCodeData(mTitleEdit.get(), body, mLevelSwitch.get(), mSizeSwitch.get(), mLineSwitch.get());
            qrImage = qrCodeManager.generateImage(qrCodeData);
        }
        else {
            QRCodeData qrCodeData = new QRCodeData(mTitleEdit.get(), mBodyEdit.get(), mLevelSwitch.get(), mSizeSwitch.get(), mLineSwitch.get());
            qrImage = qrCodeManager.generateImage(qrCodeData);
        }
        super.update();
    }

    /**
     * Processes edit text.
     *
     * @param event
     */
    //テキスト変化時に２次元コード作成
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(EditText.Event event) {
        // Every change to the body text regenerates the preview.
        update();
    }
    /**
     * Processes title widget.
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(TitleEdit.Event event) {
        // Only OVER is acted on, by opening the input-too-long dialog; other events are ignored.
        switch (event) {
            case OVER:
                OverInputDialog.open();
                break;
        }
    }

    /**
     * Processes increment dialog.
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(IncrementSettingDialog.Event event) {
        switch (event) {
            case CANCEL_NEW:
                // The switch listener then runs its off branch on the body, which is empty
                // whenever this dialog was opened as a new setup, and resets numbering.
                mIncrementSwitch.setChecked(false);
                break;
        }
    }

    /**
     * Processes increment dialog.
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(IncrementSettingDialog.OKEvent event) {
        // Applies the confirmed format and range, shows the controls, and switches the body to
        // single-line numbering mode.
        mIncrementFormatButton.setVisibility(View.VISIBLE);
        incrementFormat = event.format;
        if (incrementFormat == IncrementFormat.NUM) {
            mIncrementFormatButton.setText(jp.co.velralio.hmp.app.R.string.increment_format_num);
        } else {
            mIncrementFormatButton.setText(jp.co.velralio.hmp.app.R.string.increment_format_num_max);
        }
        mSeparatorFormatNum.setVisibility(View.VISIBLE);

        mIncrementNumButton.setVisibility(View.VISIBLE);
        minValue = event.minNum;
        maxValue = event.maxNum;

        //インクリメント値が設定されたことを保存する。
        argIncrement = true;
        // Copying into the arg fields and setting argIncrement makes the shared increment test
        // true from now on; save() and the focus listeners copy these values back into the working
        // fields before they use them.
        argIncrementFormat = incrementFormat;
        argMinValue = minValue;
        argMaxValue = maxValue;

        incrementEnabled = true;
        mBodyEdit.setIncrement(true);

        mIncrementNumButton.setText(minValue + "-" + maxValue);

        mBodyEdit.setLines(1);
        mBodyEdit.setMaxLines(1);
        mBodyEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
    }

    @OnClick(jp.co.velralio.hmp.app.R.id.increment_format_button)
    public void OnClickIncrementFormatButton() {
        // Passing true marks an edit of the current settings, prefilled with the working range and
        // format; the result arrives as OKEvent.
        IncrementSettingDialog.show(true, minValue, maxValue, incrementFormat);
    }

    @OnClick(jp.co.velralio.hmp.app.R.id.increment_num_button)
    public void OnClickIncrementNumButton() {
        // Opens the same dialog as the format button, so both controls edit format and range
        // together.
        IncrementSettingDialog.show(true, minValue, maxValue, incrementFormat);
    }

    /**
     * Processes initialized numbering dialog.
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(TextClearDialog.Event event) {
        // OK clears the body and then either finishes turning numbering off, when either increment
        // flag is set, or opens the new-setup dialog for the pending turn-on.
        if (event == TextClearDialog.Event.OK) {
            mBodyEdit.setText("");

            if (incrementEnabled || argIncrement){
                if (incrementEnabled){
                    incrementEnabled = false;
                    mBodyEdit.setIncrement(false);
                }
                if (argIncrement) {
                    argIncrement = false;
                    mBodyEdit.setIncrement(false);
                }

                // Same reset as the off branch of the switch listener.
                mBodyEdit.setLines(Integer.MAX_VALUE);
                mBodyEdit.setMaxLines(Integer.MAX_VALUE);
                mBodyEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                        | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                incrementFormat = IncrementFormat.NUM;
                minValue = 0;
                maxValue = 10;
                mIncrementFormatButton.setVisibility(View.INVISIBLE);

                mSeparatorFormatNum.setVisibility(View.INVISIBLE);

                mIncrementNumButton.setVisibility(View.INVISIBLE);
                // This uncheck runs the switch listener without the guard; its off branch sees the
                // now empty body and repeats the same reset.
                mIncrementSwitch.setChecked(false);
            }
            else {
                // With neither flag set, the user was turning numbering on, and the cleared body
                // now allows the new-setup dialog.
                IncrementSettingDialog.show(false, savedMinValue, savedMaxValue, IncrementFormat.NUM);
            }

        }
        else if(incrementEnabled || argIncrement){
            // Cancel while numbering is on: the user's tap had unchecked the switch, so
            // single-line mode is kept and the switch is checked again under the guard, which
            // keeps the listener from opening another dialog.
            mBodyEdit.setLines(1);
            mBodyEdit.setMaxLines(1);
            mBodyEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
            restoringIncrementSwitch = true;
            mIncrementSwitch.setChecked(true);
            restoringIncrementSwitch = false;
        } else {
            // Cancel while numbering is off: the user's tap had checked the switch, so plain mode
            // and the defaults are reapplied and the switch is unchecked under the guard.
            mBodyEdit.setLines(Integer.MAX_VALUE);
            mBodyEdit.setMaxLines(Integer.MAX_VALUE);
            mBodyEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                    | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            incrementFormat = IncrementFormat.NUM;
            minValue = 0;
            maxValue = 10;
            mIncrementFormatButton.setVisibility(View.INVISIBLE);
            mSeparatorFormatNum.setVisibility(View.INVISIBLE);
            mIncrementNumButton.setVisibility(View.INVISIBLE);
            restoringIncrementSwitch = true;
            mIncrementSwitch.setChecked(false);
            restoringIncrementSwitch = false;
        }
    }

    /**
     * Processes frame style change event.
     *
     * @param event
     */
    //QRコード枠付き変更時に作成
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(FrameStyleSwitch.Event event) {
        // Only CHANGE regenerates; the frame setting also changes which size limit onUpdate
        // applies.
        if (event == FrameStyleSwitch.Event.CHANGE) {
            update();
        }
    }

    /**
     * Processes correction level switch.
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(CorrectionLevelSwitch.Event event) {
        // Re-arms the oversize warning before regenerating, so a level change that still leaves
        // the code too large warns again.
        sizeWarningPending = true;
        update();
    }

    /**
     * Processes cell-size switch.
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(CellSizeSwitch.Event event) {
        // Same re-arm for cell-size changes.
        sizeWarningPending = true;
        update();
    }

    /**
     * Bound by ButterKnife from these layout ids; onStart and the handlers use them directly.
     */
    @BindView(jp.co.velralio.hmp.app.R.id.size_switch)
    CellSizeSwitch mSizeSwitch;
    @BindView(jp.co.velralio.hmp.app.R.id.level_switch)
    CorrectionLevelSwitch mLevelSwitch;
    @BindView(jp.co.velralio.hmp.app.R.id.FrameStyle_switch)
    FrameStyleSwitch mLineSwitch;
    @BindView(jp.co.velralio.hmp.app.R.id.size_text)
    TextView mSizeText;
    @BindView(jp.co.velralio.hmp.app.R.id.title_edit)
    TitleEdit mTitleEdit;
    @BindView(jp.co.velralio.hmp.app.R.id.body_edit)
    EditText mBodyEdit;

    @BindView(jp.co.velralio.hmp.app.R.id.increment_switch)
    CheckBox mIncrementSwitch;
    @BindView(jp.co.velralio.hmp.app.R.id.increment_format_button)
    Button mIncrementFormatButton;

    @BindView(jp.co.velralio.hmp.app.R.id.separator_format_num)
    View mSeparatorFormatNum;
    @BindView(jp.co.velralio.hmp.app.R.id.increment_num_button)
    Button mIncrementNumButton;

    @Override
    public void onUpdate() {
        super.onUpdate();

        // On small screens, focusing the title or body moves to a dedicated editor and passes
        // along the current widget values and the stored title or body.
        if (!Util.isLargeScreen(getContext())) {
            // Set focus listeners
            //焦点変更リスナーを設定
            mBodyEdit.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) {
                    // Numbering branch: a range chosen in this session overrides the working
                    // values before they are passed on.
                    if ( (incrementEnabled && argIncrement) || (!incrementEnabled && argIncrement) || ( incrementEnabled && !argIncrement && !argSwitchFlag)) {
                        if (argIncrement) {
                            incrementFormat = argIncrementFormat;
                            maxValue = argMaxValue;
                            minValue = argMinValue;
                        }

                        // true marks numbering on; originalTitle travels with the edited values.
                        QRCodeEditBodyFragment.showWithSettings(
                                MainActivity.Transition.INIT,
                                mTitleEdit.get(),
                                mLevelSwitch.get(),
                                mSizeSwitch.get(),
                                mBodyEdit.get(),
                                true,
                                incrementFormat,
                                maxValue,
                                minValue,
                                originalTitle,
                                mLineSwitch.get());
                    }
                    else {
                        // The plain branch passes no numbering values.
                        QRCodeEditBodyFragment.show(
                                MainActivity.Transition.INIT,
                                mTitleEdit.get(),
                                mLevelSwitch.get(),
                                mSizeSwitch.get(),
                                mBodyEdit.get(),
                                originalTitle,
                                mLineSwitch.get());
                    }
                }
            });

            // Mirrors the body listener for the title and passes originalBody instead.
            mTitleEdit.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) {
                    if ( (incrementEnabled && argIncrement) || (!incrementEnabled && argIncrement) || ( incrementEnabled && !argIncrement && !argSwitchFlag)) {
                        if (argIncrement) {
                            incrementFormat = argIncrementFormat;
                            maxValue = argMaxValue;
                            minValue = argMinValue;
                        }

                        QRCodeEditTitleFragment.showFull(
                                MainActivity.Transition.INIT,
                                mTitleEdit.get(),
                                mLevelSwitch.get(),
                                mSizeSwitch.get(),
                                mBodyEdit.get(),
                                true,
                                incrementFormat,
                                maxValue,
                                minValue,
                                originalBody,
                                mLineSwitch.get());
                    }
                    else {
                        QRCodeEditTitleFragment.showSimple(
                                MainActivity.Transition.INIT,
                                mTitleEdit.get(),
                                mLevelSwitch.get(),
                                mSizeSwitch.get(),
                                mBodyEdit.get(),
                                originalBody,
                                mLineSwitch.get());
                    }
                }
            });
        }

        // Skips the readout when the size view is not bound yet.
        if (mSizeText == null) {
            Timber.d("onUpdate() - debug : not ready update.");
            return;
        }

        // Without an image the readout shows 0.0 mm, which counts as fitting.
        float widthMm = 0;
        float heightMm = 0;
        if (qrImage != null) {
            widthMm = Util.dots600ToMm(qrImage.getWidth());
            heightMm = Util.dots600ToMm(qrImage.getHeight());
        }
        if (mLineSwitch.get()) {
            // Locale.US keeps '.' as the decimal separator; for example 12.34 and 9.87 mm display
            // as "12.3mm X 9.9mm /" followed by the limit text for framed or plain codes.
            mSizeText.setText(String.format(Locale.US, "%.1fmm X %.1fmm /" + getResources().getString(jp.co.velralio.hmp.app.R.string.qrcode_max_size_frame), widthMm, heightMm));
        } else {
            mSizeText.setText(
                    String.format(Locale.US, "%.1fmm X %.1fmm /" + getResources().getString(jp.co.velralio.hmp.app.R.string.qrcode_max_size), widthMm, heightMm));
        }

        // Limits are 12.8 by 12.8 mm without a frame and 15.9 mm wide by 12.8 mm high with one.
        // Example: 14.0 by 12.0 mm fits when framed, but unframed it is wider than 12.8 and opens
        // the dialog once.
        if((!mLineSwitch.get() && widthMm <= 12.8f && heightMm <= 12.8f)||(mLineSwitch.get() && widthMm <= 15.9f && heightMm <= 12.8f)) {
            sizeWarningPending = true;
        } else if (sizeWarningPending) {    //comes here if size over max.
            sizeWarningPending = false;
            QRCodeInputCharacterOverDialog.show();
        }
    }

    /**
     * Leaves without saving. A new entry returns to the start screen; an existing one goes to the
     * detail screen chosen by its stored increment flag, not the edited one.
     */
    void returnToDetail() {
        if (editingData == null) {
            QRCodeStartFragment.show(MainActivity.Transition.BACK);
            return;
        }
        if (editingData.isIncrement()){
            QRCodeIncrementDetailFragment.show(MainActivity.Transition.INIT, editingData.getTitle());
        }
        else {
            QRCodeDetailFragment.show(MainActivity.Transition.INIT, editingData.getTitle());
        }
    }

    void confirmDiscard() {
        hideKeyboard();

        // Format and range count as changes only while numbering is on; for example, moving the
        // range from 1-10 to 1-20 and then turning numbering off counts as unchanged if nothing
        // else differs.
        if (originalTitle.equals(mTitleEdit.get()) &&
            originalBody.equals(mBodyEdit.get()) &&
            originalErrorCorrection.equals(mLevelSwitch.get()) &&
            originalCellSize.equals(mSizeSwitch.get()) &&
            (!incrementEnabled || originalIncrementFormat == incrementFormat) &&
            (!incrementEnabled || savedMinValue == minValue) &&
            (!incrementEnabled || savedMaxValue == maxValue) &&
                frameStyleOn == mLineSwitch.get()) {
            returnToDetail();
        } else {
            DiscardDialog.show();
        }
    }

    //QRコード作成時　編集後の保存
    void performOverwriteSave() {
        // Validate and save
        HmpImage image = null;
        // Called from the OverwriteSaveDialog handler. Unlike save(), it skips the empty-title and
        // title-collision checks, and it passes editingData to saveData the same way.
        QRCodeData qrCodeData = null;

        //増分がオフの場合
        if (incrementEnabled == false && argIncrement == false) {
            // A plain entry is checked with isValid only.
            qrCodeData = new QRCodeData(mTitleEdit.get(), mBodyEdit.get(), mLevelSwitch.get(), mSizeSwitch.get(), mLineSwitch.get());
            if (!qrCodeData.isValid()) {
                Timber.w("save() - warning : data is not validate.");
                OverInputDialog.open();
                return;
            }

            // Generate QRCode
            image = qrCodeManager.generateImage(qrCodeData);
        }//増分がオンの場合
        else {
            // A range chosen in this session overrides the working values, as in save().
            if (argIncrement){
                incrementFormat = argIncrementFormat;
                maxValue = argMaxValue;
                minValue = argMinValue;
            }

            // Stored with incrementEnabled as its increment flag.
            qrCodeData = new QRCodeData(mTitleEdit.get(), mBodyEdit.get(), mLevelSwitch.get(), mSizeSwitch.get(), incrementEnabled, incrementFormat, minValue, maxValue, mLineSwitch.get());
            if (!qrCodeData.isValid() || !qrCodeData.isNumberRangeValid()) {
                Timber.w("save() - warning : data is not validate.");
                OverInputDialog.open();
                return;
            }

            String body = null;
            if (incrementFormat == IncrementFormat.NUM) {
                body = mBodyEdit.get() + maxValue;
            }
            else {
                body = mBodyEdit.get() + IncrementRender.formatProgress(mBodyEdit.get(), maxValue, maxValue);
            }

            // Generate QRCode
            QRCodeData dummyData = new QRCodeData(mTitleEdit.get(), body, mLevelSwitch.get(), mSizeSwitch.get(), mLineSwitch.get());
            // The image comes from a throwaway copy whose body has the number appended, matching
            // the preview, while qrCodeData keeps the plain body.
            image = qrCodeManager.generateImage(dummyData);
        }

        // A null image means generation failed and is reported with the input-too-long dialog.
        if (image == null) {
            Timber.w("overwrite() - warning : failed generate qrcode.");
            OverInputDialog.open();
            return;
        }

        // Check maximum size
        float widthMm = Util.dots600ToMm(image.getWidth());
        float heightMm = Util.dots600ToMm(image.getHeight());
        // Same limits as onUpdate, but here they block: an oversize code is not saved.
        if((!mLineSwitch.get() && (widthMm > 12.8f || heightMm > 12.8f ))||(mLineSwitch.get() && (widthMm > 15.9f || heightMm > 12.8f ))) {
            Timber.w("overwrite() - warning : size over.");
            QRCodeInputCharacterOverDialog.show();
            return;
        }

        // Check room in Catridge
        if (editingData == null && !qrCodeManager.hasRoom()) {
            // Only new entries, where editingData is null, need free room.
            Timber.w("overwrite() - warning : capacity shortage.");
            QRCodeMaxDialog.show();
            return;
        }

        // On failure the screen stays open with only a log entry.
        if (!qrCodeManager.saveData(qrCodeData, editingData)) {
            Timber.w("overwrite() - warning : save failed.");
            return;
        }

        // The detail screen is chosen by either increment flag.
        if (incrementEnabled || argIncrement) {
            QRCodeIncrementDetailFragment.show(MainActivity.Transition.INIT, qrCodeData.getTitle());
        } else {
            QRCodeDetailFragment.show(MainActivity.Transition.INIT, qrCodeData.getTitle());
        }
    }

    //QRコード保存時
    void save() {
        // With unbound views nothing is saved.
        if (mTitleEdit == null || mBodyEdit == null) {
            Timber.e("save() - error : view is null.");
            return;
        }

        // Validate and save
        HmpImage image = null;
        QRCodeData qrCodeData = null;

        // Numbering branch, using the same test as onStart.
        if ( (incrementEnabled && argIncrement) || (!incrementEnabled && argIncrement) || ( incrementEnabled && !argIncrement && !argSwitchFlag)) {
            // Only the title is required here; an empty body is allowed, unlike in the plain
            // branch.
            if (mTitleEdit.isEmpty()) {
                Timber.w("save() - warning : data is not validate.");
                NoInputTitleDialog.open();
                return;
            }

            if (argIncrement){
                incrementFormat = argIncrementFormat;
                maxValue = argMaxValue;
                minValue = argMinValue;
            }

            // Stored with the increment flag true plus format and range, and checked for both
            // content and range validity.
            qrCodeData = new QRCodeData(mTitleEdit.get(), mBodyEdit.get(), mLevelSwitch.get(), mSizeSwitch.get(), true, incrementFormat, minValue, maxValue, mLineSwitch.get());
            if (!qrCodeData.isValid() || !qrCodeData.isNumberRangeValid()) {
                Timber.w("save() - warning : data is not validate.");
                OverInputDialog.open();
                return;
            }

            String body = null;
            if (incrementFormat == IncrementFormat.NUM) {
                body = mBodyEdit.get() + maxValue;
            }
            else {
                body = mBodyEdit.get() + IncrementRender.formatProgress(mBodyEdit.get(), maxValue, maxValue);
            }

            // Generate QRCode
            QRCodeData dummyData = new QRCodeData(mTitleEdit.get(), body, mLevelSwitch.get(), mSizeSwitch.get(), mLineSwitch.get());//本物はここで保存しないように作っているのでダミーを作る
            image = qrCodeManager.generateImage(dummyData);
        } else {
            // The plain branch clears the live flag, which also makes the final navigation pick
            // the plain detail screen.
            incrementEnabled = false;//初期値にもどしておく。
            mBodyEdit.setIncrement(incrementEnabled);

            // Plain entries need both a title and a body.
            if (mTitleEdit.isEmpty() || mBodyEdit.isEmpty()) {
                Timber.w("save() - warning : data is not validate.");
                NoInputDialog.open();
                return;
            }
            qrCodeData = new QRCodeData(mTitleEdit.get(), mBodyEdit.get(), mLevelSwitch.get(), mSizeSwitch.get(), mLineSwitch.get());
            if (!qrCodeData.isValid()) {
                Timber.w("save() - warning : data is not validate.");
                OverInputDialog.open();
                return;
            }

            // Generate QRCode
            image = qrCodeManager.generateImage(qrCodeData);
        }

        if (image == null) {
            Timber.w("save() - warning : failed generate qrcode.");
            OverInputDialog.open();
            return;
        }

        // Check maximum size
        float widthMm = Util.dots600ToMm(image.getWidth());
        float heightMm = Util.dots600ToMm(image.getHeight());
        if((!mLineSwitch.get() && (widthMm > 12.8f || heightMm > 12.8f ))||(mLineSwitch.get() && (widthMm > 15.9f || heightMm > 12.8f ))) {
            Timber.w("save() - warning : size over.");
            QRCodeInputCharacterOverDialog.show();
            return;
        }

        // Check data overwrite or save as
        if (editingData == null || !originalTitle.equals(mTitleEdit.get())) {
            // Confirm overwrite when the title already exists
            if (qrCodeManager.loadData(qrCodeData.getTitle()) != null) {
                // A new or renamed entry whose title already exists goes to OverwriteSaveDialog;
                // on OK, performOverwriteSave repeats the save without this check.
                Timber.w("save() - warning : overwrite confirmed.");
                hideKeyboard();
                OverwriteSaveDialog.open(qrCodeData.getTitle());
                return;
            }
        }

        // Check room in Catridge
        if (editingData == null && !qrCodeManager.hasRoom()) {
            // Capacity matters only when adding a new entry.
            Timber.w("save() - warning : capacity shortage.");
            QRCodeMaxDialog.show();
            return;
        }

        if (!qrCodeManager.saveData(qrCodeData, editingData)) {
            Timber.w("save() - warning : save failed.");
            return;
        }

        // Navigation follows the live increment flag.
        if (incrementEnabled) {
            QRCodeIncrementDetailFragment.show(MainActivity.Transition.INIT, qrCodeData.getTitle());
        } else {
            QRCodeDetailFragment.show(MainActivity.Transition.INIT, qrCodeData.getTitle());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(OverwriteSaveDialog.Event event) {
        // Any other event leaves the user on this screen with nothing saved.
        if (event == OverwriteSaveDialog.Event.OK) {
            performOverwriteSave();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(DiscardDialog.Event event) {
        // Any other event keeps the edits on screen.
        if (event == DiscardDialog.Event.DISCARD) {
            returnToDetail();
        }
    }

    /**
     * Bundle keys shared by openWithArguments() and onCreate; a rename must keep both in step.
     */
    private static final String ARG_TITLE = "TITLE";
    private static final String ARG_BODY = "BODY";
    private static final String ARG_PRETITLE = "PRETITLE";
    private static final String ARG_PREBODY = "PREBODY";
    private static final String ARG_ERROR_CORRECTION = "ERROR_CORRECTION";
    private static final String ARG_CELL_SIZE = "CELL_SIZE";

    private static final String ARG_INCREMENT = "INCREMENT";
    private static final String ARG_INCREMENT_FORMAT = "INCREMENT_FORMAT";
    private static final String ARG_MAX_VALUE = "MAX_VALUE";
    private static final String ARG_MIN_VALUE = "MIN_VALUE";
    private static final String ARG_SWITCH_FLAG = "SWITCH_FLAG";
    private static final String ARG_WAKLINE = "WAKLINE";

}
