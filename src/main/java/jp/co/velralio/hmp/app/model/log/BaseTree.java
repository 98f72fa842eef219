/*
 * Timber tree that sends each log call to logcat and, while a writer is open, also to a daily file
 * named yyyyMMdd.log. The constructor registers a receiver for the system time-changed broadcast
 * and for a package-local action, then schedules an alarm for the next local midnight. When that
 * alarm fires, the receiver schedules the following one, and scheduling also reopens the file so
 * the new day's name is picked up. log() and reopenLogFile are both synchronized and share the
 * writer, while log() also sets callerLocation. Long messages are split before writing, with the
 * caller location on the last line.
 */
package jp.co.velralio.hmp.app.model.log;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.SparseArray;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import jp.co.velralio.hmp.app.model.preference.PreferenceManager;

import timber.log.Timber;

/**
 * output log.
 */
class BaseTree extends Timber.DebugTree {
    /**
     * Legacy external-storage location, used only below Android 11 (API 30); newer releases write
     * under the app's private files dir instead (see openLogFile).
     */
    public static final String logDirectory = LogManager.baseDir + "log" + File.separator;
    private static final String DATE_CHANGED_ACTION = "jp.co.velralio.hmp.app.DATE_CHANGED";
    private static final String LINE_BREAK_SIGN = System.getProperty("line.separator");
    /**
     * Messages of this length or longer go through writeLongMessage, and each piece written there
     * is at most this many characters.
     */
    private static final int MAX_LINE_MESSAGE_LENGTH = 4000;
    /**
     * Maps android.util.Log priority constants to the one-letter labels used in file lines;
     * writeLine prints "?" for any priority not listed.
     */
    private static final SparseArray<String> levelLabels = new SparseArray<String>() {{
        put(Log.ERROR, "E");
        put(Log.WARN, "W");
        put(Log.INFO, "I");
        put(Log.VERBOSE, "V");
        put(Log.DEBUG, "D");
        put(Log.ASSERT, "A");
    }};

