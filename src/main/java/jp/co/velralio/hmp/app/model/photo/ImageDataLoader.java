/*
 * Loads 200x200 preview bitmaps for gallery images on a fixed thread pool and keeps them in two
 * caches: an LRU cache measured in kilobytes and keyed by image id or file name, and a plain map
 * whose bitmaps are recycled on removal. Each submit method checks the LRU cache on the calling
 * thread and queues work only on a miss. A TaskLoadBitmapFromExtenal picks a decoder by file
 * extension, stores the result in the LRU cache, then hands it to the main thread unless
 * cancelled, or posts an Event on failure. After stopExecutor nulls the pool, every submit method
 * returns without work until startExecutor runs.
 */
package jp.co.velralio.hmp.app.model.photo;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.util.LruCache;
import android.util.Size;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import jp.co.velralio.hmp.app.model.common.Util;
import jp.co.velralio.hmp.app.view.fragment.StampNameEditFragment;
import jp.co.velralio.hmp.app.view.widget.DailyGridImage;
import jp.co.velralio.hmp.app.view.widget.GridImage;
import jp.co.velralio.hmp.app.view.widget.StampItemList;
import jp.co.velralio.hmp.sdk.image.HmpImage;

import org.greenrobot.eventbus.EventBus;
import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfByte;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

import timber.log.Timber;

public class ImageDataLoader {

    /**
     * Limit and entry sizes are both in kilobytes; reads and writes go through the synchronized
     * getLruBitmap and putLruBitmap.
     */
    private LruCache<String, Bitmap> memoryCache;
    ContentResolver contentResolver;

    /**
     * One pool thread per available processor, fixed when the class loads.
     */
    static final int threadCount;
    static final int maxCacheSize;
    static {
        int theThreadCount = Runtime.getRuntime().availableProcessors();
        threadCount = theThreadCount;
        long maxMemory = Runtime.getRuntime().maxMemory();
        // 1/8 of max-memory for cache
        int theMaxCacheSize = (int) (maxMemory / 1024 / 8);
        // Kilobytes, to match sizeOf; for example a 256 MiB heap limit gives 268435456 / 1024 / 8
        // = 32768 KB.
        maxCacheSize = theMaxCacheSize;
    }
    ExecutorService executor;
    List<Future<?>> futures;
    /**
     * Holds bitmaps placed by callers; removeBitmap and recycleBitmaps recycle them, so a bitmap
     * from getCachedBitmap must not be drawn after those calls.
     */
    HashMap<String, Bitmap> bitmapMap = null;

    /**
     * Posted on the default EventBus when a load gives no bitmap; subscribers learn which image
     * failed.
     */
    public static class Event {
        final MediaStoreImage image;
        Event(MediaStoreImage image) {
            this.image = image;
        }

        static void postFailure(MediaStoreImage image) {
            EventBus.getDefault().post(new Event(image));
        }

