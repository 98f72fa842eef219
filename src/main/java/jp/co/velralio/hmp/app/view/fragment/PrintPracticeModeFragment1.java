/*
 * Renders a fixed sample text into printer images, shows screen-sized previews of them and sends
 * the user on to the second practice screen to print. onCreate restores copies, settings, images,
 * previews and the flag from the arguments and fills in default settings and sample text. If no
 * images arrived, onStart runs renderText on the executor: it waits for the container to be laid
 * out, generates the images, and updatePreviewImages scales each one for the screen density before
 * calling update. The OK button and the printer-connected event both go through proceedToPrint,
 * which checks connection, errors and any running job before moving on.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.model.printer.PrinterManager;
import jp.co.velralio.hmp.app.model.text.FrameSize;
import jp.co.velralio.hmp.app.model.text.TextData;
import jp.co.velralio.hmp.app.model.text.TextRenderer;
import jp.co.velralio.hmp.app.view.activity.MainActivity;
import jp.co.velralio.hmp.app.view.dialog.ClosePrintPracticeModeDialog;
import jp.co.velralio.hmp.app.view.dialog.JobCancelDialog;
import jp.co.velralio.hmp.app.view.dialog.PrintPracticeSelectPrinterDialog;
import jp.co.velralio.hmp.sdk.image.HmpImage;
import jp.co.velralio.hmp.sdk.image.generator.Text;
import jp.co.velralio.hmp.sdk.printer.HmpSettings;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * 印刷練習１のフラグメント
 */
public class PrintPracticeModeFragment1 extends BaseFragment {

    /**
     * Holds one ImageView per preview; set by the generated binding and null after unbind.
     */
    @BindView(R.id.container)
    LinearLayout mContainerLayout;

    /**
     * Built from the sample text in onCreate when still null, and then used by renderText.
     */
    private TextData textData;
    String text = null;
    String htmlText = null;
    /**
     * Width of the frame for the current print start position, passed into TextData.
     */
    int frameWidth = 0;

    /**
     * Printer-side images in print order; null until rendered or restored from arguments, and a
     * non-null value makes onStart skip rendering.
     */
    ArrayList<HmpImage> renderedImages = null;
    /**
     * Screen previews, one per rendered image in the same order; onUpdate draws nothing until this
     * is set.
     */
    ArrayList<Bitmap> previewBitmaps = null;

    FrameSize frameSize = FrameSize.A4_SEF;

    /**
     * Copy count from the arguments, default 1; the OK button refuses values below 1.
     */
    int copies = 1;
    /**
     * Print settings from the arguments, or defaults built in onCreate when none are passed.
     */
    HmpSettings printSettings = null;

    /**
     * Kept as a field while a job cancel is pending; each OK in the cancel dialog replaces it with
     * a new listener.
     */
    PrinterManager.Listener printerListener;

    /**
     * フラグ
     */
    private boolean practiceFlag = false;

    //--------------------------------------------------------------------------------------------
    // Public methods
    //--------------------------------------------------------------------------------------------

    /**
     * 印刷練習の画面設定を行う
     *
     * @param transition 画面遷移方法
     */
    public static void showPracticeFragment(MainActivity.Transition transition, Bundle bundle) {

        PrintPracticeModeFragment1 fragment = new PrintPracticeModeFragment1();
        fragment.setArguments(bundle);
        MainActivity.TransactionEvent.post(transition, fragment);
    }

    /**
     * Only FLAG is set, so images and previews are rendered anew on start.
     */
    public static void showPracticeFragmentWithFlag(MainActivity.Transition transition, boolean flag) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("FLAG", flag);

