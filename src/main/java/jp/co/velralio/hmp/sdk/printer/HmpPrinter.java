/*
 * Drives one printer connection. The Connection state decides which public requests go through,
 * and each accepted request runs as a Job on a single scheduled executor thread. That thread also
 * re-sends inquiry commands every 60 seconds between jobs. A separate reader thread splits
 * incoming bytes into messages and hands each to HmpCommand.parseResponse. The parsed results come
 * back through the HmpCommand.Listener callbacks, which update cached device fields and forward
 * job and page events to the current Job. Print jobs send their first 8 commands at once and one
 * more per page event, and every change reaches registered listeners as an Event posted to the
 * main thread.
 */
package jp.co.velralio.hmp.sdk.printer;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import jp.co.velralio.hmp.sdk.HmpException;
import jp.co.velralio.hmp.sdk.image.HmpImage;

/**
 * Most methods synchronize on this instance, so the reader thread, the executor thread and callers
 * on other threads all pass through one monitor; subclasses supply the transport through
 * prepareDevice, readByte, writeData and closeDevice.
 */
public abstract class HmpPrinter implements HmpCommand.Listener {
    private static final String TAG = HmpPrinter.class.getSimpleName();
    /**
     * Runs connection setup, job bodies, cancel requests, repeated copies and the periodic status
     * poll one at a time, in the order they were submitted.
     */
    private final ScheduledExecutorService executor
            = Executors.newSingleThreadScheduledExecutor();
    /**
     * Every Event notification is posted through this handler, so Listener.onReceive always runs
     * on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Listeners are weak keys, so a listener the caller no longer references can drop out without
     * clearListener; only the key set is read.
     */
    private WeakHashMap<Listener,HmpPrinter> listeners;
    private Connection connection;
    /**
     * Non-null while a job is running; executeJob refuses a second job until one of the handle
     * methods clears it.
     */
    private Job job;
    private String firmwareVersion;
    private String serialNumber;
    private String inkRemain;
    private int autoOff;
    private int decap;
    private boolean buzzer;
    private String batteryLevel;
    /**
     * Counts finished copies of an incremental print; incrementPrint treats 0 as "no page printed
     * yet" when deciding whether to start a new job.
     */
    private int pageCount;
    private HmpCommand.ChargeState chargeState;
    private HmpCommand.DeviceStatus deviceStatus;
    private HmpCommand.DataAcceptanceStatus dataAcceptanceStatus;
    private ScheduledFuture confirmationFuture;
    private ScheduledFuture cancelFuture;

    /**
     * Each constant overrides only the operations it accepts, and the default bodies below log a
     * warning and do nothing, so for example print on a DISCONNECTED printer returns false without
     * creating a job.
     */
    public enum Connection {
        DISCONNECTED {
            @Override
            void open(HmpPrinter p) {
                p.openDevice();
            }
        },
        CONNECTING {
            @Override
            void close(HmpPrinter p) {
                p.disconnect();
            }
        },
        CONNECTED {
            @Override
            boolean execute(HmpPrinter p, Job job) {
                return p.executeJob(job);
            }

            @Override
            void close(HmpPrinter p) {
                p.disconnect();
            }

            @Override
            void cancel(HmpPrinter p) {
                p.cancelJob();
            }
        },
        /**
         * Accepts no operation, so open, close, print and cancel calls made while disconnect is
         * running are refused.
         */
        DISCONNECTING,
        ERROR {
            @Override
            void close(HmpPrinter p) {
                p.disconnect();
            }
        };

        void open(HmpPrinter p) {
            Log.w(TAG, "open() - warning : refuse connect session. [state=" + this + "]");
        }

        void close(HmpPrinter p) {
            Log.w(TAG, "close() - warning : refuse disconnect session. [state=" + this + "]");
        }

        boolean execute(HmpPrinter p, Job job) {
            Log.w(TAG, "execute() - warning : refuse execute command. [state=" + this + "]");
            return false;
        }

        void cancel(HmpPrinter p) {
            Log.w(TAG, "cancel() - warning : refuse cancel command. [state=" + this + "]");
        }
    }

    public enum Event {
        CONNECTION_CONNECTED,  // 接続完了
        CONNECTION_DISCONNECTED,  // 切断完了
        CONNECTION_FAILED,  // 接続失敗
        PRINTED_PAGE,  // 印刷完了件数更新
        PRINTED_PASS,  // 印刷完了件数+1
        JOB_STARTED,
        JOB_ENDED,
        JOB_CANCELED,
        JOB_ABORTED,
        INFORMATION_CHANGED,
        STATUS_CHANGED,
        UPDATE_STATUS,
        BATTERY_STATUS
    }

    public interface Listener {
        /**
         * Always invoked on the main thread via mainHandler, with the printer that raised the
         * event.
         */
        void onReceive(HmpPrinter ink, Event event);
    }

    public interface Progress {
        /**
         * size is the full command length and offset is the end of the chunk just written, so
         * offset equals size on the last call.
         */
        void onWrite(int size, int offset);
    }

    /**
     * The body runs on the executor thread. The hooks default to doing nothing and are called by
     * the printer, mostly from the reader thread while it holds the printer monitor.
     */
    abstract static class Job implements Runnable {
        void onJobEvent(HmpCommand.JobEvent event, String name, Integer pages) {
        }

        void onPage(Integer page) {
        }

