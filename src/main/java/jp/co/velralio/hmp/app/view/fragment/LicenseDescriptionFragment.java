/*
 * Shows one license page in a WebView under a title given by the caller. show packs TITLE and URL
 * into the fragment arguments, and onCreate copies them into mTitle and mUrl. getTitle returns the
 * title, and onUpdate loads the URL. Back returns to LicenseInformationFragment.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import butterknife.BindView;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.model.printer.PrinterManager;
import jp.co.velralio.hmp.app.view.activity.MainActivity;

/**
 * ライセンス情報表示画面を表示するFragment
 */
public class LicenseDescriptionFragment extends BaseFragment {

	@BindView(R.id.web_view) WebView mWebView;

	/** 画面タイトル. */
	String mTitle;

	/** ライセンス情報ページのURL. */
	String mUrl;

	/**
	 * ライセンス情報表示画面を開く.
	 *
	 * @param transition 遷移種別
	 */
	public static void show(MainActivity.Transition transition, String title, String url) {
		// Title and URL travel as arguments and are read back in onCreate.
		Bundle bundle = new Bundle();
		bundle.putString("TITLE", title);
		bundle.putString("URL", url);
		LicenseDescriptionFragment fragment = new LicenseDescriptionFragment();
		fragment.setArguments(bundle);
		MainActivity.TransactionEvent.post(transition, fragment);
	}

	@Override
	public boolean isCancelable() {
		return false;
	}

	@Override
	public boolean onBackPressed() {
		returnToLicenseInformation();
		return true;
	}

	/**
	 * The page is loaded here rather than in onStart, and relies on onCreate having set mUrl
	 * first.
	 */
	@Override
	public void onUpdate() {
		super.onUpdate();
		mWebView.loadUrl(mUrl);
	}

	/**
	 * 「ライセンス情報一覧」画面へ戻る.
	 */
	void returnToLicenseInformation() {
		LicenseInformationFragment.show(MainActivity.Transition.BACK);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// Without arguments both fields stay null, so getTitle returns null.
		if (bundle != null) {
			mTitle = bundle.getString("TITLE");
			mUrl = bundle.getString("URL");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_license_description, container, false);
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
		return mTitle;
	}

	@Override
	public boolean hasHeader() {
		return false;
	}
}
