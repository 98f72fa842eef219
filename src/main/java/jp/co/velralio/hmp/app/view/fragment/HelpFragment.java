/*
 * Help menu listing the Item entries; picking one either opens a web page in an external viewer
 * through ACTION_VIEW or moves to a license screen. onStart fills the MenuList with localized
 * titles in Item declaration order. Clicks come back as positions that Item.positionOf maps
 * through that same order, so list order and enum order stay aligned. The chosen item is kept in
 * selectedItem, and openSelectedItem acts on it.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.OnItemClick;

import io.reactivex.Observable;

import java.util.ArrayList;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.model.printer.PrinterManager;
import jp.co.velralio.hmp.app.view.activity.MainActivity;
import jp.co.velralio.hmp.app.view.widget.MenuList;

import timber.log.Timber;

/**
 * ヘルプ画面を表示するFragment
 */
public class HelpFragment extends BaseFragment {

	@BindView(R.id.list) MenuList mListView;

	/**
	 * ヘルプ画面を表示する.
	 *
	 * @param transition 遷移種別
	 */
	public static void show(MainActivity.Transition transition) {
		MainActivity.TransactionEvent.post(transition, new HelpFragment());
	}

	/** 選択項目. */
	Item selectedItem = Item.MANUAL;

	@Override
	public boolean isCancelable() {
		return false;
	}

	@Override
	public boolean onBackPressed() {
		goBack();
		return true;
	}

	/**
	 * 選択項目を開く.
	 */
	public void openSelectedItem() {
		// There is no default case, so a new Item constant does nothing here until a case is
		// added.
		switch (selectedItem) {
			case MANUAL:
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://support.printer-maker.example/manual/index.htm")));
				break;

			case CONTACT:
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.printer-maker.example/contact/")));
				break;

			case FAQ:
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://faq.printer-maker.example/answers/list")));
				break;

			case LICENSE:
				LicenseInformationFragment.show(MainActivity.Transition.NEXT);
				break;

			case LICENSE_AGREEMENT:
				LicenseAgreementFragment.show(MainActivity.Transition.NEXT);
				break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_help, container, false);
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
		return getSafeString(R.string.menu_help);
	}

	@Override
	public boolean hasHeader() {
		return false;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Builds the rows synchronously: blockingGet on this finite Observable returns at once
		// with one title per constant, five rows with MANUAL first and FAQ last.
		mListView.setItems(new ArrayList<>(Observable.fromArray(Item.values())
				.map((item) -> HelpFragment.this.getItemTitle(item))
				.toList().blockingGet()));
	}

	@OnItemClick(R.id.list)
	public void onItemClickList(final int position) {
		// positionOf falls back to MANUAL for an out-of-range position.
		selectedItem = Item.positionOf(position);
		openSelectedItem();
	}

	private String getItemTitle(final Item item) {
		return getString(item.getResId());
	}

	/**
	 * 選択項目.
	 */
	enum Item {
		/**
		 * Declaration order is both the on-screen order and the position mapping; reordering
		 * constants reorders the list.
		 */
		MANUAL(R.string.help_manual),
		CONTACT(R.string.help_contact),
		LICENSE(R.string.help_license_information),
		LICENSE_AGREEMENT(R.string.help_license_agreement),
		FAQ(R.string.help_FAQ)
		;

		/**
		 * String resource id of the row title, resolved through getString in getItemTitle.
		 */
		final int mResId;

		Item(final int resId) {
			mResId = resId;
		}

		/**
		 * An index below 0 or at least 5 throws ArrayIndexOutOfBoundsException, a subclass of the
		 * caught exception, so it logs a warning and yields MANUAL.
		 */
		static Item positionOf(final int position) {
			try {
				return values()[position];
			} catch (final IndexOutOfBoundsException e) {
				Timber.w("positionOf() - warning: index out of bounds.");
			}
			return MANUAL;
		}

		public int getResId() {
			return mResId;
		}
	}
}
