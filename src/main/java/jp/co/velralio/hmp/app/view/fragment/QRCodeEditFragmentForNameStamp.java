/*
 * Lets the user edit a QR code for a name stamp (title, body, error correction level, cell size,
 * frame line and an optional increment number range), previews its printed size and saves it
 * through the shared QRCodeManager. onCreate copies the launch arguments into the *Arg fields and
 * loads any stored record named by PRETITLE. onStart then fills the views from those arguments
 * when SWITCH_FLAG is set, or from the stored or new record otherwise. EventBus events from the
 * widgets and dialogs regenerate the preview, change the increment settings, confirm overwrites or
 * discard edits. Saving validates the input, checks the size limits, the title collision and the
 * storage room, then opens the detail screen.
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
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.Locale;

import jp.co.velralio.hmp.app.R;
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
 * This fragment edits a QR code for a name stamp.
 */
public class QRCodeEditFragmentForNameStamp extends BaseFragment {

    /**
     * Views bound by id from fragment_qrcode_edit_selection; onStart, onUpdate and the event
     * handlers use them only after the layout has been bound.
     */
    @BindView(R.id.size_switch)       CellSizeSwitch       mSizeSwitch;
    @BindView(R.id.size_text)         TextView             mSizeText;
    @BindView(R.id.level_switch)      CorrectionLevelSwitch mLevelSwitch;
    @BindView(R.id.title_edit)        TitleEdit            mTitleEdit;
    @BindView(R.id.body_edit)         EditText             mBodyEdit;
    @BindView(R.id.separator_increment_line) View          mIncrementSeparator;
    @BindView(R.id.increment_switch)  CheckBox             mIncrementSwitch;    //The increment switch
    @BindView(R.id.increment_format)  FrameLayout          mIncrementFrameLayout;
    @BindView(R.id.increment_format_button)  Button        mIncrementFormatButton;    //The increment format button
    @BindView(R.id.increment_layout)  LinearLayout         mIncrementLinearLayout;
    @BindView(R.id.separator_format_num)    View           mSeparatorFormatNum;
    @BindView(R.id.increment_num_button)   Button          mIncrementNumButton;    //The number range getting from increment setting dialog
    @BindView(R.id.FrameStyle_switch)  FrameStyleSwitch    mLineSwitch;    //The line setting switch

    /**
     * One manager instance serves loading, image generation, the room check and saving for every
     * path in this screen.
     */
    final QRCodeManager qrCodeManager   = QRCodeManager.getInstance();
    /**
     * Stays null when there are no arguments or no record matches PRETITLE; null marks a new QR
     * code, so a save must pass the hasRoom check and hands null to saveData as the record to
     * replace.
     */
    QRCodeData          originalData    = null; //The data getting from database
    /**
     * Preview image rebuilt by update(); onUpdate derives the millimetre size text and the
     * size-over warning from it.
     */
    HmpImage            generatedImage  = null; //The generated image with HMPImage
    /**
     * One-shot latch for the size-over dialog. onUpdate clears it when it shows the dialog and
     * sets it again once the size is back within limits; a change of correction level or cell size
     * also sets it again.
     */
    boolean canShowSizeDialog           = true;
    boolean frameLineArg                = false;
    /**
     * Frame-line state of the loaded or new record; confirmBack compares it with the switch to
     * detect an unsaved change.
     */
    boolean savedFrameLine              = false;
    IncrementFormat incrementFormat     = IncrementFormat.NUM;
    /**
     * The original* values are a snapshot taken in onStart from the record; confirmBack uses them
     * to detect edits, and originalIncrementStart and originalIncrementEnd seed the increment
     * dialog for a new setup.
     */
    IncrementFormat originalIncrementFormat     = IncrementFormat.NUM;
    Qrcode.Level correctionLevel        = Qrcode.Level.M;
    Qrcode.Ratio cellSize               = Qrcode.Ratio.NORMAL;
    int originalIncrementEnd            = 0;
    int originalIncrementStart          = 0;
    /**
     * Working increment settings that update() and the save paths read. Turning increment off
     * resets them to NUM and 0 to 10.
     */
    int incrementStart                  = 0;
    int incrementEnd                    = 0;
    boolean incrementEnabled            = false;
    String originalTitle                = "";
    String originalBody                 = "";
    /**
     * The *Arg fields hold launch arguments read in onCreate; onStart prefers them over the record
     * only when switchFlagArg is true. The increment dialog's OK also writes the increment ones,
     * and incrementArg then marks a range chosen in this screen.
     */
    String titleArg                     = "";
    String bodyArg                      = "";
    Qrcode.Level correctionLevelArg     = Qrcode.Level.M;
    Qrcode.Ratio cellSizeArg            = Qrcode.Ratio.NORMAL;
    IncrementFormat incrementFormatArg  = IncrementFormat.NUM;
    boolean incrementArg                = false;
    int incrementEndArg                 = 0;
    int incrementStartArg               = 0;
    boolean switchFlagArg               = false;
    /**
     * BUNDLE_DATA from the arguments, or the whole argument bundle when that key is absent; it is
     * handed on unchanged to the start, detail, title and body screens.
     */
    Bundle dataBundle                   = null;

