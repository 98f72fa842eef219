package jp.co.velralio.hmp.app.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.model.license.LicenseData;

import timber.log.Timber;

/**
 * List of the open source licences (LicenseData), one row per library, titled with its name.
 * Each row's url is the asset page of its licence.
 */
public class LicenseList extends ListView {

    final ArrayList<LicenseData> licenses = new ArrayList<>();
    final ArrayAdapter<LicenseData> adapter;

    public LicenseList(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LicenseList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        adapter = new ArrayAdapter<LicenseData>(context, R.layout.item_text, R.id.title_text, licenses) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                ((TextView) view.findViewById(R.id.title_text)).setText(getItem(position).getTitle());
                return view;
            }
        };
        setAdapter(adapter);
    }

    /**
     * Shows every licence, in the order LicenseData declares them.
     */
    public synchronized void loadLicenses() {
        licenses.clear();
        licenses.addAll(Arrays.asList(LicenseData.values()));
        adapter.notifyDataSetChanged();
    }

    /**
     * The title of the row; null for a position out of range.
     */
    public synchronized String getTitle(int position) {
        if (position < 0 || position >= licenses.size()) {
            Timber.w("getTitle() - warning: index out of bounds.");
            return null;
        }
        return licenses.get(position).getTitle();
    }

    /**
     * The url of the row's licence page; null for a position out of range.
     */
    public synchronized String getUrl(int position) {
        if (position < 0 || position >= licenses.size()) {
            Timber.w("getUrl() - warning: index out of bounds.");
            return null;
        }
        return licenses.get(position).getUrl();
    }
}
