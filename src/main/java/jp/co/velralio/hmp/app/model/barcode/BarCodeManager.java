/*
 * Stores barcode definitions as Gson JSON files in a "barcode" folder under the app's files
 * directory, one file per title, and renders them through HmpImageFactory. As with the address
 * manager, one instance is set up by initialize, fetched by getInstance and dropped by destroy. An
 * insertion-ordered map of title to File, filled on ON_START and kept current by save and delete,
 * drives getFiles and the 100-entry capacity. saveBarCode validates the data, writes the new file,
 * then removes a renamed old one.
 */
package jp.co.velralio.hmp.app.model.barcode;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import jp.co.velralio.hmp.sdk.image.HmpImage;
import jp.co.velralio.hmp.sdk.image.HmpImageFactory;

import timber.log.Timber;

/**
 * バーコードを管理するためのクラスです。
 *
 */
public class BarCodeManager implements LifecycleObserver {

    private static BarCodeManager instance;

    private final Context context;
    private final File directory;

    private final Gson gson = new Gson();

    private final LinkedHashMap<String, File> barCodeFiles = new LinkedHashMap<>();

    private BarCodeManager(Context context) {
        // Only the application context is kept, so the singleton does not hold on to an Activity.
        this.context = context.getApplicationContext();
        this.directory = new File(context.getFilesDir(), "barcode");
        if (!this.directory.exists()) {
            if (!this.directory.mkdir()) {
                Timber.e("TextManager() - error : dir is not exists.");
            }
        }
    }

    public static synchronized BarCodeManager getInstance() {
        return instance;
    }

    public static synchronized void initialize(Context context) {
        if (instance == null) {
            instance = new BarCodeManager(context);
        }
    }

    private void reset() {
    }

    public static synchronized void destroy() {
        if (instance != null) {
            instance.reset();
            instance = null;
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    void activate() {
        // A null listing leaves the map unchanged; entries are added, not cleared, on each start.
        File[] files = this.directory.listFiles();
        if (files == null) {
            return;
        }
        for (File item : files) {
            if (item.isFile()) {
                this.barCodeFiles.put(item.getName(), item);
            }
        }
    }

    public synchronized BarCodeData createData() {
        return new BarCodeData();
    }

    /**
     * @param title タイトル
     */
    public synchronized boolean deleteBarCode(String title) {
        // There is no existence check: the result is whatever File.delete returns, and the map
        // entry is removed only on true.
        if (title == null) {
            Timber.e("delete() - error : Title is null.");
            return false;
        }
        File file = new File(this.directory, title);
        boolean result = file.delete();
        if (result) {
            this.barCodeFiles.remove(title);
        }
        return result;
    }

    /**
     * A copy of the values, in insertion order, taken under the lock.
     */
    public synchronized ArrayList<File> getFiles() {
        return new ArrayList<File>(this.barCodeFiles.values());
    }

    public synchronized boolean hasCapacity() {
        return this.barCodeFiles.size() < 100;
    }

    public synchronized BarCodeData loadBarCode(String title) {
        if (title == null) {
            Timber.e("load() - error : Title is null.");
            return null;
        }
        // FileNotFoundException is caught first because it is a subclass of IOException; both
        // cases return null, which callers must handle.
        try(FileInputStream fis = new FileInputStream(new File(this.directory, title));){
            byte[] data = new byte[fis.available()];
            fis.read(data);
            String json = new String(data);
            BarCodeData barCodeData = gson.fromJson(json, BarCodeData.class);
            return barCodeData;
        } catch (FileNotFoundException e) {
            Timber.e(e, "load() - error : FileNotFoundException");
            return null;
        } catch (IOException e) {
            Timber.e(e, "load() - error : IOException");
            return null;
        }
    }

    /**
     * バーコードのHmpImageを取得するメソッドです。<br>
     * バーコードのデータを入れます。
     *
     * @param barCodeData
     * @return
     */
    public HmpImage renderBarCode(BarCodeData barCodeData) {
        // Not synchronized, since it reads only the passed data; a null barCodeData throws
        // NullPointerException. The last two arguments are fixed at null and false.
        HmpImage image = HmpImageFactory.generateBarcode(barCodeData.getBody(), barCodeData.getFormat(), barCodeData.getWeight(), barCodeData.getHeight(), null, false);
        return image;
    }

    /**
     * バーコードデータを保存するメソッドです。<br>
     * タイトルなどが登録されたバーコードデータbarCodeDataと、編集前のデータoldBarCodeDataを入れます。
     *
     * @param barCodeData
     * @param oldBarCodeData
     * @return
     */
    public synchronized boolean saveBarCode(BarCodeData barCodeData, BarCodeData oldBarCodeData) {
        if (barCodeData == null) {
            Timber.e("save() - error : save data is null.");
            return false;
        }
        if (!barCodeData.isValid()) {
            Timber.e("save() - error : save data is invalid.");
            return false;
        }
        // Only a brand-new save is blocked at 100 entries; an edit passes even when its new title
        // adds a file. hasCapacity uses the same limit.
        if (oldBarCodeData == null && this.barCodeFiles.size() >= 100) {
            Timber.e("save() - error : text list full.");
            return false;
        }
        // The title becomes the file name, so saving under an existing title overwrites that file.
        File file = new File(this.directory, barCodeData.getTitle());
        try(FileOutputStream fos = new FileOutputStream(file);) {
            String json = gson.toJson(barCodeData);
            fos.write(json.getBytes());
        } catch (IOException e) {
            Timber.e(e, "save() - error : IOException");
            return false;
        }
        // The old title is deleted only after a successful write. An edit that keeps the title
        // has rewritten the same file.
        if (oldBarCodeData != null) {
            if (!file.getName().equals(oldBarCodeData.getTitle())) {
                deleteBarCode(oldBarCodeData.getTitle());
            }
            // Removing and then re-adding moves the edited entry to the end of the order, so [A,
            // B, C] with B edited becomes [A, C, B]. A new save only calls put, so a title that
            // already exists keeps its place.
            this.barCodeFiles.remove(file.getName());
        }
        this.barCodeFiles.put(file.getName(), file);
        return true;
    }

}
