package jp.co.velralio.hmp.app.model.text;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.text.TextUtils;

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
 * テキスト管理用クラス.
 */
public class TextManager implements LifecycleObserver {

    /** インスタンス. */
    private static TextManager instance;

    /** テキストを保存するディレクトリ. */
    private final File dir;

    /** JSONデータ構築用ユーティリティ. */
    private final Gson gson;

    /** 保持しているテキストのホルダー. */
    private final LinkedHashMap<String, File> files;

    /** コンテキスト. */
    private final Context context;

    /**
     * 一致するテキストを検索する.
     *
     * @param arrayList 検索する文字列一覧.
     * @return 検索結果.
     */
    public LinkedHashMap<String, String> findTextMatch(ArrayList<String> arrayList) {
        // Stops at the first hit. Earlier entries of arrayList win, then titles in insertion
        // order. Empty or null entries are skipped. The map is empty when nothing matches.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        // Titles come only from the file map, which activate() fills; before ON_START this list is
        // empty.
        ArrayList<String> files = getTitles();
        for (int i = 0; i < arrayList.size(); i++) {
            String ocrResult = arrayList.get(i);
            if (TextUtils.isEmpty(ocrResult)) {
                continue;
            }
            for (int j = 0; j < files.size(); j++) {
                String textMatched = files.get(j);
                if (Util.isSameTextIgnoringPunctuation(ocrResult, textMatched)) {
                    // find, set item result.
                    map.put("TYPE", "TEXT");
                    map.put("VALUE", textMatched);
                    return map;
                }
            }
        }
        return map;
    }

    /**
     * Managerを取得.
     * 
     * 先に{@link TextManager#init(Context)}を必ずコールしている事
     * 
     * @return Manager
     */
    public static synchronized TextManager getInstance() {
        // Null until init has run, and again after release.
        return instance;
    }

    /**
     * Managerを初期化.
     * 
     * @param appContext
     *            コンテキスト
     */
    public static synchronized void init(Context appContext) {
        // Only the first call creates the manager; later contexts are ignored.
        if (instance == null) {
            instance = new TextManager(appContext);
        }
    }

    /**
     * Managerを解放.
     */
    public static synchronized void release() {
        if (instance != null) {
            // reset has no body, so this only drops the singleton. A later init builds a new
            // manager with an empty file map.
            instance.reset();
            instance = null;
        }
    }

    /**
     * @param context コンテキスト
     *
     */
    private TextManager(Context context) {
        this.gson = new Gson();
        this.files = new LinkedHashMap<>();
        // Keeps the application context, so the singleton never holds an Activity.
        this.context = context.getApplicationContext();
        // mkdir creates one level under the files directory. A failure is only logged; saves into
        // it then hit IOException and return false.
        this.dir = new File(context.getFilesDir(), "text");
        if (!this.dir.exists()) {
            if (!this.dir.mkdir()) {
                Timber.e("TextManager() - error : dir is not exists.");
            }
        }
    }

    private void reset() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    void activate() {
        // listFiles returns null when the directory is missing or unreadable. Entries are only
        // added, never cleared, and repeated starts re-put the same names. Subdirectories are
        // skipped.
        File[] fs = dir.listFiles();
        if (fs == null) {
            return;
        }
        for (File f : fs) {
            if (f.isFile()) {
                files.put(f.getName(), f);
            }
        }
    }

    /**
     * テキストデータを生成.
     * 
     * @return テキストデータ
     */
    public synchronized TextData createData() {
        return new TextData();
    }

    /**
     * テキストを削除する.
     * 
     * @param title
     *            テキストのファイル名
     * @return 削除成功：true, 削除失敗：false
     */
    public synchronized boolean deleteFile(String title) {
        if (title == null) {
            Timber.e("delete() - error : title is null.");
            return false;
        }
        File file = new File(dir, title);
        // The map entry is removed only when the file was actually deleted.
        boolean result = file.delete();
        if (result) {
            files.remove(title);
        }
        return result;
    }

    /**
     * 登録されたテキスト一覧を取得する.
     * 
     * @return テキスト一覧
     */
    public synchronized ArrayList<File> getFiles() {
        return new ArrayList<>(files.values());
    }

    /**
     * 全テキストのファイル名を取得する.
     * 
     * @return テキスト名一覧
     */
    public synchronized ArrayList<String> getTitles() {
        return new ArrayList<>(files.keySet());
    }

    /**
     * テキスト保持可能数かを返す。
     * 
     * @return true：保持可能　false：保持不可能
     */
    public synchronized boolean hasCapacity() {
        // The same limit of 100 that saveData enforces.
        return files.size() < 100;
    }

    /**
     * テキストを取得する.
     * 
     * @param title
     *            テキストのファイル名
     * @return テキストデータ
     */
    public synchronized TextData loadData(String title) {
        if (title == null) {
            Timber.e("load() - error : mTitle is null.");
            return null;
        }
        TextData data = null;
        File file = new File(dir, title);
        try (FileInputStream in = new FileInputStream(file)) {
            // Reads the whole file as one JSON text in the default charset, as saveData writes it.
            // Returns null for a null title, a missing file or an I/O error.
            byte[] buf = new byte[in.available()];
            in.read(buf);
            data = gson.fromJson(new String(buf), TextData.class);
        } catch (FileNotFoundException e) {
            Timber.e(e, "load() - error : FileNotFoundException");
        } catch (IOException e) {
            Timber.e(e, "load() - error : IOException");
        }
        return data;
    }

    /**
     * テキストを保存する。
     * 
     * @param data
     *            保存するテキストデータ
     * @param deleteData
     *            削除するテキストデータ
     * @return true：保存成功 false：保存失敗
     */
    public synchronized boolean saveData(TextData data, TextData deleteData) {
        if (data == null) {
            Timber.e("save() - error : save data is null.");
            return false;
        }
        // Increment data is checked by its settings, other data by its body.
        if (data.increment) {
            if (!data.isSettingsValid()) {
                Timber.e("save() - error : save data is invalid.");
                return false;
            }
        } else {
            if (!data.isBodyValid()) {
                Timber.e("save() - error : save data is invalid.");
                return false;
            }
        }
        // The old entry is deleted after the new file is written and its result is ignored. When
        // deleteData is given, the limit check below is skipped.
        // With no deleteData the limit applies even when data reuses an existing title.
        if (deleteData == null && files.size() >= 100) {
            Timber.e("save() - error : text list full.");
            return false;
        }
        // The title is the file name, so saving under an existing title overwrites that file. The
        // data is written to a temporary file and renamed over it, so a failed write keeps the old
        // file.
        File file = new File(dir, data.getTitle());
        try {
            Util.writeFileReplacing(context.getCacheDir(), file, gson.toJson(data).getBytes());
        } catch (IOException e) {
            Timber.e(e, "save() - error : IOException");
            return false;
        }
        // An edited entry moves to the end of the order, as when it was deleted first.
        if (deleteData != null) {
            if (TextUtils.equals(data.getTitle(), deleteData.getTitle())) {
                files.remove(file.getName());
            } else {
                deleteFile(deleteData.getTitle());
            }
        }
        // Registered only after the write succeeded.
        files.put(file.getName(), file);
        return true;
    }
}
