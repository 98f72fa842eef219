/*
 * Runs the print progress screen for one job. show packs the job data into the fragment arguments,
 * onCreate reads them back, and onStart keeps the screen on and opens PrinterSendingDialog to send
 * the job. PrinterManager events then move currentPage and currentCopy, and onUpdate builds one
 * AnimationImage per work bitmap, animates the one being printed and shows the copy counter. When
 * the job ends the bitmaps and images are released and the detail screen opens. A cancel, abort or
 * send failure returns to the settings screen with the same data, or to the start screen when the
 * activity is locked. onStop removes the keep-screen-on flag and cancels the job, so leaving the
 * screen stops printing.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.ArrayList;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.model.printer.PrinterManager;
import jp.co.velralio.hmp.app.view.activity.MainActivity;
import jp.co.velralio.hmp.app.view.dialog.PrinterCancelingDialog;
import jp.co.velralio.hmp.app.view.dialog.PrinterSendingDialog;
import jp.co.velralio.hmp.app.view.widget.AnimationImage;
import jp.co.velralio.hmp.sdk.image.HmpImage;
import jp.co.velralio.hmp.sdk.printer.HmpSettings;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * 印刷プログレスを行うエンティティ。
 */
public class TextPrintFragment extends BaseFragment {

    /* ====== 状態データ ====== */

    /** ジョブタイトル */
    String title = null;

    /** 印字イメージ */
    ArrayList<HmpImage> images = null;

    /** 印刷部数 */
    int copies = 0;

    /** 印刷設定 */
    HmpSettings settings = null;

    /** ワーク用ビットマップ */
    ArrayList<Bitmap> bitmaps = null;

    /** ヘッド補正値 */
    int headCorrection = 0;

    /** 現在印刷中の印刷済部数 */
    int currentCopy = 1;

    /** 現在印刷中の印刷済ページ数 */
    int currentPage = -1;

    /** 現在印刷中のイメージ */
    AnimationImage currentImage = null;

    /* ====== UI 部品 ====== */

    /** コンテンツコンテナ */
    @BindView(R.id.container_layout)
    ScrollView mContainerLayout;

    /** イメージコンテナ */
    @BindView(R.id.container)
    LinearLayout mContainer;

    /** カウンター */
    @BindView(R.id.counter_text)
    TextView mCounterText;

    /* ====== エンティティ固有メソッド ====== */

    /**
     * このエンティティを表示する。
     * @param transition 遷移種別
     * @param title ジョブタイトル
     * @param images 印字イメージ
     * @param copies 印刷部数
     * @param settings 印刷設定
     * @param bitmaps ワーク用ビットマップ
     * @param headCorrection ヘッド補正値
     */
    public static void show(MainActivity.Transition transition, String title,
                            ArrayList<HmpImage> images, int copies, HmpSettings settings,
                            ArrayList<Bitmap> bitmaps, int headCorrection) {

        // The keys must match those read back in onCreate. The work bitmaps are stored under the key
        // ELLIPSIZE.
        Bundle bundle = new Bundle();
        bundle.putString("TITLE", title);
        bundle.putParcelableArrayList("IMAGES", images);
        bundle.putInt("COPIES", copies);
        bundle.putParcelable("SETTINGS", settings);
        bundle.putParcelableArrayList("ELLIPSIZE", bitmaps);
        bundle.putInt("HEAD_CORRECTION", headCorrection);

        TextPrintFragment fragment = new TextPrintFragment();
        fragment.setArguments(bundle);

        MainActivity.TransactionEvent.post(transition, fragment);
    }

    /* ====== オーバーライドするメソッド (内部処理系) ====== */

    @Override
    @SuppressLint("DefaultLocale")
    public void onUpdate() {
        super.onUpdate();

        /* ====== プリコンディション ====== */

        if (images == null) {
            // images stays null when the fragment had no arguments, so nothing can be drawn.
            Timber.d("onUpdate() - debug : not ready update.");
            return;
        }

        // These views are null before binding and after unbind.
        if (mContainer == null) {
            Timber.d("onUpdate() - debug : not ready update.");
            return;
        }

        if (mCounterText == null) {
            Timber.d("onUpdate() - debug : not ready update.");
            return;
        }

        /* ====== 処理 ====== */

        if (mContainer.getChildCount() == 0) {
            // Images are created only while the container is empty, so later updates reuse them.
            // For ZIGZAG the reverse flag flips after each bitmap, giving true, false, true for
            // three bitmaps; any other direction keeps all of them true.
            boolean reverse = true;
            for (Bitmap bitmap : bitmaps) {
                AnimationImage iv = new AnimationImage(getContext(), reverse);
                iv.setImageBitmap(bitmap);
                // Each image is sized to its bitmap's pixel width and height.
                mContainer.addView(iv, new LinearLayout.LayoutParams(
                        bitmap.getWidth(), bitmap.getHeight()));

                if (settings.getDirection().equals(HmpSettings.Direction.ZIGZAG)) {
                    reverse = !reverse;
                }
            }
        }

        // getChildAt returns null for an index out of range, such as -1 before JOB_STARTED or a
        // pass beyond the last image, and then no image is animated.
        AnimationImage newImage = (AnimationImage) mContainer.getChildAt(currentPage);
        // The old image's animation is stopped only when the printed image changes, so repeated
        // updates on the same pass keep it running.
        if (currentImage != null && currentImage != newImage) {
            currentImage.stopArrowAnimation();
        }
        currentImage = newImage;
        if (currentImage != null) {
            currentImage.startArrowAnimation();
        }

        // The counter shows the current copy over the total, for example "2/3" while the second of
        // three copies prints.
        mCounterText.setText(String.format("%d/%d", currentCopy, copies));

        mContainerLayout.setBackgroundColor(Color.WHITE);
        mContainer.setBackgroundColor(Color.WHITE);
    }

