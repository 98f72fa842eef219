/*
 * A single edit screen for one address template: postal code, address, name and company. It also
 * carries the envelope, address-type, postal-code-style, honorific, typeface and direction
 * settings that the settings screen edits. Fields arrive through fragment arguments in onCreate.
 * onStart then fills them from a stored template or locale defaults and pushes them into the
 * editors. Every exit path first pulls editor text back with readEditorText. OK validates and
 * saves the template, then hands every field to the settings fragment as a Bundle. Cancel or back
 * either opens DiscardDialog or returns to the start fragment, and a DISCARD event also returns
 * there.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.model.address.TemplateAddressData;
import jp.co.velralio.hmp.app.model.address.TemplateAddressManager;
import jp.co.velralio.hmp.app.model.common.Util;
import jp.co.velralio.hmp.app.model.printer.PrinterManager;
import jp.co.velralio.hmp.app.view.activity.MainActivity;
import jp.co.velralio.hmp.app.view.dialog.AddressNoInputTextDialog;
import jp.co.velralio.hmp.app.view.dialog.DiscardDialog;
import jp.co.velralio.hmp.app.view.dialog.InputInvalidTextDialog;
import jp.co.velralio.hmp.app.view.widget.EditText;
import jp.co.velralio.hmp.app.view.widget.TemplateAddressTextEdit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * Address text edit Fragment.
 */
public class TemplateAddressEditFragment extends BaseFragment {

	/**
	 * Each DP_ constant is computed once at class load from the value passed to
	 * Util.hundredthMmToDots600; DP_69 and DP_69_2 receive the same input and so hold the same
	 * number.
	 */
	public static final int DP_80 = Util.hundredthMmToDots600(80);
	public static final int DP_90 = Util.hundredthMmToDots600(90);
	public static final int DP_99 = Util.hundredthMmToDots600(99);
	public static final int DP_179 = Util.hundredthMmToDots600(179);
	public static final int DP_69 = Util.hundredthMmToDots600(69);
	public static final int DP_159 = Util.hundredthMmToDots600(159);
	public static final int DP_69_2 = Util.hundredthMmToDots600(69);
	public static final int DP_120 = Util.hundredthMmToDots600(120);
	public static final int DP_105 = Util.hundredthMmToDots600(105);

	/**
	 * Width of the name (with honorific) range that the setting screen renders into, per writing
	 * direction, envelope (postcard, cho3, cho4) and side, in 600 dpi dots.
	 */
	public static final int NAME_RANGE_HORIZONTAL = DP_80;
	public static final int NAME_RANGE_VERTICAL = DP_90;
	public static final int NAME_RANGE_HORIZONTAL_CHO3 = DP_99;
	public static final int NAME_RANGE_VERTICAL_CHO3 = DP_179;
	public static final int SENDER_NAME_RANGE_VERTICAL = DP_69;
	public static final int NAME_RANGE_VERTICAL_CHO4 = DP_159;
	public static final int NAME_RANGE_HORIZONTAL_CHO4 = DP_69_2;
	public static final int SENDER_NAME_RANGE_VERTICAL_CHO3 = DP_120;
	public static final int SENDER_NAME_RANGE_VERTICAL_CHO4 = DP_105;

	/**
	 * Bundle keys shared by createSaveBundle, the open helpers and onCreate; a key renamed here
	 * changes what the settings screen and onCreate find.
	 */
	private static final String FILE_TITLE = "FILE_TITLE";

	private static final String POSTAL_CODE = "POSTAL_CODE";
	private static final String ADDRESS = "ADDRESS";
	private static final String NAME = "NAME";
	private static final String COMPANY = "COMPANY";
	private static final String ENVELOPE_TYPE_INDEX = "ENVELOPE_TYPE_INDEX";
	private static final String ADDRESS_TYPE_INDEX = "ADDRESS_TYPE_INDEX";
	private static final String FORMAT_INDEX = "FORMAT_INDEX";
	private static final String HONOR_NAME = "HONOR_NAME";
	private static final String TYPEFACE_NAME = "TYPEFACE_NAME";
	private static final String VERTICAL = "VERTICAL";
	private static final String ADDRESS_PRINT_TEXT = "ADDRESS_PRINT_TEXT";

