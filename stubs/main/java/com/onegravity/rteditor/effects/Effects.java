// Stand-in for com.onegravity.rteditor.effects.Effects of the rich-text editor library, which no
// package registry serves: the character formattings a toolbar can pick, named as the app calls
// them: a bold, b italic, c underline, d strikethrough (Boolean), g font size (Integer, pixels),
// j font face (RTTypeface).
// Each Effect puts its formatting on a range of an editor's text as android.text spans (StyleSpan,
// UnderlineSpan, StrikethroughSpan, AbsoluteSizeSpan, FaceSpan) and reads it back for a range.
package com.onegravity.rteditor.effects;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.MetricAffectingSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import com.onegravity.rteditor.fonts.RTTypeface;

public final class Effects {

    private Effects() {
    }

    /** Bold. */
    public static final Effect<Boolean> a = new Flag() {
        @Override
        boolean owns(Object span) {
            return span instanceof StyleSpan && ((StyleSpan) span).getStyle() == Typeface.BOLD;
        }

        @Override
        Object make() {
            return new StyleSpan(Typeface.BOLD);
        }
    };

    /** Italic. */
    public static final Effect<Boolean> b = new Flag() {
        @Override
        boolean owns(Object span) {
            return span instanceof StyleSpan && ((StyleSpan) span).getStyle() == Typeface.ITALIC;
        }

        @Override
        Object make() {
            return new StyleSpan(Typeface.ITALIC);
        }
    };

    /** Underline. */
    public static final Effect<Boolean> c = new Flag() {
        @Override
        boolean owns(Object span) {
            return span instanceof UnderlineSpan;
        }

        @Override
        Object make() {
            return new UnderlineSpan();
        }
    };

    /** Strikethrough. */
    public static final Effect<Boolean> d = new Flag() {
        @Override
        boolean owns(Object span) {
            return span instanceof StrikethroughSpan;
        }

        @Override
        Object make() {
            return new StrikethroughSpan();
        }
    };

    /** Font size in pixels; 0 stands for none. */
    public static final Effect<Integer> g = new Effect<Integer>(0) {
        @Override
        boolean owns(Object span) {
            return span instanceof AbsoluteSizeSpan;
        }

        @Override
        Object newSpan(Integer value) {
            return value != null && value > 0 ? new AbsoluteSizeSpan(value) : null;
        }

        @Override
        Integer valueOf(Object span) {
            return ((AbsoluteSizeSpan) span).getSize();
        }
    };

    /** Font face; null stands for none. */
    public static final Effect<RTTypeface> j = new Effect<RTTypeface>(null) {
        @Override
        boolean owns(Object span) {
            return span instanceof FaceSpan;
        }

        @Override
        Object newSpan(RTTypeface value) {
            return value != null ? new FaceSpan(value) : null;
        }

        @Override
        RTTypeface valueOf(Object span) {
            return ((FaceSpan) span).getTypeface();
        }

        @Override
        boolean same(RTTypeface v1, RTTypeface v2) {
            return v1 == null ? v2 == null : v2 != null && v1.b().equals(v2.b());
        }
    };

    /** An on/off formatting: its span is there (true) or not (false). */
    abstract static class Flag extends Effect<Boolean> {

        Flag() {
            super(false);
        }

        /** A new span of this formatting. */
        abstract Object make();

        @Override
        Object newSpan(Boolean value) {
            return value ? make() : null;
        }

        @Override
        Boolean valueOf(Object span) {
            return true;
        }
    }

    /**
     * One formatting. Where no span of it covers a character, the character has the value none.
     */
    public abstract static class Effect<V> {

        private final V none;

        Effect(V none) {
            this.none = none;
        }

        abstract boolean owns(Object span);

        /** A new span for the value, or null where the value means none. */
        abstract Object newSpan(V value);

        abstract V valueOf(Object span);

        boolean same(V v1, V v2) {
            return v1 == null ? v2 == null : v1.equals(v2);
        }

        /** The spans of this formatting in the text, in the order they were set. */
        public Object[] spans(Spanned text, int start, int end) {
            Object[] all = text.getSpans(start, end, Object.class);
            int n = 0;
            for (Object span : all) {
                if (owns(span)) {
                    all[n++] = span;
                }
            }
            Object[] result = new Object[n];
            System.arraycopy(all, 0, result, 0, n);
            return result;
        }

        /** The value at the character at index, none where no span covers it. */
        public V valueAt(Spanned text, int index) {
            V value = none;
            for (Object span : spans(text, index, index + 1)) {
                if (text.getSpanStart(span) <= index && index < text.getSpanEnd(span)) {
                    value = valueOf(span);
                }
            }
            return value;
        }

        /**
         * The value of the range [start, end): the value all its characters share, none where they
         * differ. For an empty range (a cursor) it is the value text typed there gets: that of a
         * span waiting at the cursor, else that of the character before it.
         */
        public V valueIn(Spanned text, int start, int end) {
            if (start == end) {
                for (Object span : spans(text, start, end)) {
                    if (text.getSpanStart(span) == start && text.getSpanEnd(span) == start) {
                        return valueOf(span);
                    }
                }
                return start > 0 ? valueAt(text, start - 1) : none;
            }
            V value = valueAt(text, start);
            for (int i = start + 1; i < end; i++) {
                if (!same(value, valueAt(text, i))) {
                    return none;
                }
            }
            return value;
        }

        /**
         * Gives the range [start, end) the value. Spans reaching outside the range keep their value
         * there. For an empty range (a cursor) the value waits at the cursor for the text typed
         * next.
         */
        public void apply(Spannable text, int start, int end, V value) {
            for (Object span : spans(text, start, end)) {
                int spanStart = text.getSpanStart(span);
                int spanEnd = text.getSpanEnd(span);
                // In a range, a span that only touches it from outside is left alone.
                boolean touching = start < end && spanStart < spanEnd && (spanEnd <= start || spanStart >= end);
                if (spanEnd < start || spanStart > end || touching) {
                    continue;
                }
                V old = valueOf(span);
                text.removeSpan(span);
                if (spanStart < start) {
                    text.setSpan(newSpan(old), spanStart, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (end < spanEnd) {
                    text.setSpan(newSpan(old), end, spanEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }
            Object span = newSpan(value);
            if (span != null) {
                text.setSpan(span, start, end,
                        start == end ? Spanned.SPAN_INCLUSIVE_INCLUSIVE : Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }

        /** Sets the value on [start, end) of text that carries none of this formatting yet. */
        public void set(Spannable text, int start, int end, V value) {
            Object span = newSpan(value);
            if (span != null && start < end) {
                text.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
    }

    /**
     * Draws text in the face of an RTTypeface, keeping the bold and italic the text has.
     */
    public static class FaceSpan extends MetricAffectingSpan {

        private final RTTypeface typeface;

        public FaceSpan(RTTypeface typeface) {
            this.typeface = typeface;
        }

        public RTTypeface getTypeface() {
            return typeface;
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            apply(paint);
        }

        @Override
        public void updateMeasureState(TextPaint paint) {
            apply(paint);
        }

        private void apply(Paint paint) {
            if (typeface.c() == null) {
                return;
            }
            Typeface old = paint.getTypeface();
            int style = old == null ? Typeface.NORMAL : old.getStyle();
            Typeface face = Typeface.create(typeface.c(), style);
            int fake = style & ~face.getStyle();
            if ((fake & Typeface.BOLD) != 0) {
                paint.setFakeBoldText(true);
            }
            if ((fake & Typeface.ITALIC) != 0) {
                paint.setTextSkewX(-0.25f);
            }
            paint.setTypeface(face);
        }
    }
}
