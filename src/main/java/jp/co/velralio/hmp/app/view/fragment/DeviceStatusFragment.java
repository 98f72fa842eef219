/*
 * Shows a list of printer status rows and lets the user open help for ink and error states. Each
 * onUpdate reads the title array resource, builds one value string per row with buildStatusValues,
 * and hands both lists to the list widget. update is called when the screen starts and on each
 * connection, status, information or update event from the printer manager. Clicking the ink row
 * in a near-end or end state, or the error row in an error state, moves to a description screen.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.OnItemClick;

import java.util.ArrayList;
import java.util.Arrays;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.model.printer.PrinterManager;
import jp.co.velralio.hmp.app.view.activity.MainActivity;
import jp.co.velralio.hmp.app.view.widget.DeviceStatusList;
import jp.co.velralio.hmp.sdk.printer.HmpCommand;
import jp.co.velralio.hmp.sdk.printer.HmpPrinter;

import org.greenrobot.eventbus.Subscribe;

public class DeviceStatusFragment extends BaseFragment {

    @BindView(R.id.list)
    DeviceStatusList mList;

    public static void open(MainActivity.Transition transition) {
        MainActivity.TransactionEvent.post(transition, new DeviceStatusFragment());
    }

    @Override
    public boolean isCancelable() {
        return false;
    }

    /**
     * 戻るボタン対応
     */
    @Override
    public boolean onBackPressed() {
        goBack();
        return true;
    }

    @Override
    public void onUpdate() {
        super.onUpdate();

        // The titles list sets the row count for buildStatusValues, which reads each row's title
        // back from mList to pick its value.
        String[] titleValues =  getResources().getStringArray(R.array.device_status);
        ArrayList<String> titles = new ArrayList<>(Arrays.asList(titleValues));
        ArrayList<String> values = buildStatusValues(titles);
        mList.updateStatus(titles, values);
    }

    /**
     * Returns exactly one value per title index; a row whose title from getTitle is null gets "".
     * The kind of row is chosen by comparing getTitle(i) with localized strings, so the array
     * entries must match those resources exactly. The method is synchronized on this fragment.
     */
    public synchronized ArrayList<String> buildStatusValues(ArrayList<String> titles) {
        int i;

        String value;
        String title;

        // When getPrinter returns null, or the connection is anything but CONNECTED, the second
        // branch fills every row.
        HmpPrinter printer = printerManager.getPrinter();

        ArrayList<String> newValues = new ArrayList<>();

        if((printer != null) && printer.getConnection().equals(HmpPrinter.Connection.CONNECTED)) {
            // Read once per build, so every row in one pass sees the same status.
            HmpCommand.DeviceStatus status = printerManager.getDeviceStatus();

            for(i = 0; i < titles.size(); i++) {
                value = "";
                title = mList.getTitle(i);

                if(title != null) {
                    if (title.equals(getResources().getString(R.string.status_bluetooth))) {
                        value = getResources().getString(R.string.label_connected);
                    } else if (title.equals(getResources().getString(R.string.status_ink_level))) {
                        // Ink shows as a percentage, so a remain value of 40 becomes "40%".
                        // BLACK_END and NEAREND_BLACK replace this with the empty or almost-empty
                        // text.
                        value = printer.getInkRemain() + "%";
                        if (status.equals(HmpCommand.DeviceStatus.BLACK_END)) {
                            value = getResources().getString(R.string.status_empty);
                        } else if(status.equals(HmpCommand.DeviceStatus.NEAREND_BLACK)) {
                            value = getResources().getString(R.string.status_almost_empty);
                        }
                    } else if (title.equals(getResources().getString(R.string.status_battery_level))) {
                        value = printer.getBatteryLevel() + "%";
                    } else if (title.equals(getResources().getString(R.string.status_error_message))) {
                        // The listed statuses always count as an error. Any other status shows the
                        // error text only while the printer manager reports offline, and the none
                        // label otherwise.
                        switch (status) {
                            case UPDATE_FAILED:
                            case FRONT_COVER:
                            case CARTRIDGE_OFF:
                            case BATTERY_END:
                            case CARTRIDGE_FAILURE1:
                            case CARTRIDGE_FAILURE2:
                            case ERR100:
                            case ERR101:
                            case ERR200:
                            case ERR201:
                            case ERR202:
                            case ERR203:
                                value = getResources().getString(R.string.status_error);
                                break;
                            default:
                                if (printerManager.isOffline()) {
                                    value = getResources().getString(R.string.status_error);
                                } else {
                                    value = getResources().getString(R.string.label_none);
                                }
                                break;
                        }
                    } else if (title.equals(getResources().getString(R.string.status_firmware_version))) {
                        value = printer.getFirmwareVersion();
                        // An empty firmware string shows as the unacquired text. A title that
                        // matches none of these cases keeps the "" set at the top of the loop.
                        if(value.equals("")) {
                            value = getResources().getString(R.string.status_unacquired);
                        }
                    } else if (title.equals(getResources().getString(R.string.status_serial_number))) {
                        value = printer.getSerialNumber();
                        if(value.equals("")) {
                            value = getResources().getString(R.string.status_unacquired);
                        }
                    }
                }

                newValues.add(value);
            }
        }
        else{
            // With no connection, only the Bluetooth row says not connected. Every other row with
            // a title, battery and ink included, shows the unacquired text.
            for(i = 0; i < titles.size(); i++) {
                value = "";
                title = mList.getTitle(i);

                if(title != null) {
                    if (title.equals(getResources().getString(R.string.status_bluetooth))) {
                        value = getResources().getString(R.string.label_not_connected);
                    } else {
                        value = getResources().getString(R.string.status_unacquired);
                    }
                }

                newValues.add(value);
            }
        }

        return newValues;
    }

    void openErrorDescription() {
        ErrorDescriptionFragment.open(MainActivity.Transition.NEXT);
    }

    void openInkDescription(DeviceStatusList.Error error) {
        // Any error other than INK_NEAR_END opens the black-end page; onItemClickList passes only
        // INK_NEAR_END or INK_END here.
        if(error.equals(DeviceStatusList.Error.INK_NEAR_END)) {
            NearendBlackDescriptionFragment.show(MainActivity.Transition.NEXT);
        }
        else {
            BlackEndDescriptionFragment.show(MainActivity.Transition.NEXT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_device_status, container, false);
    }

    /**
     * The listed events trigger update; any other event is ignored.
     */
    @Subscribe
    public void onEvent(PrinterManager.Event e) {
        //state is changed
        switch (e) {
            case CONNECTION_CONNECTED:
            case CONNECTION_DISCONNECTED:
            case STATUS_CHANGED:
            case INFORMATION_CHANGED:
            case UPDATE_STATUS:
                update();
                break;
        }
    }

    @OnItemClick(R.id.list)
    public void onItemClickList(int position) {

        // Error and title both come from the widget for the clicked row. Description screens open
        // only for the ink row with INK_NEAR_END or INK_END, and for the error row with ERROR; any
        // other click does nothing.
        DeviceStatusList.Error error = mList.getError(position);
        String title = mList.getTitle(position);
        if(title.equals(getResources().getString(R.string.status_ink_level))) {
            if(error.equals(DeviceStatusList.Error.INK_NEAR_END) || error.equals(DeviceStatusList.Error.INK_END)) {
                openInkDescription(error);
            }
        }
        else if(title.equals(getResources().getString(R.string.status_error_message))) {
            if(error.equals(DeviceStatusList.Error.ERROR)) {
                openErrorDescription();
            }
        }
    }

    @Override
    public int getDepth() {
        return 1;
    }

    @Override
    public PrinterManager.Mode getPrinterMode() {
        return PrinterManager.Mode.AUTO;
    }

    @Override
    public MainActivity.Navigation getNavigation() {
        return MainActivity.Navigation.BACK;
    }

    @Override
    public boolean hasHeader() {
        return false;
    }

    @Override
    public boolean isSwipeEnabled() {
        return false;
    }

    @Override
    public String getTitle() {
        return getSafeString(R.string.menu_device_status);
    }

    /**
     * デバイスの状態表示を更新する。
     */
    @Override
    public void onStart() {
        super.onStart();
        // Fills the rows as soon as the screen starts, instead of waiting for the first printer
        // event.
        update();
    }
}
