package jp.co.velralio.hmp.sdk.image.coder;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import jp.co.velralio.hmp.sdk.HmpException;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

/**
 * Coder class.
 */
public abstract class Coder {

    private static final String logTag = Coder.class.getSimpleName();

    /**
     * This enumeration defines the type of image.
     */
    public enum Type {
        /**
         * Bitmap file
         */
        DIB,
        /**
         * JPEG file
         */
        JPEG,
        /**
         * PNG file
         */
        PNG,
        /**
         * TIFF file
         */
        TIFF,
        /**
         * Animation GIF file
         */
        GIF,
        /**
         * PDF file
         */
        PDF,
        /**
         * HEIF file
         */
        HEIF
    }

    /**
     * Decodes an image.
     * <p>
     * Decodes an image file. Supported formats are BMP, JPEG, PNG, TIFF, GIF, PDF and HEIF.
     * Animation GIF will be decode as non-animation.
     * PDF file will be decode by 1st page only.
     * </p>
     *
     * @param filename File name to decode
     * @return Decoded image
     * @throws HmpException Thrown if the process fails.
     */
    public static Mat decodeFile(String filename) throws HmpException {

        // A null name returns an empty Mat instead of throwing, so callers must check for an empty
        // result as well as catch HmpException.
        if (filename == null) {
            Log.e(logTag, "decodeFile() - error : filename is null.");
            return new Mat();
        }

        // Keys must stay lowercase because the lookup lowercases the extension. "jp2" goes to the
        // JPEG decoder.
        final Map<String, Type> typesByExtension =
                new HashMap<String, Type>() {{
                    put("bmp", Type.DIB);
                    put("dib", Type.DIB);
                    put("jpeg", Type.JPEG);
                    put("jpg", Type.JPEG);
                    put("jpe", Type.JPEG);
                    put("jp2", Type.JPEG);
                    put("png", Type.PNG);
                    put("tiff", Type.TIFF);
                    put("tif", Type.TIFF);
                    put("gif", Type.GIF);
                    put("pdf", Type.PDF);
                    put("heic", Type.HEIF);
                    put("heif", Type.HEIF);
                }};

        // The text after the last dot is the key, so "scan.JPG" looks up "jpg". With no dot,
        // lastIndexOf gives -1 and the whole name is used.
        Type type = typesByExtension.get(
                filename.substring(filename.lastIndexOf(".") + 1).toLowerCase());
        if (type == null) {
            Log.e(logTag, "decodeFile() - error : unsupported format.");
            return new Mat();
        }

        Mat dst = null;
        // Every Type value has a case, so dst is set here. A new Type without a case would leave
        // dst null and fail below.
        switch (type) {
            case DIB:
                dst = Dib.decode(filename);
                break;
            case JPEG:
                dst = Jpeg.decode(filename);
                break;
            case PNG:
                dst = Png.decode(filename);
                break;
            case TIFF:
                dst = Tiff.decode(filename);
                break;
            case GIF:
                dst = Gif.decode(filename);
                break;
            case PDF:
                // Only page index 0 is decoded here; decodePdfFile takes other pages.
                dst = Pdf.decode(filename, 0);
                break;
            case HEIF:
                dst = Heif.decode(filename);
                break;
        }

        Log.e("[TEST]", "type=" + CvType.typeToString(dst.type()));

        // Types other than these two are returned unchanged.
        if (dst.type() == CvType.CV_8UC3) {
            Imgproc.cvtColor(dst, dst, 2);
        } else if (dst.type() == CvType.CV_8UC1) {
            Imgproc.cvtColor(dst, dst, 9);
        }

        return dst;
    }

    /**
     * Decodes pdf.
     *
     * @param filename  pdf filename
     * @param pageIndex page index
     * @return decoded Mat
     * @throws HmpException Thrown if the process fails.
     */
    public static Mat decodePdfFile(String filename, int pageIndex) throws HmpException {

        // Unlike decodeFile, a null filename throws INVALID_PARAMETER from Pdf.decode instead of
        // returning an empty Mat.
        return Pdf.decode(filename, pageIndex);
    }
}
