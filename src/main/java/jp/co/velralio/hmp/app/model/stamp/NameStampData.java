/*
 * Holds one name stamp's text, its left and right image strings, a typeface name, four style flags
 * and a thumbnail. NameStampManager stores it with Gson as one JSON file, and each field is mapped
 * by its SerializedName key.
 */
package jp.co.velralio.hmp.app.model.stamp;

import com.google.gson.annotations.SerializedName;

/**
 * ネームスタンプUIデータ
 */
public class NameStampData {
    /**
     * Each SerializedName key is the JSON property name in saved files. Renaming a key keeps older
     * files from filling that field.
     */
    @SerializedName("text")
    private String text;
    @SerializedName("leftImage")
    private String leftImage;
    @SerializedName("rightImage")
    private String rightImage;
    @SerializedName("typefaceName")
    private String typefaceName;
    @SerializedName("bold")
    private Boolean bold = false;
    @SerializedName("italic")
    private Boolean italic = false;
    @SerializedName("underline")
    private Boolean underline = false;
    @SerializedName("strikethrough")
    private Boolean strikethrough = false;
    @SerializedName("thumbnail")
    private String thumbnail = "";

    /**
     * Constructor
     *
     * @param text          テキスト
     * @param leftImage     左画像
     * @param rightImage    右画像
     * @param typefaceName  タイプフェイス
     * @param bold          ボールドの有無
     * @param italic        イタリックの有無
     * @param underline     アンダーラインの有無
     * @param strikethrough 取消線の有無
     * @param thumbnail     サムネイル
     */
    public NameStampData(String text, String leftImage, String rightImage, String typefaceName,
                         boolean bold, boolean italic, boolean underline,
                         boolean strikethrough, String thumbnail) {
        // Values are stored as given, with no null checks or defaulting.
        this.text = text;
        this.leftImage = leftImage;
        this.rightImage = rightImage;
        this.typefaceName = typefaceName;
        this.bold = bold;
        this.italic = italic;
        this.underline = underline;
        this.strikethrough = strikethrough;
        this.thumbnail = thumbnail;
    }

    /**
     * 太字かを取得する
     */
    public boolean isBold() {
        // Unboxes the Boolean field. The other is-getters do the same.
        return bold;
    }

    /**
     * 斜体かを取得する
     */
    public boolean isItalic() {
        return italic;
    }

    /**
     * 左の画像を取得する
     */
    public String getLeftImage() {
        return leftImage;
    }

    /**
     * 右の画像を取得する
     */
    public String getRightImage() {
        return rightImage;
    }

    /**
     * 取消線の有無を取得する
     */
    public boolean isStrikethrough() {
        return strikethrough;
    }

    /**
     * テキストを取得する
     */
    public String getText() {
        return text;
    }

    /**
     * サムネイルを取得する
     */
    public String getThumbnail() {
        return thumbnail;
    }

    /**
     * タイプフェイスを取得する
     */
    public String getTypefaceName() {
        return typefaceName;
    }

    /**
     * 下線の有無を取得する
     */
    public boolean isUnderline() {
        return underline;
    }

}
