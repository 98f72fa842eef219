/*
 * Edits a name stamp made of typed text, an optional left and right image, a font picked from a
 * spinner and four style toggles, and renders it into a print-resolution HmpImage plus a
 * screen-sized preview. Starting state comes from the argument Bundle in onCreate, or from a saved
 * NameStampData loaded by file title in onStart. buildArguments writes the same keys back whenever
 * control passes to an image picker or the print screen, so the state survives those round trips.
 * Every edit ends in drawPreview, which re-renders the stamp and replaces both bitmaps. Saving
 * stores a PNG thumbnail and the settings through NameStampManager, and printing passes printer
 * connection and status checks before opening the print screen.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.Editable;
import android.text.Layout;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.onegravity.rteditor.toolbar.RTToolbarImageButton;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.model.common.Util;
import jp.co.velralio.hmp.app.model.photo.ImageDataLoader;
import jp.co.velralio.hmp.app.model.printer.PrinterManager;
import jp.co.velralio.hmp.app.model.qrcode.QRCodeData;
import jp.co.velralio.hmp.app.model.qrcode.QRCodeManager;
import jp.co.velralio.hmp.app.model.stamp.NameStampData;
import jp.co.velralio.hmp.app.model.stamp.NameStampManager;
import jp.co.velralio.hmp.app.model.stamp.StampRenderer;
import jp.co.velralio.hmp.app.view.activity.MainActivity;
import jp.co.velralio.hmp.app.view.dialog.DataInsertDialog;
import jp.co.velralio.hmp.app.view.dialog.DiscardDialog;
import jp.co.velralio.hmp.app.view.dialog.ImageInvalidDialog;
import jp.co.velralio.hmp.app.view.dialog.InputCopiesErrorDialog;
import jp.co.velralio.hmp.app.view.dialog.JobCancelDialog;
import jp.co.velralio.hmp.app.view.dialog.NoInputPrintTextDialog;
import jp.co.velralio.hmp.app.view.dialog.PrinterSelectDialog;
import jp.co.velralio.hmp.app.view.dialog.StampDeleteDialog;
import jp.co.velralio.hmp.app.view.widget.CopiesEdit;
import jp.co.velralio.hmp.app.view.widget.NameStampTextEdit;
import jp.co.velralio.hmp.app.view.widget.StampConstraintLayout;
import jp.co.velralio.hmp.app.view.widget.StampNameItemList;
import jp.co.velralio.hmp.app.view.widget.StampTextEdit;
import jp.co.velralio.hmp.app.view.widget.TextWriteOrientationSwitch;
import jp.co.velralio.hmp.sdk.HmpException;
import jp.co.velralio.hmp.sdk.image.HmpImage;
import jp.co.velralio.hmp.sdk.image.coder.Coder;
import jp.co.velralio.hmp.sdk.image.generator.Stamp;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.opencv.android.Utils;
import org.opencv.core.Mat;

import timber.log.Timber;

/**
 * ネームスタンプ編集・名前スタンプ
 *
 */
public class StampNameEditFragment extends BaseFragment implements StampConstraintLayout.KeyBordStateListener {

    // Coderでデコードする拡張子
    public static final Set<String> SUPPORTED_EXTENSIONS = new HashSet<String>() {
        {
            // Entries are lower case and the lookup is case-sensitive on the text after the last
            // dot, so a name ending in "JPG" is not matched and loadValidBitmap falls to its
            // MediaStore or BitmapFactory branch instead of Coder.
            add("bmp");
            add("dib");
            add("jpeg");
            add("jpg");
            add("jpe");
            add("jp2");
            add("png");
            add("tiff");
            add("tif");
            add("gif");
            add("pdf");
            add("heic");
            add("heif");
        }
    };

    // internal value.
    private final int defaultTextSize = 18;                                // sp
    /**
     * Applied only as the left margin of the first preview segment and the right margin of the
     * last one, so the pieces sit flush against each other.
     */
    private final int previewMargin = 15;                                  // px
    /**
     * showPreviewBitmap cuts the preview into ImageViews no wider than this; a 5000 px preview
     * becomes ceil(5000/2048) = 3 segments of 2048, 2048 and 904 px.
     */
    private final int maxSegmentWidth = 2048;                                // 2048dots
    /**
     * A loaded image still wider than this after Stamp.shrinkToOnePassBitmap is recycled, and
     * loadValidBitmap returns null for it.
     */
    private final int maxStampWidth = 1630;                                 // 1630dots
    private final int leftImageIndex = 0;                                   // index
    private final int rightImageIndex = 1;                                  // index
    private final QRCodeManager qrCodeManager = QRCodeManager.getInstance();


    private final NameStampManager nameStampManager = NameStampManager.getInstance();

    /**
     * Callback handed to printerManager for job cancellation; created when the user confirms
     * JobCancelDialog and set to null by resetAndExit.
     */
    PrinterManager.Listener printerListener;

    @BindView(R.id.copies_edit) CopiesEdit mCopiesEdit;

    @BindView(R.id.stamp_date_view) StampConstraintLayout mStampDateView;
    @BindView(R.id.text_edit) NameStampTextEdit mNameStampTextEdit;
    @BindView(R.id.toolbar_font) Spinner mFont;
    @BindView(R.id.toolbar_bold) RTToolbarImageButton mBold;
    @BindView(R.id.toolbar_italic) RTToolbarImageButton mItalic;
    @BindView(R.id.toolbar_underline) RTToolbarImageButton mUnderline;
    @BindView(R.id.toolbar_strikethrough) RTToolbarImageButton mStrikethrough;
    @BindView(R.id.left_image) ImageView mLeftImageView;
    @BindView(R.id.right_image) ImageView mRightImageView;
    @BindView(R.id.left_image_delete) ImageView mLeftImageDelete;
    @BindView(R.id.right_image_delete) ImageView mRightImageDelete;
    @BindView(R.id.preview_scrollview) ScrollView mPreviewScrollView;
    @BindView(R.id.preview_horizontalScroll_layout) LinearLayout mPreviewLinearLayout;
    @BindView(R.id.set_container) ConstraintLayout mSetContainer;
    @BindView(R.id.print_size) TextView mSizeTextView;

    /**
     * Bounds in dp for the left and right thumbnails drawn by showImageInView; they are converted
     * to pixels with the current display metrics on each call.
     */
    int maxImageWidthDp = 80;
    int maxImageHeightDp = 40;

    /**
     * Stays false until the first onStart finishes. Until then String bus events do not redraw,
     * and afterwards a saved NameStampData is no longer copied over the current edits.
     */
    boolean isInitialized;

    /**
     * stampImage is measured in 600 dpi dots, as the mm conversion and the /600 scaling in
     * drawPreview show; previewBitmap is that render scaled to the screen density. Both travel
     * between screens in the argument bundle.
     */
    HmpImage stampImage;
    Bitmap previewBitmap;
    int copies = 1;

