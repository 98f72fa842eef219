/*
 * Taps the drawer's and the toolbar's items after the first run and checks the screen or dialog
 * each one opens. Item ids and expected classes sit in parallel arrays paired by index, so an item
 * added to one array needs its class at the same place in the other. No test here connects a
 * printer, and the last test relies on that.
 */
package jp.co.velralio.hmp.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import org.junit.Test;

import jp.co.velralio.hmp.app.view.dialog.PrinterSelectDialog;
import jp.co.velralio.hmp.app.view.dialog.SpeechRecognitionGuidanceDialog;
import jp.co.velralio.hmp.app.view.fragment.BarCodeStartFragment;
import jp.co.velralio.hmp.app.view.fragment.BluetoothSettingFragment;
import jp.co.velralio.hmp.app.view.fragment.DeviceSettingFragment;
import jp.co.velralio.hmp.app.view.fragment.DeviceStatusFragment;
import jp.co.velralio.hmp.app.view.fragment.GuidanceFragment;
import jp.co.velralio.hmp.app.view.fragment.HeadCorrectionSettingFragment;
import jp.co.velralio.hmp.app.view.fragment.HelpFragment;
import jp.co.velralio.hmp.app.view.fragment.PhotoStartFragment;
import jp.co.velralio.hmp.app.view.fragment.PrintPracticeModeFragment1;
import jp.co.velralio.hmp.app.view.fragment.QRCodeStartFragment;
import jp.co.velralio.hmp.app.view.fragment.StampStartFragment;
import jp.co.velralio.hmp.app.view.fragment.TemplateAddressStartFragment;
import jp.co.velralio.hmp.app.view.fragment.TextStartFragment;

/** The drawer's items and the toolbar's menu items, tapped as a user taps them. */
public class NavigationTest extends AppTest {

    @Test
    public void drawerItemsOpenTheirStartScreens() throws Exception {
        passFirstRun();
        // Granting the image permissions up front keeps the photo screen from asking for them, so
        // no dialog is expected after any drawer tap.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
        int[] items = {R.id.nav_stamp, R.id.nav_qrcode, R.id.nav_barcode, R.id.nav_photo,
                R.id.nav_address, R.id.nav_text};
        Class<?>[] screens = {StampStartFragment.class, QRCodeStartFragment.class,
                BarCodeStartFragment.class, PhotoStartFragment.class,
                TemplateAddressStartFragment.class, TextStartFragment.class};
        // The text item comes last, so the run ends back on the text start screen.
        for (int i = 0; i < items.length; i++) {
            tapDrawer(items[i]);
            assertEquals(screens[i], screen().getClass());
            assertEquals(null, dialog());
        }
    }

    @Test
    public void menuItemsOpenTheirScreens() throws Exception {
        passFirstRun();
        int[] items = {R.id.menu_help, R.id.menu_device_status, R.id.menu_device_setting,
                R.id.menu_bluetooth_setting, R.id.menu_guidance, R.id.menu_print_practice};
        Class<?>[] screens = {HelpFragment.class, DeviceStatusFragment.class,
                DeviceSettingFragment.class, BluetoothSettingFragment.class, GuidanceFragment.class,
                PrintPracticeModeFragment1.class};
        // Each menu tap is made from the screen the previous one opened, so the loop ends on the
        // practice screen.
        for (int i = 0; i < items.length; i++) {
            tapMenu(items[i]);
            assertEquals(screens[i], screen().getClass());
        }
        // close on the practice screen opened from the menu leaves it for the start screen
        tapMenu(R.id.close_button);
        assertEquals(TextStartFragment.class, screen().getClass());
    }

    @Test
    public void doneButtonSavesAndReturns() throws Exception {
        passFirstRun();
        tapMenu(R.id.menu_device_setting);
        // Row 3 of the device settings list opens the head correction screen.
        tapListItem(R.id.list, 3);
        assertEquals(HeadCorrectionSettingFragment.class, screen().getClass());
        // Done returns to the settings list it came from.
        tapMenu(R.id.done_button);
        assertEquals(DeviceSettingFragment.class, screen().getClass());
    }

    @Test
    public void printerButtonsAskForAPrinterWhileDisconnected() throws Exception {
        passFirstRun();
        tapMenu(R.id.status_button);
        assertEquals(PrinterSelectDialog.class, dialog().getClass());
        // Cancelling closes each dialog before the next button is tried.
        tapDialog(R.id.cancel_button);
        tapMenu(R.id.menu_firmware_update);
        assertEquals(PrinterSelectDialog.class, dialog().getClass());
        tapDialog(R.id.cancel_button);
        // Unlike the two printer buttons, the recognizer button needs no printer and shows its
        // guidance dialog instead.
        tapMenu(R.id.recognizer_button);
        assertEquals(SpeechRecognitionGuidanceDialog.class, dialog().getClass());
    }
}
