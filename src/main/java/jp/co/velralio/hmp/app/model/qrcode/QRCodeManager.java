/*
 * Persists QR code entries as one JSON file per entry in a "qrcode" folder under the app's files
 * directory, keyed by title, behind a process-wide instance created by initialize and cleared by
 * destroy. An in-memory title-to-file map mirrors the folder. It is filled when the observed
 * lifecycle starts and updated by saveData and deleteData, while getTitles, getFiles, hasRoom and
 * findMatch read only the map. Titles are used directly as file names, so every path built from a
 * title first passes isPlainName. Most public methods are synchronized on the instance, so the map
 * is guarded by its monitor.
 */
package jp.co.velralio.hmp.app.model.qrcode;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import jp.co.velralio.hmp.app.model.common.Util;
import jp.co.velralio.hmp.sdk.image.HmpImage;
import jp.co.velralio.hmp.sdk.image.HmpImageFactory;

import timber.log.Timber;

public class QRCodeManager implements LifecycleObserver {

    @Nullable
    private static QRCodeManager instance;
    @NonNull
    private final Context context;
    @NonNull
    private final Gson gson = new Gson();
    @NonNull
    private final File directory;
    /**
     * Insertion-ordered, so titles come back in the order added; a resaved entry moves to the end.
     */
    @NonNull
    private final LinkedHashMap<String, File> files = new LinkedHashMap<>();

    /**
     * Keeps the application context rather than the given one. A failed mkdir is only logged, so
     * later reads and writes in the directory fail instead.
     */
    private QRCodeManager(@NonNull Context context) {
        this.context = context.getApplicationContext();
        this.directory = new File(context.getFilesDir(), "qrcode");
        if (!directory.exists() && !directory.mkdir()) {
            Timber.e("TextManager() - error : dir is not exists.");
        }
    }

    @Nullable
    public synchronized static QRCodeManager getInstance() {
        return instance;
    }

    /**
     * Calls after the first are ignored, so the first context given decides the directory.
     */
    public synchronized static void initialize(@NonNull Context context) {
        if (instance == null) {
            instance = new QRCodeManager(context);
        }
    }

    public synchronized static void destroy() {
        if (instance != null) {
            instance.releaseResources();
            instance = null;
        }
    }

    private void releaseResources() {

    }

    /**
     * Only adds files found on disk; entries already in the map stay even if their files are gone.
     * listFiles gives no guaranteed order, so the map's order after a scan follows whatever the
     * file system returns.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    void activate() {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile()) {
                this.files.put(file.getName(), file);
            }
        }
    }

    @NonNull
    public synchronized QRCodeData newData() {
        return new QRCodeData();
    }

    public synchronized boolean deleteData(@Nullable String title) {
        if (title == null) {
            Timber.e("delete() - error : Title is null.");
            return false;
        }
        if (!isPlainName(title)) {
            Timber.e("delete() - error : Title is not a plain file name.");
            return false;
        }
        File file = new File(directory, title);
        boolean isSuccessful = file.delete();
        if (isSuccessful) {
            files.remove(title);
        }
        return isSuccessful;
    }

    public synchronized ArrayList<File> getFiles() {
        return new ArrayList<>(files.values());
    }

    public synchronized ArrayList<String> getTitles() {
        return new ArrayList<>(files.keySet());
    }

    /**
     * Same limit of 100 that saveData enforces for new titles.
     */
    public synchronized boolean hasRoom() {
        return files.size() < 100;
    }

    @Nullable
    public synchronized QRCodeData loadData(@Nullable String title) {
        if (title == null) {
            Timber.e("load() - error : Title is null.");
            return null;
        }
        if (!isPlainName(title)) {
            Timber.e("load() - error : Title is not a plain file name.");
            return null;
        }
        // The buffer is sized from available() and decoded with the platform default charset
        // through new String(byte[]), matching the getBytes() used in saveData.
        try (FileInputStream inputStream = new FileInputStream(new File(directory, title))) {
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            return gson.fromJson(new String(buffer), QRCodeData.class);
        } catch (FileNotFoundException e) {
            Timber.e(e, "load() - error : FileNotFoundException");
            return null;
        } catch (IOException e) {
            Timber.e(e, "load() - error : IOException");
            return null;
        }
    }

