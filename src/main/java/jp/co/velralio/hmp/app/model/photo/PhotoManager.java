/*
 * Process-wide singleton that indexes device images and serves filtered copies of them. On API 30
 * and later loadImages fills allImages and imagesByBucket with MediaStoreImage rows, newest first;
 * below that it fills filesByName and filesByFolder with File objects built from the DATA column.
 * Loads run on one scheduler thread and are queued from the ON_START callback once permission is
 * present, or from permission results. Hidden images and excluded files are kept apart from the
 * indexes and removed only when a getter builds its copy, so they persist across reloads.
 * getInstance returns null until init runs.
 */
package jp.co.velralio.hmp.app.model.photo;

import android.Manifest;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import jp.co.velralio.hmp.app.view.activity.BaseActivity;
import jp.co.velralio.hmp.app.view.dialog.PermissionWizardDialog;
import jp.co.velralio.hmp.sdk.image.HmpImage;
import jp.co.velralio.hmp.sdk.image.HmpImageFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * PhotoManager Class.
 */
public class PhotoManager implements LifecycleObserver {

    /**
     * Application context, so the singleton holds no activity through it.
     */
    final Context context;
    /**
     * One thread, so loads run one at a time in submission order; after release, new submissions
     * are rejected.
     */
    final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

    /**
     * Keyed by bare file name; when two folders hold the same name, the later row wins here while
     * both stay in filesByFolder.
     */
    final LinkedHashMap<String, File> filesByName = new LinkedHashMap<>();
    // MediaStore entries (API 30 and later)
    final ArrayList<MediaStoreImage> allImages = new ArrayList();
    /**
     * Buckets keep first-seen order, which is the order of each bucket's newest image, because
     * re-putting an existing key does not move it.
     */
    final LinkedHashMap<String, ArrayList<MediaStoreImage>> imagesByBucket = new LinkedHashMap<>();
    /**
     * Matched by uri, so hidden rows stay hidden after a reload creates new objects.
     */
    HashSet<MediaStoreImage> hiddenImages = new HashSet<>();
    // File entries (below API 30)
    final LinkedHashMap<String, ArrayList<File>> filesByFolder = new LinkedHashMap<>();

    /**
     * Set on ON_START and used by the dialogs in onRequestPermissionsResult.
     */
    BaseActivity activity = null;
    ContentResolver contentResolver = null;

    /**
     * File equality compares paths, so a path must match the DATA column form to exclude anything.
     */
    HashSet<File> excludedFiles = new HashSet<File>();

    public enum Event {
        UPDATED
    }

    static PhotoManager instance;

    public static synchronized PhotoManager getInstance() {
        return instance;
    }

    /**
     * Generate instance for the PhotoManager class.
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new PhotoManager(context);
        }
    }

    /**
     * Shuts the scheduler down; a later init builds a fresh instance.
     */
    public static synchronized void destroy() {
        if (instance != null) {
            instance.release();
            instance = null;
        }
    }