    /**
     * Handles a change of the increment switch.
     * @param buttonView The switch
     * @param isChecked Whether the switch is checked
     */
    private void onIncrementSwitchChanged(final CompoundButton buttonView, final boolean isChecked) {
        // Increment may only be switched on while the body is empty. With text present,
        // TextClearDialog asks first, and its handler then either opens the setting dialog or puts
        // the switch back.
        if (isChecked) {
            if (mBodyEdit.isEmpty()) {
                // When a range was already chosen (incrementArg), that range, rather than the
                // record's, becomes the dialog's starting values.
                if (incrementArg) {
                    originalIncrementStart = incrementStart;
                    originalIncrementEnd = incrementEnd;
                }
                // Opened with false as its first argument, unlike the format and range buttons; on
                // both paths that open it this way the body is empty.
                IncrementSettingDialog.show(false, originalIncrementStart, originalIncrementEnd, IncrementFormat.NUM);
            } else {
                TextClearDialog.show();
            }
        } else {
            // Switching off also needs an empty body; otherwise TextClearDialog asks, and its
            // cancel branch re-checks the switch to match the flags.
            if (mBodyEdit.isEmpty()) {
                incrementEnabled = false;
                incrementArg = false;
                mBodyEdit.setIncrement(false);
                // Lifting the line limits and adding the multi-line class flags restores free
                // multi-line text, undoing the single-line mode used with increment.
                mBodyEdit.setLines(Integer.MAX_VALUE);
                mBodyEdit.setMaxLines(Integer.MAX_VALUE);
                mBodyEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT |
                        InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                incrementFormat = IncrementFormat.NUM;
                incrementStart = 0;
                // Defaults after switching off are NUM and the range 0 to 10, the same values the
                // TextClearDialog handler applies.
                incrementEnd = 10;
                mIncrementFormatButton.setVisibility(View.INVISIBLE);
                mSeparatorFormatNum.setVisibility(View.INVISIBLE);
                mIncrementNumButton.setVisibility(View.INVISIBLE);
            } else {
                TextClearDialog.show();
            }
        }
    }

    /**
     * Opens the body edit screen when the body gets focus.
     * @param view The view
     * @param hasFocus Whether the view has focus
     */
    private void onBodyFocusChanged(final View view, final boolean hasFocus) {
        // Only wired on small screens (see onUpdate). Gaining focus moves to a separate body
        // editor, passing the current field values, the stored title and dataBundle along.
        if (hasFocus) {
            QRCodeEditBodyFragmentForNameStamp.launch(MainActivity.Transition.INIT,
                    mTitleEdit.get(), mLevelSwitch.get(), mSizeSwitch.get(), mBodyEdit.get(), originalTitle, dataBundle, mLineSwitch.get());
        }
    }

    /**
     * Opens the title edit screen when the title gets focus.
     * @param view The view
     * @param hasFocus Whether the view has focus
     */
    private void onTitleFocusChanged(final View view, final boolean hasFocus) {
        // The title counterpart of onBodyFocusChanged; it passes the stored body instead of the
        // stored title.
        if (hasFocus) {
            QRCodeEditTitleFragmentForNameStamp.showSimple(MainActivity.Transition.INIT,
                    mTitleEdit.get(), mLevelSwitch.get(), mSizeSwitch.get(), mBodyEdit.get(), originalBody, dataBundle, mLineSwitch.get());
        }
    }

    /**
     * Launches this fragment.
     * @param transition The transition
     * @param args The arguments
     */
    public static void launchWithBundle(final MainActivity.Transition transition, final Bundle args) {
        // The bundle is used as given; onCreate reads the same keys launchWithData writes, and a
        // missing key reads back as null, false or 0.
        QRCodeEditFragmentForNameStamp fragment = new QRCodeEditFragmentForNameStamp();
        fragment.setArguments(args);
        MainActivity.TransactionEvent.post(transition, fragment);
    }

