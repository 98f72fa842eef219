/*
 * Hosts the app's main UI: a toolbar, a navigation drawer and a container whose content is swapped
 * by fragment transactions delivered over EventBus. Code anywhere posts a TransactionEvent.
 * onReceiveTransactionEvent makes that fragment current, and refresh then derives the toolbar,
 * menu items and drawer lock from it. Printer and dialog events arrive through EventBus
 * subscribers. They update the status bar or drive a speech recognition session held in
 * recognizeOperation. The recognitionPending and recognizerPaused flags carry that session across
 * onStop and onStart. Back, home, done and close presses go to the current fragment before any
 * default handling.
 */
package jp.co.velralio.hmp.app.view.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import butterknife.BindView;

import java.util.Calendar;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.model.address.TemplateAddressManager;
import jp.co.velralio.hmp.app.model.barcode.BarCodeManager;
import jp.co.velralio.hmp.app.model.log.LogManager;
import jp.co.velralio.hmp.app.model.photo.ImageDataLoader;
import jp.co.velralio.hmp.app.model.photo.ImagePermissionManager;
import jp.co.velralio.hmp.app.model.photo.PhotoManager;
import jp.co.velralio.hmp.app.model.preference.PreferenceManager;
import jp.co.velralio.hmp.app.model.printer.BluetoothPermissionManager;
import jp.co.velralio.hmp.app.model.printer.PrinterManager;
import jp.co.velralio.hmp.app.model.qrcode.QRCodeManager;
import jp.co.velralio.hmp.app.model.recognize.AudioPermissionManager;
import jp.co.velralio.hmp.app.model.recognize.RecognizeOperation;
import jp.co.velralio.hmp.app.model.stamp.NameStampManager;
import jp.co.velralio.hmp.app.model.stamp.StampManager;
import jp.co.velralio.hmp.app.model.text.TextManager;
import jp.co.velralio.hmp.app.view.dialog.DialogManager;
import jp.co.velralio.hmp.app.view.dialog.ErrorBlackEndDialog;
import jp.co.velralio.hmp.app.view.dialog.ErrorCodeDialog;
import jp.co.velralio.hmp.app.view.dialog.JobCancelDialog;
import jp.co.velralio.hmp.app.view.dialog.LongTimeUseGuidanceDialog;
import jp.co.velralio.hmp.app.view.dialog.PairedPrinterSelectDialog;
import jp.co.velralio.hmp.app.view.dialog.PrinterSelectDialog;
import jp.co.velralio.hmp.app.view.dialog.SpeechRecognitionDialog;
import jp.co.velralio.hmp.app.view.dialog.SpeechRecognitionGuidanceDialog;
import jp.co.velralio.hmp.app.view.fragment.BarCodeStartFragment;
import jp.co.velralio.hmp.app.view.fragment.BaseFragment;
import jp.co.velralio.hmp.app.view.fragment.BlackEndDescriptionFragment;
import jp.co.velralio.hmp.app.view.fragment.BluetoothSettingFragment;
import jp.co.velralio.hmp.app.view.fragment.DeviceSettingFragment;
import jp.co.velralio.hmp.app.view.fragment.DeviceStatusFragment;
import jp.co.velralio.hmp.app.view.fragment.FirmwareUpdateFragment;
import jp.co.velralio.hmp.app.view.fragment.GuidanceFragment;
import jp.co.velralio.hmp.app.view.fragment.HelpFragment;
import jp.co.velralio.hmp.app.view.fragment.PhotoStartFragment;
import jp.co.velralio.hmp.app.view.fragment.PrintPracticeModeConnectFragment;
import jp.co.velralio.hmp.app.view.fragment.PrintPracticeModeFragment1;
import jp.co.velralio.hmp.app.view.fragment.QRCodeStartFragment;
import jp.co.velralio.hmp.app.view.fragment.StampStartFragment;
import jp.co.velralio.hmp.app.view.fragment.TemplateAddressStartFragment;
import jp.co.velralio.hmp.app.view.fragment.TextStartFragment;
import jp.co.velralio.hmp.app.view.fragment.UserLicenseAgreeFragment;
import jp.co.velralio.hmp.app.view.widget.AnimationLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * <p>This is an activity which implements the main UI.</p>
 * <p>This has a container layout whose view will be switched by child fragment,
 * a tool bar, menu buttons on the tool bar, and a navigation drawer. </p>
 */
