/*
 * Checks whether a file's contents match the image format implied by its extension.
 * isValidImageFormat lowercases the text after the last dot, looks it up in TYPE_BY_EXTENSION,
 * reads up to the first twelve bytes of the file and hands them to the private check for that
 * type. Each check compares fixed byte positions against constant values.
 */
package jp.co.velralio.hmp.sdk.image.util;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import jp.co.velralio.hmp.sdk.image.coder.Coder;

/**
 * This class is utility class collecting helper methods about image format.
 */
public final class ImageFormatUtils {

    private static final String TAG = "ImageFormatUtils";
    /**
     * Several extensions map to one Coder.Type, and a lookup miss rejects the file before it is
     * opened.
     */
    private static final Map<String, Coder.Type> TYPE_BY_EXTENSION = new HashMap<String, Coder.Type>() {
        {
            put("bmp", Coder.Type.DIB);
            put("dib", Coder.Type.DIB);
            put("jpeg", Coder.Type.JPEG);
            put("jpg", Coder.Type.JPEG);
            put("jpe", Coder.Type.JPEG);
            put("jp2", Coder.Type.JPEG);
            put("png", Coder.Type.PNG);
            put("tiff", Coder.Type.TIFF);
            put("tif", Coder.Type.TIFF);
            put("gif", Coder.Type.GIF);
            put("heic", Coder.Type.HEIF);
            put("heif", Coder.Type.HEIF);
        }
    };

    private ImageFormatUtils() {
    }

    /**
     * Each check reads fixed indexes of head, so head must hold at least as many entries as the
     * highest index used (nine for isHeif).
     */
    private static boolean isBmp(byte[] head) {
        if (!((head[0] == 0x42) && (head[1] == 0x4D)))
            return false;

        return true;
    }

    private static boolean isPng(byte[] head) {
        if (!((head[0] == (byte) 0x89) && (head[1] == 0x50) && (head[2] == 0x4E) && (head[3] == 0x47)))
            return false;

        return true;
    }

    private static boolean isJpeg(byte[] head) {
        // The literals are negative because byte is signed in Java, so values above 0x7F read back
        // as negative; isPng handles the same thing with a (byte) cast.
        if (!((head[0] == -1) && (head[1] == -40) && (head[2] == -1)))
            return false;

        return true;
    }

    private static boolean isTiff(byte[] head) {
        // Either of two byte orders in the first four bytes is accepted, and anything else gives
        // false.
        if ((head[0] == 0x49) && (head[1] == 0x49) && (head[2] == 0x2A) && (head[3] == 0x00))
            return true;

        if ((head[0] == 0x4D) && (head[1] == 0x4D) && (head[2] == 0x00) && (head[3] == 0x2A))
            return true;

        return false;
    }

    private static boolean isHeif(byte[] head) {
        // ftyp
        if (!((head[4] == 0x66) && (head[5] == 0x74) && (head[6] == 0x79) && (head[7] == 0x70) && (head[8] == 0x68)))
            return false;

        return true;
    }

    private static boolean isGif(byte[] head) {
        // GIF8
        if (!((head[0] == 0x47) && (head[1] == 0x49) && (head[2] == 0x46) && (head[3] == 0x38)))
            return false;

        return true;
    }

    public static boolean isValidImageFormat(File file) {
        String path = file.getName();
        byte[] head = new byte[12];
        // With no dot, lastIndexOf gives -1, so the whole name is used: "README" becomes "readme",
        // which has no entry, while "photo.JPG" becomes "jpg" and selects JPEG.
        String ext = path.substring(path.lastIndexOf(".") + 1).toLowerCase();
        Coder.Type type = TYPE_BY_EXTENSION.get(ext);
        if (null == type) {
            Log.w(TAG, "isValidImageFormat() - warning : unsupported format.");
            return false;
        }
        // Try-with-resources closes the stream on every path, including the returns inside the
        // switch; a failure to open or read is logged and ends in false below.
        try (FileInputStream is = new FileInputStream(file)) {
            // read may fill fewer than twelve bytes for a short file. Unfilled entries stay 0 and are
            // compared as such.
            is.read(head);

            switch (type) {
                case DIB:
                    return isBmp(head);
                case JPEG:
                    return isJpeg(head);
                case PNG:
                    return isPng(head);
                case TIFF:
                    return isTiff(head);
                case HEIF:
                    return isHeif(head);
                case GIF:
                    return isGif(head);
            }
        } catch (IOException ex) {
            Log.e(TAG, "isValidImageFormat() - error : " + ex.getMessage());
        }
        // Reached after an IOException or when the type has no case in the switch.
        return false;
    }
}
