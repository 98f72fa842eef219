/*
 * Runs the editing screen for a rectangular stamp. Typed text, the font spinner and the
 * horizontal/vertical switch all feed renderPreview, which renders an HmpImage through
 * StampRenderer, scales it from 600-dot units to the screen's densityDpi, and hands the result to
 * showPreviewTiles to display in slices of at most tileSize pixels. onCreate unpacks the arguments
 * packed by openEditorWithArgs; onStart then prefers a record loaded from StampManager, fills the
 * widgets, reuses or re-renders the preview, and only then attaches the listeners. Leaving through
 * back or cancel runs saveStamp, which stores a cropped Base64 PNG thumbnail or deletes a
 * previously loaded record, and then releaseResources frees the image and bitmap and returns to
 * StampStartFragment. OK saves the same way and then runs printStamp, whose checks can open
 * dialogs whose EventBus events re-enter the print path.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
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
import jp.co.velralio.hmp.app.view.widget.StampItemList;
import jp.co.velralio.hmp.app.view.widget.StampMultiLineTextEdit;
import jp.co.velralio.hmp.app.view.widget.StampTextEdit;
import jp.co.velralio.hmp.app.view.widget.TextWriteOrientationSwitch;
import jp.co.velralio.hmp.sdk.image.HmpImage;
import jp.co.velralio.hmp.sdk.image.generator.Stamp;
import jp.co.velralio.hmp.sdk.image.generator.Text;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
*長方形スタンプ編集画面のフラグメントです。
*/
public class StampRectangleEditFragment extends BaseFragment implements StampConstraintLayout.KeyBordStateListener{
        /** VIEW_INDEX **/
        private static final String VIEW_INDEX = "VIEW_INDEX";
        /** STAMP_INDEX **/
        private static final String STAMP_INDEX = "STAMP_INDEX";
        /** TEXT **/
        private static final String TEXT = "TEXT";
        /** VERTICAL **/
        private static final String VERTICAL = "VERTICAL";
        /** TYPEFACE_NAME **/
        private static final String TYPEFACE_NAME = "TYPEFACE_NAME";
        /** IMAGE **/
        private static final String IMAGE = "IMAGE";
        /** プレビュー画像 **/
        private static final String BITMAP = "BITMAP";
        /** COPIES **/
        private static final String COPIES = "COPIES";

        /** 実寸px計算用 **/
        private static final int MM100=594;

        /** マージン(px) **/
        private final int tileMargin = 15;
        /**
         * アプリスタンプ管理クラスのインスタンス
         */
        private final StampManager stampManager = StampManager.getInstance();

        /**
        * 印刷サイズを表示するビューです。
        */
        @BindView(R.id.print_size) TextView mSizeTextView;

        /**
        * スタンプ本文エリア用のレイアウトです。
        */
        @BindView(R.id.stamp_date_view) StampConstraintLayout mStampDateView;

        /**
         * 改行付きテキスト編集用のEditTextです。
         */
        @BindView(R.id.text_edit) StampMultiLineTextEdit mStampMultiTextEdit;

        /**
         * フォントスピナーです。
         */
        @BindView(R.id.toolbar_font) Spinner mFont;

        /**
         * スタンプの設定エリアです。
         */
        @BindView(R.id.set_container) ConstraintLayout mSetContainer;

        /**
         * コピー数指定エリアです。
         */
        @BindView(R.id.copies_edit) CopiesEdit mCopiesEdit;

        /**
         * 横書き/縦書き設定です。
         */
        @BindView(R.id.write_orientation_switch) TextWriteOrientationSwitch mWriteOrientationSwitch;

        /**
         * プレビュー画像を表示するスクロールビューです。
         */
        @BindView(R.id.preview_scrollview) ScrollView mPreviewScrollView;

        /**
         * スクロールするリニアレイアウトです。
         */
        @BindView(R.id.preview_horizontalScroll_layout) LinearLayout mPreviewLinearLayout;

        /**
         * プレビューのImageViewを格納するリストです
         */
        ArrayList<ImageView> previewImages = new ArrayList<>();

        /**
         * スタンプのイメージ
         */
        HmpImage image = null;

        /**
         * スタンプの幅(px)
         */
        private float imageWidthPx = 0;

        /**
         * スタンプの高さ(px)
         */
        private float imageHeightPx = 0;

        /**
         * スタンプのビットマップ画像
         */
        Bitmap previewBitmap = null;

        /**
         * コピー数
         */
        int copies = 1;

        /**
         * ViewPagerView位置
         */
        int viewIndex = 0;