        void onPrintState(HmpCommand.DeviceStatus status, String display, String online) {
        }

        void onCancel() {
        }

        void onImage(HmpImage image, HmpSettings param, int nx, int ny) {
        }
    }

    /**
     * Lets startNewJob report each entry's start, end and page passes to the chaining logic in the
     * list form of print.
     */
    private interface PrintStateListener {
        void onStart();
        void onEnd();
        void onPass();
    }

    /**
     * constructor (非公開)
     */
    protected HmpPrinter() {
        firmwareVersion = "";
        serialNumber = "";
        // "?" stays as the shown value until the device reports ink and battery levels.
        inkRemain = "?";
        autoOff = 0;
        decap = 0;
        buzzer = false;
        batteryLevel = "?";
        chargeState = HmpCommand.ChargeState.UNKNOWN;
        connection = Connection.DISCONNECTED;
        deviceStatus = HmpCommand.DeviceStatus.DISCONNECTED;
        dataAcceptanceStatus = HmpCommand.DataAcceptanceStatus.ONLINE;
        confirmationFuture = null;
        cancelFuture = null;
        job = null;
        pageCount = 0;
        listeners = new WeakHashMap<>();
    }

    public String getId() {
        return "";
    }

    public String getName() {
        return "";
    }

    /**
     * Called on the executor thread from openDevice; throwing HmpException makes the open report
     * CONNECTION_FAILED and disconnect.
     */
    abstract void prepareDevice() throws HmpException;