        public MediaStoreImage getImage() {
            return image;
        }
    }
    public ImageDataLoader(ContentResolver resolver) {
        contentResolver = resolver;
        // The pool is created here, so loads work without a prior startExecutor call.
        executor = Executors.newFixedThreadPool(threadCount);
        futures = new ArrayList<>();
        bitmapMap = new HashMap<>();
        final int memoryClass = maxCacheSize;
        Timber.i("ImageDataLoader() - info : memory size:"+memoryClass);
        memoryCache = new LruCache<String, Bitmap>(memoryClass) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Row bytes times height, in whole kilobytes; a 200x200 ARGB_8888 bitmap is 800 *
                // 200 = 160000 bytes, counted as 156.
                int bytes = value.getRowBytes() * value.getHeight();
                // cache size is in kilobytes
                return bytes / 1024;
            }
        };
    }

    static ImageDataLoader instance;
    /**
     * Built lazily from PhotoManager's context, so PhotoManager.init must have run before the
     * first call.
     */
    public static ImageDataLoader getInstance() {
        if (instance == null) {
            instance = new ImageDataLoader(PhotoManager.getInstance().getContext().getContentResolver());
        }
        return instance;
    }

    /**
     * An existing entry under the same key is replaced without being recycled.
     */
    public void putBitmap(String key, Bitmap bitmap) {
        bitmapMap.put(key, bitmap);
    }

    public synchronized void putLruBitmap(String key, Bitmap bitmap) {
        if (key != null && bitmap != null) {
            memoryCache.put(key, bitmap);
        }
    }

    public void clearLruCache() {
        memoryCache.evictAll();
    }

    /**
     * Recycles every stored bitmap before emptying the map.
     */
    public void recycleBitmaps() {
        for (Map.Entry<String, Bitmap> e :bitmapMap.entrySet()) {
            e.getValue().recycle();
        }
        bitmapMap.clear();
    }

    public Bitmap getCachedBitmap(String fileName) {
        return bitmapMap.get(fileName);
    }

    public synchronized Bitmap getLruBitmap(String key) {
        if (key == null) {
            return null;
        }
        return memoryCache.get(key);
    }

    /**
     * Keyed by image id, the same key the task's run stores under. A hit sets the bitmap at once;
     * a miss submits a task and passes its future and the task to the view's setLoadTask.
     */
    public synchronized void loadImageInto(MediaStoreImage image, GridImage imageView) {
        if (executor == null) {
            return;
        }
        Bitmap theBitmap = getLruBitmap(image.getId());
        if (theBitmap != null) {
            imageView.setImageBitmap(theBitmap);
        } else {
            TaskLoadBitmapFromExtenal task = new TaskLoadBitmapFromExtenal(image, imageView);
            Future<?> future = executor.submit(task);
            imageView.setLoadTask(future, task);
        }
    }

    /**
     * The caller builds the task; it is submitted as is and its future is not kept. This method
     * only reads the cache under fileName.
     */
    public synchronized void submitThumbnailTask(StampItemList.ThumbnailLoaderExecuteTask task, String fileName, ImageView imageView) {
        if (executor == null || task == null) {
            return;
        }
        Bitmap theBitmap = getLruBitmap(fileName);
        if (theBitmap != null) {
            imageView.setImageBitmap(theBitmap);
        } else {
            executor.submit(task);
        }
    }

    /**
     * Same as submitThumbnailTask, except the future and task are passed to the view's setTask.
     */
    public synchronized void submitDailyTask(DailyGridImage.DailyExecuteTask task, String fileName, DailyGridImage imageView) {
        if (executor == null || task == null) {
            return;
        }
        Bitmap theBitmap = getLruBitmap(fileName);
        if (theBitmap != null) {
            imageView.setImageBitmap(theBitmap);
        } else {
            Future<?> future = executor.submit(task);
            imageView.setTask(future, task);
        }
    }

    /**
     * A missing key does nothing; a present bitmap is recycled and then dropped.
     */
    public void removeBitmap(String key) {
        Bitmap bitmap = bitmapMap.get(key);
        if (bitmap != null) {
            bitmap.recycle();
            bitmapMap.remove(key);
        }
    }

    /**
     * Builds a new pool only after stopExecutor has nulled the old one; otherwise does nothing.
     */
    public synchronized void startExecutor() {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(threadCount);
        }
    }

    /**
     * shutdown refuses new tasks and lets running ones finish; after 200 ms, or if the wait is
     * interrupted, shutdownNow interrupts them. Nulling the field makes the submit methods return
     * early.
     */
    public synchronized void stopExecutor() {
        if (executor == null) {
            return;
        }
        try {
            executor.shutdown();
            if (!executor.awaitTermination(200, TimeUnit.MILLISECONDS)) {
                executor.shutdownNow();
            }
        } catch (InterruptedException e) {
            executor.shutdownNow();
            Timber.w("stopExecutor()  - warning : InterruptedException occur when shutdown executor");
        }
        executor = null;
    }


    /**
     * Stops the pool and empties the LRU cache; bitmaps in the plain map are left for
     * recycleBitmaps.
     */
    public void releaseResources() {
        stopExecutor();
        clearLruCache();
    }

    /**
     * Inner class, so it uses the loader's contentResolver and putLruBitmap.
     */
    public class TaskLoadBitmapFromExtenal implements Runnable {
        final MediaStoreImage image;
        final ImageView imageView;
        /**
         * Main-looper handler, so the view is only touched on the main thread.
         */
        final Handler mainHandler = new Handler(Looper.getMainLooper());

        /**
         * Volatile because cancel runs on another thread, while the worker and the main thread
         * both read it.
         */
        volatile boolean cancelled = false;
        public TaskLoadBitmapFromExtenal(MediaStoreImage image, ImageView imageView) {
            this.image = image;
            this.imageView = imageView;
        }

        /**
         * On API 29 and later asks the resolver for a thumbnail near 200x200; below that it
         * returns null, which run reports as a failure.
         */
        private Bitmap loadThumbnailBitmap() throws IOException {
            Bitmap theBitmap = null;
            Size size = new Size(200, 200);
            if (Build.VERSION.SDK_INT >= 29) {
                theBitmap = contentResolver.loadThumbnail(image.getUri(), size, null);
            }
            return theBitmap;
        }

        /**
         * Decodes the full image, then scales it to exactly 200x200 without filtering, so aspect
         * ratio is not kept; a 400x300 image becomes 200x200.
         */
        private Bitmap decodeFileBitmap() throws IOException {
            Bitmap theBitmap = null;
            ParcelFileDescriptor descriptor = contentResolver.openFileDescriptor(image.getUri(), "r");
            theBitmap = BitmapFactory.decodeFileDescriptor(descriptor.getFileDescriptor());
            descriptor.close();
            if (theBitmap != null) {
                theBitmap = Bitmap.createScaledBitmap(theBitmap, 200, 200, false);
            }
            return theBitmap;
        }

        /**
         * Reads all bytes, decodes them with OpenCV keeping every channel, and composites onto
         * white when the alpha channel has any zero pixel. Otherwise it decodes again without
         * alpha. The result is turned into RGBA, copied into a bitmap and scaled to 200x200.
         */
        private Bitmap decodeTiffBitmap() throws IOException {
            Bitmap theBitmap;
            Mat srcMat = null, destMat = null;
            InputStream is = null;
            byte[] buffer = null;
            try {
                is = contentResolver.openInputStream(image.getUri());
                buffer = Util.readAllBytes(is);
            } catch (IOException e) {
                // The new exception carries no cause; run's IOException catch posts the failure.
                throw new IOException();
            } finally {
                if (is != null) {
                    is.close();
                }
            }
            if (buffer == null) {
                return null;
            }
            srcMat = Imgcodecs.imdecode(new MatOfByte(buffer), Imgcodecs.IMREAD_UNCHANGED);
            if (srcMat != null) {
                // exist alpha component ?
                List<Mat> channels = new ArrayList<>(4);
                Core.split(srcMat, channels);
                Mat alphaChecker = (channels.size() == 4) ? channels.get(3) : null;
                // Only pixels with alpha exactly zero count; a 100x100 image with 10 such pixels
                // gives 9990 != 10000. An image whose alpha is never zero takes the else branch
                // and loses its alpha.
                if (alphaChecker != null && Core.countNonZero(alphaChecker) != srcMat.total()) {
                    // for BGRA to RGBA
                    Mat targetMat = new Mat();
                    // OpenCV holds the channels as BGRA, while matToBitmap expects RGBA.
                    Imgproc.cvtColor(srcMat, targetMat, Imgproc.COLOR_BGRA2RGBA);
                    // to Bitmap
                    int width = targetMat.width();
                    int height = targetMat.height();
                    Bitmap tmpBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    Utils.matToBitmap(targetMat, tmpBitmap);
                    targetMat.release();
                    // to WHITE ARGB
                    destMat = new Mat();
                    Bitmap bmpWhite = Bitmap.createBitmap(tmpBitmap.getWidth(), tmpBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bmpWhite);
                    canvas.drawColor(Color.WHITE);
                    // Drawing over a white fill turns fully transparent areas white.
                    canvas.drawBitmap(tmpBitmap, 0, 0, new Paint());
                    tmpBitmap.recycle();
                    // from Bitmap
                    Utils.bitmapToMat(bmpWhite, destMat);
                    bmpWhite.recycle();
                } else {
                    // no transparency: decode again without alpha
                    destMat = Imgcodecs.imdecode(new MatOfByte(buffer), Imgcodecs.IMREAD_ANYCOLOR);
                }
                // Frees the native memory of the source mat and its split channels; destMat is
                // freed after it is copied.
                srcMat.release();
                for (Mat channel : channels) {
                    channel.release();
                }
                if (destMat == null) {
                    return null;
                }
                // convert to RGBA by matrix type
                if (destMat.type() == CvType.CV_8UC3) {
                    // Three-channel BGR and single-channel gray become RGBA; other types, such as
                    // the 4-channel mat from the white branch, pass through.
                    Imgproc.cvtColor(destMat, destMat, Imgproc.COLOR_BGR2RGBA);
                } else if (destMat.type() == CvType.CV_8UC1) {
                    Imgproc.cvtColor(destMat, destMat, Imgproc.COLOR_GRAY2RGBA);
                }
                // to Bitmap
                theBitmap = HmpImage.createBitmap(destMat.width(), destMat.height());
                Utils.matToBitmap(destMat, theBitmap);
                destMat.release();
                if (theBitmap != null) {
                    // Forced to 200x200 like the other decoders, ignoring aspect ratio.
                    theBitmap = Bitmap.createScaledBitmap(theBitmap, 200, 200, false);
                }
            } else {
                return null;
            }
            return theBitmap;
        }

        /**
         * Only reached through mainHandler, so it runs on the main thread.
         */
        private void showBitmap(final Bitmap bitmap) {
            imageView.setImageBitmap(bitmap);
        }

        /**
         * Only sets the flag; a decode in progress still finishes and its bitmap still enters the
         * cache.
         */
        public void cancel() {
            cancelled = true;
        }

        @Override
        public void run() {
            try {
                String extension = "";
                String name = image.getDisplayName();
                int commaIndex = name.lastIndexOf('.');
                if (commaIndex > 0) {
                    extension = name.substring(commaIndex + 1).toLowerCase();
                }
                Bitmap theBitmap = null;
                // TIFF goes through OpenCV, PNG through a full decode, and other names listed in
                // StampNameEditFragment.SUPPORTED_EXTENSIONS through the resolver thumbnail.
                if ("tif".equals(extension) || "tiff".equals(extension)) {
                    theBitmap = decodeTiffBitmap();
                } else if ("png".equals(extension)) {
                    theBitmap = decodeFileBitmap();
                } else if (StampNameEditFragment.SUPPORTED_EXTENSIONS.contains(extension)) {
                    theBitmap = loadThumbnailBitmap();
                }
                if (theBitmap != null) {
                    // Cached even when cancelled, so a later request for the same id is served
                    // from the cache.
                    putLruBitmap(image.getId(), theBitmap);
                    if (!cancelled) {
                        final Bitmap loadedBitmap = theBitmap;
                        mainHandler.post(() -> {
                            // Checked again on the main thread, because cancel may run after the
                            // post but before this runnable.
                            if (!cancelled) {
                                showBitmap(loadedBitmap);
                            }
                        });
                    }
                } else {
                    Timber.w("run()  - warning : fail to load file:"+image.getDisplayName());
                    Event.postFailure(image);
                }
            } catch (IOException e) {
                Timber.w("run()  - warning : IOException fail to load file:"+image.getDisplayName());
                Event.postFailure(image);
            } catch (Exception e) {
                Timber.w("run()  - warning : Exception fail to load file:"+image.getDisplayName());
                Event.postFailure(image);
            }
        }
    }
}