    /**
     * The paths are marker-prefixed source strings stored in NameStampData; the bitmaps are the
     * decoded and validated images that are passed to the renderer.
     */
    private String leftImagePath;
    private String rightImagePath;
    private Bitmap leftBitmap;
    private Bitmap rightBitmap;
    /**
     * Candidate paths delivered through the arguments when a picker screen returns; onStart uses
     * each at most once and then sets it back to null, whether or not it loaded.
     */
    private String newLeftImagePath;
    private String newRightImagePath;
    /**
     * The spinner label of the chosen font; applyTypeface resolves it into typeface, and
     * Typeface.DEFAULT is used when it has no asset path.
     */
    private String typefaceName;
    private Typeface typeface = Typeface.DEFAULT;

    boolean bold;
    boolean italic;
    boolean underline;
    boolean strikethrough;
    /**
     * Makes onStart apply the new image paths instead of saved data; cleared on first use so that
     * a later onStart does not apply them again.
     */
    boolean selectImageRequested;
    /**
     * 0 means the left image and 1 the right; set by the delete buttons and read when
     * StampDeleteDialog reports DELETE. Any other value only logs.
     */
    private int deleteTarget = -1;

    int viewIndex ;
    String fileTitle;
    String text;
    NameStampData nameStampData;
    /**
     * Created lazily by saveBitmapToFile on releases before Android 11, pointing at
     * NameStampManager.externalDirPath.
     */
    File stampDirectory;

