package jp.co.velralio.hmp.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.velralio.hmp.app.model.preference.PreferenceManager;
import jp.co.velralio.hmp.app.view.dialog.BaseDialog;
import jp.co.velralio.hmp.app.view.dialog.DataAcceptanceOfflineDialog;
import jp.co.velralio.hmp.app.view.dialog.ErrorBatteryEndDialog;
import jp.co.velralio.hmp.app.view.dialog.ErrorBlackEndDialog;
import jp.co.velralio.hmp.app.view.dialog.ErrorCalibratingDialog;
import jp.co.velralio.hmp.app.view.dialog.ErrorCartridgeFailureDialog;
import jp.co.velralio.hmp.app.view.dialog.ErrorCartridgeOffDialog;
import jp.co.velralio.hmp.app.view.dialog.ErrorCodeDialog;
import jp.co.velralio.hmp.app.view.dialog.ErrorFirstInitializeDialog;
import jp.co.velralio.hmp.app.view.dialog.ErrorFloatHeadDialog;
import jp.co.velralio.hmp.app.view.dialog.ErrorFrontCoverDialog;
import jp.co.velralio.hmp.app.view.dialog.ErrorIllegalNameDialog;
import jp.co.velralio.hmp.app.view.dialog.ErrorNearendBlackDialog;
import jp.co.velralio.hmp.app.view.dialog.ErrorOverSpeedDialog;
import jp.co.velralio.hmp.app.view.dialog.ErrorPowerSaveDialog;
import jp.co.velralio.hmp.app.view.dialog.ErrorRequestCapDialog;
import jp.co.velralio.hmp.app.view.dialog.FirmwareUpdateFailedDialog;
import jp.co.velralio.hmp.app.view.dialog.PrinterConnectedDialog;
import jp.co.velralio.hmp.app.view.dialog.PrinterFailedDialog;
import jp.co.velralio.hmp.app.view.fragment.AutoOffTimeFragment;
import jp.co.velralio.hmp.app.view.fragment.BluetoothNameSettingFragment;
import jp.co.velralio.hmp.app.view.fragment.BluetoothSettingFragment;
import jp.co.velralio.hmp.app.view.fragment.DeviceSettingFragment;
import jp.co.velralio.hmp.sdk.printer.HmpCommand.DeviceStatus;
import jp.co.velralio.hmp.sdk.printer.HmpSettings;
import jp.co.velralio.hmp.sdk.printer.PrinterStandIn;

/** The printer-side jobs: connect, status and errors, device and Bluetooth settings. */
@SuppressWarnings("unchecked")
public class PrinterJobsAppTest extends AppTest {

    @Test
    public void connectFailsWhileOffThenConnectsAndReconnectsToTheLastPrinter() throws Exception {
        passFirstRun();
        TextView status = activity.findViewById(R.id.status_text);
        View bar = activity.findViewById(R.id.statusbar);
        assertEquals("Not connected", status.getText().toString());
        // A zero layout height is how the status bar is closed while no printer is connected; once
        // connected it must be taller than zero.
        assertEquals(0, bar.getLayoutParams().height);
        // With the printer off, the first pick from the paired list has to end in the failure
        // dialog.
        printer.powerOff();
        tapMenu(R.id.status_button);
        tapDialog(R.id.paired_button);
        tapDialogListItem(R.id.paired_printer_list, 0);
        waitForDialog(PrinterFailedDialog.class);
        tapOnTop(R.id.ok_button);
        // the paired printers stay listed: the user turns the printer on and picks it again
        printer.powerOn();
        tapOnTop(R.id.paired_printer_list, 0);
        waitForDialog(PrinterConnectedDialog.class);
        tapOnTop(R.id.ok_button);
        assertTrue(printer.isConnected());
        assertEquals("Connected", status.getText().toString());
        assertTrue(bar.getLayoutParams().height > 0);
        // the printer goes off: the bar says so and closes
        printer.powerOff();
        PrinterStandIn.waitFor("shown", () -> status.getText().toString().equals("Not connected"));
        // The text is waited for first; the bar's height is checked only after a further 400 ms
        // idle.
        idle(400);
        assertEquals(0, bar.getLayoutParams().height);
        // the user turns it on: the app's retry, every 10 seconds, connects to it again
        printer.powerOn();
        // The 25-second limit covers more than two of the app's retry intervals, so one missed
        // retry does not fail the test.
        PrinterStandIn.waitFor("reconnected by the app's retry", 25_000, () -> printer.isConnected());
        PrinterStandIn.waitFor("shown", () -> status.getText().toString().equals("Connected"));
        // off again; the user turns it on, leaves the app and comes back: it connects at once
        printer.powerOff();
        PrinterStandIn.waitFor("shown", () -> status.getText().toString().equals("Not connected"));
        printer.powerOn();
        // Stop and restart without destroying; the reconnect here comes from returning to the app.
        controller.pause().stop();
        controller.restart().start().resume();
        PrinterStandIn.waitFor("reconnected", () -> printer.isConnected());
        PrinterStandIn.waitFor("shown", () -> status.getText().toString().equals("Connected"));
    }

