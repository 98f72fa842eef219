/*
 * Lets the user choose the copy count, a print size in millimetres and a GRAPHIC_LINE switch for
 * one image, then starts printing. The static show methods pack the image, its path and category,
 * and optionally earlier settings into arguments that onCreate copies into fields; onStart pushes
 * those fields and image-derived sizes into the widgets. onViewCreated wires the width and height
 * edits so each keeps the image's aspect ratio. OK runs printPhoto, which validates input and
 * printer state before opening PhotoPrintFragment, detouring through JobCancelDialog when a job is
 * running; Back and Cancel release the image and return to PhotoDetailFragment.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;

import butterknife.BindView;
import butterknife.OnClick;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.model.common.Util;
import jp.co.velralio.hmp.app.model.printer.PrinterManager;
import jp.co.velralio.hmp.app.view.activity.MainActivity;
import jp.co.velralio.hmp.app.view.dialog.InputCopiesErrorDialog;
import jp.co.velralio.hmp.app.view.dialog.InputSizeOverDialog;
import jp.co.velralio.hmp.app.view.dialog.JobCancelDialog;
import jp.co.velralio.hmp.app.view.dialog.PrinterSelectDialog;
import jp.co.velralio.hmp.app.view.widget.CopiesEdit;
import jp.co.velralio.hmp.app.view.widget.HeightSizeEdit;
import jp.co.velralio.hmp.app.view.widget.WidthSizeEdit;
import jp.co.velralio.hmp.sdk.image.HmpImage;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class PhotoSettingFragment extends BaseFragment {

    /**
     * Sizes are in millimetres: printPhoto accepts only widths 10 to 127 and heights 10 to 182,
     * and defaultWidth caps the width that onStart derives from a large image.
     */
    final int defaultWidth = 60;
    final int maxWidth = 127;
    final int maxHeight = 182;
    final int minWidth = 10;
    final int minHeight = 10;

    String imagePath = null;
    String category = null;
    HmpImage image = null;
    int copies = 1;
    /**
     * Zero width or height means no size was passed in, so onStart derives one from the image.
     */
    int width = 0;
    int height = 0;
    /**
     * Mirrors the line switch and is applied to image on each toggle; onStart reads the type back
     * from image, not from this field.
     */
    HmpImage.ImageType imageType = HmpImage.ImageType.GRAPHIC;

    /**
     * The preview bitmap currently shown; onDestroyView recycles it.
     */
    Bitmap printBitmap = null;

    @BindView(R.id.copies_edit) CopiesEdit mCopiesEdit;
    @BindView(R.id.preview_image) ImageView mImageView;
    @BindView(R.id.width) WidthSizeEdit mWidthEdit;
    @BindView(R.id.height) HeightSizeEdit mHeightEdit;
    @BindView(R.id.line_switch) Switch mLineSwitch;

    /**
     * Replaced with a new job-cancel callback each time JobCancelDialog reports OK.
     */
    PrinterManager.Listener listener;

    /**
     * Sets no COPIES, WIDTH or HEIGHT, so onCreate falls back to one copy and zero sizes and
     * onStart derives the size from the image.
     */
    public static void showWithImage(final MainActivity.Transition transition, final String imagePath, final String category, final HmpImage image) {
        Bundle args = new Bundle();
        args.putString("PATH", imagePath);
        args.putString("CATEGORY", category);
        args.putParcelable("IMAGE", image);
        PhotoSettingFragment fragment = new PhotoSettingFragment();
        fragment.setArguments(args);
        MainActivity.TransactionEvent.post(transition, fragment);
    }

    /**
     * Carries earlier copies and size into the new fragment; onStart shows the size only when both
     * width and height are non-zero, otherwise it derives one as for showWithImage.
     */
    public static void showWithSettings(final MainActivity.Transition transition, final String imagePath, final String category,
                                        final HmpImage image, final int copies, final int width, final int height) {
        Bundle args = new Bundle();
        args.putString("PATH", imagePath);
        args.putString("CATEGORY", category);
        args.putParcelable("IMAGE", image);
        args.putInt("COPIES", copies);
        args.putInt("WIDTH", width);
        args.putInt("HEIGHT", height);
        PhotoSettingFragment fragment = new PhotoSettingFragment();
        fragment.setArguments(args);
        MainActivity.TransactionEvent.post(transition, fragment);
    }

    @Override
    public boolean isCancelable() {
        return false;
    }

    /**
     * Back takes the same path as the Cancel button.
     */
    @Override
    public boolean onBackPressed() {
        goBackToDetail();
        return true;
    }

    /**
     * image is null when the fragment was created without arguments, hence the check; releasing it
     * before navigating BACK covers both the back and Cancel paths.
     */
    void goBackToDetail() {
        if (image != null) {
            image.releaseImage();
        }
        PhotoDetailFragment.showWithCategory(MainActivity.Transition.BACK, imagePath, category);
    }

    @OnClick(R.id.cancel_button)
    public void onClickCancelButton() {
        goBackToDetail();
    }

    @OnClick(R.id.plus_button)
    public void onClickCopiesPlusButton() {
        mCopiesEdit.increment();
    }

    @OnClick(R.id.minus_button)
    public void onClickCopiesMinusButton() {
        mCopiesEdit.decrement();
    }

    @OnClick(R.id.ok_button)
    public void onClickOkButton() {
        printPhoto();
    }

    /**
     * Checks run in a fixed order and each failure shows its dialog and stops: copy count, size
     * range, printer connection, printer status, then a running job. The locals shadow the fields
     * and are read fresh from the widgets, so a width of 128 or a height of 9 fails the size check
     * even if it was typed just now.
     */
    void printPhoto() {

        int copies = mCopiesEdit.getCopies();
        if (copies < 1) {
            Timber.w("printPhoto() - warning : data is not validate.");
            InputCopiesErrorDialog.show();
            return;
        }

        int width = mWidthEdit.getValue();
        int height = mHeightEdit.getValue();
        if (width < minWidth || width > maxWidth || height < minHeight || height > maxHeight) {
            Timber.w("printPhoto() - warning : size over.");
            InputSizeOverDialog.show();
            return;
        }

        if (!printerManager.isConnected()) {
            PrinterSelectDialog.show();
            return;
        }

        // A true result ends the attempt without any dialog shown from here.
        if (printerManager.showStatusError()) {
            return;
        }

        // A running job is not replaced directly; JobCancelDialog's OK event cancels it and then
        // continues to the print screen.
        if (printerManager.isPrinting()) {
            JobCancelDialog.show();
        } else {
            PhotoPrintFragment.show(MainActivity.Transition.NEXT, imagePath, category, image, copies, width, height);
        }
    }

    /**
     * After a connection is made through PrinterSelectDialog, printPhoto starts over, so every
     * check runs again against the current widget values.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(final PrinterSelectDialog.Event event) {
        if (event == PrinterSelectDialog.Event.CONNECTED) {
            printPhoto();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(final JobCancelDialog.Event event) {
        if (event == JobCancelDialog.Event.OK) {
            // The listener is registered before cancelJob so the cancel result has a receiver;
            // only a true jobStatus opens the print screen, using the widget values at that
            // moment.
            listener = new PrinterManager.Listener() {
                @Override
                public void onCanceled(boolean jobStatus) {
                    Timber.i("onReceive() - info : event=%s.", event);
                    if (jobStatus) {
                        PhotoPrintFragment.show(MainActivity.Transition.NEXT, imagePath, category, image, mCopiesEdit.getCopies(), mWidthEdit.getValue(), mHeightEdit.getValue());
                    }
                }
            };
            printerManager.setJobCancelListener(listener);
            printerManager.cancelJob();
        }
    }

    /**
     * Getter/Setter
     */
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
    public int getDepth() {
        return 1;
    }

    @Override
    public boolean hasHeader(){
        return false;
    }

    @Override
    public boolean isSwipeEnabled() {
        return false;
    }

    /**
     * Lifecycle
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments every field keeps its default and image stays null.
        if (args == null) return;
        imagePath = args.getString("PATH");
        category = args.getString("CATEGORY");
        copies = args.getInt("COPIES", 1);
        width = args.getInt("WIDTH", 0);
        height = args.getInt("HEIGHT", 0);
        // API 33 adds the class-typed getParcelable overload; older levels use the untyped one.
        if (Build.VERSION.SDK_INT >= 33) {
            image = args.getParcelable("IMAGE", HmpImage.class);
        } else {
            image = args.getParcelable("IMAGE");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_photo_setting, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mWidthEdit.setListener(new WidthSizeEdit.Listener() {
            @Override
            public void onOutOfRange() {
                InputSizeOverDialog.show();
            }

            @Override
            public void onInRange() {
                // Keeps the aspect ratio with integer arithmetic that truncates: for a 1200 x 1800
                // image, width 60 gives 60 * 1800 / 1200 = 90.
                mHeightEdit.setValue(mWidthEdit.getValue() * image.getHeight() / image.getWidth());
            }
        });

        mHeightEdit.setListener(new HeightSizeEdit.Listener() {
            @Override
            public void onValueInvalid() {
                InputSizeOverDialog.show();
            }

            @Override
            public void onValueValid() {
                // Mirror of the width listener: height 90 on the same 1200 x 1800 image gives 90 *
                // 1200 / 1800 = 60.
                mWidthEdit.setValue(mHeightEdit.getValue() * image.getWidth() / image.getHeight());
            }
        });

        mLineSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    imageType = HmpImage.ImageType.GRAPHIC_LINE;
                } else {
                    imageType = HmpImage.ImageType.GRAPHIC;
                }
                // The type must be set on image before the print bitmap is fetched, or the preview
                // would not reflect the switch.
                image.setImageType(imageType, null);
                printBitmap = image.getPrintBitmap();
                mImageView.setImageBitmap(printBitmap);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        // Copies
        mCopiesEdit.setCopies(copies);

        // Type
        if (image.getImageType() == HmpImage.ImageType.GRAPHIC_LINE) {
            // setChecked fires the change listener only when the state actually changes, so the
            // preview is re-rendered here just when the stored type differs from the switch.
            mLineSwitch.setChecked(true);
        } else {
            mLineSwitch.setChecked(false);
        }

        // Image
        printBitmap = image.getPrintBitmap();
        // Fetched after the switch update so the preview matches the image's current type.
        mImageView.setImageBitmap(printBitmap);

        // Size
        int defaultWidthMm = (int) Util.dots600ToMm(image.getWidth());
        // Image dimensions are converted to millimetres and truncated. Stored sizes win only if
        // both are non-zero; otherwise a natural width over 60 is scaled down to 60 with height in
        // proportion, e.g. 80 x 120 mm becomes 60 x (120 * 60 / 80) = 60 x 90, and smaller images
        // keep their natural size.
        int defaultHeightMm = (int) Util.dots600ToMm(image.getHeight());
        if (width != 0 && height != 0) {
            mWidthEdit.setValue(width);
            mHeightEdit.setValue(height);
        } else if (defaultWidthMm > defaultWidth) {
            mWidthEdit.setValue(defaultWidth);
            mHeightEdit.setValue(defaultHeightMm * defaultWidth / defaultWidthMm);
        } else {
            mWidthEdit.setValue(defaultWidthMm);
            mHeightEdit.setValue(defaultHeightMm);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Recycling frees the pixel memory when the view goes; setting the field to null keeps
        // later code from touching the recycled bitmap.
        if (printBitmap != null && !printBitmap.isRecycled()) {
            printBitmap.recycle();
            printBitmap = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onStop() {
        // The typed copy count survives a restart, which sets the field again in onStart.
        copies = mCopiesEdit.getCopies();
        super.onStop();
    }
}
