/*
 * Shows the top barcode screen. On start it fills the bound list from the barcode manager's files,
 * and on each update it enables the edit button only when that list has items. Tapping new opens
 * the edit screen while the manager reports capacity, and the limit alert otherwise. Tapping a row
 * opens the detail screen for that row's title, and tapping edit opens the list screen. Every
 * screen change is posted as a transaction event through MainActivity rather than done here.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.model.barcode.BarCodeManager;
import jp.co.velralio.hmp.app.model.printer.PrinterManager;
import jp.co.velralio.hmp.app.view.activity.MainActivity;
import jp.co.velralio.hmp.app.view.dialog.BarcodeMaxAlertDialog;
import jp.co.velralio.hmp.app.view.widget.ItemList;

import timber.log.Timber;

/**
 * バーコードメインクラス
 */
public class BarCodeStartFragment extends BaseFragment {

    /**
     * Shared barcode store, read for the file list in onStart and for the capacity check before a
     * new code is created.
     */
    final BarCodeManager barCodeManager = BarCodeManager.getInstance();

    @Override
    public boolean isSwipeEnabled() {
        return true;
    }

    @Override
    public boolean isCancelable() {
        return true;
    }

    @Override
    public void onUpdate() {
        super.onUpdate();

        // Both view fields are null before binding and after unbind clears them, so the button
        // update is skipped until both exist.
        if (null == mListView || null == mEditButton) {
            Timber.d("onUpdate() - debug : not ready update.");
            return;
        }

        // Editing needs at least one entry, so an empty list leaves the button disabled.
        mEditButton.setEnabled(!mListView.isEmpty());
    }

    @Override
    public int getDepth() {
        // Depth 0, one less than the depth-1 screens in this package.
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
        return getSafeString(R.string.barcode_title);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads on every start, so the list reflects the manager's files each time this screen
        // becomes visible again.
        mListView.loadFiles(barCodeManager.getFiles());
    }

    @OnClick(R.id.new_button)
    public void onClickNewButton() {
        startNewCode();
    }

    @OnClick(R.id.edit_button)
    public void onClickEditButton() {
        openList();
    }

    @OnItemClick(R.id.list)
    public void onItemClickList(int position) {
        // The row's title is the key passed to the detail screen, and openDetail ignores an empty
        // title.
        openDetail(mListView.getTitle(position));
    }

    void startNewCode() {
        // Capacity is checked before the edit screen opens, so a full store shows
        // BarcodeMaxAlertDialog instead.
        if (barCodeManager.hasCapacity()) {
            BarCodeEditFragment.openNew(MainActivity.Transition.NEXT);
        } else {
            BarcodeMaxAlertDialog.open();
        }
    }

    void openDetail(String title) {
        if (!TextUtils.isEmpty(title)) {
            BarCodeDetailFragment.openWithTitle(MainActivity.Transition.NEXT, title);
        }
    }

    void openList() {
        // Uses the INIT transition, while the new and detail screens open with NEXT.
        BarCodeListFragment.open(MainActivity.Transition.INIT);
    }

    /**
     * Posts a fresh instance with the given transition for MainActivity to place.
     */
    public static void show(MainActivity.Transition transition) {
        MainActivity.TransactionEvent.post(transition, new BarCodeStartFragment());
    }

    @Override
    public boolean hasHeader() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_barcode_start, container, false);
    }

    @BindView(R.id.list)
    ItemList mListView;

    @BindView(R.id.edit_button)
    Button mEditButton;
}
