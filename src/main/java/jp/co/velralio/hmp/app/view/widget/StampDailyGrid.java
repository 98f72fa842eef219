/*
 * Shows a list of strings as a four-column grid of image cells, and tapping a cell posts that
 * cell's string on the default EventBus. setItems refills the shared items list and tells the
 * adapter to redraw. The adapter inflates ItemViewHolder cells, binds each one to an Item, and
 * clears the image when a cell is recycled. The adapter is removed when the grid leaves the window
 * and set again when it is attached.
 */
package jp.co.velralio.hmp.app.view.widget;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;

import jp.co.velralio.hmp.app.R;

import org.greenrobot.eventbus.EventBus;

public class StampDailyGrid extends RecyclerView {
    final LayoutManager layoutManager;
    final Adapter adapter;
    final ArrayList<Item> items = new ArrayList<>();

    class LayoutManager extends GridLayoutManager {
        LayoutManager(Context context) {
            // Four spans per row, so 10 items show as rows of 4, 4 and 2 cells.
            super(context, 4);
        }
    }

    class Adapter extends RecyclerView.Adapter<ViewHolder> {
        final LayoutInflater inflater;
        final Context context;

        Adapter(Context context) {
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.bind(items.get(position));
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_stamp_daily, parent, false);
            return new ItemViewHolder(view);
        }

        // Releases the image of a holder before it is reused
        @Override
        public void onViewRecycled(ViewHolder holder) {
            // The cast holds because onCreateViewHolder only ever creates ItemViewHolder instances.
            ItemViewHolder h = (ItemViewHolder)holder;
            // Below API level 30 the image's resources are released; from 30 on, its pending load
            // is cancelled instead.
            if(Build.VERSION.SDK_INT < 30) {
                h.mImage.releaseImageResources(h.mImage);
            } else {
                h.mImage.cancelLoading();
            }
            // Clearing the bitmap keeps a reused cell from showing the old image before bind gives
            // it the new one.
            h.mImage.setImageBitmap(null);
        }
    }

    abstract static class ViewHolder extends RecyclerView.ViewHolder {
        Item item = null;

        ViewHolder(View itemView) {
            super(itemView);
            // ButterKnife.bind fills the @BindView field and wires the @OnClick method through the
            // generated binding class for ItemViewHolder.
            ButterKnife.bind(this, itemView);
        }

        public void bind(Item item) {
            this.item = item;
        }
    }

    static class ItemViewHolder extends ViewHolder {
        @BindView(R.id.image)
        DailyGridImage mImage;

        ItemViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(Item item) {
            super.bind(item);
            mImage.setImage(item.getText());
        }

        @OnClick(R.id.daily_item)
        void onClickItem() {
            // Subscribers receive an Event whose getMessage returns this cell's text.
            Event.post(item.getText());
        }
    }

    static class Item {
        final String text;

        Item(String text) {
            this.text = text;
        }

        String getText() {
            return text;
        }
    }

    public StampDailyGrid(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StampDailyGrid(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.layoutManager = new LayoutManager(context);
        this.adapter = new Adapter(context);
        this.setLayoutManager(layoutManager);
        this.setAdapter(adapter);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The adapter is set again only when it differs, so reattaching a grid that still holds it
        // does not reset it.
        if (getAdapter() != adapter) {
            setAdapter(adapter);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The adapter is set again in onAttachedToWindow when the grid is attached again.
        setAdapter(null);
    }

    /**
     * Each string is wrapped in a new Item, so later changes to the argument list do not reach the
     * grid. notifyDataSetChanged then rebinds every visible cell.
     */
    synchronized public void setItems(ArrayList<String> items) {
        this.items.clear();
        for(int i = 0; i < items.size(); i++) {
            this.items.add(new Item(items.get(i)));
        }
        adapter.notifyDataSetChanged();
    }

    public static class Event {
        final String message;

        Event(String message) {
            this.message = message;
        }

        static void post(String message) {
            EventBus.getDefault().post(new Event(message));
        }

        public String getMessage() {
            return message;
        }
    }
}
