/*
 * Title-only edit screen opened from the barcode edit screen. The body, format, weight, height and
 * pre-body are carried through the arguments unchanged and handed back through
 * BarCodeEditFragment.launch with SWITCH_FLAG true. Saving sends back the edited title, while back
 * or discard sends the title it was opened with. onStart fills the field once per view and raises
 * the keyboard on every start.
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
import jp.co.velralio.hmp.app.model.barcode.BarCodeData;
import jp.co.velralio.hmp.app.model.barcode.BarCodeManager;
import jp.co.velralio.hmp.app.model.printer.PrinterManager;
import jp.co.velralio.hmp.app.view.activity.MainActivity;
import jp.co.velralio.hmp.app.view.dialog.DiscardDialog;
import jp.co.velralio.hmp.app.view.dialog.OverInputTitleDialog;
import jp.co.velralio.hmp.app.view.widget.EditText;
import jp.co.velralio.hmp.app.view.widget.TitleEdit;
import jp.co.velralio.hmp.sdk.image.HmpImage;
import jp.co.velralio.hmp.sdk.image.generator.Barcode;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BarCodeEditTitleFragment extends BaseFragment {

    @BindView(R.id.title_edit)
    TitleEdit mTitleEdit;

    BarCodeManager barCodeManager = BarCodeManager.getInstance();
    BarCodeData existingData = null;
    HmpImage barcodeImage = null;

    /**
     * The other field's stored value, passed back unchanged as PREBODY.
     */
    String preBody = "";
    String initialTitle = "";
    String body = "";
    Barcode.Format format = Barcode.Format.EAN_13;
    Barcode.Weight weight = Barcode.Weight.NORMAL;
    double height = 5.0;
    /**
     * Holds the TitleEdit last filled by onStart, so a re-created view is filled again but a
     * returning one keeps its text.
     */
    TitleEdit mInitializedTitleEdit = null;

    /**
     * The key names match those BarCodeEditFragment.launch writes, apart from PRETITLE and
     * SWITCH_FLAG, which this screen does not take.
     */
    public static void open(MainActivity.Transition transition, String title, String body,
                            Barcode.Format format, Barcode.Weight weight, double height, String preBody) {
        Bundle bundle = new Bundle();
        bundle.putString("TITLE", title);
        bundle.putString("BODY", body);
        bundle.putSerializable("FORMAT", format);
        bundle.putSerializable("WEIGHT", weight);
        bundle.putDouble("HEIGHT", height);
        bundle.putString("PREBODY", preBody);

        // create & transit fragment.
        BarCodeEditTitleFragment fragment = new BarCodeEditTitleFragment();
        fragment.setArguments(bundle);
        MainActivity.TransactionEvent.post(transition, fragment);
    }

    @Override
    public int getDepth() {
        return 0;
    }

    @Override
    public boolean hasHeader() {
        return true;
    }

    @Override
    public boolean isCancelable() {
        return false;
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
    public boolean isSwipeEnabled() {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        handleBackPress();
        return true;
    }

    @Override
    public boolean onSaveRequested() {
        handleSave();
        return true;
    }

    @Override
    public void onUpdate() {
        super.onUpdate();
    }

    @Override
    public void update() {
        super.update();
    }

    /**
     * initialTitle serves as both TITLE and PRETITLE. The edit screen shows the title it had and
     * reloads existingData under it, with SWITCH_FLAG true so the carried values win over stored
     * ones.
     */
    void returnToEditFragment() {
        BarCodeEditFragment.launch(MainActivity.Transition.INIT, initialTitle, body, format, weight, height, initialTitle, preBody, true);
    }

    void handleBackPress() {
        // clear focus for check changed.
        hideKeyboard();

        // An edited title asks before leaving, and an untouched one returns straight away.
        if (mTitleEdit.isChanged()) {
            DiscardDialog.show(); // Show confirmation dialog
        } else {
            returnToEditFragment();
        }
    }

    /**
     * A title of 127 characters is accepted and 128 opens the over-input dialog. An empty title is
     * sent back, where the edit screen's save shows NoInputDialog. PRETITLE stays initialTitle, so
     * the edit screen still loads the barcode under the old title while showing the new one.
     */
    void handleSave() {
        // Check if the title exceeds the maximum length
        if (!mTitleEdit.get().isEmpty() && mTitleEdit.get().length() > 127) {
            OverInputTitleDialog.open();
        } else {
            // Return to the edit screen with the edited title
            BarCodeEditFragment.launch(MainActivity.Transition.INIT, mTitleEdit.get(), body, format, weight, height, initialTitle, preBody, true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // get arguments.
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }

        // get saved data.
        existingData = barCodeManager.loadBarCode(bundle.getString("TITLE"));

        // Kept as the title to restore on back or discard and as the PRETITLE for both returns.
        initialTitle = bundle.getString("TITLE");
        height = bundle.getDouble("HEIGHT");
        body = bundle.getString("BODY");

        preBody = bundle.getString("PREBODY");

        // On API 33 and later the typed getSerializable is used, and older versions cast the
        // untyped result.
        format = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ?
                bundle.getSerializable("FORMAT", Barcode.Format.class)
                : (Barcode.Format) bundle.getSerializable("FORMAT");

        weight = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ?
                bundle.getSerializable("WEIGHT", Barcode.Weight.class)
                : (Barcode.Weight) bundle.getSerializable("WEIGHT");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_barcode_edit_title, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Setting the text only for a new view keeps edits made before leaving and returning to
        // the app.
        if (mTitleEdit != mInitializedTitleEdit) {
            mTitleEdit.set(initialTitle);
            mInitializedTitleEdit = mTitleEdit;
        }

        // Set focus and show the keyboard when the fragment starts
        mTitleEdit.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // API 33 and later use SHOW_IMPLICIT, and older versions use SHOW_FORCED.
        imm.showSoftInput(mTitleEdit, Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ?
                InputMethodManager.SHOW_IMPLICIT : InputMethodManager.SHOW_FORCED);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(DiscardDialog.Event event) {
        switch (event) {
            // Discarding restores the title this screen was opened with.
            case DISCARD:
                returnToEditFragment(); // Discard and exit
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(TitleEdit.Event event) {
        switch (event) {
            // Shown as soon as the field reports it is over its limit, before any save.
            case OVER:
                OverInputTitleDialog.open();
                break;
        }
    }

    /**
     * @brief onReceiveEvent : EditText
     * @param[in] event: Event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(EditText.Event event) {
        // Any EditText event refreshes the screen through the base update.
        update();
    }
}