        /**
         * スタンプインデックス
         */
        int stampIndex = 0;

        /**
         * スタンプの文字列
         */
        String text = null;

        /**
         * スタンプのデータ
         */
        StampData stampData = null;

        /**
         * 縦書き
         */
        private boolean vertical = false;

        /**
         * 書体名
         */
        private String typefaceName = null;

        /**
         * 書体のフォント種類
         */
        private Typeface typeface = Typeface.DEFAULT;

        /**
        * プリンター状態変化の通知を受け取るリスナです。
        */
        PrinterManager.Listener printerListener;

        /**
         * 画像のタイルのサイズ
         */
        private final int tileSize = 2048;

        /**
         * テキスト入力欄のテキストウォッチャー
         */
        private TextWatcher textWatcher;

        /**
         * リソース開放。
         */
        private void releaseResources() {
            // Runs after saveStamp on both exit paths, onBackPressed and the cancel button. The
            // order matters because saveStamp reads image and crops from previewBitmap, while this
            // method releases the image and recycles the bitmap, after which neither may be drawn.
            stampData = null;
            printerListener = null;
            if (image != null) {
                image.releaseImage();
            }
            if (previewBitmap != null) {
                previewBitmap.recycle();
            }
            // Returns to the start screen with the same viewIndex that arrived in the arguments,
            // so the caller's page position is restored.
            StampStartFragment.showAtIndex(MainActivity.Transition.BACK, viewIndex);
        }

