/*
 * A list of template address titles that sorts them by a key and has a switchable edit mode for
 * selecting rows. setTitles wraps each title in an Item, whose constructor derives the sort key
 * through the shared address manager, then sorts the items and refreshes the Adapter. The Adapter
 * recycles row views through a ViewHolder kept in each view's tag. In edit mode every row shows a
 * checkbox instead of an arrow, and a click toggles the row's Item flag and adds or removes its
 * title in selectedTitles. The click goes to the outer listener afterwards, so that listener
 * already sees the updated selection.
 */
package jp.co.velralio.hmp.app.view.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.model.address.TemplateAddressManager;

import timber.log.Timber;

public class TemplateAddressItemList extends ListView {
    /**
     * One manager instance is shared by every Item, because Item is static and has no list of its
     * own to ask.
     */
    static final TemplateAddressManager addressManager = TemplateAddressManager.getInstance();
    public static int maxItemCount = 100;
    private final AdapterView.OnItemClickListener internalItemClickListener;
    final Adapter adapter;
    /**
     * Backing store read by the Adapter by position; setTitles replaces its contents and keeps it
     * sorted.
     */
    final ArrayList<Item> items;

    // In edit mode a click toggles the row's selection before the outer listener is notified.
    private void dispatchItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (this.editMode) {
            // The holder comes from the row view's tag, which Adapter.getView sets when it
            // inflates the row.
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder != null) {
                holder.toggleSelection();
            }
        }
        AdapterView.OnItemClickListener listener = this.itemClickListener;
        if (listener != null) {
            listener.onItemClick(adapterView, view, position, id);
        }
    }

    // Items without a sort key are equal to each other and come after every item with a key.
    private static int compareItems(Item item, Item item2) {
        boolean noKey = TextUtils.isEmpty(item.getSortKey());
        boolean noKey2 = TextUtils.isEmpty(item2.getSortKey());
        if (noKey || noKey2) {
            // Example: keys "b", null and "a" sort to "a", "b", null. Collections.sort is stable,
            // so several items without a key keep their input order at the end.
            return noKey == noKey2 ? 0 : (noKey ? 1 : -1);
        }
        return item.getSortKey().compareTo(item2.getSortKey());
    }

    class Adapter extends BaseAdapter {
        final LayoutInflater inflater;

        Adapter(Context context) {
            // The string is the value of Context.LAYOUT_INFLATER_SERVICE.
            this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        }

        @Override
        public Item getItem(int index) {
            return TemplateAddressItemList.this.items.get(index);
        }

        @Override
        public int getCount() {
            return TemplateAddressItemList.this.items.size();
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, so it changes whenever setTitles re-sorts the items.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;
            // A recycled view already holds its ViewHolder in its tag; only a new inflation
            // creates and attaches one.
            if (view != null) {
                holder = (ViewHolder) view.getTag();
            } else {
                view = this.inflater.inflate(R.layout.item_address, parent, false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            }
            holder.bindItem(getItem(position));
            return view;
        }
    }

    class ViewHolder {
        Item item;

        @BindView(R.id.arrow)
        ImageView mArrowImage;

        @BindView(R.id.check)
        CheckBox mCheckBox;

        @BindView(R.id.title)
        TextView mTextView;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        void bindItem(Item item) {
            this.item = item;
            if (item == null) {
                Timber.w("setItem() - warning: mItem is null.");
            } else {
                // The row shows the extracted sort key, not the full title that getTitle and
                // selectedTitles use.
                this.mTextView.setText(item.getSortKey());
            }
            // Visibility 8 is GONE and 0 is VISIBLE. Outside edit mode the checkbox is also
            // unchecked, so a later switch to edit mode starts from the Item's flag.
            if (!TemplateAddressItemList.this.editMode) {
                this.mCheckBox.setVisibility(8);
                this.mCheckBox.setChecked(false);
                this.mArrowImage.setVisibility(0);
                return;
            }
            this.mArrowImage.setVisibility(8);
            this.mCheckBox.setChecked(this.item.isSelected());
            this.mCheckBox.setVisibility(0);
        }

        void toggleSelection() {
            Item item = this.item;
            if (item == null) {
                return;
            }
            // The Item keeps the flag so that the checkbox state survives view recycling through
            // bindItem.
            boolean nowSelected = !item.isSelected();
            this.item.setSelected(nowSelected);
            CheckBox checkBox = this.mCheckBox;
            if (checkBox != null) {
                checkBox.setChecked(nowSelected);
                // The selected list holds titles, so two items with equal titles share entries;
                // remove drops only the first match.
                if (nowSelected) {
                    TemplateAddressItemList.this.selectedTitles.add(this.item.getTitle());
                } else {
                    TemplateAddressItemList.this.selectedTitles.remove(this.item.getTitle());
                }
            }
        }
    }

    static class Item {
        private String sortKey;
        private boolean selected = false;
        private String title;

        /**
         * An empty or null title leaves sortKey null, so compareItems places the item after every
         * item with a key.
         */
        Item(String title) {
            this.title = title;
            if (TextUtils.isEmpty(this.title)) {
                Timber.w("new Item() - warning: mTitle is null.");
            } else {
                this.sortKey = TemplateAddressItemList.addressManager.extractTitle(this.title);
            }
        }

        String getTitle() {
            return this.title;
        }

        boolean isSelected() {
            return this.selected;
        }

        void setSelected(boolean selected) {
            this.selected = selected;
        }

        String getSortKey() {
            return this.sortKey;
        }
    }

    public TemplateAddressItemList(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TemplateAddressItemList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.items = new ArrayList<>();
        // The internal listener is the only one handed to the ListView itself. The overridden
        // setOnItemClickListener only records the outer listener, which dispatchItemClick calls
        // after its own handling.
        this.internalItemClickListener = (adapterView, view, position, id) -> dispatchItemClick(adapterView, view, position, id);
        this.adapter = new Adapter(context);
        setAdapter(this.adapter);
        super.setOnItemClickListener(this.internalItemClickListener);
    }

    public synchronized String getTitle(int index) {
        try {
            // An index outside the list returns null and logs a warning instead of throwing.
            return this.items.get(index).getTitle();
        } catch (IndexOutOfBoundsException e) {
            Timber.w("getTitle() - warning: index out of bounds.");
            return null;
        }
    }

    public synchronized boolean isEditMode() {
        return this.editMode;
    }

    public synchronized ArrayList<String> getSelectedList() {
        // Returns the list itself, which later toggles keep changing. It is null after edit mode
        // has been left, and an empty list before edit mode has ever been entered.
        return this.selectedTitles;
    }

    public synchronized void setTitles(ArrayList<String> titles) {
        this.items.clear();
        // Each title becomes its own Item, so duplicates stay as separate rows. Every earlier
        // selection flag is lost with the old items.
        for (int i = 0; i < titles.size(); i++) {
            this.items.add(new Item(titles.get(i)));
        }
        Collections.sort(this.items, (item, item2) -> compareItems(item, item2));
        // Rows are rebound only after the sort, so the display follows the sorted order.
        this.adapter.notifyDataSetChanged();
    }

    private boolean editMode = false;
    private ArrayList<String> selectedTitles = new ArrayList<>();

    public synchronized void setEditMode(boolean isEditMode) {
        if (this.editMode != isEditMode) {
            this.editMode = isEditMode;
            if (isEditMode) {
                // Entering edit mode starts from a new empty list and clears every Item's flag, so
                // no earlier selection carries over.
                this.selectedTitles = new ArrayList<>();
                Iterator<Item> iterator = this.items.iterator();
                while (iterator.hasNext()) {
                    Item item = iterator.next();
                    item.setSelected(false);
                }
            } else {
                this.selectedTitles = null;
            }
            // Rebinding every visible row switches each of them between checkbox and arrow via
            // bindItem.
            this.adapter.notifyDataSetChanged();
        }
    }

    AdapterView.OnItemClickListener itemClickListener = null;

    @Override
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        // Does not call super: the ListView keeps the internal listener set in the constructor.
        this.itemClickListener = listener;
    }
}
