/*
 * Shows the stored barcode files in a selectable list and lets the user delete the selected ones
 * or go back to the start screen. Each time the screen starts, the file list is read from the
 * shared BarCodeManager. Clicking an item calls update(), which runs onUpdate; onUpdate enables
 * the delete button only while something is selected. Delete opens a dialog with the selected
 * names. When that dialog posts DELETE on the event bus, the list is reloaded and update runs
 * again.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import java.util.ArrayList;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.model.barcode.BarCodeManager;
import jp.co.velralio.hmp.app.model.printer.PrinterManager;
import jp.co.velralio.hmp.app.view.activity.MainActivity;
import jp.co.velralio.hmp.app.view.dialog.BarCodeDeleteDialog;
import jp.co.velralio.hmp.app.view.widget.ItemSelectList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BarCodeListFragment extends BaseFragment {
    /**
     * Taken from BarCodeManager.getInstance(), so this screen lists whatever that shared instance
     * holds when getFiles is called.
     */
    final BarCodeManager barCodeManager = BarCodeManager.getInstance();

    @BindView(R.id.list)
    ItemSelectList mListView;
    @BindView(R.id.delete_button)
    Button mDeleteButton;

    /**
     * Builds a fresh fragment with no arguments and hands it to MainActivity through
     * TransactionEvent.post, which carries the requested transition.
     */
    public static void open(MainActivity.Transition transition) {
        MainActivity.TransactionEvent.post(transition, new BarCodeListFragment());
    }

    @Override
    public PrinterManager.Mode getPrinterMode() {
        // AUTO mode, where the print screens return PRINT.
        return PrinterManager.Mode.AUTO;
    }

    @Override
    public String getTitle() {
        return getSafeString(R.string.barcode_title);
    }

    @Override
    public int getDepth() {
        return 0;
    }

    @Override
    public MainActivity.Navigation getNavigation() {
        return MainActivity.Navigation.MENU;
    }

    @Override
    public boolean isCancelable() {
        return true;
    }

    @Override
    public boolean isSwipeEnabled() {
        return true;
    }

    @Override
    public boolean hasHeader() {
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The list is reloaded from the manager every time onStart runs, so it shows files added or
        // removed while this screen was not shown.
        mListView.setFiles(barCodeManager.getFiles());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_barcode_list, container, false);
    }

    @OnClick(R.id.delete_button)
    void onClickDeleteButton() {
        ArrayList<String> files = mListView.getSelectedItems();
        // A null or empty selection does nothing, so the delete dialog is never opened for zero
        // files.
        if (files != null && !files.isEmpty()) {
            showDeleteDialog(files);
        }
    }

    @OnClick(R.id.finish_button)
    void onClickFinishButton() {
        goToStart();
    }

    @OnItemClick(R.id.list)
    void onItemClickList() {
        // The click passes no position. update() re-reads the selection through onUpdate, so the
        // delete button follows it.
        update();
    }

    void goToStart() {
        BarCodeStartFragment.show(MainActivity.Transition.INIT);
    }

    void showDeleteDialog(ArrayList<String> files) {
        BarCodeDeleteDialog.showForBarcodes(files);
    }

    /**
     * Runs on the main thread because it touches views. Only DELETE is handled; other dialog
     * events fall through the switch unhandled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(BarCodeDeleteDialog.Event event) {
        switch (event) {
            case DELETE: {
                // Reloads from the manager before updating, so deleted files leave the list and
                // the button state is computed on the new contents.
                mListView.setFiles(barCodeManager.getFiles());
                update();
                break;
            }
        }
    }

    @Override
    public void onUpdate() {
        super.onUpdate();
        // The button field is null before binding and after unbind, and onUpdate may run at those
        // times.
        if (mDeleteButton != null) {
            mDeleteButton.setEnabled(mListView.hasSelectedItems());
        }
    }
}