    /**
     * Static, so startFragmentWithAutoKeyboard can set it before startFragment copies it into the
     * bundle. onCreate also writes the received value back here, so the last value stays in effect
     * for later startFragment calls.
     */
    private static boolean autoShowKeyboard;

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
        return getSafeString(R.string.stamp_name_title);
    }

    /**
     * Opens the editor with no images, plain style, no pre-rendered stamp and one copy. A non-null
     * fileTitle makes onStart load that saved stamp; a null one starts a new stamp that gets a
     * title on first save.
     */
    public static void startFragment(MainActivity.Transition transition, int viewIndex, String fileTitle, String text) {
        startFragmentWithParams(transition, viewIndex, fileTitle, text, null, null, null,
                                false, false, false, false, null, null, 1);
    }

    public static void startFragmentWithParams(MainActivity.Transition transition, int viewIndex, String fileTitle, String text,
                                               String leftImagePath, String rightImagePath, String typefaceName,
                                               boolean bold, boolean italic, boolean underline, boolean strikethrough,
                                               HmpImage stampImage, Bitmap previewBitmap, int copies){
        // These keys have to match the ones read in onCreate and written by buildArguments; a key
        // that differs would silently fall back to its default.
        Bundle bundle = new Bundle();
        bundle.putBoolean("AUTO_SHOW_KEYBOARD", autoShowKeyboard);
        bundle.putInt("VIEW_INDEX", viewIndex);
        bundle.putString("FILE_TITLE", fileTitle);
        bundle.putString("TEXT", text);
        bundle.putString("LEFT_IMAGE_PATH", leftImagePath);
        bundle.putString("RIGHT_IMAGE_PATH", rightImagePath);
        bundle.putString("TYPEFACE_NAME", typefaceName);
        bundle.putBoolean("BOLD", bold);
        bundle.putBoolean("ITALIC", italic);
        bundle.putBoolean("UNDERLINE", underline);
        bundle.putBoolean("STRIKETHROUGH", strikethrough);
        // Either parcelable may be null. Only when both are present, and no new image was picked,
        // does onStart show this preview instead of rendering again.
        bundle.putParcelable("IMAGE", stampImage);
        bundle.putParcelable("BITMAP", previewBitmap);
        bundle.putInt("COPIES", copies);

        StampNameEditFragment nameEditFragment = new StampNameEditFragment();
        nameEditFragment.setArguments(bundle);
        MainActivity.TransactionEvent.post(transition, nameEditFragment);
    }

    public static void startFragmentWithAutoKeyboard(MainActivity.Transition transition, int viewIndex, String fileTitle, boolean autoShowKeyboard) {
        StampNameEditFragment.autoShowKeyboard = autoShowKeyboard;
        startFragment(transition, viewIndex, fileTitle, null);
    }

    /**
     * Takes any bundle with the keys onCreate reads, such as one built by buildArguments. A null
     * bundle only logs a warning and opens nothing.
     */
    public static void startFragmentWithBundle(MainActivity.Transition transition, Bundle bundleData) {
        if(bundleData != null) {
            StampNameEditFragment fragment = new StampNameEditFragment();
            fragment.setArguments(bundleData);
            MainActivity.TransactionEvent.post(transition, fragment);
        } else {
            Timber.w("startFragment() - warning : bundleData is null.");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Without arguments every field keeps its declared default, and fileTitle stays null, so
        // onStart treats this as a new stamp.
        if (args == null) {
            return;
        }

        autoShowKeyboard = args.getBoolean("AUTO_SHOW_KEYBOARD", false);
        viewIndex = args.getInt("VIEW_INDEX");
        fileTitle = args.getString("FILE_TITLE");

        text = args.getString("TEXT", null);
        leftImagePath =  args.getString("LEFT_IMAGE_PATH", null);
        rightImagePath = args.getString("RIGHT_IMAGE_PATH", null);
        typefaceName = args.getString("TYPEFACE_NAME", null);
        bold = args.getBoolean("BOLD", false);
        italic = args.getBoolean("ITALIC", false);
        underline = args.getBoolean("UNDERLINE", false);
        strikethrough = args.getBoolean("STRIKETHROUGH", false);
        copies = args.getInt("COPIES", 1);

        // startFragmentWithParams never writes these three keys; they arrive only through a
        // caller-built bundle such as the one passed to startFragmentWithBundle.
        newLeftImagePath = args.getString("NEW_LEFT_IMAGE_PATH", null);
        newRightImagePath = args.getString("NEW_RIGHT_IMAGE_PATH", null);
        selectImageRequested = args.getBoolean("NAME_STAMP_SELECT_IMAGE", false);

        // API 33 added the class-typed getParcelable; older releases use the untyped overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            stampImage = args.getParcelable("IMAGE", HmpImage.class);
            previewBitmap = args.getParcelable("BITMAP", Bitmap.class);
        }else {
            stampImage = args.getParcelable("IMAGE");
            previewBitmap = args.getParcelable("BITMAP");
        }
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
    public boolean isSwipeEnabled() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stamp_name_edit, container, false);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        mNameStampTextEdit.setTextSize(defaultTextSize);
        // getTextSize returns pixels, so the box is 40 text heights wide: 18 sp at a density of 2
        // gives 36 px and a 1440 px wide edit box.
        int widthTextSize = (int) (40.0F * mNameStampTextEdit.getTextSize());
        mNameStampTextEdit.setWidth(widthTextSize);

        // auto show keyboard
        if (autoShowKeyboard) {
            requestFocusAndShowKeyboard(mNameStampTextEdit);
        }

        // set copies
        mCopiesEdit.setCopies(copies);

        // NameStampDataの読み込み
        if (fileTitle != null) {
            // Reloaded on every onStart when a title is known. Besides giving the first values, it
            // is what isUnchanged compares against.
            nameStampData = nameStampManager.load(fileTitle);
        }

        // Set when a newly picked image is accepted, so the stamp is rendered again even if a
        // preview arrived in the arguments.
        boolean needRedraw = false;
        // 画像選択画面から戻ってきた場合
        if (selectImageRequested) {
            // Reset first, so that returning to this fragment later, for example from the
            // background, does not process the same picks again.
            selectImageRequested = false;

            if (newLeftImagePath != null) {
                Bitmap bitmap = loadValidBitmap(newLeftImagePath);
                if (bitmap != null) {
                    // 前回の画像をキャッシュから削除
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && leftImagePath != null) {
                        // The old cache entry is removed only after the new image has loaded.
                        // Splitting "///USERIMAGE////dir/a.png" gives ["", "/dir/a.png"], because
                        // Java keeps the leading empty string, so the length is 2 and index 1 is
                        // the cache key.
                        String[] strArray = leftImagePath.split("///USERIMAGE///");
                        if (strArray.length == 2){
                            ImageDataLoader.getInstance().removeBitmap(strArray[1]);
                        }
                    }

                    leftImagePath = newLeftImagePath;
                    leftBitmap = bitmap;
                    needRedraw = true;
                } else {
                    // The previous left image and path are kept when the new one cannot be used.
                    ImageInvalidDialog.show();
                }
                newLeftImagePath = null;
            }
            if (newRightImagePath != null) {
                Bitmap bitmap = loadValidBitmap(newRightImagePath);
                if (bitmap != null) {
                    // 前回の画像をキャッシュから削除
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && rightImagePath != null) {
                        String[] strArray = rightImagePath.split("///USERIMAGE///");
                        if (strArray.length == 2){
                            ImageDataLoader.getInstance().removeBitmap(strArray[1]);
                        }
                    }

                    rightImagePath = newRightImagePath;
                    rightBitmap = bitmap;
                    needRedraw = true;
                } else {
                    ImageInvalidDialog.show();
                }
                newRightImagePath = null;
            }
        } else {
            // Saved values are applied only on the first start, so edits made since then are not
            // overwritten when the fragment resumes.
            if (nameStampData != null && !isInitialized) {
                text = nameStampData.getText();
                leftImagePath =  nameStampData.getLeftImage();
                rightImagePath = nameStampData.getRightImage();
                typefaceName = nameStampData.getTypefaceName();
                bold = nameStampData.isBold();
                italic = nameStampData.isItalic();
                underline = nameStampData.isUnderline();
                strikethrough = nameStampData.isStrikethrough();
            }
        }

        if (text != null) {
            mNameStampTextEdit.setText(text);
        }

        if (leftImagePath != null) {
            // The bitmap is decoded only if it is not already in memory. A failed load clears the
            // path, so the stamp proceeds without that image.
            if (leftBitmap == null) {
                Bitmap bitmap =  loadValidBitmap(leftImagePath);
                if (bitmap != null) {
                    leftBitmap = bitmap;
                } else {
                    leftImagePath = null;
                }
            }

            showImageInView(mLeftImageView, leftBitmap);
            // If loading failed, showImageInView leaves the view unchanged, and the delete button
            // is hidden because there is nothing to delete.
            if (leftBitmap != null)
                mLeftImageDelete.setVisibility(View.VISIBLE);
            else
                mLeftImageDelete.setVisibility(View.GONE);
        }

        if (rightImagePath != null) {
            if (rightBitmap == null) {
                Bitmap bitmap =  loadValidBitmap(rightImagePath);
                if (bitmap != null) {
                    rightBitmap = bitmap;
                } else {
                    rightImagePath = null;
                }
            }

            showImageInView(mRightImageView, rightBitmap);
            if (rightBitmap != null)
                mRightImageDelete.setVisibility(View.VISIBLE);
            else
                mRightImageDelete.setVisibility(View.GONE);
        }

        if (typefaceName != null) {
            // Returns the position of the name in font_name, or 0 when it is absent; the spinner's
            // adapter was set in onViewCreated, so the index is valid there.
            int index = applyTypeface(typefaceName);
            mFont.setSelection(index, true);
        }
        // Buttons are only ever switched on here; a false flag leaves the button in whatever state
        // the layout gave it.
        if (bold) {
            mBold.setChecked(bold);
        }
        if (italic) {
            mItalic.setChecked(italic);
        }
        if (underline) {
            mUnderline.setChecked(underline);
        }
        if (strikethrough) {
            mStrikethrough.setChecked(strikethrough);
        }

        if (stampImage != null && previewBitmap != null && !needRedraw) {
            // 前の画面（印刷画面等）から戻って来た場合
            showPreviewBitmap(previewBitmap);
            // Uses the passed stamp's dot size, converted by Util.dots600ToMm, and Locale.US so
            // the decimal separator is always a dot.
            mSizeTextView.setText(String.format(Locale.US, "%.1fmm X %.1fmm",
                    Util.dots600ToMm(stampImage.getWidth()),
                    Util.dots600ToMm(stampImage.getHeight())));
        } else {
            // プレビューを再描画
            drawPreview();
        }

        // Listeners are attached after the fields and views have been restored; the
        // DataInsertDialog listener is static, so each onStart replaces it.
        setupListeners();
        isInitialized = true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getActivity() == null) {
            Timber.w("onViewCreated() - warning : activity is null.");
            return;
        }

        // Keyboard state changes from this layout arrive in onStateChanged.
        mStampDateView.setKeyBordStateListener(this);
        mStampDateView.setIsInit(true);

        // Runs before onStart, so the spinner already has its items when onStart restores the
        // selection by index.
        setupFontSpinner();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The typed copy count survives a restart, which sets the field again in onStart.
        copies = mCopiesEdit.getCopies();

        // Only on Android 11 and later, where user images are copied to temporary files before
        // loading.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Util.clearTempFiles(getActivity().getApplicationContext());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onBackPressed() {
        hideKeyboard();
        confirmDiscardAndExit();
        return true;
    }

    @Override
    public boolean onSaveRequested() {
        hideKeyboard();
        // The save result is ignored; the request counts as handled either way.
        saveStamp();
        return true;
    }

    @Override
    public void onUpdate() {
        super.onUpdate();
    }

    private void resetAndExit() {
        nameStampData = null;
        printerListener = null;

        // Recycles the rendered stamp, the preview and both source images before navigating away,
        // so they must not be used after this point.
        releaseAllResources();

        StampStartFragment.showAtIndex(MainActivity.Transition.BACK, viewIndex);

        // On Android 11 and later the temporary files and the whole ImageDataLoader cache are
        // cleared as well.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Util.clearTempFiles(getActivity().getApplicationContext());
            ImageDataLoader.getInstance().clearLruCache();
            ImageDataLoader.getInstance().recycleBitmaps();
        }
    }

    private void confirmDiscardAndExit() {
        // For a stamp that was never saved, isUnchanged is false, so any rendered text triggers
        // the discard prompt. A stamp with no rendered preview exits without asking.
        if (!isUnchanged() && text != null && previewBitmap != null) {
            DiscardDialog.show();
        } else {
            resetAndExit();
        }
    }

    // 保存済みのデータから変更がない場合のみtrue
    private boolean isUnchanged() {
        // Defaults to false, so a stamp with no saved data always counts as changed.
        boolean unchanged = false;
        if (nameStampData != null) {
            unchanged = true;
            if (isTextChanged(text, nameStampData.getText())) unchanged = false;
            if (isTextChanged(leftImagePath, nameStampData.getLeftImage())) unchanged = false;
            if (isTextChanged(rightImagePath, nameStampData.getRightImage())) unchanged = false;
            if (isTextChanged(typefaceName, nameStampData.getTypefaceName())) unchanged = false;
            if (bold != nameStampData.isBold()) unchanged = false;
            if (italic != nameStampData.isItalic()) unchanged = false;
            if (underline != nameStampData.isUnderline()) unchanged = false;
            if (strikethrough != nameStampData.isStrikethrough()) unchanged = false;
        }
        return unchanged;
    }

    private boolean isTextChanged(String before, String after) {
        // null and "" count as the same value: (null, "") gives false, ("a", "a") gives false, and
        // ("a", null) gives true.
        return !((TextUtils.isEmpty(before) && TextUtils.isEmpty(after)) || before != null && before.equals(after));
    }

    @OnClick(R.id.text_cancel_button)
    public void onClickCancelButton() {
        confirmDiscardAndExit();
    }

    @OnClick(R.id.text_ok_button)
    public void onClickOkButton() {
        // text holds the last rendered text from drawPreview, not necessarily the current contents
        // of the edit box.
        if (text == null || text.equals("")) {
            NoInputPrintTextDialog.open();
        } else {
            hideKeyboard();
            // saveStamp returns false, after showing its own dialog, when there is no preview, and
            // then nothing is printed.
            if (saveStamp()) {
                printStamp();
            }
        }
    }

    @OnClick(R.id.toolbar)
    public void onClickToolbar() {
        hideKeyboard();
    }

    @OnClick(R.id.left_image_insert)
    public void onClickLeftImageButton() {
        hideKeyboard();
        // The flag comes back to the ItemClickListener from setupListeners; only an exact
        // "LEFT_IMAGE" selects the left side, and any other value is treated as right.
        DataInsertDialog.showWithData("LEFT_IMAGE");
    }

    @OnClick(R.id.right_image_insert)
    public void onClickRightImageButton() {
        hideKeyboard();
        DataInsertDialog.showWithData("RIGHT_IAMGE");
    }

    @OnClick(R.id.left_image_delete)
    public void onClickLeftDeleteButton() {
        if (leftImagePath != null || leftBitmap != null) {
            deleteTarget = 0;
            // The dialog opens only when the left side holds a path or a bitmap; the choice takes
            // effect in the StampDeleteDialog.Event handler.
            StampDeleteDialog.showWithMessage(getResources().getString(R.string.message_delete_data));
        }
    }

    @OnClick(R.id.right_image_delete)
    public void onClickRightDeleteButton() {
        if (rightImagePath != null || rightBitmap != null) {
            deleteTarget = 1;
            StampDeleteDialog.showWithMessage(getResources().getString(R.string.message_delete_data));
        }
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onReceiveEvent(String value) {
        // Receives every String posted on the bus and takes it as the new text. Redrawing reads
        // the edit box itself, so the field is overwritten again there.
        if (isInitialized) {
            text = value;
            drawPreview();
        }
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onReceiveEvent(TextWriteOrientationSwitch.Event event) {
        if (event == TextWriteOrientationSwitch.Event.CHANGE) {
            // The orientation change is applied only when a stamp has already been rendered.
            if (text != null && previewBitmap != null) {
                drawPreview();
            }
        }
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onReceiveEvent(PrinterSelectDialog.Event event) {
        if (event == PrinterSelectDialog.Event.CONNECTED) {
            // After a printer connects through the selection dialog, printing runs through all of
            // printStamp's checks again.
            printStamp();
        }
    }


    private void printStamp()   {

        // Requires a rendered stamp. A copy count below 1 shows the copies error. With no
        // connection, the selection dialog opens, and its CONNECTED event calls this method again.
        // If showStatusError returns true, printing stops there. If a job is already running,
        // JobCancelDialog asks first.
        if (previewBitmap != null && stampImage != null) {
            int copies = mCopiesEdit.getCopies();
            if (copies >= 1 ) {
                this.copies = copies;

                if (!printerManager.isConnected()) {
                    PrinterSelectDialog.show();
                } else if (!printerManager.showStatusError()) {
                    if (printerManager.isPrinting()) {
                        JobCancelDialog.show();
                    } else {
                        StampNamePrintFragment.open(MainActivity.Transition.NEXT, buildArguments());
                    }
                }
            } else {
                Timber.w("print() - warning : data is not validate.");
                InputCopiesErrorDialog.show();
            }
        } else {
            Timber.w("print() - data is not invalid.");
        }
    }

    @Subscribe
    public void onEvent(PrinterManager.Event event) {
        // No threadMode is given, so this runs on the posting thread, unlike the MAIN handlers in
        // this class.
        if (event == PrinterManager.Event.UPDATE_STATUS) {
            update();
        }
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onReceiveEvent(JobCancelDialog.Event event) {
        if (event == JobCancelDialog.Event.OK) {
            Timber.i("onReceive() - JobCancelDialog : event=%s.", event);
            // The listener is registered before cancelJob is called, so the result cannot arrive
            // unheard. The print screen opens only on success, with arguments built at that
            // moment.
            printerListener = new PrinterManager.Listener() {
                @Override
                public void onCanceled(boolean result) {
                    Timber.i("onReceive() - info : event=%s.", event);
                    if (result) {
                        StampNamePrintFragment.open(MainActivity.Transition.NEXT, buildArguments());
                    }
                }
            };
            printerManager.setJobCancelListener(printerListener);
            printerManager.cancelJob();
        }
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onReceiveEvent(DiscardDialog.Event event) {
        if (event == DiscardDialog.Event.DISCARD) {
            resetAndExit();
        }
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onReceiveEvent(StampTextEdit.Event event) {

        // The settings container is hidden while the text box has focus and shown again when focus
        // leaves; onStateChanged also toggles it from the keyboard state.
        switch (event) {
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
    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onReceiveEvent(StampDeleteDialog.Event event) {
        switch (event) {
            case DELETE: {

                if (deleteTarget == 0) {
                    // The same marker split as in onStart; with two parts, the cached bitmap for
                    // the file name is dropped on Android 11 and later.
                    String[] strArray = leftImagePath.split("///USERIMAGE///");
                    // 左・メモリ内の画像を削除
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && strArray.length == 2)
                        ImageDataLoader.getInstance().removeBitmap(strArray[1]);
                    leftImagePath = null;
                    leftBitmap = null;

                    mLeftImageView.setImageResource(R.drawable.ic_image_add);
                    mLeftImageDelete.setVisibility(View.GONE);

                    // Renders again without the removed image; drawPreview reads leftBitmap, which
                    // is now null.
                    drawPreview();

                } else if (deleteTarget == 1) {
                    String[] strArray = rightImagePath.split("///USERIMAGE///");
                    // 右・メモリ内の画像を削除
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && strArray.length == 2)
                        ImageDataLoader.getInstance().removeBitmap(strArray[1]);
                    rightImagePath = null;
                    rightBitmap = null;

                    mRightImageView.setImageResource(R.drawable.ic_image_add);
                    mRightImageDelete.setVisibility(View.GONE);

                    drawPreview();

                } else {
                    Timber.w("StampDeleteDialog Event - warning: curDelImgType is wrong");
                }
                break;
            }
            default:
                break;
        }
    }

    @OnClick(R.id.copies_minus_button)
    public void onClickCopiesMinusButton() {
        mCopiesEdit.decrement();
    }

    @OnClick(R.id.copies_plus_button)
    public void onClickCopiesPlusButton() {
        mCopiesEdit.increment();
    }

    @OnClick(R.id.preview_horizontalScroll_layout)
    public void onClickHorizontalScrollLayout(){
        hideKeyboard();
    }

    @OnClick(R.id.preview_layout)
    public void onClickPreviewLayout(){
        hideKeyboard();
    }

    @OnClick(R.id.title)
    public void onClickPreviewTitle(){
        hideKeyboard();
    }

    @OnClick(R.id.preview_vertical_scrollLayout)
    public void onClickVerticalScrollLayout(){
        hideKeyboard();
    }

    @OnClick(R.id.toolbar_bold)
    public void onClickBoldButton() {
        // The new state goes into the field before the redraw, because drawPreview reads bold
        // rather than the button.
        bold = !mBold.a();
        mBold.setChecked(bold);
        drawPreview();
    }

    @OnClick(R.id.toolbar_italic)
    public void onClickItalicButton() {
        italic = !mItalic.a();
        mItalic.setChecked(italic);
        drawPreview();
    }

    @OnClick(R.id.toolbar_underline)
    public void onClickUnderlineButton() {
        underline = !mUnderline.a();
        mUnderline.setChecked(underline);
        drawPreview();
    }

    @OnClick(R.id.toolbar_strikethrough)
    public void onClickStrikethroughButton() {
        strikethrough = !mStrikethrough.a();
        mStrikethrough.setChecked(strikethrough);
        drawPreview();
    }

    private void drawPreview()
    {
        // Renders from the edit box contents, not from the text field; empty text clears the
        // preview and releases both the stamp and the preview bitmap.
        Editable text = mNameStampTextEdit.getText();
        if (text != null && !text.toString().equals("")) {
            if (mFont != null) {
                // The typeface is resolved again from the spinner on each render, which also
                // updates typefaceName.
                applyTypeface(mFont.getSelectedItem().toString());
            }

            this.text = text.toString();
            if (stampImage != null) {
                // The previous render is released before a new one is made, so only one HmpImage
                // is held at a time.
                stampImage.releaseImage();
                stampImage = null;
            }

            stampImage = StampRenderer.renderNameStamp(
                    getWrapText(this.text),
                    leftBitmap,
                    rightBitmap,
                    typeface,
                    bold,
                    italic,
                    underline,
                    strikethrough);

            if (stampImage != null) {
                // Converts 600 dpi dots to screen pixels, multiplying before the integer division:
                // 1200 dots at 480 dpi gives 1200 * 480 / 600 = 960 px.
                int width = stampImage.getWidth() * getResources().getDisplayMetrics().densityDpi / 600;
                int height = stampImage.getHeight() * getResources().getDisplayMetrics().densityDpi / 600;
                // This bitmap is recycled below once the scaled copy exists.
                Bitmap sourceBitmap = stampImage.getBitmapWithoutCompression();
                Bitmap bitmap = Bitmap.createScaledBitmap(sourceBitmap, width, height, true);

                // show preview
                showPreviewBitmap(bitmap);

                if (previewBitmap != null) {
                    previewBitmap.recycle();
                    previewBitmap = null;
                }
                previewBitmap = bitmap;

                mSizeTextView.setText(String.format(Locale.US, "%.1fmm X %.1fmm",
                        Util.dots600ToMm(stampImage.getWidth()),
                        Util.dots600ToMm(stampImage.getHeight())));

                sourceBitmap.recycle();

            } else {
                // A failed render leaves no stamp, no preview and an empty size label, so printing
                // and saving are refused until a render succeeds.
                Timber.w("drawPreview() - warning: mImage is null.");
                clearPreview();

                if (stampImage != null) {
                    stampImage = null;
                }

                if (previewBitmap != null) {
                    previewBitmap.recycle();
                    previewBitmap = null;
                }

                mSizeTextView.setText("");
            }
        } else {
            clearPreview();

            if (stampImage != null) {
                stampImage.releaseImage();
                stampImage = null;
            }

            if (previewBitmap != null) {
                previewBitmap.recycle();
                previewBitmap = null;
            }

            mSizeTextView.setText("");
        }
    }

    private Bitmap loadMediaStoreBitmap(String filename) {
        // Looks up the STAMP_PHOTOS entry by name with the final flag false; it is true in
        // saveBitmapToMediaStore. Returns null when no entry is found.
        ContentResolver resolver = getActivity().getContentResolver();
        Uri uri = Util.getUriFromMediaStoreData(Util.MediaStoreDataType.STAMP_PHOTOS, filename, resolver, false);
        if (uri != null){
            return Util.getBitmapFromUri(uri, resolver);
        }
        return null;
    }

    private Bundle buildArguments() {
        // The copy count is raised to at least 1 here, unlike in printStamp, and is also stored in
        // the field.
        int copies = mCopiesEdit.getCopies();
        if (copies < 1) {
            copies = 1;
        }
        this.copies = copies;

        // Uses the same keys as startFragmentWithParams except AUTO_SHOW_KEYBOARD, so a screen
        // that receives this bundle can reopen the editor with its state.
        Bundle bundle = new Bundle();
        bundle.putInt("VIEW_INDEX", viewIndex);
        bundle.putString("FILE_TITLE", fileTitle);
        bundle.putString("TEXT", text);
        bundle.putString("LEFT_IMAGE_PATH", leftImagePath);
        bundle.putString("RIGHT_IMAGE_PATH", rightImagePath);
        bundle.putString("TYPEFACE_NAME", typefaceName);
        bundle.putBoolean("BOLD", bold);
        bundle.putBoolean("ITALIC", italic);
        bundle.putBoolean("UNDERLINE", underline);
        bundle.putBoolean("STRIKETHROUGH", strikethrough);
        bundle.putParcelable("IMAGE", stampImage);
        bundle.putParcelable("BITMAP", previewBitmap);
        bundle.putInt("COPIES", copies);

        return bundle;
    }

    /**
     * Dispatches on the marker found in the path: QR code data, user image, daily stamp asset, or
     * a plain file path. Any bitmap it gets must survive shrinkToOnePassBitmap and fit
     * maxStampWidth. On Android 11 and later a user image is then cached under its file name.
     */
    private Bitmap loadValidBitmap(String imagePath) {
        try {
            Bitmap bitmap = null;
            // キャッシュに登録するユーザー画像のパス
            String cachePath = null;

            /* QRcodeかどうか判定 */
            Pattern pattern1 = Pattern.compile("///QRCODE///");
            Matcher matcher1 = pattern1.matcher(imagePath);
            // The marker may appear anywhere, but the split has to give exactly two parts:
            // "///QRCODE///name" gives ["", "name"], and index 1 is the key passed to loadData.
            if (matcher1.find()) {
                // パスからQRcodedataを含んだデータクラスを作成
                String[] strArray = imagePath.split("///QRCODE///");
                if (strArray.length == 2) {
                    QRCodeData qrCodeData = qrCodeManager.loadData(strArray[1]);
                    if (qrCodeData != null) {
                        HmpImage qrImage = qrCodeManager.generateImage(qrCodeData);
                        if (qrImage != null) {
                            bitmap = qrImage.getBitmap();
                        }
                    }
                }

            } else {
                /* ユーザー画像かどうか判定 */
                Pattern pattern2 = Pattern.compile("///USERIMAGE///");
                Matcher matcher2 = pattern2.matcher(imagePath);
                if (matcher2.find()) {
                    String[] strArray = imagePath.split("///USERIMAGE///");
                    if (strArray.length == 2) {
                        String fileName = strArray[1];
                        // With no dot, lastIndexOf returns -1 and the whole name becomes the
                        // extension, which then matches no supported entry.
                        String extStr = fileName.substring(fileName.lastIndexOf(".") + 1);
                        File file = new File(fileName);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            // A cached bitmap is returned as is. Entries put by this method or by
                            // saveUserImages have already passed the size checks below.
                            bitmap = ImageDataLoader.getInstance().getCachedBitmap(fileName);
                            if (bitmap != null) return bitmap;
                            cachePath = fileName;
                        }

                        if (SUPPORTED_EXTENSIONS.contains(extStr)) {
                            if (file.exists()) {
                                try {
                                    // Decodes into an OpenCV Mat, copies it into an ARGB bitmap
                                    // and releases the Mat. A decode error is logged and leaves
                                    // bitmap null.
                                    Mat m = Coder.decodeFile(strArray[1]);
                                    bitmap = HmpImage.createBitmap(m.width(), m.height());
                                    Utils.matToBitmap(m, bitmap);
                                    m.release();
                                } catch (HmpException e) {
                                    Timber.w("getValidBitmap () - Coder.decodeFile e: " + e);
                                }
                            } else {
                                // A missing file with a supported extension ends the load
                                // immediately, skipping the cache step.
                                return null;
                            }
                        } else {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                // On Android 11 and later an unsupported extension is looked up in
                                // MediaStore by file name only; this is how files written by
                                // saveBitmapToMediaStore are read back.
                                bitmap = loadMediaStoreBitmap(file.getName());
                            } else {
                                bitmap = BitmapFactory.decodeFile(fileName);
                            }
                        }
                    }
                } else {
                    /* 日付スタンプの場合 */
                    Pattern pattern3 = Pattern.compile("///DAILYSTAMP///");
                    Matcher matcher3 = pattern3.matcher(imagePath);
                    if (matcher3.find()) {
                        String[] strArray = imagePath.split("///DAILYSTAMP///");
                        if (strArray.length == 2) {
                            // The part after the marker is taken as a path inside the app's
                            // assets; try-with-resources closes the stream.
                            try (InputStream is = getContext().getAssets().open(strArray[1])) {
                                bitmap = BitmapFactory.decodeStream(is);
                            }
                        }

                    } else {
                        // With no marker, the path is decoded directly as a file; a failed decode
                        // returns null.
                        bitmap = BitmapFactory.decodeFile(imagePath);
                    }
                }
            }

            if (bitmap != null) {
                bitmap = Stamp.shrinkToOnePassBitmap(bitmap);

                if (bitmap != null) {
                    // An image that is too wide is recycled, and the method then returns null, so
                    // callers treat it as invalid.
                    if (bitmap.getWidth() > maxStampWidth) {
                        bitmap.recycle();
                        bitmap = null;
                    } else {
                        Timber.i("getValidBitmap() - info : the bitmap is valid.");
                    }
                } else {
                    Timber.w("getValidBitmap() - info : the bitmap is null.");
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && bitmap != null && cachePath != null) {
                ImageDataLoader.getInstance().putBitmap(cachePath, bitmap);

                File file = new File(cachePath);
                File dir = file.getParentFile();
                // A source that sits in a directory named tempFile is deleted once cached, so
                // later loads of that path depend on the cache.
                if (dir != null && "tempFile".equals(dir.getName())) {
                    Util.deleteFile(file);
                }
            }

            return bitmap;
        } catch (IOException e) {
            // Only IOException is caught here, from opening an asset or creating a file; the
            // method then returns null.
            e.printStackTrace();
            return null;
        }
    }

    private String getWrapText(String text) {
        // Rebuilds the text line by line from the edit box's layout, so the text passed in must
        // match the box contents for the offsets to fit. With no layout yet, an empty string is
        // returned.
        String remainText = "";
        Layout layout = mNameStampTextEdit.getLayout();
        int lineCount = 0;
        int startLineOffsets = 0;

        if (layout != null) {
            lineCount = layout.getLineCount();

            for (int i = 0; i < lineCount; i++) {
                int endLineOffsets = layout.getLineEnd(i);
                String startString = text.substring(startLineOffsets, endLineOffsets);
                remainText += startString;
                // A newline goes after each line except the last, unless the line already holds
                // one: "ABCDEF" wrapped as "ABC"/"DEF" gives "ABC\nDEF", while "AB\nCD" stays the
                // same.
                if ((i != lineCount - 1) && (!startString.contains("\n"))) {
                    remainText += "\n";
                }
                startLineOffsets = endLineOffsets;
            }
        } else {
            Timber.w("getWrapText() - warning: layout is null.");
        }
        return remainText;
    }

    private void setupListeners() {
        DataInsertDialog.setItemClickListener(new DataInsertDialog.ItemClickListener() {
            @Override
            public void onQrCodeClick(String flag) {
                // Each choice saves the current state with the selection flag and the side flag,
                // so the picker can send back a bundle that onCreate and onStart read.
                Bundle bundle = buildArguments();
                bundle.putBoolean("NAME_STAMP_SELECT_IMAGE", true);
                if (flag.equals("LEFT_IMAGE"))
                    bundle.putBoolean("LEFT_IMAGE", true);
                else
                    bundle.putBoolean("RIGHT_IAMGE", true);
                QRCodeStartFragmentForNameStamp.show(MainActivity.Transition.NEXT, bundle);
            }

            @Override
            public void onStampClick(String flag) {
                Bundle bundle = buildArguments();
                bundle.putBoolean("NAME_STAMP_SELECT_IMAGE", true);
                if (flag.equals("LEFT_IMAGE"))
                    bundle.putBoolean("LEFT_IMAGE", true);
                else
                    bundle.putBoolean("RIGHT_IAMGE", true);
                StampDailyListFragmentForNameStamp.showStampDailyList(MainActivity.Transition.NEXT, bundle);
            }

            @Override
            public void onImageClick(String flag) {
                Bundle bundle = buildArguments();
                bundle.putBoolean("NAME_STAMP_SELECT_IMAGE", true);
                if (flag.equals("LEFT_IMAGE"))
                    bundle.putBoolean("LEFT_IMAGE", true);
                else
                    bundle.putBoolean("RIGHT_IAMGE", true);
                PhotoStartFragmentForNameStamp.showStampFragment(MainActivity.Transition.NEXT, bundle);
            }
        });
        mFont.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Any font selection redraws; drawPreview picks up the new typeface from the
                // spinner.
                drawPreview();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void requestFocusAndShowKeyboard(final View view) {
        if (view == null) {
            Timber.w("requestFocusAndShowKeyboard() - error : view is null.");
            return;
        }

        view.requestFocus();

        Context context = getContext();
        if (context != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                // SHOW_IMPLICIT asks for the keyboard without forcing it; a null context or
                // service only logs.
                inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            } else {
                Timber.w("requestFocusAndShowKeyboard() - error : inputMethodManager is null.");
            }
        } else {
            Timber.w("requestFocusAndShowKeyboard() - error : context is null.");
        }
    }

    private void clearPreview() {
        if (mPreviewLinearLayout.getChildCount() > 0) {
            // Segment bitmaps are recycled before their views are removed, since nothing else
            // holds them.
            recycleAllPreviewImages();
            mPreviewLinearLayout.removeAllViews();
        }
    }

    @Override
    public void onStateChanged(int stateValue) {
        // 0 always shows the settings container; any other value hides it only while the text box
        // has focus.
        if (stateValue == 0) {
            mSetContainer.setVisibility(View.VISIBLE);
        } else if (mNameStampTextEdit.isFocused()) {
            mSetContainer.setVisibility(View.GONE);
        }
    }

    private boolean saveStamp() {
        // Needs both the text and a rendered preview, otherwise the no-text dialog opens and false
        // is returned.
        if (text != null && previewBitmap != null) {
            // image width <= screen_width
            int clipWidth = (int) (Util.getScreenWidth(getContext()) * 0.7);
            // StampNameItemList.maxItemCount is used as a dp value for the thumbnail height,
            // converted to pixels.
            int clipHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    StampNameItemList.maxItemCount,
                    getResources().getDisplayMetrics());

            // Keeps the aspect ratio at height clipHeight: a 3000x600 preview with clipHeight 120
            // gives width 3000 / (600 / 120) = 600.
            int width = (int) (previewBitmap.getWidth() / (previewBitmap.getHeight() * 1.0f / clipHeight));
            int height = clipHeight;
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(previewBitmap, width, height, true);

            // The clip comes after scaling, so a thumbnail wider than 70 percent of the screen
            // keeps only its left part: on a 1080 px screen, 1200 becomes 756.
            if (clipWidth <= width) {
                width = clipWidth;
            }

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            Bitmap canvasBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(canvasBitmap);
            canvas.drawColor(Color.TRANSPARENT);

            Rect src = new Rect(0, 0, width, height);
            // create a rectangle around it
            Rect dst = new Rect(0, 0, width, height);

            // draw the rect
            Paint backgroundPaint = new Paint();
            canvas.drawBitmap(scaledBitmap, src, dst, backgroundPaint);

            // The PNG thumbnail is stored in NameStampData as Base64 text.
            canvasBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            String base64 = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);

            int oldIndex = -1;
            // A new stamp is titled with the current milliseconds plus "_" and the next index;
            // when getMaxIndex returns 4 the title ends in "_5". The index is committed with
            // setMaxIndex only after a successful save.
            if (fileTitle == null) {
                oldIndex = nameStampManager.getMaxIndex() + 1;
                Calendar calendar = Calendar.getInstance();
                fileTitle = calendar.getTimeInMillis() + "_" + oldIndex;
            } else {
                oldIndex = -1;
            }

            // This runs before NameStampData is built, because it rewrites the user image paths
            // that are about to be stored.
            saveUserImages(fileTitle);

            nameStampData = new NameStampData(text, leftImagePath, rightImagePath, typefaceName,
                    bold, italic, underline, strikethrough, base64);
            if (!nameStampManager.save(nameStampData, fileTitle)) {
                Timber.w("save() - warning : save failed.");
            } else {
                if (oldIndex != -1) {
                    nameStampManager.setMaxIndex(oldIndex);
                }
            }

            // Returns true even when the manager's save fails, so printing still proceeds.
            return true;
        } else {
            NoInputPrintTextDialog.open();
            return false;
        }
    }

    private String saveBitmapToFile(String fileTitle, Bitmap bitmap) {
        // On Android 11 and later it returns the MediaStore title; otherwise it returns the
        // absolute path of a PNG in the external stamp directory, replacing any file with that
        // name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return saveBitmapToMediaStore(fileTitle, bitmap);
        } else {
            if (fileTitle == null || bitmap == null) {
                return null;
            }

            if (stampDirectory == null) {
                stampDirectory = new File(NameStampManager.externalDirPath);
            }

            if (!stampDirectory.exists() && !stampDirectory.mkdirs()) {
                return null;
            }

            try {
                File file = new File(stampDirectory, fileTitle);
                if (file.exists()) {
                    file.delete();
                }
                if (file.createNewFile()) {

                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    // The quality argument has no effect on lossless PNG.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 0, bos);
                    byte[] buf = bos.toByteArray();

                    try (FileOutputStream fos = new FileOutputStream(file)) {
                        fos.write(buf);
                        fos.flush();
                        fos.close();
                    }

                    return file.getAbsolutePath();
                }
            } catch (IOException e) {
                Timber.e(e, "saveBitmapToFile() - error : IOException");
            }
        }
        return null;
    }

    private String saveBitmapToMediaStore(String fileTitle, Bitmap bitmap) {
        if (fileTitle == null || bitmap == null) {
            return null;
        }
        ContentResolver resolver = getActivity().getContentResolver();
        // Passing true here, unlike in loadMediaStoreBitmap, lets the entry be created. The method
        // returns the title, not a path: "…_5_left" has no dot, so loadValidBitmap later falls to
        // its MediaStore branch by name.
        Uri uri = Util.getUriFromMediaStoreData(Util.MediaStoreDataType.STAMP_PHOTOS, fileTitle, resolver, true);
        if (uri != null) {
            try (OutputStream outputStream = resolver.openOutputStream(uri, "w")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                outputStream.flush();
            } catch (IOException e) {
                Timber.w("saveBitmapToUri () - fail to save bitmap to mediaStore ");
                return null;
            }
            return fileTitle;
        }
        return null;
    }

    private void saveUserImages(String fileTitle) {
        // 左画像が読み込みの場合
        if (leftImagePath != null && leftBitmap != null) {
            Pattern pattern = Pattern.compile("///USERIMAGE///");
            Matcher matcher = pattern.matcher(leftImagePath);
            if (matcher.find()) {
                String filePath = saveBitmapToFile(fileTitle + "_left", leftBitmap);
                if (filePath != null) {
                    leftImagePath = "///USERIMAGE///" + filePath;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        ImageDataLoader.getInstance().putBitmap(filePath, leftBitmap);
                    }
                }
            }
        }

        // 右画像が読み込みの場合
        if (rightImagePath != null && rightBitmap != null) {
            Pattern pattern = Pattern.compile("///USERIMAGE///");
            Matcher matcher = pattern.matcher(rightImagePath);
            if (matcher.find()) {
                String filePath = saveBitmapToFile(fileTitle + "_right", rightBitmap);
                if (filePath != null) {
                    rightImagePath = "///USERIMAGE///" + filePath;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        ImageDataLoader.getInstance().putBitmap(filePath, rightBitmap);
                    }
                }
            }
        }
    }

    void setupFontSpinner() {
        String[] fontName = getResources().getStringArray(R.array.font_name);
        // Items come from font_name; applyTypeface matches the selected label against the same
        // array.
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(
                getContext(), R.layout.font_spinner_item, fontName);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mFont.setAdapter(adapter);
    }

    private void recycleImageViewBitmap(ImageView imageView) {
        if (imageView != null) {
            try {
                Drawable drawable = imageView.getDrawable();
                // Any failure while recycling is caught and logged, so releasing views cannot
                // throw.
                if (drawable != null && drawable instanceof BitmapDrawable) {
                    Bitmap bmp = ((BitmapDrawable) drawable).getBitmap();
                    if (bmp != null && !bmp.isRecycled()) {
                        bmp.recycle();
                    }
                }
            } catch (Exception e) {
                Timber.e("releaseImageViewResource() - error : bitmap recycle error.");
            }
        }
    }

    private void recycleAllPreviewImages() {
        for (int i = 0; i < mPreviewLinearLayout.getChildCount(); i++) {
            View v = mPreviewLinearLayout.getChildAt(i);
            if (v instanceof ImageView) {
                recycleImageViewBitmap((ImageView) v);
            }
        }
    }

    private void releaseAllResources() {
        // The fields still point at the recycled bitmaps afterwards; only resetAndExit calls this,
        // right before leaving.
        clearPreview();

        if (stampImage != null)
            stampImage.releaseImage();

        if (previewBitmap != null)
            previewBitmap.recycle();

        if (leftBitmap != null)
            leftBitmap.recycle();
        if (rightBitmap != null)
            rightBitmap.recycle();

        recycleImageViewBitmap(mLeftImageView);
        recycleImageViewBitmap(mRightImageView);
    }

    private void showImageInView(ImageView imageView, Bitmap origBitmap) {
        // Scales the image to at most maxImageHeightDp tall, never upscaling, then crops it to
        // maxImageWidthDp. At density 2 the box is 160x80 px: a 600x100 image becomes 480x80 and
        // keeps its leftmost 160 px.
        if (imageView != null && origBitmap != null) {
            int imageWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, maxImageWidthDp, getResources().getDisplayMetrics());
            int imageHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, maxImageHeightDp, getResources().getDisplayMetrics());

            int width = origBitmap.getWidth();
            int height = origBitmap.getHeight();

            if (imageHeight > height) {
                imageHeight = height;
            }

            width = (int) (width / (height * 1.0f / imageHeight));
            height = imageHeight;
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(origBitmap, width, height, true);

            if (imageWidth > width) {
                imageWidth = width;
            }

            Bitmap canvasBitmap = Bitmap.createBitmap(imageWidth, height, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(canvasBitmap);

            Rect src = new Rect(0, 0, imageWidth, height);
            // create a rectangle around it
            Rect dst = new Rect(0, 0, imageWidth, height);

            // draw the rect
            Paint backgroundPaint = new Paint();
            canvas.drawBitmap(scaledBitmap, src, dst, backgroundPaint);

            // display
            imageView.setImageBitmap(canvasBitmap);
        }
    }

    private void showPreviewBitmap(Bitmap bmp) {
        double previewWidth = bmp.getWidth();
        mPreviewLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The bitmap is split into ceil(width / 2048) vertical strips; each is copied into its own
        // bitmap and ImageView, and the last strip takes the remainder.
        int viewCount = (int) Math.ceil(previewWidth / maxSegmentWidth);
        clearPreview();

        for (int i = 0; i < viewCount; i++) {
            int width;
            if (i == viewCount - 1) {
                width = (int) (previewWidth - i * maxSegmentWidth);
            } else {
                width = maxSegmentWidth;
            }

            int height = bmp.getHeight();
            int xpos = i * maxSegmentWidth;
            int leftMargin = (i == 0 ? previewMargin : 0);
            int rightMargin = (i == viewCount - 1 ? previewMargin : 0);
            ImageView iv = new ImageView(getContext());
            mPreviewLinearLayout.addView(iv);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(leftMargin, 0, rightMargin, 0);
            iv.setLayoutParams(lp);

            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.TRANSPARENT);

            // draw the rect
            Paint backgroundPaint = new Paint();
            canvas.drawBitmap(bmp, new Rect(xpos, 0, xpos + width, height), new Rect(0, 0, width, height), backgroundPaint);

            iv.setImageBitmap(bitmap);
            iv.setVisibility(View.VISIBLE);
        }
    }

    private int applyTypeface(String typefaceName) {
        // Also stores the name in typefaceName. A name not in font_name leaves Typeface.DEFAULT
        // and returns 0, and an entry with an empty path maps to the default typeface.
        this.typefaceName = typefaceName;

        typeface = Typeface.DEFAULT;
        if (this.typefaceName != null) {
            String[] fontPath = getResources().getStringArray(R.array.font_path);
            String[] fontName = getResources().getStringArray(R.array.font_name);
            for(int i = 0; i < fontName.length; i++){
                if (this.typefaceName.equals(fontName[i])) {
                    if (TextUtils.isEmpty(fontPath[i])) {
                        typeface = Typeface.DEFAULT;
                    } else {
                        typeface = Typeface.createFromAsset(getContext().getAssets(),fontPath[i]);
                    }
                    return i;
                }
            }
        }
        return 0;
    }
}
