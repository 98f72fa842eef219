/*
 * Settings screen with one switch for head correction, stored through preferenceManager. onStart
 * loads the stored value into the switch and remembers it in mInitialChecked. Back compares the
 * switch with that value: if it is unchanged it returns to DeviceSettingFragment, and if it
 * changed it opens DiscardDialog. A save request writes the switch and returns. The dialog's
 * answer arrives over EventBus on the main thread, and only DISCARD leaves, without writing.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import butterknife.BindView;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.model.printer.PrinterManager;
import jp.co.velralio.hmp.app.view.activity.MainActivity;
import jp.co.velralio.hmp.app.view.dialog.DiscardDialog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * ヘッド位置補正を設定する画面を表示するFragment
 */
public class HeadCorrectionSettingFragment extends BaseFragment {

	@BindView(R.id.head_correction_switch) Switch mSwitch;

	/**
	 * Switch state as loaded in onStart. Back compares against it to decide whether to ask before
	 * leaving.
	 */
	boolean mInitialChecked;

	/**
	 * ヘッド位置補正を設定する画面を開く.
	 *
	 * @param transition 遷移種別
	 */
	public static void show(MainActivity.Transition transition) {
		MainActivity.TransactionEvent.post(transition, new HeadCorrectionSettingFragment());
	}

	@Override
	public boolean isCancelable() {
		return false;
	}

	/**
	 * Back is always consumed so this fragment decides how the screen is left.
	 */
	@Override
	public boolean onBackPressed() {
		handleBack();
		return true;
	}

	/**
	 * Writes without comparing to mInitialChecked, so saving an unchanged value still writes it.
	 */
	@Override
	public boolean onSaveRequested() {
		saveAndReturn();
		return true;
	}

	/**
	 * 「デバイス設定」画面へ戻る.
	 */
	void returnToDeviceSetting() {
		DeviceSettingFragment.open(MainActivity.Transition.BACK);
	}

	/**
	 * 戻るボタンの動作.
	 */
	void handleBack() {
		// Example: loaded false, switched on gives true != false, so the dialog asks; switching it
		// back off before back counts as unchanged and leaves directly.
		if (mSwitch.isChecked() != mInitialChecked) {
			DiscardDialog.show();
		} else {
			returnToDeviceSetting();
		}
	}

	/**
	 * 設定を保存し「デバイス設定」画面へ戻る.
	 */
	void saveAndReturn() {
		preferenceManager.setHeadCorrection(mSwitch.isChecked());
		DeviceSettingFragment.open(MainActivity.Transition.BACK);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_head_correction_setting, container, false);
	}

	/**
	 * Any other DiscardDialog event keeps the user here with the switch as edited.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onReceiveEvent(DiscardDialog.Event event) {
		if (event == DiscardDialog.Event.DISCARD) {
			returnToDeviceSetting();
		}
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
		return MainActivity.Navigation.BACK;
	}

	@Override
	public String getTitle() {
		return getSafeString(R.string.setting_head_correction_setting);
	}

	/**
	 * Runs on every start, so coming back reloads the stored value and resets both the switch and
	 * the comparison baseline, dropping unsaved edits.
	 */
	@Override
	public void onStart() {
		super.onStart();
		final boolean isChecked = preferenceManager.isHeadCorrection();
		mInitialChecked = isChecked;
		mSwitch.setChecked(isChecked);
	}

	@Override
	public boolean hasHeader() {
		return true;
	}

	@Override
	public boolean isSwipeEnabled() {
		return false;
	}
}
