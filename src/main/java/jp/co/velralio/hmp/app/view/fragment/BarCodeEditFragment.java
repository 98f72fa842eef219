/*
 * Edit screen for one barcode, with title, body, format, weight and height widgets. Each update
 * renders a preview through BarCodeManager, and onUpdate shows that preview's size in millimetres.
 * onCreate reads the launch arguments and loads any stored barcode, and onStart fills the widgets
 * once per inflated view from either those arguments or the stored data. On screens that are not
 * large, focusing the title or body hands the current values to a separate edit screen; the title
 * screen sends them back through launch with SWITCH_FLAG true. Saving runs a chain of checks, each
 * able to stop with a dialog. Dialog answers arrive as EventBus events on the main thread.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import java.util.Locale;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.model.barcode.BarCodeData;
import jp.co.velralio.hmp.app.model.barcode.BarCodeManager;
import jp.co.velralio.hmp.app.model.common.Util;
import jp.co.velralio.hmp.app.model.printer.PrinterManager;
import jp.co.velralio.hmp.app.view.activity.MainActivity;
import jp.co.velralio.hmp.app.view.dialog.BarcodeMaxAlertDialog;
import jp.co.velralio.hmp.app.view.dialog.DiscardDialog;
import jp.co.velralio.hmp.app.view.dialog.NoInputDialog;
import jp.co.velralio.hmp.app.view.dialog.OverInputDialog;
import jp.co.velralio.hmp.app.view.dialog.OverwriteSaveDialog;
import jp.co.velralio.hmp.app.view.widget.EditText;
import jp.co.velralio.hmp.app.view.widget.FormatSpinner;
import jp.co.velralio.hmp.app.view.widget.HeightSpinner;
import jp.co.velralio.hmp.app.view.widget.TitleEdit;
import jp.co.velralio.hmp.app.view.widget.WeightSpinner;
import jp.co.velralio.hmp.sdk.image.HmpImage;
import jp.co.velralio.hmp.sdk.image.generator.Barcode;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class BarCodeEditFragment extends BaseFragment {

    @BindView(R.id.title_edit)
    TitleEdit mTitleEdit;
    @BindView(R.id.body_edit)
    EditText mBodyEdit;
    @BindView(R.id.format_spinner)
    FormatSpinner mFormatView;
    @BindView(R.id.weight_spinner)
    WeightSpinner mWeightView;
    @BindView(R.id.height_spinner)
    HeightSpinner mHeightView;
    @BindView(R.id.size_text)
    TextView mSizeText;
    /**
     * Holds the TitleEdit instance that onStart last filled; when a new view is inflated the bound
     * field differs, so the widgets get filled again.
     */
    TitleEdit mFilledTitleEdit = null;

    BarCodeManager barCodeManager = BarCodeManager.getInstance();
    /**
     * Stored barcode loaded under PRETITLE; null means a new barcode. It decides where
     * returnToPrevious goes, is passed to saveBarCode, and exempts the save from the capacity
     * check.
     */
    BarCodeData existingData = null;
    /**
     * Latest preview from update, read by onUpdate; while null the size text shows 0.0mm X 0.0mm.
     */
    HmpImage barcodeImage = null;

    /**
     * Set from the rendered height in onUpdate: true at or below 13.5, false above it.
     */
    boolean sizeWithinLimit = true;
    /**
     * Copied from the stored or freshly created data in onStart, so these defaults are overwritten
     * before use; they fill the widgets when useInitialValues is false.
     */
    String originalTitle = "";
    String originalBody = "";
    Barcode.Format originalFormat = Barcode.Format.EAN_13;
    Barcode.Weight originalWeight = Barcode.Weight.NORMAL;
    double originalHeight = 5.0;

    /**
     * Values taken from the arguments; openWithPreTitleAndBody leaves them null or 0, which is
     * harmless because they are only used when SWITCH_FLAG is true.
     */
    String initialTitle = "";
    String initialBody = "";
    Barcode.Format initialFormat = Barcode.Format.EAN_13;
    Barcode.Weight initialWeight = Barcode.Weight.NORMAL;
    double initialHeight = 5.0;
    /**
     * Stored title and body as of onStart; checkDiscardAndExit and save compare the widgets
     * against them, and each is forwarded to the other field's edit screen.
     */
    String savedTitle = "";
    String savedBody = "";
    boolean useInitialValues = false;

    /**
     * The title screen receives the widget's current title, and its returnToEditFragment sends
     * that back as PRETITLE, so onCreate reloads existingData under it.
     */
    private void onTitleFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            BarCodeEditTitleFragment.open(MainActivity.Transition.INIT, mTitleEdit.get(), mBodyEdit.get(),
                    mFormatView.get(), mWeightView.get(), mHeightView.get(), savedBody);
        }
    }

    private void onBodyFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            BarCodeEditBodyFragment.open(MainActivity.Transition.INIT, mTitleEdit.get(), mBodyEdit.get(),
                    mFormatView.get(), mWeightView.get(), mHeightView.get(), savedTitle);
        }
    }

    /**
     * No pre-title or body is passed, and SWITCH_FLAG is false, so onStart fills from stored or
     * freshly created data.
     */
    public static void openNew(MainActivity.Transition transition) {
        openWithPreTitle(transition, null);
    }

    public static void openWithPreTitle(MainActivity.Transition transition, String preTitle) {
        openWithPreTitleAndBody(transition, preTitle, null);
    }

    public static void openWithPreTitleAndBody(MainActivity.Transition transition,
                                               String preTitle, String preBody) {
        // Initial values are left null or 0 and SWITCH_FLAG is false, so onStart shows stored or
        // freshly created data instead.
        launch(transition, null, null, null, null, 0, preTitle, preBody, false);
    }

    /**
     * Packs every value into the keys onCreate reads. SWITCH_FLAG true makes onStart fill TITLE,
     * BODY, FORMAT, WEIGHT and HEIGHT instead of the stored values. PRETITLE selects which stored
     * barcode becomes existingData.
     */
    public static void launch(MainActivity.Transition transition, String title, String body,
                              Barcode.Format format, Barcode.Weight weight, double height,
                              String preTitle, String preBody, boolean initialValueFlag) {
        Bundle bundle = new Bundle();
        bundle.putString("TITLE", title);
        bundle.putString("BODY", body);
        bundle.putSerializable("FORMAT", format);
        bundle.putSerializable("WEIGHT", weight);
        bundle.putDouble("HEIGHT", height);
        bundle.putString("PRETITLE", preTitle);
        bundle.putString("PREBODY", preBody);
        bundle.putBoolean("SWITCH_FLAG", initialValueFlag);

        // create & transit fragment.
        BarCodeEditFragment fragment = new BarCodeEditFragment();
        fragment.setArguments(bundle);
        // The fragment switch itself is carried out by MainActivity on receiving this event.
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
        return getSafeString(R.string.barcode_title);
    }

    @Override
    public boolean isSwipeEnabled() {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        checkDiscardAndExit();
        return true;
    }

    @Override
    public boolean onSaveRequested() {
        save();
        return true;
    }

    /**
     * The focus listeners are set on every call, so the hand-off to the separate edit screens
     * works once the views exist. Large screens edit in place.
     */
    @Override
    public void onUpdate() {
        super.onUpdate();
        if (!Util.isLargeScreen(getContext())) {
            mTitleEdit.setOnFocusChangeListener(this::onTitleFocusChange);
            mBodyEdit.setOnFocusChangeListener(this::onBodyFocusChange);
        }
        // mSizeText is null before binding and after unbind, so the size text is skipped then.
        if (mSizeText == null) {
            Timber.d("onUpdate() - debug : not ready update.");
            return;
        }

        float width = 0;
        float height = 0;
        if (barcodeImage != null) {
            width = Util.dots600ToMm(barcodeImage.getWidth());
            height = Util.dots600ToMm(barcodeImage.getHeight());
        }
        // Example: a preview of 25.0 by 10.0 mm shows "25.0mm X 10.0mm /" followed by the max-size
        // string.
        mSizeText.setText(String.format(Locale.US, "%.1fmm X %.1fmm /" +
                getResources().getString(R.string.barcode_max_size), width, height));
        // The limit is inclusive. A height of 13.5 stays within it and 13.6 clears the flag;
        // nothing in this class reads the flag back.
        if (height <= 13.5F) {
            sizeWithinLimit = true;
        } else {
            if (sizeWithinLimit) {
                sizeWithinLimit = false;
            }
        }
    }

    @Override
    public void update() {
        // update preview.
        BarCodeData data = new BarCodeData(mTitleEdit.get(), mBodyEdit.get(),
                mFormatView.get(), mWeightView.get(), mHeightView.get());
        // Rendered before super.update() so the new image is in place for whatever that call
        // refreshes.
        barcodeImage = barCodeManager.renderBarCode(data);

        super.update();
    }

    /**
     * A new barcode returns to the start screen with a BACK transition. An existing one reopens
     * its detail screen under its stored title, not the edited one.
     */
    void returnToPrevious() {
        if (existingData == null) {
            BarCodeStartFragment.show(MainActivity.Transition.BACK);
        } else {
            BarCodeDetailFragment.openWithTitle(MainActivity.Transition.INIT, existingData.getTitle());
        }
    }

    /**
     * Only title and body are compared. Changing only format, weight or height leaves without the
     * discard dialog.
     */
    void checkDiscardAndExit() {
        // clear focus for check changed.
        hideKeyboard();

        // After the title screen sends back a new title, it differs from savedTitle here, so the
        // dialog is shown.
        if (savedTitle.equals(mTitleEdit.get()) && savedBody.equals(mBodyEdit.get())) {
            returnToPrevious();
        } else {
            DiscardDialog.show();
        }
    }

    /**
     * Runs after the user confirms an overwrite. It repeats save's checks except the empty-input
     * check and the title clash.
     */
    void overwrite() {
        BarCodeData data = new BarCodeData(mTitleEdit.get(), mBodyEdit.get(),
                mFormatView.get(), mWeightView.get(), mHeightView.get());
        // The empty-input check is skipped because save already passed it before the overwrite
        // dialog was shown.
        if (!data.isValid()) {
            Timber.w("overwrite() - warning : data is not validate.");
            OverInputDialog.open();
            return;
        }

        HmpImage image = barCodeManager.renderBarCode(data);
        if (image == null) {
            Timber.w("overwrite() - warning : failed generate barcode.");
            OverInputDialog.open();
            return;
        }
        float height = Util.dots600ToMm(image.getHeight());
        // A tall barcode is only logged; the save still goes ahead.
        if (height > 13.5F) {
            Timber.w("overwrite() - warning : size over.");
        }

        // Only a new barcode needs a free slot, since saving over existingData does not add one.
        if (existingData == null && !barCodeManager.hasCapacity()) {
            Timber.w("overwrite() - warning : capacity shortage.");
            BarcodeMaxAlertDialog.open();
            return;
        }

        // save barcode.
        if (!barCodeManager.saveBarCode(data, existingData)) {
            // On failure the user stays on this screen and no dialog is shown.
            Timber.w("overwrite() - warning : save failed.");
            return;
        }

        // show detail of saved barcode.
        BarCodeDetailFragment.openWithTitle(MainActivity.Transition.INIT, data.getTitle());
    }

    /**
     * Checks run in this order: empty fields, data validity, rendering, title clash, capacity,
     * then the save. Each failing step shows its dialog and returns before any stored data
     * changes.
     */
    void save() {
        // This check comes before BarCodeData is built, so empty input gets NoInputDialog rather
        // than OverInputDialog.
        if (mTitleEdit.isEmpty() || mBodyEdit.isEmpty()) {
            Timber.w("save() - warning : data is not validate.");
            NoInputDialog.open();
            return;
        }

        BarCodeData data = new BarCodeData(mTitleEdit.get(), mBodyEdit.get(),
                mFormatView.get(), mWeightView.get(), mHeightView.get());
        if (!data.isValid()) {
            Timber.w("save() - warning : data is not validate.");
            OverInputDialog.open();
            return;
        }

        HmpImage image = barCodeManager.renderBarCode(data);
        if (image == null) {
            Timber.w("save() - warning : failed generate barcode.");
            OverInputDialog.open();
            return;
        }
        float height = Util.dots600ToMm(image.getHeight());
        if (height > 13.5F) {
            Timber.w("save() - warning : size over.");
        }

        // No clash is checked while editing an existing barcode whose title still equals
        // savedTitle. Otherwise, any stored barcode with the new title asks first. Example:
        // renaming existing "A" to "B" while "B" is stored opens the dialog, and OK calls
        // overwrite with existingData still "A".
        if (!(existingData != null && savedTitle.equals(mTitleEdit.get()))
                && barCodeManager.loadBarCode(data.getTitle()) != null) {
            Timber.w("save() - warning : overwrite confirmed.");
            // clear focus for check changed.
            hideKeyboard();
            OverwriteSaveDialog.open(data.getTitle());
            return;
        }

        // Reached only when no clash dialog was shown; overwrite repeats this check for the
        // confirmed path.
        if (existingData == null && !barCodeManager.hasCapacity()) {
            Timber.w("save() - warning : capacity shortage.");
            BarcodeMaxAlertDialog.open();
            return;
        }

        // save barcode.
        if (!barCodeManager.saveBarCode(data, existingData)) {
            Timber.w("save() - warning : save failed.");
            return;
        }

        // show detail of saved barcode.
        BarCodeDetailFragment.openWithTitle(MainActivity.Transition.INIT, data.getTitle());
    }

    /**
     * Without arguments every field keeps its default, existingData stays null, and onStart falls
     * back to freshly created data.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // get arguments.
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }

        // get saved data.
        existingData = barCodeManager.loadBarCode(bundle.getString("PRETITLE"));

        // TITLE and BODY may be null from the openNew path. They are only used when SWITCH_FLAG is
        // true.
        initialTitle = bundle.getString("TITLE");
        initialBody = bundle.getString("BODY");


        initialHeight = bundle.getDouble("HEIGHT");

        useInitialValues = bundle.getBoolean("SWITCH_FLAG");

        // On API 33 and later the typed getSerializable is used, and older versions cast the
        // untyped result. Both give null when null was stored.
        initialFormat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ?
                bundle.getSerializable("FORMAT", Barcode.Format.class)
                : (Barcode.Format) bundle.getSerializable("FORMAT");

        initialWeight = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ?
                bundle.getSerializable("WEIGHT", Barcode.Weight.class)
                : (Barcode.Weight) bundle.getSerializable("WEIGHT");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_barcode_edit, container, false);
    }

    /**
     * Runs on every start. The saved and original values are refreshed each time, but the widgets
     * are filled only once per view.
     */
    @Override
    public void onStart() {
        super.onStart();

        // load barcode data as default.
        BarCodeData data = existingData;
        // A new barcode starts from the defaults BarCodeManager creates.
        if (data == null) {
            data = barCodeManager.createData();
        }

        mFormatView.setBackgroundColor(Color.WHITE);
        mWeightView.setBackgroundColor(Color.WHITE);
        mHeightView.setBackgroundColor(Color.WHITE);

        // Taken from stored data even when the widgets get the passed-in values, so text returned
        // from the title screen counts as a change on back.
        savedTitle = data.getTitle();
        savedBody = data.getBody();

        originalTitle = data.getTitle();
        originalBody = data.getBody();
        originalFormat = data.getFormat();
        originalWeight = data.getWeight();
        originalHeight = data.getHeight();

        // useInitialValues picks the values passed back from the title or body screen over the
        // stored ones.
        // Only on the first start of each view, so edits survive leaving and returning to the app.
        if (mFilledTitleEdit != mTitleEdit) {
            mTitleEdit.set(useInitialValues ? initialTitle : originalTitle);
            mBodyEdit.set(useInitialValues ? initialBody : originalBody);
            mFormatView.set(useInitialValues ? initialFormat : originalFormat);
            mWeightView.set(useInitialValues ? initialWeight : originalWeight);
            mHeightView.set(useInitialValues ? initialHeight : originalHeight);
            mFilledTitleEdit = mTitleEdit;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(DiscardDialog.Event event) {
        // Only DISCARD leaves the screen; any other answer keeps the edits.
        switch (event) {
            case DISCARD:
                returnToPrevious();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(OverwriteSaveDialog.Event event) {
        // Only OK saves over the clashing barcode, through overwrite.
        switch (event) {
            case OK:
                overwrite();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(TitleEdit.Event event) {
        switch (event) {
            // TitleEdit reports OVER when its text goes over its own limit, shown here with the
            // general over-input dialog.
            case OVER:
                OverInputDialog.open();
                break;
        }
    }

    /**
     * @brief onReceiveEvent : EditText
     * @param[in] event: Event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(EditText.Event event) {
        // Any EditText event re-renders the preview, so the size text follows each edit.
        update();
    }
}
