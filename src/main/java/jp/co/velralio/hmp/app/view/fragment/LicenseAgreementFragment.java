/*
 * Shows the license agreement as a local HTML asset in a WebView, picked by device language in
 * onStart: Japanese gets license_ja.htm, and every other language gets license.htm. Back always
 * returns to HelpFragment with a BACK transition; the other overrides give fixed answers to the
 * base-class queries.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import butterknife.BindView;

import java.util.Locale;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.model.printer.PrinterManager;
import jp.co.velralio.hmp.app.view.activity.MainActivity;

/**
 * ライセンス-使用許諾契約-する画面を表示するFragment
 */
public class LicenseAgreementFragment extends BaseFragment {

	@BindView(R.id.web_view) WebView mWebView;

	/**
	 * ライセンス-使用許諾契約-する画面を開く.
	 *
	 * @param transition 遷移種別
	 */
	public static void show(MainActivity.Transition transition) {
		MainActivity.TransactionEvent.post(transition, new LicenseAgreementFragment());
	}

	@Override
	public boolean isCancelable() {
		return false;
	}

	@Override
	public boolean onBackPressed() {
		returnToHelp();
		return true;
	}

	/**
	 * 「ヘルプ」画面へ戻る.
	 */
	void returnToHelp() {
		HelpFragment.show(MainActivity.Transition.BACK);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_license_agreement, container, false);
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
	public boolean isSwipeEnabled() {
		return false;
	}

	@Override
	public String getTitle() {
		return getSafeString(R.string.help_license_agreement);
	}

	@Override
	public boolean hasHeader() {
		return false;
	}

	/**
	 * Runs on every start, so the page is reloaded and follows a language change made while the
	 * screen was stopped.
	 */
	@Override
	public void onStart() {
		super.onStart();
		// getLanguage gives the bare language code, so a Japanese locale with any region matches
		// the first case.
		final String lang = Locale.getDefault().getLanguage();
		switch (lang) {
			case "ja":
				mWebView.loadUrl("file:///android_asset/html/license_ja.htm");
				break;
			default:
				mWebView.loadUrl("file:///android_asset/html/license.htm");
		}
	}
}
