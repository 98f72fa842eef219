/*
 * Asks for the Bluetooth scan and connect runtime permissions and handles the answer, tying
 * request and result together through request code 3. requestBluetoothPermissions asks for both,
 * and the activity forwards its permission result here. If both are granted, the printer's
 * Bluetooth check starts. Otherwise, when no rationale would be shown for at least one permission,
 * a wizard dialog offers to open the app's settings page.
 */
package jp.co.velralio.hmp.app.model.printer;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import jp.co.velralio.hmp.app.view.dialog.BluetoothPermissionWizardDialog;

public class BluetoothPermissionManager {

    /**
     * Check if Bluetooth permissions have been granted
     */
    public static boolean hasBluetoothPermissions(Context context) {
        // Both permissions must be held; either one alone returns false.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Call in Activity onRequestPermissionsResult
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Code 3 must match the code used in requestBluetoothPermissions, so an activity can
        // forward every result and other codes are ignored.
        if (requestCode == 3 && activity != null) {
            // Indexes 0 and 1 follow the order of the array requested below (scan, then connect).
            // A shorter array, such as an empty one, takes the denial branch.
            if (grantResults.length > 1 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                // Permission granted, start Bluetooth service
                PrinterManager.getInstance().checkBluetoothAndStart();
            } else {
                // Permission denied, guide user to go to settings
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity,
                            Manifest.permission.BLUETOOTH_SCAN)
                        || !ActivityCompat.shouldShowRequestPermissionRationale(activity,
                            Manifest.permission.BLUETOOTH_CONNECT)) {
                    // "Never ask again" was checked, guide to settings
                    BluetoothPermissionWizardDialog.show(new BluetoothPermissionWizardDialog.ClickListener() {
                        @Override
                        public void onOk() {
                            // Opens this app's own details screen in system settings, where the
                            // user can grant the permissions by hand.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                            intent.setData(uri);
                            activity.startActivity(intent);
                        }

                        @Override
                        public void onCancel() {
                            // User cancelled
                        }
                    });
                }
            }
        }
    }

    /**
     * Call when Bluetooth permission is needed
     */
    public static void requestBluetoothPermissions(Activity activity) {
        if (activity != null) {
            // Keep this array order in step with the index checks in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(activity,
                    new String[] {
                            Manifest.permission.BLUETOOTH_SCAN,
                            Manifest.permission.BLUETOOTH_CONNECT
                    },
                    3);
        }
    }
}
