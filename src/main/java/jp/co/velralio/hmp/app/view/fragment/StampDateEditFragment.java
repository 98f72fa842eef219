/*
 * Edits a date stamp made of top text, bottom text, a date and a font, shows the rendered preview
 * and its size in millimetres, saves the texts and font for the stamp index, and hands the image
 * on to the print screen. The static show methods pack the arguments, onCreate reads them, and
 * onStart loads any saved record once, fills the views, then attaches listeners that onStop
 * removes again. Each text edit, font pick or date pick calls drawPreview, which rebuilds
 * stampImage and previewBitmap; print and the job-cancel listener read those fields. Back and
 * cancel save first and then release the images before returning to StampStartFragment.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.model.common.Util;
import jp.co.velralio.hmp.app.model.printer.PrinterManager;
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

/**
 * Implements the keyboard-state listener so onStateChanged can hide the settings container while
 * the keyboard is up for a text edit.
 */
public class StampDateEditFragment extends BaseFragment implements StampConstraintLayout.KeyBordStateListener {

    /**
     * Settings container; hidden while a stamp text edit has focus and shown again when focus or
     * the keyboard goes away.
     */
    @BindView(R.id.set_container)
    ConstraintLayout mSetContainer;

    @BindView(R.id.top_text_edit)
    StampTextEdit mStampTopTextEdit;

    @BindView(R.id.bottom_text_edit)
    StampTextEdit mStampBottomTextEdit;

    @BindView(R.id.toolbar_font)
    Spinner mFont;

    @BindView(R.id.datePickerView)
    TextView mDatePickerTextView;

    @BindView(R.id.copies_edit)
    CopiesEdit mCopiesEdit;

    @BindView(R.id.print_size)
    TextView mSizeTextView;

    @BindView(R.id.preview_image)
    ImageView mPreviewImageView;

    @BindView(R.id.stamp_date_view)
    StampConstraintLayout mStampDateView;

    /**
     * 印ファイル/画像管理の永続化マネージャ。
     */
    private final StampManager stampManager = StampManager.getInstance();

    // スタンプ画像
    HmpImage stampImage = null;
    // プレビュー画像
    Bitmap previewBitmap = null;
    // 印刷部数
    int copies = 1;

    /**
     * Index of the calling screen; passed back to StampStartFragment on return and on to
     * StampPrintFragment when printing.
     */
    int viewIndex = 0;

    // スタンプインデックス
    int stampIndex = 0;

    // 上部テキスト
    String topText = null;

    // 下部テキスト
    String bottomText = null;

    // 日付テキスト
    String dateText = null;

    // 印
    StampData stampData = null;

    /**
     * Spinner name of the chosen font; selectFont sets it together with typeface, and save stores
     * it in the record.
     */
    private String typefaceName = null;
    // フォント
    private Typeface typeface = Typeface.DEFAULT;

    // カレンダー
    Calendar calendar = Calendar.getInstance();

    /**
     * Kept in a field while a job cancel is pending; goBackAndRelease clears it.
     */
    PrinterManager.Listener printerListener;

    /**
     * Text watchers attached in onStart and removed in onStop.
     */
    private TextWatcher topTextWatcher;
    private TextWatcher bottomTextWatcher;

    /**
     * Drops the loaded record and the cancel listener, releases the stamp image and recycles the
     * preview, then goes back to the start screen at viewIndex. The image view is cleared before
     * recycle so it does not keep drawing a recycled bitmap.
     */
    private void goBackAndRelease() {
        stampData = null;
        printerListener = null;

        if(stampImage != null) {
            stampImage.releaseImage();
        }
        if (previewBitmap != null) {
            mPreviewImageView.setImageResource(android.R.color.transparent);
            previewBitmap.recycle();
        }

        StampStartFragment.showAtIndex(MainActivity.Transition.BACK, viewIndex);
    }

