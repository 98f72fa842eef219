/*
 * Base screen for MainActivity: subclasses supply depth, title, navigation, header, swipe and
 * printer mode, and the shared lifecycle below acts on them. onCreate restores saved state and
 * keeps the host when it is a MainActivity. onViewCreated binds the views and onDestroyView
 * unbinds them, and update reaches onUpdate only while they are bound and only on the main thread.
 * onStart registers with the event bus and picks a printer mode, falling back to INITIAL while a
 * notice is pending. onResume refreshes the screen and opens at most one notice dialog, and onStop
 * unregisters and hides the keyboard.
 */
package jp.co.velralio.hmp.app.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import icepick.Icepick;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import jp.co.velralio.hmp.app.model.preference.PreferenceManager;
import jp.co.velralio.hmp.app.model.printer.PrinterManager;
import jp.co.velralio.hmp.app.view.activity.MainActivity;
import jp.co.velralio.hmp.app.view.dialog.EndOfAppDialog;
import jp.co.velralio.hmp.app.view.dialog.EndOfSupportDialog;
import jp.co.velralio.hmp.app.view.dialog.LongTimeUseGuidanceDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

import timber.log.Timber;

/**
 * 機能共通クラス
 */
public abstract class BaseFragment extends Fragment {
  final PreferenceManager preferenceManager = PreferenceManager.getInstance();

  final PrinterManager printerManager = PrinterManager.getInstance();

  /**
   * Main-thread handler that update uses to move back to the UI thread.
   */
  final Handler handler = new Handler(Looper.getMainLooper());

  final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

  /**
   * Non-null only between onViewCreated and onDestroyView; update uses it as the flag that the
   * views are bound.
   */
  Unbinder unbinder = null;

  /**
   * Set in onCreate only when the host is a MainActivity. Every use is null-checked, so with
   * another host those calls do nothing.
   */
  MainActivity mainActivity = null;

  public boolean isActivityActive() {
    // Here, active means the host exists and reports speech recognition as available.
    return mainActivity != null && mainActivity.isSpeechRecognitionAvailable();
  }

  public boolean isActivityLocked() {
    return mainActivity != null && mainActivity.isRecognizing();
  }

  public abstract boolean isCancelable();

  public abstract int getDepth();

  public boolean isBackable() {
    return true;
  }

  public boolean isOverlayEnabled() {
    return false;
  }

  public boolean isTransitionAnimated() {
    return true;
  }

  public boolean onBackPressed() {
    return false;
  }

  public abstract PrinterManager.Mode getPrinterMode();

  public abstract MainActivity.Navigation getNavigation();

  public abstract String getTitle();

  public abstract boolean hasHeader();

  public abstract boolean isSwipeEnabled();

  public boolean onCloseSelected() {
    return false;
  }

  public boolean isLoadingRequired() {
    return false;
  }

  public boolean onSaveRequested() {
    return false;
  }

  /**
   * The base version logs and asks the host activity to update. The subclasses shown call it
   * before refreshing their own views.
   */
  protected void onUpdate() {
    Timber.d("onUpdate() - debug : %s@%08x is update.", getClass().getSimpleName(), hashCode());
    if (mainActivity != null) {
      mainActivity.requestUpdate();
    }
  }

