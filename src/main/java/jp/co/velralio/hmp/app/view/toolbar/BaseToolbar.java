/*
 * Base fragment that handles lifecycle chores for toolbars. It restores and saves Icepick state,
 * binds views with ButterKnife once the view exists and unbinds them when the view is destroyed.
 * While started it is registered with the default EventBus, and on destroy it shuts down a
 * single-thread background executor. Subclasses override doUpdate to refresh their views.
 * requestUpdate sends such calls to the main thread and allows them only between onStart and
 * onStop, a span tracked by the ready flag.
 */
package jp.co.velralio.hmp.app.view.toolbar;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import icepick.Icepick;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

import timber.log.Timber;

public abstract class BaseToolbar extends Fragment {

    protected final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * shutdownNow in onDestroy interrupts running tasks and drops queued ones, so nothing can be
     * scheduled on this executor after destroy.
     */
    protected final ScheduledExecutorService backgroundExecutor = Executors.newSingleThreadScheduledExecutor();

    Unbinder unbinder = null;

    /**
     * True only between onStart and onStop.
     */
    boolean ready = false;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        Timber.d("onCreate() - debug : %s@%08x is resume.", getClass().getSimpleName(), hashCode());
        if (state != null) {
            // state is null on first creation, when there is nothing to restore.
            Icepick.restoreInstanceState(this, state);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        backgroundExecutor.shutdownNow();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Timber.d("onDestroyView() - info : %s@%08x is destroy view.", getClass().getSimpleName(), hashCode());
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    /**
     * The base version only logs; subclasses override it to refresh their views.
     */
    public void doUpdate() {
        Timber.d("onUpdate() - debug : %s@%08x is update.", getClass().getSimpleName(), hashCode());
    }

    public void requestUpdate() {
        // A call from a background thread is posted to the main thread, and the posted call runs
        // doUpdate directly without checking ready.
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            mainHandler.post(this::doUpdate);
        } else if (ready) {
            doUpdate();
        } else {
            Timber.w("update() - warning : %s@%08x is not ready for update.", getClass().getSimpleName(), hashCode());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Timber.d("onPause() - debug : %s@%08x is pause.", getClass().getSimpleName(), hashCode());
    }

    @Override
    public void onResume() {
        super.onResume();
        Timber.d("onResume() - debug : %s@%08x is resume.", getClass().getSimpleName(), hashCode());
        // Posted rather than called, so the refresh runs after onResume has returned.
        mainHandler.post(this::doUpdate);
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        Timber.d("onSaveInstanceState() - debug : %s@%08x is save instance.", getClass().getSimpleName(), hashCode());
        Icepick.saveInstanceState(this, state);
    }

    @Override
    public void onStart() {
        super.onStart();
        Timber.d("onStart() - debug : %s@%08x is start.", getClass().getSimpleName(), hashCode());
        try {
            // EventBus throws EventBusException for a class with no @Subscribe methods; catching
            // it lets toolbars without subscribers still start.
            EventBus.getDefault().register(this);
        } catch (EventBusException e) {
            Timber.w("onStart() - warning : its super classes have no public methods with the @Subscribe annotation. [EventBusException]");
        }
        // Set only after registration, so updates are allowed once events can arrive.
        ready = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        Timber.d("onStop() - debug : %s@%08x is stop.", getClass().getSimpleName(), hashCode());
        try {
            EventBus.getDefault().unregister(this);
        } catch (EventBusException e) {
            Timber.w("onStop() - warning : failed unregister. [EventBusException]");
        }
        ready = false;
    }

    @Override
    public void onViewCreated(View view, Bundle state) {
        super.onViewCreated(view, state);
        Timber.d("onViewCreated() - debug : %s@%08x is view created.", getClass().getSimpleName(), hashCode());
        // The returned unbinder is kept so onDestroyView can clear the bound views.
        unbinder = ButterKnife.bind(this, view);
    }
}
