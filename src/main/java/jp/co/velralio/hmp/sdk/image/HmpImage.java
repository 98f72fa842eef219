package jp.co.velralio.hmp.sdk.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import jp.co.velralio.hmp.sdk.HmpException;
import jp.co.velralio.hmp.sdk.image.processor.Dithering;
import jp.co.velralio.hmp.sdk.image.processor.Repeat;
import jp.co.velralio.hmp.sdk.image.processor.Resize;
import jp.co.velralio.hmp.sdk.image.processor.Rotation;
import jp.co.velralio.hmp.sdk.image.processor.Trimming;
import jp.co.velralio.hmp.sdk.printer.HmpCommand;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.imgproc.Imgproc;

/**
 * This class implements the image data.
 *
 */
public class HmpImage implements Parcelable {

    private static final String LOG_TAG = HmpImage.class.getSimpleName();

    /**
     * The listener interface for receiving events of image.
     */
    public interface Listener {

        /**
         * Called when an event of the image occurred.
         *
         * @param image the HmpImage.
         * @param event the event which occurred.
         */
        void onReceive(HmpImage image, Event event);
    }

    /**
     * This enumeration defines the event which occurs in the HmpImage class.
     *
     * @see HmpImage.Listener#onReceive(jp.co.velralio.hmp.sdk.image.HmpImage, Event)
     */
    public enum Event {
        /**
         * An event which occurs when the image is loaded.
         */
        LOADED,
        /**
         * An event which occurs when the image is processed.
         */
        PROCESSED,
        /**
         * An event which occurs when the image processing is failed.
         */
        PROCESS_FAILED
    }

    public static class PrintData {
        final int width, height;
        final byte[] data;

        /**
         * The array is stored and handed out by reference, not copied, so changes to it show
         * through.
         */
        PrintData(int width, int height, byte[] data) {
            this.width = width;
            this.height = height;
            this.data = data;
        }

        /**
         * Gets the data of image which is a byte array for printing.
         *
         * @return byte array for printing.
         */
        public byte[] getData() {
            return data;
        }

        /**
         * Gets the height of the image to be printed.
         *
         * @return height of image.
         */
        public int getHeight() {
            return height;
        }
        /**
         * Gets the width of the image to be printed.
         *
         * @return width of image.
         */
        public int getWidth() {
            return width;
        }
    }

    public enum ImageType {
        TEXT (HmpCommand.Compression.MMR){
            @Override
            PrintData getPrintData(Mat data) {
                int width = data.width();
                int height = data.height();
                Bitmap bitmap = createBitmap(width, height);
                Utils.matToBitmap(data, bitmap);
                int n = width * height;
                int[] pixels = new int[n];
                bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
                byte[] bdata = new byte[n];
                for (int i = 0; i < n; i++) {
                    // Only alpha is read: fully opaque pixels (ink) become 0xff and any
                    // transparency gives 0x00, whatever the color.
                    int p = Color.alpha(pixels[i]);
                    bdata[i] = (byte) (p == 0xff ? 0xff : 0x00);
                }
                bitmap.recycle();
                return new PrintData(width, height, bdata);
            }
        },

        TEXT_CONCENTRATION (HmpCommand.Compression.MMR){
            @Override
            PrintData getPrintData(Mat data) {
                Mat threshed = data.clone();

                int width = threshed.width();
                int height = threshed.height();
                int n = width * height;
                byte[] bdata = new byte[n];

                Bitmap bitmap = createBitmap(width, height);
                Utils.matToBitmap(threshed, bitmap);
                // Drawing onto a white canvas flattens transparency, so transparent areas enter
                // dithering as white.
                Bitmap temp = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(temp);
                canvas.drawColor(Color.WHITE);
                Paint p = new Paint();
                canvas.drawBitmap(bitmap, 0, 0, p);
                Utils.bitmapToMat(temp, threshed);
                temp.recycle();
                bitmap.recycle();

                Mat dithered = Dithering.process(threshed, Dithering.Algorithm.CONCENTRATE);
                dithered.get(0, 0, bdata);
                dithered.release();
                threshed.release();

                // convert to black or white
                for (int i = 0; i < n; i++) {
                    // Output is inverted: 0xff bytes (read as -1) become 0x00 and every other
                    // value becomes 0xff.
                    bdata[i] = bdata[i] == -1 ? (byte)0x00 : (byte)0xff;
                }
                return new PrintData(width, height, bdata);
            }
        },