    /**
     * 受信ループを別スレッドで開始する
     */
    private void startListening() {
        // One new thread per opened connection; shutdown below accepts no further tasks but lets
        // this one read until it ends.
        ExecutorService executor = Executors.newSingleThreadExecutor();

        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // The outer loop handles one message per pass and ends only on interruption or
                    // an exception from reading or parsing.
                    while (!Thread.interrupted()) {
                        try (ByteArrayOutputStream byte_stream = new ByteArrayOutputStream()) {
                            while (true) {
                                // Bytes are collected until the value 12 arrives, which marks the
                                // end of one message.
                                int i = readByte();
                                if (12 == i) {
                                    // 終端子受信で受信ループ終了
                                    break;
                                }
                                byte_stream.write(i);
                            }
                            // The terminator is added back so parseResponse receives the whole
                            // message including its end marker.
                            byte_stream.write(12);
                            String stream = byte_stream.toString("UTF-8");

                            Log.d(TAG, "listenCommand() - " + stream);

                            HmpCommand.parseResponse(stream, HmpPrinter.this);
                        } catch (IOException e) {
                            Log.w(TAG, "listenCommand() - warning : failed close stream. [IOException]");
                        }
                    }
                } catch (HmpException e) {
                    Log.e(TAG, "listenCommand() - error : failed receive data. [HmpException]");

                    // In POWERSAVE a read or parse failure ends the reader loop but leaves the
                    // connection state as it is.
                    if (deviceStatus != HmpCommand.DeviceStatus.POWERSAVE) {
                        disconnect();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "listenCommand() - error : failed parse data. [Exception]");

                    if (deviceStatus != HmpCommand.DeviceStatus.POWERSAVE) {
                        disconnect();
                    }
                }
            }
        });
        executor.shutdown();
    }

    /**
     * Ends the current job as a failure and reports JOB_ABORTED, or JOB_CANCELED when a cancel was
     * pending; it does nothing when no job runs, so disconnect can call it unconditionally.
     */
    private synchronized void handleJobAborted() {
        if (job == null) {
            Log.w(TAG, "onJobAborted() - warning : job not running.");
            return;
        }
        Log.i(TAG, "onJobAborted() - info : job aborted.");

        job = null;
        pageCount = 0;
        // A pending cancelFuture means a cancel was already under way, so the loss of the job is
        // reported as a cancel instead of an abort.
        if (cancelFuture == null) {
            notifyListeners(Event.JOB_ABORTED);
        } else {
            cancelFuture.cancel(true);
            cancelFuture = null;
            notifyListeners(Event.JOB_CANCELED);
        }

        // Polling resumes only while the printer accepts data; setDataAcceptanceStatus stops it
        // when the printer goes OFFLINE.
        if (dataAcceptanceStatus == HmpCommand.DataAcceptanceStatus.ONLINE) {
            startConfirmation();
        }
    }

    /**
     * Not synchronized itself; it is reached through writeCancelCommand, which already holds the
     * printer monitor.
     */
    private void handleJobCanceled() {
        if (job == null) {
            Log.w(TAG, "onJobCanceled() - warning : job not running.");
            return;
        }

        job = null;
        pageCount = 0;
        notifyListeners(Event.JOB_CANCELED);

        if (dataAcceptanceStatus == HmpCommand.DataAcceptanceStatus.ONLINE) {
            startConfirmation();
        }
    }

    /**
     * Clears the job and reports JOB_ENDED, or JOB_CANCELED if a cancel was pending, then restarts
     * status polling when the printer is ONLINE.
     */
    private synchronized void handleJobEnded() {
        if (job == null) {
            Log.w(TAG, "onJobEnded() - warning : job not running.");
            return;
        }
        Log.i(TAG, "onJobEnded() - info : job ended.");

        job = null;
        pageCount = 0;
        if (cancelFuture == null) {
            notifyListeners(Event.JOB_ENDED);
        } else {
            cancelFuture.cancel(true);
            cancelFuture = null;
            notifyListeners(Event.JOB_CANCELED);
        }

        if (dataAcceptanceStatus == HmpCommand.DataAcceptanceStatus.ONLINE) {
            startConfirmation();
        }
    }

    /**
     * Only reports JOB_STARTED; the job field was already set by executeJob, so with no job the
     * call is a warning and nothing is sent.
     */
    private synchronized void handleJobStarted() {
        if (job == null) {
            Log.w(TAG, "onJobStarted() - warning : job not running.");
            return;
        }
        Log.i(TAG, "onJobStarted() - info : job started.");
        notifyListeners(Event.JOB_STARTED);
    }

    /**
     * Called only from disconnect, and only when the connection is not already DISCONNECTED.
     */
    abstract void closeDevice();

    private void notifyListeners(final Event event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                final ArrayList<Listener> snapshot;
                // The key set is copied under the map's lock so listeners can be added or cleared
                // during the callbacks without disturbing the iteration.
                synchronized (listeners) {
                    snapshot = new ArrayList<>(listeners.keySet());
                }
                for (Iterator<Listener> iterator = snapshot.iterator(); iterator.hasNext(); ) {
                    Listener entry = iterator.next();
                    entry.onReceive(HmpPrinter.this, event);
                }
            }
        });
    }

    /**
     * accept is the raw online string from a print-state message, converted with
     * DataAcceptanceStatus.byValue; status is the device status reported in the same message.
     */
    private synchronized void setDataAcceptanceStatus(String accept, HmpCommand.DeviceStatus status) {
        if (dataAcceptanceStatus == HmpCommand.DataAcceptanceStatus.byValue(accept)) {
            return;
        }
        Log.i(TAG, "setDataAcceptanceStatus() - info : on offline change. ["
                + dataAcceptanceStatus + "->" + HmpCommand.DataAcceptanceStatus.byValue(accept) + "]");
        dataAcceptanceStatus = HmpCommand.DataAcceptanceStatus.byValue(accept);
        if (dataAcceptanceStatus == HmpCommand.DataAcceptanceStatus.OFFLINE) {
            stopConfirmation();
        }

        // 状態が同じ場合は通知する
        if(deviceStatus ==status){
            // onReceivePrintState calls setDeviceStatus right after this, which notifies on its
            // own when the status changes; notifying here only when it does not change gives
            // exactly one UPDATE_STATUS per message.
            notifyListeners(Event.UPDATE_STATUS);
        }
    }

    /**
     * Only a real change is stored and reported as UPDATE_STATUS, so repeated identical reports
     * produce no events.
     */
    private synchronized void setDeviceStatus(HmpCommand.DeviceStatus status) {
        if (deviceStatus == status) {
            return;
        }
        Log.i(TAG, "setDeviceStatus() - info : on status change. ["
                + deviceStatus + "->" + status + "]");
        deviceStatus = status;
        notifyListeners(Event.UPDATE_STATUS);
    }

    /**
     * Any earlier schedule is cancelled first, so at most one polling task is active at a time.
     */
    private void startConfirmation() {
        if (confirmationFuture != null) {
            confirmationFuture.cancel(true);
        }
        // The first round of inquiry commands goes out at once, then every 60 seconds on the
        // executor until stopConfirmation cancels it.
        confirmationFuture = executor.scheduleAtFixedRate(new Runnable() {
                                                              @Override
                                                              public void run() {
                                                                  Log.i(TAG, "startConfirmation() - info : write confirmation commands.");
                                                                  for (byte[] command : HmpCommand.buildInquiryCommands()) {
                                                                          writeCommand(command, null);
                                                                  }
                                                              }
                                                          },  /**initialDelay=*/ 0, /**period=*/60, TimeUnit.SECONDS
        );
    }

    /**
     * Public entry to restart the poll, for example after it was stopped by an OFFLINE report.
     */
    public void startConfirmDeviceStatus() {
        startConfirmation();
    }

    /**
     * Starts one HmpJobData entry of a list print and reports to listener instead of raising job
     * events itself; returns false on bad input or when connection.execute refuses.
     */
    private synchronized boolean startNewJob(final HmpJobData hmpMultiJob, final PrintStateListener listener) {
        boolean result;

        if (hmpMultiJob == null) {
            Log.e(TAG, "startNewJob() - error : hmpMultiJob is null.");
            return false;
        }

        // The entry's own copy count; with 2 it prints twice before listener.onEnd moves on to the
        // next entry.
        final int copies = hmpMultiJob.getCopies();

        if ( copies <= 0 ){
            Log.e(TAG, "startNewJob() - error : copies less than 0.");
            return false;
        }

        final ArrayList<HmpImage> images = hmpMultiJob.getHmpImageList();

        final HmpSettings settings = hmpMultiJob.getHmpSettings();

        if ((images == null) || (images.isEmpty()) || (settings == null)) {
            Log.e(TAG, "print() - error : wrong parameter.");
            return false;
        }

        // connection.execute only starts the job when the state is CONNECTED and executeJob finds
        // no job running.
        result = connection.execute(HmpPrinter.this, new Job() {
            // Built on the first run and reused by every repeated copy of the entry; iterator is
            // the position in it.
            ArrayList<byte[]> commands = null;
            ListIterator<byte[]> iterator = null;
            int completedCount = 0;

            @Override
            void onPage(Integer page) {
                // Each page event also sends the next unsent command, keeping the device supplied
                // one command at a time after the initial burst.
                listener.onPass();
                Log.i(TAG, "print() - info : write print command.");
                if (iterator != null && iterator.hasNext()) {
                    writeCommand(iterator.next(), null);
                }
            }

            @Override
            public void run() {
                if (commands == null) {
                    commands = HmpCommand.buildPrintCommandsForImages(images, settings.clone());
                }

                Log.i(TAG, "print() - info : write print command.");
                // Held across the first writes: a page event (onPage, on the reader thread) must
                // not take the next command in between, or the packets leave out of order.
                synchronized (HmpPrinter.this) {
                    iterator = commands.listIterator();
                    // Sends up to the first 8 commands; with 20 commands, indexes 0 to 7 go now
                    // and the other 12 follow one per page event.
                    while (iterator.nextIndex() < 8 && iterator.hasNext()) {
                        writeCommand(iterator.next(), null);
                    }
                }
            }

            @Override
            public void onJobEvent(HmpCommand.JobEvent event, String name, Integer pages) {
                // Other event values are ignored.
                switch (event) {
                    case START:
                        listener.onStart();
                        break;
                    case END:
                        completedCount++;
                        // With copies 3, the first two END events queue run again, which restarts
                        // from the first command, and the third calls listener.onEnd.
                        if (completedCount < copies) {
                            executor.submit(this);
                        } else {
                            listener.onEnd();
                        }
                        break;
                }
            }

            @Override
            void onCancel() {
                // The footer goes out before writeCancelCommand, because writeFooterCommand needs
                // the job still set and the cancel clears it.
                iterator = commands.listIterator();
                if (iterator != null && iterator.hasNext()) {
                    writeFooterCommand();
                }
                writeCancelCommand();
            }
        });

        return result;
    }

    /**
     * Cancels the poll and forgets it; calling it with no poll active does nothing.
     */
    private void stopConfirmation() {
        if (confirmationFuture != null) {
            confirmationFuture.cancel(true);
            confirmationFuture = null;
        }
    }

    /**
     * Does nothing while a cancel is already pending.
     */
    private synchronized void writeCancelCommand() {
        if (cancelFuture != null) {
            Log.w(TAG, "writeCancelCommand() - warning : job is canceling.");
            return;
        }
        // The job is cleared and JOB_CANCELED raised before the reset command is written, so page
        // events that arrive after the reset find no job.
        handleJobCanceled();
        Log.i(TAG, "writeCancelCommand() - info : write cancel command.");
        writeCommand(HmpCommand.buildJobResetCommand(), null);
    }

    abstract int readByte() throws HmpException;

    abstract void writeData(byte[] data) throws HmpException;

    /**
     * Writes one command in chunks, reporting progress after each chunk; it holds the monitor so
     * chunks of different commands do not interleave.
     */
    private synchronized void writeCommand(byte[] command, Progress progress) {
        try {
            // With a 25000-byte command the chunks end at 10240, 20480 and 25000, and progress
            // sees (25000, 10240), (25000, 20480), (25000, 25000).
            final int limit = 10 * 1024;
            int i = 0;
            while (i < command.length) {
                int j = i + limit;
                if (j >= command.length) {
                    j = command.length;
                }
                writeData(Arrays.copyOfRange(command, i, j));
                if (progress != null) {
                    progress.onWrite(command.length, j);
                }
                i = j;
            }
        } catch (HmpException e) {
            Log.e(TAG, "writeCommand() - error : failed test. [HmpException]");

            // A failed write stops sending the remaining chunks, and outside POWERSAVE it tears
            // the connection down.
            if (deviceStatus != HmpCommand.DeviceStatus.POWERSAVE) {
                disconnect();
            }
        }
    }

    /**
     * Writes the end-of-job command only while a job is set, which is why the cancel paths call
     * this before writeCancelCommand.
     */
    private synchronized void writeFooterCommand() {
        if (job == null) {
            Log.w(TAG, "writeFooterCommand() - warning : job not running.");
            return;
        }
        Log.i(TAG, "writeFooterCommand() - info : write footer command.");
        writeCommand(HmpCommand.buildEojNameCommand(), null);
    }

    private void cancelJob() {
        if (job == null) {
            Log.w(TAG, "cancelJob() - warning : job not running.");
            if (deviceStatus == HmpCommand.DeviceStatus.PRINTING) {
                Log.w(TAG, "cancelJob() - warning : device status is printing.");
                executeJob(new Job() {
                    @Override
                    public void run() {
                        handleJobStarted();
                        cancelJob();
                    }

                    @Override
                    void onCancel() {
                        writeCancelCommand();
                    }
                });
            } else {
                Log.w(TAG, "cancelJob() - warning : device status is not printing.");
            }
            return;
        }
        Log.i(TAG, "cancelJob() - info : cancel job.");
        // onCancel runs on the executor, behind any job work already queued there.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // The job may have finished while this task was waiting in the queue.
                if ( job != null ) {
                    job.onCancel();
                }
            }
        });
    }

    /**
     * Only CONNECTED passes this on; in any other state it logs a warning.
     */
    public synchronized void cancel() {
        connection.cancel(HmpPrinter.this);
    }

    /**
     * Removes every listener at once; setListener adds them one at a time.
     */
    public synchronized void clearListener() {
        synchronized (listeners) {
            listeners.clear();
        }
    }

    /**
     * Aborts any job, closes the device unless already disconnected, and always finishes as
     * DISCONNECTED with CONNECTION_DISCONNECTED raised, so repeated calls still report the
     * disconnect but close the device only once.
     */
    private synchronized void disconnect() {
        handleJobAborted();
        if (connection != Connection.DISCONNECTED) {
            setConnection(Connection.DISCONNECTING);
        }
        // This runs after handleJobAborted so it also cancels the poll that the abort may have
        // just restarted.
        stopConfirmation();
        if (connection != Connection.DISCONNECTED) {
            closeDevice();
        }
        setConnection(Connection.DISCONNECTED);
        notifyListeners(Event.CONNECTION_DISCONNECTED);

        // Raises UPDATE_STATUS too, unless the device status was already DISCONNECTED.
        setDeviceStatus(HmpCommand.DeviceStatus.DISCONNECTED);
    }

    /**
     * Returns false while another job runs; otherwise status polling pauses for the job and the
     * job body is queued on the executor.
     */
    private synchronized boolean executeJob(Job newJob) {
        if (job != null) {
            Log.w(TAG, "executeJob() - warning : job running.");
            return false;
        }
        Log.i(TAG, "executeJob() - info : execute job.");
        stopConfirmation();
        job = newJob;
        pageCount = 0;
        executor.submit(newJob);
        return true;
    }

    public synchronized void close() {
        connection.close(HmpPrinter.this);
    }

    public synchronized int getAutoOff() {
        return autoOff;
    }

    public synchronized String getBatteryLevel() {
        return batteryLevel;
    }

    public synchronized HmpCommand.ChargeState getChargeState() {
        return chargeState;
    }

    public synchronized Connection getConnection() {
        return connection;
    }

    /**
     * True only when the printer reports OFFLINE and no job runs; the information and job-event
     * callbacks then drop their updates.
     */
    private synchronized boolean isIgnoringDeviceStatus() {
        if (dataAcceptanceStatus == HmpCommand.DataAcceptanceStatus.OFFLINE) {
            if (job == null) {
                Log.i(TAG, "getNoDeviceStatusIsIgnored() - info : ignore.");
                return true;
            }
        }
        Log.i(TAG, "getNoDeviceStatusIsIgnored() - info : do not ignore.");
        return false;
    }

    public synchronized HmpCommand.DataAcceptanceStatus getDataAcceptanceStatus() {
        return dataAcceptanceStatus;
    }

    public synchronized int getDecap() {
        return decap;
    }

    public synchronized HmpCommand.DeviceStatus getDeviceStatus() {
        return deviceStatus;
    }

    public synchronized String getFirmwareVersion() {
        return firmwareVersion;
    }

    public synchronized String getInkRemain() {
        return inkRemain;
    }

    public synchronized String getSerialNumber() {
        return serialNumber;
    }

    /**
     * Sends the cleaning command and reports start and end around the write, without waiting for
     * the device to confirm.
     */
    public synchronized boolean headCleaning() {
        return connection.execute(HmpPrinter.this, new Job() {
            @Override
            public void run() {
                handleJobStarted();
                Log.i(TAG, "headCleaning() - info : write test command.");
                writeCommand(HmpCommand.buildHeadCleaningCommand(), null);
                handleJobEnded();
            }

            @Override
            void onCancel() {
                writeCancelCommand();
            }
        });
    }

    public synchronized boolean isBuzzer() {
        return buzzer;
    }

    /**
     * Reports whether a job of ours is set, not what the device itself says.
     */
    public synchronized boolean isPrinting() {
        return job != null;
    }

    /**
     * Called from the reader thread during parseResponse; forwards the event to the current job,
     * which decides whether the job is over.
     */
    @Override
    public synchronized void onReceiveJobEvent(HmpCommand.JobEvent event, String name, Integer pages) {
        Log.i(TAG, "onReceiveJobEvent() - info : event=" + event + ", name=" + name + ", pages=" + pages);
        if (isIgnoringDeviceStatus()) {
            return;
        }
        if (job != null) {
            job.onJobEvent(event, name, pages);
        } else {
            // With no job of our own, a job event from the device is still passed on as JOB_ENDED.
            notifyListeners(Event.JOB_ENDED);
        }
    }

    @Override
    public synchronized void onReceivePageEvent(Integer page) {
        Log.i(TAG, "onReceivePageEvent() - info : page=" + page);
        if (isIgnoringDeviceStatus()) {
            return;
        }
        if (job != null) {
            job.onPage(page);
        }
    }

    /**
     * Not filtered by isIgnoringDeviceStatus, so this is the one path that can move the printer
     * from OFFLINE back to ONLINE.
     */
    @Override
    public synchronized void onReceivePrintState(HmpCommand.DeviceStatus status, String display, String online) {
        Log.i(TAG, "onReceivePrintState() - info : status=" + status
                + ", display=" + display + ", online=" + online);

        if (job != null) {
            job.onPrintState(status, display, online);
        }
        // The acceptance status is updated before the device status so setDataAcceptanceStatus can
        // compare against the old device status.
        setDataAcceptanceStatus(online, status);
        setDeviceStatus(status);
    }

    /**
     * Only DISCONNECTED passes this on to openDevice.
     */
    public synchronized void open() {
        connection.open(HmpPrinter.this);
    }

    /**
     * Sets CONNECTING at once, so a second open is refused, then does the slow setup on the
     * executor thread.
     */
    synchronized void openDevice() {
        setConnection(Connection.CONNECTING);
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    prepareDevice();
                    Log.i(TAG, "openDevice() - info : write initialization commands.");
                    for (byte[] command : HmpCommand.buildStatusCommands()) {
                        writeCommand(command, null);
                    }
                    // Polling starts before CONNECTED is set and before the reader runs; its
                    // commands are queued behind this task on the same executor.
                    startConfirmation();
                    setConnection(Connection.CONNECTED);
                    notifyListeners(Event.CONNECTION_CONNECTED);
                    // The reader is started last, after the status commands were written.
                    startListening();
                } catch (HmpException e) {
                    Log.w(TAG, "openDevice() - error : failed open device.");
                    notifyListeners(Event.CONNECTION_FAILED);
                    // CONNECTION_FAILED is raised before disconnect, so listeners get it ahead of
                    // CONNECTION_DISCONNECTED.
                    disconnect();
                }
            }
        });
    }

    public synchronized boolean print(HmpImage image, HmpSettings param, int copies) {
        ArrayList<HmpImage> images;

        // A one-element list made by an anonymous ArrayList subclass with an instance initializer.
        images = new ArrayList<HmpImage>(){{add(image);}};

        return print(images, param, copies);
    }

    /**
     * Prints the images copies times as one job: JOB_STARTED on the first copy, PRINTED_PAGE after
     * each copy, JOB_ENDED after the last.
     */
    public synchronized boolean print(final ArrayList<HmpImage> images, final HmpSettings settings, final int copies) {
        if ((images == null) || (images.isEmpty()) || (settings == null) || (copies <= 0)) {
            Log.e(TAG, "print() - error : bat param.");
            return false;
        }
        return connection.execute(HmpPrinter.this, new Job() {
            ArrayList<byte[]> commands = null;
            ListIterator<byte[]> iterator = null;
            int completedCount = 0;

            @Override
            void onPage(Integer page) {
                notifyListeners(Event.PRINTED_PASS);
                Log.i(TAG, "print() - info : write print command.");
                if (iterator != null && iterator.hasNext()) {
                    writeCommand(iterator.next(), null);
                }
            }

            @Override
            public void run() {
                if (commands == null) {
                    commands = HmpCommand.buildPrintCommandsForImages(images, settings.clone());
                }

                Log.i(TAG, "print() - info : write print command.");
                synchronized (HmpPrinter.this) {
                    iterator = commands.listIterator();
                    while (iterator.nextIndex() < 8 && iterator.hasNext()) {
                        writeCommand(iterator.next(), null);
                    }
                }
            }

            @Override
            public void onJobEvent(HmpCommand.JobEvent event, String name, Integer pages) {
                switch (event) {
                    case START:
                        // START arrives once per copy, but only the first raises JOB_STARTED.
                        if (completedCount == 0) {
                            handleJobStarted();
                        }
                        break;
                    case END:
                        notifyListeners(Event.PRINTED_PAGE);
                        completedCount++;
                        if (completedCount < copies) {
                            // Queues the same job again, which resends every command from the
                            // first one for the next copy.
                            executor.submit(this);
                        } else {
                            handleJobEnded();
                        }
                        break;
                }
            }

            @Override
            void onCancel() {
                iterator = commands.listIterator();
                if (iterator != null && iterator.hasNext()) {
                    writeFooterCommand();
                }
                writeCancelCommand();
            }
        });
    }

    /**
     * copies repeats the whole list, while each HmpJobData also repeats by its own copy count
     * inside startNewJob.
     */
    public synchronized boolean print(ArrayList<HmpJobData> jobDataList, final int copies) {

        if (jobDataList == null || jobDataList.isEmpty()) {
            Log.e(TAG, "print() - error : wrong parameter.");
            return false;
        }

        final ArrayList<HmpJobData> jobs = jobDataList;

        // Entries print in list order and the whole list repeats copies times. With entries A and
        // B and copies 3 the order is A B A B A B, and each entry also repeats by its own
        // getCopies() inside startNewJob.
        final PrintStateListener listener = new PrintStateListener() {
            int jobIndex = 0;
            int repeatIndex = 0;
            // Makes JOB_STARTED fire once for the whole list, not once per entry.
            boolean started = false;

            @Override
            public void onStart() {
                if (!started) {
                    started = true;
                    handleJobStarted();
                }
            }

            @Override
            public void onEnd() {
                jobIndex++;

                if (jobIndex < jobs.size()) {
                    // The field is cleared first because executeJob refuses a new job while one
                    // is set. This runs inside onReceiveJobEvent on the same monitor, so no other
                    // job can start in between.
                    Job current = job;
                    job = null;
                    if (!startNewJob(jobs.get(jobIndex), this)) {
                        // The job is put back so handleJobAborted finds one and reports
                        // JOB_ABORTED instead of logging that no job runs.
                        job = current;
                        handleJobAborted();
                    }
                } else {
                    repeatIndex++;
                    // With copies 2 and entries A and B, the END of the second B starts A again,
                    // and the END of the fourth entry ends the job.
                    if (repeatIndex < copies) {
                        job = null;
                        jobIndex = 0;
                        startNewJob(jobs.get(0), this);
                    } else {
                        handleJobEnded();
                    }
                }
            }

            @Override
            public void onPass() {
                notifyListeners(Event.PRINTED_PASS);
            }
        };

        return startNewJob(jobs.get(0),listener);
    }

    /**
     * Writes the firmware image with progress callbacks, then reports the job ended 10 seconds
     * later on the executor; an UPDATE_FAILED print state aborts it first.
     */
    public synchronized boolean updateFirmware(final byte[] firmware, final Progress progress) {
        return connection.execute(HmpPrinter.this, new Job() {
            @Override
            public void run() {
                handleJobStarted();
                Log.i(TAG, "updateFirmware() - info : write firmware command.");
                writeCommand(firmware, progress);

                // The delay gives the device time to report UPDATE_FAILED before the job is
                // considered finished.
                executor.schedule(new Runnable() {
                    @Override
                    public void run() {
                        handleJobEnded();
                    }
                }, /**delay=*/ 10, TimeUnit.SECONDS);
            }

            @Override
            void onPrintState(HmpCommand.DeviceStatus status, String display, String online) {
                switch (status) {
                    case UPDATE_FAILED:
                        // Aborting clears the job, so the delayed handleJobEnded later finds no
                        // job and only logs a warning.
                        handleJobAborted();
                        break;
                }
            }
        });
    }

    /**
     * Sends the auto-off command as a short job that starts and ends around the single write.
     */
    public synchronized boolean changeAutoOff(final int autoOffTime) {
        return connection.execute(HmpPrinter.this, new Job() {
            @Override
            public void run() {
                handleJobStarted();
                Log.i(TAG, "changeAutoOff() - info : write auto off command.");
                writeCommand(HmpCommand.buildAutoOffCommand(autoOffTime), null);
                handleJobEnded();
            }
        });
    }

    /**
     * Sends the buzzer setting as a short job that starts and ends around the single write.
     */
    public synchronized boolean changeBuzzer(final boolean enabled) {
        return connection.execute(HmpPrinter.this, new Job() {
            @Override
            public void run() {
                handleJobStarted();
                Log.i(TAG, "changeAutoOff() - info : write buzzer command.");
                writeCommand(HmpCommand.buildBuzzerCommand(enabled), null);
                handleJobEnded();
            }
        });
    }

    /**
     * Sends the new device name as a short job that starts and ends around the single write.
     */
    public synchronized boolean changeName(final String name) {
        return connection.execute(HmpPrinter.this, new Job() {
            @Override
            public void run() {
                handleJobStarted();
                Log.i(TAG, "changeName() - info : write device name command.");
                writeCommand(HmpCommand.buildBtDeviceNameCommand(name), null);
                handleJobEnded();
            }

            @Override
            void onPrintState(HmpCommand.DeviceStatus status, String display, String online) {
                switch (status) {
                    case UPDATE_FAILED:
                        break;
                }
            }
        });
    }

    /**
     * Package-private so transport code can move the state; only a real change is stored and
     * logged.
     */
    synchronized void setConnection(Connection newConnection) {
        if (connection == newConnection) {
            return;
        }
        Log.i(TAG, "setConnection() - info : on connection change. [" + connection + "->" + newConnection + "]");
        connection = newConnection;
    }

    /**
     * Starts an incremental print when no page is done yet and height is 1, and otherwise passes
     * the next image to the running job. It returns false on bad input or when no job can take the
     * image.
     */
    public synchronized boolean incrementPrint( HmpImage image, final HmpSettings settings, final int copies, final int width, final int height) {

        final HmpImage inImage = image;

        if( (inImage == null) || (settings == null) || (copies <= 0) || (width <= 0) || (height <= 0) ){
            Log.e(TAG, "incrementPrint() - error : bat param.");
            return false;
        }

        // While pageCount is 0, a call with height 1 tries to start a new job, which executeJob
        // refuses if one is already running.
        if( (pageCount == 0) && ( height == 1) ){
            return connection.execute(HmpPrinter.this, new Job() {
                ArrayList<byte[]> commands = null;
                ListIterator<byte[]> iterator = null;
                int completedCount = 0;

                @Override
                void onPage(Integer page) {
                    notifyListeners(Event.PRINTED_PASS);
                    Log.i(TAG, "incrementPrint() - info : write print command.");
                    if (iterator != null && iterator.hasNext()) {
                        writeCommand(iterator.next(), null);
                    }
                }

                @Override
                public void run() {
                    if (commands == null) {
                        commands = HmpCommand.buildPrintCommands(inImage,settings.clone(),width,height);
                    }

                    Log.i(TAG, "incrementPrint() - info : write print command.");
                    synchronized (HmpPrinter.this) {
                        iterator = commands.listIterator();
                        while (iterator.nextIndex() < 8 && iterator.hasNext()) {
                            writeCommand(iterator.next(), null);
                        }
                    }
                }

                @Override
                public void onJobEvent(HmpCommand.JobEvent event, String name, Integer pages) {
                    switch (event) {
                        case START:
                            if (completedCount == 0) {
                                handleJobStarted();
                            }
                            break;
                        case END:
                            // pageCount grows with each finished copy, so later calls take the
                            // onImage branch.
                            pageCount++;
                            notifyListeners(Event.PRINTED_PAGE);
                            completedCount++;
                            // Unlike print, END does not queue run again; later parts arrive
                            // through onImage, and the job ends once copies END events have been
                            // seen.
                            if (completedCount >= copies) {
                                handleJobEnded();
                            }
                            break;
                    }
                }

                @Override
                void onCancel() {
                    iterator = commands.listIterator();
                    if (iterator != null && iterator.hasNext()) {
                        writeFooterCommand();
                    }
                    writeCancelCommand();
                }

                @Override
                void onImage(HmpImage image, HmpSettings param, int nx, int ny) {
                    // Replaces the command list, so later page events draw from the new image's
                    // commands.
                    commands = HmpCommand.buildPrintCommands(image,param.clone(),nx,ny);

                    Log.i(TAG, "incrementPrint() - info : write print command.");
                    synchronized (HmpPrinter.this) {
                        iterator = commands.listIterator();
                        while (iterator.nextIndex() < 8 && iterator.hasNext()) {
                            writeCommand(iterator.next(), null);
                        }
                    }
                }
            });

        }else{
            // Runs the job's onImage directly on the caller's thread while holding the printer
            // monitor.
            if ( job != null ) {
                job.onImage(image, settings, width, height);
                return true;
            }else{
                Log.e(TAG, "incrementPrint() - error : mJob is null.");
                return false;
            }
        }
    }

    /**
     * Ignores reports while offline and idle, values equal to the current one, and values outside
     * 0 to 255.
     */
    @Override
    public synchronized void setAutoOff(int time) {
        if (isIgnoringDeviceStatus()) {
            return;
        }
        if (time == autoOff || time < 0 || time > 255) {
            return;
        }
        Log.i(TAG, "setAutoOff() - info : time=" + time);
        autoOff = time;
        notifyListeners(Event.INFORMATION_CHANGED);
    }

    /**
     * STATUS_CHANGED is raised only when the level changes, but BATTERY_STATUS follows every
     * non-null report.
     */
    @Override
    public synchronized void setBatteryLevel(String value) {
        if (isIgnoringDeviceStatus()) {
            return;
        }
        if (value != null && !value.equals(batteryLevel)) {
            Log.i(TAG, "setBatteryLevel() - info : batteryLevel=" + value);
            batteryLevel = value;
            notifyListeners(Event.STATUS_CHANGED);
        }
        if (value != null) {
            notifyListeners(Event.BATTERY_STATUS);
        }
    }

    /**
     * Raises INFORMATION_CHANGED only when the reported setting differs from the cached one.
     */
    @Override
    public synchronized void setBuzzer(boolean effective) {
        if (isIgnoringDeviceStatus()) {
            return;
        }
        if (effective == buzzer) {
            return;
        }
        Log.i(TAG, "setBuzzer() - info : effective=" + effective);
        buzzer = effective;
        notifyListeners(Event.INFORMATION_CHANGED);
    }

    /**
     * Raises STATUS_CHANGED only on a real change, and not while offline and idle.
     */
    @Override
    public synchronized void setChargeState(HmpCommand.ChargeState state) {
        if (isIgnoringDeviceStatus()) {
            return;
        }
        if (state == chargeState) {
            return;
        }
        Log.i(TAG, "setChargeState() - info : chargeState=" + state);
        chargeState = state;
        notifyListeners(Event.STATUS_CHANGED);
    }

    /**
     * Stores any new value without a range check, unlike setAutoOff.
     */
    @Override
    public synchronized void setDecap(int time) {
        if (isIgnoringDeviceStatus()) {
            return;
        }
        if (time == decap) {
            return;
        }
        Log.i(TAG, "setDecap() - info : time=" + time);
        decap = time;
        notifyListeners(Event.INFORMATION_CHANGED);
    }

    /**
     * A null version is ignored; a new one raises INFORMATION_CHANGED.
     */
    @Override
    public synchronized void setFirmwareVersion(String version) {
        if (isIgnoringDeviceStatus()) {
            return;
        }
        if (version != null && !version.equals(firmwareVersion)) {
            Log.i(TAG, "setFirmwareVersion() - info : firmwareVersion=" + version);
            firmwareVersion = version;
            notifyListeners(Event.INFORMATION_CHANGED);
        }
    }

    /**
     * A null value is ignored; a new one raises STATUS_CHANGED.
     */
    @Override
    public synchronized void setInkRemain(String value) {
        if (isIgnoringDeviceStatus()) {
            return;
        }
        if (value != null && !value.equals(inkRemain)) {
            Log.i(TAG, "setInkRemain() - info : inkRemain=" + value);
            inkRemain = value;
            notifyListeners(Event.STATUS_CHANGED);
        }
    }

    /**
     * Adding the same listener again replaces its entry, so it is still notified only once per
     * event.
     */
    public synchronized void setListener(Listener listener) {
        synchronized (listeners) {
            listeners.put(listener, HmpPrinter.this);
        }
    }

    /**
     * A null serial is ignored; a new one raises INFORMATION_CHANGED.
     */
    @Override
    public synchronized void setSerialNumber(String serial) {
        if (isIgnoringDeviceStatus()) {
            return;
        }
        if (serial != null && !serial.equals(serialNumber)) {
            Log.i(TAG, "setSerialNumber() - info : serialNumber=" + serial);
            serialNumber = serial;
            notifyListeners(Event.INFORMATION_CHANGED);
        }
    }
}
