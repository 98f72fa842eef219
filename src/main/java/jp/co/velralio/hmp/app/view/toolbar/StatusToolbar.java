/*
 * Toolbar fragment that shows printer state: a status message plus battery and ink percentages and
 * icons. It subscribes to PrinterManager events, and the relevant ones call requestUpdate, which
 * ends in doUpdate. doUpdate reads the current printer from the PrinterManager singleton. When
 * there is no printer or it is disconnected, placeholder text and empty icons are shown. Battery
 * and Ink map a percentage string to one of eleven icons in steps of ten.
 */
package jp.co.velralio.hmp.app.view.toolbar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.model.printer.PrinterManager;
import jp.co.velralio.hmp.sdk.printer.HmpCommand;
import jp.co.velralio.hmp.sdk.printer.HmpPrinter;

import org.greenrobot.eventbus.Subscribe;

public class StatusToolbar extends BaseToolbar {

    final PrinterManager printerManager = PrinterManager.getInstance();

    /**
     * These views are set when the view is bound and cleared on unbind; doUpdate assumes they are
     * set.
     */
    @BindView(R.id.status_text) TextView mStatusText;
    @BindView(R.id.battery_text) TextView mBatteryText;
    @BindView(R.id.ink_text) TextView mInkText;
    @BindView(R.id.battery_image) ImageView mBatteryImage;
    @BindView(R.id.ink_image) ImageView mInkImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.toolbar_status, container, false);
    }

    @Override
    public void doUpdate() {
        HmpPrinter printer = printerManager.getPrinter();
        // A missing printer and a DISCONNECTED one both show the placeholders.
        if (printer != null && printer.getConnection() != HmpPrinter.Connection.DISCONNECTED) {
            mStatusText.setText(getStatusMessage());
            // The level strings are shown as given, with a percent sign added.
            mBatteryText.setText(printer.getBatteryLevel() + "%");
            mInkText.setText(printer.getInkRemain() + "%");
            mBatteryImage.setImageResource(Battery.getBatteryIcon(printer.getBatteryLevel(), printer.getChargeState()));
            mInkImage.setImageResource(Ink.getInkIcon(printer.getInkRemain()));
        } else {
            mStatusText.setText(R.string.label_not_connected);
            mBatteryText.setText(R.string.label_minus);
            mInkText.setText(R.string.label_minus);
            mBatteryImage.setImageResource(R.drawable.ic_battery_end);
            mInkImage.setImageResource(R.drawable.ic_ink_end);
        }
    }

    String getStatusMessage() {
        // Specific device faults take precedence; several fault codes share one message.
        switch (printerManager.getDeviceStatus()) {
            case FRONT_COVER:
                return getResources().getString(R.string.message_cover_open);
            case CARTRIDGE_OFF:
                return getResources().getString(R.string.message_ink_cartridge_not_detected);
            case BLACK_END:
                return getResources().getString(R.string.message_ink_cartridge_empty);
            case BATTERY_END:
                return getResources().getString(R.string.message_battery_empty);
            case CARTRIDGE_FAILURE1:
            case CARTRIDGE_FAILURE2:
                return getResources().getString(R.string.message_ink_cartridge_broken);
            case UPDATE_FAILED:
                return getResources().getString(R.string.message_firmware_update_failure);
            case ERR100:
            case ERR101:
            case ERR200:
            case ERR201:
            case ERR202:
            case ERR203:
                return getResources().getString(R.string.message_error_occurred);
            default:
                // Offline is checked only when no listed fault applies; otherwise the plain
                // connected label is shown.
                if (printerManager.isOffline()) {
                    return getResources().getString(R.string.message_data_acceptance_offline);
                }
                return getResources().getString(R.string.label_connected);
        }
    }

    @Subscribe
    public void onEvent(PrinterManager.Event event) {
        // Events not listed here are ignored.
        switch (event) {
            case CONNECTION_CONNECTED:
            case CONNECTION_DISCONNECTED:
            case STATUS_CHANGED:
            case INFORMATION_CHANGED:
            case UPDATE_STATUS:
                requestUpdate();
                break;
        }
    }

    static class Battery {
        /**
         * Indexed by percent / 10: 0–9 gives the empty icon and exactly 100 gives the full icon.
         */
        static int[] levelIcons = new int[] {
                R.drawable.ic_battery_end,
                R.drawable.ic_battery_10,
                R.drawable.ic_battery_20,
                R.drawable.ic_battery_30,
                R.drawable.ic_battery_40,
                R.drawable.ic_battery_50,
                R.drawable.ic_battery_60,
                R.drawable.ic_battery_70,
                R.drawable.ic_battery_80,
                R.drawable.ic_battery_90,
                R.drawable.ic_battery_100
        };

        static int getBatteryIcon(String level, HmpCommand.ChargeState charge) {
            // While charging, the charge icon is shown whatever the level.
            if (charge == HmpCommand.ChargeState.CHARGING) {
                return R.drawable.ic_battery_charge;
            } else {
                try {
                    // Example: "57" gives 57/10 = 5, so ic_battery_50. A non-number, or a value of
                    // 110 or more, or -10 or less, throws and falls back to the empty icon; "-5"
                    // divides to 0, which is also empty.
                    return levelIcons[Integer.valueOf(level) / 10];
                } catch (NumberFormatException | IndexOutOfBoundsException e) {
                    return R.drawable.ic_battery_end;
                }
            }
        }
    }

    static class Ink {
        static int[] levelIcons = new int[] {
                R.drawable.ic_ink_end,
                R.drawable.ic_ink_10,
                R.drawable.ic_ink_20,
                R.drawable.ic_ink_30,
                R.drawable.ic_ink_40,
                R.drawable.ic_ink_50,
                R.drawable.ic_ink_60,
                R.drawable.ic_ink_70,
                R.drawable.ic_ink_80,
                R.drawable.ic_ink_90,
                R.drawable.ic_ink_100,
        };

        static int getInkIcon(String level) {
            try {
                // Same mapping as battery without a charge case: "100" gives index 10, and any
                // unparsable or out-of-range value gives ic_ink_end.
                return levelIcons[Integer.valueOf(level) / 10];
            } catch (NumberFormatException | IndexOutOfBoundsException e) {
                return R.drawable.ic_ink_end;
            }
        }
    }
}