        TEXT_HEAD_CORRECTION_SMALL(HmpCommand.Compression.MMR){
            @Override
            PrintData getPrintData(Mat data) {
                return buildHeadCorrectionData(data, this);
            }
        },

        TEXT_HEAD_CORRECTION_SMALL_VERTICAL(HmpCommand.Compression.MMR){
            @Override
            PrintData getPrintData(Mat data) {
                return buildHeadCorrectionData(data, this);
            }
        },

        TEXT_HEAD_CORRECTION_BIG(HmpCommand.Compression.MMR){
            @Override
            PrintData getPrintData(Mat data) {
                return buildHeadCorrectionData(data, this);
            }
        },

        TEXT_HEAD_CORRECTION_BIG_VERTICAL(HmpCommand.Compression.MMR){
            @Override
            PrintData getPrintData(Mat data) {
                return buildHeadCorrectionData(data, this);
            }
        },

        GRAPHIC(HmpCommand.Compression.K4){
            @Override
            PrintData getPrintData(Mat data) {
                int width = data.width();
                int height = data.height();

                Mat dithered = Dithering.process(data, Dithering.Algorithm.ERROR_DIFFUSION);

                Bitmap bitmap = createBitmap(width, height);
                Utils.matToBitmap(dithered, bitmap);
                dithered.release();
                int n = width * height;
                int[] pixels = new int[n];
                bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
                byte[] bdata = new byte[n];
                for (int i = 0; i < n; i++) {
                    // Only the blue channel is used, inverted so 255 becomes 0 and 0 becomes 255.
                    int b = 255 - Color.blue(pixels[i]);
                    bdata[i] = (byte) b;
                }
                bitmap.recycle();
                return new PrintData(width, height, bdata);
            }
        },

        GRAPHIC_LINE(HmpCommand.Compression.MMR){
            @Override
            PrintData getPrintData(Mat data) {
                Mat dithered = Dithering.process(data, Dithering.Algorithm.EDGE_DETECTION);
                int width = data.width();
                int height = data.height();
                int n = width * height;
                byte[] bdata = new byte[n];
                dithered.get(0, 0, bdata);
                dithered.release();

                return new PrintData(width, height, bdata);
            }
        },

        CODE(HmpCommand.Compression.K4){
            @Override
            PrintData getPrintData(Mat data) {
                int origWidth = data.width();
                int origHeight = data.height();
                int lineDataMinimum = 320;
                int w = origWidth;
                int h = origHeight;

                // Images shorter than 320 rows are padded to 320 on white and centred vertically;
                // taller ones keep their height. Example: height 200 is drawn at offset (320 -
                // 200) / 2 = 60, covering rows 60 to 259.
                if(h < lineDataMinimum)
                    h = lineDataMinimum;

                android.graphics.Rect src = new android.graphics.Rect(0, 0, origWidth, origHeight);
                android.graphics.Rect dst = new android.graphics.Rect(0, 0, origWidth, origHeight);
                dst.offset(0, (h - origHeight) / 2);

                Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.WHITE);
                Canvas canvas = new Canvas(bitmap);
                Bitmap pre = createBitmap(origWidth, origHeight);
                Utils.matToBitmap(data, pre);

                canvas.drawBitmap(pre, src, dst, null);
                pre.recycle();

                int n = w * h;
                int[] pixels = new int[n];
                bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
                byte[] bdata = new byte[n];
                for (int i = 0; i < n; i++) {
                    byte p = (byte) Color.blue(pixels[i]);
                    // Blue exactly 255 maps to 0x00 and any other value to 0xff.
                    bdata[i] = (p == (byte)0xff) ? (byte)0x00 : (byte)0xff;
                }
                bitmap.recycle();
                return new PrintData(w, h, bdata);
            }
        };

