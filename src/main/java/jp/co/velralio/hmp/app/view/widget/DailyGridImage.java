/*
 * An image view that decodes a bitmap from the app's assets by path and shows it, with a separate
 * route for each API level. On API 30 and above, setImage builds a DailyExecuteTask and hands it
 * with the path to ImageDataLoader. setTask records a Future and task, and cancelLoading stops
 * them through both the flag and the Future. That runnable decodes the bitmap, stores it with
 * putBitmap and posts the display to the main thread unless it was cancelled. Below 30, setImage
 * cancels the previous AsyncTask, recycles the shown bitmap, clears the drawable and starts a
 * DailyTask that holds the view only weakly. setTask, setImage and cancelLoading synchronize on
 * the view.
 */
package jp.co.velralio.hmp.app.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.concurrent.Future;

import jp.co.velralio.hmp.app.model.photo.ImageDataLoader;

public class DailyGridImage extends AppCompatImageView {

    private static final String TAG = "DailyGridImage";
    String imagePath = null;

    /**
     * Starts empty, so the first setImage on the older route finds no task to cancel.
     */
    WeakReference<DailyTask> taskRef = new WeakReference<>(null);

    Future<?> future = null;
    DailyExecuteTask executeTask = null;


    public DailyGridImage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DailyGridImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Acts only when setTask supplied both a future and a task. The flag is set even when the
     * future has finished, as its display may still be queued.
     */
    public synchronized void cancelLoading() {
        // 未実行の場合のキャンセルは避ける
        if(null == executeTask || null == future) return;

        executeTask.cancel();
        // Interrupting may not stop an asset read already in progress, so the flag set above is
        // what keeps the bitmap off screen.
        future.cancel(true);
    }

    /**
     * リソース解放
     *
     * @param imageView
     */
    public void releaseImageResources(DailyGridImage imageView) {
        if (imageView == null) return;

        try {
            Drawable drawable = imageView.getDrawable();
            // After recycle the bitmap can no longer be drawn, so callers must remove it from the
            // view before the next draw.
            if (drawable != null && drawable instanceof BitmapDrawable) {
                BitmapDrawable bmpDrawable = (BitmapDrawable) drawable;
                try {
                    Bitmap bitmap = bmpDrawable.getBitmap();
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "releaseImageViewResouce() - error : bitmap is null. [HmpException]");
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "releaseImageViewResouce() - error : drawable is null. [HmpException]");
        }
    }

    public synchronized void setTask(Future future, DailyExecuteTask task) {
        this.future = future;
        executeTask = task;
    }

    public synchronized void setImage(String path) {
        imagePath = path;

        if (Build.VERSION.SDK_INT >= 30) {
            DailyExecuteTask task = new DailyExecuteTask(path, getContext(), this);
            ImageDataLoader.getInstance().submitDailyTask(task, imagePath, this);
        }
        else {
            DailyTask oldTask = taskRef.get();
            if (oldTask != null) {
                // A cancelled AsyncTask never runs onPostExecute, so a slower earlier load cannot
                // overwrite the new image.
                oldTask.cancel(true);
            }
            releaseImageResources(this);
            // Removes the recycled bitmap straight away on the same thread, before anything can
            // draw it.
            setImageDrawable(null);

            DailyTask task = new DailyTask(path, this, getContext());
            // Kept weakly, so this reference alone does not keep a finished task alive.
            taskRef = new WeakReference<>(task);
            task.execute();
        }
    }

    static class DailyTask extends AsyncTask<Void, Void, Bitmap> {
        final String path;
        final Context context;
        final WeakReference<DailyGridImage> imageRef;
        WeakReference<Bitmap> bitmapRef;

        DailyTask(String path, DailyGridImage view, Context context) {
            this.path = path;
            this.context = context;
            imageRef = new WeakReference<>(view);
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            // Cancellation is only checked here, before the file is opened; a cancel after this
            // point is left to AsyncTask.
            if (isCancelled()) return null;

            try (InputStream in = context.getAssets().open(path)) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                // The returned bitmap is also the onPostExecute argument, which holds it strongly,
                // so bitmapRef.get() there returns this same object.
                bitmapRef = new WeakReference<>(bitmap);
                if (bitmap != null) return bitmap;
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap == null) return;

            DailyGridImage imageView = imageRef.get();
            // If the view has been collected, the decoded bitmap is dropped.
            if (imageView == null) return;

            imageView.setImageBitmap(bitmapRef.get());
        }
    }

    public static class DailyExecuteTask implements Runnable {
        final String path;
        final Context context;
        final ImageView imageView;
        /**
         * Bound to the main looper, so showBitmap always touches the view on the UI thread.
         */
        final Handler handler = new Handler(Looper.getMainLooper());
        /**
         * Written by cancel on the main thread and read on the worker thread, hence volatile.
         */
        volatile boolean cancelled = false;

        public DailyExecuteTask(String path, Context context, ImageView imageView) {
            this.path = path;
            this.context = context;
            this.imageView = imageView;
        }

        private void showBitmap(Bitmap bitmap) {
            imageView.setImageBitmap(bitmap);
        }

        public void cancel() {
            cancelled = true;
        }

        @Override
        public void run() {
            try (InputStream in = context.getAssets().open(path)) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap != null) {
                    // The bitmap is cached before the cancel check, so even a cancelled load
                    // leaves its result in the loader.
                    ImageDataLoader.getInstance().putBitmap(path, bitmap);
                    if (cancelled) return;
                    handler.post(() -> {
                        // Checked again because cancel can arrive between posting and running.
                        if (!cancelled) showBitmap(bitmap);
                    });
                }
            } catch (IOException e) {
                // A missing asset or a null decode leaves the view unchanged.
                Log.e(TAG, "DailyExecuteTask - error : fail to load bitmap.");
            }
        }
    }
}
