package jp.co.velralio.hmp.app.model.preference;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.ContextCompat;

import java.io.File;
import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.co.velralio.hmp.app.model.common.Constants;
import jp.co.velralio.hmp.app.model.common.Util;
import jp.co.velralio.hmp.app.model.log.LocalReportSender;
import jp.co.velralio.hmp.app.model.log.LogManager;
import jp.co.velralio.hmp.app.model.stamp.NameStampManager;
import jp.co.velralio.hmp.sdk.printer.HmpSettings;

import timber.log.Timber;

/**
 * Single process-wide holder of the "preference" SharedPreferences file, plus a guidance flag kept
 * only in memory. Call init once before using getInstance.
 */
public class PreferenceManager {

    /**
     * A single worker thread runs submitted copies one at a time, in the order they were
     * submitted, so repeated migrations never overlap.
     */
    protected final ExecutorService executor = Executors.newSingleThreadExecutor();

    private static PreferenceManager instance;

    private final SharedPreferences prefs;
    private final PackageManager packageManager;
    private final AssetManager assetManager;

    /**
     * This flag is never persisted, so it starts as false again whenever a new instance is
     * created.
     */
    private boolean guidanceNeeded = false;

    // Application context to avoid leaking activity references
    private final Context appContext;

    private PreferenceManager(Context context) {
        appContext = context.getApplicationContext();
        prefs = context.getSharedPreferences(PrefKey.UI_TAG, Context.MODE_PRIVATE);
        packageManager = context.getPackageManager();
        assetManager = context.getAssets();
    }

    private void release() {
        executor.shutdown();
    }

    /**
     * After this call, getInstance returns null until init is called again.
     */
    public synchronized static void clearInstance() {
        if (instance != null) {
            instance.release();
            instance = null;
        }
    }

    /**
     * Returns null before init and after clearInstance.
     */
    public synchronized static PreferenceManager getInstance() {
        return instance;
    }

    /**
     * Repeated calls keep the first instance, and the contexts passed in later calls are ignored.
     */
    public synchronized static void init(Context context) {
        if (instance == null) {
            instance = new PreferenceManager(context);
        }
    }