  public void update() {
    // Called off the main thread, it re-posts itself to the main looper, so onUpdate always
    // touches views on the UI thread.
    if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
      handler.post(this::update);
    } else if (unbinder != null) {
      onUpdate();
    } else {
      Timber.w("update() - warning : %s@%08x is not ready for update.", getClass().getSimpleName(), hashCode());
    }
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Timber.d("onCreate() - debug : %s@%08x is resume.", getClass().getSimpleName(), hashCode());
    if (savedInstanceState != null) {
      Icepick.restoreInstanceState(this, savedInstanceState);
    }
    FragmentActivity activity = getActivity();
    if (activity instanceof MainActivity) {
      mainActivity = (MainActivity) activity;
    }
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    Timber.d("onDestroyView() - info : %s@%08x is destroy view.", getClass().getSimpleName(), hashCode());
    if (unbinder != null) {
      unbinder.unbind();
      unbinder = null;
    }
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    Timber.d("onViewCreated() - debug : %s@%08x is view created.", getClass().getSimpleName(), hashCode());
    // Binding here makes the @BindView fields usable in onStart and onResume, which run after the
    // view is created.
    unbinder = ButterKnife.bind(this, view);
    // Makes the root view focusable and gives it focus when the screen is shown.
    view.setFocusableInTouchMode(true);
    view.requestFocus();
  }

  @Override public void onResume() {
    super.onResume();
    Timber.d("onResume() - debug : %s@%08x is resume.", getClass().getSimpleName(), hashCode());
    // Refreshes the screen on every resume, before any notice dialog is considered.
    update();
    // Passing true lets the check use up the session by turning navigation off. Through the
    // else-if chain, at most one dialog opens per resume, and guidance comes first.
    if (shouldShowUseGuidance(true)) {
      Timber.d("onResume() - debug : show long time use guidance ");
      LongTimeUseGuidanceDialog.open();

    } else if (preferenceManager.shouldShowEndOfSupport()) {
      Timber.d("onResume() - debug: show end of support dialog");
      EndOfSupportDialog.show();
    } else if (preferenceManager.shouldShowEndOfApp()) {
      Timber.d("onResume() - debug: show enf of app dialog");
      EndOfAppDialog.show();
    }
  }

  @Override public void onPause() {
    super.onPause();
    Timber.d("onPause() - debug : %s@%08x is pause.", getClass().getSimpleName(), hashCode());
  }

  @Override public void onStart() {
    super.onStart();
    Timber.d("onStart() - debug : %s@%08x is start.", getClass().getSimpleName(), hashCode());

    // Registration throws when the class has no @Subscribe methods; for such screens this is
    // expected, so it is only logged.
    try {
      EventBus.getDefault().register(this);
    } catch (EventBusException exception) {
      Timber.w("onStart() - warning : its super classes have no public methods with the "
          + "@Subscribe annotation. [EventBusException]");
    }

    // INITIAL is chosen while an end notice is due, a dialog is showing, or guidance would show.
    // Guidance is checked with false here, so the session is not used up. INITIAL is also chosen
    // while navigation is on for a second-time use. Otherwise the screen's own mode applies, for
    // example PRINT for the Bluetooth name screen.
    PrinterManager.Mode mode;
    if (preferenceManager.shouldShowEndOfSupport() || preferenceManager.shouldShowEndOfApp()
        || (mainActivity != null && mainActivity.isDialogShowing())
        || shouldShowUseGuidance(false)) {
      mode = PrinterManager.Mode.INITIAL;
    } else if (mainActivity != null && mainActivity.isNavigationEnabled() && preferenceManager.isSecondTimeUse()) {
      mode = PrinterManager.Mode.INITIAL;
    } else {
      mode = getPrinterMode();
    }

    printerManager.setMode(mode);
  }

  @Override public void onStop() {
    super.onStop();
    Timber.d("onStop() - debug : %s@%08x is stop.", getClass().getSimpleName(), hashCode());

    try {
      // Mirrors onStart: unregistering a class that never registered throws, and that is only
      // logged.
      EventBus.getDefault().unregister(this);
    } catch (EventBusException exception) {
      Timber.w("onStop() - warning : failed unregister. [EventBusException]");
    }

    hideKeyboard();
  }

  @Override public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    Timber.d("onSaveInstanceState() - debug : %s@%08x is save instance.", getClass().getSimpleName(), hashCode());
    Icepick.saveInstanceState(this, outState);
  }

  public String getSafeString(int resource) {
    if (getContext() != null) {
      return getString(resource);
    }
    // Before the fragment is attached, getContext is null, so the host's resources are used. With
    // no host the result is an empty string.
    return mainActivity != null? mainActivity.getString(resource) : "";
  }

  public void hideKeyboard() {
    Context context = getContext();
    if (context == null) {
      return;
    }
    InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    if (im == null) {
      return;
    }
    View view = getView();
    if (view == null) {
      return;
    }
    // The root view's window token is used, so the keyboard closes for whichever field in the
    // window opened it.
    im.hideSoftInputFromWindow(view.getRootView().getWindowToken(), 0);
  }

  protected void goBack() {
    if (mainActivity != null) {
      mainActivity.showStartFragment(MainActivity.Transition.BACK);
    }
  }

  protected void refreshStatus() {
    if (mainActivity != null) {
      mainActivity.showStartThenCloseDrawer();
    }
  }

  public void refreshMainActivity() {
    if (mainActivity != null) {
      mainActivity.startSpeechRecognition();
    }
  }

  public boolean shouldShowUseGuidance(boolean useSession) {

    // Guidance is never due if the agreement was denied, guidance is already flagged, there is no
    // host, or navigation is off.
    if (preferenceManager.isAgreementDenied() || preferenceManager.isGuidanceShow()
        || mainActivity == null || !mainActivity.isNavigationEnabled()) {
      return false;
    }

    boolean shouldShow = preferenceManager.checkLaunch(useSession) && !preferenceManager.shouldShowEndOfSupport()
        && !preferenceManager.shouldShowEndOfApp();

    // Only the session-consuming call, which comes from onResume, turns navigation off. Later
    // calls in the session then return false at the first test.
    if (useSession) {
      mainActivity.setNavigationEnabled(false);
    }

    return shouldShow;
  }

  /**
   * Clears each pending flag that is set, and clearing guidance also marks first-time use. The
   * host then shows the start screen and closes the drawer.
   */
  public void resetPendingFlags() {
    if (preferenceManager.isPrintPracticeShow()) {
      preferenceManager.setPrintPracticeShow(false);
    }
    if (preferenceManager.isGuidanceShow()) {
      preferenceManager.setGuidanceShow(false);
      preferenceManager.setFirstTimeUse(true);
    }
    if (preferenceManager.isNewGuidance()) {
      preferenceManager.setNewGuidance(false);

    }
    refreshStatus();
  }

  /**
   * Action mode callback that declines every mode, since onCreateActionMode returns false.
   */
  class Listener implements ActionMode.Callback {
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
      return false;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
      return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
      return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
    }
  }
}
