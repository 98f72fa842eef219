/*
 * Renders a string as a QR code image and returns it as an OpenCV Mat. The string is encoded with
 * ZXing's Encoder using a Shift_JIS character set hint. Its module matrix is painted one pixel per
 * module, then stretched onto a white bitmap by the Ratio factor. The four-argument generate
 * reuses encodeToBitmap and can widen the result with addLeftBorder, while the three-argument
 * generate repeats the same steps inline. Encoding failures surface as HmpException with
 * INVALID_PARAMETER.
 */
package jp.co.velralio.hmp.sdk.image.generator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.Encoder;
import com.google.zxing.qrcode.encoder.QRCode;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import jp.co.velralio.hmp.sdk.HmpException;
import jp.co.velralio.hmp.sdk.HmpResult;
import jp.co.velralio.hmp.sdk.image.HmpImage;

import org.opencv.android.Utils;
import org.opencv.core.Mat;

/**
 * This class have functions which can generate QRCode Mat
 *
 */
public class Qrcode {
	
	/**
	 * Enum for QR code error correction level. <br>
	 *
	 */
	public enum Level implements Serializable {
		/** Error level 1 */
		L(ErrorCorrectionLevel.L),
		/** Error level 2 */
		M(ErrorCorrectionLevel.M),
		/** Error level 3 */
		Q(ErrorCorrectionLevel.Q),
		/** Error level 4 highest */
		H(ErrorCorrectionLevel.H);

		/**
		 * ZXing error correction level wrapped by this constant; level() passes it to
		 * Encoder.encode.
		 */
		private final ErrorCorrectionLevel mLevel;
		
		private Level(ErrorCorrectionLevel level) {
			this.mLevel = level;
		}
		
		ErrorCorrectionLevel level() {
			return mLevel;
		}
	}
	
	/**
	 * Enum for QR code size.
	 *
	 */
	public enum Ratio implements Serializable {
		/** Maximum size */
		MAXIMUM(12),
		/** Normal size */
		NORMAL(10),
		/** Minimum size */
		MINIMUM(8);

		/**
		 * Pixels per QR module edge: a 21x21 module matrix at NORMAL becomes a 210x210 px image.
		 */
		private final int mRatio;
		
		private Ratio(int ratio) {
			this.mRatio = ratio;
		}
		
		int ratio() {
			return mRatio;
		}
	}
	
	/**
	 * Builds the scaled QR bitmap, optionally widens it with addLeftBorder, then converts it to a
	 * Mat; any HmpException from either step is rethrown as INVALID_PARAMETER.
	 */
	public static Mat generate(String string, Level level, Ratio ratio, boolean divide) throws HmpException {
		try {
			Bitmap bitmap = encodeToBitmap(string, level, ratio);
			
			if (divide) {
				// The source is recycled only after addLeftBorder returns, because the bordered
				// bitmap is drawn from it.
				Bitmap bordered = addLeftBorder(bitmap);
				bitmap.recycle();
				bitmap = bordered;
			}
			
			Mat mat = new Mat();
			Utils.bitmapToMat(bitmap, mat);
			// bitmapToMat copies the pixels into the Mat, so the bitmap can be freed right away.
			bitmap.recycle();
			return mat;
		}
		catch (HmpException e) {
			throw new HmpException(HmpResult.INVALID_PARAMETER);
		}
	}
	
	/**
	 * Same pipeline as encodeToBitmap followed by Mat conversion, without the border option; only
	 * WriterException is mapped to INVALID_PARAMETER.
	 */
	public static Mat generate(String string, Level level, Ratio ratio) throws HmpException {
		try {
			ByteMatrix byteMatrix;
			
			// Both branches pass a Shift_JIS character set hint; the spelling of the charset name
			// is the only difference.
			if (isShiftJis(string)) {
				Map<EncodeHintType, String> hints = new HashMap<EncodeHintType, String>() {{ put(EncodeHintType.CHARACTER_SET, "Shift_JIS"); }};
				QRCode qRCode = Encoder.encode(string, level.level(), hints);
				byteMatrix = qRCode.getMatrix();
			}
			else {
				Map<EncodeHintType, String> hints = new HashMap<EncodeHintType, String>() {{ put(EncodeHintType.CHARACTER_SET, "shift_jis"); }};
				QRCode qRCode = Encoder.encode(string, level.level(), hints);
				byteMatrix = qRCode.getMatrix();
			}
			
			Rect qrCode = new Rect(0, 0, byteMatrix.getWidth(), byteMatrix.getHeight());
			Rect qrImage = new Rect(0, 0, byteMatrix.getWidth() * ratio.ratio(), byteMatrix.getHeight() * ratio.ratio());
			
			Bitmap bitmap = HmpImage.createBitmap(qrCode.width(), qrCode.height());
			
			// Only matrix value 1 becomes black; every other value is painted white.
			for (int y = 0; y < qrCode.height(); y++)
				for (int x = 0; x < qrCode.width(); x++)
					bitmap.setPixel(x, y, (byteMatrix.get(x, y) == 1) ? Color.BLACK : Color.WHITE);

			Bitmap qrImageBitmap = HmpImage.createBitmap(qrImage.width(), qrImage.height());
			qrImageBitmap.eraseColor(Color.WHITE);
			Canvas canvas = new Canvas(qrImageBitmap);
			// drawBitmap stretches the source rect onto the larger target rect, so each module
			// becomes a ratio x ratio pixel block.
			canvas.drawBitmap(bitmap, qrCode, qrImage, null);
			bitmap.recycle();
			
			Mat mat = new Mat();
			Utils.bitmapToMat(qrImageBitmap, mat);
			qrImageBitmap.recycle();
			
			return mat;
		}
		catch (WriterException e) {
			throw new HmpException(HmpResult.INVALID_PARAMETER);
		}
	}
	
