package jp.co.velralio.hmp.app.model.log;

import android.Manifest;
import android.app.Application;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.io.File;

import jp.co.velralio.hmp.app.view.activity.BaseActivity;
import jp.co.velralio.hmp.app.view.dialog.PermissionWizardDialog;

import org.acra.ACRA;

import timber.log.Timber;

/**
 * Log manager class<br>
 * Receives lifecycle events of an activity in order to output log into file.<br>
 * If the storage permission isn't granted, the logs cannot be output,<br>
 * so the permission is requested when the activity starts.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public final class LogManager implements LifecycleObserver {
    // Set by init. getInstance returns null until then.
    private static LogManager instance;
    private static Context appContext;
    private static BaseTree tree;
    // Computed at class load from the external storage root, and used below R by both the log and
    // crash directories.
    public static final String baseDir = Environment.getExternalStorageDirectory().getPath() + File.separator + "Ricoh" + File.separator + "HMP" + File.separator;
    // Matched in onRequestPermissionsResult to recognise the storage request.
    private final int requestCode = 1;

    private BaseActivity activity = null;

    public LogManager() {
    }

    /**
     * Return singleton instance
     *
     * @return singleton instance, or null if LogManager.init has not been called
     */
    public static synchronized LogManager getInstance() {
        return instance;
    }

    /**
     * initialize.
     *
     * @param application application
     */
    public static void init(Application application) {
        // The instance is created only once, but the tree, Timber plant and ACRA setup run on
        // every call.
        if (instance == null) {
            instance = new LogManager();
        }
        appContext = application.getApplicationContext();
        // Creating the tree registers its receiver, sets the midnight alarm and may open the log
        // file.
        tree = new ReleaseTree(application);
        Timber.plant(tree);
        ACRA.init(application);

    }

    /**
     * Called when the observed activity starts.
     *
     * @param owner lifecycle owner
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    void activate(LifecycleOwner owner) {
        // The owner must be a BaseActivity. Any other owner type throws ClassCastException here.
        activity = (BaseActivity) owner;
        if (activity == null) {
            return;
        }
        // From R, no permission is needed, so the file is reopened directly. Below R, a missing
        // permission triggers a request, and the result arrives in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            tree.reopenLogFile();
        } else if (ContextCompat.checkSelfPermission(appContext,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(appContext,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Permission is not granted
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    requestCode);

        }
    }

    /**
     * Delete old log files to prevent filling up the storage
     *
     * @param directoryPath directory path
     */
    static void deleteOldestFile(String directoryPath) {
        File directory = new File(directoryPath);
        final File[] files = directory.listFiles();
        // Acts only at 14 or more files and removes a single file, the one with the smallest
        // lastModified. On a tie, the first listed file is removed. A missing directory gives null
        // and nothing happens.
        if (files != null && files.length >= 14) {
            File oldestFile = files[0];
            for (File file : files) {
                if (file.lastModified() < oldestFile.lastModified()) {
                    oldestFile = file;
                }
            }
            if (!oldestFile.delete()) {
                Timber.w("deleteOldFile() - warning : delete failed.");
            }
        }
    }

    /**
     * Handle the result of the permission request.
     *
     * @param requestCode request code
     * @param permissions permissions
     * @param grantResults grant results
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (requestCode == this.requestCode) {
            // Only the first result is checked, which is READ_EXTERNAL_STORAGE given the order
            // used in activate.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                tree.reopenLogFile();
            } else {
                // If no rationale is to be shown, the user is offered app settings, and cancelling
                // closes the activity. Otherwise the denial just closes the activity.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    PermissionWizardDialog.show(new PermissionWizardDialog.ClickListener() {
                        @Override
                        public void onCancel() {
                            activity.finish();
                        }

                        @Override
                        public void onOk() {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                            intent.setData(uri);
                            activity.startActivity(intent);
                        }
                    });
                } else {
                    activity.finish();
                }
            }
        } else {
            // Any other request code that reaches here also closes the activity.
            activity.finish();
        }
    }

}