	@BindView(R.id.postalCode_text_edit)
	EditText mPostalCodeEditor;
	@BindView(R.id.address_text_edit)
	TemplateAddressTextEdit mAddressEditor;
	@BindView(R.id.name_text_edit)
	EditText mNameEditor;
	@BindView(R.id.company_text_edit)
	EditText mCompanyEditor;

	private final TemplateAddressManager addressManager = TemplateAddressManager.getInstance();

	private static final String SAVED_DATA = "SAVED_DATA";

	private String defaultHonorName = null;
	/**
	 * Last template loaded or successfully saved; onStart reads null here as a first load, and
	 * isDataModified compares against it.
	 */
	TemplateAddressData savedData = null;
	private String fileTitle = null;
	private String postalCode = null;
	private String address = null;
	private String name = null;
	private String company = null;
	/**
	 * Index fields default to 0 when absent from the arguments, and onStart raises negative values
	 * to 0.
	 */
	private int envelopeTypeIndex = 0;
	private int addressTypeIndex = 0;
	private int formatIndex = 0;
	private String honorName = null;
	private String typefaceName = null;


	private int defaultRowCount = 6;
	private Typeface typeface = Typeface.DEFAULT;
	private boolean vertical = true;

	private void navigateBackToStart() {
		TemplateAddressStartFragment.show(MainActivity.Transition.BACK);
	}

	/**
	 * The dialog opens only when postal code, address and name are all non-empty and
	 * isDataModified returns false, that is, there is no saved data or at least one value differs
	 * from it; any other case navigates straight back.
	 */
	private void confirmDiscardOrExit() {
		if (!TextUtils.isEmpty(postalCode) && !TextUtils.isEmpty(address) && !TextUtils.isEmpty(name) &&
				!isDataModified()) {
			DiscardDialog.show();
		} else {
			navigateBackToStart();
		}
	}

	/**
	 * Company is stored only when non-empty, and onCreate reads it with a null default, so an
	 * empty company comes back as null. The address is written under both ADDRESS and
	 * ADDRESS_PRINT_TEXT.
	 */
	private Bundle createSaveBundle() {
		final Bundle bundle = new Bundle();
		bundle.putString(FILE_TITLE, fileTitle);
		bundle.putString(POSTAL_CODE, postalCode);
		bundle.putString(ADDRESS, address);
		bundle.putString(NAME, name);
		if(!TextUtils.isEmpty(company)) {
			bundle.putString(COMPANY, company);
		}
		bundle.putInt(ENVELOPE_TYPE_INDEX, envelopeTypeIndex);
		bundle.putInt(ADDRESS_TYPE_INDEX, addressTypeIndex);
		bundle.putInt(FORMAT_INDEX, formatIndex);
		bundle.putString(HONOR_NAME, honorName);
		bundle.putString(TYPEFACE_NAME, typefaceName);
		bundle.putBoolean(VERTICAL, vertical);
		bundle.putParcelable(SAVED_DATA, savedData);
		bundle.putString(ADDRESS_PRINT_TEXT, address);

		return bundle;
	}

	/**
	 * A field is overwritten only when its view is bound and returns non-null text, so values
	 * survive while views are unbound. The typeface is re-resolved as well, because applyTypeface
	 * also refreshes the Typeface object.
	 */
	private void readEditorText() {
		if (null != mPostalCodeEditor && null != mPostalCodeEditor.getText()) {
			postalCode = mPostalCodeEditor.getText().toString();
		}
		if (null != mAddressEditor && null != mAddressEditor.getText()) {
			address = mAddressEditor.getText().toString();
		}
		if (null != mNameEditor && null != mNameEditor.getText()) {
			name = mNameEditor.getText().toString();
		}
		if (null != mCompanyEditor && null != mCompanyEditor.getText()) {
			company = mCompanyEditor.getText().toString();
		}
		// Apply the specified typeface
		if (typefaceName != null) {
			applyTypeface(typefaceName);
		}
	}

	private boolean hasRequiredFields() {
		return !(TextUtils.isEmpty(postalCode) || TextUtils.isEmpty(address) || TextUtils.isEmpty(name));
	}

