/*
 * Builds HmpImage objects from bitmaps, image files, barcode and QR data, stamp layouts and text,
 * running the pixel work as tasks on one shared background thread. Each public method checks a few
 * arguments on the caller thread and submits a Runnable. The task produces an OpenCV Mat and
 * stores it into an HmpImage, and the method then either waits on the Future or returns at once.
 * Methods that take a listener return immediately when one is given and block only when it is
 * null. The stamp, 1-path and range-limited text methods always block, and they return null when
 * no Mat was produced. Because every task goes through the same single-thread executor, jobs run
 * one at a time in submission order, so a blocking call also waits for any earlier queued job.
 */
package jp.co.velralio.hmp.sdk.image;

import android.graphics.Bitmap;
import android.os.Build;
import android.text.Spannable;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;

import jp.co.velralio.hmp.sdk.HmpException;
import jp.co.velralio.hmp.sdk.HmpRenderingResult;
import jp.co.velralio.hmp.sdk.image.coder.Coder;
import jp.co.velralio.hmp.sdk.image.generator.Barcode;
import jp.co.velralio.hmp.sdk.image.generator.HmpRichText;
import jp.co.velralio.hmp.sdk.image.generator.PrintRange;
import jp.co.velralio.hmp.sdk.image.generator.Qrcode;
import jp.co.velralio.hmp.sdk.image.generator.RangeLimitedTextRender;
import jp.co.velralio.hmp.sdk.image.generator.Stamp;
import jp.co.velralio.hmp.sdk.image.generator.Text;
import jp.co.velralio.hmp.sdk.image.util.ImageFormatUtils;

import org.opencv.android.Utils;
import org.opencv.core.Mat;

/**
 * HmpImageインスタンス生成ファクトリー .<br>
 */
public class HmpImageFactory {

    private static final String TAG = "HmpImageFactory";
    /**
     * One executor thread serves every factory method, and tasks run strictly one after another in
     * submission order. A slow job queued by an asynchronous call therefore delays any later call,
     * including the blocking ones. Nothing in this class shuts the executor down.
     */
    private static final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    /**
     * Package-private and empty: code outside this package only uses the static methods and cannot
     * construct the factory.
     */
    HmpImageFactory() {
    }

