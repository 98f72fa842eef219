/*
 * Runs app dialogs as plain objects hosted by a DialogFragment, Core, and moves each one through
 * the State enum: INIT, ADD, SHOW, DISMISS. showDialog, update and dismiss re-post themselves to
 * the main looper when called from another thread, then hand off to the current State, which acts
 * only on the transitions it overrides. onAdd in ADD stores the class name in Core's arguments and
 * shows Core under that name. When Core attaches, it looks that name up in DialogManager and
 * forwards view creation, binding, EventBus registration, pause, resume and the back key to the
 * dialog it finds.
 */
package jp.co.velralio.hmp.app.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.arch.lifecycle.LifecycleObserver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

import timber.log.Timber;

public abstract class BaseDialog implements LifecycleObserver {
    /**
     * Core holds only the found dialog and its ButterKnife unbinder, so a Core recreated by the
     * system finds its dialog again by name.
     */
    public static class Core extends DialogFragment {
        final DialogManager dialogManager = DialogManager.getInstance();
        /**
         * Null until restoreDialog finds a registered dialog; the lifecycle callbacks below skip
         * their dialog work while it is null.
         */
        BaseDialog dialog = null;
        Unbinder unbinder = null;

        /**
         * Each failed guard dismisses the fragment instead of showing an empty window: no
         * arguments, an empty name, or no dialog under that name in DialogManager. On success the
         * dialog observes this fragment's lifecycle and, through onAttach, takes this Core as its
         * fragment.
         */
        private void restoreDialog() {
            BaseBundle args = getArguments();
            if (args == null) {
                dismissDialog();
                return;
            }

            // showFragment sets this to the fully qualified class name, so the lookup matches by
            // class, not by instance.
            String name = args.getString(BaseDialog.ARGUMENT_NAME);
            if (TextUtils.isEmpty(name)) {
                dismissDialog();
                return;
            }

            dialog = dialogManager.findDialog(name);
            if (dialog == null) {
                dismissDialog();
                return;
            }

            getLifecycle().addObserver(dialog);
            dialog.onAttach(this);
        }

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);

