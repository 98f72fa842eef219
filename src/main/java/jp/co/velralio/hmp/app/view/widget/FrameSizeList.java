/*
 * A list that shows one radio row for each FrameSize value and keeps a single selected size plus a
 * length in millimetres. A tap on a row, or a call to setFrameSize, stores the size and asks the
 * adapter to redraw. Each row's holder then checks its radio if its size is the selected one. For
 * a row whose size shows the length field, the holder records that field in lengthEdit and moves
 * the length between the field and the list. getLength reads back through that recorded field, so
 * it returns 0 until such a row has been drawn.
 */
package jp.co.velralio.hmp.app.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.model.text.FrameSize;

import timber.log.Timber;

public class FrameSizeList extends ListView {
    /**
     * Caches one inflated row per position, so each row view is created once and reused in place
     * of the convertView the list offers. The number of rows is fixed by FrameSize.values().
     */
    final SparseArray<View> itemViews = new SparseArray<>();

    FrameSize frameSize = FrameSize.A4_SEF;
    /**
     * Last length in millimetres; 0 means none and is shown as an empty field.
     */
    int length = 0;

    final Adapter adapter;
    final AdapterView.OnItemClickListener itemClickListener =
            (parent, view, position, id) -> onItemClick(parent, view, position, id);

    /**
     * Length field of the last drawn row whose size shows one; null until such a row has been
     * drawn.
     */
    FrameSizeEdit lengthEdit = null;


    public FrameSizeList(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FrameSizeList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        adapter = new Adapter(context);
        setAdapter(adapter);
        // Calls super directly, because this class's own setOnItemClickListener ignores its
        // argument.
        super.setOnItemClickListener(itemClickListener);

    }

    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position is an index into FrameSize.values(), matching the adapter's getItem.
        setFrameSize(FrameSize.values()[position]);
    }

    /**
     * Get the selected frame size.
     *
     * @return size
     */
    public synchronized FrameSize getFrameSize() {
        return frameSize;
    }

    /**
     * Get the length entered in the length edit.
     *
     * @return length, or 0 if no length edit is shown
     */
    public synchronized int getLength() {
        return lengthEdit != null ? lengthEdit.getLength() : 0;
    }

    /**
     * Set the selected frame size.
     *
     * @param frameSize ,the frame size.
     */
    public synchronized void setFrameSize(FrameSize frameSize) {
        // Selecting the size that is already selected does nothing, so no redraw is triggered.
        if (this.frameSize != frameSize && adapter != null) {
            this.frameSize = frameSize;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Set the length shown in the length edit.
     *
     * @param lengthMm ,the length.
     */
    public synchronized void setLength(int lengthMm) {
        length = lengthMm;
        if (lengthEdit != null) {
            // A length of 0 or less clears the field rather than showing 0; the redraw below may
            // still reset length to 0 when ANY_SIZE is not selected.
            lengthEdit.setLength(lengthMm > 0 ? String.valueOf(lengthMm) : "");
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Outside listeners are dropped, so only itemClickListener, set in the constructor, drives the
     * selection.
     */
    @Override
    public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
    }


    /**
     * Adapter definition class.
     */
    class Adapter extends BaseAdapter {
        final LayoutInflater inflater;

        Adapter(Context context) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return FrameSize.values().length;
        }

        @Override
        public FrameSize getItem(int position) {
            return FrameSize.values()[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Timber.e("getView() - info : position=%d", position);

            View itemView;
            ViewHolder viewHolder;
            // Reuses this position's cached row and takes its holder from the tag; otherwise
            // inflates a row, tags it with a new holder and caches it.
            if (null != (itemView = itemViews.get(position))) {
                viewHolder = (ViewHolder) itemView.getTag();
            } else {
                itemView = inflater.inflate(R.layout.item_frame_size, parent, false);
                viewHolder = new ViewHolder(itemView);
                itemView.setTag(viewHolder);
                itemViews.put(position, itemView);
            }

            // Rebinds on every call, since the selection or the length may have changed after the
            // row was cached.
            viewHolder.bindSize(getItem(position));
            return itemView;
        }
    }

    /**
     * ViewHolder definition class.
     */
    class ViewHolder {
        @BindView(R.id.radio_button)
        RadioButton mRadioButton;
        @BindView(R.id.title_text)
        TextView mTitleText;
        @BindView(R.id.length_edit)
        FrameSizeEdit mLengthEdit;
        @BindView(R.id.unit_text)
        TextView mUnitText;

        ViewHolder(View itemView) {
            ButterKnife.bind(this, itemView);
        }

        /**
         * Show the given frame size in this row.
         *
         * @param size the frame size of this row
         */
        void bindSize(FrameSize size) {
            // Compared by identity with the list's selected size, so only the selected size's row
            // is checked.
            boolean checked = (size == frameSize);
            mRadioButton.setChecked(checked);
            mTitleText.setText(size.getText());

            // length edit
            mLengthEdit.setVisibility(size.getVisibility());
            mUnitText.setVisibility(size.getVisibility());
            if (size.getVisibility() == View.VISIBLE) {
                // keep what was typed into an already bound, selected edit (unclamped, so an
                // empty field stays empty)
                if (lengthEdit == mLengthEdit && checked) {
                    length = EditText.toInt(mLengthEdit.getText());
                }
                // remember the visible length edit for getLength()
                lengthEdit = mLengthEdit;
                // Only the selected row's field can be edited.
                lengthEdit.setEditable(checked);
                // Unless ANY_SIZE is selected, the stored length is reset. For example, with
                // A4_SEF selected and length 150, length becomes 0 and the field shows an empty
                // string.
                if (!frameSize.equals(FrameSize.ANY_SIZE)) {
                    length = 0;
                }
                String str = length > 0 ? String.valueOf(length) : "";
                lengthEdit.setLength(str);

            }
        }
    }

}
