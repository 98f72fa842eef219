package jp.co.velralio.hmp.app.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;

import jp.co.velralio.hmp.app.R;

/**
 * List of saved items for deleting: one row per file, titled with the file name, with a check box.
 * A click on a row toggles its selection first, then reaches the screen's item click listener.
 */
public class ItemSelectList extends ListView {

    final ArrayList<String> titles = new ArrayList<>();
    /** The selected titles, in the order they were selected. */
    final ArrayList<String> selectedTitles = new ArrayList<>();
    final ArrayAdapter<String> adapter;
    AdapterView.OnItemClickListener itemClickListener = null;

    public ItemSelectList(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemSelectList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        adapter = new ArrayAdapter<String>(context, R.layout.item_select, R.id.title_text, titles) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                ((CheckBox) view.findViewById(R.id.check)).setChecked(selectedTitles.contains(getItem(position)));
                return view;
            }
        };
        setAdapter(adapter);
        // super: this class's setOnItemClickListener keeps the screen's listener instead.
        super.setOnItemClickListener((parent, view, position, id) -> onRowClick(parent, view, position, id));
    }

    private void onRowClick(AdapterView<?> parent, View view, int position, long id) {
        synchronized (this) {
            String title = titles.get(position);
            if (!selectedTitles.remove(title)) {
                selectedTitles.add(title);
            }
        }
        adapter.notifyDataSetChanged();
        if (itemClickListener != null) {
            itemClickListener.onItemClick(parent, view, position, id);
        }
    }

    /**
     * Shows one row per file, none selected.
     */
    public synchronized void setFiles(ArrayList<File> files) {
        titles.clear();
        selectedTitles.clear();
        for (File file : files) {
            titles.add(file.getName());
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The titles of the selected rows (a copy).
     */
    public synchronized ArrayList<String> getSelectedItems() {
        return new ArrayList<>(selectedTitles);
    }

    public synchronized boolean hasSelectedItems() {
        return !selectedTitles.isEmpty();
    }

    /**
     * Keeps the screen's listener, which is called after a click has toggled the row.
     */
    @Override
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }
}
