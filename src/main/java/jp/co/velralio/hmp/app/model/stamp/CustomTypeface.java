/*
 * Pairs a display font name with a Typeface. Both constructors fall back to "Default" and
 * Typeface.DEFAULT, so neither getter returns null.
 */
package jp.co.velralio.hmp.app.model.stamp;

import android.graphics.Typeface;

/**
 * カスタムタイプフェイス
 */
public class CustomTypeface {
    private String fontName;
    private Typeface typeface;

    /**
     * Default constructor
     */
    public CustomTypeface() {
        this.fontName = "Default";
        this.typeface = Typeface.DEFAULT;
    }

    /**
     * Constructor
     *
     * @param fontName フォントネーム
     * @param typeface フォント
     */
    public CustomTypeface(String fontName, Typeface typeface) {
        // If either argument is null, both are replaced, so a given name is never paired with the
        // default typeface.
        if (fontName == null || typeface == null) {
            this.fontName = "Default";
            this.typeface = Typeface.DEFAULT;
            return;
        }
        this.fontName = fontName;
        this.typeface = typeface;
    }

    /**
     * フォントネーム を取り出す.
     *
     * @return フォントネーム
     */
    public String getName() {
        return fontName;
    }

    /**
     * タイプフェイス を取り出す.
     *
     * @return タイプフェイス
     */
    public Typeface getTypeface() {
        return typeface;
    }
}
