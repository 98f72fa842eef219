/*
 * Shows images in a four-column grid grouped by day, each group led by a full-width date header.
 * Callers fill the shared items list through setFiles, which groups files by formatted
 * last-modified date, or through setMediaImages, which groups by each image's own date string.
 * Both rebuild the list and tell the adapter to redraw everything. The adapter uses each item's
 * layout resource as its view type and picks the holder from it, while the layout manager reads
 * span sizes from the same list. Tapping an image posts an event on the default EventBus, with the
 * event type chosen by SDK level.
 */
package jp.co.velralio.hmp.app.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.model.photo.ImageDataLoader;
import jp.co.velralio.hmp.app.model.photo.MediaStoreImage;

import org.greenrobot.eventbus.EventBus;

public class DateGrid extends RecyclerView {

    /**
     * Turns a last-modified time into the day key: four-digit year, two-digit month and two-digit
     * day separated by slashes. Every file modified on the same local calendar day gets the same
     * key and so one header.
     */
    @SuppressLint("SimpleDateFormat")
    static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");

    /**
     * Flat list of headers, each followed by its images, in display order. The adapter and the
     * span lookup both index into it by adapter position, so it must only change together with an
     * adapter notification.
     */
    final ArrayList<Item> items = new ArrayList<>();

    final LayoutManager layoutManager;
    final Adapter adapter;

