/*
 * Edits the title of a text item. It receives the full editing state in its arguments and hands
 * everything back to TextEditFragment when it leaves. startEditWithIncrement packs that state into
 * a Bundle and posts the fragment, and onCreate unpacks it into fields. onStart then fills the
 * TitleEdit and raises the keyboard. Back leads to discard(), which either asks through
 * DiscardDialog (its DISCARD event comes back to onReceiveEvent) or returns unchanged, while save
 * checks the title length before returning with the new title.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import butterknife.BindView;

import com.onegravity.rteditor.RTManager;
import com.onegravity.rteditor.api.RTApi;
import com.onegravity.rteditor.api.RTMediaFactoryImpl;
import com.onegravity.rteditor.api.RTProxyImpl;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.model.common.IncrementFormat;
import jp.co.velralio.hmp.app.model.printer.PrinterManager;
import jp.co.velralio.hmp.app.model.text.FrameSize;
import jp.co.velralio.hmp.app.model.text.TextFormat;
import jp.co.velralio.hmp.app.model.text.TextManager;
import jp.co.velralio.hmp.app.view.activity.MainActivity;
import jp.co.velralio.hmp.app.view.dialog.DiscardDialog;
import jp.co.velralio.hmp.app.view.dialog.OverInputTitleDialog;
import jp.co.velralio.hmp.app.view.widget.TitleEdit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class TextEditTitleFragment extends BaseFragment {
  @BindView(R.id.title_edit)
  TitleEdit mTitleEdit;
  /**
   * Remembers which TitleEdit instance has already been filled from title, so text typed into the
   * same view is not overwritten on every onStart.
   */
  TitleEdit mFilledTitleEdit = null;
  final TextManager textManager = TextManager.getInstance();
  public static final String EXTRA_TITLE = "TITLE";
  public static final String EXTRA_FLAG = "FLAG";
  public static final String EXTRA_BODY = "BODY";
  public static final String EXTRA_TEXT_FORMAT = "TEXT_FORMAT";
  public static final String EXTRA_FRAMESIZE = "FRAMESIZE";
  public static final String EXTRA_ISINCREMENT = "ISINCREMENT";
  public static final String EXTRA_INCREMENT_FORMAT = "INCREMENT_FORMAT";
  public static final String EXTRA_MAX_VALUE = "MAX_VALUE";
  public static final String EXTRA_MIN_VALUE = "MIN_VALUE";
  public static final String EXTRA_PREBODY = "PREBODY";
  public static final String EXTRA_PRE_TEXT_FORMAT = "PRE_TEXT_FORMAT";
  public static final String EXTRA_WIDTH = "WIDTH";
  boolean flag = false;
  String title = "";
  String body = "";
  /**
   * These defaults remain only when the fragment has no arguments; otherwise onCreate overwrites
   * them all.
   */
  TextFormat textFormat = null;
  FrameSize frameSize = FrameSize.A4_SEF;
  boolean isIncrement = false;
  IncrementFormat incrementFormat = IncrementFormat.NUM;
  int maxValue = 0;
  int minValue = 0;
  String preBody = "";
  TextFormat preTextFormat = null;
  int width = 0;

  public static void startEdit(MainActivity.Transition transition, @NonNull final String title, @NonNull final String body, @NonNull final TextFormat textFormat, @NonNull final FrameSize frameSize, @NonNull String preBody, @NonNull TextFormat preTextFormat, int width) {
    // Delegates with incrementing disabled, a null increment format and 0 for both max and min.
    startEditWithIncrement(transition, title, body, textFormat, frameSize, false, null , 0 , 0 , preBody ,preTextFormat, width);
  }

  public static void startEditWithIncrement(MainActivity.Transition transition, @NonNull final String title, @NonNull final String body, @NonNull final TextFormat textFormat, @NonNull final FrameSize frameSize , boolean isIncrement , final IncrementFormat incrementFormat , int Max , int Min , @NonNull String preBody , @NonNull TextFormat preTextFormat , int width) {
    final Bundle args = new Bundle();
    args.putString(EXTRA_TITLE, title);
    args.putString(EXTRA_BODY, body);
    args.putSerializable(EXTRA_TEXT_FORMAT, textFormat);
    args.putSerializable(EXTRA_FRAMESIZE, frameSize);
    args.putBoolean(EXTRA_ISINCREMENT, isIncrement);
    args.putSerializable(EXTRA_INCREMENT_FORMAT, incrementFormat);
    args.putInt(EXTRA_MAX_VALUE, Max);
    args.putInt(EXTRA_MIN_VALUE, Min);
    args.putString(EXTRA_PREBODY, preBody);
    args.putSerializable(EXTRA_PRE_TEXT_FORMAT, preTextFormat);
    args.putInt(EXTRA_WIDTH, width);

    final TextEditTitleFragment f = new TextEditTitleFragment();
    f.setArguments(args);
    // The Bundle goes through setArguments, so it survives fragment recreation, and onCreate reads
    // it back by the same keys.
    MainActivity.TransactionEvent.post(transition, f);
  }

  @Override
  public boolean onBackPressed() {
    discard();
    // Back never falls through to the default handling; it always goes through discard() and
    // returns true.
    return true;
  }

  @Override
  public boolean onSaveRequested() {
    save();
    return true;
  }

  @Override
  public boolean isCancelable() {
    return false;
  }

  @Override
  public void onUpdate() {
    super.onUpdate();
  }

  void returnWithoutSave() {
    // The original title is passed both as the current title and in the later title slot, so
    // TextEditFragment receives the item exactly as it came in.
    TextEditFragment.showInternal(MainActivity.Transition.INIT, title, false  , body, textFormat, frameSize, isIncrement, incrementFormat, maxValue, minValue, title, preBody, preTextFormat, true, width );
  }

  void discard() {
    // The view is unbound outside onCreateView/onDestroyView, so a back press at that point is
    // only logged.
    if (null == mTitleEdit) {
      Timber.e("discard() - error : view is null.");
      return;
    }

    hideKeyboard();

    // An unchanged title returns at once; a changed one waits for the dialog, whose DISCARD event
    // arrives at onReceiveEvent(DiscardDialog.Event).
    if (mTitleEdit.isChanged()) {
      DiscardDialog.show();
    } else {
      returnWithoutSave();
    }
  }

  void save() {
    // A title over 127 characters keeps the user here with a dialog. For example, 128 characters
    // opens OverInputTitleDialog, while 127 or an empty title passes through.
    if (!mTitleEdit.get().isEmpty() && mTitleEdit.get().length() > 127) {
      OverInputTitleDialog.open();
    }
    else{
      // Unlike returnWithoutSave, the first title argument is the edited text, while the original
      // title is still passed in the later slot.
      TextEditFragment.showInternal(MainActivity.Transition.INIT, mTitleEdit.get(), false, body, textFormat, frameSize, isIncrement, incrementFormat, maxValue, minValue, title, preBody, preTextFormat, true, width );
    }

  }


  @Override
  public void onCreate(final Bundle inState) {
    super.onCreate(inState);
    final Bundle args = getArguments();
    if (null == args) {
      return;
    }
    this.title = args.getString(EXTRA_TITLE);
    this.flag = args.getBoolean(EXTRA_FLAG);
    this.body = args.getString(EXTRA_BODY);
    this.isIncrement = args.getBoolean(EXTRA_ISINCREMENT);
    this.maxValue = args.getInt(EXTRA_MAX_VALUE);
    this.minValue = args.getInt(EXTRA_MIN_VALUE);
    this.preBody = args.getString(EXTRA_PREBODY);

    // From API 33 (TIRAMISU) the class-checked getSerializable overload is used; older platforms
    // only have the untyped one, so the result is cast.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      this.preTextFormat = args.getSerializable(EXTRA_PRE_TEXT_FORMAT, TextFormat.class);
      this.textFormat = args.getSerializable(EXTRA_TEXT_FORMAT, TextFormat.class);
      this.frameSize = args.getSerializable(EXTRA_FRAMESIZE, FrameSize.class);
      this.incrementFormat = args.getSerializable(EXTRA_INCREMENT_FORMAT, IncrementFormat.class);
    }
    else {
      this.preTextFormat = (TextFormat) args.getSerializable(EXTRA_PRE_TEXT_FORMAT);
      this.textFormat = (TextFormat) args.getSerializable(EXTRA_TEXT_FORMAT);
      this.frameSize = (FrameSize) args.getSerializable(EXTRA_FRAMESIZE);
      this.incrementFormat = (IncrementFormat) args.getSerializable(EXTRA_INCREMENT_FORMAT);
    }
    // Only ANY_SIZE takes the width the caller passed. Every other frame size derives its width
    // from the size and the print start position stored in preferenceManager.
    if (frameSize == FrameSize.ANY_SIZE) {
      this.width = args.getInt(EXTRA_WIDTH);
    } else {
      this.width = frameSize.getWidth(preferenceManager.getPrintStartPosition());
    }
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle inState) {
    return inflater.inflate(R.layout.fragment_text_edit_title, container, false);
  }

  /**
   * Stays null when onViewCreated returns early for a missing activity, which is why onDestroy and
   * onSaveInstanceState both check it.
   */
  RTManager rtManager;

  @Override
  public void onDestroy() {
    super.onDestroy();

    if (null != rtManager) {
      rtManager.t(false);
    }
  }

  @Override
  public int getDepth() {
    return 1;
  }

  @NonNull
  @Override
  public PrinterManager.Mode getPrinterMode() {
    return PrinterManager.Mode.AUTO;
  }

  @NonNull
  @Override
  public MainActivity.Navigation getNavigation() {
    return MainActivity.Navigation.BACK;
  }

  @NonNull
  @Override
  public String getTitle() {
    return getSafeString(R.string.title_edit_title);
  }

  @Override
  public boolean hasHeader() {
    return true;
  }

  @Override
  public boolean isSwipeEnabled() {
    return false;
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    if (rtManager != null) {
      // Passes outState to rtManager, and onViewCreated hands the restored Bundle back to the
      // RTManager constructor.
      rtManager.v(outState);
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    // A recreated view is a new TitleEdit instance and is filled again from title, but a
    // stop/start on the same view keeps what the user typed.
    if (mFilledTitleEdit != mTitleEdit) {
      mTitleEdit.set(title);
      mFilledTitleEdit = mTitleEdit;
    }
    mTitleEdit.requestFocus();
    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    // SHOW_FORCED is deprecated from API 33, so newer platforms request the keyboard with
    // SHOW_IMPLICIT.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      imm.showSoftInput(mTitleEdit, InputMethodManager.SHOW_IMPLICIT);
    } else {
      imm.showSoftInput(mTitleEdit, InputMethodManager.SHOW_FORCED);
    }
  }

  @Override
  public void onViewCreated(final View view, final Bundle inState) {
    super.onViewCreated(view, inState);

    FragmentActivity activity = getActivity();
    if (null == activity) {
      Timber.w("onViewCreated() - warning : activity is null.");
      return;
    }


    RTApi rtApi = new RTApi(
        activity
        , new RTProxyImpl(activity)
        , new RTMediaFactoryImpl(activity, true)
    );

    // Building the manager with inState lets it pick up whatever onSaveInstanceState stored in a
    // previous instance.
    rtManager = new RTManager(rtApi, inState);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onReceiveEvent(TitleEdit.Event event) {
    // Only OVER is acted on; any other TitleEdit event value is ignored.
    switch (event) {
      case OVER:
        OverInputTitleDialog.open();
        break;
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onReceiveEvent(DiscardDialog.Event event) {
    // Only the DISCARD choice leaves the screen; other dialog events keep the user editing.
    if (event == DiscardDialog.Event.DISCARD) {
      returnWithoutSave();
    }
  }
}
