/*
 * Lets the user type the text of a QR code and previews its printed size while they type. Settings
 * arrive as fragment arguments and are read in onCreate. onStart focuses the text box, opens the
 * keyboard and switches the box between one-line counter mode and free multi-line text. It fills
 * the box once with the passed body and builds the first preview. Each EditText.Event rebuilds the
 * image in update, and onUpdate shows its millimetre size and the too-large dialog once per
 * crossing of the limit. Saving returns to the edit screen with the new text unless the preview is
 * too large. Back returns with the original text, asking through DiscardDialog first when the text
 * changed.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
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

/**
 * Fragment for editing qr code body.
 */
public class QRCodeEditBodyFragment extends BaseFragment {

    @BindView(R.id.body_edit)
    EditText mBodyEdit;
    /**
     * Remembers which bound EditText has already received body. A new view after re-creation is
     * filled again, while the same view keeps what the user typed.
     */
    EditText mFilledBodyEdit = null;

    @BindView(R.id.size_text)
    TextView mSizeText;

    /**
     * These defaults hold only without arguments; with arguments, onCreate replaces each one, so a show
     * call passing null for incrementFormat leaves it null.
     */
    String preTitle = "";
    String title = "";
    String body = "";
    boolean increment = false;
    IncrementFormat incrementFormat = IncrementFormat.NUM;
    Qrcode.Level errorCorrection = Qrcode.Level.M;
    Qrcode.Ratio cellSize = Qrcode.Ratio.NORMAL;
    int minValue = 0;
    int maxValue = 0;
    /**
     * True while the last preview fitted; it lets onUpdate show the size dialog once when the size
     * first goes over, not on every keystroke while it stays over.
     */
    boolean warningPending = true;

    final QRCodeManager qrCodeManager = QRCodeManager.getInstance();

    /**
     * Selects the wider width limit, 15.9 mm instead of 12.8 mm, in onUpdate and saveBody, and is
     * passed into each QRCodeData.
     */
    boolean wrapLines = false;

    /**
     * Latest preview from update; null until the first update, which makes onUpdate show 0.0 mm
     * and saveBody skip its size check.
     */
    HmpImage image = null;

    public static void show(MainActivity.Transition transition, String title, Qrcode.Level errorCorrection, Qrcode.Ratio cellSize, String body, String preTitle, boolean wrapLines) {

        // Plain mode: no counter, null format and zero bounds; update reads the format only when
        // increment is true.
        showWithSettings(transition, title, errorCorrection, cellSize, body, false, null, 0, 0, preTitle, wrapLines);
    }

    public static void showWithSettings(MainActivity.Transition transition, String title, Qrcode.Level errorCorrection, Qrcode.Ratio cellSize, String body, boolean increment, IncrementFormat incrementFormat, int maxValue, int minValue, String preTitle, boolean wrapLines) {

        Bundle args = new Bundle();
        args.putString("TITLE", title);
        args.putSerializable("ERROR_CORRECTION", errorCorrection);
        args.putSerializable("CELL_SIZE", cellSize);
        args.putString("BODY", body);
        args.putBoolean("INCREMENT", increment);
        args.putSerializable("INCREMENT_FORMAT", incrementFormat);
        args.putInt("MAX_VALUE", maxValue);
        args.putInt("MIN_VALUE", minValue);
        args.putString("PRETITLE", preTitle);
        // The key spelling "WAKLINE" must match the read in onCreate.
        args.putBoolean("WAKLINE", wrapLines);

        QRCodeEditBodyFragment f = new QRCodeEditBodyFragment();
        f.setArguments(args);

        MainActivity.TransactionEvent.post(transition, f);
    }

    @Override
    public int getDepth() {
        return 0;
    }

    @Override
    public boolean isCancelable() {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        confirmBack();
        return true;
    }

    /**
     * Returns true whether saveBody went on or stopped at the size dialog.
     */
    @Override
    public boolean onSaveRequested() {
        saveBody();
        return true;
    }

    @Override
    public void onUpdate() {
        super.onUpdate();
        // onUpdate can be reached before the view is bound; without this guard the size label
        // access would throw.
        if (mSizeText == null) {
            Timber.d("onUpdate() - debug : not ready update.");
            return;
        }

        float width = 0;
        float height = 0;

        if (image != null) {
            width = Util.dots600ToMm(image.getWidth());
            height = Util.dots600ToMm(image.getHeight());
        }

        if (wrapLines) {
            mSizeText.setText(String.format(Locale.US, "%.1fmm X %.1fmm /" + getResources().getString(R.string.qrcode_max_size_frame), width, height));
        } else {
            mSizeText.setText(String.format(Locale.US, "%.1fmm X %.1fmm /" + getResources().getString(R.string.qrcode_max_size), width, height));
        }

        // check size over
        if ((!wrapLines && width <= 12.8f && height <= 12.8f) || (wrapLines && width <= 15.9f && height <= 12.8f)) {
            // Inside the limits the warning is rearmed and nothing else happens. Without wrapLines
            // 12.8 by 12.8 mm fits and 13.0 by 10.0 mm is over; with wrapLines 15.0 by 12.8 mm
            // still fits.
            warningPending = true;
            return;
        }

        // Reached only when over the limit; after the dialog the flag stays false until a fitting
        // size sets it back.
        if (warningPending) {
            warningPending = false;
            QRCodeInputCharacterOverDialog.show();
        }
    }

