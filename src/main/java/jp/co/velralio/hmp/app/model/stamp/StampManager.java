package jp.co.velralio.hmp.app.model.stamp;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import jp.co.velralio.hmp.app.model.common.Util;
import timber.log.Timber;

/**
 * スタンプマネージャ
 */
public class StampManager implements LifecycleObserver {
    private static StampManager instance;
    private final Context context;
    private final File directory;
    /**
     * Limit for new stamps, checked in save only when no previous data is given.
     */
    private final int maxCount = 9;
    private final Gson gson = new Gson();
    private final LinkedHashMap<String, File> files = new LinkedHashMap<>();

    private StampManager(Context context) {
        this.context = context.getApplicationContext();
        // A separate "stamp" directory, distinct from the name stamp directory.
        this.directory = new File(context.getFilesDir(), "stamp");
        if (!this.directory.exists() && !this.directory.mkdir()) {
            Timber.e("StampManager() - error : dir is not exists.");
        }
    }

    public static synchronized StampManager getInstance() {
        return instance;
    }

    /**
     * スタンプマネージャーを初期化します。
     * @param context コンテキスト
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new StampManager(context);
        }
    }

    private void releaseResources() {

    }

    public static synchronized void destroy() {
        if (instance != null) {
            instance.releaseResources();
            instance = null;
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    void activate() {
        // Runs on every ON_START. Existing keys are overwritten, not duplicated.
        File[] files = directory.listFiles();
        if (files == null) return;

        for (File file : files) {
            if (file.isFile()) {
                this.files.put(file.getName(), file);
            }
        }
    }

    /**
     * ファイルを削除します
     * @param title タイトル
     * @return 成否
     */
    public synchronized boolean delete(String title) {
        if (title == null) {
            Timber.e("delete() - error : title is null.");
            return false;
        }
        File file = new File(directory, title);
        // Returns false for a missing file, leaving the map unchanged.
        boolean deleted = file.delete();
        if (deleted) {
            this.files.remove(title);
        }
        return deleted;
    }

    /**
     * ファイル群を取り出します
     * @return ファイル群
     */
    public ArrayList<File> getFiles() {
        // Returns a copy in insertion order.
        return new ArrayList<>(this.files.values());
    }

    /**
     * ファイルをロードします
     * @param title タイトル
     * @return スタンプデータ
     */
    public synchronized StampData load(String title) {
        if (title == null) {
            Timber.e("load() - error : mTitle is null.");
            return null;
        }
        try (FileInputStream fi = new FileInputStream(new File(directory,title))) {
            byte[] bytes = new byte[fi.available()];
            fi.read(bytes);
            String text = new String(bytes);
            return gson.fromJson(text, StampData.class);
        } catch (FileNotFoundException e) {
            Timber.e(e,"load() - error : FileNotFoundException");
            return null;
        } catch (IOException e) {
            Timber.e(e,"load() - error : IOException");
            return null;
        }
    }

    /**
     * 編集物をリストに保存します
     * @param newData セーブするデータ
     * @param oldData 変更前のデータ
     * @return 成否
     */
    public synchronized boolean save(StampData newData, StampData oldData) {
        if (!directory.exists() && !directory.mkdir()) {
            Timber.e("save() - error : dir is not exists.");
            return false;
        }
        if (newData == null) {
            Timber.e("save() - error : save data is null.");
            return false;
        }
        if (!newData.isValid()) {
            Timber.e("save() - error : save data is invalid.");
            return false;
        }
        // Only new stamps are counted against maxCount. An edit replaces an existing file.
        if (oldData == null) {
            if (this.files.size() > this.maxCount) {
                Timber.e("save() - error : text list full.");
                return false;
            }
        }
        // Stamps with the same type and index share a file, so saving one overwrites the other.
        // The data is written to a temporary file and renamed over it, so a failed write keeps the
        // stamp saved before.
        final File file = new File(directory, newData.getKey());
        try {
            Util.writeFileReplacing(context.getCacheDir(), file, gson.toJson(newData).getBytes());
        } catch (IOException e) {
            Timber.e(e,"save() - error : IOException");
            return false;
        }
        if (oldData != null) {
            // The old file is removed only after the new one is written. The result is ignored,
            // so a missing old file does not stop the save.
            if (!newData.getKey().equals(oldData.getKey())) {
                delete(oldData.getKey());
            }
            this.files.remove(oldData.getKey());
        }
        // After an edit the old key was removed, so the stamp moves to the end of getFiles
        // order.
        this.files.put(file.getName(), file);
        return true;
    }
}
