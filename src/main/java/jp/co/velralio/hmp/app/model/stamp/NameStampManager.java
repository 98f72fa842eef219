/*
 * Stores name stamps as one Gson JSON file each, keyed by title, in the app's "nameStamp" files
 * directory, through a process-wide singleton that init creates and destroy clears. activate runs
 * on ON_START: it fills the title-to-file map from the directory and raises maxIndex from names
 * shaped like "x_n". save and delete keep that map in step, and canSave and save cap it at 100
 * entries. delete also removes the stamp's left and right images, from MediaStore on Android 11
 * and later and from externalDirPath on older versions.
 */
package jp.co.velralio.hmp.app.model.stamp;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import jp.co.velralio.hmp.app.model.common.Util;

import timber.log.Timber;

/**
 * ネームスタンプマネージャ
 */
public class NameStampManager implements LifecycleObserver {
    /**
     * 名前スタンプ画像を格納するディレクトリのパス
     */
    public static final String externalDirPath = (Environment.getExternalStorageDirectory()
            .getPath() + File.separator + "Ricoh" + File.separator + "HMP" + File.separator + "nameStamp");

    /**
     * Null until init runs and again after destroy. getInstance simply returns it.
     */
    private static NameStampManager instance;
    private final Context context;
    private final File directory;
    /**
     * Upper bound on stored name stamps, used by canSave and save.
     */
    private final int maxCount = 100;
    private final Gson gson = new Gson();
    /**
     * Titles are kept in first-insertion order for getTitles. Putting an existing title again
     * keeps its position.
     */
    private final LinkedHashMap<String, File> files = new LinkedHashMap<>();
    /**
     * Only ever raised, by registerFileIndex and setMaxIndex. delete does not lower it.
     */
    private int maxIndex = 0;

    private NameStampManager(Context context) {
        // The application context lives as long as this singleton.
        this.context = context.getApplicationContext();
        this.directory = new File(context.getFilesDir(), "nameStamp");
        // Failure is only logged. save tries to create the directory again.
        if (!this.directory.exists() && !this.directory.mkdir()) {
            Timber.e("StampManager() - error : dir is not exists.");
        }
    }

    /**
     * MediaStore上に保存された画像ファイルを削除する
     *
     * @param title 名前スタンプのタイトル
     */
    private void deleteMediaStoreFiles(String title) {
        if (title == null) {
            return;
        }
        ContentResolver contentResolver = context.getContentResolver();
        // Removes the stamp-photo MediaStore entries named title + "_left" and title + "_right".
        Util.deleteMediaStoreFile(Util.MediaStoreDataType.STAMP_PHOTOS, title + "_left", contentResolver);
        Util.deleteMediaStoreFile(Util.MediaStoreDataType.STAMP_PHOTOS, title + "_right", contentResolver);
    }

    public static synchronized NameStampManager getInstance() {
        return instance;
    }

    /**
     * 名前スタンプマネージャーを初期化します。
     *
     * @param context コンテキスト
     */
    public static synchronized void init(Context context) {
        // Later calls are ignored, even with a different context.
        if (instance == null) {
            instance = new NameStampManager(context);
        }
    }

    private void releaseResources() {

    }

    private void registerFileIndex(String title) {
        if (title == null) return;

        // Only names with exactly one underscore count. "stamp_12" raises maxIndex to 12, while
        // "a_b_3" is skipped. A non-numeric suffix such as "stamp_x" makes parseInt throw
        // NumberFormatException.
        String[] split = title.split("_");
        if (split.length == 2) {
            int n = Integer.parseInt(split[1]);
            if (n > maxIndex) {
                maxIndex = n;
            }
        }
    }

