/*
 * Shows a two-entry Bluetooth menu: pairing a printer and setting the printer's Bluetooth name.
 * onStart fills the list with the localized titles of the Item constants in declaration order, so
 * a row's position equals that Item's ordinal. A click stores the chosen Item in currentItem, then
 * either opens the printer select dialog or moves straight on. When the dialog later posts
 * CONNECTED through the event bus, onReceiveEvent reads currentItem to finish the action the user
 * started.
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

public class BluetoothSettingFragment extends BaseFragment {

    @BindView(R.id.list)
    MenuList mListView;

    /**
     * Last clicked menu entry. It is kept so the CONNECTED event that follows the select dialog
     * knows which action to resume, and it is PAIRING before any click.
     */
    Item currentItem = Item.PAIRING;

    private String getItemTitle(Item item) {
        return getString(item.getResId());
    }

    public static void open(MainActivity.Transition transition) {
        MainActivity.TransactionEvent.post(transition, new BluetoothSettingFragment());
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
    public View onCreateView(LayoutInflater inflater,
                               ViewGroup container,
                               Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bluetooth_setting, container, false);
    }

    @OnItemClick(R.id.list)
    public void onItemClickList(int position) {
        // The position maps straight to an Item ordinal because onStart lists the items in
        // values() order.
        currentItem = Item.positionOf(position);
        switch(currentItem) {
            case PAIRING:
                PrinterSelectDialog.show();
                break;
            case NAME_SETTING:
                // Renaming needs a live printer. With no connection the select dialog opens
                // instead, and the rename screen follows on CONNECTED. With a connection,
                // showStatusError returning true keeps the user on this screen.
                if(printerManager.isConnected()) {
                    if(!printerManager.showStatusError()) {
                        BluetoothNameSettingFragment.show(MainActivity.Transition.NEXT);
                    }
                }
                else{
                    PrinterSelectDialog.show();
                }
                break;
            default:
                break;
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
        return getSafeString(R.string.status_bluetooth);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Maps every Item to its title, in ordinal order. blockingGet returns at once because the
        // source is a fixed array, so row 0 is the pairing title and row 1 the name setting title.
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
        PAIRING(R.string.setting_pairing_device),
        NAME_SETTING(R.string.setting_bluetooth_name_setting);

        final int mResId;

        Item(int resId) {
            mResId = resId;
        }

        /**
         * Turns a list position into an Item. Any index outside values(), such as 2 or -1, is
         * logged and falls back to PAIRING rather than throwing.
         */
        static Item positionOf(int position) {
            try {
                return values()[position];
            } catch(IndexOutOfBoundsException e) {
                Timber.w("positionOf() - warning: index out of bounds.");
                return PAIRING;
            }
        }

        public int getResId() {
            return mResId;
        }
    }

    @Subscribe
    public void onReceiveEvent(PrinterSelectDialog.Event event) {
        // Only CONNECTED acts. For PAIRING the screen closes because pairing has finished; for
        // NAME_SETTING the rename screen opens.
        if(event == PrinterSelectDialog.Event.CONNECTED) {
            switch (currentItem) {
                case PAIRING:
                    goBack();
                    break;
                case NAME_SETTING:
                    BluetoothNameSettingFragment.show(MainActivity.Transition.NEXT);
                    break;
                default:
                    break;
            }
        }
    }
}