    /* ====== オーバーライドするメソッド (アクション系) ====== */

    @Override
    public boolean onBackPressed() {

        Timber.d("onBackPressed");

        cancelPrinting();

        // Returning true consumes the back press, so the screen can only be left through the
        // cancel dialog.
        return true;
    }

    void cancelPrinting() {

        PrinterCancelingDialog.show();
    }

    void onJobCanceled() {

        // On a locked activity the job data is dropped and the start screen opens; otherwise the
        // settings screen gets the same data back so the job can be retried.
        if (isActivityLocked()) {
            TextStartFragment.showTextStart(MainActivity.Transition.BACK);

        } else {
            TextSettingFragment.showWithData(MainActivity.Transition.BACK, title, images, copies, settings, bitmaps, headCorrection);
        }
    }

    void finishJob() {
        // リリース
        if (bitmaps != null) {
            for (Bitmap bitmap : bitmaps) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
        if (images != null) {
            for (HmpImage image : images) {
                image.releaseImage();
            }
        }

        if (isActivityLocked()) {
            TextStartFragment.showTextStart(MainActivity.Transition.BACK);

        } else {
            TextDetailFragment.show(MainActivity.Transition.BACK, title);
        }
    }

    void onJobStarted() {

        // Printing starts at the first image, which also ends the -1 state set before the job
        // began.
        currentPage = 0;
        update();
    }

    void onPagePrinted() {

        // With copies = 2: currentCopy starts at 1, and the first PRINTED_PAGE makes it 2, which
        // is still <= 2, so the page resets to 0. The second makes it 3, and no update follows, so
        // the counter stays at "2/2".
        currentCopy++;
        if (currentCopy <= copies) {
            currentPage = 0;
            update();
        }
    }

    void onPassPrinted() {
        // Each pass moves the animation to the next image in container order.
        currentPage++;
        update();
    }

    /* ====== オーバーライドするメソッド (表示系) ====== */

    @Override
    public boolean isCancelable() {

        // Unlike the file list, this screen reports false here; cancelling goes through
        // cancelPrinting.
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_text_print, container, false);
    }

    @Override
    public boolean hasHeader() {
        return false;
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
        return PrinterManager.Mode.PRINT;
    }

    @Override
    public MainActivity.Navigation getNavigation() {

        return MainActivity.Navigation.NONE;
    }

    @Override
    public String getTitle() {

        return getSafeString(R.string.print_title);
    }

    /* ====== オーバーライドするメソッド (イベント系) ====== */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // Without arguments every job field keeps its default, and onUpdate stops at its images
        // check.
        if (bundle == null) {
            return;
        }

        title = bundle.getString("TITLE");
        copies = bundle.getInt("COPIES");
        headCorrection = bundle.getInt("HEAD_CORRECTION");
        // From API 33 the typed getParcelable overloads are used; older versions fall back to the
        // untyped calls.
        settings = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ?
                bundle.getParcelable("SETTINGS", HmpSettings.class) : bundle.getParcelable("SETTINGS");
        images = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ?
                bundle.getParcelableArrayList("IMAGES", HmpImage.class) : bundle.getParcelableArrayList("IMAGES");
        bitmaps = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ?
                bundle.getParcelableArrayList("ELLIPSIZE", Bitmap.class) : bundle.getParcelableArrayList("ELLIPSIZE");
    }

    @Override
    public void onStart() {
        super.onStart();

        // The screen is kept on only between onStart and onStop.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The send dialog is opened on every onStart, and the job starts from there rather than
        // from this fragment.
        PrinterSendingDialog.show(images, settings, copies);
    }

    @Override
    public void onStop() {
        super.onStop();

        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Stopping the fragment cancels the job through the inherited printerManager, so printing
        // does not go on after the screen is gone.
        printerManager.cancelJob();
    }

    /* ====== コールバックイベントハンドラ ====== */

    /** キャンセルボタンクリック時コールバック。 */
    @OnClick(R.id.cancel_button)
    public void onClickCancelButton() {

        Timber.d("onClickCancelButton");

        cancelPrinting();
    }

    /* ====== バスイベント登録メソッド ====== */

    /** 送信ダイアログイベントを受け取る。 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(PrinterSendingDialog.Event event) {

        Timber.i("onReceiveEvent() - info : event=%s.", event);

        switch (event) {
            // Only FAILED is handled; it leads to the same destinations as a cancelled job.
            case FAILED:
                if (isActivityLocked()) {
                    TextStartFragment.showTextStart(MainActivity.Transition.BACK);
                } else {
                    TextSettingFragment.showWithData(MainActivity.Transition.BACK, title, images, copies, settings, bitmaps, headCorrection);
                }
                break;
        }
    }

    /* ====== バスイベント登録メソッド ====== */

    /** 印刷管理イベントを受け取る。 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(PrinterManager.Event event) {

        Timber.i("onReceiveEvent() - info : event=%s.", event);

        switch (event) {
            case JOB_STARTED:
                onJobStarted();
                break;

            case JOB_ENDED:
                finishJob();
                break;

            // Aborted and cancelled jobs share one path, so both keep the data for a retry.
            case JOB_ABORTED:
            case JOB_CANCELED:
                onJobCanceled();
                break;

            case PRINTED_PAGE:
                onPagePrinted();
                break;

            case PRINTED_PASS:
                onPassPrinted();
                break;
        }
    }
}
