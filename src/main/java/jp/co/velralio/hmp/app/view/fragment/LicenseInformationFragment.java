/*
 * Shows a list of licenses as a help sub-screen. Tapping a row that has both a title and a path
 * opens a detail screen for it, and the back key returns to help. The list is loaded in onStart,
 * once the view is bound. Navigation always works by posting a transition event that carries a new
 * fragment instance.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.OnItemClick;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.model.printer.PrinterManager;
import jp.co.velralio.hmp.app.view.activity.MainActivity;
import jp.co.velralio.hmp.app.view.widget.LicenseList;

/**
 * ライセンス情報画面
 */
public class LicenseInformationFragment extends BaseFragment {

    @BindView(R.id.list)
    LicenseList mListView;

    /**
     * Each call builds a fresh instance; MainActivity receives it through the posted event, and
     * the transition tells it whether this is a forward or a backward move.
     */
    public static void show(MainActivity.Transition transition) {
        MainActivity.TransactionEvent.post(transition, new LicenseInformationFragment());
    }

    @Override
    public boolean isCancelable() {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        goBackToHelp();
        return true;
    }

    void goBackToHelp() {
        HelpFragment.show(MainActivity.Transition.BACK);
    }

    void showLicenseDescription(String title, String path) {
        LicenseDescriptionFragment.show(MainActivity.Transition.NEXT, title, path);
    }

    // Lifecycle Methods

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_license_information, container, false);
    }

    @OnItemClick(R.id.list)
    public void onItemClickList(int position) {
        String title = mListView.getTitle(position);
        String path = mListView.getUrl(position);
        // A row missing its title or its path is ignored without any message, because
        // TextUtils.isEmpty treats null and "" alike, so the detail screen never opens with an
        // empty value.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(path)) {
            return;
        }
        showLicenseDescription(title, path);
    }

    // BaseFragment Methods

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
    public String getTitle() {
        return getSafeString(R.string.help_license_information);
    }

    @Override
    public boolean hasHeader() {
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs on every start, including a return from a license detail screen, and not only
        // when the fragment is first created.
        mListView.loadLicenses();
    }

    @Override
    public boolean isSwipeEnabled() {
        return false;
    }
}
