/*
 * Lists device status entries as title and value rows and marks ink and error states. updateStatus
 * rebuilds the shared items list from parallel key and value lists, gives each row an Error level
 * by comparing against string resources, then notifies the adapter. getError and getTitle read
 * rows back by index. The adapter reuses row views through a tagged ViewHolder and colours each
 * status by its level.
 */
package jp.co.velralio.hmp.app.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import jp.co.velralio.hmp.app.R;

import timber.log.Timber;

public class DeviceStatusList extends ListView {

    final ArrayList<Item> items = new ArrayList<>();

    final Adapter adapter;

    /**
     * Row severity: NONE shows black text and no arrow, INK_NEAR_END shows yellow text, INK_END
     * and ERROR show red text; the last three also show the arrow.
     */
    public enum Error {
        NONE,
        INK_NEAR_END,
        INK_END,
        ERROR
    }

    public DeviceStatusList(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeviceStatusList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        adapter = new Adapter(context);
        setAdapter(adapter);
    }

    /**
     * Returns null and logs a warning for an index outside items instead of throwing.
     */
    public synchronized Error getError(int i) {
        try {
            return items.get(i).getError();
        } catch (IndexOutOfBoundsException e) {
            Timber.w("getError() - warning: index out of bounds.");
            return null;
        }
    }

    public synchronized String getTitle(int i) {
        try {
            return items.get(i).getTitle();
        } catch (IndexOutOfBoundsException e) {
            Timber.w("getTitle() - warning: index out of bounds.");
            return null;
        }
    }

    /**
     * statusValues is read at the same index as statusKeys, so it needs at least as many entries;
     * extra values are ignored.
     */
    public synchronized void updateStatus(ArrayList<String> statusKeys, ArrayList<String> statusValues) {
        items.clear();
        int index = 0;
        for (String key : statusKeys) {
            String value = statusValues.get(index);
            Error error = Error.NONE;
            // Only the ink-level and error-message keys can raise a level, and any other key or
            // unmatched value stays NONE. Example: the status_ink_level key with the
            // status_almost_empty value gives INK_NEAR_END.
            if (getResources().getString(R.string.status_ink_level).equals(key)) {
                if (getResources().getString(R.string.status_empty).equals(value)) {
                    error = Error.INK_END;
                } else if (getResources().getString(R.string.status_almost_empty).equals(value)) {
                    error = Error.INK_NEAR_END;
                }
            } else if (getResources().getString(R.string.status_error_message).equals(key)) {
                if (getResources().getString(R.string.status_error).equals(value)) {
                    error = Error.ERROR;
                }
            }
            items.add(new Item(key, value, error));
            index++;
        }

        adapter.notifyDataSetChanged();
    }

    static class ViewHolder {
        @BindView(R.id.title_text) TextView mTitleText;
        @BindView(R.id.status_text) TextView mStatusText;
        @BindView(R.id.arrow) ImageView mImage;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        void bind(Item item) {
            mTitleText.setText(item.getTitle());
            mStatusText.setText(item.getStatus());
            // The constraints are changed on the existing params, then applied as a new params
            // object copied from them.
            ConstraintLayout.LayoutParams statusParams = (ConstraintLayout.LayoutParams)mStatusText.getLayoutParams();
            if (item.getError().equals(Error.NONE)) {
                mStatusText.setTextColor(Color.BLACK);
                mImage.setVisibility(View.GONE);
                // 0 is ConstraintLayout's parent id, so with no arrow the status text ends at the
                // parent's end.
                statusParams.endToEnd = 0;
            } else if (item.getError().equals(Error.INK_NEAR_END)) {
                mStatusText.setTextColor(Color.YELLOW);
                mImage.setVisibility(View.VISIBLE);
                statusParams.endToStart = mImage.getId();
            } else if (item.getError().equals(Error.INK_END) || item.getError().equals(Error.ERROR)) {
                mStatusText.setTextColor(Color.RED);
                mImage.setVisibility(View.VISIBLE);
                statusParams.endToStart = mImage.getId();
            }
            mStatusText.setLayoutParams(new ConstraintLayout.LayoutParams(statusParams));
        }
    }

    static class Item {
        final String title;
        final String status;
        final Error error;


        Item(String title, String status, Error error) {
            this.title = title;
            this.status = status;
            this.error = error;
        }

        Error getError() { return error; }

        String getStatus() { return status; }

        String getTitle() { return title; }
    }

    class Adapter extends BaseAdapter {
        final LayoutInflater inflater;

        Adapter(Context context) {
            inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public Item getItem(int position) {
            return items.get(position);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions, so they change whenever updateStatus reorders rows.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A reused view carries its holder as the tag; a new view gets its holder attached as
            // the tag so later reuse finds it.
            if (convertView != null) {
                holder = (ViewHolder)convertView.getTag();
            } else {
                convertView = inflater.inflate(R.layout.item_device_status, parent, false);

                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }

            holder.bind(getItem(position));

            return convertView;
        }
    }
}
