/*
 * Prints one stored entry chosen by speech recognition: the type selects which manager loads it
 * and which setting fragment prints it, and the title names the entry. print runs printer checks
 * first and records their outcome in status, which RecognizeOperation reads to resume after the
 * printer-selection or job-cancel dialog. A true return means either that printing was dispatched
 * or that a dialog is now waiting, so getStatus is what tells the two apart.
 */
package jp.co.velralio.hmp.app.model.recognize;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import jp.co.velralio.hmp.app.model.address.TemplateAddressData;
import jp.co.velralio.hmp.app.model.address.TemplateAddressManager;
import jp.co.velralio.hmp.app.model.printer.PrinterManager;
import jp.co.velralio.hmp.app.model.qrcode.QRCodeData;
import jp.co.velralio.hmp.app.model.qrcode.QRCodeManager;
import jp.co.velralio.hmp.app.model.text.TextData;
import jp.co.velralio.hmp.app.model.text.TextManager;
import jp.co.velralio.hmp.app.view.dialog.JobCancelDialog;
import jp.co.velralio.hmp.app.view.dialog.PrinterSelectDialog;
import jp.co.velralio.hmp.app.view.fragment.QRCodeIncrementSettingFragment;
import jp.co.velralio.hmp.app.view.fragment.QRCodeSettingFragment;
import jp.co.velralio.hmp.app.view.fragment.TemplateAddressSettingFragment;
import jp.co.velralio.hmp.app.view.fragment.TextIncrementSettingFragment;
import jp.co.velralio.hmp.app.view.fragment.TextSettingFragment;
import jp.co.velralio.hmp.app.view.fragment.VerTextSettingFragment;

import timber.log.Timber;

/**
 * Class to manage print process of RecognizeOperation class.
 */
public class PrintOperation {

    private Activity activity;
    private Context context = null;
    private String type = null;
    private String fileTitle = null;

    /**
     * These managers are fetched once when the operation is constructed; the QR code manager is
     * instead fetched at print time.
     */
    private final PrinterManager printerManager = PrinterManager.getInstance();
    private final TextManager textManager = TextManager.getInstance();
    private final TemplateAddressManager addressManager = TemplateAddressManager.getInstance();

    /**
     * 1 while print is checking, 2 or 3 while a dialog is pending, and 0 once the type-specific
     * print has run; a failed check leaves it at 1.
     */
    private int status = 0;

    /**
     * Constructor
     * @param activity A reference to the Activity.
     * @param context A {@link Context} object.
     * @param type Type of recognized data ("ADDRESS", "TEXT" or "QR_CODE").
     * @param fileTitle Template title of recognized data.
     */
    public PrintOperation(Activity activity, Context context, String type, String fileTitle) {
        this.context = context;
        this.type = type;
        this.fileTitle = fileTitle;
        this.activity = activity;
    }

    /**
     * Only the address path can return false, and only when the address print itself reports
     * failure. A missing entry or an unknown type still returns true, as do the text and QR code
     * paths whatever happens inside them.
     */
    private boolean printByType() {
        boolean retValue = true;
        // search data by type.
        switch (this.type) {
            case "ADDRESS":
                TemplateAddressData templateAddressData = addressManager.loadTemplate(fileTitle);
                if (templateAddressData != null) {
                    retValue = showAddressPrintFragment(templateAddressData);
                }
                break;
            case "TEXT":
                TextData textData = textManager.loadData(fileTitle);
                if (textData != null) {
                    showTextPrintFragment(textData);
                }
                break;
            case "QR_CODE":
                QRCodeData qrCodeData = QRCodeManager.getInstance().loadData(fileTitle);
                if (qrCodeData != null) {
                    showQRCodePrintFragment(qrCodeData);
                }
                break;
        }
        return retValue;
    }