    @Test
    public void eachErrorTheStandInReportsShowsItsDialogAndTheStatusButtonShowsItAgain() throws Exception {
        passFirstRun();
        connectPrinter();
        // Pairs each status with the dialog the app must show for it. Both cartridge failures
        // share one dialog, and ERR100 and ERR203 both use the error-code dialog.
        Object[][] errors = {{DeviceStatus.FRONT_COVER, ErrorFrontCoverDialog.class},
                {DeviceStatus.CARTRIDGE_OFF, ErrorCartridgeOffDialog.class},
                {DeviceStatus.BATTERY_END, ErrorBatteryEndDialog.class},
                {DeviceStatus.BLACK_END, ErrorBlackEndDialog.class},
                {DeviceStatus.CARTRIDGE_FAILURE1, ErrorCartridgeFailureDialog.class},
                {DeviceStatus.CARTRIDGE_FAILURE2, ErrorCartridgeFailureDialog.class},
                {DeviceStatus.ENGINE_TEST, ErrorCalibratingDialog.class},
                {DeviceStatus.CLEANING, ErrorFirstInitializeDialog.class},
                {DeviceStatus.ERR100, ErrorCodeDialog.class}, {DeviceStatus.ERR203, ErrorCodeDialog.class},
                {DeviceStatus.UPDATE_FAILED, FirmwareUpdateFailedDialog.class},
                {DeviceStatus.NEAREND_BLACK, ErrorNearendBlackDialog.class},
                {DeviceStatus.REQUEST_CAP, ErrorRequestCapDialog.class},
                {DeviceStatus.OVER_SPEED, ErrorOverSpeedDialog.class},
                {DeviceStatus.FLOAT_HEAD, ErrorFloatHeadDialog.class},
                {DeviceStatus.ILLEGAL_NAME, ErrorIllegalNameDialog.class}};
        TextView status = activity.findViewById(R.id.status_text);
        for (Object[] error : errors) {
            printer.setStatus((DeviceStatus) error[0]);
            // The cast is unchecked because the table holds Object; this is what the class-wide
            // suppression is for.
            waitForDialog((Class<? extends BaseDialog>) error[1]);
            tapOnTop(R.id.ok_button);
            // The status name is the assertion message, so a dialog left open points at the error
            // that caused it.
            assertNull(error[0].toString(), dialog());
            // Goes back to READY and waits for "Connected" before the next status, so each error
            // starts from a ready printer.
            printer.setStatus(DeviceStatus.READY);
            PrinterStandIn.waitFor("ready", () -> status.getText().toString().equals("Connected"));
        }
        // ERR codes name themselves in the dialog's title
        printer.setStatus(DeviceStatus.ERR201);
        waitForDialog(ErrorCodeDialog.class);
        // The title must end with the code name itself, here ERR201.
        assertTrue(((TextView) topDialog().findViewById(R.id.title_text)).getText().toString().endsWith("ERR201"));
        tapOnTop(R.id.ok_button);
        // the status bar names the cover; the status button shows the current error again
        printer.setCoverOpen(true);
        waitForDialog(ErrorFrontCoverDialog.class);
        tapOnTop(R.id.ok_button);
        assertEquals("The front cover is open", status.getText().toString());
        // The cover is still open, so the status button shows the same error dialog again.
        tapMenu(R.id.status_button);
        assertEquals(ErrorFrontCoverDialog.class, dialog().getClass());
        tapOnTop(R.id.ok_button);
        printer.setCoverOpen(false);
        // data acceptance off-line
        printer.setOnline(false);
        waitForDialog(DataAcceptanceOfflineDialog.class);
        tapOnTop(R.id.ok_button);
        printer.setOnline(true);
        // sleep: the printer closes the link and the app shows the power save notice
        printer.setStatus(DeviceStatus.POWERSAVE);
        waitForDialog(ErrorPowerSaveDialog.class);
        tapOnTop(R.id.ok_button);
        // POWERSAVE must end with the link closed from the printer's side.
        PrinterStandIn.waitFor("closed", () -> !printer.isConnected());
    }

    @Test
    public void deviceStatusScreenListsTheStandInsState() throws Exception {
        printer.setBattery(45);
        printer.setInk(30);
        printer.setFirmwareVersion("1.23");
        printer.setSerialNumber("SIM4242");
        passFirstRun();
        tapMenu(R.id.menu_device_status);
        // Before connecting, every row but the first shows "Not available". The rows run:
        // connection, ink, battery, a row shown as "None", firmware, serial number.
        assertEquals(Arrays.asList("Not connected", "Not available", "Not available", "Not available",
                "Not available", "Not available"), statusRows());
        connectPrinter();
        // The menu is tapped again after connecting, so the rows are rebuilt with the printer's
        // values.
        tapMenu(R.id.menu_device_status);
        assertEquals(Arrays.asList("Connected", "30%", "45%", "None", "1.23", "SIM4242"), statusRows());
        printer.setStatus(DeviceStatus.NEAREND_BLACK);
        waitForDialog(ErrorNearendBlackDialog.class);
        tapOnTop(R.id.ok_button);
        // A near-end status replaces the ink percentage with "Almost empty"; the other rows stay
        // as they were.
        assertEquals(Arrays.asList("Connected", "Almost empty", "45%", "None", "1.23", "SIM4242"), statusRows());
    }