    /**
     * After this, getInstance returns null until init runs again.
     */
    public static synchronized void destroy() {
        if (instance != null) {
            instance.releaseResources();
            instance = null;
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    void activate() {
        // Runs on every ON_START. Existing keys are overwritten, not duplicated, but files removed
        // outside this class stay in the map until load finds them missing.
        File[] files = directory.listFiles();
        if (files == null) return;

        for (File file : files) {
            if (file.isFile()) {
                registerFileIndex(file.getName());
                this.files.put(file.getName(), file);
            }
        }
    }

    /**
     * ファイルを削除します
     *
     * @param title タイトル
     * @return 成否
     */
    public synchronized boolean delete(String title) {
        if (title == null) {
            Timber.e("delete() - error : title is null.");
            return false;
        }
        File file = new File(directory, title);
        if (!file.exists()) {
            Timber.e("delete() - error : file is not exist.");
            return false;
        }
        // VERSION_CODES.R is Android 11, API level 30.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            deleteMediaStoreFiles(title);
        } else {
            File left = new File(externalDirPath, title + "_left");
            if (left.exists()) left.delete();
            File right = new File(externalDirPath, title + "_right");
            if (right.exists()) right.delete();
        }
        // The JSON file is removed last, and the map entry is dropped only if that removal
        // succeeded.
        boolean deleted = file.delete();
        if (deleted) {
            this.files.remove(title);
        }
        return deleted;
    }

    /**
     * 最大インデックスを保持します
     *
     * @return maxIndex
     */
    public int getMaxIndex() {
        return maxIndex;
    }

    /**
     * タイトル群を取り出します
     *
     * @return タイトル
     */
    public ArrayList<String> getTitles() {
        // Returns a copy in map order, so callers cannot change the map.
        return new ArrayList<>(this.files.keySet());
    }

    /**
     * セーブ可能かを取得します
     *
     * @return true:セーブ可, false:セーブ不可
     */
    public synchronized boolean canSave() {
        // For example, 99 stored stamps gives true and 100 gives false.
        return this.files.size() < maxCount;
    }

    /**
     * ファイルをロードします
     *
     * @param title タイトル
     * @return NameStampData
     */
    public synchronized NameStampData load(String title) {
        if (title == null) {
            Timber.e("load() - error : mTitle is null.");
            return null;
        }
        File file = new File(directory, title);
        if (!file.exists()) {
            // Drops the stale entry so that getTitles stops listing a file that is gone.
            if (files.get(title) != null) {
                files.remove(title);
            }
            Timber.e("load() - error : file is not exist.");
            return null;
        }
        try (FileInputStream fi = new FileInputStream(file)) {
            // Uses available() as the file size and reads the whole file in one read call.
            byte[] bytes = new byte[fi.available()];
            fi.read(bytes);
            // Decoded with the platform default charset, the same one getBytes uses in save.
            String text = new String(bytes);
            return gson.fromJson(text, NameStampData.class);
        } catch (IOException e) {
            Timber.e(e, "load() - error : IOException");
            return null;
        }
    }

    /**
     * ファイルをセーブします
     *
     * @param data  セーブするデータ
     * @param title セーブするタイトル
     * @return 成否
     */
    public synchronized boolean save(NameStampData data, String title) {
        if (data == null) {
            Timber.e("save() - error : save data is null.");
            return false;
        }
        if (!directory.exists() && !directory.mkdir()) {
            Timber.e("save() - error : dir is not exists.");
            return false;
        }
        final File file = new File(directory, title);
        // Overwriting an existing title is still allowed at the cap. With 100 stamps stored,
        // saving an existing title succeeds and saving a new title fails.
        if (files.size() >= maxCount && !file.exists()) {
            Timber.e("save() - error : text list full.");
            return false;
        }
        // The data is written to a temporary file and renamed over it, so a failed write keeps the
        // stamp saved before.
        try {
            Util.writeFileReplacing(context.getCacheDir(), file, gson.toJson(data).getBytes());
        } catch (IOException e) {
            Timber.e(e, "save() - error : IOException");
            return false;
        }
        // Adds the title or keeps its existing place, so canSave counts it.
        files.put(file.getName(), file);
        return true;
    }

    /**
     * Only raises maxIndex. A smaller or equal value is ignored.
     */
    public void setMaxIndex(int _maxIndex) {
        if (_maxIndex > maxIndex) {
            maxIndex = _maxIndex;
        }
    }
}