    /**
     * Bitmap より HmpImageインスタンスを生成する .<br>
     *
     * @param bitmap
     *         イメージデータ(Bitmap)
     * @param listener
     *         HmpImageリスナー(不要な場合はnull)
     * @return HmpImageインスタンス。パラメータが無効な場合はnull
     */
    public static HmpImage createImageFromBitmap(final Bitmap bitmap, HmpImage.Listener listener) {
        // Only null is rejected here; any other problem with the bitmap is found only when the
        // conversion runs on the executor thread.
        if (bitmap == null) {
            Log.e(TAG, "createImageFromBitmap() - error : invalid parameter.");
            return null;
        }
        final HmpImage image = new HmpImage();
        // The type and listener are set before the task is submitted, so they are already in place
        // when the executor thread calls setImage.
        image.setImageType(HmpImage.ImageType.GRAPHIC, listener);
        // submit keeps any exception not caught inside run() in the Future, where only get()
        // reports it. When a listener is given, get() is never called and such an exception is not
        // logged.
        Future<?> future = executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // The bitmap is read on the executor thread, not here. With a listener, the
                    // bitmap therefore has to stay usable after this method returns, until the
                    // task has run.
                    Mat mat = new Mat();
                    Utils.bitmapToMat(bitmap, mat);
                    image.setImage(mat);
                } catch (RuntimeException e) {
                    Log.w(TAG, "createImageFromBitmap() - warning : failed decode.", e);
                    image.setImage(null);
                }
            }
        });
        // Without a listener the call blocks until the bitmap is converted. With one, it returns
        // at once and the image is filled in later on the executor thread. If the conversion
        // throws, the image is set to null and is still returned.
        if (listener == null) {
            try {
                future.get();
            } catch (InterruptedException | ExecutionException e) {
                Log.w(TAG, "createImageFromBitmap() - warning : failed decode.");
            }
        }
        // The returned instance is the same object the task writes into, so the caller's reference
        // sees the Mat once setImage has run.
        return image;
    }

    /**
     * ファイルからHmpImageインスタンスを生成する .<br>
     *
     * @param path
     *         ファイルへのパス
     * @param listener
     *         HmpImageリスナー(不要な場合はnull)
     * @return HmpImageインスタンス。パラメータまたはファイルが無効な場合はnull
     */
    public static HmpImage createImageFromFile(final String path, HmpImage.Listener listener) {
        // Checks that fail here return null at once, which differs from a later decode failure:
        // that still returns an HmpImage, but with a null Mat.
        if (path == null) {
            Log.e(TAG, "createImageFromFile() - error : invalid parameter.");
            return null;
        }
        File file = new File(path);
        // Only existence is checked. A directory or unreadable path passes this check and is left
        // to Coder.decodeFile.
        if (!file.exists()) {
            Log.e(TAG, "createImageFromFile() - error : file dose not exist.");
            return null;
        }
        // Check valid image format.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
            if (!ImageFormatUtils.isValidImageFormat(file)) {
                Log.e(TAG, "createImageFromFile() - error : invalid file.\nfile path: " + file.getPath());
                return null;
            }
        }
        final HmpImage image = new HmpImage();
        image.setImageType(HmpImage.ImageType.GRAPHIC, listener);
        Future<?> future = executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // The decoder's Mat is stored as returned. Its HmpException becomes a null
                    // Mat, so the caller still holds the same image instance.
                    image.setImage(Coder.decodeFile(path));
                } catch (HmpException e) {
                    Log.w(TAG, "createImageFromFile() - warning : failed decode.", e);
                    image.setImage(null);
                }
            }
        });
        // With a listener the method returns before decoding has finished, so the image may still
        // have no Mat when the caller receives it.
        if (listener == null) {
            try {
                future.get();
            } catch (InterruptedException | ExecutionException e) {
                Log.w(TAG, "createImageFromFile() - warning : failed decode.", e);
            }
        }
        return image;
    }

    /**
     * 複数のスタンプ素材から1つのイメージを生成する .<br>
     *
     * @param elements
     *         重畳予定の素材のリスト
     * @return スタンプ画像のHmpImg(失敗時: null)
     */
    public static HmpImage generate1PathImage(final List<Object> elements) {
        // The list serves as a result holder, because the anonymous Runnable can only capture
        // effectively final locals. It receives at most one element.
        final ArrayList<HmpImage> images = new ArrayList<>();
        Future<?> future = executor.submit(new Runnable() {
            @Override
            public void run() {
                // The elements are not checked here; they go to Stamp.generate1Path as given, and
                // a null Mat from it means no image.
                Mat mat = Stamp.generate1Path(elements);
                if (mat != null) {
                    HmpImage image = new HmpImage();
                    // The image has GRAPHIC type and no listener, since this method always waits
                    // and hands the image back directly.
                    image.setImageType(HmpImage.ImageType.GRAPHIC, null);
                    image.setImage(mat);
                    images.add(image);
                } else {
                    Log.w(TAG, "generate1PathImage() - warning : generate failed.");
                }
            }
        });
        // The method always waits. Completion of the Future also makes the task's add to the list
        // visible to this thread before the list is read.
        try {
            future.get();
        } catch (InterruptedException | ExecutionException e) {
            Log.w(TAG, "generate1PathImage() - warning : generate failed.", e);
        }
        // The list is empty when Stamp returned null, when the task threw, or when the wait was
        // interrupted before the task finished; all three cases give null.
        if (images.size() == 0) {
            return null;
        } else {
            return images.get(0);
        }
    }

    /**
     * バーコードイメージの生成 .<br>
     *
     * @param data
     *         バーコードのデータ文字列
     * @param format
     *         バーコードフォーマット
     * @param weight
     *         バーコード線の太さ
     * @param size
     *         バーコードのサイズ(mm、600dpiのドット数に換算される)
     * @param listener
     *         HmpImageリスナー(不要な場合はnull)
     * @param showCharacter
     *         バーコード生成時に渡されるフラグ
     * @return HmpImageインスタンス。パラメータが無効な場合はnull
     */
    public static HmpImage generateBarcode(final String data, final Barcode.Format format, final Barcode.Weight weight, final double size, HmpImage.Listener listener, boolean showCharacter) {
        // Converts millimetres to dots at 600 dpi with dots = round(600 × size / 25.4). For
        // example, size 10 gives 6000 / 25.4 = 236.22, rounded to 236, and the long from
        // Math.round is cast to int.
        final int dots = (int) (Math.round(600.0 * size / 25.4));
        // A size of 0 is accepted and yields 0 dots; only negative sizes are refused. The
        // showCharacter flag is not checked and goes straight to Barcode.generate.
        if (data == null || format == null || weight == null || size < 0) {
            Log.e(TAG, "generateBarcode() - error : invalid parameter.");
            return null;
        }
        final HmpImage image = new HmpImage();
        // Barcodes and both QR code methods use ImageType.CODE, while the stamp and text methods
        // use TEXT.
        image.setImageType(HmpImage.ImageType.CODE, listener);
        Future<?> future = executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // HmpException from the generator is turned into a null Mat, so a generation
                    // failure never reaches the wait below.
                    Mat mat = Barcode.generate(data, format, weight, dots, showCharacter);
                    image.setImage(mat);
                } catch (HmpException e) {
                    Log.w(TAG, "generateBarcode() - warning : failed generate.", e);
                    image.setImage(null);
                }
            }
        });
        if (listener == null) {
            try {
                future.get();
            } catch (InterruptedException | ExecutionException e) {
                Log.w(TAG, "generateBarcode() - warning : failed generate.");
            }
        }
        return image;
    }

    /**
     * 丸スタンプイメージの生成 .<br><br>
     *
     * @param text
     *         マスターデータ
     * @param height
     *         マスターデータ文字の高さ(ドット)
     * @param gravity
     *         文字揃え方法
     * @return スタンプ画像のHmpImg 失敗した場合はnull
     */
    public static HmpImage generateCircleStampImage(final String text, final int height, final Text.Gravity gravity) {
        // Only text is checked; height and gravity go to Stamp.generateCircle unchecked.
        if (text == null) {
            Log.e(TAG, "generateCircleStampImage() - error : invalid parameter.");
            return null;
        }
        final ArrayList<HmpImage> images = new ArrayList<>();
        Future<?> future = executor.submit(new Runnable() {
            @Override
            public void run() {
                Mat mat = Stamp.generateCircle(text, height, gravity);
                if (mat != null) {
                    HmpImage image = new HmpImage();
                    // Stamp images use TEXT type and no listener, because this method waits for
                    // the result before returning.
                    image.setImageType(HmpImage.ImageType.TEXT, null);
                    image.setImage(mat);
                    images.add(image);
                } else {
                    Log.w(TAG, "generateCircleStampImage() - warning : generate failed.");
                }
            }
        });
        try {
            future.get();
        } catch (InterruptedException | ExecutionException e) {
            Log.w(TAG, "generateCircleStampImage() - warning : generate failed.", e);
        }
        // The caller gets null both when Stamp.generateCircle returns null and when the task
        // throws or the wait is interrupted, since the list then stays empty.
        if (images.size() == 0) {
            return null;
        } else {
            return images.get(0);
        }
    }

    /**
     * デートスタンプイメージの生成 .<br>
     *
     * @param one
     *         1行目データ
     * @param two
     *         2行目データ
     * @param three
     *         3行目データ
     * @param height
     *         マスターデータ文字の高さ(ドット)
     * @param gravity
     *         文字揃え方法
     * @return スタンプ画像のHmpImg 失敗した場合はnull
     */
    public static HmpImage generateDateStampImage(final Spannable one, final Spannable two, final Spannable three, final int height, final Text.Gravity gravity) {
        // Input is refused only when all three lines are null. For example, a first line with the
        // second and third null passes, and the null lines go on to Stamp.generateDate.
        if (one == null && two == null && three == null) {
            Log.e(TAG, "generateDateStampImage() - error : invalid parameter.");
            return null;
        }
        final ArrayList<HmpImage> images = new ArrayList<>();
        Future<?> future = executor.submit(new Runnable() {
            @Override
            public void run() {
                Mat mat = Stamp.generateDate(one, two, three, height, gravity);
                if (mat != null) {
                    HmpImage image = new HmpImage();
                    image.setImageType(HmpImage.ImageType.TEXT, null);
                    image.setImage(mat);
                    images.add(image);
                } else {
                    Log.w(TAG, "generateDateStampImage() - warning : generate failed.");
                }
            }
        });
        try {
            future.get();
        } catch (InterruptedException | ExecutionException e) {
            Log.w(TAG, "generateDateStampImage() - warning : generate failed.", e);
        }
        // As with the other stamps, a null Mat, an exception or an interrupted wait leaves the
        // list empty and yields null.
        if (images.size() == 0) {
            return null;
        } else {
            return images.get(0);
        }
    }

    /**
     * 横枠スタンプイメージの生成 .<br>
     *
     * @param text
     *         スタンプのデータ
     * @param height
     *         全体の高さ(ドット)
     * @param gravity
     *         文字揃え方法
     * @return スタンプ画像のHmpImg 失敗した場合はnull
     */
    public static HmpImage generateHorizontalRectStampImage(final Spannable text, final int height, final Text.Gravity gravity) {
        // The text is a Spannable, so its spans reach Stamp.generateHorizontalRect; the circle and
        // vertical stamps take a plain String instead.
        if (text == null) {
            Log.e(TAG, "generateHorizontalRectStampImage() - error : invalid parameter.");
            return null;
        }
        final ArrayList<HmpImage> images = new ArrayList<>();
        Future<?> future = executor.submit(new Runnable() {
            @Override
            public void run() {
                Mat mat = Stamp.generateHorizontalRect(text, height, gravity);
                if (mat != null) {
                    HmpImage image = new HmpImage();
                    image.setImageType(HmpImage.ImageType.TEXT, null);
                    image.setImage(mat);
                    images.add(image);
                } else {
                    Log.w(TAG, "generateHorizontalRectStampImage() - warning : generate failed.");
                }
            }
        });
        try {
            future.get();
        } catch (InterruptedException | ExecutionException e) {
            Log.w(TAG, "generateHorizontalRectStampImage() - warning : generate failed.", e);
        }
        if (images.size() == 0) {
            return null;
        } else {
            return images.get(0);
        }
    }

    /**
     * QRコードイメージの生成<br>
     *
     * @param data
     *         コード化する文字列
     * @param level
     *         QRコード誤り訂正レベル
     * @param ratio
     *         QRコードの倍率
     * @param listener
     *         HmpImageリスナー(不要な場合はnull)
     * @return QRコードのHmpImgインスタンス パラメータが無効な場合はnull
     */
    public static HmpImage generateQrcode(final String data, final Qrcode.Level level, final Qrcode.Ratio ratio, HmpImage.Listener listener) {
        // This overload validates the same three arguments as the one with a binarization flag,
        // but calls the three-argument Qrcode.generate.
        if (data == null || level == null || ratio == null) {
            Log.e(TAG, "generateQrcode() - error : invalid parameter.");
            return null;
        }
        final HmpImage image = new HmpImage();
        image.setImageType(HmpImage.ImageType.CODE, listener);
        Future<?> future = executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // The generator's Mat goes straight into the image that was already returned
                    // or is about to be returned; HmpException leaves a null Mat instead.
                    Mat mat = Qrcode.generate(data, level, ratio);
                    image.setImage(mat);
                } catch (HmpException e) {
                    Log.w(TAG, "generateQrcode() - warning : failed generate.", e);
                    image.setImage(null);
                }
            }
        });
        if (listener == null) {
            try {
                future.get();
            } catch (InterruptedException | ExecutionException e) {
                Log.w(TAG, "generateQrcode() - warning : failed generate.");
            }
        }
        return image;
    }

    /**
     * 指定幅,高さで文字列を生成する .<br>
     *
     * @param richText
     *         文字列
     * @param printRange
     *         範囲指定
     * @param renderResult
     *         フォントレンダリング情報 <br>
     * @return 文字列のHmpImgインスタンス 失敗した場合はnull
     */
    public static HmpImage generateRangeLimitedTextImage(final HmpRichText richText, final PrintRange printRange, final HmpRenderingResult renderResult) {
        // There is no argument check here: richText, printRange and renderResult go to
        // RangeLimitedTextRender as given, and only a non-null Mat produces an image.
        final ArrayList<HmpImage> images = new ArrayList<>();
        Future<?> future = executor.submit(new Runnable() {
            @Override
            public void run() {
                Mat mat = RangeLimitedTextRender.generateRangeLimitedText(richText, printRange, renderResult);
                // Unlike the stamp methods, a null Mat is not logged here; only a thrown exception
                // or an interrupted wait is.
                if (mat != null) {
                    HmpImage image = new HmpImage();
                    image.setImageType(HmpImage.ImageType.TEXT, null);
                    image.setImage(mat);
                    images.add(image);
                }
            }
        });
        try {
            future.get();
        } catch (InterruptedException | ExecutionException e) {
            Log.w(TAG, "generateHorizontalAddressImage() - warning : generate failed.", e);
        }
        // The method returns null when the renderer gave no Mat or the task did not complete
        // normally.
        if (images.size() == 0) {
            return null;
        } else {
            return images.get(0);
        }
    }

    /**
     * 指定幅,高さで縦書き文字列を生成する .<br>
     *
     * @param richText
     *         文字列
     * @param printRange
     *         範囲指定
     * @param renderResult
     *         フォントレンダリング情報 <br>
     * @return 文字列のHmpImgインスタンス 失敗した場合はnull
     */
    public static HmpImage generateRangeLimitedTextImageVertical(final HmpRichText richText, final PrintRange printRange, final HmpRenderingResult renderResult) {
        // The flow matches generateRangeLimitedTextImage; the only difference is the call to the
        // vertical renderer.
        final ArrayList<HmpImage> images = new ArrayList<>();
        Future<?> future = executor.submit(new Runnable() {
            @Override
            public void run() {
                Mat mat = RangeLimitedTextRender.generateRangeLimitedTextVertical(richText, printRange, renderResult);
                if (mat != null) {
                    HmpImage image = new HmpImage();
                    image.setImageType(HmpImage.ImageType.TEXT, null);
                    image.setImage(mat);
                    images.add(image);
                }
            }
        });
        try {
            future.get();
        } catch (InterruptedException | ExecutionException e) {
            Log.w(TAG, "generateVerRangeLimitedTextImage() - warning : generate failed.", e);
        }
        if (images.size() == 0) {
            return null;
        } else {
            return images.get(0);
        }
    }

    /**
     * 汎用的な文字イメージの生成 .<br>
     * <p>
     * 複数イメージを生成する<br>
     * </p>
     *
     * @param text
     *         マスターデータ
     * @param height
     *         マスターデータ文字の高さ(ドット)
     * @param vertical
     *         文字の向き(false:横書き、true:縦書き)
     * @param listener
     *         処理結果リスナー
     * @param gravity
     *         文字揃え方法
     * @return スタンプ画像データのリスト（パラメータが無効な場合 : null）
     */
    public static ArrayList<HmpImage> generateTextImages(final CharSequence text, final int height, final boolean vertical, final HmpImage.Listener listener, final Text.Gravity gravity) {
        // This overload takes any CharSequence, such as a String. An argument whose static type is
        // Spannable selects the Spannable overload instead, as the more specific match.
        if (text == null) {
            Log.e(TAG, "generateTextImages() - error : invalid parameter.");
            return null;
        }
        // With a listener, this list is returned at once and filled later on the executor thread,
        // so it may still be empty when the caller first reads it.
        final ArrayList<HmpImage> images = new ArrayList<>();
        Future<?> future = executor.submit(new Runnable() {
            @Override
            public void run() {
                // Text.generate returns a list of Mats, and each one becomes its own TEXT image
                // carrying the same listener, added in the order returned.
                List<Mat> mats = Text.generate(text, height, vertical, gravity);
                for (Mat mat : mats) {
                    HmpImage image = new HmpImage();
                    image.setImageType(HmpImage.ImageType.TEXT, listener);
                    image.setImage(mat);
                    images.add(image);
                }
            }
        });
        // Without a listener the caller waits, so the list is complete on return. An empty list,
        // not null, then means nothing was generated or the task failed.
        if (listener == null) {
            try {
                future.get();
            } catch (InterruptedException | ExecutionException e) {
                Log.w(TAG, "generateTextImages() - warning : failed generate.", e);
            }
        }
        return images;
    }

    /**
     * 縦枠スタンプイメージの生成 .<br>
     *
     * @param text
     *         スタンプのデータ
     * @param height
     *         全体の高さ(ドット)
     * @param gravity
     *         文字揃え方法
     * @return スタンプ画像のHmpImg 失敗した場合はnull
     */
    public static HmpImage generateVerticalRectStampImage(final String text, final int height, final Text.Gravity gravity) {
        // The text is a String, not a Spannable, so no span styling reaches
        // Stamp.generateVerticalRect.
        if (text == null) {
            Log.e(TAG, "generateVerticalRectStampImage() - error : invalid parameter.");
            return null;
        }
        final ArrayList<HmpImage> images = new ArrayList<>();
        Future<?> future = executor.submit(new Runnable() {
            @Override
            public void run() {
                // Height and gravity are passed on unchecked, as in the other stamp methods.
                Mat mat = Stamp.generateVerticalRect(text, height, gravity);
                if (mat != null) {
                    HmpImage image = new HmpImage();
                    image.setImageType(HmpImage.ImageType.TEXT, null);
                    image.setImage(mat);
                    images.add(image);
                } else {
                    Log.w(TAG, "generateVerticalRectStampImage() - warning : generate failed.");
                }
            }
        });
        try {
            future.get();
        } catch (InterruptedException | ExecutionException e) {
            Log.w(TAG, "generateVerticalRectStampImage() - warning : generate failed.", e);
        }
        // A null Mat, a thrown exception or an interrupted wait all leave the list empty and give
        // null.
        if (images.size() == 0) {
            return null;
        } else {
            return images.get(0);
        }
    }

    /**
     * 汎用的な文字イメージの生成 .<br>
     * <p>
     * 複数イメージを生成する<br>
     * </p>
     *
     * @param text
     *         マスターデータ
     * @param height
     *         マスターデータ文字の高さ(ドット)
     * @param vertical
     *         文字の向き(false:横書き、true:縦書き)
     * @param listener
     *         処理結果リスナー
     * @param gravity
     *         文字揃え方法
     * @return スタンプ画像データのリスト（パラメータが無効な場合 : null）
     */
    public static ArrayList<HmpImage> generateTextImages(final Spannable text, final int height, final boolean vertical, final HmpImage.Listener listener, final Text.Gravity gravity) {
        // The flow is the same as the CharSequence overload; the Spannable is passed to
        // Text.generate with that static type.
        if (text == null) {
            Log.e(TAG, "generateTextImages() - error : invalid parameter.");
            return null;
        }
        final ArrayList<HmpImage> images = new ArrayList<>();
        Future<?> future = executor.submit(new Runnable() {
            @Override
            public void run() {
                List<Mat> mats = Text.generate(text, height, vertical, gravity);
                for (Mat mat : mats) {
                    HmpImage image = new HmpImage();
                    image.setImageType(HmpImage.ImageType.TEXT, listener);
                    image.setImage(mat);
                    images.add(image);
                }
            }
        });
        // Waits only without a listener; with one, the returned list fills in as the executor
        // thread wraps each Mat.
        if (listener == null) {
            try {
                future.get();
            } catch (InterruptedException | ExecutionException e) {
                Log.w(TAG, "generateTextImages() - warning : failed generate.", e);
            }
        }
        return images;
    }

    /**
     * QRコードイメージの生成<br>
     *
     * @param data
     *         コード化する文字列
     * @param level
     *         QRコード誤り訂正レベル
     * @param ratio
     *         QRコードの倍率
     * @param listener
     *         HmpImageリスナー(不要な場合はnull)
     * @param binarization
     *         QRコード生成時に渡されるフラグ
     * @return QRコードのHmpImgインスタンス パラメータが無効な場合はnull
     */
    public static HmpImage generateQrcode(final String data, final Qrcode.Level level, final Qrcode.Ratio ratio, HmpImage.Listener listener, final boolean binarization) {
        // The binarization flag is forwarded to the four-argument Qrcode.generate. Validation,
        // CODE type, error handling and waiting match the three-argument overload.
        if (data == null || level == null || ratio == null) {
            Log.e(TAG, "generateQrcode() - error : invalid parameter.");
            return null;
        }
        final HmpImage image = new HmpImage();
        image.setImageType(HmpImage.ImageType.CODE, listener);
        Future<?> future = executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    Mat mat = Qrcode.generate(data, level, ratio, binarization);
                    image.setImage(mat);
                } catch (HmpException e) {
                    Log.w(TAG, "generateQrcode() - warning : failed generate.", e);
                    image.setImage(null);
                }
            }
        });
        // With a listener the image is returned before Qrcode.generate has run, so its Mat may
        // still be unset when the caller receives it.
        if (listener == null) {
            try {
                future.get();
            } catch (InterruptedException | ExecutionException e) {
                Log.w(TAG, "generateQrcode() - warning : failed generate.");
            }
        }
        return image;
    }
}
