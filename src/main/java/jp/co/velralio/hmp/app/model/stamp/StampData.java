package jp.co.velralio.hmp.app.model.stamp;

import com.google.gson.annotations.SerializedName;

import jp.co.velralio.hmp.sdk.image.generator.Stamp;

/**
 * スタンプデータ
 */
public class StampData {
    /**
     * These names are the JSON keys in saved stamp files. Renaming one stops older files from
     * filling that field.
     */
    @SerializedName("stampType")
    private Stamp.StampType stampType;
    /**
     * Together with stampType this forms getKey, which is also the file name.
     */
    @SerializedName("index")
    private int index;
    @SerializedName("text")
    private String text = "";
    @SerializedName("vertical")
    private boolean vertical;
    @SerializedName("topText")
    private String topText = "";
    @SerializedName("bottomText")
    private String bottomText = "";
    @SerializedName("thumbnail")
    private String thumbnail = "";
    @SerializedName("typefaceName")
    private String typefaceName;

    /**
     * Constructor
     *
     * @param stampType    スタンプタイプ
     * @param index        インデックス
     * @param text         テキスト
     * @param vertical     縦書き指定の有無
     * @param typefaceName タイプフェイス
     * @param thumbnail    サムネイル
     */
    public StampData(Stamp.StampType stampType, int index, String text, boolean vertical,
                     String typefaceName, String thumbnail) {
        // The single-text form. topText and bottomText keep their "" defaults.
        this.stampType = stampType;
        this.index = index;
        this.text = text;
        this.vertical = vertical;
        this.thumbnail = thumbnail;
        this.typefaceName = typefaceName;
    }

    /**
     * Constructor
     *
     * @param stampType    スタンプタイプ
     * @param index        インデックス
     * @param topText      上テキスト
     * @param bottomText   下テキスト
     * @param vertical     縦書き指定の有無
     * @param typefaceName タイプフェイス
     * @param thumbnail    サムネイル
     */
    public StampData(Stamp.StampType stampType, int index, String topText, String bottomText,
                     boolean vertical, String typefaceName, String thumbnail) {
        // The two-line form. text keeps its "" default.
        this.stampType = stampType;
        this.index = index;
        this.topText = topText;
        this.bottomText = bottomText;
        this.vertical = vertical;
        this.thumbnail = thumbnail;
        this.typefaceName = typefaceName;
    }

    /**
     * 下テキストを取得
     */
    public String getBottomText() {
        return bottomText;
    }

    /**
     * インデックスを取得
     */
    public int getIndex() {
        return index;
    }

    /**
     * スタンプタイプを取得
     */
    public Stamp.StampType getStampType() {
        return stampType;
    }

    /**
     * テキストを取得
     */
    public String getText() {
        return text;
    }

    /**
     * サムネイルを取得
     */
    public String getThumbnail() {
        return thumbnail;
    }

    /**
     * ユニークキーを取得
     */
    public String getKey() {
        // Type name and index are joined with no separator, e.g. "T" and 12 give "T12". A null
        // stampType throws NullPointerException.
        return stampType.toString() + index;
    }

    /**
     * 上テキストを取得
     */
    public String getTopText() {
        return topText;
    }

    /**
     * タイプフェイスを取得
     */
    public String getTypefaceName() {
        return typefaceName;
    }

    /**
     * 有効を取得
     */
    public boolean isValid() {
        // Always true. StampManager.save still checks it before writing.
        return true;
    }

    /**
     * 縦書き指定の有無を取得
     */
    public boolean isVertical() {
        return vertical;
    }
}