    @Override
    public void update() {

        // In counter mode the preview adds the counter rendered at maxValue to the typed text:
        // with NUM and maxValue 50, "No." previews as "No.50". Other formats append
        // IncrementRender.formatProgress(text, maxValue, maxValue) instead.
        if (increment) {
            String body = "";
            if (incrementFormat == IncrementFormat.NUM) {
                body = mBodyEdit.get() + String.valueOf(maxValue);
            } else {
                body = mBodyEdit.get() + IncrementRender.formatProgress(mBodyEdit.get(), maxValue, maxValue);
            }
            // Built from the current box text, not the body field, so the preview follows each
            // edit; the image is assigned before super.update() runs.
            image = qrCodeManager.generateImage(new QRCodeData(title, body, errorCorrection, cellSize, wrapLines));
        } else {
            image = qrCodeManager.generateImage(new QRCodeData(title, mBodyEdit.get(), errorCorrection, cellSize, wrapLines));
        }

        super.update();
    }

    void navigateToEditFragment() {
        // Passes the original body in both body positions, so edits made here are dropped.
        QRCodeEditFragment.openWithArguments(MainActivity.Transition.INIT, title, body, errorCorrection, cellSize, increment, incrementFormat, maxValue, minValue, preTitle, body, true, wrapLines);
    }

    void confirmBack() {
        hideKeyboard();

        // isChanged decides whether leaving would lose edits; the dialog's DISCARD event then
        // calls navigateToEditFragment.
        if (mBodyEdit.isChanged()) {
            DiscardDialog.show();
        } else {
            navigateToEditFragment();
        }
    }

    void saveBody() {
        // With no preview yet, the size check is skipped and the text is saved.
        if (image != null) {
            float width = Util.dots600ToMm(image.getWidth());
            float height = Util.dots600ToMm(image.getHeight());

            // check over size
            if ((!wrapLines && (width > 12.8f || height > 12.8f)) ||
                    wrapLines && (width > 15.9f || height > 12.8f)) {
                Timber.w("save() - warning : size over.");
                QRCodeInputCharacterOverDialog.show();
                return;
            }
        }
        // Same call as navigateToEditFragment except that the typed text replaces the first body
        // argument; the original body still rides in the later position.
        QRCodeEditFragment.openWithArguments(MainActivity.Transition.INIT, title, mBodyEdit.get(), errorCorrection, cellSize, increment, incrementFormat, maxValue, minValue, preTitle, body, true, wrapLines);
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
    public boolean hasHeader() {
        return true;
    }

    @Override
    public boolean isSwipeEnabled() {
        return false;
    }

    @Override
    public String getTitle() {
        return getSafeString(R.string.title_edit_body);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get the arguments passed to this fragment (if available).
        Bundle bundle = getArguments();
        if (bundle == null) return;

        title = bundle.getString("TITLE");
        body = bundle.getString("BODY");
        increment = bundle.getBoolean("INCREMENT");
        maxValue = bundle.getInt("MAX_VALUE");
        minValue = bundle.getInt("MIN_VALUE");
        preTitle = bundle.getString("PRETITLE");
        wrapLines = bundle.getBoolean("WAKLINE");
        // API 33 and later use the typed getSerializable overload, older versions cast the untyped
        // result; a missing key gives null and replaces the field default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            errorCorrection = bundle.getSerializable("ERROR_CORRECTION", Qrcode.Level.class);
            cellSize = bundle.getSerializable("CELL_SIZE", Qrcode.Ratio.class);
            incrementFormat = bundle.getSerializable("INCREMENT_FORMAT", IncrementFormat.class);
        } else {
            errorCorrection = (Qrcode.Level)bundle.getSerializable("ERROR_CORRECTION");
            cellSize = (Qrcode.Ratio)bundle.getSerializable("CELL_SIZE");
            incrementFormat = (IncrementFormat) bundle.getSerializable("INCREMENT_FORMAT");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_qrcode_edit_body, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
    }


    @Override
    public void onStart() {
        super.onStart();

        mBodyEdit.requestFocus();
        InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED is requested only below API 33; from 33 on, SHOW_IMPLICIT is used.
        manager.showSoftInput(mBodyEdit, (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) ? InputMethodManager.SHOW_IMPLICIT : InputMethodManager.SHOW_FORCED);

        // Counter mode limits the box to one line, otherwise lines are unbounded; the increment
        // flag is also handed to the EditText itself.
        if (increment) {
            mBodyEdit.setIncrement(true);
            mBodyEdit.setLines(1);
            mBodyEdit.setMaxLines(1);
            mBodyEdit.setInputType(49152);
        } else {
            mBodyEdit.setIncrement(false);
            mBodyEdit.setLines(Integer.MAX_VALUE);
            mBodyEdit.setMaxLines(Integer.MAX_VALUE);
            mBodyEdit.setInputType(180225);
        }

        // Text is set after the input mode, then update builds the first preview and size label
        // for it.
        if (mFilledBodyEdit != mBodyEdit) {
            mBodyEdit.set(body);
            mFilledBodyEdit = mBodyEdit;
        }
        // Runs on every start, so the preview is rebuilt even when the box kept its text.
        update();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(DiscardDialog.Event event) {
        switch (event) {
        // Only DISCARD is handled, leaving without the edits.
        case DISCARD:
            navigateToEditFragment();
            break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(EditText.Event event) {
        // Any EditText event, whatever its value, rebuilds the preview.
        update();
    }
}
