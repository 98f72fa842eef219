/*
 * Shows print settings for a saved text. It turns the text into printable images, scales them into
 * preview bitmaps and lets the user set copies, direction, concentration and head correction
 * before handing everything to TextPrintFragment. Data arrives as arguments from showWithTitle or
 * showWithData, or through printFromRecognizer straight from a TextData. onCreate reads the
 * arguments. onStart fills the widgets and, when no images were passed, queues renderText, which
 * generates the images and builds the preview in updatePreviewImage. The images, preview bitmaps,
 * settings and head correction type are shared fields that the switch event handlers, startPrint
 * and closeAndReturn read or change.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.model.printer.PrinterManager;
import jp.co.velralio.hmp.app.model.text.TextData;
import jp.co.velralio.hmp.app.model.text.TextManager;
import jp.co.velralio.hmp.app.model.text.TextRenderer;
import jp.co.velralio.hmp.app.view.activity.MainActivity;
import jp.co.velralio.hmp.app.view.dialog.InputCopiesErrorDialog;
import jp.co.velralio.hmp.app.view.dialog.JobCancelDialog;
import jp.co.velralio.hmp.app.view.dialog.PrinterSelectDialog;
import jp.co.velralio.hmp.app.view.widget.ConcentrationSwitch;
import jp.co.velralio.hmp.app.view.widget.CopiesEdit;
import jp.co.velralio.hmp.app.view.widget.DirectionSwitch;
import jp.co.velralio.hmp.app.view.widget.HeadCorrectionSwitch;
import jp.co.velralio.hmp.sdk.image.HmpImage;
import jp.co.velralio.hmp.sdk.image.HmpImage.ImageType;
import jp.co.velralio.hmp.sdk.image.generator.Text;
import jp.co.velralio.hmp.sdk.printer.HmpSettings;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class TextSettingFragment extends BaseFragment {
    @BindView(R.id.container) LinearLayout mContainerLayout;
    @BindView(R.id.copies_edit) CopiesEdit mCopiesEdit;
    @BindView(R.id.direction_switch) DirectionSwitch mDirectionSwitch;
    @BindView(R.id.concentration_switch) ConcentrationSwitch mConcentrationSwitch;
    @BindView(R.id.head_correction_text) TextView mHeadCorrectionTitle;
    @BindView(R.id.head_correction_switch) HeadCorrectionSwitch mHeadCorrectionSwitch;
    @BindView(R.id.footer) FrameLayout mFooterLayout;

    final TextManager textManager = TextManager.getInstance();
    /**
     * Holds the listener registered with setJobCancelListener when the user agrees to cancel the
     * running job.
     */
    PrinterManager.Listener printerListener;

    /**
     * Title of the text, used as the key for TextManager.loadData and for returning to
     * TextDetailFragment. While null, startPrint and renderText return early and closeAndReturn
     * goes to the start screen instead.
     */
    String textId = null;
    /**
     * Printable images, one per preview bitmap at the same index; null until passed in or
     * rendered, and onStart uses that null to decide whether to render.
     */
    ArrayList<HmpImage> images = null;
    ArrayList<Bitmap> previewBitmaps = null;
    int copies = 1;
    HmpSettings settings = null;
    /**
     * 0 means no head correction, 1 small and 2 big, matching the image types chosen in
     * updateImageTypes.
     */
    int headCorrectionType = 1;

    /**
     * Prepares images, settings and preview without the screen's bound views. When the bound
     * widget fields are null, plain widgets are built so later calls such as updateImageTypes and
     * getCopies still have something to read. The head correction preference picks the small head
     * correction type (type 1) or plain TEXT (type 0).
     */
    private void initPreview(Context context, TextData textData, int widthMm) {
        textId = textData.getTitle();
        images = TextRenderer.generateImages(textData, preferenceManager.getPrintStartPosition(), context, Text.Gravity.TOP);
        settings = new HmpSettings(preferenceManager.getPrintStartPosition(), HmpSettings.Direction.RIGHT, HmpSettings.Pass.SINGLE, HmpSettings.Theta.DISABLE);
        ImageType imageType = ImageType.TEXT;
        headCorrectionType = 0;
        if (preferenceManager.isHeadCorrection()) {
            imageType = ImageType.TEXT_HEAD_CORRECTION_SMALL;
            headCorrectionType = 1;
        }
        previewBitmaps = createScaledBitmaps(context, widthMm, images, imageType);
        if(mConcentrationSwitch == null) {
            mConcentrationSwitch = new ConcentrationSwitch(context);
            mConcentrationSwitch.setImageType(imageType);
        }
        if(mHeadCorrectionSwitch == null) {
            mHeadCorrectionSwitch = new HeadCorrectionSwitch(context);
            mHeadCorrectionSwitch.setCurrentType(headCorrectionType);
        }
        if(mCopiesEdit == null) {
            mCopiesEdit = new CopiesEdit(context);
            mCopiesEdit.setCopies(1);
        }
        updateImageTypes();
    }

    /**
     * Applies the head correction switch's type to every image, but only when head correction is
     * enabled and concentration is not selected. The field is refreshed before the concentration
     * check, so it follows the switch even when the images are left alone.
     */
    private void updateImageTypes() {
        if (!preferenceManager.isHeadCorrection()) {
            return;
        }

        headCorrectionType = mHeadCorrectionSwitch.getCurrentType();
        if (mConcentrationSwitch.getImageType() == ImageType.TEXT_CONCENTRATION) {
            return;
        }

        ImageType imageType = ImageType.TEXT;

        if (headCorrectionType == 1) {
            imageType = ImageType.TEXT_HEAD_CORRECTION_SMALL;
        } else if (headCorrectionType == 2) {
            imageType = ImageType.TEXT_HEAD_CORRECTION_BIG;
        }

        if (images != null) {
            for (HmpImage image : images) {
                image.setImageType(imageType, null);
            }
        }
    }

    /**
     * Opens the screen with only a title; with no images in the arguments, onStart will queue
     * renderText to build them.
     */
    public static void showWithTitle(MainActivity.Transition transition, String title) {
        Bundle args = new Bundle();
        args.putString("TITLE", title);

        TextSettingFragment fragment = new TextSettingFragment();
        fragment.setArguments(args);
        MainActivity.TransactionEvent.post(transition, fragment);
    }

    /**
     * Opens the screen with already-rendered data so no rendering is needed. The keys must match
     * those read in onCreate; the preview bitmaps travel under "ELLIPSIZE".
     */
    public static void showWithData(
            MainActivity.Transition transition,
            String title,
            ArrayList<HmpImage> images,
            int copies,
            HmpSettings settings,
            ArrayList<Bitmap> bitmaps,
            int headCorrectionType
    ) {
        Bundle args = new Bundle();
        args.putString("TITLE", title);
        args.putParcelableArrayList("IMAGES", images);
        args.putInt("COPIES", copies);
        args.putParcelable("SETTINGS", settings);
        args.putParcelableArrayList("ELLIPSIZE", bitmaps);
        args.putInt("HEAD_CORRECTION", headCorrectionType);

        TextSettingFragment fragment = new TextSettingFragment();
        fragment.setArguments(args);
        MainActivity.TransactionEvent.post(transition, fragment);
    }

    @Override
    public boolean isCancelable() {
        return false;
    }

    /**
     * Routes back navigation through closeAndReturn, so the bitmaps and images are released the
     * same way as with the cancel button.
     */
    @Override
    public boolean onBackPressed() {
        closeAndReturn();
        return true;
    }

    @Override
    public void onUpdate() {
        super.onUpdate();

        // The preview can only be shown once images, bitmaps and the container all exist.
        if (images == null || mContainerLayout == null || previewBitmaps == null) {
            Timber.d("onUpdate() - debug : not ready update.");
            return;
        }

        // Clears the old preview so repeated updates do not stack copies of the bitmaps.
        if (mContainerLayout.getChildCount() != 0) {
            mContainerLayout.removeAllViews();
        }

        for (Bitmap bitmap : previewBitmaps) {
            ImageView view = new ImageView(getContext());
            view.setScaleType(ImageView.ScaleType.FIT_START);
            view.setImageBitmap(bitmap);
            // Each ImageView is sized to its bitmap's own pixel size, so the scaling done earlier
            // decides the on-screen size.
            mContainerLayout.addView(view, new LinearLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight()));
        }

        mContainerLayout.setBackgroundColor(Color.WHITE);
    }

    /**
     * Frees the bitmaps and image data before leaving, since the screen is being closed. It
     * returns to the text's detail screen when a title is known, otherwise to the start screen.
     */
    void closeAndReturn() {
        if (previewBitmaps != null) {
            for (Bitmap bitmap : previewBitmaps) {
                if ((bitmap != null) && !bitmap.isRecycled()) bitmap.recycle();
            }
        }
        if (images != null) {
            for (HmpImage image : images) {
                image.releaseImage();
            }
        }
        if (textId != null) {
            TextDetailFragment.show(MainActivity.Transition.BACK, textId);
        } else {
            TextStartFragment.showTextStart(MainActivity.Transition.BACK);
        }
    }

    /**
     * Builds one preview bitmap per image at screen density, treating widthMm as the widest
     * allowed width in pixels. Too-wide images are cropped at full height and faded to white on
     * the right.
     */
    public ArrayList<Bitmap> createScaledBitmaps(Context context, int widthMm, ArrayList<HmpImage> images, ImageType ImageType) {
        // The two colours run from transparent white to opaque white, so the fade covers the cut
        // edge.
        int[] colors = {0x00ffffff, 0xffffffff};
        GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);

        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        for (HmpImage image : images) {
            image.setImageType(ImageType, null);
            Bitmap bitmap = image.getBitmap();
            // image dots (600 dpi) to screen pixels
            int height = image.getHeight() * context.getResources().getDisplayMetrics().densityDpi / 600;
            int width = image.getWidth() * context.getResources().getDisplayMetrics().densityDpi / 600;
            // Example at densityDpi 480: a 1200x300-dot image gives width 960 and height 240. With
            // widthMm 720, the source rect is 300*720/240 = 900 dots wide, so 900x300 maps onto
            // 720x240 at the same 0.8 scale both ways. The fade spans 720 - 2*240 = 240 to 720.
            if (width > widthMm) {
                Bitmap scaledBitmap = Bitmap.createBitmap(widthMm, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(scaledBitmap);
                canvas.drawColor(Color.TRANSPARENT);
                canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getHeight() * widthMm / height, bitmap.getHeight()), new Rect(0, 0, widthMm, height), null);
                gradient.setBounds(widthMm - height * 2, 0, widthMm, height);
                gradient.draw(canvas);
                bitmaps.add(scaledBitmap);
            } else {
                Bitmap scaledBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(scaledBitmap);
                canvas.drawColor(Color.TRANSPARENT);
                canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight()), null);
                bitmaps.add(scaledBitmap);
            }
            // The source bitmap is recycled once it has been drawn into the scaled copy, so only
            // the scaled bitmaps are kept.
            bitmap.recycle();
        }
        return bitmaps;
    }

    @OnClick(R.id.ok_button) public void onClickOkButton() { startPrint(); }
    @OnClick(R.id.cancel_button) public void onClickCancelButton() { closeAndReturn(); }
    @OnClick(R.id.copies_minus_button) public void onClickCopiesMinusButton() { mCopiesEdit.decrement(); }
    @OnClick(R.id.copies_plus_button) public void onClickCopiesPlusButton() { mCopiesEdit.increment(); }

    /**
     * Checks the data and copy count, copies the chosen direction into settings and reapplies the
     * head correction type. It then follows the printer state: no connection shows the printer
     * picker, whose CONNECTED event calls this method again. A running job asks to cancel it, and
     * an idle printer opens the print screen.
     */
    void startPrint() {
        if ((textId == null) || (images == null) || (mCopiesEdit == null)) {
            Timber.w("print() - warning : data is not validate.");
            return;
        }

        int copies = mCopiesEdit.getCopies();
        if (copies < 1) {
            Timber.w("print() - warning : data is not validate.");
            InputCopiesErrorDialog.show();
            return;
        }

        settings.setDirection(mDirectionSwitch.get());
        updateImageTypes();

        if (!printerManager.isConnected()) {
            PrinterSelectDialog.show();
        } else if (!printerManager.showStatusError()) {
            if (printerManager.isPrinting()) {
                JobCancelDialog.show();
            } else {
                TextPrintFragment.show(MainActivity.Transition.NEXT, textId, images, copies, settings, previewBitmaps, headCorrectionType);
            }
        }
    }

    /**
     * Prints without the settings screen being shown: initPreview fills the fields, then the print
     * screen opens at once with the default single copy from the freshly built CopiesEdit, or the
     * bound one's current value.
     */
    public void printFromRecognizer(Context context, TextData textData, int widthMm) {
        if (context == null || textData == null || widthMm <= 0) {
            Timber.e("printByRecognizer() - error: context / textData is null or displayWidth less than 0.");
            return;
        }

        TextSettingFragment.this.initPreview(context, textData, widthMm);

        TextPrintFragment.show(
                MainActivity.Transition.NEXT,
                textId,
                images,
                mCopiesEdit.getCopies(),
                settings,
                previewBitmaps,
                headCorrectionType);
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(PrinterSelectDialog.Event event) {
        if (event == PrinterSelectDialog.Event.CONNECTED) {
            startPrint();
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(JobCancelDialog.Event event) {
        if (event == JobCancelDialog.Event.OK) {
            // The print screen opens only after the printer reports that the cancel succeeded
            // (result true); a failed cancel leaves the user here.
            printerListener = new PrinterManager.Listener() {
                @Override
                public void onCanceled(boolean result) {
                    Timber.i("onReceive() - info : event=%s.", event);
                    if (result) {
                        TextPrintFragment.show(
                                MainActivity.Transition.NEXT,
                                textId,
                                images,
                                mCopiesEdit.getCopies(),
                                settings,
                                previewBitmaps,
                                headCorrectionType);
                    }
                }
            };
            printerManager.setJobCancelListener(printerListener);
            printerManager.cancelJob();
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(ConcentrationSwitch.Event event) {
        if (event == ConcentrationSwitch.Event.CHANGE) {
            if(preferenceManager.isHeadCorrection() && mConcentrationSwitch.getImageType() == ImageType.TEXT_CONCENTRATION) {
                mHeadCorrectionSwitch.setCurrentType(0);
            }
            if(images != null) {
                updatePreviewImage();
            }
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(DirectionSwitch.Event event) {
        if (event == DirectionSwitch.Event.CHANGE) {
            // Zigzag direction also turns head correction off.
            if(preferenceManager.isHeadCorrection() && (mDirectionSwitch.get() == HmpSettings.Direction.ZIGZAG)) {
                mHeadCorrectionSwitch.setCurrentType(0);
            }
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(HeadCorrectionSwitch.Event event) {
        if (event == HeadCorrectionSwitch.Event.CHANGE) {
            if (!preferenceManager.isHeadCorrection()) {
                return;
            }

            if (mHeadCorrectionSwitch.getCurrentType() != 0) {
                if (mConcentrationSwitch.getImageType() == ImageType.TEXT_CONCENTRATION) {
                    mConcentrationSwitch.setImageType(ImageType.TEXT);
                }
                if (mDirectionSwitch.get() == HmpSettings.Direction.ZIGZAG) {
                    mDirectionSwitch.set(HmpSettings.Direction.RIGHT);
                }
            }
        }
    }

    /**
     * Renders the saved text into images and a preview. Until the container has been laid out with
     * a nonzero width it retries every 100 ms on the executor. When isActivityLocked() is true it
     * then starts printing without waiting for the OK button.
     */
    void renderText() {
        if ((textId == null) || (mContainerLayout == null)) {
            Timber.w("rendering() - warning : data is not validate.");
            return;
        }

        if (mContainerLayout.getWidth() == 0) {
            Timber.w("rendering() - warning : view is not validate.");
            executor.schedule(this::renderText, 100, TimeUnit.MILLISECONDS);
            return;
        }

        TextData textData = textManager.loadData(textId);
        if (textData == null) {
            Timber.w("rendering() - warning : data load is failed.");
            return;
        }

        images = TextRenderer.generateImages(textData, preferenceManager.getPrintStartPosition(), getContext(), Text.Gravity.TOP);
        updatePreviewImage();

        if (isActivityLocked()) {
            startPrint();
        }
    }

    /**
     * Same scaling as createScaledBitmaps, but the width limit is the container's width and the
     * type comes from the concentration switch. The new list replaces previewBitmaps and update()
     * is then called.
     */
    void updatePreviewImage() {
        // A zero width would make the crop width zero, so the call is retried every 100 ms until
        // layout has happened.
        if (mContainerLayout.getWidth() == 0) {
            Timber.w("updatePreviewImage() - warning : view is not validate.");
            executor.schedule(this::updatePreviewImage, 100, TimeUnit.MILLISECONDS);
            return;
        }

        int[] colors = {0x00ffffff, 0xffffffff};
        GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);

        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        for (HmpImage image : images) {
            image.setImageType(mConcentrationSwitch.getImageType(), null);
            Bitmap bitmap = image.getBitmap();
            int height = image.getHeight() * getResources().getDisplayMetrics().densityDpi / 600;
            int width = image.getWidth() * getResources().getDisplayMetrics().densityDpi / 600;
            if (width > mContainerLayout.getWidth()) {
                int widthMm = mContainerLayout.getWidth();
                Bitmap scaledBitmap = Bitmap.createBitmap(widthMm, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(scaledBitmap);
                canvas.drawColor(Color.TRANSPARENT);
                canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getHeight() * widthMm / height, bitmap.getHeight()), new Rect(0, 0, widthMm, height), null);
                gradient.setBounds(widthMm - height * 2, 0, widthMm, height);
                gradient.draw(canvas);
                bitmaps.add(scaledBitmap);

            } else {
                Bitmap scaledBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(scaledBitmap);
                canvas.drawColor(Color.TRANSPARENT);
                canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight()), null);
                bitmaps.add(scaledBitmap);

            }
            bitmap.recycle();
        }
        previewBitmaps = bitmaps;
        update();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        textId = args.getString("TITLE");
        copies = args.getInt("COPIES", 1);
        headCorrectionType = args.getInt("HEAD_CORRECTION", 1);

        // ver33 migrate
        int sdkInt = Build.VERSION.SDK_INT;
        // The class-typed getters exist from API 33 (TIRAMISU), so older devices use the untyped
        // ones.
        settings = sdkInt >= Build.VERSION_CODES.TIRAMISU
                ? args.getParcelable("SETTINGS", HmpSettings.class)
                : args.getParcelable("SETTINGS");

        images = sdkInt >= Build.VERSION_CODES.TIRAMISU
                ? args.getParcelableArrayList("IMAGES", HmpImage.class)
                : args.getParcelableArrayList("IMAGES");

        previewBitmaps = sdkInt >= Build.VERSION_CODES.TIRAMISU
                ? args.getParcelableArrayList("ELLIPSIZE", Bitmap.class)
                : args.getParcelableArrayList("ELLIPSIZE");

        // A title-only start has no settings, so default ones are made with rightward, single-pass
        // printing.
        if (settings == null) {
            settings = new HmpSettings(preferenceManager.getPrintStartPosition(), HmpSettings.Direction.RIGHT, HmpSettings.Pass.SINGLE, HmpSettings.Theta.DISABLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_text_setting, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // With head correction enabled, the hidden controls are shown and the footer grows by 84
        // dp to fit them. The height is turned to dp, rounded, increased and turned back: 168 px
        // at density 2.0 is 84 dp, plus 84 gives 168 dp, which is 336 px.
        if(preferenceManager.isHeadCorrection()) {
            mHeadCorrectionTitle.setVisibility(View.VISIBLE);
            mHeadCorrectionSwitch.setVisibility(View.VISIBLE);
            mHeadCorrectionSwitch.setCurrentType(headCorrectionType);
            ViewGroup.LayoutParams layoutParams = mFooterLayout.getLayoutParams();
            layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (int) (layoutParams.height / getContext().getResources().getDisplayMetrics().density + 0.5f) + 84, getResources().getDisplayMetrics());
            mFooterLayout.setLayoutParams(layoutParams);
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

    /**
     * Pushes the saved values into the widgets each time the screen starts. The first image's type
     * decides whether concentration is shown as selected.
     */
    @Override
    public void onStart() {
        super.onStart();

        mCopiesEdit.setCopies(copies);
        mDirectionSwitch.set(settings.getDirection());
        if(images != null) {
            if(images.get(0).getImageType() == ImageType.TEXT_CONCENTRATION) {
                mConcentrationSwitch.setImageType(ImageType.TEXT_CONCENTRATION);
            } else {
                mConcentrationSwitch.setImageType(ImageType.TEXT);
            }
        } else {
            mConcentrationSwitch.setImageType(ImageType.TEXT);
        }
        // Rendering runs on the executor only when no images came with the arguments.
        if (images == null) {
            executor.execute(this::renderText);
        }
    }

    @Override
    public void onStop() {
        // The typed copy count survives a restart, which sets the field again in onStart.
        copies = mCopiesEdit.getCopies();
        super.onStop();
    }
}