        /**
         * プレビュー画像のレンダリング。
         */
    private void renderPreview() {
        // Each call first releases the previous HmpImage, so image is replaced on every render,
        // and on the empty paths below it is set to null.
        if (image != null) {
            image.releaseImage();
        }
        Editable editable = mStampMultiTextEdit.getText();
        // Null or empty text takes the final else branch, which hides every tile, clears image and
        // previewBitmap and blanks the size label; that null state is what makes saveStamp delete
        // and printStamp refuse.
        if (editable != null && !editable.toString().equals("")) {
            if (mFont != null) {
                // selectFont updates the typeface and typefaceName fields that the renderer calls
                // below read, so the spinner's current choice is applied before rendering.
                String selectedItem = mFont.getSelectedItem().toString();
                selectFont(selectedItem);
            }
            text = editable.toString();
            // HmpImage生成
            if (!vertical) {
                // Horizontal rendering takes the Typeface alone; the vertical branch wraps it with
                // its name in a CustomTypeface.
                image = StampRenderer.renderHorizontalRectStamp(text, 320, typeface,
                    Text.Gravity.CENTER);
            } else {
                image = StampRenderer.renderVerticalRectStamp(text, 320,
                    new CustomTypeface(typefaceName, typeface), Text.Gravity.CENTER);
            }
            if (image != null) {
                Bitmap renderedBmp;
                if (!vertical) {
                    float width = image.getWidth();
                    float height = image.getHeight();
                    // Image sizes are in 600-dot units and are converted to screen pixels by
                    // densityDpi / 600; for example, a 1200 x 300 dot image on a 480 dpi display
                    // becomes 960 x 240 px.
                    imageWidthPx = width * getResources().getDisplayMetrics().densityDpi / 600;
                    imageHeightPx = height * getResources().getDisplayMetrics().densityDpi / 600;
                    renderedBmp = Bitmap.createScaledBitmap(image.getBitmapWithoutCompression(),
                        (int) imageWidthPx, (int) imageHeightPx, true);
                } else {
                    float width = image.getWidth();
                    float height = image.getHeight();
                    // The vertical image is rotated by -90 degrees below, so width and height
                    // swap. A 300 x 1200 dot image on a 480 dpi display gives a 960 x 240 px
                    // target for the rotated bitmap.
                    imageWidthPx = height * getResources().getDisplayMetrics().densityDpi / 600;
                    imageHeightPx = width * getResources().getDisplayMetrics().densityDpi / 600;
                    Bitmap bmp = image.getBitmapWithoutCompression();
                    Matrix matrix = new Matrix();
                    // postRotate(-90) turns the bitmap a quarter turn counter-clockwise, which
                    // swaps its width and height before scaling.
                    matrix.postRotate(-90);
                    Bitmap rotatedBmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
                            bmp.getHeight(), matrix, true);
                    // The int casts truncate the float sizes to whole pixels.
                    renderedBmp = Bitmap.createScaledBitmap(rotatedBmp, (int) imageWidthPx,
                            (int) imageHeightPx, true);
                }
                // Tiles are cut from the scaled bitmap, which is then kept as previewBitmap for
                // saveStamp's thumbnail crop and for the arguments passed to the print screen.
                showPreviewTiles(renderedBmp);
                previewBitmap = renderedBmp;
                if (!vertical) {
                    // The label shows the 600-dot image size converted to millimetres, not the
                    // screen pixels; Locale.US keeps the decimal separator a dot whatever the
                    // device language.
                    mSizeTextView.setText(String.format(Locale.US, "%.1fmm X %.1fmm",
                            Util.dots600ToMm(image.getWidth()),
                            Util.dots600ToMm(image.getHeight())));
                } else {
                    // Width and height are swapped to match the rotated vertical preview.
                    mSizeTextView.setText(String.format(Locale.US, "%.1fmm X %.1fmm",
                            Util.dots600ToMm(image.getHeight()),
                            Util.dots600ToMm(image.getWidth())));
                }
            } else {
                // A null render result is treated like empty text, so the save and print guards
                // that check image and previewBitmap fail.
                hidePreviewImagesFrom(0);
                image = null;
                previewBitmap = null;
                mSizeTextView.setText("");
            }
        } else {
            hidePreviewImagesFrom(0);
            image = null;
            previewBitmap = null;
            mSizeTextView.setText("");
        }
    }

        /**
        * リスナーの設定を行う。
        */
    private void setupListeners(){
        // Every edit re-renders the whole preview from the edit's current content.
        textWatcher = new TextWatcher() {
            /**
             * EditTextに入力された文字列を取得。
             * @param str 入力された文字
             */
            @Override
            public void afterTextChanged(Editable str) {
                // text is updated even when it becomes empty, and onClickOkButton checks that
                // before printing.
                text = str.toString();
                renderPreview();

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

        };
        // onStart removes this watcher before calling setText and calls this method last, so
        // restoring the text does not trigger an extra render and the watcher is not added twice
        // across restarts.
        mStampMultiTextEdit.addTextChangedListener(textWatcher);

        // A new listener replaces any previous one on the spinner; each selection change
        // re-renders with the chosen font.
        mFont.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                renderPreview();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * スタンプ印刷
     */
    private void printStamp() {
        // Printing needs a rendered image; without one, only a warning is logged. The checks run
        // in order: at least 1 copy, a connected printer, no status error, no running job.
        if (previewBitmap != null && image != null) {
            if (mCopiesEdit.getCopies() < 1) {
                Timber.w("print() - warning : data is not validate.");
                InputCopiesErrorDialog.show();
                return;
            }
            // When the printer is not connected, the selection dialog is shown; its CONNECTED
            // event calls printStamp again, so every check is repeated.
            if (!printerManager.isConnected()) {
                PrinterSelectDialog.show();
            } else {
                // Nothing more happens when showStatusError returns true.
                if (!printerManager.showStatusError()) {
                    // A running job opens JobCancelDialog; its OK event cancels the job and
                    // navigates from the cancel callback instead of from here.
                    if (printerManager.isPrinting()) {
                        JobCancelDialog.show();
                    } else {
                        // Hands the HmpImage, the scaled preview bitmap and the current settings
                        // to the print screen; the copy count is read from the widget, not from
                        // the copies field.
                        StampPrintFragment.navigateToRectangleStamp(MainActivity.Transition.NEXT,
                            viewIndex, stampIndex, image, mCopiesEdit.getCopies(), text, vertical,
                            typefaceName, previewBitmap, Stamp.StampType.RECTANGLE);
                    }
                }
            }
        } else {
            Timber.w("print() - data is not invalid.");
        }
    }

    /**
     * スタンプ画像を非表示にします。 <br>
     * mPreviewImages[0～img)を残し、それ以降を非表示にします。 <br>
     *
     * @param img 表示する画像の枚数
     */
    private void hidePreviewImagesFrom(int img) {
        // Negative counts are clamped to 0, which hides every view.
        if (img < 0) {
            img = 0;
        }
        // Views stay in previewImages so showPreviewTiles can reuse them; only their bitmap is
        // dropped and they are set GONE. For example, with four views and img 2, indexes 2 and 3
        // are hidden.
        for (int i = img; i < previewImages.size(); i++) {
            previewImages.get(i).setImageResource(android.R.color.transparent);
            previewImages.get(i).setVisibility(View.GONE);
        }
    }

    /**
     * スタンプを保存します。<br>
     * スタンプ画像を生成してスタンプを保存します。
     */
    private void saveStamp() {
        // Saving needs text plus a rendered image; when rendering produced nothing, for instance
        // after the text was cleared, the else branch deletes the stored record instead.
        if (text != null && previewBitmap != null && image != null) {

            // The display-size dimensions are recomputed the same way as in renderPreview, with
            // width and height swapped for vertical stamps.
            float width;
            int height;
            if (!vertical) {
                width = image.getWidth();
                height = image.getHeight();
            } else {
                width = image.getHeight();
                height = image.getWidth();
            }
            imageWidthPx = width * getResources().getDisplayMetrics().densityDpi / 600;
            imageHeightPx = height * getResources().getDisplayMetrics().densityDpi / 600;

            // A zero size would give a zero ratio and an empty thumbnail bitmap, so saving is
            // skipped with a warning.
            if (imageWidthPx != 0 && imageHeightPx != 0) {
                // StampItemListのサイズ
                float ratio = imageWidthPx / previewBitmap.getWidth();
                Resources res = getResources();
                // StampItemList gives the thumbnail dimensions in dp; they are converted to pixels
                // for this display.
                int w = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        StampItemList.thumbnailWidth, res.getDisplayMetrics());
                int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        StampItemList.thumbnailHeight, res.getDisplayMetrics());
                // スタンプのトリミングサイズ
                int dstWidth = (imageWidthPx < w) ? (int) imageWidthPx : w;
                int dstHeight = (!vertical) ? (int) imageHeightPx : (imageHeightPx < h) ?
                        (int) imageHeightPx : h;
                // 横書きの場合、サムネイル画像の高さはサムネイルの高さ
                int bitmapHeight = (!vertical) ? h : dstHeight;
                String bitmapString;
                // The source rectangle starts at the top-left corner and is divided by ratio to
                // convert back to previewBitmap pixels.
                Rect src = new Rect(0, 0, (int) (dstWidth / ratio), (int) (dstHeight / ratio));
                Rect dst = new Rect(0, 0, dstWidth, bitmapHeight);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                Bitmap bmp = Bitmap.createBitmap(dstWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bmp);
                canvas.drawColor(Color.TRANSPARENT);
                canvas.drawBitmap(previewBitmap, src, dst, new Paint());
                // The thumbnail is encoded as PNG, so the quality value of 100 has no effect, and
                // then turned into a Base64 string stored in StampData.
                bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
                byte[] bytes = baos.toByteArray();
                bitmapString = Base64.encodeToString(bytes, Base64.DEFAULT);
                // スタンプデータを保存
                stampData = new StampData
                        (Stamp.StampType.RECTANGLE, stampIndex, text, vertical, typefaceName, bitmapString);
                // The record is built from the same type and stampIndex that onStart uses to build
                // its load key. A failed save is only logged, and the caller carries on.
                if (!stampManager.save(stampData, null)) {
                    Timber.w("save() - warning : save failed.");
                }
            } else {
                Timber.w("save() - warning : mImageWidth or mImageHeight equals 0.");
            }
        } else {
            // stampData is non-null here only when a record was loaded in onStart or saved earlier
            // in this session, so an editor that never had a record deletes nothing.
            if (stampData != null) {
                // スタンプデータを削除
                stampManager.delete(stampData.getKey());
            }
        }
    }

    /**
     * プレビュー画像のレイアウトへ分割した画像の表示
     * 書字方向に沿って、１タイル最大[tileSize]pxのタイルに分割して表示します。
     *
     * @param bitmap     表示する画像
     */
    private void showPreviewTiles (Bitmap bitmap) {
        int direction;

        double ShowLength;
        // Tiles are cut along the writing direction, across the width for horizontal stamps and
        // down the height for vertical ones, and the container's orientation is set to match.
        if (!vertical) {
            direction = LinearLayout.HORIZONTAL;
            ShowLength = bitmap.getWidth();
            mPreviewLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        } else {
            direction = LinearLayout.VERTICAL;
            ShowLength = bitmap.getHeight();
            mPreviewLinearLayout.setOrientation(LinearLayout.VERTICAL);
        }
        // The tile count rounds up; e.g. a 5000 px wide bitmap gives ceil(5000 / 2048) = 3 tiles
        // of 2048, 2048 and 904 px.
        int numTiles = (int) Math.ceil(ShowLength / tileSize);
        for (int i = 0; i < numTiles; i++) {
            // Every tile but the last is exactly tileSize long; the last takes the remainder.
            int tileLength = (i == numTiles - 1) ? (int) (ShowLength - i * tileSize) : tileSize;
            int tileWidth;
            int tileHeight;
            int srcLeft;
            int srcTop;
            int marginLeft;
            int marginRight;
            // Horizontal tiles keep the full bitmap height and get the outer margins; vertical
            // tiles keep the full width and get no margins.
            if (direction == LinearLayout.HORIZONTAL) {
                tileWidth = tileLength;
                tileHeight = bitmap.getHeight();
                srcLeft = i * tileSize;
                srcTop = 0;
                // 先頭と末尾のタイルのみマージンを付ける
                marginLeft = (i == 0) ? tileMargin : 0;
                marginRight = (i == numTiles - 1) ? tileMargin : 0;
            } else {
                tileWidth = bitmap.getWidth();
                tileHeight = tileLength;
                srcLeft = 0;
                srcTop = i * tileSize;
                marginLeft = 0;
                marginRight = 0;
            }
            // ImageViews are created only when more tiles are needed than any earlier render used,
            // and are reused after that.
            if (i > previewImages.size() - 1) {
                ImageView imageView = new ImageView(getContext());
                previewImages.add(imageView);
                mPreviewLinearLayout.addView(imageView);
            }
            // New layout params are set on every pass, so margins from an earlier render, such as
            // a former last tile that is now in the middle, do not linger.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(marginLeft, 0, marginRight, 0);
            previewImages.get(i).setLayoutParams(layoutParams);

            // Each tile gets its own bitmap, copied from the matching slice of the source by the
            // source and destination rectangles.
            Bitmap bmp = Bitmap.createBitmap(tileWidth, tileHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            canvas.drawColor(Color.TRANSPARENT);
            canvas.drawBitmap(bitmap,
                    new Rect(srcLeft, srcTop, srcLeft + tileWidth, srcTop + tileHeight),
                    new Rect(0, 0, tileWidth, tileHeight),
                    new Paint());
            previewImages.get(i).setImageBitmap(bmp);
            previewImages.get(i).setVisibility(View.VISIBLE);
            // Each pass hides everything after the current index, so after the last pass no
            // leftover tiles from a longer earlier render remain visible.
            hidePreviewImagesFrom(i + 1);
        }
    }

        /**
         * フォントリストに内部フォントを追加。
         **/
        void setupFontSpinner() {
            // The spinner lists font_name in array order, so a spinner position equals the index
            // that selectFont returns for that name.
            final String[] fontNames = getResources().getStringArray(R.array.font_name);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
                    R.layout.font_spinner_item, fontNames);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mFont.setAdapter(adapter);
        }

        /**
         * フォント名より種類を判断して指定します。(Font Changer)<br>
         * 一致するフォント名が存在しない場合はフォント種類はDefaultとなります。
         *
         * @param name フォント名
         */
        private int selectFont(String name) {
            // Returns the matched position in font_name, or 0 when the name is null or not found.
            // In those cases typeface stays DEFAULT, but typefaceName keeps the given name.
            int index = 0;
            typefaceName = name;
            typeface = Typeface.DEFAULT;
            if (typefaceName != null) {
                // font_path and font_name are read as parallel arrays: entry i of font_path is the
                // asset for font name i, and an empty path means the default typeface.
                String[] fontsDir = getResources().getStringArray(R.array.font_path);
                String[] fontsName = getResources().getStringArray(R.array.font_name);
                for (int i = 0; i < fontsName.length; i++) {
                    if (typefaceName.equals(fontsName[i])) {
                        if (TextUtils.isEmpty(fontsDir[i])) {
                            typeface = Typeface.DEFAULT;
                        } else {
                            // A Typeface is loaded from the assets on each call, and renderPreview
                            // makes that call on each render.
                            typeface = Typeface.createFromAsset(getContext().getAssets(),
                                    fontsDir[i]);
                        }
                        index = i;
                        break;
                    }
                }
            }
            return index;
        }

        /**
         * These overrides give BaseFragment fixed answers: depth 1, automatic printer mode, no
         * swipe, not cancelable, no header and back navigation.
         */
        @Override
        public int getDepth() {
            return 1;
        }

        @Override
        public PrinterManager.Mode getPrinterMode() {
            return PrinterManager.Mode.AUTO;
        }

        @Override
        public boolean isSwipeEnabled() {
            return false;
        }

        @Override
        public boolean isCancelable() {
            return false;
        }

        @Override
        public boolean hasHeader() {
            return false;
        }

        @Override
        public MainActivity.Navigation getNavigation() {
            return MainActivity.Navigation.BACK;
        }

        @Override
        public String getTitle() {
            return getSafeString(R.string.stamp_type_rectangle);
        }

        @Override
        public boolean onBackPressed() {
            // Back saves first and releases second, the same order as the cancel button, because
            // releaseResources recycles the bitmap that saveStamp crops from.
            hideKeyboard();
            saveStamp();
            releaseResources();
            return true;
        }

        @Override
        public boolean onSaveRequested() {
            return true;
        }

        /**
         * フラグメントの引数を取得します。
         *
         * @param outState 保存された状態
         */
        @Override
        public void onCreate(final Bundle outState) {
            super.onCreate(outState);
            // If getArguments() returns null every field keeps its default; when a key is absent, copies
            // defaults to 1 and vertical to false.
            Bundle bundle = getArguments();
            if (bundle == null) {
                return;
            }
            // getInt without a default returns 0 when the view or stamp index is missing.
            viewIndex = bundle.getInt(VIEW_INDEX);
            stampIndex = bundle.getInt(STAMP_INDEX);
            text = bundle.getString(TEXT);
            vertical = bundle.getBoolean(VERTICAL, false);
            typefaceName = bundle.getString(TYPEFACE_NAME);
            copies = bundle.getInt(COPIES, 1);
            // API 33 and later use the typed getParcelable overload; earlier versions fall back to
            // the untyped one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                image = bundle.getParcelable(IMAGE, HmpImage.class);
            } else {
                image = bundle.getParcelable(IMAGE);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                previewBitmap = bundle.getParcelable(BITMAP, Bitmap.class);
            } else {
                previewBitmap = bundle.getParcelable(BITMAP);
            }
        }

        /**
         * ソフトキーボードの表示状態の変化を受け取ります。
         **/
        @Override
        public void onStateChanged(int state){
            // State 0 brings the settings area back; any other state hides it only while the
            // multi-line text edit has focus.
            if(state == 0){
                mSetContainer.setVisibility(View.VISIBLE);
            }else{
                boolean isInputText = mStampMultiTextEdit.isFocused();
                if (isInputText) {
                    mSetContainer.setVisibility(View.GONE);
                }
            }
        }

        /**
        * フラグメントに表示するViewを生成します。
        */
        @Override
        public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
                // The view is inflated without attaching, because a fragment's view is added to
                // the container by the fragment manager.
                return inflater.inflate(R.layout.fragment_stamp_rectangle_edit, container, false);
        }

    /**
     * Adds nothing to the saved state; the copy count is carried across restarts by onStop and
     * onStart instead.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onUpdate() {
        super.onUpdate();
    }

        /**
         * 保存コンテキストを取得。<br>
         * プレビュー画像を表示します。
         */
    @Override
    public void onStart() {
        super.onStart();
        // The watcher from an earlier start is removed first, so setText below does not re-render;
        // setupListeners adds it again at the end.
        if (textWatcher != null) {
            mStampMultiTextEdit.removeTextChangedListener(textWatcher);
        }
        // MM100 is passed through Util.hundredthMmToDots720 with the display density, and 20 is
        // subtracted, to give the edit its width.
        mStampMultiTextEdit.setWidth(Util.hundredthMmToDots720(MM100, getResources().getDisplayMetrics().density) - 20);
        // copies comes from the arguments on first start and from onStop after a restart.
        mCopiesEdit.setCopies(copies);
        mWriteOrientationSwitch.set(vertical);
        // DBからアプリスタンプのデータを取得
        if (stampData == null) {
            // The stored record is loaded at most once per instance; when present, its text,
            // orientation and font override those passed in the arguments.
            stampData = stampManager.load(Stamp.StampType.RECTANGLE.toString() +stampIndex);
            if (stampData != null) {
                // データ保持対応
                text = stampData.getText();
                vertical = stampData.isVertical();
                typefaceName = stampData.getTypefaceName();
                mWriteOrientationSwitch.set(vertical);
            }
        }
        if (text != null) {
            // Setting the text here does not render, because the watcher is detached.
            mStampMultiTextEdit.setText(text);
        }
        if (typefaceName != null) {
            // selectFont sets the typeface for any render below, and its returned index moves the
            // spinner to the stored font.
            int sel = selectFont(typefaceName);
            mFont.setSelection(sel, true);
        }

        // A preview passed in the arguments is shown as is; otherwise one is rendered from the
        // restored text, which clears the preview when the text is empty.
        if (image != null && previewBitmap != null) {
            // プレビュー画像表示
            showPreviewTiles(previewBitmap);
            if (!vertical) {
                mSizeTextView.setText(String.format(Locale.US, "%.1fmm X %.1fmm",
                        Util.dots600ToMm(image.getWidth()),
                        Util.dots600ToMm(image.getHeight())));
            } else {
                mSizeTextView.setText(String.format(Locale.US, "%.1fmm X %.1fmm",
                        Util.dots600ToMm(image.getHeight()),
                        Util.dots600ToMm(image.getWidth())));
            }
        } else {
            renderPreview();
        }
        // Listeners are attached last, so all of the restoration steps above run before the text
        // watcher is in place.
        setupListeners();
    }

        @Override
        public void onViewCreated(final View view, final Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // Without an activity, the keyboard listener and the font spinner are not set up.
            if (getActivity() == null) {
                Timber.w("onViewCreated() - warning : activity is null.");
                return;
            }
            // Registers this fragment so keyboard state changes arrive in onStateChanged.
            mStampDateView.setKeyBordStateListener(this);
            mStampDateView.setIsInit(true);
            // The spinner adapter must be in place before onStart selects a font position.
            setupFontSpinner();
        }

        /**
        * 戻るボタンを押した際の動作です。
        */
        @OnClick(R.id.cancel_button) public void onClickCancelButton() {
                // Same save-then-release order as onBackPressed.
                saveStamp();
                releaseResources();
        }

        /**
        * OKボタンを押した際の動作です。
        */
        @OnClick(R.id.ok_button) public void onClickOkButton() {
                // テキストが無いと印刷できない
                if(text==null||text.equals("")){
                        // スタンプの文字が入力されていないダイアログを表示
                        NoInputPrintTextDialog.open();
                }else{
                        // Saving comes before printing, so the stamp is stored even when a
                        // printing check stops the job.
                        hideKeyboard();
                        saveStamp();
                        printStamp();
                }
        }

        /**
        * コピーの減ボタンを押した際の動作です。
        */
        @OnClick(R.id.copies_minus_button) public void onClickCopiesMinusButton() {
                // The copy count is read back from the widget at print time and in onStop.
                mCopiesEdit.decrement();
        }

        /**
        * コピーの加ボタンを押した際の動作です。
        */
        @OnClick(R.id.copies_plus_button) public void onClickCopiesPlusButton() {
                mCopiesEdit.increment();
        }

        /**
         * プレビューエリアのタップ通知
         */
        @OnClick(R.id.preview_horizontalScroll_layout)
        public void onClickHorizontalScrollLayout() {
            // Tapping this or any of the other preview and toolbar areas only dismisses the soft
            // keyboard.
            hideKeyboard();
        }

        /**
         * プレビューエリアのタップ通知
         */
        @OnClick(R.id.preview_verticalScroll_layout)
        public void onClickVerticalScrollLayout() {
            hideKeyboard();
        }

        /**
         * プレビューエリアのタップ通知
         */
        @OnClick(R.id.preview_layout)
        public void onClickPreviewLayout() {
            hideKeyboard();
        }

        /**
         * プレビューエリアのタップ通知
         */
        @OnClick(R.id.preview_title)
        public void onClickPreviewTitle() {
            hideKeyboard();
        }

        /**
         * ツールバー中央のタップ通知
         */
        @OnClick(R.id.toolbar)
        public void onClickToolbar() {
            hideKeyboard();
        }

        /**
         * イベント受信<br>
         * プリンター状態変化の通知
         *
         * @param event イベント
         */
        @Subscribe
        public void onEvent(final PrinterManager.Event event) {
            // Only status updates are handled, by calling update(); other printer events are
            // ignored.
            switch (event) {
            case UPDATE_STATUS:
                update();
                break;
            default:
                break;
            }
        }

        /**
         * {@link EventBus}のイベントを受け取るメソッドです。<br>
         * 横書き/縦書き切替スイッチからイベントを受け取った時に、イベントを処理します。
         *
         * @param event 横書き/縦書き切替スイッチから通知されるイベント
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onReceiveEvent(final TextWriteOrientationSwitch.Event event) {
            switch (event) {
            case CHANGE:
                // 縦書き設定取得後、プレビュー画像再表示
                vertical = mWriteOrientationSwitch.get();
                if (text != null && previewBitmap != null) {
                    renderPreview();
                }
                break;
            default:
                break;
            }
        }

        /**
         * {@link EventBus}のイベントを受け取るメソッドです。<br>
         * PrinterSelectDialogから通知されるイベントを受け取った時に、イベントを処理します。
         *
         * @param event PrinterSelectDialogから通知されるイベント
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onReceiveEvent(final PrinterSelectDialog.Event event) {
            switch (event) {
            case CONNECTED:
                // 印刷中は再度印刷できない(Job cancel 画面表示)
                printStamp();
                break;
            default:
                break;
            }
        }

        /**
        * {@link EventBus}のイベントを受け取るメソッドです。<br>
        * JobCancelDialogから通知されるイベントを受け取った時に、イベントを処理します。
        * @param event JobCancelDialogから通知されるイベント
        */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onReceiveEvent(JobCancelDialog.Event event) {
            switch (event) {
                case OK:
                    Timber.i("onReceive() - JobCancelDialog : event=%s.", event);
                    // The listener is kept in printerListener so releaseResources can drop it, and
                    // it is registered before cancelJob so it is in place when the cancel result
                    // arrives.
                    printerListener = new PrinterManager.Listener() {
                        @Override
                        public void onCanceled(final boolean canceled) {
                            Timber.i("onReceive() - info : event=%s.", event);
                            // Only a successful cancel opens the print screen, with the same
                            // arguments printStamp passes; a failed cancel does nothing.
                            if (canceled) {
                                StampPrintFragment.navigateToRectangleStamp(MainActivity.Transition.NEXT,
                                        viewIndex, stampIndex, image, mCopiesEdit.getCopies(),
                                        text, vertical, typefaceName, previewBitmap, Stamp.StampType.RECTANGLE);
                            }
                        }
                    };
                    printerManager.setJobCancelListener(printerListener);
                    printerManager.cancelJob();
                    break;
                default:
                    break;
            }
        }

        /**
        *{@link EventBus} イベントを受け取るメソッドです。<br>
        *テキスト入力欄のフォーカス変化を通知するイベントを受け取った時に、イベントを処理します。
        * @param event テキスト入力欄のフォーカス状態を表すイベント
        */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onReceiveEvent(StampTextEdit.Event event) {
            // Focus hides the settings area and losing focus shows it again, alongside the
            // keyboard-state handling in onStateChanged.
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

    /**
     * スタンプ編集画面が開いたときに使用されます。
     *
     * @param animation アニメーション
     * @param viewIndex 開始位置からの相対的インデックス
     * @param stampIndex スタンプのインデックス
     */
    public static void openEditor(MainActivity.Transition animation, int viewIndex, int stampIndex) {
        // Opens the editor with no text, so onStart falls back to the stored record or an empty
        // preview.
        openEditorWithText(animation, viewIndex, stampIndex, null);
    }

    /**
     * スタンプ編集画面が開いたときに使用されます。<br>
     * スタンプ生成時
     *
     * @param animation    アニメーション
     * @param viewIndex    開始位置からの相対的インデックス
     * @param stampIndex   スタンプのインデックス
     * @param text         テキスト
     */
    public static void openEditorWithText(MainActivity.Transition animation, int viewIndex,
        int stampIndex, String text) {
        // Fills the remaining arguments with horizontal layout, no font, no image or preview
        // bitmap and one copy; with no image, onStart renders the preview itself.
        openEditorWithArgs(animation, viewIndex, stampIndex, text, false, null, null, null, 1);
    }

    /**
     * スタンプ編集画面が開いたときに使用されます。
     *
     * @param animation     アニメーション
     * @param viewIndex     開始位置からの相対的インデックス
     * @param stampIndex    スタンプのインデックス
     * @param text          テキスト
     * @param vertical      縦/横(true/false)
     * @param typefaceName  フォント名
     * @param image         画像
     * @param previewBitmap プレビュー画像
     * @param copies        コピー数
     */
    public static void openEditorWithArgs
        (MainActivity.Transition animation, int viewIndex, int stampIndex, String text,
         boolean vertical, String typefaceName, HmpImage image, Bitmap previewBitmap, int copies) {
        // These keys must match the ones read back in onCreate.
        Bundle message = new Bundle();
        message.putInt(VIEW_INDEX, viewIndex);
        message.putInt(STAMP_INDEX, stampIndex);
        message.putString(TEXT, text);
        message.putBoolean(VERTICAL, vertical);
        message.putString(TYPEFACE_NAME, typefaceName);
        message.putParcelable(IMAGE, image);
        message.putParcelable(BITMAP, previewBitmap);
        message.putInt(COPIES, copies);
        // The new fragment receives the bundle as its arguments and is handed to MainActivity by
        // posting a TransactionEvent with the requested transition.
        BaseFragment fragment = new StampRectangleEditFragment();
        fragment.setArguments(message);
        MainActivity.TransactionEvent.post(animation, fragment);
    }

    @Override
    public void onStop() {
        // The typed copy count survives a restart, which sets the field again in onStart.
        copies = mCopiesEdit.getCopies();
        super.onStop();
    }
}