        private final HmpCommand.Compression mCompression;

        public int compression() {
            return mCompression.value();
        }

        abstract PrintData getPrintData(Mat data) throws HmpException;

        ImageType(HmpCommand.Compression compression) {
            mCompression = compression;
        }
    }

    /**
     * One worker thread, so dithering, resize, rotation and trimming requests run one at a time in
     * submission order, each on the result of the previous one.
     */
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Mat image = new Mat();
    private ImageType imageType = ImageType.GRAPHIC;
    private Listener listener = null;

    /**
     * Create HmpImage class.
     */
    public HmpImage() {
    }

    /**
     * Dithering process for the image with the specified algorithm.
     *
     * @param algorithm dithering mode.
     * @param listener the listener.
     * @return HmpImage.
     */
    public HmpImage dithering(final Dithering.Algorithm algorithm, final Listener listener) {
        // The listener is replaced at call time, not when the queued work runs.
        this.listener = listener;
        executor.submit(new Runnable() {

            @Override
            public void run() {
                image = Dithering.process(image, algorithm);
                notifyListener(Event.PROCESSED, listener);
            }
        });
        return this;
    }

    /**
     * Gets the Bitmap of the image.
     *
     * @return the Bitmap of image.
     */
    public Bitmap getBitmap() {
        if (image == null) {
            Log.e(LOG_TAG, "getBitmap() - error : bat state.");
            return null;
        }

        // limit to 2048 px for preview.
        Mat mat = image.clone();
        mat = releaseIfReplaced(mat, limitSize(mat, 2048));
        // TEXT_CONCENTRATION previews show the concentrated rendering, not the raw pixels.
        if(imageType == ImageType.TEXT_CONCENTRATION) {
            mat = releaseIfReplaced(mat, applyConcentration(mat));
        }
        Bitmap bitmap = createBitmap(mat.width(), mat.height());
        Utils.matToBitmap(mat, bitmap);
        mat.release();
        return bitmap;
    }

    /**
     * Gets the Bitmap of the image without compression..
     *
     * @return the Bitmap of image.
     */
    public Bitmap getBitmapWithoutCompression() {
        if (image == null) {
            return null;
        }

        Mat mat = image.clone();
        if(imageType == ImageType.TEXT_CONCENTRATION) {
            mat = releaseIfReplaced(mat, applyConcentration(mat));
        }
        if (mat == null) {
            Log.e(LOG_TAG, "getBitmapWithoutCompression() - error : bat state.");
            return null;
        }
        Bitmap bitmap = createBitmap(mat.width(), mat.height());
        Utils.matToBitmap(mat, bitmap);
        mat.release();
        return bitmap;
    }

    /**
     * Gets the default compression mode of the image for the printing.
     *
     * @return the compression mode of the default.
     * @see HmpImage#setImageType(HmpImage.ImageType, HmpImage.Listener)
     */
    public int getCompression() {
        return imageType.compression();
    }

    /**
     * Gets the height of the image.
     *
     * @return the height of image.
     */
    public int getHeight() {
        return image.height();
    }

    /**
     * Gets the type of image.
     *
     * @return the type of image.
     */
    public ImageType getImageType() {
        return imageType;
    }

    /**
     * Gets the bitmap of the image for the printing.
     *
     * @return the Bitmap of image.
     */
    public Bitmap getPrintBitmap() {
        if (image == null) {
            Log.e(LOG_TAG, "getPrintBitmap() - error : bat state.");
            return null;
        }

        // limit to 2048 px for print.
        Mat mat = image.clone();
        mat = releaseIfReplaced(mat, limitSize(mat, 2048));

        // 11: RGBA to gray
        Imgproc.cvtColor(mat, mat, 11);
        // Non-line types return to the RGBA layout after the gray conversion, which drops color;
        // GRAPHIC_LINE uses the detectEdges result instead.
        if(imageType == ImageType.GRAPHIC_LINE){
            mat = releaseIfReplaced(mat, detectEdges(mat));
        }
        else{
            // 9: gray to RGBA
            Imgproc.cvtColor(mat, mat, 9);
        }

        Bitmap bitmap = createBitmap(mat.width(), mat.height());
        Utils.matToBitmap(mat, bitmap);
        mat.release();
        return bitmap;
    }

    /**
     * Gets the print data of the image for the printer.
     *
     * @return the PrintData of image.
     */
    public PrintData getPrintData() {
        if (image == null) {
            Log.e(LOG_TAG, "getPrintData() - error : bat state.");
            return null;
        }
        // Uses the full-size image, unlike the preview and print bitmaps, which are capped at
        // 2048.
        try {
            return imageType.getPrintData(image);
        } catch (HmpException e) {
            Log.e(LOG_TAG, "getPrintData() - error : bat state.", e);
        }
        return null;
    }

    /**
     * Gets the thumbnail of the image.
     *
     * @return the thumbnail of image.
     */
    public Bitmap getThumbnail() {
        if (image == null) {
            Log.e(LOG_TAG, "getThumbnail() - error : bat state.");
            return null;
        }

        // limit to 256 px for thumbnail.
        Mat resized = image.clone();
        resized = limitSize(resized, 256);
        Bitmap bitmap = null;

        // A zero-sized result skips bitmap creation and returns null.
        if(resized.width() != 0 && resized.height() != 0) {
            bitmap = createBitmap(resized.width(), resized.height());
            Utils.matToBitmap(resized, bitmap);
            resized.release();
        }
        return bitmap;
    }

    /**
     * Gets the width of the image.
     *
     * @return the width of image.
     */
    public int getWidth() {
        return image.width();
    }

    /**
     * Repeats the image the specified number of times, limited so that the
     * result stays within 14031 pixels in width.
     *
     * @param count the number of repetitions.
     * @return HmpImage, or null if the image or count is invalid.
     */
    public HmpImage repeat(int count) {

        // Runs synchronously and sends no event, unlike the other operations.
        if (image == null || image.empty() || count <= 0) {
            return null;
        }

        // Images wider than 14031 are returned unchanged. Example: width 5000 gives countMax 14031
        // / 5000 = 2, so a count of 5 becomes 2.
        if (image.width() <= 14031 ){
        	int countMax = (int) Math.floor(14031 / image.width());

        	if (countMax <= 0) {
        		return null;
        	}
        	else if (count > countMax) {
        		count = countMax;
        	}
        	image = Repeat.process(image, count);
        }
        return this;
    }

    /**
     * Resize the image to specified width and height and execute it.
     *
     * @param width the width of image.
     * @param height the height of image.
     * @param listener the listener.
     * @return HmpImage.
     */
    public HmpImage resize(final int width, final int height, final Listener listener) {
        this.listener = listener;
        executor.submit(new Runnable() {

            @Override
            public void run() {
                image = Resize.process(image, width, height);
                notifyListener(Event.PROCESSED, listener);
            }
        });
        return this;
    }

    /**
     * resize One Pass to 320 pix Height.
     *
     * @param listener the listener.
     */
    public void resizeToOnePass(Listener listener) {

        // Runs on the calling thread rather than the executor; events still arrive through the
        // main-thread post.
        this.listener = listener;
        Event event = Event.PROCESSED;

        // Height at or below 320 with width over 14031 fails without resizing; exactly 320 high
        // with width within 14031 reports PROCESSED with the image unchanged.
        if ( image.height() <= 320 &&  image.width() > 14031) {
            notifyListener(Event.PROCESS_FAILED);
            return;
        } else if ( image.height() == 320 && image.width() <= 14031) {
            notifyListener(event);
            return;
        }

        // Scales to height 320 keeping the aspect ratio of the preview bitmap. Example: a 2048 x
        // 512 preview gives 2048 * 320 / 512 = 1280.
        int w = getBitmap().getWidth() * 320 / getBitmap().getHeight();
        image = Resize.process(image, w, 320);

        // The resized image is kept even when it is too wide and PROCESS_FAILED is sent.
        if (image.width() <= 14031) {
            notifyListener(event);
        } else {
            notifyListener(Event.PROCESS_FAILED);
        }
    }

    /**
     * Rotate the image by specified flip and execute it.
     *
     * @param flip the flip.
     * @param listener the listener.
     * @return HmpImage.
     */
    public HmpImage rotation(final Rotation.Flip flip, final Listener listener) {
        this.listener = listener;
        executor.submit(new Runnable() {

            @Override
            public void run() {
                image = Rotation.process(image, flip);
                notifyListener(Event.PROCESSED, listener);
            }
        });
        return this;
    }

    /**
     * Set the Mat object of the image.
     *
     * This method request to release referenced instance. calls release method if you do not use anymore.
     *
     * @param image the Mat data.
     */
    public void setImage(Mat image) {
        // A null argument keeps the current image, but LOADED is still sent. The instance takes
        // over the Mat; releaseImage releases it.
        if (image != null) {
            this.image = image;
        }
        notifyListener(Event.LOADED);
    }

    /**
     * Set the mode of the image for the printing.
     *
     * @param imageType the image type.
     * @param listener the listener.
     */
    public void setImageType(ImageType imageType, Listener listener) {
        // Only records the type and listener; conversion for the type happens later in
        // getPrintData and the bitmap getters.
        this.imageType = imageType;
        this.listener = listener;
    }

    /**
     * Trimming the image at the specified position and execute it.
     *
     * @param x1 The x coordinate of starting point.
     * @param y1 The y coordinate of starting point.
     * @param x2 The x coordinate of the ending point.
     * @param y2 The y coordinate of the ending point.
     * @param listener the listener.
     * @return HmpImage.
     */
    public HmpImage trimming(final int x1, final int y1, final int x2, final int y2, final Listener listener) {
        this.listener = listener;
        executor.submit(new Runnable() {
            @Override
            public void run() {
                image = Trimming.process(image, x1, y1, x2, y2);
                notifyListener(Event.PROCESSED, listener);
            }
        });
        return this;
    }

    /**
     * Release a referenced instance. calls this method if you do not use an instance anymore.
     */
    public void releaseImage() {
        // The field keeps the released Mat.
        if (image != null) {
            image.release();
        }
        executor.shutdown();
    }

    /* ------------------------------------------------------------------------
     * Implementations of interface.
     * ------------------------------------------------------------------------*/
    /*
     * (non-Javadoc)
     * @see android.os.Parcelable#describeContents()
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /*
     * (non-Javadoc)
     * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the preview bitmap, so the parcelled image is capped at 2048 pixels per side and,
        // for TEXT_CONCENTRATION, already concentrated. The listener is not written.
        dest.writeString(imageType.name());
        Bitmap bitmap = getBitmap();
        dest.writeParcelable(bitmap, flags);
    }

    /** The Constant CREATOR. */
    public static final Parcelable.Creator<HmpImage> CREATOR = new Parcelable.Creator<HmpImage>() {

        /*
         * (non-Javadoc)
         * @see android.os.Parcelable.Creator#createFromParcel(android.os.Parcel)
         */
        @Override
        public HmpImage createFromParcel(Parcel source) {
            return new HmpImage(source);
        }

        /*
         * (non-Javadoc)
         * @see android.os.Parcelable.Creator#newArray(int)
         */
        @Override
        public HmpImage[] newArray(int size) {
            return new HmpImage[size];
        }
    };

    /* ------------------------------------------------------------------------
     * Implementations of private methods.
     * ------------------------------------------------------------------------*/
    /**
     * Constructor.
     *
     * @param in the input source.
     */
    private HmpImage(Parcel in) {
        // Reads in the order writeToParcel wrote: type name, then the bitmap. image already holds
        // a fresh Mat from its field initializer.
        imageType = ImageType.valueOf(in.readString());
        Bitmap bitmap = in.readParcelable(getClass().getClassLoader());
        Utils.bitmapToMat(bitmap, image);
        bitmap.recycle();
    }

    /**
     * On OutOfMemoryError it requests garbage collection and retries once; a second failure
     * propagates to the caller.
     */
    public static Bitmap createBitmap(int width, int height) {
        Bitmap bitmap = null;

        try {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            Log.w(LOG_TAG, "createBitmap() - warning : out fo memory.", e);
            System.gc();
            // Try to create.
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        return bitmap;
    }
    /**
     * SMALL types widen by 4 pixels and BIG types by 8; VERTICAL types widen rightward, the others
     * leftward. The default branch turns correction off and is not reached from the four callers.
     */
    private static PrintData buildHeadCorrectionData(Mat data, ImageType imageType) {
        int reduceWidth = 4;
        boolean correction = true;
        boolean vertical;

        switch(imageType){
            case TEXT_HEAD_CORRECTION_SMALL:
                vertical = false;
                break;

            case TEXT_HEAD_CORRECTION_SMALL_VERTICAL:
                vertical = true;
                break;

            case TEXT_HEAD_CORRECTION_BIG:
                reduceWidth = 8;
                vertical = false;
                break;

            case TEXT_HEAD_CORRECTION_BIG_VERTICAL:
                reduceWidth = 8;
                vertical = true;
                break;

            default:
                reduceWidth = 0;
                vertical = false;
                correction = false;
                break;
        }

        int w = data.width();
        int h = data.height();
        Bitmap bitmap = createBitmap(w, h);
        Utils.matToBitmap(data, bitmap);
        int n = w * h;
        int[] pixels = new int[n];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        byte[] bdata = new byte[n];
        // Correction runs on the ARGB pixels before the alpha test, so the filled pixels, set to
        // opaque black, come out as 0xff.
        if(correction){
            fillBlackRuns(pixels, w, h, vertical, reduceWidth);
        }

        for(int i = 0; i < n; i++){
            // Same alpha rule as TEXT: alpha 255 gives 0xff, anything else 0x00.
            bdata[i] = (byte) ((byte)Color.alpha(pixels[i]) == (byte)0xff ? 0xff : 0x00);
        }

        bitmap.recycle();

        return new PrintData(w, h, bdata);
    }

    /**
     * Writes the white-flattened pixels back into the argument, so callers pass a clone.
     * Afterwards every byte other than 0xff is set to 0xA8, so only 0xff bytes keep their value.
     */
    Mat applyConcentration(Mat image) {
        int height = image.height();
        int width = image.width();
        Mat result = new Mat();
        byte[] bdata = new byte[width * height];
        Bitmap bitmap = createBitmap(width, height);

        Utils.matToBitmap(image, bitmap);
        Bitmap temp = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(temp);
        canvas.drawColor(Color.WHITE);
        Paint p = new Paint();
        canvas.drawBitmap(bitmap, 0, 0, p);
        Utils.bitmapToMat(temp, image);
        temp.recycle();
        bitmap.recycle();

        if(image.type() != CvType.CV_8UC1 ) {
            // 7: RGB to gray
            Imgproc.cvtColor(image, result, 7);
        } else {
            result = image.clone();
        }

        result.get(0, 0, bdata);

        for(int y = 0; y < height; y++){
            for(int x = 0; x < width; x++){
                int pos = y * width + x;
                // Java bytes are signed, so 0xff reads as -1.
                if (bdata[pos] != -1)
                    bdata[pos] = (byte)0xA8;
            }
        }

        result.put(0, 0, bdata);

        return result;
    }

    Mat detectEdges(Mat image) {
        Mat edges = new Mat();
        Mat tempCdstMat = new Mat();
        Mat kernel = new Mat();
        int iterations = 1;
        Point anchor = new Point(-1,-1);

        // 8: Otsu's method
        double thresh = Imgproc.threshold(image, tempCdstMat, 0, 255, 8);
        // The Otsu output image is discarded; only its level T is used, as the pair T/2 and T.
        // Example: T = 120 gives 60 and 120.
        Imgproc.Canny(image, edges, thresh*0.5, thresh);
        Imgproc.dilate(edges, edges, kernel, anchor, iterations);
        Core.bitwise_not(edges, edges);

        kernel.release();
        tempCdstMat.release();

        return edges;
    }

    /**
     * Delivery is posted to the main thread, and the listener field is read when the post runs,
     * not when the event is raised, so whichever listener is registered at that moment receives
     * it.
     */
    private void notifyListener(final Event event) {
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                if (listener != null) {
                    listener.onReceive(HmpImage.this, event);
                    if (event.equals(Event.PROCESSED)) {
                        // PROCESSED makes the listener one-shot; LOADED and PROCESS_FAILED leave
                        // it registered.
                        listener = null;
                    }
                }
            }
        });
    }

    private void notifyListener(final Event event, final Listener target) {
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                if (target != null) {
                    target.onReceive(HmpImage.this, event);
                    if (listener == target) {
                        listener = null;
                    }
                }
            }
        });
    }

    /**
     * Scales the longer side down to len and the other side in proportion, truncating; src itself
     * is returned when both sides fit. Example: 4000 x 3000 with len 2048 gives 2048 x 1536.
     */
    private Mat limitSize(Mat src, int len) {
        Mat resized = src;
        if(resized.width() > len || resized.height() > len) {
            if(resized.width() > resized.height()) {
                int h = resized.height() * len / resized.width();
                resized = Resize.process(resized, len, h);
            } else {
                int w = resized.width() * len / resized.height();
                resized = Resize.process(resized, w, len);
            }
        }
        return resized;
    }

    private static Mat releaseIfReplaced(Mat old, Mat next) {
        if (next != old) {
            old.release();
        }
        return next;
    }

    /**
     * Widens each row's outermost black pixel by reduceWidth pixels: the rightmost
     * one to the right when vertical, otherwise the leftmost one to the left.
     */
    private static void fillBlackRuns(int[] pixels, int width, int height, boolean vertical, int reduceWidth) {
        // Only pixels exactly equal to -16777216 (0xFF000000, opaque black in ARGB) count as
        // black; rows without one are left alone. Example, not vertical: width 10, leftmost black
        // at column 6, reduceWidth 4 fills columns 2 to 5 of that row.
        if (vertical) {
            for (int i = 0; i < height; i++) {
                for (int j = width - 1; j >= 0; j--) {
                    int pos = i * width + j;
                    if (pixels[pos] == -16777216) {
                        // count is the target column, j + reduceWidth, clamped to the last column
                        // so the fill never spills into the next row. Example: width 10, rightmost
                        // black at column 3, reduceWidth 8 gives 11, clamped to 9, filling columns
                        // 9 down to 4.
                        int count = pos + reduceWidth - (width * i);
                        if (count > width - 1)
                            count = width - 1;
                        for (int l = (count + (width * i)); l > pos; l--)
                            pixels[l] = -16777216;
                        break;
                    }
                }
            }
        } else {
            for (int i = 0; i < height; i++) {
                for (int j = 0; j < width; j++) {
                    int pos = i * width + j;
                    if (pixels[pos] == -16777216) {
                        // Clamped at column 0 so the fill stays within the current row.
                        int count = pos - reduceWidth - (width * i);
                        if (count < 0) {
                            count = 0;
                        }

                        for (int l = (count + (width * i)); l < pos; l++) {
                            pixels[l] = -16777216;
                        }
                        break;
                    }
                }
            }
        }
    }

}