	// Returns true only when saved data exists and every current value still equals it
	private boolean isDataModified() {

		if (null != savedData) {
			boolean unchanged = true;
			if (isTextChanged(postalCode, savedData.getPostalCode())) {
				unchanged = false;
			}
			if (isTextChanged(address, savedData.getAddress())) {
				unchanged = false;
			}
			if (isTextChanged(name, savedData.getName())) {
				unchanged = false;
			}
			if (isTextChanged(company, savedData.getCompany())) {
				unchanged = false;
			}
			if (envelopeTypeIndex != savedData.getEnvelopeType()) {
				unchanged = false;
			}
			if (addressTypeIndex != savedData.getAddressType()) {
				unchanged = false;
			}
			if (formatIndex != savedData.getPostalCodeStyle()) {
				unchanged = false;
			}
			if (isTextChanged(honorName, savedData.getTitleOfHonor())) {
				unchanged = false;
			}
			if (isTextChanged(typefaceName, savedData.getFontType())) {
				unchanged = false;
			}
			if (vertical != savedData.isVertical()) {
				unchanged = false;
			}
			return unchanged;
		} else {
			return false;
		}

	}

	/**
	 * Assumes postalCode is non-null; callers reach it only after hasRequiredFields has passed.
	 */
	private boolean isPostalCodeValid() {
		return postalCode.length() == 7;
	}

	/**
	 * Null and empty count as equal, so a null company against a saved "" is unchanged. A null
	 * origin against non-empty text counts as changed, and otherwise String.equals decides.
	 */
	private boolean isTextChanged(String origin, String compare) {
		if(TextUtils.isEmpty(origin) && TextUtils.isEmpty(compare)) {
			return false;
		} else if (origin == null) {
			return true;
		} else {
			return !origin.equals(compare);
		}
	}

	/**
	 * Example title: name "A", time 12345, random 42 gives "A_&0%1;2;&2%1;0;12345_42". The random
	 * part ranges from 0 to 999. The old fileTitle, null for a new template, is passed alongside
	 * the new one.
	 */
	private boolean saveAddress() {

		if (TextUtils.isEmpty(name)) {
			Timber.e("save() - error : mName is null.");
			return false;
		}

		// New file title: name + separator + current time + "_" + random number
		Random rand = new Random();
		int sub = rand.nextInt(1000);
		String separator = "_&0%1;2;&2%1;0;";
		Long time = Calendar.getInstance().getTimeInMillis();
		String mFileTitle = name + separator + time + "_" + sub;
		// savedData and fileTitle change only on success.
		final TemplateAddressData newData = new TemplateAddressData(postalCode, address, name, company, envelopeTypeIndex, addressTypeIndex, formatIndex, honorName, vertical, typefaceName);
		if (!addressManager.saveTemplate(newData, fileTitle, mFileTitle)) {
			Timber.w("save() - warning : save failed.");
			return false;
		}
		savedData = newData;
		fileTitle = mFileTitle;

		return true;
	}

	/**
	 * Stores the name and returns its position in honor_format_name; it returns 0 for a null name
	 * or one not found, which cannot be told apart from a match on the first entry.
	 */
	private int applyHonorFormat(String honorName) {
		this.honorName = honorName;
		if (this.honorName != null) {
			final String[] names = getResources().getStringArray(R.array.honor_format_name);
			for (int i = 0; i < names.length; i++) {
				if (this.honorName.equals(names[i])) {
					return i;
				}
			}
		}

		return 0;
	}

	/**
	 * With no context it returns 0 and changes nothing. Otherwise the typeface resets to default
	 * and is loaded from assets only when the matched name has a non-empty path. An unmatched name
	 * leaves the default and returns 0.
	 */
	private int applyTypeface(String typefaceName) {
		if (null == getContext()) {
			Timber.e("setTypeface() - error: getContext() is null");
			return 0;
		}
		this.typefaceName = typefaceName;
		this.typeface = Typeface.DEFAULT;// default font
		if (this.typefaceName != null) {
			final String[] paths = getResources().getStringArray(R.array.font_path);
			final String[] names = getResources().getStringArray(R.array.font_name);
			for (int i = 0; i < names.length; i++) {
				if (this.typefaceName.equals(names[i])) {
					if (TextUtils.isEmpty(paths[i])) {
						this.typeface = Typeface.DEFAULT;// default font
					} else {
						this.typeface = Typeface.createFromAsset(getContext().getAssets(), paths[i]);
					}
					return i;
				}
			}
		}
		return 0;
	}

