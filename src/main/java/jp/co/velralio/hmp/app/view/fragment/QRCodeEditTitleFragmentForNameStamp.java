/*
 * Shows one title field for a name-stamp QR code and hands every value it was opened with,
 * including an extra nested bundle, back to QRCodeEditFragmentForNameStamp.launchWithData when the
 * user leaves. showFull packs the values into the fragment's arguments, onCreate unpacks them into
 * fields, and onStart fills the field and opens the keyboard. Back asks through DiscardDialog only
 * when the text changed, and the dialog's DISCARD event, received over the event bus, reopens the
 * editor with the old title. Save rejects titles over 127 characters and otherwise reopens the
 * editor with the typed title.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import butterknife.BindView;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.model.common.IncrementFormat;
import jp.co.velralio.hmp.app.model.printer.PrinterManager;
import jp.co.velralio.hmp.app.model.qrcode.QRCodeData;
import jp.co.velralio.hmp.app.model.qrcode.QRCodeManager;
import jp.co.velralio.hmp.app.view.activity.MainActivity;
import jp.co.velralio.hmp.app.view.dialog.DiscardDialog;
import jp.co.velralio.hmp.app.view.dialog.OverInputTitleDialog;
import jp.co.velralio.hmp.app.view.widget.EditText;
import jp.co.velralio.hmp.app.view.widget.TitleEdit;
import jp.co.velralio.hmp.sdk.image.HmpImage;
import jp.co.velralio.hmp.sdk.image.generator.Qrcode;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QRCodeEditTitleFragmentForNameStamp extends BaseFragment {
    final QRCodeManager qrCodeManager = QRCodeManager.getInstance();
    /**
     * Like the fields below, set from the arguments in onCreate and passed unchanged to the editor
     * by both exit paths; only the text in the title widget can differ.
     */
    boolean wakeLine = false;
    QRCodeData qrCodeData = null;
    HmpImage image = null;

    String title = "";
    String body = "";
    Qrcode.Level errorCorrection = Qrcode.Level.M;
    Qrcode.Ratio cellSize = Qrcode.Ratio.NORMAL;
    boolean increment = false;
    IncrementFormat incrementFormat = IncrementFormat.NUM;
    int maxValue = 0;
    int minValue = 0;
    String preBody = "";
    /**
     * Nested bundle read under BUNDLE_DATA and handed on to the editor as is; this screen never
     * reads inside it.
     */
    Bundle bundleData = null;

    @BindView(R.id.title_edit)
    TitleEdit mTitleEdit;
    /**
     * Holds the TitleEdit instance last filled in onStart, compared by reference, so a newly bound
     * view is filled again while a restart on the same view keeps what was typed.
     */
    TitleEdit mFilledTitleEdit = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments every field keeps its initializer, including a null bundleData.
        if(args == null) return;

        // The incoming title is also the key used to load the stored QR code data.
        qrCodeData = qrCodeManager.loadData(args.getString("TITLE"));
        title = args.getString("TITLE");
        body = args.getString("BODY");
        increment = args.getBoolean("INCREMENT");
        maxValue = args.getInt("MAX_VALUE");
        minValue = args.getInt("MIN_VALUE");
        preBody = args.getString("PREBODY");
        wakeLine = args.getBoolean("WAKLINE");
        bundleData = args.getBundle("BUNDLE_DATA");

        // Bundle.getSerializable(String, Class) exists only from API 33; older versions use the
        // untyped call and a cast. A missing or null key leaves the field null, not at its
        // default.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            errorCorrection = args.getSerializable("ERROR_CORRECTION", Qrcode.Level.class);
            cellSize = args.getSerializable("CELL_SIZE", Qrcode.Ratio.class);
            incrementFormat = args.getSerializable("INCREMENT_FORMAT", IncrementFormat.class);
        } else {
            errorCorrection = (Qrcode.Level) args.getSerializable("ERROR_CORRECTION");
            cellSize = (Qrcode.Ratio) args.getSerializable("CELL_SIZE");
            incrementFormat = (IncrementFormat) args.getSerializable("INCREMENT_FORMAT");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_qrcode_edit_title_selection, container, false);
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
        return getSafeString(R.string.title_edit_title);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The field is set only on the first start of each bound view, before focus and the
        // keyboard are requested.
        if(mFilledTitleEdit != mTitleEdit) {
            mTitleEdit.set(title);
            mFilledTitleEdit = mTitleEdit;
        }
        mTitleEdit.requestFocus();

        InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED is used only below API 33; from API 33 on the request is SHOW_IMPLICIT.
        imm.showSoftInput(mTitleEdit, Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ?
                InputMethodManager.SHOW_FORCED : InputMethodManager.SHOW_IMPLICIT);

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
    public void onReceiveEvent(TitleEdit.Event event) {
        // Only OVER, sent for over-length input, is handled; other values fall through the switch.
        switch (event) {
            case OVER:
                OverInputTitleDialog.open();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(EditText.Event event) {
        // Any edit-text event triggers a refresh, whatever its value.
        update();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(DiscardDialog.Event event) {
        // Other dialog events do nothing here, so the screen stays open with the text as typed.
        if(event == DiscardDialog.Event.DISCARD) {
            goToEditor();
        }
    }

    public static void showSimple(MainActivity.Transition transition, String title,
                                  Qrcode.Level errorCorrection, Qrcode.Ratio cellSize,
                                  String body, String preBody,Bundle data, boolean wakeLine) {
        // Entry point without increment: it is off, the format is null and both limits are 0. The
        // stored null replaces the NUM default in onCreate.
        showFull(transition, title,
                errorCorrection, cellSize,
                body, false, null, 0, 0
                , preBody, data,wakeLine);
    }

    /**
     * Every key written here is read back in onCreate under the same name. Renaming only one side leaves
     * the field at its default or null.
     */
    public static void showFull(MainActivity.Transition transition, String title,
                                Qrcode.Level errorCorrection, Qrcode.Ratio cellSize,
                                String body, boolean increment, IncrementFormat incrementFormat,
                                int maxValue, int minValue, String preBody,Bundle data, boolean wakeLine) {
        Bundle args = new Bundle();
        args.putString("TITLE", title);
        args.putSerializable("ERROR_CORRECTION", errorCorrection);
        args.putSerializable("CELL_SIZE", cellSize);
        args.putString("BODY", body);
        args.putBoolean("INCREMENT", increment);
        args.putSerializable("INCREMENT_FORMAT", incrementFormat);
        args.putInt("MAX_VALUE", maxValue);
        args.putInt("MIN_VALUE", minValue);
        args.putString("PREBODY",preBody);
        // A null data bundle is stored as null and comes back as null in onCreate.
        args.putBundle("BUNDLE_DATA", data);
        args.putBoolean("WAKLINE",wakeLine);

        QRCodeEditTitleFragmentForNameStamp fragment = new QRCodeEditTitleFragmentForNameStamp();
        fragment.setArguments(args);
        MainActivity.TransactionEvent.post(transition, fragment);
    }

    @Override
    public boolean onBackPressed() {
        // Returns true in both branches of confirmDiscardOrExit, including when only the dialog is
        // shown.
        confirmDiscardOrExit();
        return true;
    }

    @Override
    public boolean onSaveRequested() {
        confirmTitleAndProceed();
        return true;
    }

    @Override
    public boolean isCancelable() {
        return false;
    }

    @Override
    public void update() {
        super.update();
    }

    @Override
    public void onUpdate() {
        super.onUpdate();
    }

    void goToEditor() {
        // Reopens the editor with the title the screen started with, so typed text is dropped; the
        // stored title fills both title positions and bundleData goes back unchanged.
        QRCodeEditFragmentForNameStamp.launchWithData(MainActivity.Transition.INIT, title, body,
                errorCorrection, cellSize, increment, incrementFormat,
                maxValue, minValue, title, preBody, true, bundleData, wakeLine);
    }

    void confirmDiscardOrExit() {
        // The keyboard is hidden before either branch, so it is not left open over the dialog or
        // the editor.
        hideKeyboard();

        if(mTitleEdit.isChanged()) {
            DiscardDialog.show();

        } else {
            goToEditor();
        }
    }

    void confirmTitleAndProceed() {
        // A title longer than 127 characters stops here: 128 characters opens the over-length
        // dialog and nothing else happens, while 127 goes on. An empty title passes the check.
        if(!mTitleEdit.get().isEmpty() && mTitleEdit.get().length() > 127) {
            OverInputTitleDialog.open();
            return;
        }

        // The typed text fills the first title position while the stored title still fills the
        // later one, so the editor receives both.
        QRCodeEditFragmentForNameStamp.launchWithData(MainActivity.Transition.INIT, mTitleEdit.get(), body,
                errorCorrection, cellSize, increment, incrementFormat,
                maxValue, minValue, title, preBody, true, bundleData, wakeLine);
    }
}
