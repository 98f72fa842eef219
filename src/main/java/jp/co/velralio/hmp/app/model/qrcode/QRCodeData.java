/*
 * Holds one saved QR code entry as a Gson-serialised record: the title that doubles as its storage
 * file name, the encoded body, the error-correction level and cell size passed to the image
 * generator, the bar flag, and optional increment settings (a format and a numeric range). isValid
 * gates saving and isNumberRangeValid checks the increment range; neither check runs on
 * construction or deserialisation.
 */
package jp.co.velralio.hmp.app.model.qrcode;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import jp.co.velralio.hmp.app.model.common.IncrementFormat;
import jp.co.velralio.hmp.sdk.image.generator.Qrcode;

public class QRCodeData {

    /**
     * Field initialisers act as defaults: Gson builds instances through the no-argument
     * constructor, so keys missing from stored JSON keep these values.
     */
    @SerializedName("title")
    private String title = "";
    @SerializedName("body")
    private String body = "";
    @SerializedName("errorCorrection")
    private Qrcode.Level errorCorrection = Qrcode.Level.M;
    @SerializedName("cellSize")
    private Qrcode.Ratio cellSize = Qrcode.Ratio.NORMAL;
    @SerializedName("is_increment")
    boolean increment = false;
    @SerializedName("format")
    IncrementFormat format = IncrementFormat.NUM;
    @SerializedName("min_number")
    int minNumber = 1;
    @SerializedName("max_number")
    int maxNumber = 10;
    @SerializedName("bar")
    boolean bar = false;
    
    /**
     * Package-private; used by Gson and by QRCodeManager.newData to produce an entry holding the
     * defaults.
     */
    QRCodeData() {
    }

    /**
     * Leaves increment off, with format NUM and the range 1 to 10 at their defaults.
     */
    public QRCodeData(String title, String body, Qrcode.Level errorCorrection, Qrcode.Ratio cellSize, boolean bar) {
        this.title = title;
        this.body = body;
        this.errorCorrection = errorCorrection;
        this.cellSize = cellSize;
        this.bar = bar;
    }

    public QRCodeData(String title, String body, Qrcode.Level errorCorrection, Qrcode.Ratio cellSize
            , boolean increment, IncrementFormat format, int minNumber, int maxNumber, boolean bar) {
        this.title = title;
        this.body = body;
        this.errorCorrection = errorCorrection;
        this.cellSize = cellSize;
        this.increment = increment;
        this.format = format;
        this.minNumber = minNumber;
        this.maxNumber = maxNumber;
        this.bar = bar;
    }

    public boolean isBar() {
        return bar;
    }

    public String getBody() {
        return body;
    }

    public Qrcode.Ratio getCellSize() {
        return cellSize;
    }

    public Qrcode.Level getErrorCorrection() {
        return errorCorrection;
    }

    public IncrementFormat getFormat() {
        return format;
    }

    public boolean isIncrement() {
        return increment;
    }

    public int getMaxNumber() {
        return maxNumber;
    }

    public int getMinNumber() {
        return minNumber;
    }

    public String getTitle() {
        return title;
    }

    /**
     * A title must be 1 to 127 characters. The body is required only when increment is off, so an
     * incrementing entry with an empty body still passes.
     */
    public boolean isValid() {
        boolean result = false;
        
        if (increment) {
            result = !TextUtils.isEmpty(title) && title.length() <= 127
                    && errorCorrection != null && cellSize != null;
        } else {
            result = !TextUtils.isEmpty(title) && title.length() <= 127
                && !TextUtils.isEmpty(body) 
                && errorCorrection != null && cellSize != null;
        }
        return result;
    }

    /**
     * Each bound is checked on its own against 0 to 999 inclusive; for example, -1 or 1000 on
     * either side fails.
     */
    public boolean isNumberRangeValid() {
        boolean result = false;

        result = format != null 
                && (minNumber >= 0 && minNumber <= 999)
                && (maxNumber >= 0 && maxNumber <= 999);
        
        return result;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
