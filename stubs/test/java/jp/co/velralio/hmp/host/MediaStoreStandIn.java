/*
 * Stand-in media store (a test host, not part of the app): the device's MediaStore provider
 * (authority "media"), which Robolectric does not have, for Robolectric runs.
 *
 * Attach it (on the main thread of a Robolectric test or start command):
 *     MediaStoreStandIn store = MediaStoreStandIn.attach(new File("target/media"));
 * It then serves the content URIs of the external volume ("external" and "external_primary",
 * one volume) as the device's store does, through the ordinary ContentResolver calls:
 *   .../images/media[/id] - the images (rows whose media type is image),
 *   .../file[/id]         - every file.
 * insert(collection, values) takes DISPLAY_NAME, MIME_TYPE and RELATIVE_PATH (default
 * "Pictures/" for images, "Download/" for files) and sets what the store sets itself:
 * BUCKET_DISPLAY_NAME (the folder's name), DATE_MODIFIED (seconds; each insert one second after
 * the last, so newest-first orders follow the inserts), MEDIA_TYPE and DATA (the file under the
 * folder: <folder>/<relative path><display name>). The bytes are written and read through the
 * returned URI (openOutputStream, openInputStream, openFileDescriptor). query, update and delete
 * take projections, selections with their arguments and sort orders as SQL on one table.
 * loadThumbnail gets a thumbnail as the device's store makes one; here it is decoded with the
 * SDK's own coder (every kind the app lists: png, jpg, tif, pdf, ...), at most 256 px a side.
 * Each change notifies the URI's observers.
 */
package jp.co.velralio.hmp.host;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.MediaStore.Files.FileColumns;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import jp.co.velralio.hmp.sdk.image.HmpImage;
import jp.co.velralio.hmp.sdk.image.HmpImageFactory;

public final class MediaStoreStandIn extends ContentProvider {

    private static final ExecutorService THUMBNAILS = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "media-store-thumbnails");
        t.setDaemon(true);
        return t;
    });

    private SQLiteDatabase db;
    private File folder;
    private long lastModified;

    /** Registers a new, empty store whose files live under folder. */
    public static MediaStoreStandIn attach(File folder) {
        MediaStoreStandIn store = Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        store.folder = folder;
        return store;
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _display_name TEXT,"
                + " mime_type TEXT, relative_path TEXT, bucket_display_name TEXT, date_modified INTEGER,"
                + " media_type INTEGER, _data TEXT)");
        return true;
    }

    private static boolean isImages(Uri uri) {
        return uri.getPathSegments().size() > 1 && "images".equals(uri.getPathSegments().get(1));
    }

    private static boolean isItem(Uri uri) {
        return uri.getPathSegments().size() == (isImages(uri) ? 4 : 3);
    }

    /** The rows a URI names, and-ed with the caller's selection: [where, args...]. */
    private static String[] where(Uri uri, String selection, String[] selectionArgs) {
        List<String> parts = new ArrayList<>();
        List<String> args = new ArrayList<>();
        if (isImages(uri)) {
            parts.add("media_type = " + FileColumns.MEDIA_TYPE_IMAGE);
        }
        if (isItem(uri)) {
            parts.add("_id = ?");
            args.add(String.valueOf(ContentUris.parseId(uri)));
        }
        if (selection != null) {
            parts.add("(" + selection + ")");
            if (selectionArgs != null) {
                args.addAll(Arrays.asList(selectionArgs));
            }
        }
        args.add(0, parts.isEmpty() ? null : String.join(" AND ", parts));
        return args.toArray(new String[0]);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] w = where(uri, selection, selectionArgs);
        Cursor cursor = db.query("files", projection, w[0], Arrays.copyOfRange(w, 1, w.length), null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        String name = row.getAsString(FileColumns.DISPLAY_NAME);
        String mime = row.containsKey(FileColumns.MIME_TYPE) ? row.getAsString(FileColumns.MIME_TYPE) : "application/octet-stream";
        String path = row.containsKey(FileColumns.RELATIVE_PATH) ? row.getAsString(FileColumns.RELATIVE_PATH)
                : isImages(uri) ? "Pictures/" : "Download/";
        path = path.endsWith("/") ? path : path + "/";
        lastModified = Math.max(lastModified + 1, System.currentTimeMillis() / 1000);
        row.put(FileColumns.MIME_TYPE, mime);
        row.put(FileColumns.RELATIVE_PATH, path);
        row.put(FileColumns.BUCKET_DISPLAY_NAME, new File(path).getName());
        row.put(FileColumns.DATE_MODIFIED, lastModified);
        row.put(FileColumns.MEDIA_TYPE, isImages(uri) || mime.startsWith("image/")
                ? FileColumns.MEDIA_TYPE_IMAGE : FileColumns.MEDIA_TYPE_NONE);
        row.put(FileColumns.DATA, new File(folder, path + name).getPath());
        Uri item = ContentUris.withAppendedId(uri, db.insert("files", null, row));
        getContext().getContentResolver().notifyChange(item, null);
        return item;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String[] w = where(uri, selection, selectionArgs);
        int count = db.update("files", values, w[0], Arrays.copyOfRange(w, 1, w.length));
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String[] w = where(uri, selection, selectionArgs);
        String[] args = Arrays.copyOfRange(w, 1, w.length);
        try (Cursor cursor = db.query("files", new String[] {FileColumns.DATA}, w[0], args, null, null, null)) {
            while (cursor.moveToNext()) {
                new File(cursor.getString(0)).delete();
            }
        }
        int count = db.delete("files", w[0], args);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        try (Cursor cursor = query(uri, new String[] {FileColumns.MIME_TYPE}, null, null, null)) {
            return isItem(uri) && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    private File file(Uri uri) throws FileNotFoundException {
        try (Cursor cursor = isItem(uri) ? query(uri, new String[] {FileColumns.DATA}, null, null, null) : null) {
            if (cursor == null || !cursor.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            return new File(cursor.getString(0));
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = file(uri);
        file.getParentFile().mkdirs();
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    /**
     * With EXTRA_SIZE (loadThumbnail) it serves a PNG thumbnail of the item, made on the store's own
     * thread: a device's store makes it in its own process, where an interrupt of the calling
     * thread (a canceled load) does not reach. The caller's interrupt stays set for it.
     */
    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        if (opts == null || !opts.containsKey(ContentResolver.EXTRA_SIZE)) {
            return super.openTypedAssetFile(uri, mimeTypeFilter, opts);
        }
        Future<File> made = THUMBNAILS.submit(() -> thumbnail(uri));
        boolean interrupted = false;
        try {
            while (true) {
                try {
                    return new AssetFileDescriptor(ParcelFileDescriptor.open(made.get(), ParcelFileDescriptor.MODE_READ_ONLY),
                            0, AssetFileDescriptor.UNKNOWN_LENGTH);
                } catch (InterruptedException e) {
                    interrupted = true;
                }
            }
        } catch (ExecutionException e) {
            throw new FileNotFoundException(e.getCause().toString());
        } finally {
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private File thumbnail(Uri uri) throws IOException {
        HmpImage image = HmpImageFactory.createImageFromFile(file(uri).getPath(), null);
        if (image == null) {
            throw new FileNotFoundException("no thumbnail: " + uri);
        }
        File thumbnail = new File(folder, ".thumbnails/" + ContentUris.parseId(uri) + ".png");
        thumbnail.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(thumbnail)) {
            image.getThumbnail().compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            image.releaseImage();
        }
        return thumbnail;
    }
}
