/*
 * Span that measures and draws its text with a given Typeface, faking any bold or italic that the
 * paint's previous typeface had but the new one lacks.
 */
package jp.co.velralio.hmp.app.model.text;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class CustomTypefaceSpan extends TypefaceSpan {

    private final Typeface typeface;
    
    public CustomTypefaceSpan(String family, Typeface type) {
        super(family);
        typeface = type;
    }
    
    private static void applyTypefaceStyle(TextPaint paint, Typeface tf) {
        Typeface old = paint.getTypeface();
        int oldStyle = old == null ? 0 : old.getStyle();
        // These are the styles the old typeface asked for that tf lacks: old BOLD_ITALIC (3) with
        // tf ITALIC (2) gives 3 & ~2 = 1, so only fake bold is added. tf must be non-null.
        int fakeStyle = oldStyle & ~tf.getStyle();

        if ((fakeStyle & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }
        if ((fakeStyle & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }
        
        
        paint.setTypeface(tf);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        applyTypefaceStyle(ds, typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyTypefaceStyle(paint, typeface);
    }

}
