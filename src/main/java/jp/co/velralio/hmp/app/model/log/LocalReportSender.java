/*
 * ACRA sender factory whose senders save each crash report as a local file. create returns a
 * lambda that calls saveReport, which gates on storage access on older releases. writeCrashFile
 * then picks a directory, prunes old reports and writes the report's string form as UTF-8 to a
 * timestamped .crash file. Exceptions from writing are printed and swallowed, so a failed save
 * does not escape into ACRA.
 */
package jp.co.velralio.hmp.app.model.log;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.text.format.DateFormat;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Calendar;

import org.acra.collector.CrashReportData;
import org.acra.config.ACRAConfiguration;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderFactory;

public class LocalReportSender implements ReportSenderFactory {
    public static final String crashDir = LogManager.baseDir + "crash" + File.separator;

    @Override
    public ReportSender create(Context context, ACRAConfiguration config) {
        return (context1, report) -> {
            saveReport(context1, report);
        };
    }

    private void saveReport(Context context, CrashReportData errorContent) {
        // Same gate as BaseTree.reopenLogFile: on Android 10 and below, a missing write permission
        // or unmounted storage silently drops the report.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q
                && (ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))) {
            return;
        }
        try {
            writeCrashFile(context, errorContent);
        } catch (Exception crashReport) {
            crashReport.printStackTrace();
        }
    }

    private void writeCrashFile(Context context, CrashReportData errorContent) throws IOException {
        File directory;
        String crashDirectoryPath;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            directory = new File(context.getFilesDir(), "crash");
            crashDirectoryPath = directory.getPath();
        } else {
            // The assignment inside the argument sets the path that deleteOldestFile uses in this
            // branch.
            directory = new File(crashDirectoryPath = crashDir);
        }
        if (!directory.exists()) {
            if (!directory.mkdirs()) {
                return;
            }
        }

        // Pruning runs before writing, so each crash deletes at most one old report, and only when
        // 14 or more exist.
        LogManager.deleteOldestFile(crashDirectoryPath);
        // The name has one-second resolution, so two reports in the same second share a file;
        // append mode then adds the second report after the first.
        File crashFile = new File(directory.getPath(), DateFormat.format("yyyy-MMdd-kkmmss", Calendar.getInstance()) + ".crash");
        FileOutputStream trace = new FileOutputStream(crashFile, true);
        try {
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(trace, "UTF-8");
            BufferedWriter bufferedWriter = new BufferedWriter(outputStreamWriter);
            bufferedWriter.write(errorContent.toString());
            bufferedWriter.flush();
            bufferedWriter.close();
        } finally {
            // Closing the buffered writer already closes the stream; this finally still closes it
            // if a write throws first.
            trace.close();
        }

        MediaScannerConnection.scanFile(context, new String[]{crashFile.getAbsolutePath()}, null, null);
    }
}