        PrintPracticeModeFragment1 fragment = new PrintPracticeModeFragment1();
        fragment.setArguments(bundle);
        MainActivity.TransactionEvent.post(transition, fragment);
    }

    /**
     * Packs the current state under the keys that onCreate reads, so the next screen gets the
     * already rendered images and previews along with copies, settings and flag.
     */
    private Bundle buildResultBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("COPIES", copies);
        bundle.putParcelable("SETTING", printSettings);
        bundle.putParcelableArrayList("IMAGE", renderedImages);
        bundle.putParcelableArrayList("PREVIEW", previewBitmaps);
        bundle.putBoolean("FLAG", practiceFlag);
        return bundle;
    }

    //--------------------------------------------------------------------------------------------
    // Life cycles
    //--------------------------------------------------------------------------------------------

    @Override
    public boolean isTransitionAnimated() {
        return false;
    }

    @Override
    public boolean isCancelable() {
        return false;
    }

    @Override
    public boolean onBackPressed() {

        onCloseRequested();
        return true;
    }

    @Override
    public boolean onCloseSelected() {
        onCloseRequested();
        return true;
    }

    @Override
    public void onUpdate() {
        super.onUpdate();

        // データの有効性チェック
        if (renderedImages == null || mContainerLayout == null || previewBitmaps == null) {
            Timber.d("onUpdate() - debug : not ready update.");
            return;
        }

        // 既存の子を削除
        int count = mContainerLayout.getChildCount();
        if (count != 0) {
            mContainerLayout.removeAllViews();
        }

        // プレビュー画像を追加
        for (Bitmap preview : previewBitmaps) {

            // ImageView作成
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_START);
            imageView.setImageBitmap(preview);

            // The view is sized in pixels to the preview bitmap, which already has the density
            // correction applied in updatePreviewImages.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(preview.getWidth(), preview.getHeight());
            mContainerLayout.addView(imageView, layoutParams);
        }
    }

    /**
     * 印刷練習モードの終了を要求する
     */
    public void onCloseRequested() {
        if (!practiceFlag) {
            ClosePrintPracticeModeDialog.show();
        } else {
            resetPendingFlags();
        }
    }

    void proceedToPrint() {

        if (!printerManager.isConnected()) {


            // ************************************** //
            // 印刷に使用するプリンタを選択する
            // ************************************** //
            PrintPracticeSelectPrinterDialog.show();

        } else if (printerManager.showStatusError()) {
            // エラーがある場合は何もしない。
        } else if (printerManager.isPrinting()) {

            // ************************************** //
            // 印刷をキャンセルするかを確認する
            // ************************************** //
            JobCancelDialog.show();
        } else {



            PrintPracticeModeFragment2.showWithPrintFlag(MainActivity.Transition.NEXT, buildResultBundle(), true);
        }
    }

    void renderText() {

        // ビューのチェック
        if (mContainerLayout == null) {
            Timber.w("rendering() - warning : data is not validate.");
            return;
        }

        // ビューのサイズチェック
        if (mContainerLayout.getWidth() == 0) {
            Timber.w("rendering() - warning : view is not validate.");
            executor.schedule(this::renderText, 100L, TimeUnit.MILLISECONDS);
            return;
        }

        // テキストデータのチェック
        if (textData == null) {
            Timber.w("rendering() - warning : data load is failed.");
            return;
        }

        // テキストレンダリングの実行
        renderedImages = TextRenderer.generateImages(
                textData, preferenceManager.getPrintStartPosition(), getContext(), Text.Gravity.TOP);

        // プレビューの変換の実行
        updatePreviewImages();
    }

    /**
     * Turns each rendered image into a screen preview, rescheduling itself every 100 ms while the
     * container has no width, then stores the list and calls update so onUpdate redraws.
     */
    void updatePreviewImages() {

        // ビューのサイズチェック
        if (mContainerLayout.getWidth() == 0) {
            Timber.w("updatePreviewImage() - warning : view is not validate.");
            executor.schedule(this::updatePreviewImages, 100L, TimeUnit.MILLISECONDS);
            return;
        }

        // プレビューを変換する
        ArrayList<Bitmap> previews = new ArrayList<>();
        for (HmpImage image : renderedImages) {

            // Bitmap取得
            Bitmap bitmap = image.getBitmap();

            // DPI補正
            int dpi = getResources().getDisplayMetrics().densityDpi;
            // The 600 divisor scales printer pixels to screen density, multiplying before the
            // integer division. For example 1200x600 at 480 dpi gives 960x480; truncation can drop
            // a fraction of a pixel.
            Bitmap dst = Bitmap.createBitmap(
                    image.getWidth() * dpi / 600,
                    image.getHeight() * dpi / 600,
                    Bitmap.Config.ARGB_8888);

            // 余計な色が入らないように、一旦、透過色で塗りつぶす
            Canvas canvas = new Canvas(dst);
            canvas.drawColor(Color.TRANSPARENT);

            // リサイズ
            Rect srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            Rect dstRect = new Rect(0, 0, dst.getWidth(), dst.getHeight());
            // The whole source bitmap is stretched into the whole destination, so the preview
            // keeps the image's full content at the new size.
            canvas.drawBitmap(bitmap, srcRect, dstRect, null);

            previews.add(dst);
            // The bitmap returned by getBitmap is recycled as soon as it has been drawn.
            bitmap.recycle();
        }
        // The list is swapped in only after every image is converted, so onUpdate never sees a
        // partly built list.
        this.previewBitmaps = previews;

        // 更新する
        update();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle bundle = getArguments();
        if (bundle != null) {
            copies = bundle.getInt("COPIES", 1);
            practiceFlag = bundle.getBoolean("FLAG", false);

            // From API 33 the typed getParcelable overloads are used, while older versions use the
            // untyped calls; each missing key leaves its field null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                printSettings = bundle.getParcelable("SETTING", HmpSettings.class);
            } else {
                printSettings = bundle.getParcelable("SETTING");
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                renderedImages = bundle.getParcelableArrayList("IMAGE", HmpImage.class);
            } else {
                renderedImages = bundle.getParcelableArrayList("IMAGE");
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                previewBitmaps = bundle.getParcelableArrayList("PREVIEW", Bitmap.class);
            } else {
                previewBitmaps = bundle.getParcelableArrayList("PREVIEW");
            }
        }

        // Without passed settings, defaults are built from the stored print start position.
        if (printSettings == null) {
            printSettings = new HmpSettings(
                    preferenceManager.getPrintStartPosition(),
                    HmpSettings.Direction.RIGHT,
                    HmpSettings.Pass.SINGLE,
                    HmpSettings.Theta.DISABLE);
        }

        if (textData == null) {
            // The sample text is fixed markup of "Hello" at 32px, with the plain text kept
            // alongside it.
            htmlText = "<font style=\"font-size:32px\">Hello</font>";

            frameWidth= frameSize.getWidth(preferenceManager.getPrintStartPosition());

            text = "Hello";
            textData = new TextData(
                    "TEMP",
                    htmlText,
                    frameSize,
                    frameWidth,
                    false,
                    text);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_print_practice_mode_fragment1, container, false);
        return view;
    }


    @OnClick(R.id.ok_button)
    public void onClickOkButton() {

        // データの有効性チェック
        if (renderedImages == null || printSettings == null || previewBitmaps == null || copies < 1) {
            Timber.w("onClickOkButton() - warning : data is not validate.");
            return;
        }

        // 印刷に進める
        proceedToPrint();
    }

    /**
     * Fires after the user picks a printer in the dialog opened by proceedToPrint, which then
     * rechecks errors and running jobs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(PrintPracticeSelectPrinterDialog.Event event) {
        switch (event) {
            case CONNECTED:
                // プリンタが選択された。
                proceedToPrint();
                break;
            default:
                break;
        }
    }

    @Override
    public int getDepth() {
        return 1;
    }

    @Override
    public PrinterManager.Mode getPrinterMode() {
        return PrinterManager.Mode.PRINT;
    }

    @Override
    public MainActivity.Navigation getNavigation() {
        return MainActivity.Navigation.NONE;
    }


    @Override
    public String getTitle() {
        return getSafeString(R.string.practice_title);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Images passed in the arguments are reused; otherwise rendering starts in the background
        // so the main thread is not blocked.
        if (renderedImages == null) {
            executor.execute(this::renderText);
        }
    }

    @Override
    public boolean isLoadingRequired() {
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }


    @Override
    public boolean hasHeader() {
        return false;
    }

    @Override
    public boolean isSwipeEnabled() {
        return false;
    }

    //--------------------------------------------------------------------------------------------
    // Subscribe
    //--------------------------------------------------------------------------------------------

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(JobCancelDialog.Event event) {
        switch (event) {
            case OK:
                // ジョブのキャンセル完了を受け取るリスナーを登録する
                printerListener = new PrinterManager.Listener() {

                    @Override
                    public void onCanceled(boolean isSuccess) {
                        Timber.i("onReceive() - info : event=%s.", event);

                        // 処理成功の場合、印刷へ進む
                        if (isSuccess) {
                            // 印刷(印刷開始)
                            PrintPracticeModeFragment2.showWithPrintFlag(MainActivity.Transition.NEXT, buildResultBundle(), true);
                        }
                    }
                };

                // リスナーを登録する
                printerManager.setJobCancelListener(printerListener);
                printerManager.cancelJob();

                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(ClosePrintPracticeModeDialog.Event event) {
        Timber.i("onReceiveEvent() - info : event=%s.", event);

        // 処理を分岐する
        switch (event) {
            case OK:
                resetPendingFlags();
                break;
            default:
                break;
        }
    }
}