    /**
     * Returns the fragment's own success flag, unlike the text and QR code paths.
     */
    private boolean showAddressPrintFragment(TemplateAddressData templateAddressData) {
        if (this.context != null && templateAddressData != null) {
            TemplateAddressSettingFragment mTemplateAddress = new TemplateAddressSettingFragment();
            return mTemplateAddress.printRecognizedData(this.context, templateAddressData);
        } else {
            Timber.e("showAddressPrintFragment() - error: mContext or templateAddressData is null.");
            return false;
        }
    }

    /**
     * Incrementing entries go to the increment fragment, others to the plain QR code fragment;
     * neither result is checked.
     */
    private void showQRCodePrintFragment(QRCodeData qrCodeData) {
        if (this.context != null && qrCodeData != null) {
            if (qrCodeData.isIncrement()) {
                new QRCodeIncrementSettingFragment().printByRecognizer(this.context, qrCodeData);
            } else {
                new QRCodeSettingFragment().printByRecognizer(this.context, qrCodeData);
            }
        } else {
            Timber.e("showQRCodePrintFragment() - error: mContext or qrCodeData is null.");
        }
    }

    /**
     * Vertical text is printed without a width, while horizontal text needs a paper width derived
     * from the screen.
     */
    private void showTextPrintFragment(TextData textData) {
        if (this.context != null && textData != null) {
            if (textData.isVertical()) {
                new VerTextSettingFragment().printByRecognizer(this.activity, this.context, textData);
            } else {
                // compute max paper width size.
                if (this.context.getResources() == null || this.context.getResources().getDisplayMetrics() == null) {
                    Timber.e("showTextPrintFragment() - error: mContext.getResources() or mContext.getResources().getDisplayMetrics() is null.");
                    return;
                }
                DisplayMetrics displayMetrics = this.context.getResources().getDisplayMetrics();
                int unit = 32;
                // Converts 32dp to pixels for the current density, e.g. 64px at density 2.0; on a
                // 1080px-wide screen the paper width then becomes 1016px.
                int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, unit, displayMetrics);
                int paperWidth = displayMetrics.widthPixels - padding;
                // A zero or negative width skips printing without any log.
                if (paperWidth > 0) {
                    // start textSettingFragment in Recognizer print mode. 
                    if (textData.isIncrement()) {
                        new TextIncrementSettingFragment().printByRecognizer(this.context, textData, paperWidth);
                    } else {
                        new TextSettingFragment().printFromRecognizer(this.context, textData, paperWidth);
                    }
                }
            }
        } else {
            Timber.e("showTextPrintFragment() - error: mContext or textData is null.");
        }
    }

    /**
     * Get the print status.
     * @return the print status (2: printer is not connected, 3: waiting on the job cancel dialog).
     */
    public int getStatus() {
        return this.status;
    }

    /**
     * Check printer connect status and waiting job existence, if printer is connected and waiting job not exists,
     * fire print process, else fire dialog.
     * @param skipsCheckCancel If ignore printer printing check, set true.
     * @return false on error, otherwise true
     */
    public boolean print(boolean skipsCheckCancel) {
        // Marks the checks as in progress, so getStatus returns 1 if an early check fails.
        this.status = 1;
        if (TextUtils.isEmpty(this.fileTitle)) {
            Timber.e("print() - error: mFileTitle is null.");
            return false;
        }

        // 1. check printer is connected
        if (!this.printerManager.isConnected()) {
            // Returning true with status 2 tells the caller to wait for printer selection instead
            // of treating this as a failure.
            this.status = 2;
            PrinterSelectDialog.show();
            return true;
        }
        // 2. check printer status is has error or not.
        if (this.printerManager.showStatusError()) {
            // A printer error stops here with false and status left at 1.
            return false;
        }

        // 3. check waiting job existence
        if (!skipsCheckCancel && this.printerManager.isPrinting()) {
            // skipsCheckCancel lets a retry after the job-cancel dialog get past this check;
            // without it the same dialog would open again.
            this.status = 3;
            JobCancelDialog.show();
            return true;
        }

        boolean isSuccess = printByType();
        // Reset to 0 after dispatch, whatever printByType returned.
        this.status = 0;
        return isSuccess;
    }
}
