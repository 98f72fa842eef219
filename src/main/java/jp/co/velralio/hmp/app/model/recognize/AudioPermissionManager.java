package jp.co.velralio.hmp.app.model.recognize;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;

import jp.co.velralio.hmp.app.view.dialog.AudioPermissionWizardDialog;

/**
 * Class to manage Speech Recognition Dialog Permission of RecognizeOperation class.
 */
public class AudioPermissionManager {

    /**
     * Check permission grant result and execute process.
     * @param activity A reference to the Activity.
     * @param requestCode The request code passed in #requestPermissions(android.app.Activity, String[], int).
     * @param permissions The requested permissions. Never null.
     * @param grantResults The grant results for the corresponding permissions which is either
     *     {@link android.content.pm.PackageManager#PERMISSION_GRANTED}
     *     or {@link android.content.pm.PackageManager#PERMISSION_DENIED}. Never null.
     * @return True if permission is granted, otherwise false.
     */
    public static boolean handlePermissionResult(Activity activity, int requestCode
            , String[] permissions, int[] grantResults) {
        // Returns true only for request code 2 with the first result granted. Code 2 is the one
        // requestPermission uses. Only RECORD_AUDIO is requested, so grantResults[0] is the only
        // entry read.
        if (activity == null) {
            return false;
        }
        // check the request code.
        if (requestCode != 2) {
            return false;
        }
        // grant success.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // grant fail.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.RECORD_AUDIO)) {
            // if grant fail and 'Never ask again' is selected, display permission setting dialog.
            Activity finalActivity = activity;
            // No rationale after a denial means the system will not show the prompt again. The
            // app's own settings page is then the only way to grant it. Cancel does nothing.
            AudioPermissionWizardDialog.create(new AudioPermissionWizardDialog.ClickListener() {
                @Override
                public void onOk() {
                    // Launch Application setting screen.(reference to setting app)
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // Opens the details page for this app's own package.
                    intent.setData(Uri.fromParts("package", finalActivity.getPackageName(), null));
                    finalActivity.startActivity(intent);
                }
                @Override
                public void onCancel() {
                }
            });
        }
        // A denial returns false whether or not the settings dialog was shown.
        return false;
    }

    /**
     * Request permission to display SpeechRecognitionDialog.
     * @param activity A reference to the Activity.
     */
    public static void requestPermission(Activity activity) {
        // Code 2 must match the check in handlePermissionResult.
        if (activity != null) {
            // request permission.
            ActivityCompat.requestPermissions(activity, new String[]{ Manifest.permission.RECORD_AUDIO }
            , 2);
        }
    }
}
