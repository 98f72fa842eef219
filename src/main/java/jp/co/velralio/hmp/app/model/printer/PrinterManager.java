/*
 * Wraps the printer SDK's adapter and a single held printer in a process-wide singleton. It turns
 * adapter and printer callbacks into EventBus events, remembers the last device status and data
 * acceptance status, and shows error dialogs when either changes. A Mode decides what starting and
 * stopping means: reconnecting to the last printer every 10 seconds on a single-thread scheduler,
 * running discovery, or opening the held printer. MainActivity resume checks Bluetooth, asking to
 * enable it with request code 1 if needed, and then starts the mode; any observed pause stops it.
 * initialize must run before getInstance returns non-null, and release tears everything down and
 * clears the instance.
 */
package jp.co.velralio.hmp.app.model.printer;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.model.preference.PreferenceManager;
import jp.co.velralio.hmp.app.view.activity.BaseActivity;
import jp.co.velralio.hmp.app.view.activity.MainActivity;
import jp.co.velralio.hmp.app.view.dialog.DataAcceptanceOfflineDialog;
import jp.co.velralio.hmp.app.view.dialog.ErrorBatteryEndDialog;
import jp.co.velralio.hmp.app.view.dialog.ErrorBlackEndDialog;
import jp.co.velralio.hmp.app.view.dialog.ErrorCalibratingDialog;
import jp.co.velralio.hmp.app.view.dialog.ErrorCartridgeFailureDialog;
import jp.co.velralio.hmp.app.view.dialog.ErrorCartridgeOffDialog;
import jp.co.velralio.hmp.app.view.dialog.ErrorCodeDialog;
import jp.co.velralio.hmp.app.view.dialog.ErrorFirstInitializeDialog;
import jp.co.velralio.hmp.app.view.dialog.ErrorFloatHeadDialog;
import jp.co.velralio.hmp.app.view.dialog.ErrorFrontCoverDialog;
import jp.co.velralio.hmp.app.view.dialog.ErrorIllegalNameDialog;
import jp.co.velralio.hmp.app.view.dialog.ErrorNearendBlackDialog;
import jp.co.velralio.hmp.app.view.dialog.ErrorOverSpeedDialog;
import jp.co.velralio.hmp.app.view.dialog.ErrorPowerSaveDialog;
import jp.co.velralio.hmp.app.view.dialog.ErrorRequestCapDialog;
import jp.co.velralio.hmp.app.view.dialog.ErrorUpdateFailedDialog;
import jp.co.velralio.hmp.app.view.dialog.FirmwareUpdateFailedDialog;
import jp.co.velralio.hmp.sdk.image.HmpImage;
import jp.co.velralio.hmp.sdk.printer.HmpAdapter;
import jp.co.velralio.hmp.sdk.printer.HmpCommand.DataAcceptanceStatus;
import jp.co.velralio.hmp.sdk.printer.HmpCommand.DeviceStatus;
import jp.co.velralio.hmp.sdk.printer.HmpJobData;
import jp.co.velralio.hmp.sdk.printer.HmpPrinter;
import jp.co.velralio.hmp.sdk.printer.HmpSettings;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class PrinterManager implements LifecycleObserver {

    /**
     * Events for the UI, posted on the default EventBus. Most mirror a printer SDK event one to
     * one, while DEVICE_FOUND comes from the adapter and STATUS_READY and POWER_OFF are derived
     * from status changes.
     */
    public enum Event {

        DEVICE_FOUND,
        DISCOVERY_FINISH,
        CONNECTION_CONNECTED,
        CONNECTION_DISCONNECTED,
        CONNECTION_FAILED,
        PRINTED_PAGE,
        PRINTED_PASS,
        JOB_STARTED,
        JOB_ENDED,
        JOB_CANCELED,
        JOB_ABORTED,
        INFORMATION_CHANGED, // デバイス情報が変更された
        STATUS_CHANGED, // ステータスが変更された
        UPDATE_STATUS, // ステータスが変更された(更新)
        POWER_OFF,
        STATUS_READY,
        BATTERY_STATUS; // バッテリー状態を受信した
        /**
         * Posts the enum constant itself, so subscribers tell events apart by comparing constants.
         */
        static void post(Event event) {
            EventBus.getDefault().post(event);
        }

    }

    /**
     * Read and written only in the static synchronized methods; null before initialize and again
     * after release.
     */
    private static PrinterManager instance;

    // アプリケーションのコンテキスト
    private final Context context;
    // 端末の設定
    private final PreferenceManager preferenceManager = PreferenceManager.getInstance();
    // バック(スレッド)処理
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

    /**
     * Registered with the adapter listener in the constructor, so adapter events reach
     * onAdapterEvent for the manager's whole lifetime.
     */
    private final HmpAdapter adapter = HmpAdapter.getDefaultAdapter();
    /**
     * Kept in a field so the same listener object stays registered with the adapter.
     */
    private final HmpAdapter.Listener adapterListener = (adapter, event) -> {
        onAdapterEvent(adapter, event);
    };
    // 自動接続時のタイマーなど
    private ScheduledFuture pollFuture = null;
    // （プリンタのSDKの）接続／接続先
    private HmpPrinter printer = null;
    // プリンタのイベントの受信
    private final HmpPrinter.Listener printerListener = (printer, event) -> {
        // Attached in connectPrinter and detached with clearListener when switching printers or in
        // reset, so events from a printer that is no longer held stop arriving.
        onPrinterEvent(printer, event);
    };
    // アクティビティ
    private MainActivity activity = null;
    // 前回記録した状態
    private DeviceStatus deviceStatus = DeviceStatus.DISCONNECTED;
    /**
     * Written only by isRecoveryMode. checkFirmwareRecovery declares a local with the same name
     * and leaves this field unchanged.
     */
    private String firmwareVersion = "";
    /**
     * The version seen at the previous INFORMATION_CHANGED check. The recovery dialog is raised
     * only when the new version differs from it.
     */
    private String lastFirmwareVersion = "";
    /**
     * Starts ONLINE, the same value updateDeviceStatus assumes with no printer, so a first update
     * without a printer reports no change.
     */
    private DataAcceptanceStatus acceptanceStatus = DataAcceptanceStatus.ONLINE;
    // 現在のモード
    private Mode mode = Mode.INITIAL;
    /**
     * When true, a POWERSAVE status in showErrorDialog posts POWER_OFF instead of the power-save
     * dialog. Only setPowerOffRequested changes it.
     */
    private boolean powerOffRequested = false;

    /**
     * One-shot callback. The JOB_CANCELED handler invokes it once and then clears it.
     */
    private Listener jobCancelListener = null;

    /**
     * イベントリスナーをアダプターに紐づける。
     *
     * @param context アプリケーションコンテキストの取得元
     */
    private PrinterManager(Context context) {
        // Keeps the application context rather than the caller's, so the long-lived singleton
        // holds no activity.
        this.context = context.getApplicationContext();
        // アダプターのイベントを受信する
        adapter.setListener(adapterListener);
    }

    /**
     * プリンター管理機能のインスタンスを返す。
     *
     * @return 初期化されていない場合はnull
     */
    public static synchronized PrinterManager getInstance() {
        // Callers must handle null, both before initialize and after release.
        return instance;
    }

    /**
     * プリンター管理機能を初期化。インスタンスが無い場合のみ生成する。
     *
     * @param context アプリケーションコンテキストの取得元
     */
    public static synchronized void initialize(Context context) {
        // Later calls keep the first instance and ignore their context argument.
        if (null == instance) {
            instance = new PrinterManager(context);
        }
    }

    /**
     * アダプターのイベントを受信し、「PrinterManager.Event」として通知する。
     *
     * @param adapter ここでは使用しません。
     * @param event アダプターのイベント
     */
    private void onAdapterEvent(HmpAdapter adapter, HmpAdapter.Event event) {
        // Only FOUND and DISCONNECTED are acted on; any other adapter event is logged and dropped.
        Timber.i("onReceive() - info : event=%s.", event);
        switch (event) {
            case FOUND:
                Event.post(Event.DEVICE_FOUND);
                break;
            case DISCONNECTED:
                // Drops the held printer, so the next auto-connect poll looks it up again by the
                // saved device ID.
                closePrinter();
                break;
        }
    }

    /**
     * プリンタが送ってきたイベントを受信し、「PrinterManager.Event」として通知する。
     *
     * @param printer イベントを送ってきたプリンタ
     * @param event  プリンタやジョブの状態の変化
     */
    private void onPrinterEvent(HmpPrinter printer, HmpPrinter.Event event) {
        Timber.i("onReceive() - info : event=%s.", event);
        switch (event) {
            case CONNECTION_CONNECTED:
                // Saves the ID before posting, so startAutoConnect can find this printer again
                // after a restart or disconnect.
                preferenceManager.setLatestDeviceId(printer.getId());
                PrinterManager.Event.post(PrinterManager.Event.CONNECTION_CONNECTED);
                break;
            case CONNECTION_FAILED:
                PrinterManager.Event.post(PrinterManager.Event.CONNECTION_FAILED);
                break;
            case CONNECTION_DISCONNECTED:
                PrinterManager.Event.post(PrinterManager.Event.CONNECTION_DISCONNECTED);
                break;
            case STATUS_CHANGED:
                PrinterManager.Event.post(PrinterManager.Event.STATUS_CHANGED);
                break;
            case INFORMATION_CHANGED:
                // ファームウェアがリカバリーに変わった場合はエラー表示
                if (checkFirmwareRecovery()) {
                    ErrorUpdateFailedDialog.show();
                }
                PrinterManager.Event.post(PrinterManager.Event.INFORMATION_CHANGED);
                break;
            case JOB_STARTED:
                PrinterManager.Event.post(PrinterManager.Event.JOB_STARTED);
                break;
            case PRINTED_PASS:
                PrinterManager.Event.post(PrinterManager.Event.PRINTED_PASS);
                break;
            case PRINTED_PAGE:
                PrinterManager.Event.post(PrinterManager.Event.PRINTED_PAGE);
                break;
            case JOB_ENDED:
                    PrinterManager.Event.post(PrinterManager.Event.JOB_ENDED);
                break;
            case JOB_CANCELED:
                PrinterManager.Event.post(PrinterManager.Event.JOB_CANCELED);
                // Called with true and then cleared, so a listener set with setJobCancelListener
                // fires for at most one cancellation.
                if (this.jobCancelListener != null) {
                    this.jobCancelListener.onCanceled(true);
                    this.jobCancelListener = null;
                }
                break;
            case JOB_ABORTED:
                PrinterManager.Event.post(PrinterManager.Event.JOB_ABORTED);
                break;
            case UPDATE_STATUS: // ステータスをアップデートする場合
                // Reposted only when the status or acceptance state actually changed, whereas
                // STATUS_CHANGED above is always reposted.
                if (updateDeviceStatus()) {
                    PrinterManager.Event.post(PrinterManager.Event.UPDATE_STATUS);
                }
                break;
            case BATTERY_STATUS:
                PrinterManager.Event.post(PrinterManager.Event.BATTERY_STATUS);
                break;
        }
    }

    /**
     * 解放時の処理。自動接続とスレッドを停止し、プリンタを閉じる。
     */
    private synchronized void reset() {
        // Stops polling first so a pending tick cannot reopen the printer. shutdownNow then
        // interrupts any running tick and leaves the scheduler unusable, which is why release also
        // discards the instance. The listener is detached before the close, so events raised by
        // closing are not forwarded.
        stopAutoConnect();
        scheduler.shutdownNow();
        if (printer != null) {
            printer.clearListener();
        }
        closePrinter();
    }

    /**
     * ファームウェアがリカバリーモードかどうか確認する。
     * バージョンが前回確認時から変わった場合のみ判定する。
     *
     * @return リカバリーモードになったならtrue、そうじゃない場合はfalse。
     */
    private synchronized boolean checkFirmwareRecovery() {
        // Local variable that shadows the field of the same name.
        String firmwareVersion;
        if (printer == null) {
            // Without a printer the unknown-version resource string is compared instead. If the
            // previous check saw a real version, this counts as a change.
            firmwareVersion = context.getResources().getString(R.string.firmware_update_unknown);

        } else {
            firmwareVersion = printer.getFirmwareVersion();
        }
        // For example, with versions Recovery then Recovery, the first call stores the version and
        // returns true and the second returns false. Switching to another version and back to
        // Recovery returns true again.
        if ((lastFirmwareVersion.equals(firmwareVersion)) == false) {
            lastFirmwareVersion = firmwareVersion;
            // 上記の一時変数で取得したこのバージョンがRecoveryだったら
            if (firmwareVersion.equals("Recovery")) {
                return true;
            }
        }
        return false;
    }

    /**
     * 現在のステータス更新。
     *
     * @return ステータスが変化した場合はtrue
     */
    private synchronized boolean updateDeviceStatus() {
        // These defaults describe the disconnected state and are what gets compared when no
        // printer is held.
        DeviceStatus newDeviceStatus = DeviceStatus.DISCONNECTED;
        DataAcceptanceStatus newDataAcceptanceStatus = DataAcceptanceStatus.ONLINE;
        // プリンタ取得
        if (printer != null) {
            newDeviceStatus = printer.getDeviceStatus();
            newDataAcceptanceStatus = printer.getDataAcceptanceStatus();
        } // nullの場合、即ち接続してない場合

        Timber.i("onUpdateStatus() - info : state change. [%s  %s  %s  %s]", deviceStatus, newDeviceStatus, acceptanceStatus, newDataAcceptanceStatus);

        // Both values must match to skip the update. For example, if status stays READY but
        // acceptance goes from ONLINE to OFFLINE, the fields update and true is returned.
        if ((deviceStatus == newDeviceStatus) && (acceptanceStatus == newDataAcceptanceStatus)) {
            return false;
        }
        deviceStatus = newDeviceStatus;
        acceptanceStatus = newDataAcceptanceStatus;
        // The fields are assigned first because showErrorDialog reads them to pick the dialog.
        showErrorDialog();
        switch (newDeviceStatus) {
            case FRONT_COVER: // フロントカバー
            case CARTRIDGE_OFF: // タンク未装着
            case BATTERY_END:
            case BLACK_END: // 黒インク残量無し
            case CARTRIDGE_FAILURE1: // カートリッジエラー
            case CARTRIDGE_FAILURE2: // カートリッジエラー
            case ENGINE_TEST: // キャリブレーション中
            case CLEANING: // 初回洗浄中
            case ERR100:
            case ERR101:
            case ERR200:
            case ERR201:
            case ERR202:
            case ERR203:
                // Every hard error status cancels any running job; cancelJob does nothing without
                // a printer.
                cancelJob();
                break;
            case POWERSAVE: // スリープ状態移行
                // showErrorDialog has just shown the power-save dialog or posted POWER_OFF; this
                // then drops the printer.
                closePrinter();
                break;
            case READY: // レディー
                // Posted in addition to the UPDATE_STATUS that the caller posts on a true result.
                PrinterManager.Event.post(PrinterManager.Event.STATUS_READY);
                break;
        }
        return true;
    }

    /**
     * 前回接続したプリンタへの接続を10秒ごとに繰り返す。
     * 接続先が無ければ前回繋いだプリンタのIDから取得して接続、あれば開き直す。
     */
    private synchronized void startAutoConnect() {
        // Returns before touching the timer. A first call therefore schedules nothing, while a
        // call made by an existing poll leaves that poll running.
        if ((Build.VERSION.SDK_INT >= 31) && (BluetoothPermissionManager.hasBluetoothPermissions(context) == false)) {
            BluetoothPermissionManager.requestBluetoothPermissions(activity);
            return;
        }
        // 接続
        if (printer == null) {
            // Looks up the ID saved at the last successful connection. If the adapter yields null,
            // connectPrinter posts CONNECTION_FAILED.
            connectPrinter(adapter.getPrinter(preferenceManager.getLatestDeviceId()));
        } else {
            // Calls open on the held printer on every pass, whether or not it is already
            // connected.
            printer.open();
        }
        // タイマー
        if (pollFuture != null) {
            // The scheduled task calls this same method, so each tick cancels its own future and
            // schedules a new one. Attempts stay about 10 seconds apart and only one future is
            // live at a time.
            pollFuture.cancel(true);
        }
        pollFuture = scheduler.scheduleAtFixedRate(() -> startAutoConnect(), 10, 10, TimeUnit.SECONDS);
    }

    /**
     * 接続先のプリンタがある場合、開く。
     */
    private synchronized void openPrinter() {
        // Used when PRINT mode starts. It only reopens the held printer and never looks one up.
        if (printer != null) {
            printer.open();
        }
    }

    /**
     * プリンタを検索する。ブルートゥースのパーミッションが無い場合は要求する。
     */
    private synchronized void startScan() {
        // 権限が無い場合、権限要求
        if ((Build.VERSION.SDK_INT >= 31) && (BluetoothPermissionManager.hasBluetoothPermissions(context) == false)) {
            BluetoothPermissionManager.requestBluetoothPermissions(activity);
            return;
        }
        // Found printers come back through the adapter's FOUND event, which is reposted as
        // DEVICE_FOUND.
        adapter.startDiscovery();
    }

    /**
     * 自動接続処理の停止。（既存のタイマー処理を停める）
     */
    private synchronized void stopAutoConnect() {

        if (pollFuture != null) {
            // cancel(true) also interrupts a reconnect attempt that is in progress. Clearing the
            // field lets startAutoConnect tell that no timer exists.
            pollFuture.cancel(true);
            pollFuture = null;
        }
    }

    /**
     * プリント中の停止処理。
     */
    private synchronized void cancelPrint() {
        if (printer != null) {
            // PRINT mode's stop, so pausing or leaving PRINT mode cancels a print in progress.
            printer.cancel();
        }
    }

    /**
     * プリンタ検索の停止。
     */
    private synchronized void stopScan() {

        // Skipped under the same permission condition in which startScan does not start discovery.
        if ((Build.VERSION.SDK_INT >= 31) && (BluetoothPermissionManager.hasBluetoothPermissions(context) == false)) {
            // パーミッション権限が無い場合は何もせずに終了。
            return;
        }
        adapter.cancelDiscovery();

    }

    /**
     * プリンタマネージャーの解放処理
     */
    public static synchronized void release() {
        if (null != instance) {
            // reset runs before the instance is cleared, so callbacks stop and the connection
            // closes before getInstance starts returning null.
            instance.reset();
            instance = null;
        }
    }

    /**
     * ペアリング済みのプリンターを取得する。
     *
     * @return ペアリング済みのプリンターの一覧
     */
    public List<HmpPrinter> getBondedPrinters() {
        return adapter.getBondedPrinters();
    }

    /**
     * アイコン用プリンターステータスのアイコンを返す
     *
     * @return エラーまたはオフラインなら警告付きのアイコン
     */
    public synchronized int getPrinterIcon() {
        // オフライン、エラーの場合
        switch (deviceStatus) {
            // Error statuses and UPDATE_FAILED give the warning icon. POWERSAVE and DISCONNECTED
            // fall through to the acceptance check, so they get the plain icon unless acceptance
            // is offline.
            case UPDATE_FAILED: // ＤＬに失敗した
            case FRONT_COVER: // フロントカバー
            case CARTRIDGE_OFF: // タンク未装着
            case BATTERY_END:
            case BLACK_END: // 黒残量無し
            case CARTRIDGE_FAILURE1: // カートリッジエラー
            case CARTRIDGE_FAILURE2: // カートリッジエラー
            case ENGINE_TEST: // キャリブレーション中
            case CLEANING: // 初回洗浄中
            case ERR100:
            case ERR101:
            case ERR200:
            case ERR201:
            case ERR202:
            case ERR203:
                return R.drawable.ic_print_jerry_exclamation;
        }
        // A non-error status such as READY still gets the warning icon while data acceptance is
        // offline.
        if (acceptanceStatus == DataAcceptanceStatus.OFFLINE) {
            return R.drawable.ic_print_jerry_exclamation;
        }
        return R.drawable.ic_print_jerry;
    }

    /**
     * プリンタマネージャーのプリンター情報
     *
     * @return 接続先のプリンタ。無い場合はnull。
     */
    public synchronized HmpPrinter getPrinter() {
        return printer;
    }

    /**
     * ステータス表示用のアイコンを返却する。
     *
     * @return エラー、未接続、接続のいずれかを表すアイコン
     */
    public synchronized int getStatusIcon() {
        // オフライン、エラーの場合
        switch (deviceStatus) {
            // Three outcomes: the error statuses, including UPDATE_FAILED, give the warning icon,
            // POWERSAVE and DISCONNECTED give the not-connected icon, and the rest give the
            // connected icon unless acceptance is offline. A disconnected printer shows
            // not-connected even when offline, because the switch returns first.
            case FRONT_COVER: // フロントカバー
            case CARTRIDGE_OFF: // タンク未装着
            case BATTERY_END:
            case BLACK_END: // 黒残量無し
            case CARTRIDGE_FAILURE1: // カートリッジエラー
            case CARTRIDGE_FAILURE2: // カートリッジエラー
            case ENGINE_TEST: // キャリブレーション中
            case CLEANING: // 初回洗浄中
            case ERR100:
            case ERR101:
            case ERR200:
            case ERR201:
            case ERR202:
            case ERR203:
            case UPDATE_FAILED: // ＤＬに失敗した
                return R.drawable.ic_status_exclamation_jerry;
            case POWERSAVE:
            case DISCONNECTED:
                return R.drawable.ic_status_noconnect_jerry;
        }
        if (acceptanceStatus == DataAcceptanceStatus.OFFLINE) {
            return R.drawable.ic_status_exclamation_jerry;
        }
        return R.drawable.ic_status_connect_jerry;
    }

    /**
     * 印刷ジョブ、及び現在のpass/全pass回数をセットする。
     * @param bitmap ジョブとして印刷するデータ。
     * @param settings 印刷設定
     * @param copies コピー数
     * @param pass 全体のpass数
     * @param currentPass 全体のpass数のうち、現在のpass
     * @return 投入に成功するか否か。
     */
    public synchronized boolean incrementPrint(HmpImage bitmap, HmpSettings settings, int copies, int pass, int currentPass) {
        // Accepts copies from 1 to 999 and pass and currentPass from 1 to 1000. For example,
        // copies of 1000 or pass of 0 is rejected and logged without reaching the SDK.
        if ((bitmap == null) || (settings == null) || (copies <= 0) || (copies > 999)
                || pass < 1 || pass > 1000 || currentPass < 1 || currentPass > 1000){
            Timber.i("incrementPrint() - info : passCount " + pass + " currentPass "+ currentPass);
            return false;
        }
        // False when no printer is held; otherwise the SDK's own result.
        return (printer == null) ? false : printer.incrementPrint(bitmap, settings, copies, pass, currentPass);
    }

    /**
     * ブザーのステータスを返す。
     *
     * @return ブザーのオンオフ。
     */
    public boolean isBuzzerOn() {
        return printer.isBuzzer();
    }

    /**
     * コネクションのステータスを返す。
     *
     * @return プリンタに接続中ならtrue
     */
    public synchronized boolean isConnected() {
        // Any connection state other than CONNECTED, or no printer at all, reads as not connected.
        return (printer == null) ? false : (printer.getConnection() == HmpPrinter.Connection.CONNECTED);
    }

    /**
     * ブルートゥース有効化要求の結果を受け取り、有効化されたら現在のモードを開始する。
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1はブルートゥース有効化要求のリクエストコード
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // Restarts the current mode once Bluetooth has been enabled. If the user refuses, the
            // mode stays stopped until the next resume.
            mode.onStart(this);
        }
    }

    /**
     * プリンタ接続。接続したいプリンタの「HmpPrinterオブジェクト」がある場合、接続を行う。
     *
     * @param printer 接続したいプリンタ。無い場合は接続失敗を通知する。
     */
    public synchronized void connectPrinter(HmpPrinter printer) {
        // A null printer, for example from an unknown saved ID, is reported as a failure and
        // leaves any current connection untouched.
        if (printer == null) {
            // 無い場合は接続失敗イベント投函
            PrinterManager.Event.post(PrinterManager.Event.CONNECTION_FAILED);
            return;
        }
        // When switching to a different printer object, the old one is detached and closed first.
        // Passing the object already held keeps it as it is.
        if ((this.printer != null) && (this.printer != printer)) {
            // 接続中だが接続先が変更された場合
            this.printer.clearListener();
            this.printer.close();
            this.printer = null;
        }

        if (this.printer == null) {
            this.printer = printer;
            this.printer.setListener(printerListener);
        }
        // If already connected, no open is attempted and CONNECTION_CONNECTED is posted directly.
        // The device ID is then not saved again, since that happens only in the printer's own
        // connected callback.
        if (this.printer.getConnection() != HmpPrinter.Connection.CONNECTED) {
            this.printer.open();
        } else {
            PrinterManager.Event.post(PrinterManager.Event.CONNECTION_CONNECTED);
        }
    }

    /**
     * 接続している場合、ジョブを印刷する。
     *
     * @param jobs 印刷するジョブデータ

     * @return 提出の成否。
     */
    public synchronized boolean printJobs(ArrayList<HmpJobData> jobs, int pass) {
        // Only the job list is checked here; pass goes to the SDK as given.
        if (jobs == null || jobs.isEmpty()) {
            // 印刷しない
            return false;
        }
        // 印刷する
        return (printer == null) ? false : printer.print(jobs, pass);
    }

    /**
     * 接続している場合、画像を印刷する。
     *
     * @param images 投入したい印刷画像
     * @param settings 印刷設定
     * @param copies コピー数
     * @return 投入に成功するか否か。
     */
    public synchronized boolean printImages(ArrayList<HmpImage> images, HmpSettings settings, int copies) {
        // Copies must be 1 to 999, as in incrementPrint.
        if ((images == null) || (settings == null) || ((copies <= 0) || (copies > 999))) {
            return false;
        }
        return (printer == null) ? false : printer.print(images, settings, copies);
    }

    /**
     * 自動電源オフの設定を更新し、プリンタに送信する。
     *
     * @param index 自動電源オフの設定値
     */
    public synchronized void setAutoOff(int index) {
        if (printer == null) {
            return;
        }
        // The value is set on the printer object before it is sent. If sending fails, only an
        // error is logged and the local value stays changed.
        printer.setAutoOff(index);
        // 送信
        if (!printer.changeAutoOff(index)) {
            Timber.e("setAutoOff() - error : failed to change auto off setting.");
        }
    }

    /**
     * ブザーの設定
     *
     * @param on プリンターで設定したブザーオンオフ
     */
    public synchronized void setBuzzer(boolean on) {
        if (printer == null) {
            return;
        }
        // As in setAutoOff: the local value is set first, and a failed send is only logged.
        printer.setBuzzer(on);
            // 送信
        if (!printer.changeBuzzer(on)) {
            Timber.e("setBuzzer() - error : failed to change buzzer setting.");
        }
    }

    public void setJobCancelListener(Listener listener) {
        // Replaces any earlier listener, which will then never be called.
        this.jobCancelListener = listener;
    }

    /**
     * プリンタマネージャーの稼働状況を「Mode」で管理
     *
     * @param newMode 新しいモード
     * @return 変更前のモード
     */
    public synchronized Mode setMode(Mode newMode) {
        // The old mode is stopped before the new one starts. For example, AUTO to SCAN cancels the
        // reconnect timer and then starts discovery. Setting the current mode again does nothing,
        // and the old mode is returned so the caller can restore it.
        Mode oldMode = mode;
        if (oldMode != newMode) {
            Timber.i("setMode() - info : mode change. [%s>%s]", oldMode, newMode);
            mode.onStop(this);
            mode = newMode;
            mode.onStart(this);
        }
        return oldMode;
    }

    public void setPowerOffRequested(boolean powerOffRequested) {
        this.powerOffRequested = powerOffRequested;
    }

    /**
     * 現在のステータスに応じたエラーダイアログを画面に表示させる。
     *
     * @return ダイアログが表示された場合はtrue。
     */
    public synchronized boolean showErrorDialog() {
        // Picks a dialog for deviceStatus. Warning statuses such as NEAREND_BLACK give way to the
        // offline dialog when one is shown. Returns false only for a status with no dialog while
        // no offline dialog is shown, for example READY while online.
        switch (deviceStatus) {
            case FRONT_COVER: // フロントカバー
                ErrorFrontCoverDialog.show();
                break;
            case CARTRIDGE_OFF: // タンク未装着
                ErrorCartridgeOffDialog.show();
                break;
            case BATTERY_END: // バッテリー切れ
                ErrorBatteryEndDialog.show();
                break;
            case BLACK_END: // 黒インク残量無し
                ErrorBlackEndDialog.show();
                break;
            case CARTRIDGE_FAILURE1: // カートリッジエラー
            case CARTRIDGE_FAILURE2: // カートリッジエラー
                ErrorCartridgeFailureDialog.show();
                break;
            case ENGINE_TEST: // キャリブレーション中
                ErrorCalibratingDialog.show();
                break;
            case CLEANING: // 初回洗浄中
                ErrorFirstInitializeDialog.show();
                break;
            case ERR100:
            case ERR101:
            case ERR200:
            case ERR201:
            case ERR202:
            case ERR203:
                ErrorCodeDialog.showWithCode(deviceStatus.name());
                break;
            case POWERSAVE:
                // With power-off requested, POWER_OFF is posted and no dialog appears, but the
                // method still returns true.
                if (powerOffRequested)
                    PrinterManager.Event.post(PrinterManager.Event.POWER_OFF);
                else {
                    ErrorPowerSaveDialog.show();
                }
                break;
            case UPDATE_FAILED:
                FirmwareUpdateFailedDialog.show();
                break;
            case NEAREND_BLACK: // ニアインク
                if (!showOfflineDialogIfNeeded()) {
                    ErrorNearendBlackDialog.show();
                }
                break;
            case REQUEST_CAP:
                if (!showOfflineDialogIfNeeded()) {
                    ErrorRequestCapDialog.show();
                }
                break;
            case OVER_SPEED:
                if (!showOfflineDialogIfNeeded()) {
                    ErrorOverSpeedDialog.show();
                }
                break;
            case FLOAT_HEAD:
                if (!showOfflineDialogIfNeeded()) {
                    ErrorFloatHeadDialog.show();
                }
                break;
            case ILLEGAL_NAME:
                if (!showOfflineDialogIfNeeded()) {
                    ErrorIllegalNameDialog.show();
                }
                break;
            default:
                if (!showOfflineDialogIfNeeded()) { // オフライン
                    return false;
                }
                break;
        }
        return true;
    }

    /**
     * 印刷しているジョブがある場合、それをキャンセルする。
     */
    public synchronized void cancelJob() {
        // Does the same as cancelPrint, but is callable from outside.
        if (printer != null) {
            printer.cancel();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    void onPause(LifecycleOwner owner) {
        // Every observed pause stops the current mode, but the stored activity is cleared only
        // when the paused owner is that same activity.
        if ((owner instanceof BaseActivity)) {
            if (activity == owner) {
                activity = null;
            }
        }
        mode.onStop(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    void onResume(LifecycleOwner owner) {
        // Only MainActivity starts the mode. Without Bluetooth permissions on API 31 and above it
        // returns, and the mode stays stopped.
        if ((owner instanceof MainActivity)) {
            activity = (MainActivity) owner;
            if ((Build.VERSION.SDK_INT >= 31) && (BluetoothPermissionManager.hasBluetoothPermissions(context) == false)) {
                return;
            }
            checkBluetoothAndStart();
        }
    }

    public synchronized boolean showOfflineDialogIfNeeded() {
        // Shows the offline dialog only when acceptance is OFFLINE and the printer is not
        // printing, using the printer's own isPrinting rather than deviceStatus. Returns whether
        // the dialog was shown.
        if ((acceptanceStatus != DataAcceptanceStatus.OFFLINE) || (printer != null && printer.isPrinting() == true)) {
            return false;
        }
        DataAcceptanceOfflineDialog.show();
        return true;
    }

    public void checkBluetoothAndStart() {
        // If Bluetooth is off, the mode is started later from onActivityResult instead of here.
        if (adapter.isEnabled() == false) {
            requestBluetoothEnable();
        } else {
            mode.onStart(this);
        }
    }

    /**
     * Differs from showErrorDialog in three ways: recovery firmware is checked first, POWERSAVE
     * always shows its dialog regardless of powerOffRequested, and NEAREND_BLACK, REQUEST_CAP and
     * ILLEGAL_NAME fall to the default branch.
     */
    public synchronized boolean showStatusError() {

        // リカバリーモードは最優先で表示
        if (isRecoveryMode()) {
            ErrorUpdateFailedDialog.show();
            return true;
        }
        switch (deviceStatus) {
            case FRONT_COVER: // フロントカバー
                ErrorFrontCoverDialog.show();
                break;
            case CARTRIDGE_OFF: // タンク未装着
                ErrorCartridgeOffDialog.show();
                break;
            case BATTERY_END: // バッテリー切れ
                ErrorBatteryEndDialog.show();
                break;
            case BLACK_END: // 黒インク残量無し
                ErrorBlackEndDialog.show();
                break;
            case CARTRIDGE_FAILURE1: // カートリッジエラー
            case CARTRIDGE_FAILURE2: // カートリッジエラー
                ErrorCartridgeFailureDialog.show();
                break;
            case ENGINE_TEST: // キャリブレーション中
                ErrorCalibratingDialog.show();
                break;
            case CLEANING: // 初回洗浄中
                ErrorFirstInitializeDialog.show();
                break;
            case ERR100:
            case ERR101:
            case ERR200:
            case ERR201:
            case ERR202:
            case ERR203:
                ErrorCodeDialog.showWithCode(deviceStatus.name());
                break;
            case POWERSAVE:
                ErrorPowerSaveDialog.show();
                break;
            case UPDATE_FAILED:
                FirmwareUpdateFailedDialog.show();
                break;
            case OVER_SPEED:
                if (!showOfflineDialogIfNeeded()) {
                    ErrorOverSpeedDialog.show();
                }
                break;
            case FLOAT_HEAD:
                if (!showOfflineDialogIfNeeded()) {
                    ErrorFloatHeadDialog.show();
                }
                break;
            default:
                if (!showOfflineDialogIfNeeded()) { // オフライン
                    return false;
                }
                break;
        }
        return true;
    }

    public synchronized boolean isPrinting() {
        // Based on the last status recorded by updateDeviceStatus, not on a fresh query of the
        // printer.
        return (deviceStatus == DeviceStatus.PRINTING);
    }

    /**
     * ファームウェアのリカバリーモードかどうか判定
     *
     * @return Recoveryモードならtrue
     */
    public synchronized boolean isRecoveryMode() {
        // Unlike checkFirmwareRecovery there is no change detection, so this returns true on every
        // call while the version is Recovery.
        if (printer == null) {
            firmwareVersion = context.getResources().getString(R.string.firmware_update_unknown);
        } else {
            firmwareVersion = printer.getFirmwareVersion();
        }
        if (firmwareVersion.equals("Recovery")) {
            return true;
        }
        return false;
    }

    /**
     * 接続中のプリンタを閉じる
     */
    public synchronized void closePrinter() {
        // After this, the next auto-connect poll looks the printer up again by the saved device
        // ID.
        if (printer != null) {
            printer.close();
            printer = null;
        }
    }

    public void requestBluetoothEnable() {
        // Does nothing without a resumed MainActivity. Request code 1 is the one onActivityResult
        // checks.
        if (activity != null && !adapter.isEnabled()) {
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            activity.startActivityForResult(intent, 1);
        }
    }

    /**
     * 自動電源オフの設定値を返す。
     * @return 現在の設定値。
     */
    public int getAutoOff(){
        return printer.getAutoOff();
    }

    /**
     * データ受付状態がオフラインかどうか
     *
     * @return オフラインならtrue
     */
    public synchronized boolean isOffline() {
        return acceptanceStatus == DataAcceptanceStatus.OFFLINE;
    }

    /**
     * 検出したプリンタの一覧に、接続先のプリンタがあれば加えて返す。
     * @return プリンタの一覧
     */
    public List<HmpPrinter> getDiscoveredPrinters() {
        // The held printer is appended to the adapter's discovered list, so the connected printer
        // is offered alongside those found by discovery.
        List<HmpPrinter> printers = adapter.getDiscoveredPrinters();
        if (this.printer != null)
            printers.add(this.printer);
        return printers;
    }

    /**
     * プリンタ機能ステータス。
     * @return 現在のデバイスステータス。
     */
    public synchronized DeviceStatus getDeviceStatus() {
        return deviceStatus;
    }

    /**
     * Called from the JOB_CANCELED handler, always with true.
     */
    public interface Listener {

        void onCanceled(boolean apply);

    }

    /**
     * モード設定。
     */
    public enum Mode {

        /**
         * Uses the empty default hooks, so starting or stopping it does nothing.
         */
        INITIAL,

        /**
         * Starting begins reconnect polling; stopping cancels only the timer and keeps the held
         * printer.
         */
        AUTO {

            @Override
            void onStart(PrinterManager manager) {
                manager.startAutoConnect();
            }

            @Override
            void onStop(PrinterManager manager) {
                manager.stopAutoConnect();
            }
        },

        /**
         * Starting runs discovery; stopping cancels it unless Bluetooth permissions are missing.
         */
        SCAN {

            @Override
            void onStart(PrinterManager manager) {
                manager.startScan();
            }

            @Override
            void onStop(PrinterManager manager) {
                manager.stopScan();
            }

        },

        /**
         * Starting reopens the held printer; stopping cancels any print in progress.
         */
        PRINT {

            @Override
            void onStart(PrinterManager manager) {
                manager.openPrinter();
            }

            @Override
            void onStop(PrinterManager manager) {
                manager.cancelPrint();
            }

        };

        /**
         * Default no-op hooks that the constants other than INITIAL override.
         */
        void onStart(PrinterManager manager) {

        }

        void onStop(PrinterManager manager) {

        }

    }

}