    /**
     * Launches this fragment with the given data.
     * @param transition The transition
     * @param title The title
     * @param body The body
     * @param errorCorrection The error correction level
     * @param cellSize The cell size
     * @param increment Whether increment is enabled
     * @param incrementFormat The increment format
     * @param max_Value The maximum increment value
     * @param min_Value The minimum increment value
     * @param preTitle The title of the stored data
     * @param preBody The body of the stored data
     * @param switchFlag Whether the passed settings are used
     * @param args The bundle data
     * @param wakline Whether the frame line is on
     */
    public static void launchWithData(final MainActivity.Transition transition, final String title, final String body, final Qrcode.Level errorCorrection, final Qrcode.Ratio cellSize, final boolean increment,final IncrementFormat incrementFormat, final int max_Value, final int min_Value, final String preTitle, final String preBody, final boolean switchFlag, final Bundle args, final boolean wakline) {
        // Keys must match those read in onCreate; max_Value is stored as MAX_VALUE and becomes
        // incrementEndArg, min_Value becomes incrementStartArg.
        Bundle fragmentArgs = new Bundle();
        fragmentArgs.putString("TITLE", title);
        fragmentArgs.putSerializable("ERROR_CORRECTION", errorCorrection);
        fragmentArgs.putSerializable("CELL_SIZE", cellSize);
        fragmentArgs.putString("BODY", body);
        fragmentArgs.putBoolean("INCREMENT", increment);
        fragmentArgs.putSerializable("INCREMENT_FORMAT", incrementFormat);
        fragmentArgs.putInt("MAX_VALUE", max_Value);
        fragmentArgs.putInt("MIN_VALUE", min_Value);
        fragmentArgs.putString("PRETITLE", preTitle);
        fragmentArgs.putString("PREBODY", preBody);
        fragmentArgs.putBoolean("SWITCH_FLAG", switchFlag);
        fragmentArgs.putBundle("BUNDLE_DATA", args);
        fragmentArgs.putBoolean("WAKLINE", wakline);
        QRCodeEditFragmentForNameStamp fragment = new QRCodeEditFragmentForNameStamp();
        fragment.setArguments(fragmentArgs);
        MainActivity.TransactionEvent.post(transition, fragment);
    }

    @Override
    public boolean isCancelable() {
        // Returning false makes this screen non-cancelable; back handling goes through
        // onBackPressed.
        return false;
    }

    /**
     * Confirms whether to leave this screen.
     */
    @Override
    public boolean onBackPressed() {
        // Always reports the back press as handled; confirmBack decides between leaving directly
        // and asking through DiscardDialog.
        this.confirmBack();
        return true;
    }

    /**
     * Saves the request
     */
    @Override
    public boolean onSaveRequested() {
        // Always reports the request as handled, even when saveData stops early on invalid input.
        this.saveData();
        return true;
    }

    /**
     * Updates the size display.
     */
    @Override
    public void onUpdate() {
        super.onUpdate();

        // On large screens the title and body are edited in place, so the jumps to the separate
        // editors are wired only on smaller ones.
        if (!Util.isLargeScreen(getContext())) {
            mBodyEdit.setOnFocusChangeListener((v, hasFocus) -> onBodyFocusChanged(v, hasFocus));
            mTitleEdit.setOnFocusChangeListener((v, hasFocus) -> onTitleFocusChanged(v, hasFocus));
        }

        // A null size text means the views are not bound yet, so this returns before touching any
        // other view.
        if (mSizeText == null) {
            Timber.d("onUpdate() - debug : not ready update.");
            return;
        }

        // Without a generated image the text shows 0.0mm X 0.0mm and the limit check below passes.
        float w = 0;
        float h = 0;
        if (generatedImage != null) {
            w = Util.dots600ToMm(generatedImage.getWidth());
            h = Util.dots600ToMm(generatedImage.getHeight());
        }

        if (mLineSwitch.get()) {
            // Locale.US keeps a dot as the decimal separator whatever the device locale; the
            // suffix string differs when the frame line is on.
            mSizeText.setText(String.format(Locale.US, "%.1fmm X %.1fmm /" + getResources().getString(R.string.qrcode_max_size_frame), w, h));
        } else {
            mSizeText.setText(String.format(Locale.US, "%.1fmm X %.1fmm /" + getResources().getString(R.string.qrcode_max_size), w, h));
        }

        // Limits: without a frame both sides must be at most 12.8 mm; with a frame the width may
        // reach 15.9 mm, the height still 12.8 mm. Example: 14.0 x 12.0 mm passes with the frame
        // on but fails with it off. Within limits the latch is set again.
        if ((mLineSwitch.get() == false && w <= 12.8F && h <= 12.8F) || (mLineSwitch.get() == true && w <= 15.9F && h <= 12.8F)) {
            canShowSizeDialog = true;
            return;
        }

        // Over the limit the dialog appears only once until the latch is set again, so typing more
        // characters does not reopen it.
        if (canShowSizeDialog) {
            canShowSizeDialog = false;
            QRCodeInputCharacterOverDialog.show();
        }
    }

    @Override
    public void update() {
        // With increment enabled, the image is generated with the largest number appended.
        if (incrementEnabled) {
            final String current;

            // For NUM the end value is appended as plain digits, e.g. body "ID-" with incrementEnd
            // 25 previews "ID-25"; other formats append IncrementRender's text for the end value.
            if (incrementFormat == IncrementFormat.NUM) {
                current = mBodyEdit.get() + incrementEnd;
            } else {
                current = mBodyEdit.get() + IncrementRender.formatProgress(mBodyEdit.get(), incrementEnd, incrementEnd);
            }

            // The preview record is built without increment fields, because the number is already
            // part of the body text.
            generatedImage = qrCodeManager.generateImage(new QRCodeData(mTitleEdit.get(), current, mLevelSwitch.get(), mSizeSwitch.get(),mLineSwitch.get()));
        }else{
            generatedImage = qrCodeManager.generateImage(new QRCodeData(mTitleEdit.get(), mBodyEdit.get(), mLevelSwitch.get(), mSizeSwitch.get(),mLineSwitch.get()));
        }

        super.update();
    }

