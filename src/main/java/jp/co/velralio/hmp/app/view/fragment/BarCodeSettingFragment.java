/*
 * Lets the user pick a copy count for a barcode image and then starts printing. The arguments
 * carry the title, the image and an optional copy count. onStart shows the image, the count and
 * the size, and onStop writes the typed count back into copies. OK calls startPrint. It checks the
 * count, then the connection, the printer status and whether a job is already running, and if all
 * pass it opens the print screen. An unconnected printer brings up a select dialog, and its
 * CONNECTED event runs startPrint again. A busy printer brings up a job cancel dialog; on OK, a
 * listener is registered and the running job is canceled. Cancel and back return to the detail
 * screen.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.Locale;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.model.common.Util;
import jp.co.velralio.hmp.app.model.printer.PrinterManager;
import jp.co.velralio.hmp.app.view.activity.MainActivity;
import jp.co.velralio.hmp.app.view.dialog.InputCopiesErrorDialog;
import jp.co.velralio.hmp.app.view.dialog.JobCancelDialog;
import jp.co.velralio.hmp.app.view.dialog.PrinterSelectDialog;
import jp.co.velralio.hmp.app.view.widget.CopiesEdit;
import jp.co.velralio.hmp.sdk.image.HmpImage;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class BarCodeSettingFragment extends BaseFragment {
    String title = null;
    HmpImage image = null;
    int copies = 1;
    /**
     * Set to the cancel listener each time a job cancel is confirmed in the dialog.
     */
    PrinterManager.Listener listener;

    @BindView(R.id.copies_edit)
    CopiesEdit mCopiesEdit;
    @BindView(R.id.setting_image)
    ImageView mImageView;
    @BindView(R.id.setting_size)
    TextView mSizeView;

    /**
     * Passes no COPIES, so onCreate falls back to 1.
     */
    public static void openWithImage(MainActivity.Transition transition, String title, HmpImage image) {
        Bundle bundle = new Bundle();
        bundle.putString("TITLE", title);
        bundle.putParcelable("IMAGE", image);

        BarCodeSettingFragment fragment = new BarCodeSettingFragment();
        fragment.setArguments(bundle);
        MainActivity.TransactionEvent.post(transition, fragment);
    }

    /**
     * Used when coming back from the print screen, so the earlier count is shown again.
     */
    public static void openWithCopies(MainActivity.Transition transition, String title, HmpImage image, int copies) {
        Bundle bundle = new Bundle();
        bundle.putString("TITLE", title);
        bundle.putParcelable("IMAGE", image);
        bundle.putInt("COPIES", copies);

        BarCodeSettingFragment fragment = new BarCodeSettingFragment();
        fragment.setArguments(bundle);
        MainActivity.TransactionEvent.post(transition, fragment);
    }

    @Override
    public PrinterManager.Mode getPrinterMode() {
        return PrinterManager.Mode.PRINT;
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
    public MainActivity.Navigation getNavigation() {
        return MainActivity.Navigation.NONE;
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
    public boolean hasHeader() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle == null) return;

        title = bundle.getString("TITLE");
        // Falls back to 1 when openWithImage left COPIES out.
        copies = bundle.getInt("COPIES", 1);
        if (Build.VERSION.SDK_INT >= 33) {
            image = bundle.getParcelable("IMAGE", HmpImage.class);
        } else {
            image = bundle.getParcelable("IMAGE");
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Needs a non-null image from the arguments.
        mImageView.setImageBitmap(image.getPrintBitmap());
        // Fills the editor from copies each time, which also puts back a count saved in onStop.
        mCopiesEdit.setCopies(copies);
        mSizeView.setText(String.format(Locale.US, "%.1fmm X %.1fmm",
                Util.dots600ToMm(image.getWidth()),
                Util.dots600ToMm(image.getHeight())
        ));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_barcode_setting, container, false);
    }

    @OnClick(R.id.minus_button)
    public void onClickMinusButton() {
        mCopiesEdit.decrement();
    }

    @OnClick(R.id.plus_button)
    public void onClickPlusButton() {
        mCopiesEdit.increment();
    }

    @OnClick(R.id.ok_button)
    public void onClickOkButton() {
        startPrint();
    }

    @OnClick(R.id.cancel_button)
    public void onClickCancelButton() {
        goToDetail();
    }

    /**
     * No thread mode is given, so the bus's default applies and the handler runs on the thread
     * that posted the event. The MAIN handler below differs from this.
     */
    @Subscribe
    public void onReceiveEvent(PrinterSelectDialog.Event event) {
        if (event == PrinterSelectDialog.Event.CONNECTED) {
            startPrint();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(JobCancelDialog.Event event) {

        if (event == JobCancelDialog.Event.OK) {
            // The listener reads the editor when the cancel result arrives, so the print screen
            // gets the count shown at that time.
            PrinterManager.Listener listener = new PrinterManager.Listener() {
                @Override
                public void onCanceled(boolean result) {
                    Timber.i("onReceive() - info : event=%s.", event);

                    // A failed cancel leaves the user on this screen.
                    if (result) {
                        BarCodePrintFragment.open(
                                MainActivity.Transition.NEXT, title, image, mCopiesEdit.getCopies()
                        );
                    }
                }
            };
            this.listener = listener;

            printerManager.setJobCancelListener(listener);
            printerManager.cancelJob();
        }
    }

    @Override
    public boolean onBackPressed() {
        goToDetail();
        return true;
    }

    void startPrint() {

        int copies = mCopiesEdit.getCopies();
        // A count of zero or less shows an error dialog and starts nothing.
        if (copies < 1) {
            Timber.w("print() - warning : data is not validate.");
            InputCopiesErrorDialog.show();
            return;
        }

        // The checks run in order: connection, then printer status, then a running job. When
        // showStatusError returns true, nothing more happens here.
        if (!printerManager.isConnected()) {
            PrinterSelectDialog.show();
        } else if (!printerManager.showStatusError()) {
            if (printerManager.isPrinting()) {
                JobCancelDialog.show();
            } else {
                BarCodePrintFragment.open(
                        MainActivity.Transition.NEXT, title, image, copies
                );
            }
        }
    }

    void goToDetail() {
        // Returns with the title and image only; the chosen copy count is not passed.
        BarCodeDetailFragment.openWithImage(MainActivity.Transition.BACK, title, image);
    }

    @Override
    public void onStop() {
        // The typed copy count survives a restart, which sets the field again in onStart.
        copies = mCopiesEdit.getCopies();
        super.onStop();
    }
}
