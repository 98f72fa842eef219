/*
 * Runs the screen for an incrementing-number text print job. The images and preview bitmaps arrive
 * through the fragment arguments, onStart works out how many numbers the range holds and starts
 * the sending dialog, and printer events drive everything after that. Each printed pass advances
 * the current number, rerenders the text with it on the executor and hands the first new image to
 * the printer manager, while each printed page raises the copy counter. onUpdate rebuilds the
 * preview strips from renderedBitmaps on the UI thread. A job end, abort, cancel or send failure
 * releases the images and moves to the start, detail or settings screen.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.concurrent.Future;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.model.common.IncrementFormat;
import jp.co.velralio.hmp.app.model.common.IncrementRender;
import jp.co.velralio.hmp.app.model.printer.PrinterManager;
import jp.co.velralio.hmp.app.model.text.TextData;
import jp.co.velralio.hmp.app.model.text.TextManager;
import jp.co.velralio.hmp.app.model.text.TextRenderer;
import jp.co.velralio.hmp.app.view.activity.MainActivity;
import jp.co.velralio.hmp.app.view.dialog.IncrementPrinterSendingDialog;
import jp.co.velralio.hmp.app.view.dialog.PrinterCancelingDialog;
import jp.co.velralio.hmp.app.view.widget.AnimationImage;
import jp.co.velralio.hmp.sdk.image.HmpImage;
import jp.co.velralio.hmp.sdk.image.generator.Text;
import jp.co.velralio.hmp.sdk.printer.HmpSettings;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class TextIncrementPrintFragment extends BaseFragment {

    String title = null;
    ArrayList<HmpImage> images = null;
    /**
     * copies is the requested copy count from the arguments; copyIndex is the 1-based copy being
     * rendered and is raised in onPassPrinted when the last number of the range comes up.
     */
    int copies = 0;
    int copyIndex = 1;

    HmpSettings settings = null;
    ArrayList<Bitmap> renderedBitmaps = null;
    /**
     * Starts at 1 so the counter reads 1/copies while the first copy prints; onPagePrinted raises
     * it.
     */
    int pagesPrinted = 1;  // indicate pages
    /**
     * pageIndex is the 1-based position of the current number within the range of totalPages
     * numbers, which onStart sets to max - min + 1.
     */
    int pageIndex = 1;
    int totalPages = 0;
    /**
     * Set to the range minimum in onStart and advanced once per printed pass.
     */
    private int printNumber = 0;//current print number
    TextData textData = null;
    boolean concentration = false;
    /**
     * 1 selects the small head-correction image type and 2 the big one; any other value falls back
     * to plain text.
     */
    int headCorrection = 1;

    // gui
    @BindView(R.id.increment_num)
    TextView mIncrementNum;

    @BindView(R.id.container)
    LinearLayout mContainer;

    @BindView(R.id.container_layout)
    ScrollView mContainerLayout;

    @BindView(R.id.counter_text)
    TextView mCounterText;

    AnimationImage currentImage = null;
    final TextManager textManager = TextManager.getInstance();

    /**
     * The pending background render, kept so onDestroyView can cancel it.
     */
    private Future renderFuture = null;

    // === Event Handlers ===

    /**************** for Rendering Text **************/
    private void renderTextBitmaps() {

        // The body carries the current number only while the images are generated and is then
        // restored, so the text data keeps its plain body for the next pass.
        String origBody = textData.getBody();
        textData.setBody(TextRenderer.formatIncrement(textData, printNumber, textData.getMaxNumber()));
        ArrayList<HmpImage> oldImages = images;
        images = TextRenderer.generateImages(textData, preferenceManager.getPrintStartPosition(), getContext(), Text.Gravity.TOP);
        // The old images are released only after the new list has been assigned.
        if (oldImages != null) {
            for (HmpImage image : oldImages) {
                image.releaseImage();
            }
        }
        textData.setBody(origBody);
        // A fade from transparent to opaque white, drawn over the right edge of strips too wide to
        // fit, so they look cut off rather than squashed.
        GradientDrawable imageShaderDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{0x00ffffff, 0xffffffff});

        ArrayList<Bitmap> ellipsizeBmp = new ArrayList<>();

        for (HmpImage image : images) {
            // Concentration takes priority over head correction, and head correction applies only
            // while the preference is on.
            if (concentration) {
                image.setImageType(HmpImage.ImageType.TEXT_CONCENTRATION, null);
            } else if (preferenceManager.isHeadCorrection()) {
                if (headCorrection == 1) {
                    image.setImageType(HmpImage.ImageType.TEXT_HEAD_CORRECTION_SMALL, null);
                } else if (headCorrection == 2) {
                    image.setImageType(HmpImage.ImageType.TEXT_HEAD_CORRECTION_BIG, null);
                } else {
                    image.setImageType(HmpImage.ImageType.TEXT, null);
                }
            } else {
                image.setImageType(HmpImage.ImageType.TEXT, null);
            }

            Bitmap textBitmap = image.getBitmap();

            // Image sizes are in 600 dpi printer pixels and are scaled to the screen density;
            // multiplying before dividing keeps integer precision, e.g. 1200 px at 480 dpi gives
            // 960 px.
            int itemHeight = image.getHeight() * getResources().getDisplayMetrics().densityDpi / 600;
            int itemWidth = image.getWidth() *getResources().getDisplayMetrics().densityDpi/ 600;

            // A strip that is too wide keeps its scaled height and is cut to the container width
            // instead of being shrunk.
            if (itemWidth > mContainer.getWidth()) {
                int width = mContainer.getWidth();

                Bitmap resultBitmap = Bitmap.createBitmap(width, itemHeight, Bitmap.Config.ARGB_8888);
                Canvas textCanvas = new Canvas(resultBitmap);
                textCanvas.drawColor(Color.TRANSPARENT);
                // The source slice has the target's aspect ratio, so nothing stretches: source
                // height 1200, container width 1000 and itemHeight 960 give a 1250-pixel-wide
                // slice drawn into 1000 by 960.
                Rect sourceRect = new Rect(0, 0, textBitmap.getHeight() * width / itemHeight, textBitmap.getHeight());
                Rect targetRect = new Rect(0, 0, width, itemHeight);
                textCanvas.drawBitmap(textBitmap, sourceRect, targetRect, null);
                // The fade covers the rightmost 2 × itemHeight pixels of the strip.
                imageShaderDrawable.setBounds(width - itemHeight * 2, 0, width, itemHeight);
                imageShaderDrawable.draw(textCanvas);
                ellipsizeBmp.add(resultBitmap);
            } else {
                Bitmap resultBitmap = Bitmap.createBitmap(itemWidth, itemHeight, Bitmap.Config.ARGB_8888);
                Canvas textCanvas = new Canvas(resultBitmap);
                textCanvas.drawColor(Color.TRANSPARENT);
                Rect sourceRect = new Rect(0, 0, textBitmap.getWidth(), textBitmap.getHeight());
                Rect targetRect = new Rect(0, 0, resultBitmap.getWidth(), resultBitmap.getHeight());
                textCanvas.drawBitmap(textBitmap, sourceRect, targetRect, null);
                ellipsizeBmp.add(resultBitmap);
            }
            // The source bitmap is recycled once it has been copied into the scaled one, so only
            // the scaled copies are kept.
            textBitmap.recycle();
        }

        // update() then rebuilds the strips from these, and updatePreview hands the new first
        // image to the printer.
        renderedBitmaps = ellipsizeBmp;
        update();
        updatePreview();
    }

    @Override
    public boolean onBackPressed() {
        Timber.d("onBackPressed");
        // Returning true consumes the back press, so leaving goes through the cancel dialog
        // instead of navigating away directly.
        cancelPrint();
        return true;
    }

    // === UIThread methods ===

    @Override
    @SuppressLint("DefaultLocale")
    public void onUpdate() {
        super.onUpdate();
        // The views are null before binding and after unbinding, and images is null until the
        // arguments supply it, so an update that arrives early is dropped.
        if (images == null || mContainer == null || mCounterText == null) {
            Timber.d("onUpdate() - debug : not ready update.");
            return;
        }

        // NUM format shows only the padded number; other formats show the progress text built from
        // the body.
        if (textData.getFormat() == IncrementFormat.NUM) {
            mIncrementNum.setText(getResources().getString(R.string.increment_printing_num) + "[" + IncrementRender.padNumber(printNumber, textData.getMaxNumber()) + "]");
        } else {
            mIncrementNum.setText(getResources().getString(R.string.increment_printing_num) + "[" + IncrementRender.formatProgress(textData.getBody(), printNumber, textData.getMaxNumber()) + "]");
        }

        mIncrementNum.setBackgroundColor(Color.WHITE);
        mContainer.removeAllViews();
        // In ZIGZAG direction each strip's arrow runs opposite to the one before it:
        // top-to-bottom, then bottom-to-top, and so on.
        boolean isTopToBottom = true;
        if (mContainer.getChildCount() == 0) {
            for (Bitmap bmp : renderedBitmaps) {
                AnimationImage animationImage = new AnimationImage(getContext(), isTopToBottom);
                animationImage.setImageBitmap(bmp);
                mContainer.addView(animationImage, new LinearLayout.LayoutParams(bmp.getWidth(), bmp.getHeight()));
                if (settings.getDirection().equals(HmpSettings.Direction.ZIGZAG)) {
                    isTopToBottom = !isTopToBottom;
                }
            }
        }
        mContainerLayout.setBackgroundColor(Color.WHITE);
        mContainer.setBackgroundColor(Color.WHITE);
        // Only the first strip animates its arrow, and the previously animated view is stopped if
        // it has been replaced.
        AnimationImage animationImage = (AnimationImage) mContainer.getChildAt(0);
        if (currentImage != null && currentImage != animationImage) {
            currentImage.stopArrowAnimation();
        }
        currentImage = animationImage;
        if (currentImage != null) {
            currentImage.startArrowAnimation();
        }

        mCounterText.setText(String.format("%d/%d", pagesPrinted, copies));
    }

    // === Private methods ===

    void cancelPrint() {
        PrinterCancelingDialog.show();
    }

    /**
     * Used after an abort, a cancel or a send failure. A locked activity goes to the start screen;
     * otherwise the settings screen reopens with the same title, copies, settings and options.
     */
    void navigateBackToSetting() {
        releaseImages();
        if (isActivityLocked()) {
            TextStartFragment.showTextStart(MainActivity.Transition.BACK);
        } else {
            TextIncrementSettingFragment.showWithSettings(MainActivity.Transition.BACK,
                    title, copies, settings, concentration, headCorrection);
        }
    }

    /**
     * Used after a normal job end, with the same locked-activity rule as navigateBackToSetting.
     */
    void navigateBackToDetail() {
        releaseImages();
        if (isActivityLocked()) {
            TextStartFragment.showTextStart(MainActivity.Transition.BACK);
        } else {
            TextIncrementDetailFragment.launch(MainActivity.Transition.BACK, title);
        }
    }

    // === Helper methods ===

    void onJobStarted() {
        update();
    }

    void onPagePrinted() {
        pagesPrinted += 1;
        // Once the count passes copies the UI is no longer refreshed, so the counter never reads
        // beyond copies/copies.
        if (pagesPrinted > copies) {
            return;
        }
        update();
    }

    /**
     * Trace with min 1 and max 3, starting at pageIndex 1 and number 1: the passes give 2/2, then
     * 3/3 (copyIndex steps to 2), then pageIndex 4 wraps to 1 and the number returns to 1. Nothing
     * advances once copyIndex passes copies.
     */
    void onPassPrinted() {
        if (copyIndex > copies) {
            return;
        }
        pageIndex += 1;
        printNumber += 1;
        if (pageIndex == totalPages) {
            copyIndex += 1;
        }
        if (pageIndex > totalPages) {
            pageIndex = 1;
            printNumber = textData.getMinNumber();
        }
        // Rendering runs on the executor, off the UI thread, and its result reaches the views
        // through update() and updatePreview().
        renderFuture = executor.submit(() -> {
            renderTextBitmaps();
        });
    }

    void updatePreview() {
        // execute on UI thread
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            handler.post(this::updatePreview);
            return;
        }
        printerManager.incrementPrint(images.get(0), settings, copies, totalPages, pageIndex);
    }

    /**
     * Recycles any preview bitmaps not already recycled and releases every print image; each
     * navigation away calls it first.
     */
    void releaseImages() {
        if (renderedBitmaps != null) {
            for (Bitmap bitmap : renderedBitmaps) {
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
    }

    // === Common methods ===

    /**
     * Shows this fragment.
     * @param transition the transition.
     * @param title the document title.
     * @param images the images of the page.
     * @param copies the number of copies.
     * @param settings the settings.
     */
    public static void newInstance(MainActivity.Transition transition, String title, ArrayList<HmpImage> images, int copies, HmpSettings settings,ArrayList<Bitmap> ellipsizeBmp, boolean concentration, int headCorrection) {
        // These keys must match the ones read in onCreate; the ELLIPSIZE bitmaps become the first
        // preview strips.
        Bundle args = new Bundle();
        args.putString("TITLE", title);
        args.putParcelableArrayList("IMAGES", images);
        args.putInt("COPIES", copies);
        args.putParcelable("SETTINGS", settings);
        args.putParcelableArrayList("ELLIPSIZE",ellipsizeBmp);
        args.putBoolean("CONCENTRATION", concentration);
        args.putInt("HEAD_CORRECTION", headCorrection);
        TextIncrementPrintFragment fragment = new TextIncrementPrintFragment();
        fragment.setArguments(args);
        MainActivity.TransactionEvent.post(transition, fragment);
    }

    // === Lifecycle methods ===

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            title = args.getString("TITLE");
            copies = args.getInt("COPIES");
            concentration = args.getBoolean("CONCENTRATION");
            headCorrection = args.getInt("HEAD_CORRECTION");
            // API 33 added the typed getters; older versions use the untyped ones.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                settings = args.getParcelable("SETTINGS", HmpSettings.class);
                images = args.getParcelableArrayList("IMAGES", HmpImage.class);
                renderedBitmaps = args.getParcelableArrayList("ELLIPSIZE", Bitmap.class);
            } else {
                settings = args.getParcelable("SETTINGS");
                images = args.getParcelableArrayList("IMAGES");
                renderedBitmaps = args.getParcelableArrayList("ELLIPSIZE");
            }
            // textData stays null without a title, and onStart and rendering dereference it.
            if (title != null) {
                textData = textManager.loadData(title);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_text_increment_print, container, false);
    }

    @Override
    public void onDestroyView() {
        // Cancels any pending render with interruption before the view is torn down.
        if (renderFuture != null) {
            renderFuture.cancel(true);
            renderFuture = null;
        }
        super.onDestroyView();
    }

    // === UI events ===

    @OnClick(R.id.cancel_button)
    public void onClickCancelButton() {
        Timber.d("onClickCancelButton");
        cancelPrint();
    }

    // === EventBus events ===

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(IncrementPrinterSendingDialog.Event event) {
        Timber.i("onReceiveEvent() - info : event=%s.", event);
        // Only a send failure is handled; it releases the images and navigates the same way as an
        // abort.
        switch (event) {
            case FAILED:
                releaseImages();
                if (isActivityLocked()) {
                    TextStartFragment.showTextStart(MainActivity.Transition.BACK);
                } else {
                    TextIncrementSettingFragment.showWithSettings(MainActivity.Transition.BACK,
                            title, copies, settings, concentration, headCorrection);
                }
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(PrinterManager.Event event) {
        Timber.i("onReceiveEvent() - info : event=%s.", event);
        // Job end goes to the detail screen; abort and cancel go to the settings screen.
        switch (event) {
            case JOB_STARTED:
                onJobStarted();
                break;
            case JOB_ENDED:
                navigateBackToDetail();
                break;
            case JOB_ABORTED:
            case JOB_CANCELED:
                navigateBackToSetting();
                break;
            case PRINTED_PAGE:
                onPagePrinted();
                break;
            case PRINTED_PASS:
                onPassPrinted();
                break;
        }
    }

    // === Properties ===

    @Override
    public boolean hasHeader() {
        // With no header, no cancel and no swipe, the screen can be left only through the cancel
        // dialog or the job events.
        return false;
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
    public int getDepth() {
        return 1;
    }

    @Override
    public String getTitle() {
        return getSafeString(R.string.increment_print_title);
    }

    @Override
    public PrinterManager.Mode getPrinterMode() {
        return PrinterManager.Mode.PRINT;
    }

    @Override
    public MainActivity.Navigation getNavigation() {
        return MainActivity.Navigation.NONE;
    }

    // === Life Cycle ===

    @Override
    public void onStart() {
        super.onStart();
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The number of values in the inclusive range, which is the number of passes per copy: min
        // 5 and max 12 give 8.
        totalPages = textData.getMaxNumber() - textData.getMinNumber() + 1;
        printNumber=textData.getMinNumber();
        // Starts sending the images received in the arguments, at pageIndex 1.
        IncrementPrinterSendingDialog.start(images, settings, copies, totalPages, pageIndex);
    }

    @Override
    public void onStop() {
        super.onStop();
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Stopping the screen cancels the print job.
        printerManager.cancelJob();
    }
}