    /**
     * The Return To Start
     */
    void returnToStart() {
        // Goes back with the BACK transition and hands dataBundle to the start screen.
        QRCodeStartFragmentForNameStamp.show(MainActivity.Transition.BACK, dataBundle);
    }

    /**
     * Opens the increment setting dialog.
     */
    @OnClick(R.id.increment_format_button)
    public void OnClickIncrementFormatButton() {
        // Opened with true as its first argument and the current working range and format, unlike
        // the new setup opened from the switch.
        IncrementSettingDialog.show(true, incrementStart, incrementEnd, incrementFormat);
    }

    /**
     * Opens the increment setting dialog.
     */
    @OnClick(R.id.increment_num_button)
    public void OnClickIncrementNumButton() {
        // Same dialog and arguments as the format button; either button edits format and range
        // together.
        IncrementSettingDialog.show(true, incrementStart, incrementEnd, incrementFormat);
    }

    /**
     * The Confirm Back
     */
    void confirmBack() {
        hideKeyboard();
        // Unchanged only if title, body, level, cell size and frame line match the snapshot; the
        // increment format and range count only while increment is enabled, so a changed range
        // with increment off still returns directly.
        if (originalTitle.equals(mTitleEdit.get())
            && originalBody.equals(mBodyEdit.get())
            && correctionLevel.equals(mLevelSwitch.get())
            && cellSize.equals(mSizeSwitch.get())
            && !(incrementEnabled && originalIncrementFormat != incrementFormat)
            && !(incrementEnabled && originalIncrementStart != incrementStart)
            && !(incrementEnabled && originalIncrementEnd != incrementEnd)
            && savedFrameLine == mLineSwitch.get()) {
            returnToStart();
        } else {
            DiscardDialog.show();
        }
    }

    /**
     * Saves the qr code, overwriting the existing one.
     */
    void saveQrCode() {
        // Reached from OverwriteSaveDialog OK; it repeats the validation and size checks of
        // saveData but skips the title-collision check that led here.
        QRCodeData data;
        HmpImage image;
        // Takes the increment path when increment is enabled or a range was chosen; a chosen range
        // (incrementArg) first replaces the working values.
        if (incrementEnabled == true || incrementArg == true) {

            if(incrementArg == true) {
                incrementFormat = incrementFormatArg;
                incrementEnd = incrementEndArg;
                incrementStart = incrementStartArg;
            }

            // Unlike saveData's increment path, this passes incrementEnabled itself as the
            // increment flag.
            data = new QRCodeData(mTitleEdit.get(), mBodyEdit.get(), mLevelSwitch.get(), mSizeSwitch.get(), incrementEnabled, incrementFormat, incrementStart, incrementEnd, mLineSwitch.get());
            // The increment path also requires a valid number range from QRCodeData.
            if (!data.isValid() || !data.isNumberRangeValid()) {
                Timber.w("save() - warning : data is not validate.");
                // Empty characters or characters over the limit, notify the user as appropriate and do nothing.
                OverInputDialog.open();
                return;
            }

            //Increment id in barcode
            final String current;
            if (incrementFormat == IncrementFormat.NUM) {
                current = mBodyEdit.get() + incrementEnd;
            } else {
                current = mBodyEdit.get() + IncrementRender.formatProgress(mBodyEdit.get(), incrementEnd, incrementEnd);
            }

            // The image for the checks uses the body with the end value appended, as in update(),
            // while data keeps the plain body plus the range.
            image = qrCodeManager.generateImage(new QRCodeData(mTitleEdit.get(), current, mLevelSwitch.get(), mSizeSwitch.get(),mLineSwitch.get()));
        } else {
            data = new QRCodeData(mTitleEdit.get(), mBodyEdit.get(), mLevelSwitch.get(), mSizeSwitch.get(),mLineSwitch.get());
            if (!data.isValid()) {
                Timber.w("save() - warning : data is not validate.");
                // Empty characters or characters over the limit, notify the user as appropriate and do nothing.
                OverInputDialog.open();
                return;
            }

            image = qrCodeManager.generateImage(data);
        }
        
        // A null image from the manager is reported with the same over-input dialog as invalid
        // data.
        if (image == null) {
            // The QR code could not be generated, notify the user and do nothing.
            Timber.w("overwrite() - warning : failed generate qrcode.");
            OverInputDialog.open();
            return;
        }

        float w = Util.dots600ToMm(image.getWidth());
        float h = Util.dots600ToMm(image.getHeight());
        // Same millimetre limits as onUpdate, but a save over the limit is refused every time, not
        // once per latch.
        if ((mLineSwitch.get() == false && (w > 12.8F || h > 12.8F)) || (mLineSwitch.get() == true && (w > 15.9F || h > 12.8F))) {
            // The input character is too large for limit size bar code string,
            // notify the user and do nothing.
            Timber.w("overwrite() - warning : size over.");
            QRCodeInputCharacterOverDialog.show();
            return;
        }

        // Room is needed only when a new record is created; replacing originalData needs none.
        if (originalData == null && qrCodeManager.hasRoom() == false) {
            // No room to store a new QR code, notify the user and do nothing.
            Timber.w("overwrite() - warning : capacity shortage.");
            QRCodeMaxDialog.show();
            return;
        }

        // Save the specified QR code.
        if (qrCodeManager.saveData(data, originalData) == false) {
            // The QR code was not saved due to an error.
            Timber.w("overwrite() - warning : save failed.");
            // A failed save only logs and keeps the user on this screen without a dialog.
            return;
        }

        // On success it shows the saved title on the detail screen.
        QRCodeDetailFragmentForNameStamp.show(MainActivity.Transition.INIT, data.getTitle(),dataBundle);
    }

