package jp.co.velralio.hmp.app.view.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.OnClick;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.model.printer.PrinterManager;
import jp.co.velralio.hmp.app.view.activity.MainActivity;
import jp.co.velralio.hmp.app.view.dialog.DiscardDialog;
import jp.co.velralio.hmp.app.view.widget.PrintStartPositionButton;
import jp.co.velralio.hmp.sdk.printer.HmpSettings;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/****
 * Settings Print Start position feature.
 * Display print start position Screen.
 */
public class PrintStartPositionFragment extends BaseFragment {
    /**
     * RIGHT applies only until onStart loads the stored value. Because selected starts equal to saved,
     * no unsaved change is detected before that.
     */
    HmpSettings.Position savedPosition = HmpSettings.Position.RIGHT;
    HmpSettings.Position selectedPosition = savedPosition;

    @BindView(R.id.right_button)
    PrintStartPositionButton mRightButton;
    @BindView(R.id.center_button)
    PrintStartPositionButton mCenterButton;

    public static void show(MainActivity.Transition transition) {
        PrintStartPositionFragment fragment = new PrintStartPositionFragment();
        MainActivity.TransactionEvent.post(transition, fragment);
    }

    @Override
    public boolean isCancelable() {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        // Leaves at once when nothing changed, otherwise asks whether to discard.
        confirmExit();
        return true;
    }

    @Override
    public boolean onSaveRequested() {
        // Saving always stores the current selection, even if it equals the stored value.
        saveAndExit();
        return true;
    }

    /**
     * Return to Device Setting Fragment.
     */
    void returnToSettings() {
        DeviceSettingFragment.open(MainActivity.Transition.BACK);
    }

    /**
     * The function to check the Exit Condition.
     */
    void confirmExit() {
        // Only a DISCARD result leaves without saving. Any other dialog result keeps the user on
        // this screen.
        if (!selectedPosition.equals(savedPosition)) {
            DiscardDialog.show();
        } else {
            returnToSettings();
        }
    }

    /**
     * Stores the selected position and returns to the device settings.
     */
    void saveAndExit() {
        // The value is stored before navigating, so the settings screen it opens can read it.
        preferenceManager.setPrintStartPosition(selectedPosition);
        DeviceSettingFragment.open(MainActivity.Transition.BACK);
    }

    /**
     * Highlights the button of the given position and makes it the selected one.
     *
     * @param settings the position to select
     */
    void selectPosition(HmpSettings.Position settings) {
        // Any position other than RIGHT is shown and selected as CENTER, so only these two values
        // can come back from this screen.
        if (settings.equals(HmpSettings.Position.RIGHT)) {
            // The chosen button is filled black with white text. The other one gets a border and
            // black text.
            mRightButton.setBackgroundColor(Color.parseColor("#000000"));
            mRightButton.setTextColor(Color.parseColor("#FFFFFF"));
            mCenterButton.setBackground(R.drawable.bg_border);
            mCenterButton.setTextColor(Color.parseColor("#000000"));
            selectedPosition = HmpSettings.Position.RIGHT;

        } else {
            mRightButton.setBackground(R.drawable.bg_border);
            mRightButton.setTextColor(Color.parseColor("#000000"));
            mCenterButton.setBackgroundColor(Color.parseColor("#000000"));
            mCenterButton.setTextColor(Color.parseColor("#FFFFFF"));
            // The selection is forced to CENTER instead of keeping the argument, which keeps it
            // matching the highlighted button.
            selectedPosition = HmpSettings.Position.CENTER;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_print_start_position, container, false);
    }

    @OnClick(R.id.right_button)
    public void onClickRightButton()  {
        selectPosition(HmpSettings.Position.RIGHT);
    }

    @OnClick(R.id.center_button)
    public void onClicrButton(View view)  {
        selectPosition(HmpSettings.Position.CENTER);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(DiscardDialog.Event event) {
        switch (event) {
            case DISCARD:
                returnToSettings();
                break;
        }
    }

    /**
     * Fragment depth.
     *
     * @return fragment depth.
     */
    @Override
    public int getDepth() {
        return 1;
    }

    /**
     * Printer mode.
     *
     * @return printer mode.
     */
    @Override
    public PrinterManager.Mode getPrinterMode() {
        return PrinterManager.Mode.AUTO;
    }

    /**
     * Navigation type.
     *
     * @return navigation type.
     */
    @Override
    public MainActivity.Navigation getNavigation() {
        return MainActivity.Navigation.BACK;
    }

    /**
     * Title.
     *
     * @return title.
     */
    @Override
    public String getTitle() {
        return getSafeString(R.string.setting_print_start_position_setting);
    }

    @Override
    public boolean isSwipeEnabled() { return false; }

    @Override
    public void onStart() {
        super.onStart();
        // Each run reloads the stored position into both saved and selected, which drops any
        // unsaved choice.
        HmpSettings.Position position = preferenceManager.getPrintStartPosition();
        savedPosition = position;
        selectPosition(position);

    }

    /**
     * Have header or not.
     *
     * @return true if this fragment has header otherwise false.
     */
    @Override
    public boolean hasHeader() {
        return true;
    }

}