    /**
     * インデックス指定でフラグメント表示
     * @param transition 遷移モード
     * @param viewIndex　画面インデックス
     * @param stampIndex　スタンプインデックス
     */
    public static void showForIndex(MainActivity.Transition transition, int viewIndex, int stampIndex) {
        // With null texts, onStart takes top and bottom text from the saved record if one exists,
        // and the date from today.
        showWithText(transition, viewIndex,stampIndex, null, null, null);
    }

    /**
     * 情報指定でフラグメント表示
     * @param transition 遷移モード
     * @param viewIndex　画面インデックス
     * @param stampIndex　スタンプインデックス
     * @param topText　上部テキスト
     * @param bottomText　下部テキスト
     * @param dateText　日付
     */
    public static void showWithText(MainActivity.Transition transition, int viewIndex, int stampIndex, String topText, String bottomText, String dateText) {
        // Starts with no font, image or preview and one copy, so onStart renders a fresh preview
        // instead of reusing one.
        showWithStamp(transition, viewIndex,stampIndex, topText,bottomText, dateText, null, null, null, 1);
    }

    /**
     * 情報指定でフラグメント表示
     * @param transition 遷移モード
     * @param viewIndex　画面インデックス
     * @param stampIndex　スタンプインデックス
     * @param topText　上部テキスト
     * @param bottomText　下部テキスト
     * @param dateText　日付
     * @param typefaceName フォント名
     * @param stampImage 印影画像
     * @param previewBitmap プレビュー画像
     * @param copies 部数
     */
    public static void showWithStamp(MainActivity.Transition transition, int viewIndex, int stampIndex, String topText, String bottomText,String dateText, String typefaceName, HmpImage stampImage, Bitmap previewBitmap, int copies) {
        // These keys must match those read in onCreate. Null texts and images are stored as absent.
        Bundle args = new Bundle();
        args.putInt("VIEW_INDEX", viewIndex);
        args.putInt("STAMP_INDEX", stampIndex);
        args.putString("TOP_TEXT", topText);
        args.putString("BOTTOM_TEXT", bottomText);
        args.putString("DATE_TEXT", dateText);
        args.putString("TYPEFACE_NAME", typefaceName);
        args.putParcelable("IMAGE", stampImage);
        args.putParcelable("BITMAP", previewBitmap);
        args.putInt("COPIES", copies);

        StampDateEditFragment fragment = new StampDateEditFragment();
        fragment.setArguments(args);
        // The fragment is shown by posting a transaction event to MainActivity, not by a
        // transaction committed here.
        MainActivity.TransactionEvent.post(transition, fragment);
    }

    @Override
    public boolean isCancelable() {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        // The keyboard is hidden first; save must run before goBackAndRelease, because release
        // sets stampData to null and save needs it to delete a record whose texts were cleared.
        hideKeyboard();

        save();

        goBackAndRelease();
        return true;
    }

    @Override
    public boolean onSaveRequested() {
        return true;
    }

    @Override
    public void onUpdate() {
        super.onUpdate();
    }