    private final Context appContext;
    /**
     * Pattern letter kk is hour-of-day 1-24, so times just after midnight print with hour 24
     * rather than 00.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd kk:mm:ss.SSS",
            Locale.getDefault());
    /**
     * Null while no file is open or after a write error; writeLine then logs to logcat only.
     */
    private FileWriter writer = null;
    private final BroadcastReceiver dateChangeReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            // A manual clock change can move into another day, and the file name depends on the
            // date, so the file is reopened.
            if (Intent.ACTION_TIME_CHANGED.equals(intent.getAction())) {
                reopenLogFile();
            }
            // The midnight alarm's broadcast; rescheduling also reopens the log file, which rolls
            // over to the new day's file.
            if (DATE_CHANGED_ACTION.equals(intent.getAction())) {
                scheduleMidnightAlarm(appContext);
            }
        }
    };
    /**
     * Set at the start of each log() call and appended by the write paths; it is shared state
     * guarded by the synchronized log method.
     */
    private String callerLocation = "";

    /**
     * constructor
     * @param context application context
     */
    BaseTree(Context context) {
        // Kept for work done after the constructor returns: the receiver callbacks, file paths and
        // permission checks in reopenLogFile.
        appContext = context.getApplicationContext();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(DATE_CHANGED_ACTION);
        // Android 13 and above accept an export flag; NOT_EXPORTED stops other apps from
        // delivering the custom date action, while system broadcasts such as ACTION_TIME_CHANGED
        // still arrive.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(dateChangeReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(dateChangeReceiver, filter);
        }
        // Also opens the first log file, because scheduling ends with reopenLogFile.
        scheduleMidnightAlarm(context);
    }

    /**
     * build caller info from stackTrace[5].
     * @param stackTrace call stack
     * @return caller info<br>
     * format : [at className(filename:lineNumber)]
     */
    private String buildCallerInfo(StackTraceElement[] stackTrace) {
        // Index 5 is taken as the caller's frame, which relies on a fixed call depth from log();
        // with 5 or fewer frames nothing is appended.
        if (stackTrace != null && stackTrace.length > 5) {
            String callerClassName = stackTrace[5].getClassName();
            // Drops the last dot-separated segment, so "jp.co.velralio.hmp.app.Foo" becomes
            // "jp.co.velralio.hmp.app" and only the package name remains.
            callerClassName = callerClassName.substring(0, callerClassName.lastIndexOf("."));
            // Yields for example " [at jp.co.x(Foo.java:42)]"; the leading space lets it be
            // appended straight to a message.
            callerClassName = String.format(" [at %s(%s:%s)]", callerClassName,
                    stackTrace[5].getFileName(),
                    stackTrace[5].getLineNumber());
            return callerClassName;
        } else {
            return "";
        }
    }

    /**
     * set alarm of midnight
     * @param context application context
     */
    private void scheduleMidnightAlarm(Context context) {
        //noinspection InlinedApi
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : 0;
        // Request code 0 with the same action makes every call reuse one PendingIntent, so
        // AlarmManager.set replaces the pending alarm instead of adding another.
        Intent dateChangedIntent = new Intent(DATE_CHANGED_ACTION);
        if (Build.VERSION.SDK_INT >= 34) { //Build.VERSION_CODES.UPSIDE_DOWN_CAKE
            dateChangedIntent.setPackage(context.getPackageName());
        }
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, dateChangedIntent,
                flags);

        // Today at 00:00:00.000 in the default zone, plus one day: a call at 15:30 yields 00:00 on
        // the next day.
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DATE, 1);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            // Sits inside the null check, so if the alarm service is unavailable no file is opened
            // here either.
            reopenLogFile();
        }
    }

    /**
     * output long message. split each line into pieces of at most maxLength characters.
     * @param level log level
     * @param tag log tag
     * @param message message
     */
    private void writeLongMessage(int level, String tag, String message) {
        // Each newline-separated line is written separately, and lines of 4000 characters or more
        // are cut into chunks. A 9000-character single line traces as pieces ending at 4000, 8000
        // and 9000, then startPoint becomes 9001 and the loop ends.
        int messageLength = message.length();
        int startPoint = 0;
        while (startPoint < messageLength) {
            // The newline itself is never part of a piece; two adjacent newlines produce an empty
            // piece, because endPoint equals startPoint.
            int lineEndPoint = message.indexOf('\n', startPoint);
            if (lineEndPoint == -1) {
                lineEndPoint = messageLength;
            }
            while (true) {
                int endPoint = Math.min(lineEndPoint, startPoint + MAX_LINE_MESSAGE_LENGTH);
                writeLine(level, tag, message.substring(startPoint, endPoint));
                if (endPoint >= lineEndPoint) {
                    break;
                }
                startPoint = endPoint;
            }
            // Skips past the newline; a trailing newline leaves startPoint equal to the length, so
            // no extra empty piece is written.
            startPoint = lineEndPoint + 1;
        }
        // output caller location in last line.
        if (!TextUtils.isEmpty(callerLocation)) {
            writeLine(level, tag, callerLocation);
        }
    }

    /**
     * write line to logcat and log file.
     * @param level log level
     * @param tag log tag
     * @param message log message
     */
    private void writeLine(int level, String tag, String message) {
        if (level == Log.ASSERT) {
            Log.wtf(tag, message);
        } else {
            Log.println(level, tag, message);
        }
        // File lines are the level label, the formatted time, the tag and the message, separated
        // by single spaces.
        if (writer != null) {
            try {
                String logDate = dateFormat.format(new Date());
                String levelLabel = levelLabels.get(level);
                if (TextUtils.isEmpty(levelLabel)) {
                    levelLabel = "?";
                }
                writer.write(String.format("%s %s %s %s", levelLabel, logDate, tag,
                        message));
                writer.write(System.getProperty("line.separator"));
                // Flushing after every line keeps the file complete up to the last entry if the
                // process dies.
                writer.flush();
            } catch (FileNotFoundException fe) {
                Log.e("HMP", "write(String) - error : file not found. [FileNotFoundException]");
                // After a write failure the writer is dropped, so later lines go to logcat only
                // until reopenLogFile succeeds.
                writer = null;
            } catch (IOException e) {
                Log.e("HMP", "write(String) - error : failed flush. [IOException]");
                writer = null;
            }
        }
    }

    /**
     * Open log file. Delete old log file if over max files in log dir.
     * @throws FileNotFoundException if file is not found
     * @throws IOException if can not close old logFile or write with FileWriter
     */
    private void openLogFile() throws IOException {
        File directory;
        String logDirectoryPath;
        // From Android 11 the app's private files dir is used, which needs no storage permission;
        // older releases use the shared external path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            directory = new File(appContext.getFilesDir(), "log");
            logDirectoryPath = directory.getPath();
        } else {
            directory = new File(logDirectory);
            logDirectoryPath = logDirectory;
        }
        if (!directory.exists()) {
            // If the directory can't be created, the method returns and leaves any current writer
            // open and unchanged.
            if (!directory.mkdirs()) {
                Log.w("HMP", "open() - warning : directory not found.");
                return;
            }
        }
        // Runs before the new file is created; deleteOldestFile removes a single file, the least
        // recently modified one, and only when 14 or more files exist.
        LogManager.deleteOldestFile(logDirectoryPath);
        // The previous writer is closed before opening the next, so no file handle is left open; a
        // close failure is only logged.
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException e) {
                Log.w("HMP", "open() - warning : failed close. [IOException]");
            }
            writer = null;
        }

        // The name depends only on the current date, so reopening on the same day targets the same
        // file and the first reopen after midnight starts a new one.
        File logFile = new File(directory.getPath(), DateFormat.format("yyyyMMdd", Calendar.getInstance()) + ".log");
        // Append mode keeps earlier content when the same day's file is reopened.
        writer = new FileWriter(logFile, true);
        MediaScannerConnection.scanFile(appContext, new String[]{logFile.getAbsolutePath()}, null, null);
        // Banner marking each opening, since one daily file can receive several sessions; it is
        // not flushed here and reaches disk with the next flushed line.
        writer.write(LINE_BREAK_SIGN + "--------------------------------------------------------------------------------" + LINE_BREAK_SIGN);
        writer.write("LOG OUTPUT START [" + DateFormat.format("yyyy MM-dd kk:mm:ss", Calendar.getInstance()) + "]");
        writer.write(LINE_BREAK_SIGN + "--------------------------------------------------------------------------------" + LINE_BREAK_SIGN);
    }

    @Override
    protected synchronized void log(int priority, String tag, String message, Throwable t) {
        // Every tag is prefixed, so "Main" becomes "HMP:Main".
        tag = "HMP:" + tag;

        // build caller info.
        callerLocation = buildCallerInfo(new Throwable().getStackTrace());

        // Messages shorter than 4000 characters go out as one entry even if they contain newlines;
        // only longer ones are split per line.
        if (message.length() < MAX_LINE_MESSAGE_LENGTH) {
            writeLine(priority, tag, message + callerLocation);
        } else {
            writeLongMessage(priority, tag, message);
        }
    }

    /**
     * reopen log file.
     */
    public synchronized void reopenLogFile() {
        // Runs before the storage check, so it happens whether or not a file is then opened.
        PreferenceManager.getInstance().migrateLegacyFiles();
        // On Android 10 and below, the legacy external path needs write permission and mounted
        // storage; without either, no file is opened and any existing writer stays as it is.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q
                && (ContextCompat.checkSelfPermission(appContext,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))) {
            return;
        }
        try {
            // Failures are only logged; depending on where openLogFile stopped, the writer may
            // already be null.
            openLogFile();
        } catch (FileNotFoundException e) {
            Log.e("HMP", "open() - error : file not found. [FileNotFoundException]");
        } catch (IOException e) {
            Log.e("HMP", "open() - error : failed create. [IOException]");
        }
    }

}
