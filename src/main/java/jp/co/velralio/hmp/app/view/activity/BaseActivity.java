/*
 * Base class for the app's activities. It logs each lifecycle callback with the class name and
 * hash, and saves and restores Icepick state. It binds ButterKnife views when a layout id is set,
 * and keeps the activity registered with the default EventBus only between onStart and onStop. The
 * started flag set in those callbacks gates requestUpdate, which moves to the main thread before
 * calling the overridable refresh. Subclasses also get a main-thread Handler and a background
 * executor for their own work.
 */
package jp.co.velralio.hmp.app.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import butterknife.ButterKnife;

import icepick.Icepick;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

import timber.log.Timber;

/**
 * 各アクティビティの基底クラスです。<br />
 *
 */
public abstract class BaseActivity extends AppCompatActivity {

  /**
   * Bound to the main looper, so anything posted runs on the UI thread; requestUpdate relies on
   * this to run itself again there.
   */
  protected final Handler mainHandler = new Handler(Looper.getMainLooper());
  /**
   * One worker thread per activity instance, so tasks submitted here run one at a time in the
   * order they were given.
   */
  protected final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

  /**
   * True from onStart until onStop, and read by requestUpdate only on the main thread, where the
   * lifecycle callbacks also run.
   */
  boolean started = false;

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // %08x pads the hash to eight hex digits, so a hash of 255 prints as 000000ff.
    Timber.d("onActivityResult() - debug : %s@%08x on activity result." +
        " [requestCode=%d, resultCode=%d]", getClass().getSimpleName(), hashCode(), requestCode, resultCode);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Timber.d("onCreate() - debug : %s@%08x is resume.", getClass().getSimpleName(), hashCode());

    // On a first launch there is no saved bundle, so there is nothing for Icepick to restore.
    if (savedInstanceState != null) {
      Icepick.restoreInstanceState(this, savedInstanceState);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    Timber.d("onDestroy() - debug : %s@%08x is destroy.", getClass().getSimpleName(), hashCode());
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    Timber.d("onKeyDown() - debug : %s@%08x is key down. [keyCode=%d, event=%s]",
        getClass().getSimpleName(), hashCode(), keyCode, event);

    return super.onKeyDown(keyCode, event);
  }

  @Override
  protected void onPause() {
    super.onPause();

    Timber.d("onPause() - debug : %s@%08x is pause.", getClass().getSimpleName(), hashCode());

    // Closes the keyboard whenever the activity leaves the foreground; this does nothing if no
    // view has focus.
    hideSoftInput();
  }

  @Override
  protected void onResume() {
    super.onResume();

    Timber.d("onResume() - debug : %s@%08x is resume.", getClass().getSimpleName(), hashCode());
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
  
    Timber.d("onSaveInstanceState() - debug : %s@%08x is save instance.", getClass().getSimpleName(), hashCode());

    // Writes this object's Icepick-annotated fields into outState so that onCreate can read them
    // back after re-creation.
    Icepick.saveInstanceState(this, outState);
  }

  @Override
  protected void onStart() {
    super.onStart();

    Timber.d("onStart() - debug : %s@%08x is start.", getClass().getSimpleName(), hashCode());
    started = true;

    try {
      // EventBus throws EventBusException when a class declares no @Subscribe methods; catching it
      // lets subclasses without subscribers start normally.
      EventBus.getDefault().register(this);
    } catch (EventBusException e) {
      Timber.w("onStart() - warning : failed register. [EventBusException]");
    }
  }

  @Override
  protected void onStop() {
    super.onStop();

    Timber.d("onStop() - debug : %s@%08x is stop.", getClass().getSimpleName(), hashCode());

    try {
      // Pairs with the register call in onStart, so events reach the activity only while it is
      // started. The catch lets onStop go on, so started is still cleared.
      EventBus.getDefault().unregister(this);
    } catch (EventBusException e) {
      Timber.w(e, "onStop() - warning : failed unregister. [EventBusException]");
    }
    started = false;
  }

  public void hideSoftInput() {
    // Uses the window token of the focused view to hide the keyboard; getCurrentFocus returns null
    // when nothing has focus, and the check then skips the call.
    InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    View v = getCurrentFocus();
    if ((im != null) && (v != null)) {
      im.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);

    Timber.d("setContentView() - debug : %s@%08x is set content view.", getClass().getSimpleName(),
        hashCode());

    // Binding runs after inflation because ButterKnife finds the views in the new layout; only
    // this int overload binds.
    ButterKnife.bind(this);
  }

  /**
   * The base version only logs; subclasses override it to redraw and reach it through
   * requestUpdate.
   */
  protected void refresh() {
    Timber.d("onUpdate() - debug : %s@%08x is update.", getClass().getSimpleName(), hashCode());
  }

  /**
   * Can be called from any thread. On the main thread it refreshes only while started; otherwise
   * it logs and drops the request, so a call made while stopped is not replayed later.
   */
  public void requestUpdate() {
    // Re-post to the main thread when called from a background thread
    if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
      mainHandler.post(this::requestUpdate);
    } else if (started) {
      refresh();
    } else {
      Timber.i("update() - info : not ready for update.");
    }
  }

}
