/*
 * Last guidance page, where two checkbox rows must both be ticked before either start button is
 * enabled. The arguments bundle received on creation is kept in args and passed to every screen
 * this page opens. Forward, that is the practice connect screen or the first practice screen.
 * Backward, it is the guidance screen, reached by back press or the back button. Starting without
 * practice only calls resetPendingFlags.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import butterknife.BindView;
import butterknife.OnClick;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.model.printer.PrinterManager;
import jp.co.velralio.hmp.app.view.activity.MainActivity;

public class GuidanceEndFragment extends BaseFragment {
    /**
     * Passed unchanged to each screen this page opens.
     */
    private Bundle args;

    @BindView(R.id.ink_check_btn)
    CheckBox mInkCheckButton;
    @BindView(R.id.charge_check_btn)
    CheckBox mChargeCheckButton;
    @BindView(R.id.btn_print_practice)
    Button mPrintPracticeButton;
    @BindView(R.id.btn_start_without_practice)
    Button mStartWithoutPracticeButton;

    static public void show(MainActivity.Transition t, Bundle args) {
        GuidanceEndFragment fragment = new GuidanceEndFragment();
        // The bundle passed to setArguments is forwarded only if getArguments() yields a non-null one in onViewCreated. Otherwise
        // args stays null and later transitions pass null along.
        fragment.setArguments(args);
        MainActivity.TransactionEvent.post(t, fragment);
    }

    @Override
    public boolean isTransitionAnimated() {
        return false;
    }

    @Override
    public int getDepth() {
        return 1;
    }

    @Override
    public PrinterManager.Mode getPrinterMode() {
        return PrinterManager.Mode.PRINT;
    }

    @Override
    public MainActivity.Navigation getNavigation() {
        return MainActivity.Navigation.NONE;
    }

    @Override
    public String getTitle() {
        return getSafeString(R.string.guidance_title);
    }

    @Override
    public boolean isCancelable() {
        return false;
    }

    @Override
    public boolean isBackable() {
        return false;
    }

    @Override
    public boolean hasHeader() {
        return false;
    }

    @Override
    public boolean isSwipeEnabled() {
        return false;
    }

    /**
     * Back goes to the guidance screen instead of the default handling and is reported as handled.
     */
    @Override
    public boolean onBackPressed() {
        returnToGuidance();
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            this.args = args;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_guidance_end, container, false);
    }

    /**
     * Tapping the whole row flips the checkbox. Both buttons are enabled only while the ink and
     * charge boxes are both ticked, so unticking either disables them again.
     */
    @OnClick(R.id.ink_check_layout)
    public void OnInkChecked() {
        mInkCheckButton.setChecked(!mInkCheckButton.isChecked());
        boolean isBothChecked = mInkCheckButton.isChecked() && mChargeCheckButton.isChecked();

        mPrintPracticeButton.setEnabled(isBothChecked);
        mStartWithoutPracticeButton.setEnabled(isBothChecked);
    }

    /**
     * Same as OnInkChecked but for the charge box, so the enabled state is right whichever row was
     * tapped last.
     */
    @OnClick(R.id.charge_check_layout)
    public void OnChargeChecked() {
        mChargeCheckButton.setChecked(!mChargeCheckButton.isChecked());
        boolean isBothChecked = mInkCheckButton.isChecked() && mChargeCheckButton.isChecked();

        mPrintPracticeButton.setEnabled(isBothChecked);
        mStartWithoutPracticeButton.setEnabled(isBothChecked);
    }

    /**
     * Only resetPendingFlags runs here; this handler opens no other screen itself.
     */
    @OnClick(R.id.btn_start_without_practice)
    public void OnClickTopButton() {
        resetPendingFlags();
    }

    /**
     * The print-practice flag is set only while the guidance-show preference is on. Without a
     * printer connection the practice connect screen comes next; otherwise the first practice
     * screen does.
     */
    @OnClick(R.id.btn_print_practice)
    public void OnClickPrintPracticeButton() {
        if (preferenceManager.isGuidanceShow()) {
            preferenceManager.setPrintPracticeShow(true);
        }
        if (!printerManager.isConnected()) {
            PrintPracticeModeConnectFragment.showConnectFragmentWithArgs(MainActivity.Transition.NEXT, args);
        } else {
            PrintPracticeModeFragment1.showPracticeFragment(MainActivity.Transition.NEXT, args);
        }
    }

    @OnClick(R.id.btn_back)
    public void startTutorial() {
        returnToGuidance();
    }

    /**
     * Shared by back press and the back button; returns with a BACK transition and the same args.
     */
    void returnToGuidance() {
        GuidanceFragment.showWithArguments(MainActivity.Transition.BACK, args);
    }
}
