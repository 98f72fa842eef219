/*
 * Sends one daily stamp image to the printer and shows a scrolling preview, its size in
 * millimetres and a copy counter. When printing stops, it returns to the stamp settings screen.
 * show packs the path, HmpImage, counts and view index into arguments, and onCreate unpacks them
 * and builds print settings from the saved start position. onStart keeps the screen on and hands
 * the image to PrinterSendingDialog. PrinterManager events then drive the counter, the preview and
 * the way back, and onStop clears the screen flag and cancels the job.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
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
import jp.co.velralio.hmp.sdk.image.HmpImage;
import jp.co.velralio.hmp.sdk.printer.HmpSettings;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class StampDailyPrintFragment extends BaseFragment {
    @BindView(R.id.container) LinearLayout mContainer;
    @BindView(R.id.container_layout) ScrollView mContainerLayout;
    @BindView(R.id.copies_text) TextView mCopiesText;
    @BindView(R.id.size_text) TextView mSizeView;

    /**
     * imagePath, numbers and viewIndex take no part in printing here; they are carried so the
     * settings screen can be reopened with the same values.
     */
    String imagePath = null;
    HmpImage image = null;//present imagedata
    int numbers =1,copies = 1,viewIndex = 0;
    /**
     * Starts at 1 and rises by one for each PRINTED_PAGE event, so the counter reads one above the
     * pages reported so far.
     */
    int printedCopies = 1;
    HmpSettings settings = null;
    /**
     * Holds the preview animation last started by onUpdate, so it can be stopped if a different
     * view replaces it.
     */
    AnimationImage currentAnimation = null;

    @Override
    public boolean isCancelable() {
        return false;
    }


    //Find the necessary parts of the image display to be displayed gradually
    private Bitmap getCurLayoutGradientBitmap(Bitmap image) {
        if (image == null) {
            Timber.e("getCurLayoutGradientBitmap() - error : image is null.");
            return null;
        }

        int height = image.getHeight();
        int width = image.getWidth();

        // Setting gradation.
        GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{0x00FFFFFF, Color.WHITE});

        // Only an image wider than the scroll view is changed. Its left part, as wide as the view
        // and at full height, is copied into a new bitmap, and the fade from transparent to white
        // is painted over its rightmost twice-the-height pixels. For example, a 1000x100 image in
        // a 400-pixel-wide view gives a 400x100 bitmap with the fade from x=200 to x=400. A
        // narrower or equal image is returned as the same object.
        if (width > mContainerLayout.getWidth()) {
            // create a regular bitmap
            int layoutWidth = mContainerLayout.getWidth();
            Bitmap bitmap = Bitmap.createBitmap(layoutWidth, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);

            canvas.drawColor(Color.TRANSPARENT);
            canvas.drawBitmap(image, new Rect(0, 0, layoutWidth, height), new Rect(0, 0, layoutWidth, height), null);
            gradient.setBounds(layoutWidth - height * 2, 0, layoutWidth, height);
            gradient.draw(canvas);

            return bitmap;
        } else {
            return  image;
        }
    }


    /**
     * The keys must match the ones onCreate reads, including the exact spelling "IAMGE_PATH".
     */
    public static void show(MainActivity.Transition transition, String imagePath, HmpImage image, int numbers, int copies, int viewIndex) {
        Bundle bundle = new Bundle();
        bundle.putString("IAMGE_PATH", imagePath);
        bundle.putParcelable("HMPIMAGE", image);
        bundle.putInt("NUMBERS", numbers);
        bundle.putInt("COPIES", copies);
        bundle.putInt("VIEW_INDEX",viewIndex);

        StampDailyPrintFragment setting = new StampDailyPrintFragment();
        setting.setArguments(bundle);
        MainActivity.TransactionEvent.post(transition, setting);
    }

    @Override
    public void onUpdate() {
        super.onUpdate();
        if (mContainer != null && mCopiesText != null && mSizeView != null){
            // An empty container means the preview has not been built yet, and it is built after
            // the next layout pass. Only a later onUpdate, finding the child, starts its arrow
            // animation.
            if (mContainer.getChildCount() == 0) {
                // Drawing preview
                // The width of details view may be not set at this point.
                // Waiting for the layout to be ready and then create a view to avoid showing it too small.
                mContainerLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // To avoid this function called twice
                        mContainerLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        // Initialize animation
                        AnimationImage animation = new AnimationImage(getContext(), true);
                        // image must have been set by onCreate before layout happens, as it is
                        // used here without a check.
                        Bitmap bitmap = getCurLayoutGradientBitmap(image.getBitmapWithoutCompression());

                        if (bitmap != null) {
                            animation.setImageBitmap(bitmap);
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
                            mContainer.addView(animation, layoutParams);
                        }
						//Information on the size of the displayed image
                        mSizeView.setText(String.format(Locale.US,"%.1fmm X %.1fmm ", Util.dots600ToMm(image.getWidth()), Util.dots600ToMm(image.getHeight())));
                    }
                });
            } else {
                // The container's first child is taken to be the AnimationImage added by the
                // layout listener; a child of any other type would fail this cast.
                AnimationImage newAnimation = (AnimationImage) mContainer.getChildAt(0);
                // A different preview replacing the running one is stopped first, so the old one
                // does not keep animating.
                if (currentAnimation != null && currentAnimation != newAnimation) {
                    currentAnimation.stopArrowAnimation();
                }

                currentAnimation = newAnimation;

                // Starting animation
                if (currentAnimation != null) {
                    currentAnimation.startArrowAnimation();
                }
            }

            // For example, with copies 3 and no page printed yet, this reads "1/3".
            mCopiesText.setText(String.format(Locale.US, "%d/%d", printedCopies, copies));//Information on the number of prints displayed
        } else {
            Timber.d("onUpdate() - debug : not ready update.");
        }
    }

    void cancelPrinting() {
        PrinterCancelingDialog.show();
    }

    /**
     * Both exits free the image's data before reopening the settings screen with the original
     * path, counts and view index through a BACK transition.
     */
    void returnToSettingsOnAbort() {
        if (image != null) {
            image.releaseImage();
        }
        StampDailySettingFragment.openWithCopies(MainActivity.Transition.BACK, imagePath, numbers,copies,viewIndex);
    }

    void returnToSettingsOnEnd() {
        if (image != null) {
            image.releaseImage();
        }
        StampDailySettingFragment.openWithCopies(MainActivity.Transition.BACK, imagePath, numbers,copies,viewIndex);
    }

    void onJobStarted() {
        update();
    }

    void onPagePrinted() {
        printedCopies ++;
        // Text updates stop once the counter passes copies. With copies 3, the third PRINTED_PAGE
        // event makes printedCopies 4 and the display stays at "3/3".
        if (printedCopies <= copies) {
            mCopiesText.setText(String.format(Locale.US, "%d/%d", printedCopies, copies));//Displaying the number of prints incremented
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // Without arguments, every field keeps its default, including a null image and null
        // settings.
        if (bundle == null) return;

        imagePath = bundle.getString("IAMGE_PATH");
        numbers = bundle.getInt("NUMBERS");
        copies = bundle.getInt("COPIES");
        viewIndex = bundle.getInt("VIEW_INDEX");

        // Creating HmpSetting Object
        // Direction: right, Pass: single, Theta: enabled
        settings = new HmpSettings(preferenceManager.getPrintStartPosition(), HmpSettings.Direction.RIGHT,HmpSettings.Pass.SINGLE,HmpSettings.Theta.ENABLE);
        // API 33 and above use the typed getParcelable overload; older versions use the untyped
        // one with a cast.
        image = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU?
                bundle.getParcelable("HMPIMAGE", HmpImage.class):
                (HmpImage)bundle.getParcelable("HMPIMAGE"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) return null;
        return inflater.inflate(R.layout.fragment_stamp_daily_print, container, false);
    }


    //Called when the cancel button is clicked
    @OnClick(R.id.cancel_button)
    public void onClickCancelButton() {
        Timber.i("onClickCancelButton");
        cancelPrinting();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(PrinterSendingDialog.Event event) {
        Timber.i("onReceiveEvent() - info : event=%s.", event);

        // Only a failed send leaves this screen; other dialog events are just logged.
        if (event == PrinterSendingDialog.Event.FAILED) {
            returnToSettingsOnAbort();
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
        return this.getSafeString(R.string.print_title);
    }

    @Override
    public boolean isSwipeEnabled() {
        return false;
    }

    @Override
    public boolean hasHeader() {
        return false;
    }

    @Override
    public void onStart() {
        // onStart runs again each time the fragment returns to the foreground, so the one-element
        // list holding the image is sent anew after each stop, which cancels the job.
        super.onStart();

        // The screen stays on from here until onStop clears the flag, covering the whole send and
        // print.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Send the image to the printer
        PrinterSendingDialog.show(new ArrayList<HmpImage>() {{add(image);}}, settings,copies);
    }

    @Override
    public boolean onBackPressed() {
        Timber.i("onBackPressed");
        // Back does not leave directly: it shows the canceling dialog and returns true so the key
        // is consumed.
        cancelPrinting();
        return true;
    }

    @Override
    public void onStop() {
        super.onStop();

        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Leaving the screen for any reason cancels the job, pairing with the send in onStart.
        printerManager.cancelJob();
    }

    //Receive print event notification
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(PrinterManager.Event event) {
        Timber.i("onReceiveEvent() - info : event=%s.", event);
        // Events arrive on the main thread, so views can be touched directly; unlisted events are
        // ignored.
        switch (event) {
            case JOB_STARTED:
                onJobStarted();
                break;
            case JOB_ENDED:
                returnToSettingsOnEnd();
                break;
            case JOB_ABORTED:
            case JOB_CANCELED:
                returnToSettingsOnAbort();
                break;
            case PRINTED_PAGE:
                onPagePrinted();
                break;
            default:
                break;
        }
    }
}