	// Shift-JIS (Windows-31J)
    private static boolean isShiftJis(String string)
    {
        byte[] data;
        int size;
        int code;
        try
        {
            // 文字列バイト列変換
        	data = string.getBytes("Shift_JIS");
            size = data.length;
            // An odd byte count returns false; an empty string gives zero bytes and returns true.
            if (size % 2 == 1)
            {
                return false;   // 2の倍数にならない場合は無条件でNG
            }
            // 2バイトづつ文字コードチェック
            for (int ii = 0; ii < size; ii += 2)
            {
                // Only bytes at even offsets are checked, and each must lie in 0x81–0x9F or
                // 0xE0–0xEB; for example, 0x41 at offset 0 returns false, while bytes at odd
                // offsets are never examined.
                code = data[ii] & 0x00ff;
                if (((code < 0x81) || (code > 0x9f)) && ((code < 0xe0) || (code > 0xeb)))
                {
                    // 漢字の１バイト目ではない場合NG
                    return false;
                }
            }
        }
        catch (UnsupportedEncodingException e)
        {
            // If the runtime lacks the Shift_JIS charset, the string is treated as not Shift_JIS.
            return false;  // 想定外はチェックNGとする
        }
        return true;
    }

    /**
     * Shared encoder for the four-argument generate; the returned bitmap is owned by the caller,
     * who must recycle it.
     */
    private static Bitmap encodeToBitmap(String string, Level level, Ratio ratio) throws HmpException {
		try {
			ByteMatrix byteMatrix;

			if (isShiftJis(string)) {
				Map<EncodeHintType, String> hints = new HashMap<EncodeHintType, String>() {
				 { put(EncodeHintType.CHARACTER_SET, "Shift_JIS"); }
				};
				QRCode qRCode = Encoder.encode(string, level.level(), hints);
				byteMatrix = qRCode.getMatrix();
			}
			else {
				Map<EncodeHintType, String> hints = new HashMap<EncodeHintType, String>() {
				 { put(EncodeHintType.CHARACTER_SET, "shift_jis"); }
				};
				QRCode qRCode = Encoder.encode(string, level.level(), hints);
				byteMatrix = qRCode.getMatrix();
			}
			
			Rect qrCode = new Rect(0, 0, byteMatrix.getWidth(), byteMatrix.getHeight());
			Rect qrImage = new Rect(0, 0, byteMatrix.getWidth() * ratio.ratio(), byteMatrix.getHeight() * ratio.ratio());
			
			Bitmap bitmap = HmpImage.createBitmap(qrCode.width(), qrCode.height());
			
			for (int y = 0; y < qrCode.height(); y++)
				for (int x = 0; x < qrCode.width(); x++)
					bitmap.setPixel(x, y, (byteMatrix.get(x, y) == 1) ? Color.BLACK : Color.WHITE);

			Bitmap qrImageBitmap = HmpImage.createBitmap(qrImage.width(), qrImage.height());
			qrImageBitmap.eraseColor(Color.WHITE);
			Canvas canvas = new Canvas(qrImageBitmap);
			canvas.drawBitmap(bitmap, qrCode, qrImage, null);
			
			bitmap.recycle();
			
			return qrImageBitmap;
		}
		catch (WriterException e) {
			throw new HmpException(HmpResult.INVALID_PARAMETER);
		}
	}

    // adds a white area on the left with a black separator line at its edge
    private static Bitmap addLeftBorder(Bitmap src) throws HmpException {
    	try {
			// Width grows by 75 px: a 210 px wide code yields 285 px, with the code drawn at x=75
			// and a 20 px black bar at the left edge, leaving 55 px of white between bar and code.
			Bitmap bitmap = Bitmap.createBitmap(src.getWidth() + 75, src.getHeight(), Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(Color.WHITE);
			Canvas canvas = new Canvas(bitmap);
			Paint paint = new Paint();
			paint.setColor(Color.argb(255, 0, 0, 0));
			// The paint only carries a color; it matters for the drawRect call below.
			canvas.drawBitmap(src, 75, 0, paint);
			canvas.drawRect(0, 0, 20, src.getHeight(), paint);  // left

			return bitmap;
    	}
    	catch (Exception e) {
    		// Any Exception raised while building the bordered bitmap is reported as
    		// INVALID_PARAMETER.
    		throw new HmpException(HmpResult.INVALID_PARAMETER);
    	}
	}
}