    /**
     * Constructor of PhotoManager class.
     */
    PhotoManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Registered in loadImages; onChange only calls super, so media changes do not trigger a
     * reload.
     */
    final ContentObserver mediaObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
        }
    };

    // Query the MediaStore
    private void queryMediaStore() {
        Uri collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Cleared before querying, so a null cursor leaves both indexes empty.
        imagesByBucket.clear();
        allImages.clear();

        // What columns we want to use from the media store
        String[] projection = new String[] {
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATE_MODIFIED,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
        };

        String sortOrder = MediaStore.Images.Media.DATE_MODIFIED + " DESC";
        Cursor cursor = contentResolver.query(collection, projection, null, null, sortOrder);
        if (cursor == null) {
            return;
        }
        int idColumn = cursor.getColumnIndex(MediaStore.Images.Media._ID);
        int displayNameColumn = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);
        int bucketColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
        int dateModifiedColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED);

        // On an empty cursor isAfterLast is already true and the loop does not run.
        cursor.moveToFirst();
        // Stores column values and the contentUri in a local object
        // that represents the media file.
        while (!cursor.isAfterLast()) {
            long id = cursor.getLong(idColumn);
            String displayName = cursor.getString(displayNameColumn);
            String bucketName = cursor.getString(bucketColumn);
            // DATE_MODIFIED is in seconds; 1700000000 becomes 1700000000000 ms.
            long millis = cursor.getLong(dateModifiedColumn) * 1000L ;
            String dateModified = formatDate(millis);
            // For id 42 the uri is EXTERNAL_CONTENT_URI with "/42" appended; the id string later
            // keys ImageDataLoader's LRU cache.
            Uri contentUri = Uri.withAppendedPath(collection, "" + id);
            MediaStoreImage image = new MediaStoreImage(displayName, bucketName, dateModified, contentUri, id);
            ArrayList<MediaStoreImage> images = imagesByBucket.get(bucketName);
            if (images == null) {
                images = new ArrayList<>();
            }
            images.add(image);
            allImages.add(image);
            // Also creates the bucket entry the first time a bucket appears.
            imagesByBucket.put(bucketName, images);
            cursor.moveToNext();
        }
        cursor.close();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    void activate(LifecycleOwner activity) {
        this.activity = (BaseActivity) activity;
        if (this.activity == null) {
            return;
        }
        // check permissions
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ImagePermissionManager.needsImagePermission(this.activity)) {
                return;
            }
        } else if(ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                ActivityCompat.requestPermissions(this.activity, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            }
            return;
        }
        scheduler.submit(this::loadImages);
    }

    public String formatDate (long timeInMills) {
        // Built per call because SimpleDateFormat is not thread-safe; uses the default time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH);
        String date = dateFormat.format(timeInMills);
        return date;

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    void finish() {
        // Stops media observation when the owner stops; the activity field stays set.
        if (contentResolver != null) {
            contentResolver.unregisterContentObserver(mediaObserver);
        }
    }
    /**
     * Returns a copy that callers may change. Hidden images are removed by uri.
     */
    public synchronized List<MediaStoreImage> getVisibleImages() {
        // Works on a copy, so removing hidden rows leaves allImages intact.
        List<MediaStoreImage> visibleImages = new ArrayList<>(allImages);
        visibleImages.removeAll(hiddenImages);
        return visibleImages;
    }

    public synchronized List<MediaStoreImage> getVisibleImagesIn(String bucketName) {
        // A null or unknown bucket gives an immutable empty list, unlike the mutable copies
        // returned otherwise.
        if (bucketName == null) {
            return Collections.emptyList();
        }
        ArrayList<MediaStoreImage> imageList = imagesByBucket.get(bucketName);
        if (imageList == null) {
            return Collections.emptyList();
        }
        final ArrayList<MediaStoreImage> visibleImages = new ArrayList<>(imageList);
        visibleImages.removeAll(hiddenImages);
        return visibleImages;
    }

    public synchronized ArrayList<File> getVisibleFilesIn(String folder) {
        @SuppressWarnings("unchecked")
        ArrayList<File> filesInFolder = (ArrayList<File>) filesByFolder.get(folder).clone();
        filesInFolder.removeAll(excludedFiles);
        return filesInFolder;
    }

    public synchronized ArrayList<File> getVisibleFiles() {
        // Values keep the insertion order of filesByName.
        ArrayList<File> filesInFolder = new ArrayList(filesByName.values());
        filesInFolder.removeAll(excludedFiles);
        return filesInFolder;
    }

    public Context getContext() {
        return context;
    }

    public HmpImage createHmpImage(String filePath) {
        return HmpImageFactory.createImageFromFile(filePath, null);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 1 comes from activate. A grant queues a load. On API 30 and later, when the
        // rationale is not to be shown, the dialog points to app settings; otherwise the activity
        // finishes. Below 30 a denial does nothing.
        switch(requestCode) {
        case 1:
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                scheduler.submit(this::loadImages);
            } else {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // Returns false once the system will no longer show the prompt.
                    boolean shouldMessage = ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE);

                    if (!shouldMessage) {
                        PermissionWizardDialog.show(new PermissionWizardDialog.ClickListener() {
                            @Override
                            public void onCancel() {
                                activity.finish();
                            }
                            @Override
                            public void onOk() {
                                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                                activity.startActivity(intent);
                            }
                        });
                    } else {
                        activity.finish();
                    }
                }
            }
        }
    }

    /**
     * The first call fetches the resolver and registers the observer for descendant uris as well.
     * UPDATED is posted only on API 33 and later, so on 30 to 32 no event follows a query.
     */
    synchronized void loadImages() {
        if (contentResolver == null) {
            contentResolver = context.getContentResolver();
            contentResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mediaObserver);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            queryMediaStore();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                EventBus.getDefault().post(Event.UPDATED);
            }
            return;
        }
        filesByName.clear();
        filesByFolder.clear();
        // A null projection returns every column, including DATA, which is read below.
        Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        if (cursor == null) {
            return;
        }
        int pathColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            File file = new File(cursor.getString(pathColumn));
            filesByName.put(file.getName(), file);
            ArrayList<File> folderfiles = filesByFolder.get(file.getParent());
            if (folderfiles == null) {
                folderfiles = new ArrayList<File>();
            }
            folderfiles.add(file);
            filesByFolder.put(file.getParent(), folderfiles);
            cursor.moveToNext();
        }
        cursor.close();
    }

    public void release() {
        // Tasks already queued still run; later submissions are rejected.
        scheduler.shutdown();
        if (contentResolver != null) {
            contentResolver.unregisterContentObserver(mediaObserver);
        }
    }

    public void excludeFile(String path) {
        // Null or empty paths are ignored.
        if(!TextUtils.isEmpty(path)) {
            excludedFiles.add(new File(path));
        }
    }

    public synchronized void hideImage(MediaStoreImage image) {
        // Null is ignored; a duplicate uri leaves the set unchanged.
        if (image != null) {
            hiddenImages.add(image);
        }
    }

}
