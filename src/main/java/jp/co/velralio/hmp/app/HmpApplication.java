package jp.co.velralio.hmp.app;

import android.app.Application;

import org.acra.annotation.ReportsCrashes;

import jp.co.velralio.hmp.app.model.address.TemplateAddressManager;
import jp.co.velralio.hmp.app.model.barcode.BarCodeManager;
import jp.co.velralio.hmp.app.model.firmware.FirmwareUpdateManager;
import jp.co.velralio.hmp.app.model.log.LocalReportSender;
import jp.co.velralio.hmp.app.model.log.LogManager;
import jp.co.velralio.hmp.app.model.photo.PhotoManager;
import jp.co.velralio.hmp.app.model.preference.PreferenceManager;
import jp.co.velralio.hmp.app.model.printer.PrinterManager;
import jp.co.velralio.hmp.app.model.qrcode.QRCodeManager;
import jp.co.velralio.hmp.app.model.stamp.NameStampManager;
import jp.co.velralio.hmp.app.model.stamp.StampManager;
import jp.co.velralio.hmp.app.model.text.TextManager;
import jp.co.velralio.hmp.sdk.HmpService;
import timber.log.Timber;

/**
 * The application: initializes the SDK and every manager before any activity reads them, in the
 * order they depend on each other, and hands crashes to {@link LocalReportSender} through ACRA.
 */
@ReportsCrashes(reportSenderFactoryClasses = LocalReportSender.class)
public class HmpApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        HmpService.initialize(this);
        PreferenceManager.init(this);
        // LogManager plants the log tree and starts ACRA: once per process.
        if (Timber.treeCount() == 0) {
            LogManager.init(this);
        }
        TextManager.init(this);
        StampManager.init(this);
        NameStampManager.init(this);
        QRCodeManager.initialize(this);
        BarCodeManager.initialize(this);
        TemplateAddressManager.initialize(this);
        PhotoManager.init(this);
        FirmwareUpdateManager.init(this);
        PrinterManager.initialize(this);
    }
}
