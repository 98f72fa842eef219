package jp.co.velralio.hmp.app.model.text;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * テキストフォーマット.
 */
public class TextFormat implements Serializable {

    /** フォントサイズ. */
    @SerializedName("font_size")
    int fontSize;

    /** フォント名. */
    @SerializedName("font_name")
    String fontName;

    /** 太字. */
    @SerializedName("is_bold")
    Boolean bold;

    /** 斜体. */
    @SerializedName("is_italic")
    Boolean italic;

    /** 下線. */
    @SerializedName("is_underline")
    Boolean underline;

    /** 取消線. */
    @SerializedName("is_strikethrough")
    Boolean strikethrough;

    /**
     * コンストラクタ.
     */
    public TextFormat() {
        // 初期値
        this.fontSize = 12;
        // An empty font name means formatIncrement adds no face tag. Callers call length() on this
        // value, so it must not be null.
        this.fontName = "";
        // The getters unbox these flags, so none may be null. Gson keeps these defaults for keys
        // missing from the JSON because this no-arg constructor runs first.
        this.bold = Boolean.FALSE;
        this.italic = Boolean.FALSE;
        this.underline = Boolean.FALSE;
        this.strikethrough = Boolean.FALSE;
    }

    /**
     * 太字が有効かを返す。
     * 
     * @return 太字
     */
    public boolean isBold() {
        return this.bold;
    }

    /**
     * フォント名を返す。
     * 
     * @return フォント名
     */
    public String getFontName() {
        return this.fontName;
    }

    /**
     * フォントサイズを返す。
     * 
     * @return フォントサイズ
     */
    public int getFontSize() {
        return this.fontSize;
    }

    /**
     * 斜体が有効かを返す。
     * 
     * @return 斜体
     */
    public boolean isItalic() {
        return this.italic;
    }

    /**
     * 取消線が有効かを返す。
     * 
     * @return 取消線
     */
    public boolean isStrikethrough() {
        return this.strikethrough;
    }

    /**
     * 下線が有効化を返す。
     * 
     * @return 下線
     */
    public boolean isUnderline() {
        return this.underline;
    }

    /**
     * 太字の有効状態をセットする。
     * 
     * @param isBold
     *            太字の有効状態
     */
    public void setBold(boolean isBold) {
        this.bold = isBold;
    }

    /**
     * フォント名をセットする。
     * 
     * @param fontName
     *            フォント名
     */
    public void setFontName(String fontName) {
        // Must not be null: TextRenderer.formatIncrement calls length() on the stored name.
        this.fontName = fontName;
    }

    /**
     * フォントサイズをセットする。
     * 
     * @param fontSize
     *            フォントサイズ
     */
    public void setFontSize(int fontSize) {
        // formatIncrement writes this value into a font-size tag. buildSpannable reads the first
        // run of digits back and converts it with Util.pointToDots600, so 12 becomes
        // pointToDots600(12).
        this.fontSize = fontSize;
    }

    /**
     * 斜体の有効状態をセットする。
     * 
     * @param isItalic
     *            斜体の有効状態
     */
    public void setItalic(boolean isItalic) {
        this.italic = isItalic;
    }

    /**
     * 取消線の有効状態をセットする。
     * 
     * @param isStrikethrough
     *            取消線の有効状態
     */
    public void setStrikethrough(boolean isStrikethrough) {
        this.strikethrough = isStrikethrough;
    }

    /**
     * 下線の有効状態をセットする。
     * 
     * @param isUnderline
     *            下線の有効状態
     */
    public void setUnderline(boolean isUnderline) {
        this.underline = isUnderline;
    }

    /**
     * フォーマットオブジェクトを生成する。
     * 
     * @param fontSize
     *            フォントサイズ.
     * @param isBold
     *            太字.
     * @param isItalic
     *            斜体.
     * @param isUnderline
     *            下線.
     * @param isStrikethrough
     *            取り消し線.
     */
    public TextFormat(int fontSize, boolean isBold, boolean isItalic, boolean isUnderline, boolean isStrikethrough) {
        // 初期値
        this.fontName = "";
        // No argument sets fontName, so it stays "". The flag defaults here are overwritten just
        // below.
        this.bold = Boolean.FALSE;
        this.italic = Boolean.FALSE;
        this.underline = Boolean.FALSE;
        this.strikethrough = Boolean.FALSE;

        // 引数を設定
        this.fontSize = fontSize;
        this.bold = isBold;
        this.italic = isItalic;
        this.underline = isUnderline;
        this.strikethrough = isStrikethrough;
    }

}