    /**
     * Spinner items come from the font_name array; selectFont matches the same names and uses the
     * same index into font_path, so both arrays must keep the same length and order.
     */
    void setupFontSpinner() {
        String[] fonts =  getResources().getStringArray(R.array.font_name);
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(getContext(), R.layout.font_spinner_item, fonts);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mFont.setAdapter(spinnerAdapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments every field keeps its default: indexes 0, one copy, no texts, font,
        // image or preview.
        Bundle args = getArguments();
        if (args == null) {
            return;
        }

        viewIndex = args.getInt("VIEW_INDEX");
        stampIndex = args.getInt("STAMP_INDEX");
        topText = args.getString("TOP_TEXT");
        bottomText = args.getString("BOTTOM_TEXT");
        dateText = args.getString("DATE_TEXT");
        typefaceName = args.getString("TYPEFACE_NAME");
        // Falls back to one copy when the key is absent.
        copies = args.getInt("COPIES", 1);
        // API 33 adds the typed getParcelable; older versions use the untyped form, for the image
        // and the preview alike.
        if (Build.VERSION.SDK_INT >= 33) {
            stampImage = args.getParcelable("IMAGE", HmpImage.class);
        } else
        {
            stampImage = args.getParcelable("IMAGE");
        }
        if (Build.VERSION.SDK_INT >= 33) {
            previewBitmap = args.getParcelable("BITMAP", Bitmap.class);
        } else
        {
            previewBitmap = args.getParcelable("BITMAP");
        }
    }

    /**
     * State 0 shows the settings; any other state hides them only while one of the two text edits
     * has focus, so a keyboard opened for another input leaves them visible.
     */
    @Override
    public void onStateChanged(int state) {
        // 0: キーボード非表示
        if (state == 0) {
            mSetContainer.setVisibility(View.VISIBLE);
        } else {
            if (mStampTopTextEdit.isFocused() || mStampBottomTextEdit.isFocused()) {
                mSetContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_stamp_date_edit, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @OnClick(R.id.cancelButton)
    public void onClickCancelButton() {
        // Same save-then-release order as onBackPressed, for the same reason.
        save();
        goBackAndRelease();
    }

    @OnClick(R.id.copies_minus_button)
    public void onClickCopiesMinusButton() {
        mCopiesEdit.decrement();
    }

    @OnClick(R.id.copies_plus_button)
    public void onClickCopiesPlusButton() {
        mCopiesEdit.increment();
    }

    @OnClick(R.id.date_picker_button)
    public void onClickDatePickerButton() {
        // The label holds year, month and day joined by dots as formatDate writes them; the month
        // part is 1-based, so a month part of 12 reaches the picker as 11.
        String date = mDatePickerTextView.getText().toString();
        String[] arr = date.split("\\.");

        // A label that does not split into exactly three parts is logged and no picker is opened.
        if (arr.length != 3) {
            Timber.e("onClickDatePickerButton() - data error");
            return;
        }

        new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // onDateSet gives a 0-based month, which formatDate turns back to 1-based before
                // drawPreview parses the label.
                mDatePickerTextView.setText(formatDate(year, month, day));
                drawPreview();
            }
        }, Integer.parseInt(arr[0]), Integer.parseInt(arr[1]) - 1, Integer.parseInt(arr[2])).show();
    }

    @OnClick(R.id.horizontal_scroll_back_layout)
    public void onClickHorizontalScrollLayout() {
        hideKeyboard();
    }

    @OnClick(R.id.okButton)
    public void onClickOkButton() {
        // Printing needs all three texts non-empty; the text watchers and drawPreview keep these
        // fields current.
        if ((topText == null || topText.equals("")) || (bottomText == null || bottomText.equals("")) || (dateText == null || dateText.equals(""))) {
            NoInputPrintTextDialog.open();
            return;
        }

        // The record is saved here even though print may then stop at any of its checks.
        hideKeyboard();

        // Saved before print, so the record is kept even if a printer check stops the print.
        save();

        // check printer status
        print();
    }

    @OnClick(R.id.preview_layout)
    public void onClickPreviewLayout() {
        hideKeyboard();
    }

    @OnClick(R.id.preview_title)
    public void onClickPreviewTitle() {
        hideKeyboard();
    }

    @OnClick(R.id.toolbar)
    public void onClickToolbar() {
        hideKeyboard();
    }

    @OnClick(R.id.vertical_scroll_back_layout)
    public void onClickVerticalScrollLayout() {
        hideKeyboard();
    }

    /**
     * No thread mode is given, so EventBus calls this on the posting thread and update runs there.
     */
    @Subscribe
    public void onEvent(final PrinterManager.Event event) {
        if (event == PrinterManager.Event.UPDATE_STATUS) {
            update();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(StampTextEdit.Event event) {
        switch (event) {
            case FOCUS:
                mSetContainer.setVisibility(View.GONE);
                break;
            case NO_FOCUS:
                mSetContainer.setVisibility(View.VISIBLE);
                break;
        }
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
    public MainActivity.Navigation getNavigation() {
        return MainActivity.Navigation.BACK;
    }

    @Override
    public String getTitle() {
        return getSafeString(R.string.stamp_type_date);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The typed copy count survives a restart, which sets the field again in onStart.
        copies = mCopiesEdit.getCopies();
        // Watchers and the spinner listener are detached so that the setText and setSelection
        // calls in the next onStart do not fire drawPreview before setupListeners attaches them
        // again.
        mStampTopTextEdit.removeTextChangedListener(topTextWatcher);
        mStampBottomTextEdit.removeTextChangedListener(bottomTextWatcher);
        mFont.setOnItemSelectedListener(null);
    }

    @Override
    public void onStart() {
        super.onStart();

        // On the first start this is one or the argument value; later starts use the count stored
        // in onStop.
        mCopiesEdit.setCopies(copies);

        // The storage key is the DATE type name followed by stampIndex. Stored values override the
        // top, bottom and font taken from the arguments, but the date is never stored, so dateText
        // still comes from the arguments or today.
        // Loaded on the first start only, so a later start keeps the unsaved edits.
        if (stampData == null) {
            stampData = stampManager.load(Stamp.StampType.DATE.toString() + stampIndex);
            if (stampData != null) {
                topText = stampData.getTopText();
                bottomText = stampData.getBottomText();
                typefaceName = stampData.getTypefaceName();
            }
        }

        // A null text leaves whatever the edit already shows.
        if (topText != null) {
            mStampTopTextEdit.setText(topText);
        }
        if (bottomText != null) {
            mStampBottomTextEdit.setText(bottomText);
        }

        // Only when neither the arguments nor an earlier start gave a date, today is taken from
        // the calendar field and formatted like the picker result.
        if (dateText == null) {
            dateText = formatDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        }
        mDatePickerTextView.setText(dateText);

        // selectFont also sets typeface; the spinner listener is not attached yet, so this
        // selection does not redraw on its own.
        if (typefaceName != null) {
            int position = selectFont(typefaceName);
            mFont.setSelection(position, true);
        }

        // A passed image and preview are shown as they are and rendering is skipped; the size
        // label converts the image width and height in dots through Util.dots600ToMm. Otherwise
        // drawPreview renders from the current texts, date and font.
        if ((stampImage != null) && (previewBitmap != null)) {
            mPreviewImageView.setImageBitmap(previewBitmap);
            mSizeTextView.setText(String.format(Locale.US, "%.1fmm X %.1fmm", Util.dots600ToMm(stampImage.getWidth()), Util.dots600ToMm(stampImage.getHeight())));
        } else {
            drawPreview();
        }
        setupListeners();
    }

    /**
     * Writes year, month and day without zero padding, adding 1 to the 0-based Calendar month:
     * month 0 and day 7 become the parts 1 and 7. The yyyy.MM.dd parser in drawPreview reads these
     * unpadded parts back, since the dots separate the number fields.
     */
    private String formatDate(int year, int month, int day) {
        final StringBuilder dateText = new StringBuilder();
        dateText.append(String.format(Locale.US, "%d.%d.%d", year, (month + 1), day));
        return dateText.toString();
    }

    /**
     * Renders the stamp from the two edits, the date label and the selected spinner font, scales
     * it to screen density for the preview and updates the size label. Empty edits render as empty
     * strings but leave topText and bottomText as they were, so they are only set here from
     * non-empty edits.
     */
    private void drawPreview() {
        Editable topTextEdit = mStampTopTextEdit.getText();
        Editable bottomTextEdit = mStampBottomTextEdit.getText();
        dateText = mDatePickerTextView.getText().toString();
        String topTextTmp = "";
        String bottomTextTmp = "";

        if ((topTextEdit != null) && (!topTextEdit.toString().equals(""))) {
            topText = topTextTmp = topTextEdit.toString();
        }
        if ((bottomTextEdit != null) && (!bottomTextEdit.toString().equals(""))) {
            bottomText = bottomTextTmp = bottomTextEdit.toString();
        }
        if (dateText != null) {
            if (mFont != null) {
                // Reapplies the selected spinner name so typeface and typefaceName match the
                // spinner before rendering.
                selectFont(mFont.getSelectedItem().toString());
            }

            // On a parse error the calendar keeps its previous date, and the stamp is drawn with
            // that date.
            try {
                DateFormat sdf = new SimpleDateFormat("yyyy.MM.dd", Locale.US);
                calendar.setTime(sdf.parse(dateText));
            } catch (ParseException e) {
                Timber.e("drawPreview() - error : %s.", e);
            }

            // The previous stamp image is released before its field is replaced by the new render.
            if (stampImage != null) {
                stampImage.releaseImage();
            }
            stampImage = StampRenderer.renderDateStamp(topTextTmp, bottomTextTmp, calendar, 320, typeface, Text.Gravity.CENTER);
            if (stampImage != null) {
                // 描画用
                int resolution = 600;
                // Scales from 600 dots per inch to the screen density, multiplying before dividing
                // to keep integer precision: a 1200-dot wide image on a 480 dpi screen gives 1200
                // * 480 / 600 = 960 pixels.
                Bitmap imageTemp = Bitmap.createBitmap(stampImage.getWidth() * getResources().getDisplayMetrics().densityDpi / resolution, stampImage.getHeight() * getResources().getDisplayMetrics().densityDpi / resolution, Bitmap.Config.ARGB_8888);
                Canvas canvasTemp = new Canvas(imageTemp);
                canvasTemp.drawColor(Color.TRANSPARENT);
                canvasTemp.drawBitmap(stampImage.getBitmap(), new Rect(0, 0, stampImage.getWidth(), stampImage.getHeight()), new Rect(0, 0, imageTemp.getWidth(), imageTemp.getHeight()), new Paint());
                previewBitmap = imageTemp;
                mPreviewImageView.setImageBitmap(previewBitmap);
                mSizeTextView.setText(String.format(Locale.US, "%.1fmm X %.1fmm", Util.dots600ToMm(stampImage.getWidth()), Util.dots600ToMm(stampImage.getHeight())));
                Timber.i("image width: " + stampImage.getWidth() + ", image height: " + stampImage.getHeight());
            } else {
                // The renderer returned nothing, so the preview and size label are cleared and
                // print will refuse to go on.
                stampImage = null;
                previewBitmap = null;
                mPreviewImageView.setImageResource(android.R.color.transparent);
                mSizeTextView.setText("");
            }
        } else {
            stampImage = null;
            previewBitmap = null;
            mPreviewImageView.setImageResource(android.R.color.transparent);
            mSizeTextView.setText("");
        }
    }

    /**
     * Watchers are kept in fields so onStop can remove them. Each text watcher stores the raw text
     * before redrawing, while the spinner listener only redraws.
     */
    private void setupListeners() {
        mStampTopTextEdit.addTextChangedListener(topTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // nothing
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // nothing
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Unlike drawPreview, stores the text even when empty, so clearing the edit makes
                // topText empty and blocks printing and saving.
                topText = s.toString();
                drawPreview();
            }
        });

        mStampBottomTextEdit.addTextChangedListener(bottomTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // nothing
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // nothing
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same as the top watcher: an emptied bottom edit leaves bottomText empty.
                bottomText = s.toString();
                drawPreview();
            }
        });

        // Replaces any previous listener; onStop sets it back to null.
        mFont.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                drawPreview();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // nothing
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without an activity nothing is wired here: neither the keyboard listener nor the spinner
        // adapter.
        Activity activity = getActivity();
        if (activity == null) {
            Timber.w("onViewCreated() - warning : activity is null.");
            return;
        }

        mStampDateView.setKeyBordStateListener(this);
        mStampDateView.setIsInit(true);
        // The adapter must be set before onStart, where setSelection and drawPreview read the
        // spinner.
        setupFontSpinner();
    }

