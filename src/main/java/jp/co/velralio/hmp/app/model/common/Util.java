package jp.co.velralio.hmp.app.model.common;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Insets;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowInsets;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import jp.co.velralio.hmp.app.model.preference.PreferenceManager;

import timber.log.Timber;

/**
 * This tools uses to achieve several functions.
 */
public class Util {

    /**
     * 16 KiB chunk size shared by every copy loop in this class.
     */
    private static final int BUFFER_SIZE = 16 * 1024;

    /**
     * Clear all the temporary files in the directory of {@code internal storage}.
     *
     * @param context The context of an Activity of Android.
     */
    public static void clearTempFiles(Context context) {
        File dir = new File(context.getFilesDir(), "tempFile");
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                // Only direct children are removed; a subdirectory that still has content stays,
                // because File.delete fails on a non-empty directory.
                new File(dir, children[i]).delete();
            }
        }
    }

    public static int getScreenWidth(Context context) {
        // The context must be an Activity, on every API level, because the cast comes before the
        // version check.
        Activity activity = (Activity) context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowManager wm = activity.getWindowManager();
            Rect bounds = wm.getCurrentWindowMetrics().getBounds();
            // Insets are taken ignoring visibility, so hidden system bars still reduce the width.
            // Before R, the full display metrics width is returned.
            Insets systemBarInsets = wm.getCurrentWindowMetrics().getWindowInsets().getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());
            return bounds.width() - systemBarInsets.left - systemBarInsets.right;
        } else {
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(metrics);
            return metrics.widthPixels;
        }
    }

    public static int getScreenHeight(Context context) {
        Activity activity = (Activity) context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowManager wm = activity.getWindowManager();
            Rect bounds = wm.getCurrentWindowMetrics().getBounds();
            // Hidden system bars still reduce the height, as in getScreenWidth.
            Insets systemBarInsets = wm.getCurrentWindowMetrics().getWindowInsets().getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());
            return bounds.height() - systemBarInsets.top - systemBarInsets.bottom;
        } else {
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(metrics);
            return metrics.heightPixels;
        }
    }

    /**
     * Check the size of a screen whether LARGE or not.
     *
     * @param context The context of an activity of Android.
     * @return True is LARGE. False is not LARGE.
     */
    public static boolean isLargeScreen(Context context) {
        // XLARGE also counts as large, because the size bits are compared with >=.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Conversion the unit.
     *
     * @param pt The value of type point.
     * @return The unit of dots.
     */
    public static int pointToDots600(int pt) {
        // Integer math truncates: 10 pt gives 6000 / 72 = 83.
        return pt * 600 / 72;
    }

    /**
     * Conversion the unit.
     *
     * @param value The value to convert.
     * @param scale The scale applied to the result.
     * @return The value in 720 dpi dots.
     */
    public static int hundredthMmToDots720(int value, float scale) {
        // The division truncates before scale is applied: 100 gives 72000 / 254 = 283, and then
        // 283 * scale.
        return (int)((float)(value * 720 / 254) * scale);
    }

    /**
     * Conversion the unit.
     *
     * @param value The value to convert.
     * @return The value in 600 dpi dots.
     */
    public static int hundredthMmToDots600(int value) {
        // Integer math truncates: 100 gives 600000 / 254 = 2362.
        return value * 6000 / 254;
    }

    /**
     * Conversion the unit.
     *
     * @param value The value in 600 dpi dots.
     * @return The value in millimetres.
     */
    public static float dots600ToMm(int value) {
        // Float math, no rounding: 600 gives 25.4.
        return value * 25.4F / 600.0F;
    }

    /**
     * Return a boolean true if the two are the same.
     *
     * @param str1 The source string.
     * @param str2 The target string.
     * @return A boolean true if the two are the same.
     */
    public static boolean isSameTextIgnoringPunctuation(String str1, String str2) {
        // A null or empty side returns false, so two empty strings also compare as unequal.
        if (!TextUtils.isEmpty(str1) && !TextUtils.isEmpty(str2)) {
            String punctuationRegex = "!|\\?|'|\"|;|:|,|\\.|\uff01|\uff1f|\u2018|\u2019|\u201c|\u201d|\uff1b|\uff1a|\uff0c|\uff0e|\u3002|\u3001|\u30fb";

            // Trimming runs before punctuation removal, so whitespace left at an end after
            // removing punctuation still counts: "hi ." does not match "hi".
            str1 = str1.replaceAll("^\\s*|\\s*$", "");
            // trim whitespces from the begin and end of the string

            str2 = str2.replaceAll("^\\s*|\\s*$", "");

            str1 = str1.replaceAll(punctuationRegex, "");
            // remove punctuation chars as defined above

            str2 = str2.replaceAll(punctuationRegex, "");

            // Case is ignored: " Hello! " matches "hello".
            return str1.equalsIgnoreCase(str2);
        } else {
            return false;
        }
    }

    /**
     * Save Uri to file.
     *
     * @param uri   The uri of the copy resource. Not {@code null}.
     * @param file  The copy target file. Not {@code null}.
     * @param resolver The content resolver.
     * @throws IOException File I/O Exception.
     */
    public static void saveUriToFile(Uri uri, File file, ContentResolver resolver) throws IOException {
        // Null arguments return silently, without throwing.
        if (uri == null || file == null || resolver == null) {
            return;
        }

        if (!file.exists()) {
            // A failed create is only logged. FileOutputStream then throws if it cannot open the
            // file.
            boolean isSuccess = file.createNewFile();
            if (!isSuccess) {
                Timber.w("saveUriDataToInternalFile() - warning : fail to create new file.");
            }
        }

        InputStream in = resolver.openInputStream(uri);
        // Opening the stream truncates the file, so old content is replaced, not appended to.
        try (FileOutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[BUFFER_SIZE];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }

            // flush disk.
            out.flush();
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }
    /**
     * Type of the Media Store files
     */
    public enum MediaStoreDataType {
        LOG_NORMAL,
        LOG_CRASH,
        STAMP_PHOTOS,
    }
    /**
     * Reads all remaining bytes of the stream; an empty array for a null stream.
     */
    public static byte[] readAllBytes(InputStream inputStream) throws IOException {
        // The stream is read to its end but never closed; the caller keeps ownership.
        if (inputStream == null) return new byte[0];
        byte[] buf = new byte[BUFFER_SIZE];
        try (ByteArrayOutputStream bos = new ByteArrayOutputStream()) {
            int len;
            while ((len = inputStream.read(buf, 0, buf.length)) != -1) {
                bos.write(buf, 0, len);
            }
            return bos.toByteArray();
        }
    }
    /**
     * Writes data to a temporary file in cacheDir and renames it over file, so a failed write
     * leaves the file as it was. The temporary file is removed on failure.
     *
     * @param cacheDir The folder for the temporary file.
     * @param file     The file to write.
     * @param data     The new content.
     * @throws IOException File I/O Exception.
     */
    public static void writeFileReplacing(File cacheDir, File file, byte[] data) throws IOException {
        File temp = File.createTempFile("save", null, cacheDir);
        try {
            try (FileOutputStream stream = new FileOutputStream(temp)) {
                stream.write(data);
            }
            if (!temp.renameTo(file)) {
                throw new IOException("rename failed");
            }
        } catch (IOException e) {
            temp.delete();
            throw e;
        }
    }

    /**
     * Copy a file from one location to another.
     *
     * @param src The source file.
     * @param dst The destination file.
     * @throws IOException File I/O Exception.
     */

    public static void copyFile(File src, File dst) throws IOException {
        if (src == null || dst == null) {
            Timber.e("copyFile() - warning : src or dst file is null.");
            return;
        }

        if (!src.exists()) {
            Timber.e("copyFile() - warning : source file not exist.");
            return;
        }

        // An existing dst is overwritten, not appended to.
        if (!dst.exists()) {
            boolean isSuccess = dst.createNewFile();
            if (!isSuccess) {
                Timber.e("copyFile() - warning : fail to create the file.");
            }
        }

        // try-with-resources: auto to close.
        try (InputStream in = new FileInputStream(src);
             OutputStream out = new FileOutputStream(dst)) {
            byte[] buf = new byte[BUFFER_SIZE];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            // flush disk.
            out.flush();
        }

        // Registers dst with the media scanner so other apps can see it. This needs the app
        // context already held by PreferenceManager.
        MediaScannerConnection.scanFile(PreferenceManager.getInstance().getAppContext(),
                new String[] {dst.getAbsolutePath()}, null, null);
    }


    /**
     * Retrieves the folder path from the specified media store data type.
     *
     * @param type The media store data type.
     * @return The path of the folder.
     */
    private static String getFolderPath(MediaStoreDataType type) {
        // Types that are not mapped return an empty string, which callers treat as "folder not
        // found".
        String path = "";

        switch (type) {
            case LOG_NORMAL:
                path = Constants.logDir;
                break;
            case LOG_CRASH:
                path = Constants.crashDir;
                break;

            case STAMP_PHOTOS:
                path = Constants.nameStampDir;
                break;

            default:
                break;
        }
        return path;
    }

    /**
     * Copy a file or directory from one location to another.
     *
     * @param src        The source file or directory.
     * @param dst        The destination file or directory.
     * @param isOptMove  true: move. false: copy.
     */

    public static void copyFileOrDirectory(File src, File dst, boolean isOptMove) {

        if (src == null || dst == null) {
            Timber.e("copyFile() - warning : src or dst file is null.");
            return;
        }

        if (!src.exists()) {
            Timber.e("copyFileOrDirectory() - error : src file do not exist.");
            return;
        }

        // dst is always treated as a directory: it is created with mkdirs, and a file src is
        // copied into it under its own name.
        if (!dst.exists()) {
            if (!dst.mkdirs()) {
                Timber.e("copyFileOrDirectory() - error : fail to create dst dir.");
                return;
            }
        }

        try {
            if (src.isDirectory()) {
                String[] children = src.list();
                for (int i = 0; i < children.length; i++) {
                    File child = new File(src, children[i]);

                    if (child.isDirectory()) {
                        copyFileOrDirectory(child, new File(dst, children[i]), isOptMove);
                    } else {
                        // Files go straight into dst, while subdirectories get a matching
                        // subdirectory, so the tree shape is kept.
                        copyFileOrDirectory(child, dst, isOptMove);
                    }
                }
            } else {
                copyFile(src, new File(dst, src.getName()));
            }
            if (isOptMove) {
                // The source is deleted only after its copy. A directory can be removed only once
                // all of its children were moved out.
                deleteFile(src);
            }
        } catch (Exception e) {
            Timber.e("copyFileOrDirectory() - error : Exception occur:" + e.toString());
            return;
        }
    }

    /**
     * Delete a file.
     *
     * @param file The file to be delete.
     * @throws SecurityException Access denied.
     */
    public static void deleteFile(File file) {
        if (file == null) {
            return;
        }

        // A missing file is a no-op. A failed delete, for example on a non-empty directory, is
        // only logged.
        if (file.exists()) {
            if (!file.delete()) {
                Timber.e("deleteFile() - error : fail to delete the file from filePath.");
            }
        }
    }

    /**
     * Deletes the media store file with the specified name.
     *
     * @param type          The media store data type.
     * @param displayName   The file name to be deleted.
     * @param resolver      The content resolver.
     */
    public static void deleteMediaStoreFile(MediaStoreDataType type, String displayName,
                                            ContentResolver resolver) {
        if (TextUtils.isEmpty(displayName) || resolver == null) {
            return;
        }

        try {
            // The lookup never creates an entry, so deleting a name that does not exist does
            // nothing.
            Uri uri = getUriFromMediaStoreData(type, displayName, resolver, false /*not to create*/);

            if (uri != null) {
                resolver.delete(uri, null, null);
            }

        } catch (Exception e) {
            // catch Exception for the other unexpected cases.
            Timber.e("deleteFile() - error : Fail to delete the file from Uri as Exception occur.");
        }
    }

    /**
     * Retrieves the bitmap from uri data.
     *
     * @param uri           The content uri.
     * @param resolver      The content resolver.
     *
     * @return The bitmap or null.
     */
    public static Bitmap getBitmapFromUri(Uri uri, ContentResolver resolver) {
        if (uri == null) {
            return null;
        }

        try {
            ParcelFileDescriptor parcelFileDescr = resolver.openFileDescriptor(uri, "r");

            // Returns null when the content cannot be decoded. The descriptor is closed after
            // decoding.
            Bitmap bitmap = BitmapFactory.decodeFileDescriptor(parcelFileDescr.getFileDescriptor());

            parcelFileDescr.close();

            return bitmap;
        } catch (IOException ioe) {
            Timber.e("getBitmapFromUri() - error : Fail to open the uri file.");
            return null;
        }
    }

    /**
     * Retrieves the URI associated with the specified file.
     *
     * @param type          The media store data type.
     * @param displayName   The displayname of the file.
     * @param resolver      The content resolver.
     * @param needCreate    If the file is not found, create a file.
     *
     * @return The associated uri.
     */
    public static Uri getUriFromMediaStoreData(MediaStoreDataType type, String displayName,
                                                ContentResolver resolver, boolean needCreate) {
        if (type == null || TextUtils.isEmpty(displayName) || resolver == null) {
            return null;
        }
        Uri result = null;

        // specify related columns.
        String[] projection = {
                MediaStore.Files.FileColumns._ID,
                MediaStore.MediaColumns.DISPLAY_NAME,
        };

        String path = getFolderPath(type);
        if (TextUtils.isEmpty(path)) {
            Timber.e("getUriFromMediaStoreData() - error : can not find the folder.");
            return null;
        }
        String[] selectionArgs = new String[]{path};
        // Matches the folder exactly, for example "Documents/Ricoh/HandyPrinter/log/"; files in
        // subfolders are not returned. RELATIVE_PATH and VOLUME_EXTERNAL_PRIMARY need API 29 or
        // later.
        String selection = MediaStore.Files.FileColumns.RELATIVE_PATH + "=?";

        Uri baseUri = MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY); //"external_primary".
        // get the files in the folder.
        Cursor cusor = resolver.query(baseUri, projection, selection, selectionArgs, null);

        if (cusor == null) {
            Timber.e("getUriFromMediaStoreData() - error : Fail to access the external storage.");
            return null;
        }
        // search the file.
        if (cusor.getCount() != 0) {
            cusor.moveToFirst();

            while (!cusor.isAfterLast()) {
                int column_index = cusor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);
                String str = cusor.getString(column_index);
                // The name match is case-sensitive. With duplicate names, the first row in cursor
                // order wins.
                if (displayName.equals(str)) {
                    column_index = cusor.getColumnIndex(MediaStore.Files.FileColumns._ID);
                    long id = cusor.getLong(column_index);

                    // The entry's uri is the files collection uri with its _ID appended.
                    result = ContentUris.withAppendedId(baseUri, id);
                    break;
                }
                cusor.moveToNext();
            }
        }
        cusor.close();

        if (result == null && needCreate) {
            // create the file since it does not exist.

            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName);
            values.put(MediaStore.Files.FileColumns.RELATIVE_PATH, path);

            // This literal names the same volume as VOLUME_EXTERNAL_PRIMARY, so the new entry
            // lands in the collection queried above.
            Uri uri = MediaStore.Files.getContentUri("external_primary");
            // Creates an entry with this name in the type's folder. insert may return null, which
            // is passed on to the caller.
            result = resolver.insert(uri, values);
        }

        return result;
    }
    
}
