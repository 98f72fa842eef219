/*
 * Holds the folder paths for the app's logs, crash reports and name stamps. The relative paths
 * start at the documents folder, while baseDir and nameStampStorageDir are absolute paths built
 * once in the static block.
 */
package jp.co.velralio.hmp.app.model.common;

import android.os.Environment;

import java.io.File;

public class Constants {
    public static final String logDir = Environment.DIRECTORY_DOCUMENTS + "/Ricoh/HandyPrinter/log/";
    public static final String crashDir = Environment.DIRECTORY_DOCUMENTS + "/Ricoh/HandyPrinter/crash/";
    public static final String baseDir;
    public static final String nameStampStorageDir;
    public static final String nameStampDir = Environment.DIRECTORY_DOCUMENTS + "/Ricoh/HandyPrinter/nameStamp/";
    static {
        baseDir = Environment.getExternalStorageDirectory().getPath() + File.separator
                + Environment.DIRECTORY_DOCUMENTS + File.separator
                + "Ricoh" + File.separator + "HandyPrinter" + File.separator;
        // Built from baseDir, so the static block must set baseDir first.
        nameStampStorageDir = baseDir + "nameStamp" + File.separator;
    }
}
