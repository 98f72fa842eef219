/*
 * Keeps one process-wide registry of dialogs, at most one per dialog class, and attaches them to
 * whichever BaseActivity is resumed. addDialog stores a dialog and shows it at once if an activity
 * is resumed; otherwise onResume shows every stored dialog later. onPause forgets the activity, so
 * new dialogs wait rather than attach to a paused one. A dialog whose priority is not NORMAL first
 * evicts and dismisses the stored dialogs, except those whose class name contains
 * SpeechRecognitionDialog. Every instance method is synchronized on the singleton.
 */
package jp.co.velralio.hmp.app.view.dialog;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;
import android.support.v4.app.FragmentActivity;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import jp.co.velralio.hmp.app.view.activity.BaseActivity;

public class DialogManager implements LifecycleObserver {

    static DialogManager instance;
    /**
     * Keyed by dialog class name. Insertion order decides the order in which onResume and
     * dismissAll visit dialogs.
     */
    final Map<String, BaseDialog> dialogs = new LinkedHashMap<>();
    /**
     * Null while no BaseActivity is resumed; dialogs added during that time wait for onResume.
     */
    BaseActivity currentActivity = null;

    DialogManager() {
    }

    public synchronized static DialogManager getInstance() {
        if (instance == null) {
            instance = new DialogManager();
        }
        return instance;
    }

    synchronized void addDialog(BaseDialog dialog) {
        if (!dialog.getPriority().equals(BaseDialog.Priority.NORMAL)) {
            // Entries are removed through the iterator, so the map can shrink mid-loop without
            // ConcurrentModificationException, and each entry leaves the map before its onDismiss
            // runs.
            Iterator<Map.Entry<String, BaseDialog>> iterator = dialogs.entrySet().iterator();
            while (iterator.hasNext()) {
                BaseDialog d = iterator.next().getValue();
                if (!d.getClass().getName().contains("SpeechRecognitionDialog")) {
                    iterator.remove();
                    d.onDismiss();
                }
            }
        }
        // A tracked dialog of the same class wins, and the new instance is dropped without onAdd
        // or onDismiss. Example: a NORMAL dialog shown twice keeps the first instance and ignores
        // the second.
        if (dialogs.get(dialog.getClass().getName()) != null) {
            return;
        }
        BaseDialog old = dialogs.put(dialog.getClass().getName(), dialog);
        if (old != null) {
            old.onDismiss();
        }
        FragmentActivity activity = currentActivity;
        if (activity != null) {
            dialog.onAdd(activity.getSupportFragmentManager());
        }
    }

    synchronized BaseDialog findDialog(String name) {
        return dialogs.get(name);
    }

    public synchronized boolean hasLongTimeUseGuidanceDialog() {
        for (Map.Entry<String, BaseDialog> entry : dialogs.entrySet()) {
            if (entry.getValue().getClass().getName().contains("LongTimeUseGuidanceDialog")) {
                return true;
            }
        }
        return false;
    }

    /**
     * True while any dialog is tracked, whether it is already shown or waits for a resumed activity.
     */
    public synchronized boolean isShowing() {
        return !dialogs.isEmpty();
    }

    public synchronized void dismissAll() {
        Iterator<Map.Entry<String, BaseDialog>> iterator = dialogs.entrySet().iterator();
        while (iterator.hasNext()) {
            BaseDialog dialog = iterator.next().getValue();
            iterator.remove();
            dialog.onDismiss();
        }
    }

    /**
     * Matches by class name, so any tracked instance of the same class is removed. onDismiss runs
     * on the argument even when nothing matched.
     */
    synchronized void removeDialog(BaseDialog dialog) {
        Iterator it = dialogs.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, BaseDialog> entry = (Map.Entry<String, BaseDialog>) it.next();
            if (entry.getKey().toString().equals(dialog.getClass().getName())) {
                it.remove();
            }
        }
        dialog.onDismiss();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    synchronized void onResume(LifecycleOwner owner) {
        if (owner instanceof BaseActivity) {
            currentActivity = (BaseActivity) owner;
            // onAdd runs for every tracked dialog on every resume, including dialogs that were
            // already added under an earlier activity.
            for (BaseDialog dialog : dialogs.values()) {
                dialog.onAdd(currentActivity.getSupportFragmentManager());
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    synchronized void onPause(LifecycleOwner owner) {
        // The identity check means a late pause from an older activity, arriving after a newer one
        // resumed, leaves the current reference in place.
        if (owner instanceof BaseActivity && currentActivity == owner) {
            currentActivity = null;
        }
    }
}
