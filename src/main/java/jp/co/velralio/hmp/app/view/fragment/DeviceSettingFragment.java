/*
 * Shows the device settings menu with four entries: print start position, auto-off time, sound and
 * head correction. onStart lists the Item titles in declaration order, so a clicked position is an
 * Item ordinal. Clicks and the select dialog's CONNECTED event both go through openSelectedItem,
 * which reads currentItem. As a result, after connecting, the user lands on the screen they first
 * picked.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.OnItemClick;

import io.reactivex.Observable;

import java.util.ArrayList;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.model.printer.PrinterManager;
import jp.co.velralio.hmp.app.view.activity.MainActivity;
import jp.co.velralio.hmp.app.view.dialog.PrinterSelectDialog;
import jp.co.velralio.hmp.app.view.widget.MenuList;

import org.greenrobot.eventbus.Subscribe;

import timber.log.Timber;

public class DeviceSettingFragment extends BaseFragment {
    @BindView(R.id.list)
    MenuList mListView;

    /**
     * Entry most recently chosen, defaulting to POSITION. openSelectedItem reads it on a click and
     * again when a CONNECTED event arrives.
     */
    Item currentItem = Item.POSITION;

    private String getItemTitle(Item item) {
        return getString(item.getResId());
    }

    public static void open(MainActivity.Transition transition) {
        MainActivity.TransactionEvent.post(transition, new DeviceSettingFragment());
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

    /**
     * Opens the screen for currentItem. POSITION and HEAD_CORRECTION open with no printer check.
     * AUTO_OFF and SOUND need a connection: with none they open the select dialog, and they stay
     * put when showStatusError returns true.
     */
    public void openSelectedItem() {
        switch(currentItem) {
            case POSITION:
                PrintStartPositionFragment.show(MainActivity.Transition.NEXT);
                break;
            case AUTO_OFF:
                if(printerManager.isConnected()) {
                    if(!printerManager.showStatusError()) {
                        AutoOffTimeFragment.open(MainActivity.Transition.NEXT);
                    }
                }
                else{
                    PrinterSelectDialog.show();
                }
                break;
            case SOUND:
                if(printerManager.isConnected()) {
                    if(!printerManager.showStatusError()) {
                        SoundFragment.open(MainActivity.Transition.NEXT);
                    }
                }
                else{
                    PrinterSelectDialog.show();
                }
                break;
            case HEAD_CORRECTION:
                HeadCorrectionSettingFragment.show(MainActivity.Transition.NEXT);
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_device_setting, container, false);
    }

    @OnItemClick(R.id.list)
    public void onItemClickList(int position) {
        // currentItem must be set first, since openSelectedItem reads only the field.
        currentItem = Item.positionOf(position);
        openSelectedItem();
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
        return getSafeString(R.string.menu_device_setting);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Titles come from values() in declaration order, so list row i shows Item ordinal i.
        // Reordering the enum therefore reorders both the menu and the click mapping together.
        mListView.setItems(new ArrayList<>(Observable.fromArray(Item.values())
                .map(this::getItemTitle)
                .toList()
                .blockingGet()));
    }

    /**
     * MenuList components.
     * These are mapping to string resources.
     */
    enum Item {
        POSITION(R.string.setting_print_start_position_setting),
        AUTO_OFF(R.string.setting_auto_off_time),
        SOUND(R.string.setting_sound),
        HEAD_CORRECTION(R.string.setting_head_correction_setting);

        final int mResId;

        Item(int resId) {
            mResId = resId;
        }

        /**
         * Positions outside values(), such as 4 with four items, are logged and mapped to
         * POSITION.
         */
        static Item positionOf(int position) {
            try {
                return values()[position];
            } catch(IndexOutOfBoundsException e) {
                Timber.w("positionOf() - warning: index out of bounds.");
                return POSITION;
            }
        }

        public int getResId() {
            return mResId;
        }
    }

    @Subscribe
    public void onReceiveEvent(PrinterSelectDialog.Event event) {
        // Reopens the entry last picked. With no click since creation that entry is POSITION,
        // whose screen then opens on any CONNECTED event.
        if(event == PrinterSelectDialog.Event.CONNECTED) {
            openSelectedItem();
        }
    }
}
