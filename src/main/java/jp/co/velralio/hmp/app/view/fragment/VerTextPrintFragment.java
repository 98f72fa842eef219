/*
 * Shows print progress for a vertical text job. show packs the title, images, copy count, settings
 * and head correction into arguments. onStart keeps the screen on and opens the sending dialog,
 * and onStop clears the flag and cancels the job. PrinterManager events move pageIndex and
 * currentCopy and call update. onUpdate builds rotated preview bitmaps once, highlights the image
 * for the current pass with an arrow and shows the copy counter. Finishing goes to the detail
 * screen. Aborting, canceling or failing returns to the settings screen, or to the start screen
 * when the activity is locked. In each case the previews are recycled first.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.ArrayList;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.model.printer.PrinterManager;
import jp.co.velralio.hmp.app.view.activity.MainActivity;
import jp.co.velralio.hmp.app.view.dialog.PrinterCancelingDialog;
import jp.co.velralio.hmp.app.view.dialog.PrinterSendingDialog;
import jp.co.velralio.hmp.app.view.widget.VerAnimationImage;
import jp.co.velralio.hmp.sdk.image.HmpImage;
import jp.co.velralio.hmp.sdk.printer.HmpSettings;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class VerTextPrintFragment extends BaseFragment {

    @BindView(R.id.container)
    LinearLayout mContainer;
    @BindView(R.id.horizontalscrollView)
    HorizontalScrollView mHorizontalScrollView;
    @BindView(R.id.counter_text)
    TextView mCounterText;

    /**
     * The heat value is stored under "HEAD_CORRECTION" and read back into headCorrection.
     */
    public static void show(MainActivity.Transition t, String title, ArrayList<HmpImage> images, int copies, HmpSettings settings, int heat) {

        Bundle args = new Bundle();
        args.putString("TITLE", title);
        args.putParcelableArrayList("IMAGES", images);
        args.putInt("COPIES", copies);
        args.putParcelable("SETTINGS", settings);
        args.putInt("HEAD_CORRECTION", heat);

        VerTextPrintFragment fragment = new VerTextPrintFragment();
        fragment.setArguments(args);

        MainActivity.TransactionEvent.post(t, fragment);
    }

    String title = null;
    ArrayList<HmpImage> images = null;
    ArrayList<Bitmap> bitmaps = null;
    int copies = 0;
    HmpSettings settings = null;
    /**
     * currentCopy is 1-based. pageIndex stays -1 until JOB_STARTED, so no preview is highlighted
     * before the job begins.
     */
    int currentCopy = 1;
    int pageIndex = -1;
    /**
     * Set inside the posted build runnable and read by a later onUpdate call, so the scroll
     * happens on the update after the previews exist.
     */
    boolean scrollPending = false;
    VerAnimationImage currentImage = null;
    int headCorrection = 1;

    @Override
    public boolean isCancelable() {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        Timber.d("onBackPressed");
        showCancelDialog();
        return true;
    }

    @OnClick(R.id.cancel)
    public void onClickCancelButton() {
        Timber.d("onClickCancelButton");
        showCancelDialog();
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onUpdate() {
        super.onUpdate();

        // Posted so the scroll view has been laid out and getHeight returns its real size before
        // the previews are scaled.
        mHorizontalScrollView.post(new Runnable() {
            @Override
            public void run() {
                // A non-empty container means the previews were already built, so they are built
                // once per view.
                if (mContainer.getChildCount() != 0) {
                    return;
                }

                scrollPending = true;
                GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                        new int[]{0x00ffffff, 0xffffffff});

                ArrayList<Bitmap> bitmaps = new ArrayList<>();
                for (HmpImage image : images) {
                    Bitmap bitmap = image.getBitmap();
                    Matrix matrix = new Matrix();
                    // Rotating by -90 degrees swaps the axes, which is why the screen width below
                    // comes from the image height.
                    matrix.postRotate(-90);
                    Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

                    // Scale from the 600 dpi print resolution to the screen density
                    int width = image.getHeight() * getResources().getDisplayMetrics().densityDpi / 600;
                    // Example: an image 4800 wide and 1200 high at densityDpi 480 gives width
                    // 1200*480/600 = 960 and height 4800*480/600 = 3840.
                    int height = image.getWidth() * getResources().getDisplayMetrics().densityDpi / 600;

                    Bitmap image2;
                    // Previews taller than the scroll view are clipped to its height instead of
                    // being shrunk.
                    if (height > mHorizontalScrollView.getHeight()) {

                        height = mHorizontalScrollView.getHeight();

                        image2 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(image2);
                        canvas.drawColor(0);
                        // The source rectangle keeps the target's aspect ratio: with width 960 and
                        // height 2000, it takes rotated.getWidth()*2000/960 rows from the top of
                        // the rotated image.
                        canvas.drawBitmap(rotated, new Rect(0, 0, rotated.getWidth(), rotated.getWidth() * height / width), new Rect(0, 0, width, height), null);

                        // Fade out the cut-off bottom edge
                        gradientDrawable.setBounds(0, height - width * 2, width, height);
                        // The fade band is twice the width tall and ends at the bottom. With width
                        // 960 and height 2000 it covers y 80 to 2000; if twice the width exceeds
                        // the height, the band covers the whole preview.
                        gradientDrawable.draw(canvas);

                    } else {

                        image2 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(image2);
                        canvas.drawColor(0);
                        // Previews that fit are scaled whole into the target size.
                        canvas.drawBitmap(rotated, new Rect(0, 0, rotated.getWidth(), rotated.getHeight()), new Rect(0, 0, image2.getWidth(), image2.getHeight()), null);
                    }

                    bitmaps.add(image2);

                    // Only image2 is kept; the source and rotated bitmaps are recycled once drawn.
                    bitmap.recycle();
                    rotated.recycle();
                }

                // Stored on the fragment so the finish, abort and failure paths can recycle the
                // previews.
                VerTextPrintFragment.this.bitmaps = bitmaps;

                for (Bitmap bitmap : bitmaps) {
                    VerAnimationImage imageView = new VerAnimationImage(getContext());
                    imageView.setLayoutParams(new LinearLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight()));
                    imageView.setImageBitmap(bitmap);

                    // Inserting at index 0 reverses the order, so the first image ends up
                    // rightmost. That is why the view is later scrolled to the right.
                    mContainer.addView(imageView, 0);
                }

                mContainer.setBackgroundColor(0xffffffff);
            }
        });

        if (scrollPending) {

            scrollPending = false;
            // The view itself is scrolled: a job that ends within the delay unbinds the field.
            final HorizontalScrollView scrollView = mHorizontalScrollView;
            // The 100 ms delay lets the newly added previews lay out before fullScroll moves to
            // the right end, where the first image sits.
            scrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(View.FOCUS_RIGHT);
                }
            }, 100);
        }

        // Maps the pass to a child in reverse. With 3 children, pageIndex 0 gives child 2, which
        // is the first image. An index outside the children makes getChildAt return null, so no
        // arrow is shown.
        VerAnimationImage image = (VerAnimationImage) mContainer.getChildAt(mContainer.getChildCount() - 1 - pageIndex);
        // Stops the arrow on the previously highlighted preview before the new one starts.
        if (currentImage != null && currentImage != image) {
            currentImage.stopArrow();
        }
        currentImage = image;
        if (currentImage != null) {
            currentImage.startArrow();
        }

        // Example: the second of three copies shows "2/3".
        mCounterText.setText(String.format("%d/%d", currentCopy, copies));
    }

    void showCancelDialog() {
        PrinterCancelingDialog.show();
    }

    void onPrintAborted() {

        // Only the previews are recycled here; images are kept because they go back to the
        // settings screen.
        if (bitmaps != null) {
            for (Bitmap bitmap : bitmaps) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }

        // A locked activity goes to the start screen instead of the settings screen.
        if (isActivityLocked()) {
            TextStartFragment.showTextStart(MainActivity.Transition.BACK);
        } else {
            VerTextSettingFragment.newInstanceWithSettings(MainActivity.Transition.BACK, title, images, copies, settings, headCorrection);
        }
    }

    void onPrintFinished() {

        if (bitmaps != null) {
            for (Bitmap bitmap : bitmaps) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }

        // Unlike the abort path, a finished job also releases the source images.
        if (images != null) {
            for (HmpImage image : images) {
                image.releaseImage();
            }
        }

        if (isActivityLocked()) {
            TextStartFragment.showTextStart(MainActivity.Transition.BACK);
        } else {
            VerTextDetailFragment.showVerTextDetail(MainActivity.Transition.BACK, title);
        }
    }

    void onPrintStarted() {
        // Each job start resets the highlight to the first pass.
        pageIndex = 0;
        update();
    }

    void onPagePrinted() {
        // With copies 2, the second PRINTED_PAGE makes currentCopy 3 and skips the update, so the
        // counter stays at "2/2".
        if (++currentCopy <= copies) {
            pageIndex = 0;
            update();
        }
    }

    void onPassPrinted() {
        // pageIndex has no upper bound; past the last pass getChildAt returns null and the arrow
        // simply disappears.
        ++pageIndex;
        update();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args == null) {
            return;
        }

        title = args.getString("TITLE");
        copies = args.getInt("COPIES");
        headCorrection = args.getInt("HEAD_CORRECTION");
        // From API 33 the typed getParcelable and getParcelableArrayList overloads are used; older
        // versions use the untyped calls.
        settings = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? args.getParcelable("SETTINGS", HmpSettings.class) : args.getParcelable("SETTINGS");
        images = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? args.getParcelableArrayList("IMAGES", HmpImage.class) : args.getParcelableArrayList("IMAGES");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_text_print_ver, container, false);
    }

    @Override
    public int getDepth() {
        return 1;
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

    @Override
    public void onStart() {
        super.onStart();

        // The screen is kept on while this fragment is started; onStop clears the flag.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        PrinterSendingDialog.show(images, settings, copies);
    }

    @Override
    public void onStop() {
        super.onStop();

        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Leaving the screen, even without a cancel, cancels the running job.
        printerManager.cancelJob();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(PrinterSendingDialog.Event event) {
        Timber.i("onReceiveEvent() - info : event=%s.", event);

        switch (event) {
            case FAILED: {
                // FAILED runs the same cleanup and navigation as onPrintAborted; every other
                // sending-dialog event is ignored.
                if (bitmaps != null) {
                    for (Bitmap bitmap : bitmaps) {
                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                    }
                }
                if (isActivityLocked()) {
                    TextStartFragment.showTextStart(MainActivity.Transition.BACK);
                } else {
                    VerTextSettingFragment.newInstanceWithSettings(MainActivity.Transition.BACK, title, images, copies, settings, headCorrection);
                }
                break;
            }
            default: {
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(PrinterManager.Event event) {
        Timber.i("onReceiveEvent() - info : event=%s.", event);

        switch (event) {
            case JOB_STARTED: {
                onPrintStarted();
                break;
            }
            case JOB_ENDED: {
                onPrintFinished();
                break;
            }
            // An aborted job and a canceled job are handled the same way.
            case JOB_ABORTED:
            case JOB_CANCELED: {
                onPrintAborted();
                break;
            }
            case PRINTED_PAGE: {
                onPagePrinted();
                break;
            }
            case PRINTED_PASS: {
                onPassPrinted();
                break;
            }
        }
    }
}
