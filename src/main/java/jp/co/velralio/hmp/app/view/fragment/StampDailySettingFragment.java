/*
 * Lets the user choose a repeat count and a copy count for one image read from the app's assets.
 * It previews that image repeated side by side and then hands it to the print screen. onStart
 * decodes the asset bitmap and starts a one-pass resize. resizeListener stores the result,
 * recomputes the repeat limit and calls updateRepeatedImage, which repeats the image by the
 * current count, rebuilds the tiled preview and shows its size in mm. Editing the repeat field
 * runs the resize again from the original bitmap, so each repeat starts from the unrepeated image.
 * startPrint checks the input, the size and the printer state before leaving, while cancel or back
 * releases the images and returns to the start screen.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.model.common.Util;
import jp.co.velralio.hmp.app.model.printer.PrinterManager;
import jp.co.velralio.hmp.app.view.activity.MainActivity;
import jp.co.velralio.hmp.app.view.dialog.DailyOverSizeDialog;
import jp.co.velralio.hmp.app.view.dialog.InputCopiesErrorDialog;
import jp.co.velralio.hmp.app.view.dialog.InputRepeatNumbersErrorDialog;
import jp.co.velralio.hmp.app.view.dialog.JobCancelDialog;
import jp.co.velralio.hmp.app.view.dialog.PrinterSelectDialog;
import jp.co.velralio.hmp.app.view.widget.CopiesEdit;
import jp.co.velralio.hmp.sdk.image.HmpImage;
import jp.co.velralio.hmp.sdk.image.HmpImageFactory;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class StampDailySettingFragment extends BaseFragment {

    /** 参照する画像パス */
    String imagePath;

    /**
     * リサイズ後の画像
     */
    HmpImage image;
    /**
     * 参照画像
     */
    Bitmap bitmap;

    /**
     * 画像ビューの位置番号
     */
    int viewIndex;

    /**
     * 画像の幅,高さ(mm)
     */
    float widthMm;
    /**
     * Both mm sizes are set only in updateRepeatedImage, from the dot size of the repeated image.
     */
    float heightMm;

    /** 繰り返し回数 */
    int numbers;

    /** 繰り返し回数の上限 */
    int maxNumbers;

    /** 枚数 */
    int copies;
    /**
     * プリンタマネージャリスナー
     */
    PrinterManager.Listener printerListener;

    /**
     * 画像ビューの枠の大きさ(px)
     */
    private final int edgeMargin = 15;

    /**
     * 画像ビューのタイルサイズ
     */
    private final int tileWidth = 2048;

    /**
     * The four bound views are assigned by StampDailySettingFragment_ViewBinding and set back to
     * null by its unbind, so they are usable only between those two calls.
     */
    @BindView(R.id.container)
    LinearLayout mContainer;
    @BindView(R.id.copies_edit)
    CopiesEdit mCopiesEdit;
    /**
     * Reuses CopiesEdit for the repeat count: its getCopies value is the number of repeats, not a
     * copy count.
     */
    @BindView(R.id.num_edit)
    CopiesEdit mNumsEdit;
    @BindView(R.id.width_text)
    TextView mTextView;

    /**
     * Defaults that stay in place when onCreate finds no arguments and returns early.
     */
    public StampDailySettingFragment(){
        imagePath = "";
        image = null;
        bitmap = null;
        viewIndex = 0;
        widthMm = 0;
        heightMm = 0;
        numbers = 1;
        maxNumbers = 1;
        copies = 1;
    }

    /**
     * Recycles the tile bitmaps held by the container's ImageViews, skipping children that are not
     * ImageViews or that hold no BitmapDrawable. Callers remove the views right afterwards, since
     * a recycled bitmap can no longer be drawn.
     */
    private void recycleImageViews() {
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            View view = mContainer.getChildAt(i);
            if (view == null || !(view instanceof ImageView)) {
                continue;
            }
            ImageView imageView = (ImageView) view;
            try {
                Drawable drawable = imageView.getDrawable();
                if (drawable != null) {
                    if (drawable instanceof BitmapDrawable) {
                        BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                        Bitmap bitmap = bitmapDrawable.getBitmap();
                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                    }
                }
            } catch (Exception e) {
                // A failure on one view is only logged, and the loop goes on with the next child.
                Timber.e("releaseImageViewResource() - error : bitmap recycle error.");
            }
        }
    }

    /**
     * タイルを内包したImageViewをコンテナに追加する。
     * @param bitmap 画像ビットマップ
     */
    private void addTiledImages(Bitmap bitmap) {
        Paint paint = new Paint();
        // The bitmap is cut into vertical strips at most tileWidth pixels wide; e.g. a width of
        // 5000 gives ceil(5000/2048) = 3 tiles of 2048, 2048 and 904 pixels, starting at x = 0,
        // 2048 and 4096.
        int tiles = (int) Math.ceil(bitmap.getWidth() / (double)tileWidth);
        for (int i = 0; i < tiles; i++) {
            // Only the last tile takes the remainder, so the strips cover the full width with no
            // overlap.
            int width = i == tiles - 1 ? bitmap.getWidth() - i * tileWidth : tileWidth;
            int height = bitmap.getHeight();
            int left = i * tileWidth;
            int right = left + width;
            // The edgeMargin frame goes only on the outer sides, left of the first tile and right
            // of the last; a single tile gets both.
            int leftMargin = i == 0 ? edgeMargin : 0;
            int rightMargin = i == tiles - 1 ? edgeMargin : 0;

            ImageView imageView = new ImageView(getContext());

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(leftMargin, 0, rightMargin, 0);
            mContainer.addView(imageView, params);

            // Each strip is copied into its own bitmap of exactly the tile size, and these copies
            // are what recycleImageViews later frees.
            Bitmap resizedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(resizedBitmap);
            canvas.drawColor(Color.TRANSPARENT);
            canvas.drawBitmap(bitmap, new Rect(left, 0, right, height), new Rect(0, 0, width, height), paint);

            imageView.setImageBitmap(resizedBitmap);

        }
    }

    /** 設定画面を表示する。
     *
     * @param transition 画面遷移タイプ
     * @param imagePath  参照する画像パス
     * @param viewIndex  画像ビューの位置
     */
    public static void openWithImage(MainActivity.Transition transition, String imagePath, int viewIndex){
        // Only the path and the view index are passed; NUMBERS and COPIES are absent, so onCreate
        // falls back to 1 for both.
        Bundle arguments = new Bundle();
        arguments.putString("IMAGE_PATH", imagePath);
        arguments.putInt("VIEW_INDEX", viewIndex);

        StampDailySettingFragment fragment = new StampDailySettingFragment();
        fragment.setArguments(arguments);
        MainActivity.TransactionEvent.post(transition, fragment);
    }

    /**
     * Like openWithImage, but it also carries the repeat and copy counts, which onStart writes
     * into the two edit fields.
     */
    public static void openWithCopies(MainActivity.Transition transition, String imagePath, int numbers, int copies, int viewIndex) {
        Bundle arguments = new Bundle();
        arguments.putString("IMAGE_PATH", imagePath);
        arguments.putInt("VIEW_INDEX", viewIndex);
        arguments.putInt("NUMBERS", numbers);
        arguments.putInt("COPIES", copies);

        StampDailySettingFragment fragment = new StampDailySettingFragment();
        fragment.setArguments(arguments);
        MainActivity.TransactionEvent.post(transition, fragment);
    }

    @Override
    public boolean isCancelable() {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        // The BACK transition to the start screen is posted first; the preview tiles are then
        // recycled and their views removed.
        releaseAndCancel();
        if  (mContainer.getChildCount() > 0) {
            recycleImageViews();
            mContainer.removeAllViews();
        }
        return true;
    }

    @Override
    public void onUpdate() {
        super.onUpdate();
    }

    /**
     * キャンセル処理を行う。
     * 画像を解放して開始画面に戻る
     */
    void releaseAndCancel() {
        // Frees the source bitmap and the processed image, then posts a BACK transition to the
        // start screen.
        if (bitmap != null) {
            bitmap.recycle();
        }
        if (image != null) {
            image.releaseImage();
        }
        StampStartFragment.show(MainActivity.Transition.BACK);
    }

    /**
    * 画像リサイズ完了時のリスナー
    */
    HmpImage.Listener resizeListener = new HmpImage.Listener() {
        @Override
        public void onReceive(HmpImage image, HmpImage.Event event) {
            // Both outcomes are handled the same way: the image passed in is stored, the repeat
            // limit is recomputed from its width and the preview is rebuilt.
            switch (event) {
                case PROCESSED:
                    StampDailySettingFragment.this.image = image;
                    // Integer division gives the limit; e.g. a width of 1000 dots gives 14031 /
                    // 1000 = 14.
                    maxNumbers = (int) Math.floor(14031 / image.getWidth());
                    updateRepeatedImage();
                    break;
                case PROCESS_FAILED:
                    StampDailySettingFragment.this.image = image;
                    maxNumbers = (int) Math.floor(14031 / image.getWidth());
                    updateRepeatedImage();
                    break;
            }
        }
    };

    /**
     * 画像リサイズ処理(縮小)を行う
     */
    public void resizeImage () {
        // Stops when the asset did not load; any result arrives later through resizeListener
        // rather than as a return value.
        if (bitmap == null) {
            return;
        }

        HmpImage originalImage = HmpImageFactory.createImageFromBitmap(bitmap, null);
        if (originalImage == null) {
            return;
        }

        originalImage.resizeToOnePass(resizeListener);
    }

    /**
     * Assetsから画像ファイルを読み出し
     */
    public void loadImageFromAssets () {
        // On an IOException the trace is printed and bitmap keeps its earlier value, and a stream
        // that BitmapFactory cannot decode gives null. In both cases a first load leaves bitmap
        // null, so resizeImage stops.
        AssetManager assets = getContext().getAssets();

        InputStream istr = null;
        try {
            istr = assets.open(imagePath);
            bitmap = BitmapFactory.decodeStream(istr);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (istr != null) {
                try {
                    istr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 印刷を開始する。
     */
    void startPrint() {
        // Checks run in a fixed order, each ending the attempt: missing image or fields, copies
        // below 1, repeats below 1, an image over 14031 wide or 320 high, no printer connection, a
        // printer status error, then a running job.
        if (image == null
                || mNumsEdit == null
                || mCopiesEdit == null) {
            Timber.w("print() - warning : data is not validate.");
            return;
        }
        if (mCopiesEdit.getCopies() < 1){
            Timber.w("print() - warning : data is not validate.");
            InputCopiesErrorDialog.show();
            return;
        }
        if (mNumsEdit.getCopies() < 1){
            Timber.w("print() - warning : data is not validate.");
            InputRepeatNumbersErrorDialog.show();
            return;
        }

        if (image.getWidth()  > 14031
                || image.getHeight() > 320){
            DailyOverSizeDialog.show();
            return;
        }
        //プリンターとの接続を確認する
        if (!printerManager.isConnected()) {
            PrinterSelectDialog.show();
            return;
        }

        //アラートを確認する
        if (printerManager.showStatusError()) {
            return;
        }
        //ジョブのキャンセルを確認する
        if (printerManager.isPrinting()) {
            // The OK answer is handled by onReceiveEvent(JobCancelDialog.Event), which cancels the
            // job and goes to the print screen only if the cancel succeeds.
            JobCancelDialog.show();
            return;
        }

        // The source bitmap is freed only after every check has passed, because a failed check
        // leaves the user on this screen, where afterTextChanged still builds images from it.
        if(bitmap != null){
            bitmap.recycle();
        }

        //印刷画面に遷移する
        StampDailyPrintFragment.show(MainActivity.Transition.NEXT, imagePath, image, mNumsEdit.getCopies(), mCopiesEdit.getCopies(), viewIndex);
    }

    /**
     * リピート画像情報を更新する。
     */
    public void updateRepeatedImage () {
        // Does nothing until the first resize result has been stored.
        if (image == null) {
            return;
        }
        //繰り返しの範囲を変更する
        if (maxNumbers < 1) {
            // The limit falls below 1 only when the resized width exceeds 14031, and then the
            // repeat field stops taking focus.
            mNumsEdit.setFocusable(false);
        } else {
            mNumsEdit.setFocusable(true);
        }
        // That same oversize case shows DailyOverSizeDialog and leaves the preview as it was.
        if (image.getWidth() > 14031) {
            DailyOverSizeDialog.show();
            return;
        }

        // The stored image is replaced by the repeated one, so the size checks, the preview and
        // startPrint all use the repeated result. Each resize started from afterTextChanged first
        // stores a fresh unrepeated image.
        image = image.repeat(mNumsEdit.getCopies());

        if (image == null) {
            return;
        }

        // A repeated image over the size limits is left out of the preview, and startPrint later
        // stops on the same check with DailyOverSizeDialog.
        if (image.getWidth()  > 14031
                || image.getHeight() > 320){
            return;
        }

        // Old tiles are recycled before removal, so repeated updates do not keep their bitmaps.
        if (mContainer.getChildCount() > 0) {
            recycleImageViews();
            mContainer.removeAllViews();
        }

        addTiledImages(image.getBitmapWithoutCompression());


        // 画像サイズ(mm)を表示する
        widthMm = Util.dots600ToMm(image.getWidth());
        heightMm = Util.dots600ToMm(image.getHeight());
        mTextView.setText(String.format(Locale.US, "%.1fmm X %.1fmm ", widthMm, heightMm));

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing NUMBERS or COPIES defaults to 1, and with no arguments at all the constructor
        // defaults stay.
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        imagePath = args.getString("IMAGE_PATH");
        viewIndex = args.getInt("VIEW_INDEX");
        numbers = args.getInt("NUMBERS", 1);
        copies = args.getInt("COPIES", 1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }

        return inflater.inflate(R.layout.fragment_stamp_daily_setting, container, false);
    }

    @OnClick(R.id.cancel_button)
    public void onClickCancelButton() {
        releaseAndCancel();
    }

    @OnClick(R.id.copies_minus_button)
    public void onClickCopiesMinusButton() {
        mCopiesEdit.decrement();
    }

    @OnClick(R.id.copies_plus_button)
    public void onClickCopiesPlusButton() {
        mCopiesEdit.increment();
    }

    @OnClick(R.id.num_minus_button)
    public void onClickNumsMinusButton() {
        mNumsEdit.decrement();
    }

    @OnClick(R.id.num_plus_button)
    public void onClickNumsPlusButton() {
        // The plus button stops at maxNumbers, while the minus button has no check of its own
        // here; counts below 1 are caught in afterTextChanged and startPrint.
        if (mNumsEdit.getCopies() < maxNumbers) {
            mNumsEdit.increment();
        }
    }

    @OnClick(R.id.print_button)
    public void onClickPrintButton() {
        startPrint();
    }

    /**
     * After a printer connects through PrinterSelectDialog, the whole startPrint check sequence
     * runs again from the start.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(PrinterSelectDialog.Event event) {
        //プリンター接続が完了した場合、印刷開始処理を改めて呼び出す
        if (event == PrinterSelectDialog.Event.CONNECTED) {
            startPrint();
        }
    }

    @OnTextChanged(value = R.id.num_edit, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterTextChanged(Editable text) {
        // Each edit of the repeat field builds a new image from the original bitmap and, when the
        // count is in range, resizes it so that resizeListener repeats it afresh.
        String inputText = text.toString();

        HmpImage inputImage = HmpImageFactory.createImageFromBitmap(bitmap, null);

        if (inputImage == null) {
            return;
        }
        // Empty text, such as while the user clears the field, is ignored.
        if (TextUtils.isEmpty(inputText)) {
            return;
        }
        if (inputImage.getHeight() <= 320
                && inputImage.getWidth()  > 14031) {
            return;
        }

        // A count below 1 opens an error dialog, and a count above the limit is replaced by
        // maxNumbers; e.g. typing 20 with a limit of 14 writes 14 back.
        if (Integer.valueOf(inputText) < 1) {
            InputRepeatNumbersErrorDialog.show();
        } else if (Integer.valueOf(inputText) > maxNumbers) {
            mNumsEdit.setCopies(maxNumbers);
        } else {
            inputImage.resizeToOnePass(resizeListener);
        }
    }

    @Override
    public boolean isSwipeEnabled() {

        return false;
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
        return getSafeString(R.string.stamp_daily_title);
    }

    @Override
    public boolean hasHeader() {
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(JobCancelDialog.Event event) {
        // OK from JobCancelDialog cancels the running job. The listener moves to the print screen
        // only when the cancel result is true, reading both edit fields at that moment.
        if (event == JobCancelDialog.Event.OK) {
            printerListener = new PrinterManager.Listener() {
                @Override
                public void onCanceled(boolean result) {
                    Timber.i("onReceive() - info : event=%s.", event);
                    if (result) {
                        //印刷画面に遷移する
                        StampDailyPrintFragment.show(MainActivity.Transition.NEXT, imagePath, image, mNumsEdit.getCopies(), mCopiesEdit.getCopies(), viewIndex);
                    }
                }
            };
            printerManager.setJobCancelListener(printerListener);
            printerManager.cancelJob();
        }
    }

    @Override
    public void onStart() {
        // Runs on every start: the edit fields are filled from the saved counts, the asset is
        // decoded again and a new resize begins, so the preview is rebuilt on return to this
        // screen.
        super.onStart();
        mCopiesEdit.setCopies(copies);
        mNumsEdit.setCopies(numbers);
        loadImageFromAssets();
        resizeImage();
    }

    @Override
    public void onStop() {
        // The typed copy count survives a restart, which sets the field again in onStart.
        copies = mCopiesEdit.getCopies();
        // The repeat count is kept the same way, so onStart restores it as well.
        numbers = mNumsEdit.getCopies();
        super.onStop();
    }
}
