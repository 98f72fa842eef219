/*
 * Stores address templates as Gson JSON files in an "address" folder under the app's files
 * directory, using the file name as the template title, and refuses new ones past 100 entries. One
 * process-wide instance is created by initialize, fetched by getInstance and dropped by destroy;
 * getInstance returns null until initialize runs. An in-memory map from title to File is filled by
 * activate on ON_START and updated by save, delete and load. The capacity checks and getTitles
 * read this map, so it can lag the folder between events.
 */
package jp.co.velralio.hmp.app.model.address;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.velralio.hmp.app.model.common.Util;

import timber.log.Timber;

/**
 * 宛名を管理するためのクラスです。
 *
 */
public class TemplateAddressManager implements LifecycleObserver {

    private static TemplateAddressManager instance;

    private final Context context;

    private final int maxCount = 100;

    private final File directory;

    private final Gson gson = new Gson();

    /**
     * Insertion-ordered, so getTitles lists titles in the order they were first added; re-saving
     * an existing title keeps its position.
     */
    private final LinkedHashMap<String, File> templateFiles = new LinkedHashMap<>();

    private int counter = 0;

    private TemplateAddressManager(Context context) {
        this.context = context.getApplicationContext();

        this.directory = new File(context.getFilesDir(), "address");
        // A failed mkdir is only logged; saveTemplate tries again before writing.
        if(!this.directory.exists()){
            if(!this.directory.mkdir()){
                Timber.e("TemplateAddressManager() - error : dir is not exists.");
            }
        }
    }

    public static synchronized TemplateAddressManager getInstance() {
        return instance;
    }

    public static synchronized void initialize(Context context) {
        if (instance == null) {
            instance = new TemplateAddressManager(context);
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
        // listFiles returns null when the folder is missing or unreadable, which leaves the map as
        // it was. Entries are only added here, never cleared, so repeated starts keep titles saved
        // in between.
        File[] files = this.directory.listFiles();
        if (files == null) {
            return;
        }
        for (File item : files) {
            if (item.isFile()) {
                this.templateFiles.put(item.getName(), item);
            }
        }
    }

    /**
     * 宛名テンプレートを削除するメソッドです。<br>
     * 削除するテンプレートのタイトルを入れます。
     *
     * @param title
     */
    public synchronized boolean deleteTemplate(String title) {
        // Existence is checked first, so a missing file returns false without touching the map.
        if (TextUtils.isEmpty(title)) {
            Timber.e("delete() - error : title is null.");
            return false;
        }
        File file = new File(this.directory, title);
        if (!file.exists()) {
            Timber.e("delete() - error : file is not exist.");
            return false;
        }
        boolean result = file.delete();
        if (result) {
            this.templateFiles.remove(title);
        }
        return result;
    }

    public ArrayList<String> getTitles() {
        return new ArrayList<String>(this.templateFiles.keySet());
    }

    /**
     * Returns the text before the fixed suffix the pattern requires at the end of a title, or null
     * when the title lacks that suffix; the match is anchored at both ends.
     */
    public String extractTitle (String pattern) {
        Pattern p = Pattern.compile("^(.+)_&0%1;2;&2%1;0;\\d+_\\d+$");
        Matcher matcher = p.matcher(pattern);

        if ( matcher.find() ) {
            return matcher.group(1);
        }
        return null;
    }

    public synchronized boolean hasCapacity() {
        return this.templateFiles.size() < this.maxCount;
    }

    /**
     * 宛名テンプレートを読み込むメソッドです。
     *
     * @param title
     * @return
     */
    public synchronized TemplateAddressData loadTemplate(String title) {
        if (title == null) {
            Timber.e("load() - error : mTitle is null.");
            return null;
        }
        File file = new File(this.directory, title);
        if (!file.exists()) {
            // A title still in the map but gone from disk is dropped here, so hasCapacity stops
            // counting it.
            if(this.templateFiles.get(title) != null) {
                this.templateFiles.remove(title);
            }
            Timber.e("load() - error : file is not exist.");
            return null;
        }
        try(FileInputStream fis = new FileInputStream(file);){
            byte[] data = new byte[fis.available()];
            fis.read(data);
            // Bytes are decoded with the platform default charset, the same one saveTemplate's
            // getBytes encodes with.
            String json = new String(data);
            TemplateAddressData templateData = gson.fromJson(json, TemplateAddressData.class);
            return templateData;
        }catch (IOException e) {
            Timber.e(e, "load() - error : IOException");
            return null;
        }
    }

    /**
     * 宛名データテンプレートをファイルに保存するメソッドです。<br>
     * 保存する宛名データと、編集前のタイトル、編集後のタイトルを入れます。
     *
     * @param templateAddressData
     * @param oldTitle
     * @param newTitle
     * @return
     */
    public synchronized boolean saveTemplate(TemplateAddressData templateAddressData, String oldTitle, String newTitle) {
        if (templateAddressData == null || TextUtils.isEmpty(newTitle)) {
            Timber.e("save() - error : save data is null.");
            return false;
        }
        if (!this.directory.exists()) {
            if (!this.directory.mkdir()) {
                Timber.e("save() - error : dir is not exists.");
                return false;
            }
        }
        File file = new File(this.directory, newTitle);
        // Overwriting a file that already exists is never blocked by the count. The old title is
        // replaced by the new one, so it is not counted.
        int count = this.templateFiles.size();
        if (!TextUtils.isEmpty(oldTitle) && this.templateFiles.containsKey(oldTitle)) {
            count--;
        }
        // Example: with 100 entries, saving a new title B with no old title fails, while renaming
        // existing A to B gives count 99 and proceeds; writing to a title already on disk proceeds
        // either way.
        if (count >= this.maxCount && !file.exists()) {
            Timber.e("save() - error : text list full.");
            return false;
        }
        try(FileOutputStream fos = new FileOutputStream(file);){
            String json = gson.toJson(templateAddressData);
            fos.write(json.getBytes());
        } catch (IOException e) {
            Timber.e(e, "save() - error : IOException");
            return false;
        }
        // Recorded before the old title is deleted; if that deletion fails, both titles stay
        // listed and the method still returns true.
        this.templateFiles.put(file.getName(), file);
        // The old file is deleted only after the new one is written.
        if (!TextUtils.isEmpty(oldTitle) && !oldTitle.equals(newTitle)) {
            deleteTemplate(oldTitle);
        }
        return true;
    }

    public LinkedHashMap<String, String> findMatchingAddress (ArrayList toList) {
        LinkedHashMap<String, String> matchingAddress = new LinkedHashMap<String, String>();
        ArrayList<String> addressTitle = getTitles();

        // Elements of toList are cast to String, so any other type throws ClassCastException, and
        // empty or null strings are skipped. Because the outer loop runs over toList, an earlier
        // entry in toList wins over a later one; for the same entry, the first title in getTitles
        // order wins.
        for ( int i=0; i < toList.size(); i ++ ) {
            final String to = (String) toList.get(i);
            if (TextUtils.isEmpty(to)) continue;

            for(int j=0; j < addressTitle.size(); j++) {
                String title = addressTitle.get(j);
                if ( Util.isSameTextIgnoringPunctuation(to, extractTitle(title))) {
                    // Only the first match is returned, with the full stored title as VALUE; with
                    // no match the map is empty rather than null.
                    matchingAddress.put("TYPE", "ADDRESS");
                    matchingAddress.put("VALUE", title);
                    return matchingAddress;
                }
            }
        }

        return matchingAddress;
    }

}
