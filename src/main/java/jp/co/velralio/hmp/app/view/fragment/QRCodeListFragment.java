/*
 * Shows the stored QR codes in a selectable list, deletes the selected ones through a confirmation
 * dialog, and returns to the QR start screen on finish. The list is loaded from QRCodeManager on
 * every start and reloaded when the dialog reports a deletion. Item clicks call update, which
 * reaches onUpdate, where the delete button is enabled only while something is selected.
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
import jp.co.velralio.hmp.app.model.printer.PrinterManager;
import jp.co.velralio.hmp.app.model.qrcode.QRCodeManager;
import jp.co.velralio.hmp.app.view.activity.MainActivity;
import jp.co.velralio.hmp.app.view.dialog.QRCodeDeleteDialog;
import jp.co.velralio.hmp.app.view.widget.ItemSelectList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QRCodeListFragment extends BaseFragment {

    @BindView(R.id.delete_button)
    Button mDeleteButton;
    @BindView(R.id.list)
    ItemSelectList mListView;

    final QRCodeManager qrCodeManager = QRCodeManager.getInstance();

    public static void launch(MainActivity.Transition transition) {
        MainActivity.TransactionEvent.post(transition, new QRCodeListFragment());
    }

    @Override
    public boolean isOverlayEnabled() {
        // The overlay is offered only while the activity is active.
        return isActivityActive();
    }

    @Override
    public boolean isCancelable() {
        return true;
    }

    @Override
    public void onUpdate() {
        super.onUpdate();
        // Skips the button while views are unbound, because the fields are null then.
        if (mDeleteButton != null) {
            mDeleteButton.setEnabled(mListView.hasSelectedItems());
        }
    }

    void navigateToStart() {
        // Uses the INIT transition rather than NEXT or BACK when returning to the start screen.
        QRCodeStartFragment.show(MainActivity.Transition.INIT);
    }

    void showDeleteDialog(ArrayList<String> selectedItems) {
        QRCodeDeleteDialog.show(selectedItems);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_qrcode_list, container, false);
    }

    @OnClick(R.id.delete_button)
    void onClickDeleteButton() {
        ArrayList<String> selectedItems = mListView.getSelectedItems();
        // A null or empty selection opens no dialog; onUpdate normally keeps the button disabled
        // in that case anyway.
        if (selectedItems != null && !selectedItems.isEmpty()) {
            showDeleteDialog(selectedItems);
        }
    }

    @OnClick(R.id.finish_button)
    void onClickFinishButton() {
        navigateToStart();
    }

    @OnItemClick(R.id.list)
    void onItemClickList() {
        // The selection has changed, so the delete button's enabled state is re-evaluated.
        update();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(QRCodeDeleteDialog.Event event) {
        switch (event) {
            case DELETE:
                // Reloads the files so deleted codes disappear, then updates so the delete button
                // matches the new selection.
                mListView.setFiles(qrCodeManager.getFiles());
                update();
                break;
        }
    }

    @Override
    public int getDepth() {
        return 0;
    }

    @Override
    public PrinterManager.Mode getPrinterMode() {
        return PrinterManager.Mode.AUTO;
    }

    @Override
    public MainActivity.Navigation getNavigation() {
        return MainActivity.Navigation.MENU;
    }

    @Override
    public String getTitle() {
        return getSafeString(R.string.qrcode_title);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloading on each start picks up codes saved while another screen was shown.
        mListView.setFiles(qrCodeManager.getFiles());
    }

    @Override
    public boolean hasHeader() {
        return false;
    }

    @Override
    public boolean isSwipeEnabled() {
        return true;
    }
}