	/**
	 * The bundle snapshots the current fields, including fileTitle as updated by a successful
	 * saveAddress.
	 */
	private void openSettings() {
		TemplateAddressSettingFragment.showTemplateAddressSetting(MainActivity.Transition.NEXT, createSaveBundle());
	}

	public static void openNew(MainActivity.Transition transition) {
		Bundle bundle = new Bundle();
		bundle.putString(FILE_TITLE, null);
		openWithArguments(transition, bundle);
	}

	public static void openWithTitle(MainActivity.Transition transition, String fileTitle) {
		Bundle bundle = new Bundle();
		bundle.putString(FILE_TITLE, fileTitle);
		openWithArguments(transition, bundle);
	}

	/**
	 * A null bundle becomes an empty one so onCreate always finds arguments; the fragment is
	 * handed to MainActivity through a posted transaction event.
	 */
	public static void openWithArguments(MainActivity.Transition transition, Bundle newBundle) {
		TemplateAddressEditFragment mTemplateAddressEditFragment = new TemplateAddressEditFragment();

		if (newBundle == null) {
			newBundle = new Bundle();
		}

		mTemplateAddressEditFragment.setArguments(newBundle);

		MainActivity.TransactionEvent.post(transition, mTemplateAddressEditFragment);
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
	public boolean isCancelable() {
		return false;
	}

	@Override
	public String getTitle() {
		return getSafeString(R.string.address_title);
	}

	/**
	 * Returning true tells the caller the back press was handled here, whether the dialog opens or
	 * the screen navigates back.
	 */
	@Override
	public boolean onBackPressed() {
		hideKeyboard();
		readEditorText();
		// データが変更されていたら폐기 확인
		confirmDiscardOrExit();
		return true;
	}

	/**
	 * Same validation order as the OK button: missing required fields first, then postal code
	 * length, and only then save; the boolean from saveAddress is not used.
	 */
	@Override
	public boolean onSaveRequested() {
		readEditorText();

		// 필수項目の入力チェック
		if (!hasRequiredFields()) {
			AddressNoInputTextDialog.open();
		} else if (!isPostalCodeValid()) {
			// 郵便番号の文字数チェック
			InputInvalidTextDialog.show();
		} else {
			hideKeyboard();
			saveAddress();
		}

		return true;
	}

	@Override
	public void onUpdate() {
		super.onUpdate();
	}

	/**
	 * Runs before the view exists, so it only restores field values; editors are filled later in
	 * onStart.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = getArguments();

		if (b == null) {
			return;
		}

		fileTitle = b.getString(FILE_TITLE);
		postalCode = b.getString(POSTAL_CODE);
		address = b.getString(ADDRESS);
		name = b.getString(NAME);
		company = b.getString(COMPANY, null);
		envelopeTypeIndex = b.getInt(ENVELOPE_TYPE_INDEX, 0);
		addressTypeIndex = b.getInt(ADDRESS_TYPE_INDEX, 0);
		formatIndex = b.getInt(FORMAT_INDEX, 0);
		honorName = b.getString(HONOR_NAME);
		typefaceName = b.getString(TYPEFACE_NAME);
		vertical = b.getBoolean(VERTICAL, true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_template_address_edit, container, false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * The last honorific entry is kept as defaultHonorName whenever the array is non-empty.
	 */
	@Override
	public void onStart() {
		super.onStart();

		final String[] honorNames = getResources().getStringArray(R.array.honor_format_name);
		if (honorNames.length != 0) {
			defaultHonorName = honorNames[honorNames.length - 1];
		}

		// load saved data
		final boolean firstLoad = null == savedData;
		if (null != fileTitle && firstLoad) {
			savedData = addressManager.loadTemplate(fileTitle);
		}

		// The three branches are exclusive: a later start re-reads the editors, a first load with
		// stored data copies it field by field, and a first load without data only picks a default
		// honorific.
		if (!firstLoad) {
			// On a later start the editors keep the user's current text.
			readEditorText();
		} else if (savedData != null) {
			postalCode = savedData.getPostalCode();
			address = savedData.getAddress();
			name = savedData.getName();
			company = savedData.getCompany();
			envelopeTypeIndex = savedData.getEnvelopeType();
			addressTypeIndex = savedData.getAddressType();
			formatIndex = savedData.getPostalCodeStyle();
			honorName = savedData.getTitleOfHonor();
			vertical = savedData.isVertical();
			typefaceName = savedData.getFontType();
		} else {
			// Setting default item based on current configuration 「Honorary title format」
			Locale myLocale = null;
			// Configuration.getLocales exists from API 24 (N); older versions fall back to the
			// deprecated locale field.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
				myLocale = getResources().getConfiguration().getLocales().get(0);
			} else {
				myLocale = getResources().getConfiguration().locale;
			}
			// For a non-Japanese language the last honorific entry becomes the default; Japanese
			// keeps whatever honorName came from the arguments.
			if (null != myLocale && !myLocale.getLanguage().equals(Locale.JAPANESE.getLanguage())) {
				final String[] names = getResources().getStringArray(R.array.honor_format_name);
				honorName = names[names.length - 1];
			}
		}

		// Initialize each text edit
		if (postalCode != null) {
			mPostalCodeEditor.setText(postalCode);
		}
		if (address != null) {
			mAddressEditor.setText(address);
		}
		if (name != null) {
			mNameEditor.setText(name);
		}
		if (company != null) {
			mCompanyEditor.setText(company);
		}

		// Clamp negative indices to the first item
		if (envelopeTypeIndex < 0) {
			envelopeTypeIndex = 0;
		}
		if (addressTypeIndex < 0) {
			addressTypeIndex = 0;
		}
		if (formatIndex < 0) {
			formatIndex = 0;
		}

		// Honorific and typeface are applied last so they use the values settled by the branches
		// above.
		if (null != honorName) {
			applyHonorFormat(honorName);
		}

		if (null != typefaceName) {
			applyTypeface(typefaceName);
		}

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		if (getActivity() == null) {
			Timber.w("onViewCreated() - warning : activity is null.");
			return;
		}

		// The address editor width scales with its text size, for example 20 px text gives 20 × 93
		// = 1860 px; it runs only when an activity is attached.
		float textSize = mAddressEditor.getTextSize();
		int addressMaxWidth = Math.round(textSize * 93.0f);

		mAddressEditor.setWidth(addressMaxWidth);
	}

