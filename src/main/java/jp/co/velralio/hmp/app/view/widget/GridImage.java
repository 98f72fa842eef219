/*
 * An image view that loads a thumbnail of a file off the UI thread and cancels older loads.
 * setFile cancels the view's previous Task, recycles the bitmap it showed, clears the image and
 * starts a new Task for the file's path. That Task builds the thumbnail in the background. Back on
 * the UI thread it sets the bitmap on the view if the view still exists, or posts a
 * GridImage.Event with the path when no bitmap came back. A separate load handle, given through
 * setLoadTask, is stopped with cancelLoad.
 */
package jp.co.velralio.hmp.app.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.Log;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.concurrent.Future;

import jp.co.velralio.hmp.app.model.photo.ImageDataLoader;
import jp.co.velralio.hmp.sdk.image.HmpImage;
import jp.co.velralio.hmp.sdk.image.HmpImageFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * サムネイルを非同期で読み込むImageView。
 * 画像ロードの非同期処理キャンセルに対応
 */
public class GridImage extends AppCompatImageView {
    private static final String TAG = "GridImage";

    File file = null;
    Future<?> future = null;
    ImageDataLoader.TaskLoadBitmapFromExtenal loader = null;
    /**
     * Held weakly, so the view does not keep a finished task alive; an empty reference means there
     * is no task to cancel.
     */
    WeakReference<Task> task = new WeakReference<>(null);

    public GridImage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GridImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Cancel load task
     */
    public synchronized void cancelLoad() {
        // Nothing to cancel when no task was set.
        if (loader == null || future == null) {
            return;
        }

        // Flagged even when the load has finished, as its display may still be queued.
        loader.cancel();
        future.cancel(true);
    }

    /**
     * Release bitmap
     */
    public void releaseImage(GridImage imageView) {
        // Works on the view passed in, which need not be this one.
        if (imageView == null) {
            return;
        }

        try {
            Drawable drawable = imageView.getDrawable();
            // Views showing no drawable, or a drawable that is not a BitmapDrawable, are left as
            // they are.
            if (drawable == null || !(drawable instanceof BitmapDrawable)) {
                return;
            }

            try {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                Bitmap bitmap = bitmapDrawable.getBitmap();
                // The isRecycled check keeps a second release of the same bitmap from recycling it
                // twice.
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            } catch (Exception e) {
                Log.e(TAG, "releaseImageViewResouce() - error : bitmap is null. [HmpException]");
            }
        } catch (Exception e) {
            Log.e(TAG, "releaseImageViewResouce() - error : drawable is null. [HmpException]");
        }
    }

    /**
     * Set the load task related
     *
     * @param future task future
     * @param loader task object
     */
    public synchronized void setLoadTask(Future future, ImageDataLoader.TaskLoadBitmapFromExtenal
            loader) {
        // future and loader are stored together, and cancelLoad acts only when both are set.
        this.future = future;
        this.loader = loader;
    }

    /**
     * Set the file.
     *
     * @param file image file.
     */
    public synchronized void setFile(File file) {
        this.file = file;

        Task task = this.task.get();
        if (task != null) {
            // cancel(true) can interrupt the background step, and a cancelled AsyncTask skips
            // onPostExecute, so a late thumbnail of the old file is never set.
            task.cancel(true);
        }
        releaseImage(this);
        // Cleared right after recycling, so the view does not draw the recycled bitmap.
        setImageDrawable(null);

        // file must not be null, since its path is read here after the field is already set.
        task = new Task(file.getPath(), this);
        this.task = new WeakReference<>(task);
        task.execute();
    }


    /**
     * Get thumbnail task.
     */
    static class Task extends AsyncTask<Void, Void, Bitmap> {
        final String path;
        final WeakReference<GridImage> imageRef;

        Task(String path, GridImage imageView) {
            this.path = path;
            // Weak, so a pending load does not keep a view that is no longer referenced in memory.
            this.imageRef = new WeakReference<>(imageView);
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            // キャンセル済みの場合は何もせず終了
            if (isCancelled()) {
                return null;
            }

            HmpImage hmpImage = HmpImageFactory.createImageFromFile(path, null);
            if (hmpImage == null) {
                return null;
            }

            Bitmap bmp = hmpImage.getThumbnail();
            // The image is released once its thumbnail is taken; only the bitmap goes on to the UI
            // thread.
            hmpImage.releaseImage();
            return bmp;
        }

        @Override
        protected void onPostExecute(Bitmap bmp) {
            if (bmp == null) {
                // A null result, from a file that gives no image or no thumbnail, is reported with
                // its path so a subscriber can tell which file failed.
                Event.postFailure(path);
                return;
            }

            GridImage imageView = imageRef.get();
            // The view may have been collected since the task started; the bitmap is then dropped.
            if (imageView == null) {
                return;
            }

            imageView.setImageBitmap(bmp);
        }
    }

    /**
     * Event definition class.
     */
    public static class Event {
        final String filePath;

        Event(String filePath) {
            this.filePath = filePath;
        }

        static void postFailure(String filePath) {
            // Only failures are posted; a successful thumbnail is set on the view directly.
            EventBus.getDefault().post(new Event(filePath));
        }

        public String getFilePath() {
            return filePath;
        }
    }
}
