package jp.co.velralio.hmp.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
import jp.co.velralio.hmp.sdk.printer.HmpCommand.DeviceStatus;
import jp.co.velralio.hmp.sdk.printer.PrinterStandIn;

/** The printer-side jobs: connect, status and errors, device and Bluetooth settings. */
@SuppressWarnings("unchecked")
public class PrinterJobsAppTest extends AppTest {

    @Test
    public void connectFailsWhileOffThenConnectsAndReconnectsToTheLastPrinter() throws Exception {
        passFirstRun();
        TextView status = activity.findViewById(R.id.status_text);
        assertEquals("Not connected", status.getText().toString());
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
        // the user leaves the app and comes back: the app connects to the last printer by itself
        controller.pause().stop();
        idle();
        PrinterStandIn.waitFor("disconnected", () -> !printer.isConnected());
        controller.restart().start().resume();
        PrinterStandIn.waitFor("reconnected", () -> printer.isConnected());
        idle(500);
        assertEquals("Connected", status.getText().toString());
    }

    @Test
    public void eachErrorTheStandInReportsShowsItsDialogAndTheStatusButtonShowsItAgain() throws Exception {
        passFirstRun();
        connectPrinter();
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
            waitForDialog((Class<? extends BaseDialog>) error[1]);
            tapOnTop(R.id.ok_button);
            assertNull(error[0].toString(), dialog());
            printer.setStatus(DeviceStatus.READY);
            PrinterStandIn.waitFor("ready", () -> status.getText().toString().equals("Connected"));
        }
        // ERR codes name themselves in the dialog's title
        printer.setStatus(DeviceStatus.ERR201);
        waitForDialog(ErrorCodeDialog.class);
        assertTrue(((TextView) topDialog().findViewById(R.id.title_text)).getText().toString().endsWith("ERR201"));
        tapOnTop(R.id.ok_button);
        // the status bar names the cover; the status button shows the current error again
        printer.setCoverOpen(true);
        waitForDialog(ErrorFrontCoverDialog.class);
        tapOnTop(R.id.ok_button);
        assertEquals("The front cover is open", status.getText().toString());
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
        assertEquals(Arrays.asList("Not connected", "Not available", "Not available", "Not available",
                "Not available", "Not available"), statusRows());
        connectPrinter();
        tapMenu(R.id.menu_device_status);
        assertEquals(Arrays.asList("Connected", "30%", "45%", "None", "1.23", "SIM4242"), statusRows());
        printer.setStatus(DeviceStatus.NEAREND_BLACK);
        waitForDialog(ErrorNearendBlackDialog.class);
        tapOnTop(R.id.ok_button);
        assertEquals(Arrays.asList("Connected", "Almost empty", "45%", "None", "1.23", "SIM4242"), statusRows());
    }

    private List<String> statusRows() {
        ListView list = activity.findViewById(R.id.list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.status_text)).getText().toString());
        }
        return rows;
    }

    /** The dialog showing on top. */
    private Dialog topDialog() {
        Dialog top = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null
                    && ((DialogFragment) fragment).getDialog().isShowing()) {
                top = ((DialogFragment) fragment).getDialog();
            }
        }
        return top;
    }

    /** Taps a view of the dialog showing on top. */
    private void tapOnTop(int id) {
        topDialog().findViewById(id).performClick();
        idle(100);
    }

    /** Taps row position of a list in the dialog showing on top. */
    private void tapOnTop(int listId, int position) {
        RecyclerView list = topDialog().findViewById(listId);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle(100);
    }

    private void waitForDialog(Class<? extends BaseDialog> type) {
        PrinterStandIn.waitFor(type.getSimpleName(), () -> {
            try {
                return type.isInstance(dialog());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }
}
