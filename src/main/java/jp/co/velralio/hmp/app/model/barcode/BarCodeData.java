/*
 * Gson model for one saved barcode: the title names its file in BarCodeManager, and the body,
 * format, weight and height feed the barcode image. The package-private no-arg constructor gives
 * Gson and createData these field defaults.
 */
package jp.co.velralio.hmp.app.model.barcode;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import jp.co.velralio.hmp.sdk.image.generator.Barcode.Format;
import jp.co.velralio.hmp.sdk.image.generator.Barcode.Weight;

public class BarCodeData {

    @SerializedName("title")
    private String title = "";
    @SerializedName("body")
    private String body = "";
    @SerializedName("format")
    private Format format = Format.EAN_13;
    @SerializedName("weight")
    private Weight weight = Weight.NORMAL;
    @SerializedName("height")
    private double height = 0.0;

    BarCodeData() {
    }
    
    public BarCodeData(String title, String body, Format format, Weight weight, double height) {
        this.title = title;
        this.body = body;
        this.format = format;
        this.weight = weight;
        this.height = height;
    }

    public String getBody() {
        return this.body;
    }

    public Format getFormat() {
        return this.format;
    }

    public double getHeight() {
        return this.height;
    }

    public String getTitle() {
        return this.title;
    }

    public Weight getWeight() {
        return this.weight;
    }

    /**
     * Checked before saving: a title of 1 to 127 characters, a non-empty body, a non-null format
     * and weight, and a height from 5.0 to 13.5 inclusive. For example, 13.5 passes, 13.6 fails
     * and the default 0.0 fails.
     */
    public boolean isValid() {
        if (TextUtils.isEmpty(this.title)) return false;
        if (this.title.length() > 127) return false;
        if (TextUtils.isEmpty(this.body)) return false;
        if (this.format == null) return false;
        if (this.weight == null) return false;
        if (this.height < 5.0) return false;
        if (this.height > 13.5) return false;

        return true;
    }

}
