/*
 * Shows images in a four-column grid split into sections: a full-width header, up to seven
 * thumbnails and, for larger groups, a footer cell that shows how many more there are. setFiles
 * groups File paths by parent directory and setImages groups MediaStoreImage by bucket name; both
 * rebuild the shared items list, which the span lookup and the adapter read by position. The
 * adapter uses each item's layout id as its view type. Holders pick the API 30+ MediaStore path or
 * the File path by SDK version, and clicks are posted on the default EventBus as Event or
 * MediaStoreEvent.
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.model.photo.ImageDataLoader;
import jp.co.velralio.hmp.app.model.photo.MediaStoreImage;

import org.greenrobot.eventbus.EventBus;

public class CategoryGrid extends RecyclerView {

    final LayoutManager layoutManager;
    final Adapter adapter;
    /**
     * Flattened list of headers, items and footers in display order; an index here is both the
     * adapter position and the span-lookup index.
     */
    final ArrayList<Item> items = new ArrayList<>();

    public CategoryGrid(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CategoryGrid(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        layoutManager = new LayoutManager(context);
        adapter = new Adapter(context);
        setLayoutManager(layoutManager);
        setAdapter(adapter);
    }

    /**
     * The size is read before clearing so the removed range covers every row that was shown; for
     * an empty list the range is zero.
     */
    public synchronized void clearItems() {
        int sizeBefore = items.size();
        items.clear();
        adapter.notifyItemRangeRemoved(0, sizeBefore);
    }

    /**
     * Rebuilds the grid from files grouped by parent directory path and empties the caller's list.
     * Sections follow HashMap iteration order, not input order, and one full notifyDataSetChanged
     * follows.
     */
    public synchronized void setFiles(ArrayList<File> files) {

        // Grouping
        HashMap<String, ArrayList<File>> groups = new HashMap<>();
        for (File file : files) {
            String key = file.getParent();
            ArrayList<File> group = groups.get(key);
            if (group == null) {
                group = new ArrayList<>();
            }
            group.add(file);
            // put also runs for groups that already exist; it only matters the first time a group
            // list is created.
            groups.put(key, group);
        }

        // Free
        files.clear();

        // Create items
        items.clear();
        for (Map.Entry<String, ArrayList<File>> pair : groups.entrySet()) {
            ArrayList<File> group = pair.getValue();
            // The header carries the directory itself as its File, so on the pre-30 path its title
            // is the directory's name and a click posts that directory.
            items.add(new Item(Item.Type.HEADER, new File(pair.getKey()), group.size()));
            boolean opend = false;
            ListIterator listIterator = group.listIterator();
            while (listIterator.hasNext()) {
                File file = (File) listIterator.next();
                // After next(), nextIndex() is the current index plus one, so indices 0 to 6
                // become ITEM cells and index 7 becomes the single FOOTER; opend stops later files
                // from adding cells. Example: 10 files give a header, 7 items and a footer built
                // from the eighth file, and with 4 columns the items and footer fill two rows.
                if (listIterator.nextIndex() < 8) {
                    items.add(new Item(Item.Type.ITEM, file, group.size()));
                } else if (!opend) {
                    opend = true;
                    items.add(new Item(Item.Type.FOOTER, file, group.size()));
                }
            }
        }

        // Refresh
        adapter.notifyDataSetChanged();
    }

    /**
     * Same layout as setFiles, but for MediaStoreImage grouped by bucket name and wrapped in
     * MediaItem. Null or empty input returns early and leaves the current items in place.
     * Otherwise the list must be an ArrayList for the cast below, and it is emptied afterwards.
     */
    public synchronized void setImages(List<MediaStoreImage> images) {

        if (images == null || images.isEmpty()) {
            return;
        }
        ArrayList<MediaStoreImage> imageList = (ArrayList<MediaStoreImage>) images;

        // Grouping
        HashMap<String, ArrayList<MediaStoreImage>> groups = new HashMap<>();
        for (MediaStoreImage image : imageList) {
            String key = image.getBucketName();
            ArrayList<MediaStoreImage> group = groups.get(key);
            if (group == null) {
                group = new ArrayList<>();
            }
            group.add(image);
            groups.put(key, group);
        }

        // Free
        imageList.clear();

        // Create items
        items.clear();
        for (Map.Entry<String, ArrayList<MediaStoreImage>> pair : groups.entrySet()) {
            ArrayList<MediaStoreImage> group = pair.getValue();
            // The header's image is a MediaStoreImage built from the bucket name alone; the header
            // holder reads it back for its title and posts it on click.
            MediaStoreImage headerItem = new MediaStoreImage(pair.getKey());
            items.add(new MediaItem(Item.Type.HEADER, headerItem, group.size()));
            boolean opend = false;
            ListIterator listIterator = group.listIterator();
            while (listIterator.hasNext()) {
                MediaStoreImage image = (MediaStoreImage) listIterator.next();
                if (listIterator.nextIndex() < 8) {
                    items.add(new MediaItem(Item.Type.ITEM, image, group.size()));
                } else if (!opend) {
                    opend = true;
                    items.add(new MediaItem(Item.Type.FOOTER, image, group.size()));
                }
            }
        }

        // Refresh
        adapter.notifyDataSetChanged();
    }

    class LayoutManager extends GridLayoutManager {

        SpanSizeLookup spanSizeLookup;

        LayoutManager(Context context) {
            // Four columns. Span sizes come from Item.Type, so a header (4) fills a row, and item
            // and footer cells (1) take one column each.
            super(context, 4);
            spanSizeLookup = new SpanSizeLookup() {
                @Override
                public int getSpanSize(int i) {
                    // Reads the shared items list, so the list may only change together with an
                    // adapter notification; otherwise positions will not match.
                    Item item = items.get(i);
                    return item.getSpanSize();
                }
            };
            setSpanSizeLookup(spanSizeLookup);
        }
    }

    class Adapter extends RecyclerView.Adapter<ViewHolder> {

        final LayoutInflater inflater;

        Adapter(Context context) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            Item item = items.get(position);
            // The layout resource id doubles as the view type, which lets onCreateViewHolder
            // inflate viewType directly.
            return item.getResId();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // byResId maps unknown ids to ITEM, so the default branch builds an ITEM holder for
            // any other type.
            switch (Item.Type.byResId(viewType)) {
                case HEADER:
                    return new HeaderViewHolder(inflater.inflate(viewType, parent, false));
                case FOOTER:
                    return new FooterViewHolder(inflater.inflate(viewType, parent, false));
                case ITEM:
                default:
                    return new ItemViewHolder(inflater.inflate(viewType, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.bind(items.get(position));
        }

        @Override
        public void onViewRecycled(ViewHolder holder) {
            // Only item and footer holders carry a GridImage, so headers need no cleanup. Below
            // API 30 the image is released through GridImage; from 30 on, the pending load is
            // cancelled, matching how bind loaded it. The bitmap is then cleared so a reused cell
            // shows nothing stale.
            if (Item.Type.byResId(holder.getItemViewType()) == Item.Type.ITEM) {
                ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                if (Build.VERSION.SDK_INT < 30) {
                    itemViewHolder.mImage.releaseImage(itemViewHolder.mImage);
                } else {
                    itemViewHolder.mImage.cancelLoad();
                }
                itemViewHolder.mImage.setImageBitmap(null);
            } else if (Item.Type.byResId(holder.getItemViewType()) == Item.Type.FOOTER) {
                FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
                if (Build.VERSION.SDK_INT < 30) {
                    footerViewHolder.mImage.releaseImage(footerViewHolder.mImage);
                } else {
                    footerViewHolder.mImage.cancelLoad();
                }
                footerViewHolder.mImage.setImageBitmap(null);
            }
        }
    }

    abstract static class ViewHolder extends RecyclerView.ViewHolder {
        Item item = null;

        ViewHolder(View itemView) {
            super(itemView);
            // Fills the subclass's @BindView fields and wires its @OnClick handler through the
            // matching _ViewBinding class; the returned Unbinder is not kept.
            ButterKnife.bind(this, itemView);
        }

        /**
         * Stores the item so the click handlers can read it later; subclasses call this first.
         */
        void bind(Item item) {
            this.item = item;
        }
    }

    static class HeaderViewHolder extends ViewHolder {
        @BindView(R.id.title_text)
        TextView mTitleText;

        HeaderViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        void bind(Item item) {
            super.bind(item);
            // From API 30 the item must be a MediaItem from setImages, and the title is its bucket
            // name. Below 30 the title is the directory name from setFiles. Using the wrong source
            // for the SDK level makes the cast fail.
            if (Build.VERSION.SDK_INT >= 30) {
                MediaItem mediaItem = (MediaItem) item;
                MediaStoreImage mediaStoreImage = mediaItem.getImage();
                mTitleText.setText(mediaStoreImage.getBucketName());
            } else {
                mTitleText.setText(item.getFileName());
            }
        }

        @OnClick(R.id.item)
        void onClickItem() {
            if (Build.VERSION.SDK_INT >= 30) {
                MediaItem mediaItem = (MediaItem) item;
                MediaStoreImage mediaStoreImage = mediaItem.getImage();
                MediaStoreEvent.post(mediaStoreImage);
            } else {
                // For a header built by setFiles, getFile() is the directory, so the event carries
                // the folder.
                Event.post(item.getFile());
            }
        }
    }

    static class ItemViewHolder extends ViewHolder {
        @BindView(R.id.image)
        GridImage mImage;

        ItemViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        void bind(Item item) {
            super.bind(item);
            if (Build.VERSION.SDK_INT >= 30) {
                MediaItem mediaItem = (MediaItem) this.item;
                MediaStoreImage mediaStoreImage = mediaItem.getImage();
                // The MediaStore path loads through the shared ImageDataLoader, which is why
                // onViewRecycled cancels the load on API 30+.
                ImageDataLoader.getInstance().loadImageInto(mediaStoreImage, mImage);
            } else {
                mImage.setFile(item.getFile());
            }
        }

        @OnClick(R.id.item)
        void onClickItem() {
            if (Build.VERSION.SDK_INT >= 30) {
                MediaItem mediaItem = (MediaItem) item;
                MediaStoreEvent.post(mediaItem.getImage());
            } else {
                Event.post(item.getFile());
            }
        }
    }

    static class FooterViewHolder extends ViewHolder {
        @BindView(R.id.image)
        GridImage mImage;
        @BindView(R.id.text)
        TextView mText;

        FooterViewHolder(View itemView) {
            super(itemView);
        }

        @SuppressLint("DefaultLocale")
        @Override
        void bind(Item item) {
            super.bind(item);
            if (Build.VERSION.SDK_INT >= 30) {
                MediaItem mediaItem = (MediaItem) item;
                MediaStoreImage mediaStoreImage = mediaItem.getImage();
                ImageDataLoader.getInstance().loadImageInto(mediaStoreImage, mImage);
                // The label is the overflow count followed by ">", for example "3 >" for a group
                // of 10.
                mText.setText(String.format("%d >", this.item.getOverflowCount()));
            } else {
                mImage.setFile(item.getFile());
                mText.setText(String.format("%d >", this.item.getOverflowCount()));
            }
        }

        @OnClick(R.id.item)
        void onClickItem() {
            if (Build.VERSION.SDK_INT >= 30) {
                MediaItem mediaItem = (MediaItem) item;
                MediaStoreImage mediaStoreImage = mediaItem.getImage();
                // Posts a bucket-only MediaStoreImage, the same shape as a header's, so a footer
                // click names the whole bucket rather than the pictured image.
                MediaStoreEvent.post(new MediaStoreImage(mediaStoreImage.getBucketName()));
            } else {
                // Posts the directory of the footer's file, which is the group's folder, the same
                // thing a header click sends.
                Event.post(item.getParentDir());
            }
        }
    }

    static class Item {
        enum Type {
            /**
             * Each type pairs its layout id with a span count out of the grid's 4 columns.
             */
            HEADER(R.layout.item_image_header, 4), ITEM(R.layout.item_image, 1),
            FOOTER(R.layout.item_image_footer, 1);

            final int mResId;
            final int mSpanSize;

            Type(int resId, int spanSize) {
                mResId = resId;
                mSpanSize = spanSize;
            }

            static Type byResId(int resId) {
                for (Type displayType : Type.values()) {
                    if (resId == displayType.mResId) {
                        return displayType;
                    }
                }
                // Ids that match no type fall back to ITEM instead of failing.
                return ITEM;
            }

            public int getResId() {
                return mResId;
            }

            public int getSpanSize() {
                return mSpanSize;
            }
        }

        final Type type;
        final File file;
        /**
         * Size of the whole group this item belongs to, not of what is displayed; only the
         * footer's count uses it.
         */
        final int groupSize;

        Item(Type type, File file, int size) {
            this.type = type;
            this.file = file;
            this.groupSize = size;
        }

        File getFile() {
            return file;
        }

        File getParentDir() {
            // Not usable on a MediaItem, whose file is null.
            return new File(file.getParent());
        }

        int getOverflowCount() {
            // Group size minus the 7 shown cells: a group of 10 gives 3 and a group of 8 gives 1.
            // max keeps the result at 0 for groups under 7, which have no footer anyway.
            return Math.max(0, groupSize - 8 + 1);
        }

        int getResId() {
            return type.getResId();
        }

        public int getSpanSize() {
            return type.getSpanSize();
        }

        String getFileName() {
            return file.getName();
        }
    }

    static class MediaItem extends Item {
        final MediaStoreImage image;

        MediaItem(Type type, MediaStoreImage image, int size) {
            // file is null for media items, which carry their data in image, so the File-based
            // getters must not be called on them.
            super(type, null, size);
            this.image = image;
        }

        MediaStoreImage getImage() {
            return image;
        }

        @Override
        String getFileName() {
            // Overridden so a header title reads the bucket name.
            return image.getBucketName();
        }
    }

    /**
     * EventBus payload for the pre-30 path; it carries a single file or a directory, depending on
     * what was clicked.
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
     * EventBus payload for the API 30+ path: an image for item clicks, or a bucket-only image for
     * header and footer clicks.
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
}
