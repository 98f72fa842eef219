/*
 * Edits the text and font of one circle stamp, shows a scaled preview, stores the result and
 * starts printing. onCreate reads the launch arguments. onStart loads the stored record once,
 * fills the views, then attaches the listeners. Each text change or font pick re-renders the stamp
 * through updatePreview, which sets stampImage, previewBitmap and the size label together. OK
 * saves and then runs the printer checks in printStamp. Back and Cancel save, then goBack releases
 * the images and returns to StampStartFragment at viewIndex. onStop removes the text watcher and
 * keeps the copy count so the next onStart can restore both.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import java.io.ByteArrayOutputStream;
import java.util.Locale;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.model.common.Util;
import jp.co.velralio.hmp.app.model.printer.PrinterManager;
import jp.co.velralio.hmp.app.model.stamp.CustomTypeface;
import jp.co.velralio.hmp.app.model.stamp.StampData;
import jp.co.velralio.hmp.app.model.stamp.StampManager;
import jp.co.velralio.hmp.app.model.stamp.StampRenderer;
import jp.co.velralio.hmp.app.view.activity.MainActivity;
import jp.co.velralio.hmp.app.view.dialog.InputCopiesErrorDialog;
import jp.co.velralio.hmp.app.view.dialog.JobCancelDialog;
import jp.co.velralio.hmp.app.view.dialog.NoInputPrintTextDialog;
import jp.co.velralio.hmp.app.view.dialog.PrinterSelectDialog;
import jp.co.velralio.hmp.app.view.widget.CopiesEdit;
import jp.co.velralio.hmp.app.view.widget.StampConstraintLayout;
import jp.co.velralio.hmp.app.view.widget.StampTextEdit;
import jp.co.velralio.hmp.sdk.image.HmpImage;
import jp.co.velralio.hmp.sdk.image.generator.Stamp;
import jp.co.velralio.hmp.sdk.image.generator.Text;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class StampCircleEditFragment extends BaseFragment implements StampConstraintLayout.KeyBordStateListener {

    /**
     * Shared store: onStart reads the record with key "CIRCLE" plus stampIndex from it, and
     * saveStamp writes to it or deletes from it.
     */
    private final StampManager stampManager = StampManager.getInstance();

    @BindView(R.id.text_edit)
    StampTextEdit mStampTextEdit;

    @BindView(R.id.preview_image)
    ImageView mPreviewImageView;

    @BindView(R.id.print_size)
    TextView mSizeTextView;

    @BindView(R.id.copies_edit)
    CopiesEdit mCopiesEdit;

    @BindView(R.id.stamp_date_view)
    StampConstraintLayout mStampDateView;

    @BindView(R.id.set_container)
    ConstraintLayout mSetContainer;

    @BindView(R.id.toolbar_font)
    Spinner mFont;

    /**
     * Kept so the job-cancel callback stays referenced while the printer cancels. goBack clears
     * it.
     */
    PrinterManager.Listener printerListener;

    private TextWatcher textWatcher = null;

    /**
     * True once onStart has loaded the stored stamp, so a later start keeps the unsaved edits.
     */
    private boolean stampLoaded = false;

    /**
     * Full-resolution rendered stamp. It is sent to the print screen and compressed into the saved
     * record. It is null whenever the text is empty or rendering failed.
     */
    HmpImage stampImage = null;
    /**
     * Copy of stampImage scaled to the screen's density, shown in the preview view. It is set or
     * cleared together with stampImage.
     */
    Bitmap previewBitmap = null;
    /**
     * Copy count from the arguments (1 by default), or the value saved in onStop. onStart writes
     * it back into the copies field.
     */
    int copies = 1;

    /**
     * Position on the start screen that goBack and the print screen return to.
     */
    int viewIndex = 0;
    /**
     * Slot number of this stamp. It forms the storage key together with the stamp type.
     */
    int stampIndex = 0;
    /**
     * Current text in the edit field, kept in sync by the text watcher. Null or empty means there
     * is nothing to save or print.
     */
    String text = null;
    /**
     * Record loaded in onStart, or null if none was stored. saveStamp uses only its key, to delete
     * the record when the text is cleared.
     */
    StampData stampData = null;

    // stamp font
    private String typefaceName = null;
    private Typeface typeface = Typeface.DEFAULT;

    /**
     * The caller's recordIndex becomes the stamp index. No text is passed, so onStart's stored
     * record or an empty field decides the content.
     */
    public static void openNew(MainActivity.Transition transition, int viewIndex, int recordIndex) {
        openWithText(transition, viewIndex, recordIndex, null);
    }

    public static void openWithText(MainActivity.Transition transition, int viewIndex, int stampIndex, String text) {
        openWithArguments(transition, viewIndex, stampIndex, text, null, null, null, 1);
    }

    /**
     * These keys must match the ones read in onCreate. copies is read with a default of 1.
     */
    public static void openWithArguments(MainActivity.Transition transition, int viewIndex, int stampIndex, String text, String typefaceName, @Nullable HmpImage stampImage,
            @Nullable Bitmap previewBitmap, int copies) {
        // No argument is checked: null text, font, image and bitmap are stored as they are and
        // read back as null in onCreate.
        Bundle args = new Bundle();
        args.putInt("VIEW_INDEX", viewIndex);
        args.putInt("STAMP_INDEX", stampIndex);
        args.putString("TEXT", text);
        args.putString("TYPEFACE_NAME", typefaceName);
        args.putParcelable("IMAGE", stampImage);
        args.putParcelable("BITMAP", previewBitmap);
        args.putInt("COPIES", copies);
        StampCircleEditFragment fragment = new StampCircleEditFragment();
        fragment.setArguments(args);
        MainActivity.TransactionEvent.post(transition, fragment);
    }

    @Override
    public boolean isCancelable() {
        return false;
    }

    @Override
    public MainActivity.Navigation getNavigation() {
        return MainActivity.Navigation.BACK;
    }

    @Override
    public String getTitle() {
        return getSafeString(R.string.stamp_type_circle);
    }

    @Override
    public int getDepth() {
        return 1;
    }

    @Override
    public PrinterManager.Mode getPrinterMode() {
        return PrinterManager.Mode.AUTO;
    }

    @Override
    public boolean onSaveRequested() {
        return true;
    }

    /**
     * Returning true consumes the back press. The stamp is saved before leaving, just as Cancel
     * does.
     */
    @Override
    public boolean onBackPressed() {
        hideKeyboard();

        saveStamp();
        goBack();

        return true;
    }

    @Override
    public boolean isSwipeEnabled() {

        return false;
    }

    @Override
    public boolean hasHeader() {
        return false;
    }

    /**
     * Clears the image from the view before recycling the bitmap, so the ImageView is not left
     * drawing a recycled bitmap.
     */
    protected void goBack() {
        this.stampData = null;
        this.printerListener = null;

        if (this.stampImage != null) {
            this.stampImage.releaseImage();
        }

        if (this.previewBitmap != null) {
            mPreviewImageView.setImageResource(android.R.color.transparent);
            this.previewBitmap.recycle();
        }

        StampStartFragment.showAtIndex(MainActivity.Transition.BACK, this.viewIndex);
    }

    /**
     * Re-renders from text and the current font. On success it rebuilds the preview and the size
     * label; otherwise it clears all three.
     */
    private void updatePreview(){
        // The old image is released before a new one is rendered. For a short moment stampImage
        // still points to the released image.
        if (this.stampImage != null) {
            this.stampImage.releaseImage();
        }
        if (text==null || text.toString().equals("")) {
            this.stampImage = null;
            this.previewBitmap = null;
            mPreviewImageView.setImageResource(android.R.color.transparent);
            mSizeTextView.setText("");
            return;
        }

        // Rendering returns null when it fails, and that case is handled in the else branch below.
        this.stampImage = StampRenderer.renderCircleStamp(text, 320, new CustomTypeface(typefaceName, typeface), Text.Gravity.CENTER);
        if (stampImage != null) {
            // Treats the rendered image as 600 dots per inch and scales it to the screen's dpi.
            // Example: width 1200 at densityDpi 480 gives 1200*480/600 = 960 px. Multiplying
            // before dividing keeps the precision, and the integer division cuts off the
            // remainder.
            int outputHeight = (stampImage.getHeight() * getResources().getDisplayMetrics().densityDpi / 600);
            Bitmap previewBitmap = Bitmap.createBitmap(stampImage.getWidth() * getResources().getDisplayMetrics().densityDpi / 600, outputHeight, Bitmap.Config.ARGB_8888);
            Canvas g = new Canvas(previewBitmap);
            g.drawColor(Color.TRANSPARENT);
            // Stretches the full source rectangle into the smaller or larger target, so the
            // preview keeps the stamp's shape at screen size.
            g.drawBitmap(stampImage.getBitmap(), new Rect(0, 0, stampImage.getWidth(), stampImage.getHeight()), new Rect(0, 0, previewBitmap.getWidth(), previewBitmap.getHeight()), new Paint());
            this.previewBitmap = previewBitmap;
            mPreviewImageView.setImageBitmap(this.previewBitmap);
            // The label shows the physical print size, taken from the full-resolution image and
            // not from the preview. Locale.US makes the decimal separator always a dot.
            mSizeTextView.setText(String.format(Locale.US, "%.1fmm X %.1fmm", Util.dots600ToMm(stampImage.getWidth()), Util.dots600ToMm(stampImage.getHeight())));
        } else {
            this.previewBitmap = null;
            mPreviewImageView.setImageResource(android.R.color.transparent);
            mSizeTextView.setText("");
        }
    }

    private void printStamp() {
        // Nothing has been rendered, so there is nothing to send to the print screen.
        if (this.previewBitmap==null || this.stampImage==null) {
            Timber.w("print() - data is not invalid.");
            return;
        }

        if (mCopiesEdit.getCopies() < 1) {
            Timber.w("print() - warning : data is not validate.");
            InputCopiesErrorDialog.show();
            return;
        }

        // プリンタが接続されていない
        if (!printerManager.isConnected()) {
            PrinterSelectDialog.show();
            return;
        }

        // プリンタが状態エラーの場合
        if (printerManager.showStatusError()) {
            return;
        }

        // プリンタがエラーでもなく、印刷中
        if (printerManager.isPrinting()) {
            JobCancelDialog.show();
            return;
        }

        // Reached only after every check passes. A JobCancelDialog OK or a PrinterSelectDialog
        // CONNECTED event can also lead here, by the same navigation.
        StampPrintFragment.navigateToRectangleStamp(MainActivity.Transition.NEXT, this.viewIndex, this.stampIndex, this.stampImage, mCopiesEdit.getCopies(), this.text, true, this.typefaceName, this.previewBitmap, Stamp.StampType.CIRCLE);
    }

    private void saveStamp() {
        // No text or no rendered image means deletion. Clearing the text makes updatePreview null
        // stampImage, so an emptied field removes the stored record loaded in onStart instead of saving
        // a blank stamp.
        if (this.text == null || this.stampImage == null) {
            // 削除
            if (this.stampData != null) {
                this.stampManager.delete(this.stampData.getKey());
            }
            return;
        }
        // The stored image is the full-resolution stamp as lossless PNG in Base64, not the screen
        // preview.
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        this.stampImage.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, byteStream);
        String imageDataBase64 = Base64.encodeToString(byteStream.toByteArray(), Base64.DEFAULT);
        // The record is built from this fragment's type and stampIndex, the same pair that makes
        // up the key that onStart loads with.
        StampData stampData = new StampData(Stamp.StampType.CIRCLE, this.stampIndex, this.text, true, this.typefaceName, imageDataBase64);
        if (!this.stampManager.save(stampData, null)) {
            Timber.w("save() - warning : save failed.");
        }
    }

    /**
     * The spinner lists the names from R.array.font_name. selectFont depends on R.array.font_path
     * listing the matching file at the same index.
     */
    void setupFontSpinner() {

        String[] fontNameArrays = getResources().getStringArray(R.array.font_name);
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(getContext(), R.layout.font_spinner_item, fontNameArrays);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mFont.setAdapter(spinnerAdapter);

    }

    void setListeners() {

        // Attached only after onStart has put the text in, so that setText does not trigger an
        // extra render. Each change copies the text and renders again.
        textWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(final Editable s) {
                text = s.toString();
                updatePreview();
            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before,
                    final int count) {
            }
        };
        mStampTextEdit.addTextChangedListener(textWatcher);

        // The shown name is passed to selectFont, so the spinner label decides typefaceName and
        // typeface.
        mFont.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                selectFont(mFont.getSelectedItem().toString());
                updatePreview();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Sets the current font by name and returns its spinner index. An empty path, or a name not in
     * the list, leaves Typeface.DEFAULT. A name not in the list returns index 0 but keeps that
     * name in typefaceName. Example: a name at position 2 whose path is not empty loads that asset
     * and returns 2.
     */
    private int selectFont(String name) {

        int spinnerIndex = 0;
        this.typefaceName = name;
        // Reset first, so a null name or an unknown name never keeps the previous typeface.
        this.typeface = Typeface.DEFAULT;
        if (this.typefaceName != null) {
            String[] fontPath = getResources().getStringArray(R.array.font_path);
            String[] fontName = getResources().getStringArray(R.array.font_name);
            for (int i = 0; i < fontName.length; i++) {
                if (this.typefaceName.equals(fontName[i])) {
                    if (TextUtils.isEmpty(fontPath[i])) {
                        this.typeface = Typeface.DEFAULT;
                    }
                    else {
                        this.typeface = Typeface.createFromAsset(getContext().getAssets(), fontPath[i]);
                    }
                    spinnerIndex = i;
                    break;
                }
            }
        }
        return spinnerIndex;

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Without arguments, every field keeps its default: view and stamp index 0, no text, 1
        // copy.
        if (args == null) {
            return;
        }
        this.viewIndex = args.getInt("VIEW_INDEX");
        this.stampIndex = args.getInt("STAMP_INDEX");
        this.text = args.getString("TEXT");
        this.typefaceName = args.getString("TYPEFACE_NAME");
        this.copies = args.getInt("COPIES", 1);

        // From Android 13 the typed getParcelable overload is used, and older versions fall back
        // to the untyped call. Both read the same keys.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.stampImage = args.getParcelable("IMAGE", HmpImage.class);
        } else {
            this.stampImage = args.getParcelable("IMAGE");
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.previewBitmap = args.getParcelable("BITMAP", Bitmap.class);
        } else {
            this.previewBitmap = args.getParcelable("BITMAP");
        }
    }

    @Override
    public void onUpdate() {
        super.onUpdate();

    }

    @Override
    public void onStateChanged(int state) {
        // 0: keyboard hidden
        if (state == 0) {
            mSetContainer.setVisibility(View.VISIBLE);
        } else {
            if (mStampTextEdit.isFocused()) {
                mSetContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_stamp_circle_edit, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        // The typed copy count survives a restart, which sets the field again in onStart.
        copies = mCopiesEdit.getCopies();
        // Removed here and created again in onStart's setListeners, so the watcher is never added
        // twice after a stop and start.
        if (textWatcher != null) {
            mStampTextEdit.removeTextChangedListener(textWatcher);
            textWatcher = null;
        }
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Restores the copy count before anything else, whether it came from the arguments or from
        // the last onStop.
        this.mCopiesEdit.setCopies(copies);
        // The stored record is read only on the first start. Later starts keep the text and font
        // being edited instead of reloading what was saved.
        if (!this.stampLoaded) {
            this.stampData = this.stampManager.load(Stamp.StampType.CIRCLE.toString() + this.stampIndex);
            if (this.stampData != null) {
                this.text = this.stampData.getText();
                this.typefaceName = this.stampData.getTypefaceName();
            }
            this.stampLoaded = true;
        }

        if (this.text != null) {
            mStampTextEdit.setText(this.text);
        }

        if (this.typefaceName != null) {
            // Sets the font fields first and then moves the spinner to the same index, so the
            // label and the rendering agree.
            int spinnerIndex = selectFont(this.typefaceName);
            mFont.setSelection(spinnerIndex, true);
        }

        // When the arguments brought an image and a bitmap, they are shown as they are. Otherwise
        // the preview is rendered from text and font.
        if (stampImage!=null && previewBitmap != null) {
            mPreviewImageView.setImageBitmap(this.previewBitmap);
            mSizeTextView.setText(String.format(Locale.US, "%.1fmm X %.1fmm", Util.dots600ToMm(stampImage.getWidth()), Util.dots600ToMm(stampImage.getHeight())));
        } else {
            updatePreview();
        }
        setListeners();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() == null) {
            Timber.w("onViewCreated() - warning : activity is null.");
            return;
        }
        // Registers this fragment for keyboard show and hide callbacks, which come to
        // onStateChanged.
        mStampDateView.setKeyBordStateListener(this);
        mStampDateView.setIsInit(true);

        setupFontSpinner();
    }

    @OnClick(R.id.font_set)
    public void onClickToolbar() {
        hideKeyboard();
    }

    @OnClick(R.id.preview_title)
    public void onClickPreviewTitle() {
        hideKeyboard();
    }

    @OnClick(R.id.preview_image_layout)
    public void onClickPreviewLayout() {
        hideKeyboard();
    }

    @OnClick(R.id.preview_verticalScroll_layout)
    public void onClickVerticalScrollLayout() {
        hideKeyboard();
    }

    @OnClick(R.id.preview_horizontalScroll_layout)
    public void onClickHorizontalScrollLayout() {
        hideKeyboard();
    }

    @OnClick(R.id.copies_minus_button)
    public void onClickCopiesMinusButton() {
        this.mCopiesEdit.decrement();
    }

    @OnClick(R.id.copies_plus_button)
    public void onClickCopiesPlusButton() {
        this.mCopiesEdit.increment();
    }

    @OnClick(R.id.ok_button)
    public void onClickOkButton() {
        // Empty text shows a dialog and stops, without saving or printing.
        if (text==null || text.equals("")) {
            NoInputPrintTextDialog.open();
            return;
        }
        hideKeyboard();

        // Saves before the printer checks, so the stored record matches the stamp sent to print
        // even if a check stops the print.
        saveStamp();
        printStamp();
    }

    @OnClick(R.id.cancel_button)
    public void onClickCancelButton() {
        // Cancel saves the stamp just like Back does. Only an empty text deletes the stored
        // record.
        saveStamp();
        goBack();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(PrinterSelectDialog.Event event) {
        switch (event) {
        case CONNECTED:
            // Once a printer is connected, the print is tried again with all checks, including the
            // copy count and the printer's status.
            printStamp();
            break;
        default:
            break;
        }
    }

    /**
     * ジョブキャンセルダイアログ表示時のイベントを受け取る。
     *
     * @param event イベント
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(JobCancelDialog.Event event) {
        switch (event) {
        case OK:
            Timber.i("onReceive() - JobCancelDialog : event=%s.", event);
            // The listener is registered before cancelJob so that the cancel result reaches it.
            // Only a successful cancel opens the print screen, with the current copies and images.
            this.printerListener = new PrinterManager.Listener() {
                @Override
                public void onCanceled(final boolean isSuccess) {
                    Timber.i("onReceive() - info : event=%s.", event);
                    if (isSuccess) {
                        StampPrintFragment.navigateToRectangleStamp(MainActivity.Transition.NEXT, viewIndex, stampIndex, stampImage,
                                mCopiesEdit.getCopies(), text, true, typefaceName, previewBitmap, Stamp.StampType.CIRCLE);
                    }
                }
            };
            this.printerManager.setJobCancelListener(this.printerListener);
            this.printerManager.cancelJob();
            break;
        default:
            break;
        }
    }

    /**
     * PrinterManagerからのイベントを受け取る。
     *
     * @param event イベント
     */
    @Subscribe
    public void onEvent(PrinterManager.Event event) {
        if (event == PrinterManager.Event.UPDATE_STATUS) {
            update();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(StampTextEdit.Event event) {
        switch (event) {
        // The settings area is hidden while the text field has focus and shown again when it loses
        // focus, the same as the keyboard handling in onStateChanged.
        case FOCUS:
            mSetContainer.setVisibility(View.GONE);
            break;
        case NO_FOCUS:
            mSetContainer.setVisibility(View.VISIBLE);
            break;
        default:
            break;
        }
    }
}