    public DateGrid(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DateGrid(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        layoutManager = new LayoutManager(context);
        adapter = new Adapter(context);

        setLayoutManager(layoutManager);
        setAdapter(adapter);
    }

    public synchronized void clearItems() {
        int length = items.size();
        items.clear();
        // Notifies removal of the old count, so a list that was already empty sends a zero-length
        // range.
        adapter.notifyItemRangeRemoved(0, length);
    }

    /**
     * Sorts the caller's list in place and empties it before returning; the new items keep
     * references to the same File objects.
     */
    public synchronized void setFiles(ArrayList<File> files) {
        // Newest first, so the day headers and the files inside each day both run from most to
        // least recent.
        Collections.sort(files, DateGrid::compareByLastModified);

        // LinkedHashMap keeps keys in first-insertion order, which after the sort is newest day
        // first. Example: two files from day A and one older file from day B give items [header A,
        // A1, A2, header B, B1].
        LinkedHashMap<String, ArrayList<File>> fileMap = new LinkedHashMap<>();
        for (File file : files) {
            String date = dateFormat.format(file.lastModified());
            ArrayList<File> list = fileMap.get(date);
            if (list == null) {
                list = new ArrayList<>();
            }
            list.add(file);
            fileMap.put(date, list);
        }
        files.clear();

        items.clear();
        for (Map.Entry<String, ArrayList<File>> entry : fileMap.entrySet()) {
            String key = entry.getKey();
            items.add(new Item(Item.Type.HEADER, key, null));

            for (File file : entry.getValue()) {
                items.add(new Item(Item.Type.ITEM, key, file));
            }
        }

        // Signals a full change because the old and new lists share no positional relation.
        adapter.notifyDataSetChanged();
    }

    public synchronized void setMediaImages(List<MediaStoreImage> images) {
        // Null or empty input leaves the current items untouched rather than clearing them.
        if (images == null || images.isEmpty()) {
            return;
        }

        // No sort here: groups and their members keep the input order, each date placed where it
        // first appears. Equal date strings share one header, and the input list is emptied after
        // grouping.
        LinkedHashMap<String, ArrayList<MediaStoreImage>> imageMap = new LinkedHashMap<>();
        for (MediaStoreImage image : images) {
            String date = image.getDate();
            ArrayList<MediaStoreImage> list = imageMap.get(date);
            if (list == null) {
                list = new ArrayList<>();
            }
            list.add(image);
            imageMap.put(date, list);
        }
        images.clear();

        items.clear();
        for (Map.Entry<String, ArrayList<MediaStoreImage>> entry : imageMap.entrySet()) {
            String key = entry.getKey();
            // Headers carry only the date key and no image.
            items.add(new MediaItem(Item.Type.HEADER, key, null));

            for (MediaStoreImage image : entry.getValue()) {
                items.add(new MediaItem(Item.Type.ITEM, key, image));
            }
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Common holder that binds the subclass's ButterKnife fields in the constructor and keeps the
     * item shown in the row.
     */
    static abstract class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Replaced on every bind, so a click acts on the item currently shown, not on the one the
         * view was created for.
         */
        Item item = null;

        ViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }

        void bind(Item item) {
            this.item = item;
        }
    }

    static class HeaderViewHolder extends ViewHolder {

        @BindView(R.id.title_text) TextView mTitleText;

        HeaderViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        void bind(Item item) {
            super.bind(item);

            mTitleText.setText(item.getKey());
        }
    }

    static class ItemViewHolder extends ViewHolder {

        @BindView(R.id.image) GridImage mImage;

        ItemViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        void bind(Item item) {
            super.bind(item);

            // From Android 11 (API 30) on, the item is read as a MediaItem and its image is handed
            // to the shared loader; below that the cell is given the File directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                MediaStoreImage image = ((MediaItem) item).getImage();
                ImageDataLoader.getInstance().loadImageInto(image, mImage);
            } else {
                mImage.setFile(item.getFile());
            }
        }

        /**
         * Debounced click on the cell. It uses the same SDK split as bind, so subscribers on
         * Android 11 and later get MediaStoreEvent and older versions get Event.
         */
        @OnClick(R.id.item)
        void onClickItem() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                MediaStoreEvent.post(((MediaItem) item).getImage());
            } else {
                Event.post(item.getFile());
            }
        }
    }

    /**
     * Posted on the default EventBus when a cell is tapped below Android 11; subscribers read the
     * file through getFile.
     */
    public static class Event {
        final File file;

        Event(File file) {
            this.file = file;
        }

        static void post(File file) {
            EventBus.getDefault().post(new Event(file));
        }

        public File getFile() {
            return file;
        }
    }
    /**
     * Posted on the default EventBus when a cell is tapped on Android 11 or later; subscribers
     * read the image through getImage.
     */
    public static class MediaStoreEvent {
        final MediaStoreImage image;

        MediaStoreEvent(MediaStoreImage image) {
            this.image = image;
        }

        static void post(MediaStoreImage image) {
            EventBus.getDefault().post(new MediaStoreEvent(image));
        }

        public MediaStoreImage getImage() {
            return image;
        }
    }

    static class Item {

        enum Type {
            /**
             * A header spans all 4 columns of the grid, while an image takes 1, giving four images
             * per row.
             */
            HEADER(R.layout.item_image_header, 4),
            ITEM(R.layout.item_image, 1);

            /**
             * The layout resource doubles as the RecyclerView view type, so each Type needs a
             * different one.
             */
            final int mResId;
            final int mSpanSize;
            Type(int resId, int spanSize) {
                mResId = resId;
                mSpanSize = spanSize;
            }

            /**
             * Maps a view type back to its Type; any unknown id falls back to ITEM, which matches
             * the default branch in onCreateViewHolder.
             */
            static Type byResId(int resId) {
                for (Type type : values()) {
                    if (resId == type.mResId) {
                        return type;
                    }
                }

                return ITEM;
            }

            public int getResId() { return mResId; }

            public int getSpanSize() { return mSpanSize; }
        }

        final Type type;
        final String key;
        final File file;

        /**
         * file is null for headers and for every MediaItem.
         */
        Item(Type type, String key, File file) {
            this.type = type;
            this.key = key;
            this.file = file;
        }

        File getFile() { return file; }

        int getViewType() { return type.getResId(); }

        public int getSpanSize() { return type.getSpanSize(); }

        String getKey() { return key; }
    }

    static class MediaItem extends Item {
        final MediaStoreImage image;

        MediaItem(Type type, String key, MediaStoreImage image) {
            super(type, key, null);
            this.image = image;
        }

        MediaStoreImage getImage() { return image; }
    }


    // Newest first
    private static int compareByLastModified(File f1, File f2) {
        // The arguments are swapped in Long.compare to give descending order: a file with
        // lastModified 2000 sorts before one with 1000.
        return Long.compare(f2.lastModified(), f1.lastModified());
    }

    /**
     * Inner (non-static) so it reads the enclosing grid's items list directly.
     */
    class Adapter extends RecyclerView.Adapter<ViewHolder> {

        final LayoutInflater inflater;

        Adapter(Context context) {
            inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Returns the layout resource id, which onCreateViewHolder then inflates directly.
            return items.get(position).getViewType();
        }

        @Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the returned view itself.
            switch (Item.Type.byResId(viewType)) {
                case HEADER:
                    return new HeaderViewHolder(inflater.inflate(viewType, parent, false));

                case ITEM:
                default: {
                    return new ItemViewHolder(inflater.inflate(viewType, parent, false));
                }
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.bind(items.get(position));
        }

        @Override
        public void onViewRecycled(ViewHolder holder) {
            // Release the image held by a recycled item view
            if (Item.Type.byResId(holder.getItemViewType()) == Item.Type.ITEM) {
                ItemViewHolder itemViewHolder = (ItemViewHolder)holder;
                // Follows the same SDK split as ItemViewHolder.bind, so each branch undoes the
                // kind of image setup that bind performed.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    itemViewHolder.mImage.releaseImage(itemViewHolder.mImage);
                } else {
                    itemViewHolder.mImage.cancelLoad();
                }
                // Clears the bitmap so a reused cell shows nothing until it is bound again.
                itemViewHolder.mImage.setImageBitmap(null);
            }

        }
    }

    class LayoutManager extends GridLayoutManager {

        SpanSizeLookup spanSizeLookup;

        LayoutManager(Context context) {
            // The span count of 4 must equal the header span size so a header fills exactly one
            // row.
            super(context, 4);

            // Headers span the whole row, images take one column each
            this.setSpanSizeLookup(spanSizeLookup = new SpanSizeLookup() {
                @Override public int getSpanSize(int position) {
                    // Looked up by adapter position in the same items list, so it relies on items
                    // and the adapter staying in step.
                    return items.get(position).getSpanSize();
                }
            });
        }
    }

}