    /**
     * Saves the data
     */
    void saveData() {
        // Guards against being called before the views are bound or after they are released.
        if (mTitleEdit == null || mBodyEdit == null) {
            Timber.e("save() - error : view is null.");
            return;
        }

        final QRCodeData data;
        final HmpImage image;

        // With A = incrementEnabled, B = incrementArg and S = switchFlagArg, this reduces to !B &&
        // !(A && !S), the exact complement of onStart's increment test. Example: A true, B false,
        // S false takes the increment branch; A true, B false, S true saves as plain text.
        if ( !(incrementEnabled && incrementArg) && !(!incrementEnabled && incrementArg) && !(incrementEnabled && !incrementArg && !switchFlagArg)) {
            // The plain path turns increment off on the widget as well as in the flag before
            // validating.
            incrementEnabled = false;
            mBodyEdit.setIncrement(false);
            // Both fields are required here, and empty input gets NoInputDialog rather than the
            // over-input dialog.
            if (mTitleEdit.isEmpty() || mBodyEdit.isEmpty()) {
                Timber.w("save() - warning : data is not validate.");
                // Empty characters, notify the user and do nothing.
                NoInputDialog.open();
                return;
            }

            data = new QRCodeData(mTitleEdit.get(), mBodyEdit.get(), mLevelSwitch.get(), mSizeSwitch.get(), mLineSwitch.get());
            if (!data.isValid()) {
                Timber.w("save() - warning : data is not validate.");
                // Empty characters or characters over the limit, notify the user as appropriate and do nothing.
                OverInputDialog.open();
                return;
            }

            image = qrCodeManager.generateImage(data);
        } else {
            // On the increment path only the title is tested for emptiness before building the
            // data.
            if (mTitleEdit.isEmpty()) {
                Timber.w("save() - warning : data is not validate.");
                // Empty title, notify the user and do nothing.
                NoInputTitleDialog.open();
                return;
            }

            // A chosen range overrides the working values, as in saveQrCode.
            if (incrementArg) {
                incrementFormat = incrementFormatArg;
                incrementEnd = incrementEndArg;
                incrementStart = incrementStartArg;
            }

            // The increment flag is passed as true here, since this branch only runs when
            // increment is in effect.
            data = new QRCodeData(mTitleEdit.get(), mBodyEdit.get(), mLevelSwitch.get(), mSizeSwitch.get(), true, incrementFormat, incrementStart, incrementEnd,mLineSwitch.get());
            if (!data.isValid() || !data.isNumberRangeValid()) {
                Timber.w("save() - warning : data is not validate.");
                // Empty characters or characters over the limit, notify the user as appropriate and do nothing.
                OverInputDialog.open();
                return;
            }

            final String current;

            if (incrementFormat == IncrementFormat.NUM) {
                current = mBodyEdit.get() + incrementEnd;
            } else {
                // For non-NUM formats the appended text comes from IncrementRender for the end
                // value, the widest number in the range.
                current = mBodyEdit.get() + IncrementRender.formatProgress(mBodyEdit.get(), incrementEnd, incrementEnd);
            }

            image = qrCodeManager.generateImage(new QRCodeData(mTitleEdit.get(), current, mLevelSwitch.get(), mSizeSwitch.get(),mLineSwitch.get()));
        }

        if (image == null) {
            // The QR code could not be generated, notify the user and do nothing.
            Timber.w("save() - warning : failed generate qrcode.");
            OverInputDialog.open();
            return;
        }

        float w = Util.dots600ToMm(image.getWidth());
        float h = Util.dots600ToMm(image.getHeight());
        if ((mLineSwitch.get() == false && (w > 12.8F || h > 12.8F)) || (mLineSwitch.get() == true && (w > 15.9F || h > 12.8F))) {
            // The input character is too large for limit size bar code string,
            // notify the user and do nothing.
            Timber.w("save() - warning : size over.");
            QRCodeInputCharacterOverDialog.show();
            return;
        }

        // Asks before overwriting only when a record with this title exists and this is not the
        // same stored record with its title unchanged. Example: editing "A" renamed to "B" while
        // "B" exists opens the dialog; saving "A" as "A" does not.
        if (((originalData != null && originalTitle.equals(mTitleEdit.get())) == false) && qrCodeManager.loadData(data.getTitle()) != null) {
            // The specified title has already been used by a different QR code, notify the user and wait for them to respond.
            Timber.w("save() - warning : overwrite confirmed.");
            // The keyboard is hidden before the dialog; the save resumes in saveQrCode when OK
            // arrives.
            hideKeyboard();
            OverwriteSaveDialog.open(data.getTitle());
            return;
        }

        // Same room rule as saveQrCode: only new records need a free slot.
        if (originalData == null && qrCodeManager.hasRoom() == false) {
            // No room to store a new QR code, notify the user and do nothing.
            Timber.w("save() - warning : capacity shortage.");
            QRCodeMaxDialog.show();
            return;
        }

        // Save the specified QR code.
        if (qrCodeManager.saveData(data, originalData) == false) {
            // The QR code was not saved due to an error.
            Timber.w("save() - warning : save failed.");
            return;
        }
        // Successful saves continue to the detail screen with the saved title and dataBundle.
        QRCodeDetailFragmentForNameStamp.show(MainActivity.Transition.INIT, data.getTitle(), dataBundle);
    }