    @Override
    public boolean hasHeader() {
        return false;
    }

    @Override
    public boolean isSwipeEnabled() {
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(PrinterSelectDialog.Event event) {
        if (event == PrinterSelectDialog.Event.CONNECTED) {
            // check printer status
            print();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(JobCancelDialog.Event event) {
        // When the user agrees to cancel the running job, a listener is registered and the cancel
        // requested; on success it navigates to the print screen with the current image, copies
        // and texts, exactly as print does after its checks.
        if (event == JobCancelDialog.Event.OK) {
            Timber.i("onReceive() - JobCancelDialog : event=%s.", event);
            printerListener = new PrinterManager.Listener() {
                @Override
                public void onCanceled(boolean isSuccess) {
                    Timber.i("onReceive() - info : event=%s.", event);
                    if (isSuccess) {
                        StampPrintFragment.navigateToCircleStamp(MainActivity.Transition.NEXT, viewIndex, stampIndex, stampImage, mCopiesEdit.getCopies(), topText, bottomText, dateText, typefaceName, previewBitmap, Stamp.StampType.DATE);
                    }
                }
            };
            printerManager.setJobCancelListener(printerListener);
            printerManager.cancelJob();
        }
    }

    /**
     * Both texts must be non-empty to save; otherwise the record held in stampData, from the load
     * in onStart or an earlier save, is deleted and nothing is stored. A saved record is built
     * from the DATE type, stampIndex, both texts and the font name; the date is not part of it.
     */
    private void save() {
        if ((topText == null || topText.equals("")) || (bottomText == null || bottomText.equals(""))) {
            if (stampData != null) {
                stampManager.delete(stampData.getKey());
            }
            return;
        }
        stampData = new StampData(Stamp.StampType.DATE, stampIndex, topText, bottomText, false, typefaceName, "");
        if (stampManager.save(stampData, null) == false) {
            Timber.w("save() - warning : save failed.");
        }
    }

    /**
     * Checks run in order: a rendered image and preview, at least one copy, a printer connection,
     * no status error, no running job. Each failing check returns early, most with a dialog, and
     * only when all pass does it navigate to StampPrintFragment.
     */
    private void print() {
        if ((previewBitmap == null) || (stampImage == null)) {
            Timber.w("print() - data is not invalid.");
            return;
        }
        if (mCopiesEdit.getCopies() < 1) {
            Timber.w("print() - warning : data is not validate.");
            InputCopiesErrorDialog.show();
            return;
        }
        if (printerManager.isConnected() == false) {
            // After the user connects, the CONNECTED event calls print again, so every check is
            // rerun.
            PrinterSelectDialog.show();
            return;
        }
        if (printerManager.showStatusError()) {
            return;
        }
        if (printerManager.isPrinting()) {
            JobCancelDialog.show();
            return;
        }

        StampPrintFragment.navigateToCircleStamp(MainActivity.Transition.NEXT, viewIndex, stampIndex, stampImage, mCopiesEdit.getCopies(), topText, bottomText, dateText, typefaceName, previewBitmap, Stamp.StampType.DATE);
    }

    /**
     * Sets typefaceName to the given name and resets typeface to default, then looks the name up
     * in font_name; on a match it loads the asset font at the same index of font_path, or keeps
     * the default for an empty path, and returns that index. A null or unknown name returns 0 with
     * the default typeface, and an unknown name is still kept in typefaceName.
     */
    private int selectFont(String name) {
        int i;
        typefaceName = name;
        typeface = Typeface.DEFAULT;
        if (typefaceName == null) {
            return 0;
        }
        String[] font_paths = getResources().getStringArray(R.array.font_path);
        String[] fonts = getResources().getStringArray(R.array.font_name);
        for (i = 0; i < fonts.length; ++i) {
            if (typefaceName.equals(fonts[i])) {
                // to asset
                if (TextUtils.isEmpty(font_paths[i])) {
                    typeface = Typeface.DEFAULT;
                } else {
                    typeface = Typeface.createFromAsset(getContext().getAssets(), font_paths[i]);
                }
                return i;
            }
        }
        return 0;
    }
}
