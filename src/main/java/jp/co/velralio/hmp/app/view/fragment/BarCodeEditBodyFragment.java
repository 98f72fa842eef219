/*
 * Text-entry screen for a barcode's content. It is opened from BarCodeEditFragment, which passes
 * all editing state in the arguments, and it returns there. Each EditText event re-renders a
 * preview from the current text with the format, weight and height received. onUpdate shows the
 * preview's size in millimetres and tracks whether its height stays within 13.5 mm. Save sends the
 * edited text back, while back checks isChanged and asks through DiscardDialog before returning
 * with the original body. onStart fills the field once per view instance and opens the soft
 * keyboard.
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
import jp.co.velralio.hmp.app.model.barcode.BarCodeData;
import jp.co.velralio.hmp.app.model.barcode.BarCodeManager;
import jp.co.velralio.hmp.app.model.common.Util;
import jp.co.velralio.hmp.app.model.printer.PrinterManager;
import jp.co.velralio.hmp.app.view.activity.MainActivity;
import jp.co.velralio.hmp.app.view.dialog.DiscardDialog;
import jp.co.velralio.hmp.app.view.widget.EditText;
import jp.co.velralio.hmp.sdk.image.HmpImage;
import jp.co.velralio.hmp.sdk.image.generator.Barcode;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * バーコード内容入力
 */
public class BarCodeEditBodyFragment extends BaseFragment {

    BarCodeManager barCodeManager = BarCodeManager.getInstance();

    /**
     * Stays null until the first update(), and until then onUpdate shows both sizes as 0.0.
     */
    HmpImage image = null;
    /**
     * Set by onUpdate: true while the preview height is 13.5 mm or less.
     */
    boolean withinMaxSize = true;

    /**
     * These defaults last only when there are no arguments, because onCreate overwrites every one
     * of them from the bundle.
     */
    String preTitle = "";
    String title = "";
    String body = "";
    Barcode.Format format = Barcode.Format.EAN_13;
    Barcode.Weight weight = Barcode.Weight.NORMAL;
    double height = 5.0;
    @BindView(R.id.body_edit)
    EditText mBodyEdit;
    @BindView(R.id.size_text)
    TextView mSizeText;
    /**
     * Records which EditText instance has already been filled from body. A later onStart on the
     * same view keeps the user's typing, while a newly bound view is filled again.
     */
    private EditText filledEdit = null;

    public static void open(MainActivity.Transition transition, String title, String body, Barcode.Format format,
                            Barcode.Weight weight, double height, String preTitle) {
        Bundle bundle = new Bundle();

        bundle.putString("TITLE", title);
        bundle.putString("BODY", body);
        bundle.putSerializable("FORMAT", format);
        bundle.putSerializable("WEIGHT", weight);
        // Stored as a serializable Double. onCreate reads it with getDouble, which yields 0.0 if the key
        // is missing.
        bundle.putSerializable("HEIGHT", height);
        bundle.putString("PRETITLE", preTitle);

        BarCodeEditBodyFragment fragment = new BarCodeEditBodyFragment();
        fragment.setArguments(bundle);
        MainActivity.TransactionEvent.post(transition, fragment);
    }

    @Override
    public boolean isCancelable() {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        confirmDiscard();
        return true;
    }

    @Override
    public boolean onSaveRequested() {
        openEditor();
        return true;
    }

    @Override
    public void onUpdate() {
        super.onUpdate();

        // The size view is null before binding and after unbind, so an update arriving then is
        // skipped.
        if (mSizeText == null) {
            Timber.d("onUpdate() - debug : not ready update.");
            return;
        }

        float width_mm = 0;
        float height_mm = 0;
        if (image != null) {
            // Sizes are converted with Util.dots600ToMm and shown to one decimal. With no
            // image, both read 0.0.
            width_mm = Util.dots600ToMm(image.getWidth());
            height_mm = Util.dots600ToMm(image.getHeight());
        }
        // Locale.US keeps a dot as the decimal separator. Example: a width of 25.04 mm is shown as
        // 25.0mm, followed by the localized maximum-size text.
        mSizeText.setText(String.format(Locale.US, "%.1fmm X %.1fmm /" + getResources().getString(R.string.barcode_max_size),
                width_mm, height_mm));

        // The limit is inclusive: 13.5 mm counts as within the maximum size, and 13.6 mm does not.
        if (height_mm <= 13.5) {
            withinMaxSize = true;
        } else {
            if (withinMaxSize) {
                withinMaxSize = false;
            }
        }
    }

    @Override
    public void update() {
        // The preview uses the text now in the field, not the original body.
        BarCodeData barCode = new BarCodeData(title, mBodyEdit.get(), format, weight, height);
        image = barCodeManager.renderBarCode(barCode);

        super.update();
    }

    void returnToEdit() {
        // The original body is passed in both body positions, so the editor gets back what it
        // sent.
        BarCodeEditFragment.launch(MainActivity.Transition.INIT, title, body, format, weight, height, preTitle, body,
                true);
    }

    void confirmDiscard() {
        // The keyboard is hidden before either the dialog or the navigation.
        hideKeyboard();

        // isChanged from the EditText widget decides whether leaving needs confirmation.
        if (mBodyEdit.isChanged()) {
            DiscardDialog.show();
        } else {
            returnToEdit();
        }
    }

    void openEditor() {
        // The edited text goes first, and the original body is still passed after preTitle.
        BarCodeEditFragment.launch(MainActivity.Transition.INIT, title, mBodyEdit.get(), format, weight, height,
                preTitle, body, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }

        title = bundle.getString("TITLE");
        height = bundle.getDouble("HEIGHT");
        body = bundle.getString("BODY");
        preTitle = bundle.getString("PRETITLE");
        // From API 33 the typed getSerializable overload is used, and older versions cast the
        // untyped result.
        format = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? bundle.getSerializable("FORMAT",
                Barcode.Format.class) :
                (Barcode.Format) bundle.getSerializable("FORMAT");
        weight = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? bundle.getSerializable("WEIGHT",
                Barcode.Weight.class) :
                (Barcode.Weight) bundle.getSerializable("WEIGHT");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_barcode_edit_body, container, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(DiscardDialog.Event event) {
        switch (event) {
            case DISCARD:
                returnToEdit();
                break;
        }
    }

    @Override
    public int getDepth() {
        // Reports depth 0, unlike the depth-1 detail and auto-off screens.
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
    public void onStart() {
        super.onStart();

        if (filledEdit != mBodyEdit) {
            mBodyEdit.set(body);
            filledEdit = mBodyEdit;
        }
        mBodyEdit.requestFocus();

        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED is deprecated from API 33, so newer devices use SHOW_IMPLICIT.
        int flag = InputMethodManager.SHOW_FORCED;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            flag = InputMethodManager.SHOW_IMPLICIT;
        }

        imm.showSoftInput(mBodyEdit, flag);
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
     * Every EditText event triggers a re-render, and the event value is not checked.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(EditText.Event event) {
        update();
    }
}
