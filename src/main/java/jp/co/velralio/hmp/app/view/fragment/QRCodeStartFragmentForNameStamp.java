/*
 * A variant of the QR code start screen used inside the name stamp flow. It carries the Bundle it
 * was launched with and hands it on to the editor, to the detail screen and, on back, to the name
 * stamp editor, so that flow's state survives the round trip. show sets the arguments before
 * posting, and onCreate copies them into the field the navigation methods read. The list holds a
 * filtered set of the manager's files, and swiping is off. Besides picking or creating a code, the
 * back key is the only way out.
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

public class QRCodeStartFragmentForNameStamp extends BaseFragment {
    @BindView(R.id.list)
    ItemList mListView;

    @BindView(R.id.edit_button)
    Button mEditButton;

    final QRCodeManager qrCodeManager;
    /**
     * Stays null when the fragment was created without arguments; each forward and back move
     * passes it on as it is.
     */
    Bundle arguments = null;

    public QRCodeStartFragmentForNameStamp() {
        qrCodeManager = QRCodeManager.getInstance();
    }

    public static void show(
            MainActivity.Transition transition, Bundle arguments) {

        QRCodeStartFragmentForNameStamp qrCodeStartFragmentForNameStamp = new QRCodeStartFragmentForNameStamp();
        // The arguments must be attached before posting, because onCreate reads them back through
        // getArguments.
        qrCodeStartFragmentForNameStamp.setArguments(arguments);
        MainActivity.TransactionEvent.post(transition, qrCodeStartFragmentForNameStamp);
    }

    @Override
    public boolean isCancelable() {
        // Not cancelable, so leaving goes through onBackPressed below.
        return false;
    }

    @Override
    public boolean onBackPressed() {
        // Goes back to the stamp name editor with the same bundle; returning true consumes the key
        // so the default back handling does not also run.
        StampNameEditFragment.startFragmentWithBundle(MainActivity.Transition.BACK, arguments);
        return true;
    }

    @Override
    public void onUpdate() {
        super.onUpdate();

        if (mListView != null && mEditButton != null) {
            mEditButton.setEnabled(!mListView.isEmpty());
        } else {
            Timber.d("onUpdate() - debug : not ready update.");
        }
    }

    void goToNewQRCode() {

        // Same room check as the plain start screen: when the manager is full, the limit dialog is
        // shown instead of the editor.
        if (!qrCodeManager.hasRoom()) {
            QRCodeMaxDialog.show();
            return;
        }

        QRCodeEditFragmentForNameStamp.launchWithBundle(MainActivity.Transition.NEXT, arguments);
    }

    void openQRCodeDetail(String qrcodeName) {
        // No data is loaded here to choose between detail kinds; this flow always uses its single
        // detail screen.
        QRCodeDetailFragmentForNameStamp.show(MainActivity.Transition.NEXT, qrcodeName, arguments);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments the field keeps its null value.
        if (bundle == null) {
            return;
        }

        arguments = bundle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_qrcode_start, container, false);
    }

    @OnClick(R.id.new_button)
    public void onClickNewButton() {
        goToNewQRCode();
    }

    @OnItemClick(R.id.list)
    public void onItemClickList(int position) {
        String title = mListView.getTitle(position);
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
        return MainActivity.Navigation.BACK;
    }

    @Override
    public String getTitle() {
        return getSafeString(R.string.qrcode_title);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The edit button is hidden on every start, so enabling it in onUpdate has no visible
        // effect here.
        mEditButton.setVisibility(View.GONE);

        // Rebuilt on every start from a filtered view of the manager's files rather than the full
        // set.
        mListView.loadFilteredFiles(qrCodeManager.getFiles(), true);
    }

    @Override
    public boolean hasHeader() {
        return false;
    }

    @Override
    public boolean isSwipeEnabled() {
        // Swiping is off here, unlike the plain start screen.
        return false;
    }
}