	@Override
	public boolean hasHeader() {
		return true;
	}

	/**
	 * Shares the discard-or-exit path with onBackPressed but does not hide the keyboard first.
	 */
	@OnClick(R.id.cancel_button)
	public void onClickCancelButton() {
		readEditorText();
		// データが変更されていたら폐기 확인
		confirmDiscardOrExit();
	}

	/**
	 * Settings opens only after both checks pass, right after the save attempt.
	 */
	@OnClick(R.id.ok_button)
	public void onClickOkButton() {
		readEditorText();
		if (!hasRequiredFields()) {
			// 必須項目に未入力がある不正がある場合
			AddressNoInputTextDialog.open();
		} else if (!isPostalCodeValid()) {
			// 郵便番号の文字数チェック
			InputInvalidTextDialog.show();
		} else {
			hideKeyboard();
			saveAddress();
			openSettings();
		}
	}

	/**
	 * Without a threadMode the handler runs on the posting thread; only UPDATE_STATUS triggers
	 * update().
	 */
	@Subscribe
	public void onEvent(PrinterManager.Event event) {
		if (event == PrinterManager.Event.UPDATE_STATUS) {
			update();
		}
	}

	/**
	 * Delivered on the main thread, so navigation happens there; any other dialog event leaves the
	 * screen open.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onReceiveEvent(DiscardDialog.Event e) {
		if (e == DiscardDialog.Event.DISCARD) {
			navigateBackToStart();
		}
	}

}
