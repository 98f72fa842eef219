package jp.co.velralio.hmp.app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.Map;

import jp.co.velralio.hmp.app.model.address.TemplateAddressManager;
import jp.co.velralio.hmp.app.view.activity.MainActivity;
import jp.co.velralio.hmp.app.view.dialog.BaseDialog;
import jp.co.velralio.hmp.app.view.dialog.PrinterConnectedDialog;
import jp.co.velralio.hmp.app.view.widget.TemplateAddressItemList;
import jp.co.velralio.hmp.sdk.printer.HmpAdapter;
import jp.co.velralio.hmp.sdk.printer.PrinterStandIn;
import sun.misc.Unsafe;
import timber.log.Timber;

/**
 * Base of the app's job tests: each test is one run of the app, as a user starts it, with the
 * printer stand-in paired. The app's singletons live for a process; Robolectric keeps classes
 * (and so statics) across tests, so they are cleared after each test to start the next as a new
 * process would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    protected PrinterStandIn printer;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void launch() throws Exception {
        // A class caches the address manager at class-init time: point it at this run's.
        setStatic(TemplateAddressItemList.class.getDeclaredField("addressManager"),
                TemplateAddressManager.getInstance());
        printer = PrinterStandIn.attach(temp.newFolder("printer"));
        // the user grants the Bluetooth permissions when the app first asks
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    @After
    public void exit() throws Exception {
        controller.pause().stop().destroy();
        idle();
        for (String name : new String[] {"app.model.log.LogManager", "app.model.text.TextManager",
                "app.model.printer.PrinterManager", "app.model.stamp.NameStampManager",
                "app.model.stamp.StampManager", "app.model.barcode.BarCodeManager",
                "app.model.photo.ImageDataLoader", "app.model.photo.PhotoManager",
                "app.model.firmware.FirmwareUpdateManager", "app.model.qrcode.QRCodeManager",
                "app.model.address.TemplateAddressManager", "app.model.preference.PreferenceManager",
                "app.view.dialog.DialogManager", "sdk.printer.HmpBluetoothAdapter", "sdk.HmpService"}) {
            setStatic(Class.forName("jp.co.velralio.hmp." + name).getDeclaredField("instance"), null);
        }
        // the SDK's adapter (its Bluetooth receivers and listeners) is made again, as in a new process
        Field adapters = HmpAdapter.class.getDeclaredField("adapters");
        adapters.setAccessible(true);
        ((Map<?, ?>) adapters.get(null)).clear();
        setStatic(EventBus.class.getDeclaredField("defaultInstance"), null);
        Timber.uprootAll();
    }

    /** Runs what the main looper has due, and what falls due within ms. */
    protected void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    protected void idle() {
        idle(0);
    }

    protected Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Taps a view of the current screen; a disabled or hidden view takes no tap. */
    protected void tap(int id) {
        View view = activity.findViewById(id);
        if (view.isShown() && view.isEnabled()) {
            view.performClick();
        }
        idle(100);
    }

    /** Taps row {@code position} of a list of the current screen. */
    protected void tapListItem(int listId, int position) {
        ListView list = activity.findViewById(listId);
        shadowOf(list).performItemClick(position);
        idle(100);
    }

    protected void tapMenu(int id) {
        activity.onOptionsItemSelected(new RoboMenuItem(id));
        idle(100);
    }

    protected void tapDrawer(int id) {
        NavigationView navigation = activity.findViewById(R.id.navigation);
        activity.onNavigationItemSelected(navigation.getMenu().findItem(id));
        idle(600);
    }

    /** The fragment of the app's dialog on top (the last one showing; dialogs stack), or null. */
    private BaseDialog.Core topCore() {
        BaseDialog.Core top = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BaseDialog.Core && ((BaseDialog.Core) fragment).getDialog() != null
                    && ((BaseDialog.Core) fragment).getDialog().isShowing()) {
                top = (BaseDialog.Core) fragment;
            }
        }
        return top;
    }

    /** The window of the app's dialog on top, or null. */
    protected Dialog topDialog() {
        BaseDialog.Core top = topCore();
        return top != null ? top.getDialog() : null;
    }

    /** The app's dialog on top, or null. */
    protected BaseDialog dialog() throws Exception {
        BaseDialog.Core top = topCore();
        if (top == null) {
            return null;
        }
        Field field = BaseDialog.Core.class.getDeclaredField("dialog");
        field.setAccessible(true);
        return (BaseDialog) field.get(top);
    }

    /** Idles until the dialog on top is one of type. */
    protected void waitForDialog(Class<? extends BaseDialog> type) {
        PrinterStandIn.waitFor(type.getSimpleName(), () -> {
            try {
                return type.isInstance(dialog());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    /** Taps a view of the dialog showing on top. */
    protected void tapOnTop(int id) {
        topDialog().findViewById(id).performClick();
        idle(100);
    }

    /** Taps row position of a list in the dialog showing on top. */
    protected void tapOnTop(int listId, int position) {
        RecyclerView list = topDialog().findViewById(listId);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle(100);
    }

    /** Taps a view of the dialog on top. */
    protected void tapDialog(int id) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        idle(100);
    }

    /** Taps row {@code position} of a list in the dialog on top. */
    protected void tapDialogListItem(int listId, int position) {
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(listId);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle(100);
    }

    /** Connects the paired printer stand-in as a user does: status button, paired printers. */
    protected void connectPrinter() throws Exception {
        tapMenu(R.id.status_button);
        pickPairedPrinter();
    }

    /** In the printer selection dialog: paired printers, the stand-in, OK once it is connected. */
    protected void pickPairedPrinter() throws Exception {
        tapDialog(R.id.paired_button);
        tapDialogListItem(R.id.paired_printer_list, 0);
        waitForDialog(PrinterConnectedDialog.class);
        tapDialog(R.id.ok_button);
    }

    /** Accepts the licence, goes through the guidance and dismisses the end-of-app notice. */
    protected void passFirstRun() throws Exception {
        tap(R.id.accept_button);
        // guidance pages, then the end page with its two confirmations
        for (int i = 0; i < 4; i++) {
            tap(R.id.btn_next);
        }
        tap(R.id.ink_check_layout);
        tap(R.id.charge_check_layout);
        tap(R.id.btn_start_without_practice);
        tapDialog(R.id.ok_button);
    }

    private static void setStatic(Field field, Object value) throws Exception {
        field.setAccessible(true);
        if (Modifier.isFinal(field.getModifiers())) {
            Field f = Unsafe.class.getDeclaredField("theUnsafe");
            f.setAccessible(true);
            Unsafe unsafe = (Unsafe) f.get(null);
            unsafe.putObject(unsafe.staticFieldBase(field), unsafe.staticFieldOffset(field), value);
        } else {
            field.set(null, value);
        }
    }
}