public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Views bound by id from activity_main. Later code null-checks mStatusbar, mDrawerLayout and
     * mToolbar before each use, but uses mContainer and mNavigation directly.
     */
    @BindView(R.id.drawer_layout) DrawerLayout mDrawerLayout;
    @BindView(R.id.navigation) NavigationView mNavigation;
    @BindView(R.id.statusbar) AnimationLayout mStatusbar;
    @BindView(R.id.toolbar) Toolbar mToolbar;
    @BindView(R.id.container) FrameLayout mContainer;

    /**
     * Created in onCreate after the listener wiring, and fed every configuration change in
     * onConfigurationChanged, so it must exist before any such change arrives.
     */
    ActionBarDrawerToggle drawerToggle;

    /**
     * Found in onCreateOptionsMenu and null until the menu is inflated, which is why refresh
     * checks each one before changing its visibility.
     */
    MenuItem doneButton;
    MenuItem menuButton;
    MenuItem statusButton;
    MenuItem recognizerButton;
    MenuItem closeButton;

    /**
     * The fragment delivered by the latest TransactionEvent, or null before the first one. onStart
     * uses the null case to decide whether to pick an initial screen, and back, home, done and
     * close presses are forwarded to it.
     */
    BaseFragment currentFragment;

    /**
     * Shared singletons. All of them except preferenceManager are registered as lifecycle
     * observers of this activity in onCreate.
     */
    final LogManager logManager = LogManager.getInstance();
    final PreferenceManager preferenceManager = PreferenceManager.getInstance();

    final DialogManager dialogManager = DialogManager.getInstance();
    final PrinterManager printerManager = PrinterManager.getInstance();

    final TextManager textManager = TextManager.getInstance();
    final StampManager stampManager = StampManager.getInstance();
    final NameStampManager nameStampManager = NameStampManager.getInstance();
    final TemplateAddressManager templateAddressManager = TemplateAddressManager.getInstance();

    final QRCodeManager qrCodeManager = QRCodeManager.getInstance();
    final BarCodeManager barCodeManager = BarCodeManager.getInstance();
    final PhotoManager photoManager = PhotoManager.getInstance();

    /**
     * Carries a fragment and its animation set over EventBus. The main-thread subscriber
     * onReceiveTransactionEvent performs the replace, so code holding only a fragment can switch
     * screens without a reference to this activity.
     */
    public static class TransactionEvent {

        final Transition transition;
        final BaseFragment fragment;

        TransactionEvent(
                Transition transition,
                BaseFragment fragment
        ) {
            this.transition = transition;
            this.fragment = fragment;
        }

        public static void post(
                final Transition transition,
                final BaseFragment fragment
        ) {
            // The fragment must be non-null, because getClass on it runs before anything is
            // posted.
            Timber.d("post() - debug : transaction %s %s.", transition, fragment.getClass().getSimpleName());
            EventBus.getDefault().post(new TransactionEvent(transition, fragment));
        }

        BaseFragment getFragment() {
            return fragment;
        }

        Transition getTransition() {
            return transition;
        }

    }

    /**
     * Remembers the drawer entry chosen last. showStartFragment reads it, so returning to the
     * start screen reopens the same section, beginning with the text section.
     */
    int selectedNavId = R.id.nav_text;

    /**
     * Created lazily by startSpeechRecognition and reused until releaseRecognition nulls it.
     * recognitionPending is set in onStop when a running session was released, so that onStart
     * restarts it. recognizerPaused is set in onStop when the session was only reset, so the
     * dialog subscribers still act on it.
     */
    RecognizeOperation recognizeOperation;
    boolean recognitionPending = false;
    boolean recognizerPaused = false;

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Only a session that reports isRecognizing is reset and dropped here.
        if (isRecognizing()) {
            releaseRecognition();
        }

        // The callback is registered only on API 33 and later in onCreate. Unregistering is gated
        // the same way and skipped when nothing was set.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ) {
            if( backCallback != null ){
                getOnBackInvokedDispatcher().unregisterOnBackInvokedCallback(backCallback);
            }
        }
    }

    /**
     * Set to true in onCreate and again in onRestart when checkLaunch(false) holds. This class
     * only stores it for callers.
     */
    boolean navigationEnabled = false;

    public boolean isNavigationEnabled() {
        return navigationEnabled;
    }

    public void setNavigationEnabled(boolean navigationEnabled) {
        this.navigationEnabled = navigationEnabled;
    }

    /**
     * Resets the operation but keeps the instance, so a later resumePrint from a dialog event
     * still has an object to call. releaseRecognition also drops the reference.
     */
    private void pauseRecognition() {
        if( recognizeOperation != null ){
            recognizeOperation.reset();
        }
    }

    private void releaseRecognition() {
        if( recognizeOperation != null ){
            recognizeOperation.reset();
            recognizeOperation = null;
        }
    }

    public boolean isDialogShowing() {
        return dialogManager.isShowing();
    }

    public boolean isRecognizing() {
        return (recognizeOperation != null && recognizeOperation.isRunning());
    }

    public boolean isSpeechRecognitionAvailable() {
        // 音声認識の利用可否を返す
        return SpeechRecognizer.isRecognitionAvailable(this);
    }

    boolean onBluetoothSettingPressed() {
        Timber.d("onBluetoothSettingPressed() - debug : %s@%08x on bluetooth setting pressed.", getClass().getSimpleName(), hashCode());
        BluetoothSettingFragment.open(Transition.NEXT);
        return true;
    }

    boolean onClosePressed() {
        Timber.d("onClosePressed() - debug : %s@%08x on close pressed.", getClass().getSimpleName(), hashCode());
        if (currentFragment != null) {
            currentFragment.onCloseSelected();
        }
        return true;
    }

    /**
     * When a current fragment reports isTransitionAnimated as false, this returns early, leaving
     * the status bar and menu untouched. With no fragment yet, the connected state is still shown.
     */
    void onPrinterConnected() {
        if (currentFragment != null && !currentFragment.isTransitionAnimated()) {
            return;
        }

        if (mStatusbar != null) {
            mStatusbar.showConnected();
        }

        requestUpdate();
    }

    /**
     * There is no fragment check on this path, so the disconnected state is shown whenever the
     * status bar is bound.
     */
    void onPrinterDisconnected() {
        if (mStatusbar != null) {
            mStatusbar.showDisconnected();
        }

        requestUpdate();
    }

    boolean onDeviceSettingPressed() {
        Timber.d("onDeviceSettingPressed() - debug : %s@%08x on device setting pressed.", getClass().getSimpleName(), hashCode());
        DeviceSettingFragment.open(Transition.NEXT);
        return true;
    }

    boolean onDeviceStatusPressed() {
        Timber.d("onDeviceStatusPressed() - debug : %s@%08x on device status pressed.", getClass().getSimpleName(), hashCode());
        DeviceStatusFragment.open(Transition.NEXT);
        return true;
    }

    boolean onDonePressed() {
        Timber.d("onDonePressed() - debug : %s@%08x on done pressed.", getClass().getSimpleName(), hashCode());

        if (currentFragment != null ) {
            currentFragment.onSaveRequested();
        }

        return true;
    }

    boolean onFirmwareUpdatePressed() {
        Timber.d("onFirmwareUpdatePressed() - debug : %s@%08x on firmware update pressed.", getClass().getSimpleName(), hashCode());
        // Skips opening the update screen when it is already the current fragment, so it is not
        // stacked twice.
        if (!(currentFragment instanceof FirmwareUpdateFragment)) {
            FirmwareUpdateFragment.show(Transition.NEXT);
        }
        return true;
    }

    boolean onGuidancePressed() {
        Timber.d("onGuidancePressed() - debug : %s@%08x on firmware update pressed.", getClass().getSimpleName(), hashCode());
        GuidanceFragment.showWithFlag(Transition.NEXT, true);
        return true;
    }

    boolean onHelpPressed() {
        Timber.d("onHelpPressed() - debug : %s@%08x on help pressed.", getClass().getSimpleName(), hashCode());
        HelpFragment.show(Transition.NEXT);
        return true;
    }

    /**
     * Returns false with no fragment, so the superclass handles home. If the fragment does not
     * consume it as back, the drawer opens (closeDrawer opens it).
     */
    public boolean onHomePressed() {
        Timber.d("onHomePressed() - debug : %s@%08x on home pressed.", getClass().getSimpleName(), hashCode());
        if (currentFragment == null) {
            return false;
        }
        // A true result from the fragment means it consumed the press; only otherwise is the
        // drawer toggled.
        if (!currentFragment.onBackPressed()) {
            closeDrawer();
        }
        return true;
    }

    boolean onPrintPracticePressed() {
        Timber.d("onPrintPracticePressed() - debug : %s@%08x on firmware update pressed.", getClass().getSimpleName(), hashCode());
        PrintPracticeModeFragment1.showPracticeFragmentWithFlag(Transition.NEXT, true);
        return true;
    }

    boolean onStatusPressed() {
        Timber.d("onStatusPressed() - debug : %s@%08x on status pressed.", getClass().getSimpleName(), hashCode());

        // When connected, the error dialog opens only once the status bar animation has finished,
        // so taps during the animation do nothing. When disconnected, the tap leads to printer
        // selection instead.
        if (printerManager.isConnected()) {
            if (mStatusbar != null && mStatusbar.isAnimationFinished()) {
                printerManager.showErrorDialog();
            }
        } else {
            // プリンタの接続設定を行う
            PrinterSelectDialog.show();
        }

        return true;
    }

    void onPrinterStatusUpdate() {
        requestUpdate();
    }

    void closeDrawer() {
        if (mDrawerLayout != null) {
            mDrawerLayout.openDrawer(mNavigation);
        }
    }

    void openDrawer() {
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(mNavigation);
        }
    }

    /**
     * The drawer opens 500 ms after the start screen is shown (closeDrawer opens it), on the main handler.
     */
    public void showStartThenCloseDrawer() {
        showStartFragment(Transition.INIT);
        mainHandler.postDelayed(this::closeDrawer, 500);
    }

    public void showUserLicenseAgreement() {
        UserLicenseAgreeFragment.showUserLicenseAgree(Transition.INIT);
    }

    public void showGuidance() {
        GuidanceFragment.show(Transition.INIT);
    }

    /**
     * With the initial nav_text, or any id not listed here, the text start screen is shown. The
     * stamp screen reopens at the tab index stored in preferences.
     */
    public void showStartFragment(final Transition transition) {
        // サイドメニューで選択された画面を表示する
        switch(selectedNavId) {
            case R.id.nav_text:
                TextStartFragment.showTextStart(transition);
                break;
            case R.id.nav_stamp:
                StampStartFragment.showAtIndex(transition, preferenceManager.getStampTabIndex());
                break;
            case R.id.nav_qrcode:
                QRCodeStartFragment.show(transition);
                break;
            case R.id.nav_barcode:
                BarCodeStartFragment.show(transition);
                break;
            case R.id.nav_photo:
                PhotoStartFragment.openStartScreen(transition);
                break;
            case R.id.nav_address:
                TemplateAddressStartFragment.show(transition);
                break;
            default:
                TextStartFragment.showTextStart(transition);
                break;
        }
    }

    public void showPrintPracticeConnect() {
        // 疎通確認の表示を行う
        PrintPracticeModeConnectFragment.showConnectFragment(Transition.INIT);
    }

    public void startSpeechRecognition() {
        // Ask for the microphone permission first; recognition starts once it is granted.
        if (ContextCompat.checkSelfPermission(this, "android.permission.RECORD_AUDIO") != 0) {
            AudioPermissionManager.requestPermission(this);
        } else {
            // One operation instance is reused across start calls until releaseRecognition clears
            // it. Case 2 of onRequestPermissionsResult calls back into this method after a grant.
            if (recognizeOperation == null) {
                recognizeOperation = new RecognizeOperation(this, getApplicationContext());
            }
            recognizeOperation.startListening();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the printer manager after the base class, whatever the
        // request code.
        printerManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        Timber.d("onBackPressed() - debug : %s@%08x on back pressed.", getClass().getSimpleName(), hashCode());
        // The base handler runs only when there is no fragment or the fragment declines the press.
        if (currentFragment == null || !currentFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    private OnBackInvokedCallback backCallback = null;

    /**
     * Used only from API 33. The method reference is kept in a field so onDestroy can unregister
     * the same instance.
     */
    private void registerBackCallback() {
        backCallback = this::onBackInvoked;
        getOnBackInvokedDispatcher().registerOnBackInvokedCallback(
                OnBackInvokedDispatcher.PRIORITY_DEFAULT, backCallback);
    }

    private void onBackInvoked() {
        Timber.d("onBackPressed() - debug : %s@%08x on back pressed.", getClass().getSimpleName(), hashCode());
        // Uses the same consume rule as onBackPressed. An unconsumed back calls finishAffinity,
        // which finishes this activity and those below it in the task with the same affinity,
        // instead of calling the base handler.
        if(currentFragment != null && currentFragment.onBackPressed()){
            return;
        }
        finishAffinity();
    }

    /**
     * selectedNavId must be stored before showStartFragment, which reads it. The drawer closes
     * after the switch (openDrawer closes it).
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        selectedNavId = menuItem.getItemId();
        Timber.i("onNavigationItemSelected() - info :item is %d.", selectedNavId);

        showStartFragment(Transition.INIT);
        openDrawer();

        return true;
    }

    @Override
    public void onConfigurationChanged(final Configuration configuration) {
        super.onConfigurationChanged(configuration);
        Timber.d("onConfigurationChanged() - debug : %s@%08x is configuration changed.", getClass().getSimpleName(), hashCode());

        // Pass any configuration change to the drawer toggles.
        drawerToggle.onConfigurationChanged(configuration);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each manager observes this activity's lifecycle, so its lifecycle callbacks follow this
        // activity's from creation on.
        getLifecycle().addObserver(logManager);
        getLifecycle().addObserver(dialogManager);
        getLifecycle().addObserver(printerManager);

        getLifecycle().addObserver(textManager);

        getLifecycle().addObserver(qrCodeManager);
        getLifecycle().addObserver(photoManager);
        getLifecycle().addObserver(barCodeManager);
        getLifecycle().addObserver(stampManager);
        getLifecycle().addObserver(nameStampManager);
        getLifecycle().addObserver(templateAddressManager);

        // Render the layout.
        setContentView(R.layout.activity_main);

        // Setup the action bar.
        setSupportActionBar(mToolbar);

        // Setup the navigation.
        drawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.navigation_open, R.string.navigation_close);
        mDrawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
        mNavigation.setNavigationItemSelectedListener(this);

        navigationEnabled = true;

        // The back dispatcher exists from API 33. Older versions rely on the onBackPressed
        // override.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ) {
            registerBackCallback();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        Timber.d("onCreateOptionsMenu() - debug : %s@%08x is create options menu.", getClass().getSimpleName(), hashCode());

        getMenuInflater().inflate(R.menu.main, menu);

        doneButton = menu.findItem(R.id.done_button);
        menuButton = menu.findItem(R.id.menu_button);
        statusButton = menu.findItem(R.id.status_button);
        recognizerButton = menu.findItem(R.id.recognizer_button);
        closeButton = menu.findItem(R.id.close_button);

        // Requests an update so the freshly found items take on the current fragment's visibility
        // rules immediately.
        requestUpdate();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int id = item.getItemId();
        Timber.d("onOptionsItemSelected() - debug : %s@%08x on options item selected. [id=%d]", getClass().getSimpleName(), hashCode(), id);

        boolean handled = false;

        // Each named handler returns true. Items without a case leave handled false, so the base
        // class receives them.
        switch (id) {
            case R.id.menu_help:
                handled = onHelpPressed();
                break;
            case R.id.menu_guidance:
                handled = onGuidancePressed();
                break;
            case R.id.menu_device_status:
                handled = onDeviceStatusPressed();
                break;
            case R.id.menu_device_setting:
                handled = onDeviceSettingPressed();
                break;
            case R.id.menu_bluetooth_setting:
                handled = onBluetoothSettingPressed();
                break;
            case R.id.status_button:
                handled = onStatusPressed();
                break;
            case R.id.done_button:
                handled = onDonePressed();
                break;
            case R.id.close_button:
                handled = onClosePressed();
                break;
            case android.R.id.home:
                handled = onHomePressed();
                break;
            // handled is never set on this branch, so after the guidance is shown or recognition
            // starts, the item is also passed to super.onOptionsItemSelected.
            case R.id.recognizer_button:
                // 説明ダイアログを必要に応じて挟むようにする
                if (preferenceManager.isRecognitionGuidanceShow()) {
                    SpeechRecognitionGuidanceDialog.show();
                } else {
                    startSpeechRecognition();
                }
                break;
            case R.id.menu_print_practice:
                handled = onPrintPracticePressed();
                break;
            case R.id.menu_firmware_update:
                // The checks run in order. A disconnected printer leads to selection. Recovery
                // mode opens the update screen even while printing is reported. A connected,
                // non-recovery printer opens it only when not printing; otherwise the tap is
                // consumed with no screen change.
                if (!printerManager.isConnected()) {
                    PrinterSelectDialog.show();
                    handled = true;
                } else if (printerManager.isRecoveryMode()) {
                    handled = onFirmwareUpdatePressed();
                } else if (!printerManager.isPrinting()) {
                    handled = onFirmwareUpdatePressed();
                } else {
                    handled = true;
                }
                break;
        }

        // Unhandled menu to support the default navigation menu on action bar.
        return !handled ? super.onOptionsItemSelected(item) : true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveErrorCodeEvent(final ErrorCodeDialog.Event event) {
        // Only LINK opens the support page, through an ACTION_VIEW intent handled by whatever app
        // the system picks. Other events are ignored.
        if (event.equals(ErrorCodeDialog.Event.LINK)) {
            final Uri uri = Uri.parse("https://support.printer-vendor.example/bbv2/html/dr_ut_d/printer_manual/model/handy/handy.htm");
            final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveErrorBlackEndEvent(final ErrorBlackEndDialog.Event event) {
        // Only LINK is acted on; it opens the description screen with the forward slide.
        if (event.equals(ErrorBlackEndDialog.Event.LINK)) {
            BlackEndDescriptionFragment.show(Transition.NEXT);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveFaintPreventEvent(final LongTimeUseGuidanceDialog.Event event) {
        // Only LINK opens the help page through an ACTION_VIEW intent; other events are ignored.
        if (event.equals(LongTimeUseGuidanceDialog.Event.LINK)) {
            final Uri uri = Uri.parse("https://faq.printer-vendor.example/app/answers/detail/a_id/6323/p/1921");
            final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(final PrinterManager.Event event) {
        Timber.d("onReceiveEvent() - debug : event=%s", event);

        // Any other printer event falls to the default branch and is ignored.
        switch (event) {
            case CONNECTION_CONNECTED:
                onPrinterConnected();
                break;
            case CONNECTION_DISCONNECTED:
                onPrinterDisconnected();
                break;
            case UPDATE_STATUS:
                onPrinterStatusUpdate();
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveTransactionEvent(final TransactionEvent event) {
        // currentFragment is set before the transaction is committed, so refresh and back handling
        // already see the new fragment. The container's views are cleared before the replace.
        currentFragment = event.getFragment();
        final Transition transition = event.getTransition();

        // Replace the fragment.
        mContainer.removeAllViews();
        // The four animations come from the Transition. For INIT the enter and exit values are 0,
        // so the new screen appears without sliding. commit schedules the replace rather than
        // running it at once.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(transition.getEnter(), transition.getExit(), transition.getPopEnter(), transition.getPopExit())
                .replace(R.id.container, currentFragment)
                .commit();

        hideSoftInput();

        // Update the status bar after the transaction.
        if (mStatusbar != null) {
            mStatusbar.update();
        }
    }

    /**
     * No threadMode is given, so EventBus delivers this event on the posting thread, unlike the
     * other subscribers here. The guard lets only a live or paused session proceed, and the paused
     * flag is cleared first so one dialog result ends the pause.
     */
    @Subscribe
    public void onReceiveEvent(final PairedPrinterSelectDialog.Event event) {
        if (!isRecognizing() && !recognizerPaused) {
            return;
        }
        recognizerPaused = false;
        switch (event) {
            case CONNECTED:
                recognizeOperation.resumePrint();
                break;
            default:
                releaseRecognition();
                break;
        }
    }

    /**
     * for SpeechRecognition
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(final PrinterSelectDialog.Event event) {
        // Same guard and branching as the paired-printer subscriber, but delivered on the main
        // thread. CONNECTED resumes printing; any other result releases the session.
        if (!isRecognizing() && !recognizerPaused) {
            return;
        }
        recognizerPaused = false;

        switch (event) {
            case CONNECTED:
                recognizeOperation.resumePrint();
                break;
            default:
                releaseRecognition();
                break;
        }
    }

    // プリンタのキャンセル処理を行う
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(final JobCancelDialog.Event event) {
        // Proceeds only for a live or paused session, clearing the paused flag just as the printer
        // dialog subscribers do.
        if (!isRecognizing() && !recognizerPaused) {
            return;
        }

        recognizerPaused = false;
        // OK hands cancellation to the printer manager. Recognition resumes only when the listener
        // reports a successful cancel. Any other choice releases the session.
        if( event == JobCancelDialog.Event.OK ) {
            PrinterManager.Listener listener = new PrinterManager.Listener() {
                @Override
                public void onCanceled(boolean result) {
                    Timber.i("onReceive() - info : event=%s.", event);

                    if(result){
                        // continue recognition
                        recognizeOperation.resumePrint();
                    }
                }
            };
            // The listener is installed before cancelJob, so it is in place when the cancel result
            // is reported.
            printerManager.setJobCancelListener(listener);
            printerManager.cancelJob();
        } else {
            releaseRecognition();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(final SpeechRecognitionGuidanceDialog.Event event) {
        // Only OK starts recognition, through the same permission check as a direct button press.
        // Other outcomes change nothing.
        switch(event) {
            case OK:
                // 音声認識開始
                startSpeechRecognition();
                break;

            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(final SpeechRecognitionDialog.Event event) {

        // Only CANCEL ends the session and drops the operation; other events are ignored.
        switch (event) {
            case CANCEL:
                releaseRecognition();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Codes 2, 3 and 4 go to dedicated handlers. Recognition restarts only when the microphone
        // handler reports success.
        switch (requestCode) {
            // Microphone
            case 2:
                if (AudioPermissionManager.handlePermissionResult(this, requestCode, permissions, grantResults)) {
                    startSpeechRecognition();
                }
                break;
            // Bluetooth
            case 3:
                // The Bluetooth handler is called only from API 31, and the image handler only
                // from API 33. On older versions those codes are consumed without action.
                if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ) {
                    BluetoothPermissionManager.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
                }
                break;
            // Images
            case 4:
                if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ) {
                    ImagePermissionManager.handlePermissionResult(this, requestCode, permissions, grantResults);
                }
                break;
            default:
                // Other request codes reach the photo manager only up to API 32, and the log
                // manager only up to API 29. For example, on API 30 a code of 1 goes to the photo
                // manager alone.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
                    photoManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    // API 29 or below.
                    if (Build.VERSION.SDK_INT <= 29) {
                        logManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    }
                }
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // onRestart runs before onStart, so clearing recognitionPending here stops onStart from
        // restarting a session. It also dismisses every dialog and re-enables navigation.
        if (preferenceManager.checkLaunch(false)) {
            navigationEnabled = true;
            dialogManager.dismissAll();
            recognitionPending = false;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // An initial screen is chosen only while no fragment is current, so returning from the
        // background keeps the existing screen. License comes first, then practice-connect or
        // guidance, else the saved start screen. For example, with the license accepted, guidance
        // pending and the practice flag on, the practice-connect screen opens.
        if (currentFragment == null) {
            if (preferenceManager.isAgreementDenied()) {
                // 初回起動時のライセンスへの同意の表示を行う
                showUserLicenseAgreement();
            } else if (preferenceManager.isGuidanceShow()) {
                // 初回起動時のガイダンス表示を行う
                // もしくは疎通確認表示を行う
                if (preferenceManager.isPrintPracticeShow()) {
                    showPrintPracticeConnect();
                } else {
                    showGuidance();
                }
            } else {
                // 2回目以降の通常起動時の表示を行う
                showStartFragment(Transition.INIT);
            }
        }

        if (mStatusbar != null) {
            mStatusbar.update();
        }

        // Restarts a session that onStop released. If the microphone permission is missing at this
        // point, the call requests it instead, and the flag is cleared either way.
        if (recognitionPending) {
            startSpeechRecognition();
            recognitionPending = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // The printer is closed whenever the activity stops while a printer is connected.
        if (printerManager.isConnected()) {
            printerManager.closePrinter();
        }

        if( isRecognizing() ) {
            // Audio is unmuted before the session is either paused or released.
            recognizeOperation.unmuteAudio();
            int status = recognizeOperation.getPrintStatus();
            // In states 2 and 3 the operation is kept and resumed by a dialog event;
            // otherwise it is released and restarted on the next start.
            if (status == 2 || status == 3 ) {
                pauseRecognition();
                recognizerPaused = true;
            } else {
                releaseRecognition();
                recognitionPending = true;
            }
        }

        // The image loader's resources are released on stop only from API 30.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            ImageDataLoader.getInstance().releaseResources();
        }
        // The launch time is stored only when the license has not been denied and guidance is not
        // pending. It uses the current wall-clock time in milliseconds.
        if (!((preferenceManager.isAgreementDenied()) || (preferenceManager.isGuidanceShow()))) {
            Timber.d("onStop() - debug :update launched time");
            long now = Calendar.getInstance().getTimeInMillis();

            preferenceManager.setAppLaunchTime(now);
        }
    }

    /**
     * Mirrors the current fragment into the action bar, menu items, drawer lock and title. With no
     * fragment it logs a warning and returns after the base refresh.
     */
    @Override
    protected void refresh() {
        super.refresh();

        if (currentFragment == null) {
            Timber.w("onUpdate() - warning : fragment is null.");
            return;
        }

        final ActionBar bar = getSupportActionBar();
        final Navigation navigation = currentFragment.getNavigation();

        // The home button style comes from the fragment's Navigation value. NONE disables the home
        // button and passes 0 as the indicator.
        if (bar != null && navigation != null) {
            // Change the home button style.
            bar.setDisplayHomeAsUpEnabled(navigation.getDisplayHomeAsUpEnabled());
            bar.setHomeButtonEnabled(navigation.getHomeButtonEnabled());
            bar.setHomeAsUpIndicator(navigation.getHomeAsUpIndicator());
        }

        // Each item's visibility follows one query on the fragment. The status icon is refreshed
        // from the printer manager on every call.
        if (doneButton != null) {
            doneButton.setVisible(currentFragment.hasHeader());
        }

        if (menuButton != null) {
            menuButton.setVisible(currentFragment.isCancelable());
        }

        if (statusButton != null) {
            statusButton.setVisible(currentFragment.isSwipeEnabled());
            statusButton.setIcon(printerManager.getStatusIcon());
        }

        if (closeButton != null) {
            closeButton.setVisible(currentFragment.isLoadingRequired());
        }

        if (recognizerButton != null) {
            recognizerButton.setVisible(currentFragment.isOverlayEnabled());
        }

        if (mDrawerLayout != null) {
            // The value from getDepth is passed straight through as the drawer lock mode.
            mDrawerLayout.setDrawerLockMode(currentFragment.getDepth());
        }

        if (mToolbar != null) {
            mToolbar.setTitle(currentFragment.getTitle());
        }

        // The action bar is shown when the fragment reports isBackable and hidden otherwise.
        if (bar != null) {
            if (currentFragment.isBackable()) {
                bar.show();
            } else {
                bar.hide();
            }
        }
    }

    /**
     * Holds enter, exit, popEnter and popExit animation ids for setCustomAnimations. BACK mirrors
     * NEXT so screens slide the other way. INIT has 0 for the forward pair, giving no animation on
     * entry.
     */
    public enum Transition {

        NEXT(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right),
        BACK(R.anim.slide_in_left, R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_out_left),
        INIT(0, 0, R.anim.slide_in_left, R.anim.slide_out_right);

        final int mEnter;
        final int mExit;
        final int mPopEnter;
        final int mPopExit;

        Transition(
                final int enter,
                final int exit,
                final int popEnter,
                final int popExit
        ) {
            mEnter = enter;
            mExit = exit;
            mPopEnter = popEnter;
            mPopExit = popExit;
        }

        int getEnter() {
            return mEnter;
        }

        int getExit() {
            return mExit;
        }

        int getPopEnter() {
            return mPopEnter;
        }

        int getPopExit() {
            return mPopExit;
        }

    }

    /**
     * Holds per-screen home button setup: whether home is enabled, whether it displays as up, and
     * the indicator drawable. MENU, BACK and CLOSE differ only in the icon; NONE disables both
     * flags and uses 0.
     */
    public enum Navigation  {

        MENU(true, true, R.drawable.ic_drawer_menu),
        BACK(true, true, R.drawable.ic_chevron_left_white),
        CLOSE(true, true, R.drawable.ic_close),
        NONE(false, false, 0);

        final boolean mHomeButtonEnabled;
        final boolean mDisplayHomeAsUpEnabled;
        final int mHomeAsUpIndicator;

        Navigation(
                final boolean homeButtonEnabled,
                final boolean displayHomeAsUpEnabled,
                final int homeAsUpIndicator
        ) {
            mHomeButtonEnabled = homeButtonEnabled;
            mDisplayHomeAsUpEnabled = displayHomeAsUpEnabled;
            mHomeAsUpIndicator = homeAsUpIndicator;
        }

        boolean getDisplayHomeAsUpEnabled() {
            return mDisplayHomeAsUpEnabled;
        }

        int getHomeAsUpIndicator() {
            return mHomeAsUpIndicator;
        }

        boolean getHomeButtonEnabled() {
            return mHomeButtonEnabled;
        }

    }
}
