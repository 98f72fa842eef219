/*
 * Lets the user pick copies, concentration and head correction for a numbered ("increment") text,
 * shows previews of its first pages, and hands one rendered page to TextIncrementPrintFragment.
 * onStart starts renderPreview on the executor, which builds `images` from the stored TextData.
 * updatePreviewImage then turns `images` into scaled `bitmaps`, and onUpdate lays those out in the
 * container. The concentration and head-correction switches are tied together through EventBus
 * events, so turning one on switches the other off. Both print and printByRecognizer trim `images`
 * and `bitmaps` down to their first element before opening the print view; cancel releases them.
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
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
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
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.model.common.Util;
import jp.co.velralio.hmp.app.model.printer.PrinterManager;
import jp.co.velralio.hmp.app.model.text.TextData;
import jp.co.velralio.hmp.app.model.text.TextManager;
import jp.co.velralio.hmp.app.model.text.TextRenderer;
import jp.co.velralio.hmp.app.view.activity.MainActivity;
import jp.co.velralio.hmp.app.view.dialog.InputCopiesErrorDialog;
import jp.co.velralio.hmp.app.view.dialog.PrinterSelectDialog;
import jp.co.velralio.hmp.app.view.widget.ConcentrationSwitch;
import jp.co.velralio.hmp.app.view.widget.CopiesEdit;
import jp.co.velralio.hmp.app.view.widget.HeadCorrectionSwitch;
import jp.co.velralio.hmp.sdk.image.HmpImage;
import jp.co.velralio.hmp.sdk.image.generator.Text;
import jp.co.velralio.hmp.sdk.printer.HmpSettings;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class TextIncrementSettingFragment extends BaseFragment {
    /**
     * Bundle keys read back in onCreate; show sets only TITLE, so the others fall back to the
     * getInt/getBoolean defaults.
     */
    private static final String TITLE = "TITLE";
    private static final String COPIES = "COPIES";
    private static final String SETTINGS = "SETTINGS";
    private static final String CONCENTRATION = "CONCENTRATION";
    private static final String HEAD_CORRECTION = "HEAD_CORRECTION";
    @BindView(R.id.container)
    LinearLayout mContainerLayout;
    @BindView(R.id.copies_edit)
    CopiesEdit mCopiesEdit;
    @BindView(R.id.concentration_switch)
    ConcentrationSwitch mConcentrationSwitch;

    @BindView(R.id.head_correction_text)
    TextView mHeadCorrectionTitle;
    @BindView(R.id.head_correction_switch)
    HeadCorrectionSwitch mHeadCorrectionSwitch;
    @BindView(R.id.footer)
    FrameLayout mFooterLayout;

    final TextManager textManager = TextManager.getInstance();
    String title = null;
    /**
     * Rendered HmpImages, one per previewed number, at most three. renderPreview sets this to an
     * empty list before any check, so onStart renders only once per instance.
     */
    ArrayList<HmpImage> images = null;
    /**
     * Latest result of TextRenderer.generateImages; releaseExtraPages trims it to its first page.
     */
    ArrayList<HmpImage> pageImages = null;
    /**
     * Screen-sized previews, built by updatePreviewImage in the same order as `images`.
     */
    ArrayList<Bitmap> bitmaps = null;
    int copies = 1;
    HmpSettings settings = null;
    /**
     * maxNumber minus minNumber; a value above 2 means the range is shortened and onUpdate inserts
     * a dotted gap.
     */
    int pageCount = 0;
    boolean concentration = false;
    /**
     * Switch type: 0 turns head correction off, 1 selects the small correction image type and 2
     * the big one (see applyHeadCorrectionType).
     */
    int headCorrectionType = 1;

    /**
     * Fixed BaseFragment answers for this screen: depth 1, no header, no swipe, not cancelable,
     * and the printer manager in PRINT mode.
     */
    @Override
    public int getDepth() {
        return 1;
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
    public boolean hasHeader() {
        return false;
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
    public PrinterManager.Mode getPrinterMode() {
        return PrinterManager.Mode.PRINT;
    }

    /**
     * Only the title is passed, so copies, settings and head correction fall back to the defaults
     * read in onCreate.
     */
    public static void show(MainActivity.Transition animation, String title) {
        Bundle bundle = new Bundle();
        bundle.putString(TITLE, title);
        TextIncrementSettingFragment fragment = new TextIncrementSettingFragment();
        fragment.setArguments(bundle);
        MainActivity.TransactionEvent.post(animation, fragment);
    }

    /**
     * Carries every value that onCreate reads, so the screen reopens with the switches and copy
     * count it had before.
     */
    public static void showWithSettings(MainActivity.Transition animation, String title, int copies,
                                        HmpSettings settings, boolean concentration, int headCorrection) {
        Bundle bundle = new Bundle();
        bundle.putString(TITLE, title);
        bundle.putInt(COPIES, copies);
        bundle.putParcelable(SETTINGS, settings);
        bundle.putBoolean(CONCENTRATION, concentration);
        bundle.putInt(HEAD_CORRECTION, headCorrection);
        TextIncrementSettingFragment fragment = new TextIncrementSettingFragment();
        fragment.setArguments(bundle);
        MainActivity.TransactionEvent.post(animation, fragment);
    }

    /*
     *  Life cycle
     */
    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        Bundle bundle = getArguments();
        // Without arguments every field keeps its declared default, including a null `settings`.
        if (bundle == null) return;
        title = bundle.getString(TITLE);
        copies = bundle.getInt(COPIES, 1);
        // From Android 13 the typed getParcelable overload is used; older releases only have the
        // untyped one.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            settings = bundle.getParcelable(SETTINGS, HmpSettings.class);
        } else {
            settings = bundle.getParcelable(SETTINGS);
        }
        // When no settings were passed (the show path), a default is built from the stored print
        // start position, rightward direction, single pass and theta disabled.
        if (settings == null) {
            settings = new HmpSettings(preferenceManager.getPrintStartPosition(), HmpSettings.Direction.RIGHT, HmpSettings.Pass.SINGLE, HmpSettings.Theta.DISABLE);
        }
        concentration = bundle.getBoolean(CONCENTRATION);
        headCorrectionType = bundle.getInt(HEAD_CORRECTION, 1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        return inflater.inflate(R.layout.fragment_text_increment_setting, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle state) {
        super.onViewCreated(view, state);

        // The head-correction row is shown only when the preference enables it. The footer then
        // grows to make room for it.
        if (preferenceManager.isHeadCorrection()) {
            mHeadCorrectionTitle.setVisibility(View.VISIBLE);
            mHeadCorrectionSwitch.setVisibility(View.VISIBLE);
            mHeadCorrectionSwitch.setCurrentType(headCorrectionType);

            ViewGroup.LayoutParams params = mFooterLayout.getLayoutParams();
            DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
            // Converts the footer height from px to dp, rounded. For example, 300 px at density 3
            // gives 100 dp; adding 84 gives 184 dp, which applyDimension turns back into 552 px.
            int height = (int) ((params.height / metrics.density) + 0.5f);
            // A footer tagged "sw600dp" gets 68 dp added; any other tag, or none, gets 84 dp.
            if (mFooterLayout.getTag() != null && mFooterLayout.getTag().equals("sw600dp")) {
                height += 68;
            } else {
                height += 84;
            }
            params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, getResources().getDisplayMetrics());
            mFooterLayout.setLayoutParams(params);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        mCopiesEdit.setCopies(copies);
        // Once previews exist, the switch follows the first image's type. Before that it follows
        // the `concentration` flag from the arguments.
        if (images != null && !images.isEmpty()) {
            if (images.get(0).getImageType() == HmpImage.ImageType.TEXT_CONCENTRATION) {
                mConcentrationSwitch.setImageType(HmpImage.ImageType.TEXT_CONCENTRATION);
            } else {
                mConcentrationSwitch.setImageType(HmpImage.ImageType.TEXT);
            }
        } else {
            if (concentration == true) {
                mConcentrationSwitch.setImageType(HmpImage.ImageType.TEXT_CONCENTRATION);
            } else {
                mConcentrationSwitch.setImageType(HmpImage.ImageType.TEXT);
            }
        }

        // Only the first start renders; a restarted fragment keeps its existing `images` and
        // `bitmaps`.
        if (images == null) executor.execute(this::renderPreview);
    }

    @Override
    public void onStop() {
        // The typed copy count survives a restart, which sets the field again in onStart.
        copies = mCopiesEdit.getCopies();
        super.onStop();
    }

    @Override
    public boolean onBackPressed() {
        cancel();
        return true;
    }

    /*
     *  Button operations
     */
    @OnClick(R.id.copies_minus_button)
    public void onClickCopiesMinusButton() { mCopiesEdit.decrement(); }
    @OnClick(R.id.copies_plus_button)
    public void onClickCopiesPlusButton() { mCopiesEdit.increment(); }
    @OnClick(R.id.ok_button)
    public void onClickOkButton() {
        print();
    }
    @OnClick(R.id.cancel_button)
    public void onClickCancelButton() {
        cancel();
    }

    /*
     *  Operations
     */
    void cancel() {
        // Frees every preview bitmap and HmpImage before leaving. Nothing here resets the lists to
        // null.
        if (bitmaps != null) {
            for (Bitmap bitmap : bitmaps) {
                if (bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
            }
        }

        if (images != null) {
            for (HmpImage image : images) {
                image.releaseImage();
            }
        }
        if (pageImages != null) {
            for (HmpImage image : pageImages) {
                image.releaseImage();
            }
        }

        // Goes back to the detail screen of the same title, or to the text start screen when there
        // is no title.
        if (title != null) {
            TextIncrementDetailFragment.launch(MainActivity.Transition.BACK, title);
        } else {
            TextStartFragment.showTextStart(MainActivity.Transition.BACK);
        }
    }

    void print() {
        // Requires a title, at least one image and bitmap, and a bound copies field; otherwise it
        // only logs.
        if (title == null || images == null || images.isEmpty() || bitmaps == null || bitmaps.isEmpty() || mCopiesEdit == null) {
            Timber.w("print() - warning : data is not validate.");
            return;
        }
        int copies = mCopiesEdit.getCopies();
        if (copies < 1) {
            Timber.w("print() - warning : data is not validate.");
            InputCopiesErrorDialog.show();
            return;
        }
        // The direction is forced to RIGHT even when the passed settings had another one. The
        // switch value is stored in headCorrectionType before the connection check, so it is kept
        // even if the printer dialog opens.
        settings.setDirection(HmpSettings.Direction.RIGHT);
        applyHeadCorrectionType();
        // When no printer is connected, the select dialog opens; its CONNECTED event calls print
        // again.
        if (printerManager.isConnected() == false) {
            PrinterSelectDialog.show();
            return;
        }
        // While a print is already running, the click does nothing and the previews stay intact.
        if  (printerManager.isPrinting() == false) {
            //  Release all preview images except the first before showing the print view.
            Iterator<HmpImage> iterator1 = images.iterator();
            // The list is non-empty (checked above), so this first next() skips element 0. Every
            // later image is released and removed, leaving one image for the print view.
            iterator1.next();
            while (iterator1.hasNext()) {
                HmpImage image = iterator1.next();
                if (image != null) {
                    image.releaseImage();
                }
                iterator1.remove();
            }

            // Trims the bitmaps the same way, recycling all but the first one.
            Iterator<Bitmap> iterator2 = bitmaps.iterator();
            iterator2.next();
            while (iterator2.hasNext()) {
                Bitmap bitmap = iterator2.next();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                iterator2.remove();
            }

            // Hands on the remaining single image and bitmap together with the chosen copies,
            // settings and switch states.
            TextIncrementPrintFragment.newInstance(MainActivity.Transition.NEXT, title, images, copies, settings, bitmaps, concentration, headCorrectionType);
        }
    }

    /*
     *  Events
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(PrinterSelectDialog.Event event) {
        // Resumes printing once the printer dialog reports a connection.
        if (event == PrinterSelectDialog.Event.CONNECTED) {
            print();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(ConcentrationSwitch.Event event) {
        if (event == ConcentrationSwitch.Event.CHANGE) {
            if (mConcentrationSwitch.getImageType() == HmpImage.ImageType.TEXT_CONCENTRATION) {
                concentration = true;
            } else {
                concentration = false;
            }

            // Turning concentration on resets head correction to type 0. HeadCorrectionSwitch's
            // handler below does the reverse, so the two are never both on.
            if (preferenceManager.isHeadCorrection() && concentration) {
                mHeadCorrectionSwitch.setCurrentType(0);
            }
            // Previews are rebuilt only once the first previews are built. Otherwise renderPreview
            // applies the switch type itself.
            if (bitmaps != null) {
                updatePreviewImage();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(HeadCorrectionSwitch.Event event) {
        if (event == HeadCorrectionSwitch.Event.CHANGE) {
            // A nonzero head-correction type forces the concentration switch back to plain TEXT.
            // Only the switch is changed here; `concentration` is updated by that switch's own
            // CHANGE event, if it sends one.
            if (preferenceManager.isHeadCorrection() && mHeadCorrectionSwitch.getCurrentType() != 0) {
                mConcentrationSwitch.setImageType(HmpImage.ImageType.TEXT);
            }
        }
    }

    /**
     * Prints a recognized text without the settings screen. It fills this instance's fields from
     * textData and opens the print view with one copy, or with whatever the bound copies field
     * holds.
     */
    public void printByRecognizer(Context context, TextData textData, int displayWidth) {
        if (context == null || textData == null || displayWidth <= 0) {
            Timber.e("printByRecognizer() - error: context / textData is null or displayWidth less than 0.");
            return;
        }
        TextIncrementSettingFragment fragment = prepareRecognizedText(context, textData, displayWidth);
        TextIncrementPrintFragment.newInstance(MainActivity.Transition.NEXT, fragment.title,
                fragment.images, fragment.mCopiesEdit.getCopies(), fragment.settings, fragment.bitmaps, fragment.concentration,
                headCorrectionType);
    }

    private TextIncrementSettingFragment prepareRecognizedText(Context context,
                                                               TextData textData, int displayWidth) {
        // Works on this instance itself, so fields such as title, images and headCorrectionType
        // are overwritten in place.
        TextIncrementSettingFragment fragment = this;
        fragment.title = textData.getTitle();
        fragment.images = renderImages(context, textData);
        fragment.settings = new HmpSettings(
                preferenceManager.getPrintStartPosition(),
                HmpSettings.Direction.RIGHT,
                HmpSettings.Pass.SINGLE,
                HmpSettings.Theta.DISABLE
        );
        HmpImage.ImageType imageType = HmpImage.ImageType.TEXT;
        // Head correction defaults to type 1 (small) when the preference is on, otherwise to 0.
        fragment.headCorrectionType = 0;
        if (preferenceManager.isHeadCorrection()) {
            imageType = HmpImage.ImageType.TEXT_HEAD_CORRECTION_SMALL;
            fragment.headCorrectionType = 1;
        }

        // Scaling is delegated to a fresh TextSettingFragment's createScaledBitmaps, using the
        // given display width.
        fragment.bitmaps = new TextSettingFragment().createScaledBitmaps(context, displayWidth, fragment.images, imageType);
        // When the view is not bound, standalone widgets are created so that
        // applyHeadCorrectionType and getCopies have something to read.
        if (mConcentrationSwitch == null) {
            mConcentrationSwitch = new ConcentrationSwitch(context);
            mConcentrationSwitch.setImageType(imageType);
        }
        if (mHeadCorrectionSwitch == null) {
            mHeadCorrectionSwitch = new HeadCorrectionSwitch(context);
            mHeadCorrectionSwitch.setCurrentType(headCorrectionType);
        }
        if (mCopiesEdit == null) {
            mCopiesEdit = new CopiesEdit(context);
            mCopiesEdit.setCopies(1);
        }
        fragment.applyHeadCorrectionType();
        //  Release all preview images except the first before showing the print view.
        Iterator<HmpImage> iterator1 = fragment.images.iterator();
        // As in print, only element 0 of images and of bitmaps is kept.
        iterator1.next();
        while (iterator1.hasNext()) {
            HmpImage image = iterator1.next();
            if (image != null) {
                image.releaseImage();
            }
            iterator1.remove();
        }

        Iterator<Bitmap> iterator2 = fragment.bitmaps.iterator();
        iterator2.next();
        while (iterator2.hasNext()) {
            Bitmap bitmap = iterator2.next();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            iterator2.remove();
        }
        return fragment;
    }

    // For a long range only the first two numbers and the last one are rendered.
    private ArrayList<HmpImage> renderImages(Context context, TextData textData) {
        ArrayList<HmpImage> renderingImages = new ArrayList<>();
        String writeBuffer = textData.getBody();
        // For example, min 1 and max 10 give pageCount 9, so numbers 1, 2 and 10 are rendered. Min
        // 1 and max 3 give pageCount 2, so all of 1, 2 and 3 are rendered. If max is below min,
        // the loop below renders nothing.
        pageCount = textData.getMaxNumber() - textData.getMinNumber();
        if (pageCount > 2) {
            for (int i = 0; i < 2; i++) {
                textData.setBody(TextRenderer.formatIncrement(textData, textData.getMinNumber() + i, textData.getMaxNumber()));
                // generateImages may return several pages for one number; only the first is kept,
                // and releaseExtraPages frees the rest.
                pageImages = TextRenderer.generateImages(textData, preferenceManager.getPrintStartPosition(), context, Text.Gravity.TOP);
                if (pageImages != null) {
                    renderingImages.add(pageImages.get(0));
                    releaseExtraPages();
                }
                // The template body is restored after each number, so formatIncrement always
                // starts from the original text.
                textData.setBody(writeBuffer);
            }
            textData.setBody(TextRenderer.formatIncrement(textData, textData.getMaxNumber(), textData.getMaxNumber()));
            pageImages = TextRenderer.generateImages(textData, preferenceManager.getPrintStartPosition(), context, Text.Gravity.TOP);
            if (pageImages != null) {
                renderingImages.add(pageImages.get(0));
                releaseExtraPages();
            }
            textData.setBody(writeBuffer);
        } else {
            for (int i = textData.getMinNumber(); i <= textData.getMaxNumber(); i++) {
                textData.setBody(TextRenderer.formatIncrement(textData, i, textData.getMaxNumber()));
                pageImages = TextRenderer.generateImages(textData, preferenceManager.getPrintStartPosition(), context, Text.Gravity.TOP);
                if (pageImages != null) {
                    renderingImages.add(pageImages.get(0));
                    releaseExtraPages();
                }
                textData.setBody(writeBuffer);
            }
        }
        return renderingImages;
    }
    /*
     *  Update interfaces
     */
    @Override
    public void onUpdate() {
        super.onUpdate();

        // Nothing is drawn until both lists exist and the view is bound.
        if (images == null || mContainerLayout == null || bitmaps == null) {
            Timber.d("onUpdate() - debug : not ready update.");
            return;
        }

        // The container is rebuilt from scratch on every update.
        if (mContainerLayout.getChildCount() != 0) mContainerLayout.removeAllViews();
        int width = Util.getScreenWidth(getContext());
        Util.getScreenHeight(getContext());

        for (int i = 0; i < bitmaps.size(); i++) {
            Bitmap bitmap = bitmaps.get(i);
            // The first two previews are added directly.
            if (i < 2) {
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_START);
                imageView.setImageBitmap(bitmap);
                mContainerLayout.addView(imageView, new LinearLayout.LayoutParams(
                        bitmap.getWidth(), bitmap.getHeight()));
            } else {
                // The third preview follows a centered ".\n.\n." gap only when numbers were
                // skipped (pageCount above 2). For example, 1 to 10 shows 1, 2, dots, 10, while 1
                // to 3 shows 1, 2, 3.
                if (pageCount > 2) {
                    TextView text = new TextView(getContext());
                    text.setSingleLine(false);
                    text.setText(".\n.\n.");

                    mContainerLayout.addView(text, new LinearLayout.LayoutParams(
                            width, bitmap.getHeight()));
                    text.setWidth(width);
                    text.setGravity(Gravity.CENTER);
                }
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_START);
                imageView.setImageBitmap(bitmap);
                mContainerLayout.addView(imageView, new LinearLayout.LayoutParams(
                        bitmap.getWidth(), bitmap.getHeight()));
            }
        }
        mContainerLayout.setBackgroundColor(Color.WHITE);
    }

    /*
     *  Utilities
     */
    void renderPreview() {
        // Mirrors renderImages but uses the fragment's context and the TextData stored under
        // `title`, then hands off to updatePreviewImage.
        images = new ArrayList<>();
        if (title == null || mContainerLayout == null) {
            Timber.w("rendering() - warning : data is not validate.");
            return;
        }

        // Until the container is laid out (width 0), the method reschedules itself every 100 ms
        // and returns.
        if (mContainerLayout.getWidth() == 0) {
            Timber.w("rendering() - warning : view is not validate.");
            executor.schedule(this::renderPreview, 100L, TimeUnit.MILLISECONDS);
            return;
        }

        TextData textData = textManager.loadData(title);
        if (textData == null) {
            Timber.w("rendering() - warning : data load is failed.");
            return;
        }

        String writeBuffer = textData.getBody();
        pageCount = textData.getMaxNumber() - textData.getMinNumber();
        if (pageCount > 2) {
            for (int i = 0; i < 2; i++) {
                textData.setBody(TextRenderer.formatIncrement(textData, textData.getMinNumber() + i, textData.getMaxNumber()));
                pageImages = TextRenderer.generateImages(textData, preferenceManager.getPrintStartPosition(), getContext(), Text.Gravity.TOP);
                if (pageImages != null) {
                    images.add(pageImages.get(0));
                    releaseExtraPages();
                }
                textData.setBody(writeBuffer);
            }
            textData.setBody(TextRenderer.formatIncrement(textData, textData.getMaxNumber(), textData.getMaxNumber()));
            pageImages = TextRenderer.generateImages(textData, preferenceManager.getPrintStartPosition(), getContext(), Text.Gravity.TOP);
            if (pageImages != null) {
                images.add(pageImages.get(0));
                releaseExtraPages();
            }
            textData.setBody(writeBuffer);
        } else {
            for (int i = textData.getMinNumber(); i <= textData.getMaxNumber(); i++) {
                textData.setBody(TextRenderer.formatIncrement(textData, i, textData.getMaxNumber()));
                pageImages = TextRenderer.generateImages(textData, preferenceManager.getPrintStartPosition(), getContext(), Text.Gravity.TOP);
                if (pageImages != null) {
                    images.add(pageImages.get(0));
                    releaseExtraPages();
                }
                textData.setBody(writeBuffer);
            }
        }
        // Builds the scaled previews, which ends in update().
        updatePreviewImage();
    }

    private void releaseExtraPages() {
        // Walks backwards from the last page down to index 1, so removal does not shift the pages
        // still to visit. Index 0 is kept.
        for (int p = pageImages.size() - 1; p > 0; p--) {
            HmpImage extra = pageImages.remove(p);
            if (extra != null) extra.releaseImage();
        }
    }

    /**
     * Like renderPreview, it waits in 100 ms steps until the container has a width.
     */
    void updatePreviewImage() {
        if (mContainerLayout.getWidth() == 0) {
            Timber.w("updatePreviewImage() - warning : view is not validate.");
            executor.schedule(this::updatePreviewImage, 100L, TimeUnit.MILLISECONDS);
            return;
        }

        // Two ARGB colors: white with alpha 0 and white with alpha 0xff. The gradient fades from
        // transparent to opaque white, left to right.
        final int shadowColor = 0xffffff;
        final int shadowTransparent = 0x00;
        GradientDrawable shadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{shadowColor + (shadowTransparent << 24), shadowColor + (0xff << 24)});

        ArrayList<Bitmap> bitmapsBuffer = new ArrayList<>();
        for (HmpImage image : images) {
            // Applies the current concentration switch type to each image before its bitmap is
            // read.
            image.setImageType(mConcentrationSwitch.getImageType(), null);
            Bitmap bitmap = image.getBitmap();
            // Image pixels are multiplied by the screen's densityDpi and divided by 600. For
            // example, a 2400x600 image at densityDpi 480 becomes 1920x480.
            int h = image.getHeight() * getResources().getDisplayMetrics().densityDpi / 600;
            int w = image.getWidth() * getResources().getDisplayMetrics().densityDpi / 600;
            // A preview wider than the container is cropped, not shrunk. The source width keeps
            // the same scale as the height: with a 1080 px container, a 600 px bitmap height and h
            // 480, the source is 1350x600, drawn into 1080x480.
            if (w > mContainerLayout.getWidth()) {
                int containerWidth = mContainerLayout.getWidth();
                final Bitmap preview = Bitmap.createBitmap(containerWidth, h, Bitmap.Config.ARGB_8888);
                final Canvas canvas = new Canvas(preview);
                canvas.drawColor(0x000000);
                canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getHeight() * containerWidth / h, bitmap.getHeight()), new Rect(0, 0, containerWidth, h), null);
                // The white fade covers the right-most 2*h pixels, so a cropped line fades out at
                // the container edge.
                shadow.setBounds(containerWidth - h * 2, 0, containerWidth, h);
                shadow.draw(canvas);
                bitmapsBuffer.add(preview);
            } else {
                final Bitmap preview = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                final Canvas canvas = new Canvas(preview);
                canvas.drawColor(0x000000);
                canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(0, 0, preview.getWidth(), preview.getHeight()), null);
                bitmapsBuffer.add(preview);
            }
            // Each image's source bitmap is recycled once its preview has been drawn.
            bitmap.recycle();
        }
        // The new list replaces `bitmaps`; the previous preview bitmaps are not recycled here.
        bitmaps = bitmapsBuffer;
        update();
    }

    /**
     * Does nothing when the head-correction preference is off. Otherwise it stores the switch
     * value in headCorrectionType.
     */
    private void applyHeadCorrectionType() {
        if (!preferenceManager.isHeadCorrection()) return;

        headCorrectionType = mHeadCorrectionSwitch.getCurrentType();
        // When concentration is on, the image type set by updatePreviewImage is left as it is.
        if (mConcentrationSwitch.getImageType() == HmpImage.ImageType.TEXT_CONCENTRATION) {
            return;
        }

        HmpImage.ImageType imageType = HmpImage.ImageType.TEXT;
        // Type 1 maps to the small correction image, 2 to the big one, and any other value to
        // plain TEXT.
        if (headCorrectionType == 1) {
            imageType = HmpImage.ImageType.TEXT_HEAD_CORRECTION_SMALL;
        } else if (headCorrectionType == 2) {
            imageType = HmpImage.ImageType.TEXT_HEAD_CORRECTION_BIG;
        }

        if (images != null) {
            for (HmpImage image : images) {
                image.setImageType(imageType, null);
            }
        }
    }
}