    @Test
    public void deviceSettingsReachTheStandInOrThePreferences() throws Exception {
        passFirstRun();
        tapMenu(R.id.menu_device_setting);
        // auto-off needs the printer: the user picks it from the printers found, then the screen opens
        tapListItem(R.id.list, 1);
        PrinterStandIn.waitFor("found", () -> titles(R.id.printer_list).contains(PrinterStandIn.DEFAULT_NAME));
        tapOnTop(R.id.printer_list, 0);
        waitForDialog(PrinterConnectedDialog.class);
        tapOnTop(R.id.ok_button);
        assertEquals(AutoOffTimeFragment.class, screen().getClass());
        tapListItem(R.id.list, 2);
        tapMenu(R.id.done_button);
        PrinterStandIn.waitFor("auto-off 10 min", () -> printer.autoOff() == 20);
        assertEquals(DeviceSettingFragment.class, screen().getClass());
        // buzzer
        tapListItem(R.id.list, 2);
        assertTrue(((Switch) activity.findViewById(R.id.sound_switch)).isChecked());
        tap(R.id.sound_switch);
        tapMenu(R.id.done_button);
        PrinterStandIn.waitFor("buzzer off", () -> !printer.buzzer());
        // print start position and head correction are the app's own settings
        tapListItem(R.id.list, 0);
        tap(R.id.center_button);
        tapMenu(R.id.done_button);
        assertEquals(HmpSettings.Position.CENTER, PreferenceManager.getInstance().getPrintStartPosition());
        tapListItem(R.id.list, 3);
        tap(R.id.head_correction_switch);
        tapMenu(R.id.done_button);
        assertTrue(PreferenceManager.getInstance().isHeadCorrection());
        assertEquals(DeviceSettingFragment.class, screen().getClass());
    }

    @Test
    public void bluetoothSettingsListBondedAndFoundPrintersAndRenameThePrinter() throws Exception {
        // the paired printer is the default one; a second one, not paired, is in reach
        PrinterStandIn other = PrinterStandIn.attach(temp.newFolder("other"), "00:11:22:33:44:66", "Handy Printer 077");
        other.unpair();
        passFirstRun();
        tapMenu(R.id.menu_bluetooth_setting);
        tapListItem(R.id.list, 0);
        // The scan list must hold both printers, but the paired list below holds only the default
        // one.
        PrinterStandIn.waitFor("both found", () -> titles(R.id.printer_list).size() == 2);
        assertTrue(titles(R.id.printer_list).contains("Handy Printer 077"));
        tapOnTop(R.id.paired_button);
        assertEquals(Arrays.asList(PrinterStandIn.DEFAULT_NAME), titles(R.id.paired_printer_list));
        tapOnTop(R.id.paired_printer_list, 0);
        waitForDialog(PrinterConnectedDialog.class);
        tapOnTop(R.id.ok_button);
        // the printer's name: its number is the user's
        tapMenu(R.id.menu_bluetooth_setting);
        tapListItem(R.id.list, 1);
        assertEquals(BluetoothNameSettingFragment.class, screen().getClass());
        assertEquals(PrinterStandIn.DEFAULT_NAME, ((TextView) activity.findViewById(R.id.device_text)).getText().toString());
        assertEquals("001", ((TextView) activity.findViewById(R.id.name_edit)).getText().toString());
        ((TextView) activity.findViewById(R.id.name_edit)).setText("345");
        tapMenu(R.id.done_button);
        PrinterStandIn.waitFor("renamed", () -> printer.name().equals("Handy Printer 345"));
        assertEquals(BluetoothSettingFragment.class, screen().getClass());
    }

    /** The titles of the rows of a list in the dialog on top. */
    private List<String> titles(int listId) {
        // A missing list gives an empty result instead of failing.
        RecyclerView list = topDialog().findViewById(listId);
        List<String> titles = new ArrayList<>();
        for (int i = 0; list != null && i < list.getAdapter().getItemCount(); i++) {
            // RecyclerView returns null for rows that are not laid out, so only rows currently
            // bound are read and the others are skipped.
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            if (row != null) {
                titles.add(((TextView) row.itemView.findViewById(R.id.title_text)).getText().toString());
            }
        }
        return titles;
    }

    private List<String> statusRows() {
        ListView list = activity.findViewById(R.id.list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built afresh from the adapter with no recycled view, so every row
            // counts, whether laid out on screen or not.
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.status_text)).getText().toString());
        }
        return rows;
    }
}