    /*
     * Migrate user files to new app-specific directory for API 30+.
     */
    public void migrateLegacyFiles() {
        // Below API 30, files stay where they are and nothing is copied.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return;

        File newLog = new File(appContext.getFilesDir(), "log");
        File oldLog = new File(LogManager.baseDir + "log" + File.separator);
        File newCrash = new File(appContext.getFilesDir(), "crash");
        File oldCrash = new File(LocalReportSender.crashDir);

        File newStamp = new File(Constants.nameStampStorageDir);
        File oldStamp = new File(NameStampManager.externalDirPath);

        boolean isLegacy = Environment.isExternalStorageLegacy();
        // Migration also requires the old log directory to exist. Without it, the crash and stamp
        // files are not copied even if they are present.
        boolean hasPermission = oldLog.exists()
                && ContextCompat.checkSelfPermission(appContext, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

        if (isLegacy && hasPermission) {
            // The log copy runs synchronously on the caller's thread. The crash and stamp copies
            // run afterwards on the executor, crash first.
            Util.copyFileOrDirectory(oldLog, newLog, true);
            executor.submit(() -> migrateFiles(oldCrash, newCrash, oldStamp, newStamp));
        }
    }

    private static void migrateFiles(File oldCrash, File newCrash, File oldStamp, File newStamp) {
        Util.copyFileOrDirectory(oldCrash, newCrash, true);
        Util.copyFileOrDirectory(oldStamp, newStamp, false);
    }

    /**
     * Get app installation state.
     *
     * @return true if agreement with disclaimer is denied.
     */
    public boolean isAgreementDenied() {
        // The default is true, so a fresh install counts as denied until false has been committed.
        return prefs.getBoolean(PrefKey.AGREEMENT_DENIED, true);
    }

    public void setAgreementDenied(boolean denied) {
        // commit writes synchronously and reports success. Here the result is ignored, unlike the
        // setters that log a failure.
        prefs.edit().putBoolean(PrefKey.AGREEMENT_DENIED, denied).commit();
    }

    /**
     * Get launch time of last app launch.
     *
     * @return unix-time if there is a previous launch, otherwise 0(zero).
     */
    public long getAppLaunchTime() {
        return prefs.getLong(PrefKey.APP_LAUNCH_TIME, 0L);
    }

    public void setAppLaunchTime(long launchTime) {
        if (!prefs.edit().putLong(PrefKey.APP_LAUNCH_TIME, launchTime).commit()) {
            Timber.e("setAppLanuchTime() - error : failed commit shared preferences.");
        }
    }

    /**
     * Get app version name of last launch.
     *
     * @return version name if there is a previous launch, otherwise empty string("").
     */
    public String getAppVersion() {
        return prefs.getString(PrefKey.APP_VERSION, "");
    }

    public void setAppVersion(String version) {
        if (!prefs.edit().putString(PrefKey.APP_VERSION, version).commit()) {
            Timber.e("setAppVersion() - error : failed commit shared preferences.");
        }
    }

    /**
     * Get detail of application information.
     *
     * @return a PackageInfo object corresponding to the package name, or null if it can not be found.
     */
    public PackageInfo getPackageInfo() {
        try {
            // API 33 adds the PackageInfoFlags overload. Flags of 0 request no optional sections
            // of PackageInfo.
            if (Build.VERSION.SDK_INT >= 33) {
                return packageManager.getPackageInfo(appContext.getPackageName(), PackageManager.PackageInfoFlags.of(0));
            } else {
                return packageManager.getPackageInfo(appContext.getPackageName(), 0);
            }
        } catch (PackageManager.NameNotFoundException exception) {
            Timber.e(exception, "getPackageInfo() - error : NameNotFoundException");
            return null;
        }
    }

    /**
     * Get the first time use flag of the app.
     *
     * @return true if it is the first app launch, otherwise false.
     */
    public boolean isFirstTimeUse() {
        return prefs.getBoolean(PrefKey.APP_FIRST_TIME_USE, false);
    }

    public void setFirstTimeUse(boolean enabled) {
        if (!prefs.edit().putBoolean(PrefKey.APP_FIRST_TIME_USE, enabled).commit()) {
            Timber.e("setFirstTimeUse() - error : failed commit shared preferences.");
        }
    }

    /**
     * Get the second time use flag of the app.
     *
     * @return true if it is the second app launch, otherwise false.
     */
    public boolean isSecondTimeUse() {
        return prefs.getBoolean(PrefKey.APP_SECOND_TIME_USE, false);
    }

    public void setSecondTimeUse(boolean enabled) {
        if (!prefs.edit().putBoolean(PrefKey.APP_SECOND_TIME_USE, enabled).commit()) {
            Timber.e("setFirstTimeUse() - error : failed commit shared preferences.");
        }
    }

    /**
     * Get the guidance needed flag.
     *
     * @return true if guidance page needs to be called again.
     */
    public boolean isGuidanceNeeded() {
        return guidanceNeeded;
    }

    /**
     * Set the guidance needed flag.
     */
    public void setGuidanceNeeded(boolean forceGuidance) {
        this.guidanceNeeded = forceGuidance;
    }

    /**
     * Check and update app states for application launch.
     *
     * @param countUp the flag that the number of launches is added or not.
     * @return The guidance needed flag.
     */
    public boolean checkLaunch(boolean countUp) {
        // While the agreement is denied or guidance is still pending, nothing is evaluated or
        // persisted. Launch time, version and the first/second-use flags stay unchanged.
        if (isAgreementDenied() || isGuidanceShow()) return false;

        String savedVersion = getAppVersion();
        String currentVersion = getPackageInfo().versionName;
        long lastLaunchTime = getAppLaunchTime();
        boolean firstTime = isFirstTimeUse();
        boolean secondTime = isSecondTimeUse();
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // One day is 86,400,000 ms, and integer division truncates. For example, 6 days 23 hours
        // gives 6, and 604,800,000 ms gives exactly 7.
        int elapsedDays = ((int) ((currentTime - lastLaunchTime) / (24 * 3600 * 1000)));
        boolean shouldGuide = false;

        // && binds tighter than ||, so any of three conditions triggers guidance: a counted second
        // use, a version change after first use, or a gap of 7 days or more. All of them use the
        // values read before the updates below.
        if (countUp && secondTime || !firstTime && !savedVersion.equals(currentVersion) ||
                lastLaunchTime > 0L && elapsedDays >= 7) {
            setGuidanceNeeded(true);
            shouldGuide = true;
        }

        // With countUp false, the method only evaluates the conditions and writes nothing to
        // preferences.
        if (countUp) {
            // Use flags move from first to second to neither. Each counted launch advances them
            // one step.
            if (firstTime) {
                setSecondTimeUse(true);
                setFirstTimeUse(false);
            } else if (secondTime) {
                setSecondTimeUse(false);
            }

            setAppLaunchTime(currentTime);

            if (!savedVersion.equals(currentVersion)) {
                setAppVersion(currentVersion);
            }
        }

        return shouldGuide;
    }

    /**
     * Get guidance display flag.
     *
     * @return true if the guidance page is to be shown.
     */
    public boolean isGuidanceShow() {
        boolean isShow = prefs.getBoolean(PrefKey.GUIDANCE_SHOW, true);

        // A true NEW_GUIDANCE value forces guidance to show even after GUIDANCE_SHOW has been
        // stored as false.
        if (isNewGuidance() && !isShow) {
            isShow = true;
        }

        return isShow;
    }

    public void setGuidanceShow(boolean isShow) {
        prefs.edit().putBoolean(PrefKey.GUIDANCE_SHOW, isShow).commit();
    }

    /**
     * Get user print practice display flag.
     *
     * @return true if print practice page displayed.
     */
    public boolean isPrintPracticeShow() {
        return prefs.getBoolean(PrefKey.PRINT_PRACTICE_SHOW, false);
    }

    public void setPrintPracticeShow(boolean isShow) {
        prefs.edit().putBoolean(PrefKey.PRINT_PRACTICE_SHOW, isShow).commit();
    }

    /**
     * Get last connected device id.
     *
     * @return device id if there is a previous connection, otherwise empty string("").
     */
    public String getLatestDeviceId() {
        return prefs.getString(PrefKey.LATEST_DEVICE, "");
    }

    public void setLatestDeviceId(String id) {
        if (!prefs.edit().putString(PrefKey.LATEST_DEVICE, id).commit()) {
            Timber.e("setLatestDeviceId() - error : failed commit shared preferences.");
        }
    }

    /**
     * Get the name stamp tab index.
     *
     * @return tab index value, 0 if none is saved.
     */
    public int getStampTabIndex() {
        return prefs.getInt(PrefKey.STAMP_TAB_INDEX, 0);
    }

    public void setStampTabIndex(int index) {
        if (!prefs.edit().putInt(PrefKey.STAMP_TAB_INDEX, index).commit()) {
            Timber.e("setStampTabIndex() - error : failed commit shared preferences.");
        }
    }

    /**
     * Get the head correction mode flag.
     *
     * @return true if head correction mode is on.
     */
    public boolean isHeadCorrection() {
        return prefs.getBoolean(PrefKey.HEAD_CORRECTION, false);
    }

    public void setHeadCorrection(boolean set) {
        if (!prefs.edit().putBoolean(PrefKey.HEAD_CORRECTION, set).commit()) {
            Timber.e("setHeadCorrectionMode() - error : failed commit shared preferences.");
        }
    }

    /**
     * Get whether the first time guidance is displayed.
     *
     * @return true is first time guidance is displayed, otherwise {@code false}
     */
    public boolean isNewGuidance() {
        // The default is true, so on a fresh install isGuidanceShow returns true whatever
        // GUIDANCE_SHOW holds.
        return prefs.getBoolean(PrefKey.NEW_GUIDANCE, true);
    }

    public void setNewGuidance(boolean isNew) {
        prefs.edit().putBoolean(PrefKey.NEW_GUIDANCE, isNew).commit();
    }

    /**
     * Get whether the End Of App is shown.
     *
     * @return true is End of App is shown, otherwise {@code false}
     */
    public boolean isEndOfAppShow() {
        return prefs.getBoolean(PrefKey.END_OF_APP_SHOW, false);
    }

    /**
     * Set whether the End Of App is shown.
     */
    public void setEndOfAppShow(boolean isShow) {
        prefs.edit().putBoolean(PrefKey.END_OF_APP_SHOW, isShow).commit();
    }

    public Context getAppContext() {
        return appContext;
    }

    /**
     * Check date to show End of Application dialog
     *
     * @return true if current date is after September 1, 2026 end-of-day, otherwise false
     */
    public boolean isPastEndOfAppDate() {
        // The cutoff is the end of the given day in the device's default time zone. Milliseconds
        // keep the current value, so the cutoff varies by less than a second.
        Calendar endDate = Calendar.getInstance();
        endDate.set(Calendar.YEAR, 2026);
        endDate.set(Calendar.MONTH, Calendar.SEPTEMBER);
        endDate.set(Calendar.DAY_OF_MONTH, 1);
        endDate.set(Calendar.HOUR_OF_DAY, 23);
        endDate.set(Calendar.MINUTE, 59);
        endDate.set(Calendar.SECOND, 59);
        Calendar currentDate = Calendar.getInstance();

        // The comparison is strict, so the exact cutoff instant still counts as not past.
        return currentDate.after(endDate);
    }

    /**
     * Check date to show end of support dialog
     *
     * @return true if current date is after March 1, 2026 end-of-day, otherwise false
     */
    public boolean isPastEndOfSupportDate() {
        Calendar endDate = Calendar.getInstance();
        endDate.set(Calendar.YEAR, 2026);
        endDate.set(Calendar.MONTH, Calendar.MARCH);
        endDate.set(Calendar.DAY_OF_MONTH, 1);
        endDate.set(Calendar.HOUR_OF_DAY, 23);
        endDate.set(Calendar.MINUTE, 59);
        endDate.set(Calendar.SECOND, 59);

        Calendar currentDate = Calendar.getInstance();
        return currentDate.after(endDate);
    }

    public boolean shouldShowEndOfApp() {
        // Shown only after the agreement is accepted and guidance is done, and only once until the
        // flag is reset.
        return !isAgreementDenied() && !isGuidanceShow() && !isEndOfAppShow() && isPastEndOfAppDate();
    }

    public boolean shouldShowEndOfSupport() {
        // Once the end-of-app date has passed, this returns false, so this dialog and the
        // end-of-app dialog are never both due.
        return !isAgreementDenied() && !isGuidanceShow() && !isEndOfSupportShown() && isPastEndOfSupportDate() && !isPastEndOfAppDate();
    }

    /**
     * Get end of support show flag.
     *
     * @return true if end of support dialog displayed, otherwise false
     */
    private boolean isEndOfSupportShown() {
        return prefs.getBoolean(PrefKey.END_OF_SUPPORT_SHOW, false);
    }

    public void setEndOfSupportShow(boolean isShow) {
        prefs.edit().putBoolean(PrefKey.END_OF_SUPPORT_SHOW, isShow).commit();
    }

    public boolean isRecognitionGuidanceShow() {
        return prefs.getBoolean(PrefKey.RECOGNITION_GUIDANCE_SHOW, true);
    }

    public void setRecognitionGuidanceShow(boolean isShow) {
        if (!prefs.edit().putBoolean(PrefKey.RECOGNITION_GUIDANCE_SHOW, isShow).commit()) {
            Timber.e("setShowRecognitionGuidance() - error : failed commit shared preferences.");
        }
    }

    /**
     * Get print start position
     *
     * @return Start position for printing
     */
    public HmpSettings.Position getPrintStartPosition() {
        int position = prefs.getInt(PrefKey.PRINT_START_POSITION, 0);
        // Only a stored 0 reads back as RIGHT. Any other stored value, including an unknown one,
        // reads back as CENTER.
        if (position == 0) {
            return HmpSettings.Position.RIGHT;
        }
        return HmpSettings.Position.CENTER;
    }

    /**
     * Save the user's choice of setting print start position
     *
     * @param value Position to set when printing
     */
    public void setPrintStartPosition(HmpSettings.Position value) {
        // Stores the enum ordinal, so reordering the constants of HmpSettings.Position changes
        // what existing stored values mean.
        if (!prefs.edit().putInt(PrefKey.PRINT_START_POSITION, value.ordinal()).commit()) {
            Timber.e("setPosition() - error : failed commit shared preferences.");
        }
    }

    /**
     * These strings are the keys in the stored file. Renaming one makes previously saved values
     * unreachable, and the getter then returns its default.
     */
    public class PrefKey {
        final static public String UI_TAG = "preference";
        final static public String AGREEMENT_DENIED = "agreement_denied";
        final static public String APP_LAUNCH_TIME = "app_launch_time";
        final static public String APP_VERSION = "app_version";
        final static public String APP_FIRST_TIME_USE = "app_first_time_use";
        final static public String APP_SECOND_TIME_USE = "app_second_time_use";
        final static public String PRINT_PRACTICE_SHOW = "print_practice_show";
        final static public String GUIDANCE_SHOW = "guidance_show";
        final static public String LATEST_DEVICE = "latest_device";
        final static public String STAMP_TAB_INDEX = "stamp_tab_index";
        final static public String HEAD_CORRECTION = "head_correction";
        final static public String RECOGNITION_GUIDANCE_SHOW = "recognition_guidance_show";
        final static public String NEW_GUIDANCE = "new_guidance";
        final static public String END_OF_APP_SHOW = "end_of_app_show";
        final static public String END_OF_SUPPORT_SHOW = "end_of_support_show";
        final static public String PRINT_START_POSITION = "print_start_position";
    }
}
