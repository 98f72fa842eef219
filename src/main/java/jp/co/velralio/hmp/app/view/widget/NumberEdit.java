package jp.co.velralio.hmp.app.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;

import timber.log.Timber;

/**
 * (数値の)テキスト入力
 */
public class NumberEdit extends EditText {

    /**
     * コンストラクタ
     */
    public NumberEdit(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * コンストラクタ
     */
    public NumberEdit(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // This becomes the only filter, replacing any set from XML.
        setFilters(new InputFilter[] { NumberEdit::filterInput });
    }

    @Override
    protected void onAfterTextChanged(Editable editable) {
        // 値範囲のチェック
        int value = EditText.toInt(editable);
        // Up to 999 shows grey, anything larger red.
        if (value <= 999) {
            // "#808080" = Gray
            setTextColor(Color.parseColor("#808080"));
        }else {
            // "#FF0000" = Red
            setTextColor(Color.parseColor("#FF0000"));
        }
    }

    /**
     * 入力可能値のチェック
     */
    private static CharSequence filterInput(CharSequence source, int start,
            int end, Spanned dest, int dstart, int dend) {
        // The change is kept (null) only when the old text with the inserted text in place parses as
        // 0 to 999 in at most three characters. For example "12" + "3" = "123" passes, "123" + "4"
        // is dropped. A non-numeric result throws and is dropped by returning "".
        try {
            // Add the new string in
            String input = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                    + dest.subSequence(dend, dest.length());
            // テキスト入力部分のみの文字数チェック
            String newVal = input;
            int value = Integer.parseInt(newVal);
            if (input.length() <= 3 && value >= 0 && value <= 999) {
                // Allow it to update
                return null;
            }
        } catch (NumberFormatException e) {
            Timber.w("filter() - warning : failed convert.");
        }

        // Empty string
        return "";
    }

    /**
     * 数値を取得する
     */
    public int getValue() {
        int value = EditText.toInt(getText());
        return value;
    }

    /**
     * 数値を設定する
     */
    public void setValue(int number) {
        setText(String.valueOf(number));
    }
}