    /**
     * Reads the arguments.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        // Without arguments every *Arg field keeps its default and originalData stays null, so the
        // screen edits a new record.
        if (args == null) {
            return;
        }

        // PRETITLE names the stored record being edited; its result decides between overwrite and
        // create in both save paths.
        originalData = qrCodeManager.loadData(args.getString("PRETITLE"));
        bodyArg = args.getString("BODY");
        titleArg = args.getString("TITLE");
        incrementArg = args.getBoolean("INCREMENT");
        incrementEndArg = args.getInt("MAX_VALUE");
        incrementStartArg = args.getInt("MIN_VALUE");
        switchFlagArg = args.getBoolean("SWITCH_FLAG");
        frameLineArg = args.getBoolean("WAKLINE");

        dataBundle = args.getBundle("BUNDLE_DATA");

        // API 33 and later use the typed getSerializable; older levels cast the untyped result. A
        // missing key yields null in both cases.
        correctionLevelArg = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU? args.getSerializable("ERROR_CORRECTION", Qrcode.Level.class) : (Qrcode.Level)args.getSerializable("ERROR_CORRECTION");
        cellSizeArg = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU? args.getSerializable("CELL_SIZE", Qrcode.Ratio.class) : (Qrcode.Ratio)args.getSerializable("CELL_SIZE");
        incrementFormatArg = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU? args.getSerializable("INCREMENT_FORMAT", IncrementFormat.class) : (IncrementFormat)args.getSerializable("INCREMENT_FORMAT");

        // Bundles launched through launchWithBundle may lack BUNDLE_DATA, so the arguments
        // themselves are passed on instead.
        if (dataBundle == null) {
            dataBundle = args;
        }
    }

    /**
     * Inflates the layout.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflated without attaching to the container, as a fragment view must be.
        return inflater.inflate(R.layout.fragment_qrcode_edit_selection, container, false);
    }

    /**
     * Updates the image when the frame style changes.
     * @param event The event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(FrameStyleSwitch.Event event) {
        // Only CHANGE triggers a rebuild; other values of the event are ignored.
        switch (event) {
            case CHANGE:
                update();
                return;
        }
    }

    @Override
    public int getDepth() {
        // Fixed depth of 0 reported to the host.
        return 0;
    }

    @Override
    public PrinterManager.Mode getPrinterMode() {
        // This screen requests the AUTO printer mode.
        return PrinterManager.Mode.AUTO;
    }

    @Override
    public MainActivity.Navigation getNavigation() {
        // The header shows a back navigation control.
        return MainActivity.Navigation.BACK;
    }

    @Override
    public String getTitle() {
        return getSafeString(R.string.qrcode_title);
    }

    /**
     * Sets up necessary settings.
     */
    @Override
    public void onStart() {
        // Runs on every start, so the views are filled again from the arguments or the record each
        // time the fragment becomes visible.
        super.onStart();

        // The increment frame, layout and separator start hidden on every start; the branch below
        // shows only the switch and the two buttons.
        mIncrementFrameLayout.setVisibility(View.GONE);
        mIncrementLinearLayout.setVisibility(View.GONE);
        mIncrementSeparator.setVisibility(View.GONE);


        QRCodeData data = originalData;
        if (data == null) {
            // Without a stored record a fresh one from the manager supplies the defaults and the
            // snapshot.
            data = qrCodeManager.newData();
        }

        // Snapshot values for confirmBack, taken before any argument overrides are applied.
        originalTitle = data.getTitle();
        originalBody = data.getBody();

        incrementStart = data.getMinNumber();
        incrementEnd = data.getMaxNumber();
        incrementEnabled = data.isIncrement();
        incrementFormat = data.getFormat();
        correctionLevel = data.getErrorCorrection();
        cellSize = data.getCellSize();
        savedFrameLine = data.isBar();

        originalIncrementFormat = data.getFormat();
        originalIncrementEnd = data.getMaxNumber();
        originalIncrementStart = data.getMinNumber();

        // Reduces to incrementArg || (incrementEnabled && !switchFlagArg): a range passed in or
        // chosen always enables increment; a stored increment stays on unless switched arguments
        // override it.
        if ((incrementEnabled && incrementArg) || (!incrementEnabled && incrementArg) || ((incrementEnabled && !incrementArg) && !switchFlagArg)) {
            incrementEnabled = true;
            mBodyEdit.setIncrement(true);
            mIncrementSwitch.setVisibility(View.VISIBLE);
            mIncrementSwitch.setChecked(true);
            mIncrementFormatButton.setVisibility(View.VISIBLE);
            mBodyEdit.setLines(1);
            mBodyEdit.setMaxLines(1);
            // Without TYPE_CLASS_TEXT and the multi-line flag, and with one line, the body takes
            // only a single-line prefix for the number.
            mBodyEdit.setInputType(InputType.TYPE_TEXT_FLAG_AUTO_CORRECT |
                    InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

            // The format label and incrementFormat come from the arguments when switched;
            // otherwise the label follows the record, whose format incrementFormat already holds.
            if (switchFlagArg) {
                if (incrementFormatArg == IncrementFormat.NUM) {
                    mIncrementFormatButton.setText(R.string.increment_format_num);
                } else {
                    mIncrementFormatButton.setText(R.string.increment_format_num_max);
                }
                incrementFormat = incrementFormatArg;
            } else {
                if (data.getFormat() == IncrementFormat.NUM) {
                    mIncrementFormatButton.setText(R.string.increment_format_num);
                } else {
                    mIncrementFormatButton.setText(R.string.increment_format_num_max);
                }
            }
            mIncrementNumButton.setVisibility(View.VISIBLE);
            if (switchFlagArg) {
                // The range label reads "start-end", e.g. 1 and 50 give "1-50"; switched arguments
                // also replace the working range.
                mIncrementNumButton.setText(incrementStartArg + "-" + incrementEndArg);
                incrementStart = incrementStartArg;
                incrementEnd = incrementEndArg;
            } else {
                mIncrementNumButton.setText(data.getMinNumber() + "-" + data.getMaxNumber());
            }
        } else {
            // The plain branch restores free multi-line text; the increment buttons stay in their
            // current state.
            incrementEnabled = false;
            mBodyEdit.setLines(Integer.MAX_VALUE);
            mBodyEdit.setMaxLines(Integer.MAX_VALUE);
            mBodyEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT |
                    InputType.TYPE_TEXT_FLAG_MULTI_LINE |
                    InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        }

        // Each of level, size, frame line, body and title comes from the arguments when switched,
        // otherwise from the record.
        if (switchFlagArg) {
            mLevelSwitch.set(correctionLevelArg);
        } else {
            mLevelSwitch.set(data.getErrorCorrection());
        }

        if (switchFlagArg) {
            mSizeSwitch.set(cellSizeArg);
        } else {
            mSizeSwitch.set(data.getCellSize());
        }

        if (switchFlagArg) {
            mLineSwitch.set(frameLineArg);
        } else {
            mLineSwitch.set(savedFrameLine);
        }

        if (switchFlagArg) {
            mBodyEdit.set(bodyArg);
        } else {
            mBodyEdit.set(data.getBody());
        }

        if (switchFlagArg) {
            mTitleEdit.set(titleArg);
        } else {
            mTitleEdit.set(data.getTitle());
        }

        // The listener is attached only after the switch state is set here, so on the first start
        // the programmatic check does not reach onIncrementSwitchChanged.
        mIncrementSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onIncrementSwitchChanged(buttonView, isChecked));
        // Builds the first preview once all the views hold their values.
        update();
    }

