/*
 * Shows a print-progress screen for one stamp image. It sends the image to the printer when the
 * screen starts, previews the stamp with an arrow animation, and shows the stamp's size in
 * millimetres and a done/total copy counter. It returns to the matching stamp editor when the job
 * ends, is canceled, is aborted or fails to send. The two static navigators pack the stamp's state
 * into arguments under keys that onCreate reads back, so the keys must match on both sides;
 * onCreate also fixes the print settings that onStart hands to the sending dialog. Printer and
 * dialog events reach the two subscribers on the main thread, advance the counter through update,
 * and hand the same state back to the editor so it reopens with the same stamp.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.Locale;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.model.common.Util;
import jp.co.velralio.hmp.app.model.printer.PrinterManager;
import jp.co.velralio.hmp.app.view.activity.MainActivity;
import jp.co.velralio.hmp.app.view.dialog.PrinterCancelingDialog;
import jp.co.velralio.hmp.app.view.dialog.PrinterSendingDialog;
import jp.co.velralio.hmp.app.view.widget.AnimationImage;
import jp.co.velralio.hmp.app.view.widget.VerAnimationImage;
import jp.co.velralio.hmp.sdk.image.HmpImage;
import jp.co.velralio.hmp.sdk.image.generator.Stamp.StampType;
import jp.co.velralio.hmp.sdk.printer.HmpSettings;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class StampPrintFragment extends BaseFragment {

    /**
     * Set by StampPrintFragment_ViewBinding once the view exists and set back to null by its
     * unbind, which is why onUpdate checks the two text views for null before touching anything.
     */
    @BindView(R.id.container_layout)
    ScrollView mContainerLayout;
    @BindView(R.id.container)
    LinearLayout mContainer;
    @BindView(R.id.copies_text)
    TextView mCopiesText;
    @BindView(R.id.size_text)
    TextView mSizeView;

    HmpImage image = null;
    /**
     * copies is the total to print (1 when the argument is missing); copiesDone is the number of
     * the copy now printing, starting at 1, so the counter reads 1/3 while the first of three
     * copies prints.
     */
    int copies = 1;
    int copiesDone = 1;
    /**
     * Not used for printing; passed back unchanged to the editor opened by openStampEditor.
     */
    int viewIndex = 0;
    int stampIndex = 0;
    /**
     * Only the fields for the stamp's kind are filled: text and vertical come from
     * navigateToRectangleStamp, the top, bottom and date texts from navigateToCircleStamp, and the
     * rest stay null or false.
     */
    String text = null;
    String topText = null;
    String bottomText = null;
    String dateText = null;
    boolean vertical = false;
    String typefaceName = null;
    /**
     * Preview used as is for any type other than RECTANGLE; rectangle stamps are previewed from
     * image instead, through getCurLayoutBitmap.
     */
    Bitmap bitmap = null;
    StampType stampType = null;

    /**
     * The preview views whose arrow animation is running, kept so onUpdate can stop the old one if
     * the container's first child changes.
     */
    AnimationImage animationImage = null;
    VerAnimationImage verAnimationImage = null;
    /**
     * Built once in onCreate and passed to the sending dialog in onStart; stays null when the
     * fragment has no arguments.
     */
    HmpSettings settings = null;

    /**
     * Packs a circle-style stamp's state into arguments and posts a transaction to show a new
     * instance; TEXT and VERTICAL are not set, so onCreate reads them back as null and false.
     */
    public static void navigateToCircleStamp(MainActivity.Transition transition, int viewIndex, int stampIndex, HmpImage image, int copies,
                                             String topText, String bottomText, String dateText, String typefaceName, Bitmap bitmap, StampType stampType) {
        Bundle args = new Bundle();
        args.putInt("VIEW_INDEX", viewIndex);
        args.putInt("STAMP_INDEX", stampIndex);
        args.putParcelable("IMAGE", image);
        args.putInt("COPIES", copies);
        args.putString("TOP_TEXT", topText);
        args.putString("BOTTOM_TEXT", bottomText);
        args.putString("DATE_TEXT", dateText);
        args.putString("TYPEFACE_NAME", typefaceName);
        args.putParcelable("BITMAP", bitmap);
        args.putSerializable("STAMP_TYPE", stampType);
        StampPrintFragment fragment = new StampPrintFragment();
        fragment.setArguments(args);
        MainActivity.TransactionEvent.post(transition, fragment);
    }

    /**
     * Rectangle counterpart of navigateToCircleStamp; TOP_TEXT, BOTTOM_TEXT and DATE_TEXT are left
     * unset and read back as null.
     */
    public static void navigateToRectangleStamp(MainActivity.Transition transition, int viewIndex, int stampIndex, HmpImage image, int copies,
                                                String text, boolean vertical, String typefaceName, Bitmap bitmap, StampType stampType) {
        Bundle args = new Bundle();
        args.putInt("VIEW_INDEX", viewIndex);
        args.putInt("STAMP_INDEX", stampIndex);
        args.putParcelable("IMAGE", image);
        args.putInt("COPIES", copies);
        args.putString("TEXT", text);
        args.putBoolean("VERTICAL", vertical);
        args.putString("TYPEFACE_NAME", typefaceName);
        args.putParcelable("BITMAP", bitmap);
        args.putSerializable("STAMP_TYPE", stampType);
        StampPrintFragment fragment = new StampPrintFragment();
        fragment.setArguments(args);
        MainActivity.TransactionEvent.post(transition, fragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Without arguments every field keeps its default and settings stays null.
        if (args == null) return;

        viewIndex = args.getInt("VIEW_INDEX");
        stampIndex = args.getInt("STAMP_INDEX");
        copies = args.getInt("COPIES", 1);
        text = args.getString("TEXT");
        vertical = args.getBoolean("VERTICAL", false);
        topText = args.getString("TOP_TEXT");
        bottomText = args.getString("BOTTOM_TEXT");
        dateText = args.getString("DATE_TEXT");
        typefaceName = args.getString("TYPEFACE_NAME");
        // The typed getters exist from Android 13 (API 33); older versions fall back to the
        // untyped ones, which need a cast for the Serializable.
        image = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ?
                args.getParcelable("IMAGE", HmpImage.class) :
                args.getParcelable("IMAGE");
        bitmap = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ?
                args.getParcelable("BITMAP", Bitmap.class) :
                args.getParcelable("BITMAP");
        stampType = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ?
                args.getSerializable("STAMP_TYPE", StampType.class) :
                (StampType) args.getSerializable("STAMP_TYPE");

        // Only a vertical rectangle stamp passes the extra Coordinate.RIGHT argument; every other
        // stamp uses the four-argument constructor with the same start position from preferences,
        // right direction, single pass and theta disabled.
        if (stampType == StampType.RECTANGLE && vertical) {
            settings = new HmpSettings(preferenceManager.getPrintStartPosition(),
                    HmpSettings.Direction.RIGHT, HmpSettings.Pass.SINGLE, HmpSettings.Theta.DISABLE, HmpSettings.Coordinate.RIGHT);
        } else {
            settings = new HmpSettings(preferenceManager.getPrintStartPosition(),
                    HmpSettings.Direction.RIGHT, HmpSettings.Pass.SINGLE, HmpSettings.Theta.DISABLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_stamp_print, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public boolean hasHeader() {
        return false;
    }

    @Override
    public String getTitle() {
        return getSafeString(R.string.print_title);
    }

    @Override
    public boolean isSwipeEnabled() {
        return false;
    }

    @Override
    public MainActivity.Navigation getNavigation() {
        return MainActivity.Navigation.NONE;
    }

    @Override
    public PrinterManager.Mode getPrinterMode() {
        return PrinterManager.Mode.PRINT;
    }

    @Override
    public int getDepth() {
        return 1;
    }

    @Override
    public boolean isCancelable() {
        return false;
    }

    /**
     * Returning true consumes the back press: instead of leaving, it shows the canceling dialog,
     * and this fragment leaves only when an event leads to openStampEditor.
     */
    @Override
    public boolean onBackPressed() {
        Timber.i("onBackPressed");
        cancelPrinting();
        return true;
    }

    @OnClick(R.id.cancel_button)
    public void onClickCancelButton() {
        cancelPrinting();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Not turn off the display even when no operation for a long time.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The double-brace initializer builds a one-element list holding just this image; every
        // onStart shows the sending dialog again with the same settings and copy count.
        if (image != null) {
            PrinterSendingDialog.show(new ArrayList<HmpImage>() {{ add(image); }}, settings, copies);
        } else {
            Timber.e("mImage is null");
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Leaving the screen stops the job: the flag set in onStart is cleared and the printer job
        // is canceled, so printing does not go on once the fragment is stopped.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        printerManager.cancelJob();
    }

    // Scales the image from 600 dpi to the display density; an image longer than the container
    // is cut to the container and faded out at its end.
    private Bitmap getCurLayoutBitmap() {
        // Called only from the layout listener in onUpdate, after the ScrollView has been
        // measured; before layout its width and height are 0.
        if (image == null) {
            Timber.e("getCurLayoutBitmap() - error : image is null.");
            return null;
        }

        final int MAX_INSPECTOR_DISPLAY_HEIGHT = mContainerLayout.getHeight();
        final int MAX_INSPECTOR_DISPLAY_WIDTH = mContainerLayout.getWidth();
        Bitmap curLayoutBitmap;
        if (vertical) {
            // Image dots are at 600 dpi, so dots * densityDpi / 600 gives screen pixels, e.g. 1200
            // dots at 420 dpi gives 840 px. Here width is the scaled image height (the stamp's
            // thickness) and height the scaled image width (its length).
            int width = image.getHeight()
                    * getResources().getDisplayMetrics().densityDpi / 600;
            int height = image.getWidth()
                    * getResources().getDisplayMetrics().densityDpi / 600;

            Bitmap bitmap = image.getBitmap();
            Matrix matrix = new Matrix();
            // Rotating by -90 degrees stands the long stamp upright, so the rotated bitmap's width
            // equals the image's height and its height the image's width.
            matrix.postRotate(-90);

            Bitmap bitmapr = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // Fades from transparent white to opaque white downwards; drawn over the cut end to
            // show the preview does not hold the whole stamp.
            GradientDrawable gradientDrawable =
                    new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0x00FFFFFF, 0xFFFFFFFF});

            // Too long: only the top part of the rotated stamp is drawn, its source height scaled
            // by the same factor as the width. E.g. a 300-dot-wide rotated bitmap with width 240
            // and a 1000 px container draws the first 300 * 1000 / 240 = 1250 source rows into
            // 1000 px.
            if (height > MAX_INSPECTOR_DISPLAY_HEIGHT) {
                Bitmap scaledBitmap = Bitmap.createBitmap(width, MAX_INSPECTOR_DISPLAY_HEIGHT, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(scaledBitmap);
                canvas.drawColor(0x0);
                canvas.drawBitmap(
                        bitmapr, new Rect(0, 0, bitmapr.getWidth(),
                                bitmapr.getWidth() * MAX_INSPECTOR_DISPLAY_HEIGHT / width),
                        new Rect(0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight()), new Paint());
                // The fade covers the last 2 * width pixels; with width 240 and a 1000 px
                // container it runs from y 520 to 1000.
                gradientDrawable.setBounds(0, MAX_INSPECTOR_DISPLAY_HEIGHT - width * 2, width, MAX_INSPECTOR_DISPLAY_HEIGHT);
                gradientDrawable.draw(canvas);
                curLayoutBitmap = scaledBitmap;
            } else {
                // Fits: the whole rotated bitmap is stretched to width x height, so both sides get
                // the same dpi scaling.
                Bitmap scaledBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(scaledBitmap);
                canvas.drawColor(0x0);
                canvas.drawBitmap(bitmapr, new Rect(0, 0, bitmapr.getWidth(), bitmapr.getHeight()),
                        new Rect(0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight()), new Paint());
                curLayoutBitmap = scaledBitmap;
            }
        } else {
            int width = image.getHeight()
                    * getResources().getDisplayMetrics().densityDpi / 600;
            int height = image.getWidth()
                    * getResources().getDisplayMetrics().densityDpi / 600;

            Bitmap bitmap = image.getBitmap();
            // Horizontal counterpart: the fade runs left to right and the cut is at the
            // container's width.
            GradientDrawable gradientDrawable =
                    new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{0x00FFFFFF, 0xFFFFFFFF});

            // E.g. a 6000 x 300 dot image at 480 dpi gives width 240 and height 4800; with a 1080
            // px wide container the preview is 1080 x 240, drawn from the first 300 * 1080 / 240 =
            // 1350 source columns, with the fade from x 600 to 1080.
            if (height > MAX_INSPECTOR_DISPLAY_WIDTH) {
                Bitmap scaledBitmap = Bitmap.createBitmap(MAX_INSPECTOR_DISPLAY_WIDTH, width, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(scaledBitmap);
                canvas.drawColor(0x0);
                canvas.drawBitmap(
                        bitmap, new Rect(0, 0, bitmap.getHeight() * MAX_INSPECTOR_DISPLAY_WIDTH / width,
                                bitmap.getHeight()), new Rect(0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight()), null);
                gradientDrawable.setBounds(MAX_INSPECTOR_DISPLAY_WIDTH - width * 2, 0, MAX_INSPECTOR_DISPLAY_WIDTH, width);
                gradientDrawable.draw(canvas);
                curLayoutBitmap = scaledBitmap;
            } else {
                // Fits: the whole image is scaled to height across by width down, i.e. length by
                // thickness.
                Bitmap scaledBitmap = Bitmap.createBitmap(height, width, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(scaledBitmap);
                canvas.drawColor(0x0);
                canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                        new Rect(0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight()), new Paint());
                curLayoutBitmap = scaledBitmap;
            }
        }
        return curLayoutBitmap;
    }

    @Override
    public void onUpdate() {
        super.onUpdate();
        // The bound views are null before binding and after unbind, so an update in that window is
        // skipped.
        if (mCopiesText == null || mSizeView == null) {
            Timber.d("onUpdate() - debug : not ready update.");
            return;
        }

        // Any type other than RECTANGLE shows this.bitmap at its own pixel size, and the preview
        // view is added only on the first update.
        if (stampType != StampType.RECTANGLE) {
            Bitmap bitmap = this.bitmap;
            if (mContainer.getChildCount() == 0) {
                AnimationImage animationImage = new AnimationImage(getContext());
                animationImage.setImageBitmap(bitmap);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        bitmap.getWidth(), bitmap.getHeight());
                mContainer.addView(animationImage, layoutParams);
            }

            AnimationImage curAnimationImage = (AnimationImage) mContainer.getChildAt(0);

            // Stop animation of the previous animation.
            if (this.animationImage != null && this.animationImage != curAnimationImage) {
                this.animationImage.stopArrowAnimation();
            }
            this.animationImage = curAnimationImage;

            if (this.animationImage != null) {
                this.animationImage.startArrowAnimation();
            }

            // Size comes from the 600 dpi image dimensions, width first.
            mSizeView.setText(String.format(Locale.US,
                    "%.1fmm X %.1fmm",
                    Util.dots600ToMm(image.getWidth()),
                    Util.dots600ToMm(image.getHeight())
            ));
        } else {
            // Wait for the layout so that the container's size is known
            if (mContainer.getChildCount() == 0) {
                mContainerLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself on its first call, so the preview is built
                        // once per registration and not on every later layout pass.
                        mContainerLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        Bitmap curLayoutBitmap = getCurLayoutBitmap();
                        if (curLayoutBitmap != null) {
                            // A vertical stamp is previewed rotated, so its size text swaps the
                            // order to image height first, then width, matching what is shown.
                            if (vertical) {
                                VerAnimationImage verticalAnimationImage = new VerAnimationImage(getContext());
                                verticalAnimationImage.setImageBitmap(curLayoutBitmap);
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                        curLayoutBitmap.getWidth(), curLayoutBitmap.getHeight());
                                mContainer.addView(verticalAnimationImage, layoutParams);
                                verAnimationImage = verticalAnimationImage;
                                verAnimationImage.startArrow();

                                mSizeView.setText(String.format(Locale.US,
                                        "%.1fmm X %.1fmm",
                                        Util.dots600ToMm(image.getHeight()),
                                        Util.dots600ToMm(image.getWidth())
                                ));
                            } else {
                                AnimationImage animationImage = new AnimationImage(getContext());
                                animationImage.setImageBitmap(curLayoutBitmap);
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                        curLayoutBitmap.getWidth(), curLayoutBitmap.getHeight());
                                mContainer.addView(animationImage, layoutParams);
                                StampPrintFragment.this.animationImage = animationImage;
                                animationImage.startArrowAnimation();

                                mSizeView.setText(String.format(Locale.US,
                                        "%.1fmm X %.1fmm",
                                        Util.dots600ToMm(image.getWidth()),
                                        Util.dots600ToMm(image.getHeight())
                                ));
                            }
                        } else {
                            Timber.e("onUpdate() - error : bitmap is null.");
                        }
                    }
                });
            } else {
                // Later updates reuse the view the listener added; vertical does not change after
                // onCreate, so the cast matches the type that was added.
                if (vertical) {
                    VerAnimationImage curVerAnimationImage = (VerAnimationImage) mContainer.getChildAt(0);

                    // Stop animation of the previous animation.
                    if (this.verAnimationImage != null && this.verAnimationImage != curVerAnimationImage) {
                        this.verAnimationImage.stopArrow();
                    }
                    this.verAnimationImage = curVerAnimationImage;

                    if (this.verAnimationImage != null) {
                        this.verAnimationImage.startArrow();
                    }

                    mSizeView.setText(String.format(Locale.US,
                            "%.1fmm X %.1fmm",
                            Util.dots600ToMm(image.getHeight()),
                            Util.dots600ToMm(image.getWidth())
                    ));
                } else {
                    AnimationImage animationImage = (AnimationImage) mContainer.getChildAt(0);

                    // Stop animation of the previous animation.
                    if (this.animationImage != null && this.animationImage != animationImage) {
                        this.animationImage.stopArrowAnimation();
                    }
                    this.animationImage = animationImage;

                    if (this.animationImage != null) {
                        this.animationImage.startArrowAnimation();
                    }

                    mSizeView.setText(String.format(Locale.US,
                            "%.1fmm X %.1fmm",
                            Util.dots600ToMm(image.getWidth()),
                            Util.dots600ToMm(image.getHeight())
                    ));
                }
            }
        }

        // Shown as copiesDone/copies, e.g. 2/3 while the second of three copies prints.
        mCopiesText.setText(String.format(Locale.US, "%d/%d", copiesDone, copies));
    }

    /**
     * Only shows the canceling dialog; this fragment leaves the screen when a job or send-failure
     * event calls openStampEditor.
     */
    void cancelPrinting() {
        PrinterCancelingDialog.show();
    }

    /**
     * Returns to the editor matching stampType with a BACK transition, handing back the indices,
     * texts, typeface, image, bitmap and copy count so the editor reopens with the same stamp.
     */
    void openStampEditor() {
        switch (stampType) {
            case CIRCLE:
                StampCircleEditFragment.openWithArguments(MainActivity.Transition.BACK, viewIndex, stampIndex,
                        text, typefaceName, image, bitmap, copies);
                break;
            case RECTANGLE:
                StampRectangleEditFragment.openEditorWithArgs(MainActivity.Transition.BACK, viewIndex, stampIndex,
                        text, vertical, typefaceName, image, bitmap, copies);
                break;
            case DATE:
                StampDateEditFragment.showWithStamp(MainActivity.Transition.BACK, viewIndex, stampIndex,
                        topText, bottomText, dateText, typefaceName, image, bitmap, copies);
                break;
        }
    }

    /**
     * copiesDone runs from 1 up to copies + 1; after the last page it passes copies and update is
     * skipped, so the counter stays at e.g. 3/3.
     */
    void onPagePrinted() {
        copiesDone++;

        if (copiesDone <= copies) {
            update();
        }
    }

    /**
     * A finished job and a canceled or aborted one all lead back to the editor.
     */
    void onJobEnded() {
        openStampEditor();
    }

    void onJobAborted() {
        openStampEditor();
    }

    /**
     * MAIN thread mode delivers events on the UI thread, so handlers can change views and open
     * fragments directly. Only FAILED is acted on; other sending-dialog events are just logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(PrinterSendingDialog.Event event) {
        Timber.i("onReceiveEvent() - info : event=%s.", event);
        switch (event) {
            case FAILED:
                openStampEditor();
                break;
        }
    }

    /**
     * PRINTED_PAGE advances the counter; JOB_ENDED, JOB_CANCELED and JOB_ABORTED all return to the
     * editor; any other printer event is just logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(PrinterManager.Event event) {
        Timber.i("onReceiveEvent() - info : event=%s.", event);
        switch (event) {
            case PRINTED_PAGE:
                onPagePrinted();
                break;
            case JOB_ENDED:
                onJobEnded();
                break;
            case JOB_CANCELED:
            case JOB_ABORTED:
                onJobAborted();
                break;
        }
    }
}
