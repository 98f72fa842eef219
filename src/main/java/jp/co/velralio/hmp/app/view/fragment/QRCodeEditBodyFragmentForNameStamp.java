/*
 * Lets the user edit the body text of a name-stamp QR code. A preview image is regenerated on each
 * edit, and its printed size is checked against a limit. launchWithParams packs every setting into
 * the fragment arguments and posts a transaction, and onCreate reads them back into fields.
 * onStart sets up the input field, fills in the incoming body once and calls update, which
 * generates qrImage from the current text; onUpdate converts its size to millimetres, shows it and
 * flags oversize codes. Saving and discarding both relaunch QRCodeEditFragmentForNameStamp with
 * all settings and differ only in which body text they pass.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import butterknife.BindView;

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
import jp.co.velralio.hmp.app.view.dialog.QRCodeInputCharacterOverDialog;
import jp.co.velralio.hmp.app.view.widget.EditText;
import jp.co.velralio.hmp.sdk.image.HmpImage;
import jp.co.velralio.hmp.sdk.image.generator.Qrcode;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class QRCodeEditBodyFragmentForNameStamp extends BaseFragment {
    @BindView(R.id.body_edit)
    EditText mBodyEdit;
    /**
     * Remembers which EditText instance already received the incoming body, so later onStart calls
     * on the same view keep the user's edits, while a newly bound view is filled again.
     */
    EditText mFilledBodyEdit = null;
    @BindView(R.id.size_text)
    TextView mSizeText;
    /**
     * preTitle and bundleData are not used on this screen; they are only handed back to
     * QRCodeEditFragmentForNameStamp on save or discard.
     */
    String preTitle = "";

    String title = "";
    /**
     * The body as it arrived: applyAndReturn sends it back unchanged, and saveAndReturn passes it
     * alongside the edited text.
     */
    String body = "";
    boolean incrementEnabled = false;
    IncrementFormat incrementFormat = IncrementFormat.NUM;
    Qrcode.Level errorCorrectionLevel = Qrcode.Level.M;
    Qrcode.Ratio cellSize = Qrcode.Ratio.NORMAL;
    /**
     * minValue is only carried through, while maxValue is appended to the preview text when
     * incrementing is on.
     */
    int minValue = 0;
    int maxValue = 0;
    boolean wrapLine = false;
    /**
     * Starts true and goes false on the first failed size check in onUpdate; it returns to true
     * once the code fits again.
     */
    boolean sizeValid = true;
    final QRCodeManager qrCodeManager = QRCodeManager.getInstance();
    /**
     * Null until the first update; while it is null, onUpdate reports 0.0mm by 0.0mm and
     * saveAndReturn skips its size check.
     */
    HmpImage qrImage = null;

    Bundle bundleData = null;

    /**
     * Entry point without incrementing: it forwards false, a null format and zero for both counter
     * values.
     */
    public static void launch(MainActivity.Transition transition, String title, Qrcode.Level errorCorrectionLevel,
                              Qrcode.Ratio cellSize, String body, String preTitle, Bundle bundleData, boolean wrapLine) {
        QRCodeEditBodyFragmentForNameStamp.launchWithParams(transition, title, errorCorrectionLevel,
                cellSize, body, false, null, 0, 0, preTitle, bundleData, wrapLine);
    }

    /**
     * The new instance is handed to MainActivity.TransactionEvent with the given transition, and
     * onCreate later reads these settings back.
     */
    public static void launchWithParams(MainActivity.Transition transition, String title, Qrcode.Level errorCorrectionLevel,
                                        Qrcode.Ratio cellSize, String body, boolean incrementEnabled,
                                        IncrementFormat incrementFormat, int maxValue, int minValue, String preTitle
            , Bundle bundleData, boolean wrapLine) {
        // These keys must match the ones read back in onCreate, including "WAKLINE".
        Bundle args = new Bundle();
        args.putString("TITLE", title);
        args.putSerializable("ERROR_CORRECTION", errorCorrectionLevel);
        args.putSerializable("CELL_SIZE", cellSize);
        args.putString("BODY", body);
        args.putBoolean("INCREMENT", incrementEnabled);
        args.putSerializable("INCREMENT_FORMAT", incrementFormat);
        args.putInt("MAX_VALUE", maxValue);
        args.putInt("MIN_VALUE", minValue);
        args.putString("PRETITLE", preTitle);
        args.putBundle("BUNDLE_DATA", bundleData);
        args.putBoolean("WAKLINE", wrapLine);

        QRCodeEditBodyFragmentForNameStamp fragment = new QRCodeEditBodyFragmentForNameStamp();
        fragment.setArguments(args);
        MainActivity.TransactionEvent.post(transition, fragment);
    }

    @Override
    public boolean isCancelable() {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        // Back is consumed and routed through confirmDiscard instead of leaving the screen
        // directly.
        confirmDiscard();
        return true;
    }

    @Override
    public boolean onSaveRequested() {
        // Saving is consumed here, and saveAndReturn may refuse and stay on this screen when the
        // code is too large.
        saveAndReturn();
        return true;
    }

    @Override
    public void onUpdate() {
        super.onUpdate();

        // The size label exists only after the view is bound; calls made before that leave the
        // label alone.
        if (mSizeText == null) {
            Timber.d("onUpdate() - debug : not ready update.");
            return;
        }

        float widthMm = 0.0f;
        float heightMm = 0.0f;
        if (qrImage != null) {
            widthMm = Util.dots600ToMm(qrImage.getWidth());
            heightMm = Util.dots600ToMm(qrImage.getHeight());
        }

        // With the line, the label names the frame limit. The resource text becomes part of the
        // format string, so a percent sign in it would be read as a format specifier.
        if (wrapLine) {
            mSizeText.setText(String.format(Locale.US, "%.1fmm X %.1fmm /"
                    + getResources().getString(R.string.qrcode_max_size_frame), widthMm, heightMm));
        } else {
            mSizeText.setText(String.format(Locale.US, "%.1fmm X %.1fmm /"
                    + getResources().getString(R.string.qrcode_max_size), widthMm, heightMm));
        }

        // Size limits in mm; with the line the code may be wider.
        if ((!wrapLine && (widthMm <= 12.8f) && (heightMm <= 12.8f))
            || (wrapLine && (widthMm <= 15.9f) && (heightMm <= 12.8f))) {
            // Example: a 14.0mm by 12.0mm code passes only with wrapLine, since 14.0 exceeds 12.8
            // but not 15.9.
            sizeValid = true;
        } else {
            // Only the first failed check after a valid one opens the dialog, so further edits
            // that stay over the limit do not open it again.
            if (sizeValid) {
                sizeValid = false;
                QRCodeInputCharacterOverDialog.show();
            }
        }

    }

    @Override
    public void update() {
        // Regenerates the preview from the current text. With incrementing on, the code is built
        // from the text plus the counter at maxValue, so the size shown and checked is for that
        // longer body.
        if (incrementEnabled) {
            String qrBody;
            if (incrementFormat == IncrementFormat.NUM) {
                // Example: the text "No." with maxValue 50 gives the body "No.50".
                qrBody = mBodyEdit.get() + maxValue;
            } else {
                String format = mBodyEdit.get();
                String input = mBodyEdit.get();
                // For other formats, the result of IncrementRender.formatProgress for maxValue is
                // appended to the text, which is also passed to it as the input.
                qrBody = format + IncrementRender.formatProgress(input, maxValue, maxValue);
            }
            qrImage = qrCodeManager.generateImage(new QRCodeData(title, qrBody, errorCorrectionLevel,
                    cellSize, wrapLine));
        } else {
            qrImage = qrCodeManager.generateImage(new QRCodeData(title, mBodyEdit.get(), errorCorrectionLevel,
                    cellSize, wrapLine));
        }
        super.update();
    }

    void applyAndReturn() {
        // Discard path: it passes the original body in both body positions, so edits made on this
        // screen are dropped.
        QRCodeEditFragmentForNameStamp.launchWithData(MainActivity.Transition.INIT, title, body,
                errorCorrectionLevel, cellSize, incrementEnabled, incrementFormat, maxValue, minValue, preTitle
                , body, true, bundleData, wrapLine);
    }

    void confirmDiscard() {
        // The keyboard is hidden before the dialog opens or the screen changes.
        hideKeyboard();
        if (mBodyEdit.isChanged()) {
            // If the user confirms, the DiscardDialog event handler at the bottom calls
            // applyAndReturn; any other answer keeps the user here.
            DiscardDialog.show();
        } else {
            applyAndReturn();
        }
    }

    void saveAndReturn() {
        // Without an image there is nothing to measure, so the save goes through unchecked.
        if (qrImage != null) {
            float widthMm = Util.dots600ToMm(qrImage.getWidth());
            float heightMm = Util.dots600ToMm(qrImage.getHeight());
            // These are the same limits as onUpdate: 12.8 by 12.8 mm, or 15.9 wide by 12.8 high
            // with the line. An oversized code is never saved.
            if (!wrapLine && ((widthMm > 12.8f) || (heightMm > 12.8f))
                    || wrapLine && ((widthMm > 15.9f) || (heightMm > 12.8f))) {
                // Example: without the line, a 13.0mm-wide code is refused; with the line, it is
                // saved as long as it is no taller than 12.8mm.
                Timber.w("save() - warning : size over.");
                QRCodeInputCharacterOverDialog.show();
                return;
            }
        }
        // Save path: the edited text goes in as the body, and the original body is passed as the
        // later argument.
        QRCodeEditFragmentForNameStamp.launchWithData(MainActivity.Transition.INIT, title, mBodyEdit.get(),
                errorCorrectionLevel, cellSize, incrementEnabled, incrementFormat, maxValue, minValue, preTitle
                , body, true, bundleData, wrapLine);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Without arguments, every field keeps its default: empty title and body, level M, NORMAL
        // cells and no line.
        if (args == null) {
            return;
        }
        title = args.getString("TITLE");
        body = args.getString("BODY");
        incrementEnabled = args.getBoolean("INCREMENT");
        maxValue = args.getInt("MAX_VALUE");
        minValue = args.getInt("MIN_VALUE");
        preTitle = args.getString("PRETITLE");

        // Android 13 and later use the typed getSerializable, while older versions cast the
        // untyped result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            errorCorrectionLevel = args.getSerializable("ERROR_CORRECTION", Qrcode.Level.class);
            cellSize = args.getSerializable("CELL_SIZE", Qrcode.Ratio.class);
            // After launch() this is null because it passes a null format; update reads it only
            // when incrementing is on, which launch() turns off.
            incrementFormat = args.getSerializable("INCREMENT_FORMAT", IncrementFormat.class);
        } else {
            errorCorrectionLevel = (Qrcode.Level) args.getSerializable("ERROR_CORRECTION");
            cellSize = (Qrcode.Ratio) args.getSerializable("CELL_SIZE");
            incrementFormat = (IncrementFormat) args.getSerializable("INCREMENT_FORMAT");
        }
        bundleData = args.getBundle("BUNDLE_DATA");
        wrapLine = args.getBoolean("WAKLINE");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_qrcode_edit_body_selection, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(EditText.Event event) {
        // Any EditText event delivered through the bus regenerates the preview on the main thread.
        update();
    }

    @Override
    public int getDepth() {
        return 0;
    }

    @Override
    public PrinterManager.Mode getPrinterMode() {
        return PrinterManager.Mode.AUTO;
    }

    @Override
    public MainActivity.Navigation getNavigation() {
        return MainActivity.Navigation.BACK;
    }

    @Override
    public String getTitle() {
        return getSafeString(R.string.title_edit_body);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Nothing extra is stored, because onCreate rebuilds the fields from the arguments.
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Focus is requested first so the soft keyboard has a field to open for.
        mBodyEdit.requestFocus();
        InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(mBodyEdit, ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) ?
                 InputMethodManager.SHOW_IMPLICIT : 2));

        // A counter body is held to one line without the multi-line flag; otherwise the field
        // allows any number of lines and newline input.
        if (incrementEnabled) {
            mBodyEdit.setIncrement(true);
            mBodyEdit.setLines(1);
            mBodyEdit.setMaxLines(1);
            mBodyEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
        } else {
            mBodyEdit.setIncrement(false);
            mBodyEdit.setLines(Integer.MAX_VALUE);
            mBodyEdit.setMaxLines(Integer.MAX_VALUE);
            mBodyEdit.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT
                    | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        }

        // The text is set after the line and input settings. update then sizes the initial body
        // before any edit.
        if (mFilledBodyEdit != mBodyEdit) {
            mBodyEdit.set(body);
            mFilledBodyEdit = mBodyEdit;
        }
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(DiscardDialog.Event event) {
        // Only DISCARD leaves the screen, returning the original body; other dialog events are
        // ignored.
        if (event == DiscardDialog.Event.DISCARD) {
            applyAndReturn();
        }
    }
}
