/*
 * Checks, requests and answers the permission to read media images, using request code 4
 * throughout. On API 34 and later needsImagePermission returns false only when both
 * READ_MEDIA_IMAGES and READ_MEDIA_VISUAL_USER_SELECTED are granted; below 34 only
 * READ_MEDIA_IMAGES is checked. handlePermissionResult either shows a wizard dialog that leads to
 * app settings, posting PERMISSION_DENIED on cancel, or queues PhotoManager.loadImages on that
 * manager's scheduler.
 */
package jp.co.velralio.hmp.app.model.photo;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import jp.co.velralio.hmp.app.view.dialog.ImagePermissionWizardDialog;

import org.greenrobot.eventbus.EventBus;

public class ImagePermissionManager {

    public enum Event {
        PERMISSION_DENIED
    }

    /**
     * A null activity is reported as still needing permission.
     */
    public static boolean needsImagePermission(final Activity activity) {
        boolean needsPermission = true;
        if (activity != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                boolean grantedImages = activity.checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED;
                boolean grantedSelected = activity.checkSelfPermission(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED) == PackageManager.PERMISSION_GRANTED;
                needsPermission = !(grantedImages && grantedSelected);
            } else {
                if (activity.checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED) {
                    needsPermission = false;
                }
            }
        }
        return needsPermission;
    }

    public static void requestImagePermission(final Activity activity) {
        if (activity != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                String[] permissions = new String[] {
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED,
                };
                // Code 4 must match the check in handlePermissionResult.
                activity.requestPermissions(permissions, 4);
            } else {
                String[] permissions = new String[] {
                    Manifest.permission.READ_MEDIA_IMAGES,
                };
                activity.requestPermissions(permissions, 4);
            }
        }
    }

    public static void handlePermissionResult(final Activity activity, int responseCode, String[] permissions, int[] grantResults) {
        // Other request codes are ignored, so every result may be forwarded here.
        if (responseCode != 4 || activity == null) return;
        boolean allowedSDK34 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE;
        boolean allowImages = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        boolean allowAny = grantResults.length > 1 && (grantResults[0] == PackageManager.PERMISSION_GRANTED || grantResults[1] == PackageManager.PERMISSION_GRANTED);
        // Index 0 is READ_MEDIA_IMAGES and index 1 the user-selected permission, in request order.
        // On API 34 results [DENIED, GRANTED] give allowImages false and allowAny true, so images
        // load; below 34 a result of [DENIED] leads to the dialog.
        boolean needSetting = (!allowImages && (!allowedSDK34 || !allowAny));
        if (needSetting) {
            ImagePermissionWizardDialog.show(new ImagePermissionWizardDialog.ClickListener() {
                @Override
                public void onCancel() {
                    EventBus.getDefault().post(Event.PERMISSION_DENIED);
                }

                @Override
                public void onOk() {
                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                    activity.startActivity(intent);
                }
            });
        } else {
            PhotoManager photoManager = PhotoManager.getInstance();
            // Runs on PhotoManager's single scheduler thread, so it queues behind any load already
            // submitted.
            photoManager.scheduler.submit(() -> {
                photoManager.loadImages();
            });
        }
    }

}
