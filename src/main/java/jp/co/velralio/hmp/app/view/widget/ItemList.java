package jp.co.velralio.hmp.app.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.model.qrcode.QRCodeData;
import jp.co.velralio.hmp.app.model.qrcode.QRCodeManager;

import timber.log.Timber;

/**
 * List of saved items, one row per file, titled with the file name, in the order given.
 * Clicks reach the screen through the ListView's item click listener.
 */
public class ItemList extends ListView {

    final ArrayList<String> titles = new ArrayList<>();
    final ArrayAdapter<String> adapter;

    public ItemList(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        adapter = new ArrayAdapter<>(context, R.layout.item_text, R.id.title_text, titles);
        setAdapter(adapter);
    }

    /**
     * Shows one row per file.
     */
    public synchronized void loadFiles(ArrayList<File> files) {
        loadFilteredFiles(files, false);
    }

    /**
     * Shows one row per file; with excludeIncrement, saved QR codes in increment mode are left
     * out (a name stamp takes one fixed code).
     */
    public synchronized void loadFilteredFiles(ArrayList<File> files, boolean excludeIncrement) {
        titles.clear();
        for (File file : files) {
            if (excludeIncrement) {
                QRCodeData data = QRCodeManager.getInstance().loadData(file.getName());
                if (data != null && data.isIncrement()) {
                    continue;
                }
            }
            titles.add(file.getName());
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The title of the row; null for a position out of range.
     */
    public synchronized String getTitle(int position) {
        if (position < 0 || position >= titles.size()) {
            Timber.w("getTitle() - warning: index out of bounds.");
            return null;
        }
        return titles.get(position);
    }

    /**
     * True when the list has no rows.
     */
    public synchronized boolean isEmpty() {
        return titles.isEmpty();
    }
}