    /**
     * Unsynchronized and independent of stored files; the image is built only from the entry's
     * body, level, cell size and bar flag.
     */
    public HmpImage generateImage(QRCodeData data) {
     return HmpImageFactory.generateQrcode(
        data.getBody(),
        data.getErrorCorrection(),
        data.getCellSize(),
        null,
        data.isBar()
     );
    }

    /**
     * loadData is the entry being edited, or null for a new entry; it decides both the capacity
     * check and whether an old file is replaced. Validation runs before any write, so a rejected
     * entry leaves disk and map unchanged.
     */
    public synchronized boolean saveData(QRCodeData saveData, @Nullable QRCodeData loadData) {

        if (saveData == null) {
            Timber.e("save() - error : save data is null.");
            return false;
        }
        if (!saveData.isValid()) {
            Timber.e("save() - error : save data is invalid.");
            return false;
        }

        if (!isPlainName(saveData.getTitle())) {
            Timber.e("save() - error : Title is not a plain file name.");
            return false;
        }

        // The 100-entry limit, as in hasRoom, applies only to new entries. An overwrite reuses its
        // own slot.
        if (loadData == null && files.size() >= 100) {
            Timber.e("save() - error : text list full.");
            return false;
        }

        File file = new File(directory, saveData.getTitle());
        try {
            // On IOException the method returns before the map is touched, so the listing stays as
            // it was.
            Util.writeFileReplacing(context.getCacheDir(), file, gson.toJson(saveData).getBytes());
        } catch (IOException e) {
            Timber.e(e, "save() - error : IOException");
            return false;
        }
        // An overwrite removes the old title after the new file is written, so a renamed entry
        // does not leave its old file behind.
        if (loadData != null) { // Overwrite
            // Renamed entry, e.g. editing "A" and saving as "B": "B" is written first, then
            // deleteData removes "A" from disk and the map. If that delete fails, "A" stays listed
            // alongside "B".
            if (!file.getName().equals(loadData.getTitle())) {
                deleteData(loadData.getTitle());
            } else {
                // Same title: removing before the put below moves the entry to the end of the
                // insertion order.
                files.remove(file.getName());
            }
        }
        files.put(file.getName(), file);
        return true;
    }

    /**
     * Rejects names containing the platform separator and the "." and ".." entries, so a path
     * built from a title stays a direct child of the qrcode directory.
     */
    private static boolean isPlainName(@NonNull String title) {
        return title.indexOf(File.separatorChar) < 0 && !title.equals(".") && !title.equals("..");
    }

    /**
     * Elements of titles must be Strings; the cast throws otherwise. Candidates are tried in list
     * order against every stored title, and the first pair that Util.isSameTextIgnoringPunctuation
     * accepts wins, so an earlier candidate outranks any later one. Returns an empty map when
     * nothing matches.
     */
    public LinkedHashMap<String, String> findMatch(ArrayList titles) {
        LinkedHashMap<String, String> result = new LinkedHashMap<>();
        ArrayList<String> qrCodeList = getTitles();
        for(int i = 0; i < titles.size(); i++) {
            String title = (String) titles.get(i);
            if(!TextUtils.isEmpty(title)) {
                for (int j = 0; j < qrCodeList.size(); j++) {
                    String match = qrCodeList.get(j);
                    if (Util.isSameTextIgnoringPunctuation(title, match)) {
                        result.put("TYPE", "QR_CODE");
                        result.put("VALUE", match);
                        return result;
                    }
                }
            }
        }
        return result;
    }

}