    @Override
    public boolean hasHeader() {
        return true;
    }

    @Override
    public boolean isSwipeEnabled() {
        return false;
    }

    /**
     * Handles the result of the text clear dialog.
     * @param event The event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(TextClearDialog.Event event) {
        switch (event) {
            case OK:
                // OK clears the body, which both switch directions require.
                mBodyEdit.setText("");
                // No increment in effect means the user was switching on, so the new-setup dialog
                // follows.
                if (!incrementEnabled && !incrementArg) {
                    IncrementSettingDialog.show(false, originalIncrementStart, originalIncrementEnd, IncrementFormat.NUM);
                } else {
                    if(incrementEnabled) {
                        incrementEnabled = false;
                        mBodyEdit.setIncrement(false);
                    }
                    if(incrementArg) {
                        incrementArg = false;
                        mBodyEdit.setIncrement(false);
                    }
                    mBodyEdit.setLines(Integer.MAX_VALUE);
                    mBodyEdit.setMaxLines(Integer.MAX_VALUE);
                    mBodyEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT |
                            InputType.TYPE_TEXT_FLAG_MULTI_LINE |
                            InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                    incrementFormat = IncrementFormat.NUM;
                    incrementStart = 0;
                    incrementEnd = 10;
                    mIncrementFormatButton.setVisibility(View.INVISIBLE);
                    mSeparatorFormatNum.setVisibility(View.INVISIBLE);
                    mIncrementNumButton.setVisibility(View.INVISIBLE);
                    // Unchecking here reaches onIncrementSwitchChanged, which finds the body empty
                    // and applies the same reset again.
                    mIncrementSwitch.setChecked(false);
                }
                break;
            default:
                // Cancel detaches the listener so that putting the switch back does not re-enter
                // onIncrementSwitchChanged and reopen TextClearDialog.
                mIncrementSwitch.setOnCheckedChangeListener(null);
                // The switch is restored from the flags: unchecked with plain multi-line text when
                // no increment is in effect, otherwise checked with single-line input.
                if (!incrementEnabled && !incrementArg) {
                    mBodyEdit.setLines(Integer.MAX_VALUE);
                    mBodyEdit.setMaxLines(Integer.MAX_VALUE);
                    mBodyEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT |
                            InputType.TYPE_TEXT_FLAG_MULTI_LINE |
                            InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                    incrementFormat = IncrementFormat.NUM;
                    incrementStart = 0;
                    incrementEnd = 10;
                    mIncrementFormatButton.setVisibility(View.INVISIBLE);
                    mSeparatorFormatNum.setVisibility(View.INVISIBLE);
                    mIncrementNumButton.setVisibility(View.INVISIBLE);
                    mIncrementSwitch.setChecked(false);
                } else {
                    mBodyEdit.setLines(1);
                    mBodyEdit.setMaxLines(1);
                    mBodyEdit.setInputType(InputType.TYPE_TEXT_FLAG_AUTO_CORRECT |
                            InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                    mIncrementSwitch.setChecked(true);
                }
                // Reattached after the switch is restored, so later user toggles are handled
                // again.
                mIncrementSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onIncrementSwitchChanged(buttonView, isChecked));
                break;
        }
    }

    /**
     * Handles the cancel of the increment setting dialog.
     * @param event The event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(IncrementSettingDialog.Event event) {
        switch (event) {
            case CANCEL_NEW:
                // Cancelling a new setup unchecks the switch; the body is empty on both paths that
                // open this mode, so the handler resets increment.
                mIncrementSwitch.setChecked(false);
                break;
            default:
                break;
        }
    }

    /**
     * Applies the settings of the increment setting dialog.
     * @param event The event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(IncrementSettingDialog.OKEvent event) {
        // OK stores the result in both the working and the *Arg fields and sets incrementArg, so
        // either save path copies the *Arg values back unchanged.
        mIncrementFormatButton.setVisibility(View.VISIBLE);
        incrementFormat = event.format;
        if (incrementFormat == IncrementFormat.NUM) {
            mIncrementFormatButton.setText(R.string.increment_format_num);
        } else {
            mIncrementFormatButton.setText(R.string.increment_format_num_max);
        }

        mSeparatorFormatNum.setVisibility(View.VISIBLE);
        mIncrementNumButton.setVisibility(View.VISIBLE);
        incrementStart = event.minNum;
        incrementEnd = event.maxNum;
        incrementArg = true;
        incrementFormatArg = incrementFormat;
        incrementStartArg = incrementStart;
        incrementEndArg = incrementEnd;
        incrementEnabled = true;
        mBodyEdit.setIncrement(true);
        // The range label reads "min-max", e.g. 1 and 100 give "1-100"; the body then switches to
        // single-line input.
        mIncrementNumButton.setText(incrementStart + "-" + incrementEnd);
        mBodyEdit.setLines(1);
        mBodyEdit.setMaxLines(1);
        mBodyEdit.setInputType(InputType.TYPE_TEXT_FLAG_AUTO_CORRECT |
                InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
    }

    /**
     * Notifies the user when the title is too long.
     * @param event The event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(TitleEdit.Event event) {
        switch (event) {
            case OVER:
                // A title reported as too long opens the same over-input dialog the save paths
                // use.
                OverInputDialog.open();
                break;
            default:
                break;
        }
    }

    /**
     * Updates the image when the body changes.
     * @param event The event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(EditText.Event event) {
        // Every body event rebuilds the preview, whatever its value.
        update();
    }

    /**
     * Updates the image when the correction level changes.
     * @param event The event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(CorrectionLevelSwitch.Event event) {
        // A level change alters the image size, so the size-over dialog may show again.
        canShowSizeDialog = true;
        update();
    }

    /**
     * Updates the image when the cell size changes.
     * @param event The event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(CellSizeSwitch.Event event) {
        // A cell-size change re-arms the size-over dialog in the same way.
        canShowSizeDialog = true;
        update();
    }

    /**
     * Overwrites the QR code when confirmed.
     * @param event The event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(OverwriteSaveDialog.Event event) {
        switch (event) {
            case OK:
                // Confirming the overwrite saves through saveQrCode; any other answer leaves the
                // edits on screen.
                saveQrCode();
                break;
            default:
                break;
        }
    }

    /**
     * Returns to the start screen when discarding is confirmed.
     * @param event The event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(DiscardDialog.Event event) {
        switch (event) {
            case DISCARD:
                // Only DISCARD leaves the screen; any other answer keeps the edits.
                returnToStart();
                break;
            default:
                break;
        }
    }
}
