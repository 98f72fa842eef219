/*
 * Shows the list of saved QR code files and routes the user from it. Tapping a row opens a detail
 * screen, chosen by whether the loaded data is an increment kind. The new button opens an editor
 * unless the manager reports no room, and the edit button switches to the list screen. Every move
 * is made by posting a fresh fragment with a transition through the main activity. onStart fills
 * the list from the manager's files, and onUpdate keeps the edit button enabled only while that
 * list holds items.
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
import jp.co.velralio.hmp.app.model.printer.PrinterManager;
import jp.co.velralio.hmp.app.model.qrcode.QRCodeManager;
import jp.co.velralio.hmp.app.view.activity.MainActivity;
import jp.co.velralio.hmp.app.view.dialog.QRCodeMaxDialog;
import jp.co.velralio.hmp.app.view.widget.ItemList;

import timber.log.Timber;

public class QRCodeStartFragment extends BaseFragment {
    @BindView(R.id.list)
    ItemList mListView;

    @BindView(R.id.edit_button)
    Button mEditButton;

    /**
     * Fetched once in the constructor from the shared instance, so every method here works against
     * the same manager state.
     */
    final QRCodeManager qrCodeManager;

    public QRCodeStartFragment() {
        qrCodeManager = QRCodeManager.getInstance();
    }

    public static void show(
            MainActivity.Transition transition) {

        MainActivity.TransactionEvent.post(transition, new QRCodeStartFragment());
    }

    @Override
    public boolean isOverlayEnabled() {
        // The overlay is allowed only while the host activity reports itself active.
        return isActivityActive();
    }

    @Override
    public boolean isCancelable() {
        return true;
    }

    @Override
    public void onUpdate() {
        super.onUpdate();

        // The bound views are null before binding and after unbind; this check lets onUpdate run
        // at any lifecycle point and only log when they are missing.
        if (mListView != null && mEditButton != null) {
            mEditButton.setEnabled(!mListView.isEmpty());
        } else {
            Timber.d("onUpdate() - debug : not ready update.");
        }
    }

    void goToNewQRCode() {

        // When the manager has no room, the limit dialog is shown and no editor is opened.
        if (!qrCodeManager.hasRoom()) {
            QRCodeMaxDialog.show();
            return;
        }

        QRCodeEditFragment.openNew(MainActivity.Transition.NEXT);
    }

    void openQRCodeDetail(String qrcodeName) {

        // The file is loaded by name only to pick the screen; either detail screen receives just
        // the name.
        if (qrCodeManager.loadData(qrcodeName).isIncrement()) {
            QRCodeIncrementDetailFragment.show(MainActivity.Transition.NEXT, qrcodeName);
        } else {
            QRCodeDetailFragment.show(MainActivity.Transition.NEXT, qrcodeName);
        }
    }

    void goToQRCodeList() {
        // Uses the INIT transition rather than NEXT, unlike the other moves from this screen.
        QRCodeListFragment.launch(MainActivity.Transition.INIT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_qrcode_start, container, false);
    }

    @OnClick(R.id.edit_button)
    public void onClickEditButton() {
        goToQRCodeList();
    }

    @OnClick(R.id.new_button)
    public void onClickNewButton() {
        goToNewQRCode();
    }

    @OnItemClick(R.id.list)
    public void onItemClickList(int position) {
        String title = mListView.getTitle(position);
        // Rows whose title is null or empty are ignored, so such a tap opens nothing.
        if (!TextUtils.isEmpty(title)) {
            openQRCodeDetail(title);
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

        // Reloaded on every start, so files added or deleted on other screens show up when the
        // user returns here.
        mListView.loadFiles(qrCodeManager.getFiles());

        // The main activity is refreshed only when it reports itself locked.
        if (isActivityLocked()) {
            refreshMainActivity();
        }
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