            // Above LOLLIPOP_MR1 only onAttach(Context) calls restoreDialog. At or below it, this path calls it as
            // well.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) return;
            restoreDialog();
        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);

            restoreDialog();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return dialog != null ? dialog.createView(inflater, container, savedInstanceState) : null;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();

            // Unbinding first detaches the click listeners before the dialog's own onDestroyView
            // runs.
            if (unbinder != null) {
                unbinder.unbind();

                unbinder = null;
            }

            if (dialog != null) {
                dialog.onDestroyView();
            }
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The anonymous Dialog shapes its window each time DialogFragment installs the content
            // view.
            return new Dialog(getActivity()) {
                @Override
                public void setContentView(View view) {
                    // requestFeature must come before super.setContentView, because Android
                    // rejects feature requests once content has been added.
                    getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                    super.setContentView(view);
                    // API 30 and later hide the status bar through WindowInsetsController; older
                    // versions use FLAG_FULLSCREEN instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        WindowInsetsController controller = getWindow().getInsetsController();
                        if (controller != null) {
                            controller.hide(WindowInsets.Type.statusBars());
                        }
                    } else {
                        getWindow().setFlags(
                                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                WindowManager.LayoutParams.FLAG_FULLSCREEN
                        );
                    }
                    getWindow().setLayout(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                    );
                    getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
            };
        }

        @Override
        public void onPause() {
            super.onPause();

            if (dialog != null) {
                // Pairs with register in onResume; an EventBusException is only logged, so
                // dialog.onPause still runs.
                try {
                    EventBus.getDefault().unregister(dialog);
                } catch (EventBusException ex) {
                    Timber.d("onPause() - info : EventBusException");
                }

                dialog.onPause();
            }
        }

        /**
         * Calls onDismiss with the Dialog from getDialog() only when isRemoving() is false and isAdded() is true;
         * otherwise it only logs.
         */
        public void dismissDialog() {
            boolean p = isRemoving();
            boolean k = isAdded();
            Timber.i("dismiss() - info : %s %s", p, k);

            // Example: when a recreated Core attaches, BaseDialog.onAttach calls dismissDialog on
            // the Core from its field initializer; if that Core is not added, isAdded is false and
            // nothing is dismissed.
            if (!p && k) {
                onDismiss(getDialog());
            }
        }

        @Override
        public void onResume() {
            super.onResume();

            if (dialog != null) {
                // EventBus throws for a subscriber with no @Subscribe methods, so dialogs without
                // handlers still reach onResume and update.
                try {
                    EventBus.getDefault().register(dialog);
                } catch (EventBusException ex) {
                    Timber.d("onResume() - debug: its super classes have no public methods with the @Subscribe annotation.");
                }

                dialog.onResume();
                // update goes through State, so onUpdate runs here only in SHOW.
                dialog.update();
            }
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            if (dialog != null) {
                // Binds only when a BaseDialog was restored; onDestroyView releases the binding.
                unbinder = ButterKnife.bind(dialog, view);
            }
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    Timber.d("onKey() - debug: %d  %d  %d ", keyCode, event.getRepeatCount(), event.getAction());

                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // These dialogs swallow the back key
                        if (Core.this.dialog.getClass().getName().contains("PrinterCancelingDialog")) {
                            return true;
                        }
                        if (Core.this.dialog.getClass().getName().contains("PermissionWizardDialog")) {
                            return true;
                        }
                        // Only the first ACTION_DOWN (repeat count 0) acts, so a held key or the
                        // matching ACTION_UP cannot call onBackPressed twice; returning false
                        // keeps the Dialog's default back handling.
                        if (event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN) {
                            Core.this.dialog.onBackPressed();
                            // This removes the dialog from DialogManager directly, not through
                            // dismiss, so State is not consulted.
                            Core.this.dialog.removeFromManager();
                        }
                    }
                    return false;
                }
            });
        }
    }

    private static final String ARGUMENT_NAME = "ARGUMENT_NAME";

    final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One worker thread per BaseDialog, which classes in this package can reach; onDismiss shuts
     * it down.
     */
    final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private final DialogManager dialogManager = DialogManager.getInstance();
    /**
     * Starts as a fresh Core that showFragment shows; onAttach dismisses it and swaps in any other
     * Core that attaches.
     */
    private Core fragment = new Core();
    private State state = State.INIT;

    /**
     * state becomes ADD before addDialog runs, so an onAdd that arrives during addDialog already
     * finds ADD.
     */
    private void addToManager() {
        state = State.ADD;
        dialogManager.addDialog(this);
    }

    /**
     * The class name serves as both the argument restoreDialog reads and the fragment tag.
     */
    private void showFragment(FragmentManager manager) {
        Timber.d("onShow() - debug : %s@%08x on show.", getClass().getSimpleName(), hashCode());
        state = State.SHOW;

        String name = getClass().getName();
        Bundle bundle = new Bundle();
        bundle.putString(ARGUMENT_NAME, name);
        fragment.setArguments(bundle);
        fragment.show(manager, name);
    }

    /**
     * On the main thread, only ADD and SHOW act, and they only remove the dialog from
     * DialogManager; state becomes DISMISS later, in onDismiss. A dismiss in INIT does nothing.
     */
    public void dismiss() {
        if (!isMainThread()) {
            mainHandler.post(this::dismiss);
        } else {
            state.dismiss(this);
        }
    }

    /**
     * Returns null before Core attaches, since a detached fragment has no activity.
     */
    public Activity getActivity() {
        return fragment != null ? fragment.getActivity() : null;
    }

    /**
     * Subclasses raise this; for example, DataAcceptanceOfflineDialog returns WARNING.
     */
    public Priority getPriority() {
        return Priority.NORMAL;
    }

    protected Resources getResources() {
        return fragment != null ? fragment.getResources() : null;
    }

    boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    /**
     * Only ADD acts, so an onAdd after the dialog is shown or dismissed is ignored.
     */
    void onAdd(FragmentManager manager) {
        Timber.d("onAdd() - debug : %s@%08x on add.", getClass().getSimpleName(), hashCode());
        state.show(this, manager);
    }

    /**
     * When a different Core attaches, the old one is dismissed so that only the current Core stays
     * on screen.
     */
    void onAttach(BaseDialog.Core fragment) {
        Timber.d("onAttach() - debug : %s@%08x on attach.", getClass().getSimpleName(), hashCode());

        if (this.fragment != fragment) {
            this.fragment.dismissDialog();
            this.fragment = fragment;
        }
    }

    protected void onBackPressed() {
        Timber.d("onBackPressed() - debug : %s@%08x on backpressed.", getClass().getSimpleName(), hashCode());
    }

    protected void onDestroyView() {
        Timber.d("onDestoryView() - debug : %s@%08x on destory.", getClass().getSimpleName(), hashCode());
    }

    void onDismiss() {
        Timber.d("onUpdate() - debug : %s@%08x on dismiss.", getClass().getSimpleName(), hashCode());

        // DISMISS turns later showDialog, onAdd, update and dismiss calls into no-ops before the
        // fragment is dismissed.
        state = State.DISMISS;
        fragment.dismissDialog();
        // Tasks already queued still run; the idle worker thread then ends.
        executor.shutdown();
    }

    protected void onPause() {
        Timber.d("onPause() - debug : %s@%08x on pause.", getClass().getSimpleName(), hashCode());
    }

    protected void onResume() {
        Timber.d("onResume() - debug : %s@%08x on resume.", getClass().getSimpleName(), hashCode());
    }

    protected void onUpdate() {
        Timber.d("onUpdate() - debug : %s@%08x on update.", getClass().getSimpleName(), hashCode());
    }

    void removeFromManager() {
        dialogManager.removeDialog(BaseDialog.this);
    }

    /**
     * Only INIT acts, so a second showDialog on the same instance does not register it twice.
     */
    public void showDialog() {
        Timber.d("showDialog() - debug : %s@%08x show.", getClass().getSimpleName(), hashCode());
        if (!isMainThread()) {
            mainHandler.post(this::showDialog);
        } else {
            state.add(this);
        }
    }

    /**
     * Only SHOW calls onUpdate; before showing or after dismissal the call is dropped.
     */
    public void update() {
        if (!isMainThread()) {
            mainHandler.post(this::update);
        } else {
            state.update(this);
        }
    }

    /**
     * ButterKnife binds the subclass's click methods to this view, so every bound id, such as
     * ok_button, must exist in it.
     */
    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    enum Priority {
        NORMAL(0),
        WARNING(1),
        OPERATOR_CALL(2),
        ERROR(3);

        final int mPriority;

        Priority(int priority) {
            mPriority = priority;
        }

        public int get() {
            return mPriority;
        }
    }

    /**
     * INIT.add registers the dialog; ADD.show shows the fragment; ADD.dismiss and SHOW.dismiss
     * remove it from DialogManager; SHOW.update calls onUpdate. Every other pair falls through to
     * the empty base methods.
     */
    enum State {
        INIT {
            @Override
            void add(BaseDialog dialog) {
                dialog.addToManager();
            }
        },
        ADD {
            @Override
            void dismiss(BaseDialog dialog) {
                dialog.removeFromManager();
            }

            @Override
            void show(BaseDialog dialog, FragmentManager manager) {
                dialog.showFragment(manager);
            }
        },
        SHOW {
            @Override
            void dismiss(BaseDialog dialog) {
                dialog.removeFromManager();
            }

            @Override
            void update(BaseDialog dialog) {
                dialog.onUpdate();
            }
        },
        /**
         * Has no overrides, so once onDismiss sets this state every transition is ignored.
         */
        DISMISS;

        void add(BaseDialog dialog) {

        }

        void dismiss(BaseDialog dialog) {

        }

        void show(BaseDialog dialog, FragmentManager manager) {

        }

        void update(BaseDialog dialog) {

        }
    }
}
