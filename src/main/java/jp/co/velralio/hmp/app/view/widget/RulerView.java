/*
 * Draws a ruler strip in code. initPaints runs when the view is built and sizes the pens, the text
 * and the spacing between centimetre marks from the display metrics. onDraw calls drawRuler, which
 * paints 100 labelled centimetre steps, each with a half-length tick half a step before it. The
 * vertical, realSize and doubleRuler flags choose both the spacing formula and where the ticks and
 * numbers sit. setRatio later replaces the spacing with a millimetre-based zoom value and redraws.
 * onMeasure keeps the strip thin across its axis and full length along it.
 */
package jp.co.velralio.hmp.app.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.model.common.Util;

public class RulerView extends View {
    private Paint linePaint;
    private Paint textPaint;
    private int scaleSpace; // Dots per 10mm
    private int strokeWidth;
    /**
     * Stays 0 after initPaints, since it converts 0 dp; it is exposed through getStartOffset.
     */
    private int startOffset;
    private int textOffset;

    private boolean vertical;
    private boolean doubleRuler;
    /**
     * Still 1.0 when the constructor runs initPaints, so the doubleRuler spacing starts unscaled;
     * only setRatio changes it.
     */
    private float ratio = 1.0f;
    private int tickLength;
    private boolean realSize;
    private int minSize;

    public RulerView(Context context, boolean vertical, boolean realSize, boolean doubleRuler){
        super(context);
        this.vertical = vertical;
        this.realSize = realSize;
        this.doubleRuler = doubleRuler;
        initPaints();
    }

    /**
     * Uses a moving origin: after each step the canvas shifts by scaleSpace along the ruler axis,
     * so tick and label coordinates stay fixed relative to the current centimetre, and
     * save/restore undo the 100 accumulated shifts. On a horizontal ruler the ticks rise from the
     * bottom edge. With tickLength 28 px, the centimetre tick spans height-28 to height and the
     * half tick spans height-14 to height, scaleSpace/2 to its left.
     */
    private void drawRuler(Canvas canvas) {
        int height = getHeight();
        int width = getWidth();
        int tickPrimaryLength = scaleSpace;
        int tickSecondaryLength = tickLength;
        // Half-centimetre tick
        float primaryTickX1 = -tickPrimaryLength / 2f;
        float primaryTickY1 = height - tickSecondaryLength / 2f;
        float primaryTickX2 = -tickPrimaryLength / 2f;
        float primaryTickY2 = height;
        // Centimetre tick
        float secondaryTickX1 = 0;
        float secondaryTickY1 = height - tickSecondaryLength;
        float secondaryTickX2 = 0;
        float secondaryTickY2 = height;
        float translateX = tickPrimaryLength;
        float translateY = 0;

        canvas.save();
        canvas.drawColor(getResources().getColor(R.color.colorPrimaryDark));
        // Vertical rulers step downward and draw ticks from the left edge. doubleRuler moves both
        // ticks to the right edge, ending at width, which leaves the left side for the labels.
        if(vertical) {
            primaryTickX1 = 0;
            primaryTickY1 = -tickPrimaryLength / 2f;
            primaryTickX2 = tickSecondaryLength / 2f;
            primaryTickY2 = -tickPrimaryLength / 2f;
            secondaryTickX1 = 0;
            secondaryTickY1 = 0;
            secondaryTickX2 = tickSecondaryLength;
            secondaryTickY2 = 0;
            translateX = 0;
            translateY = tickPrimaryLength;
            if(doubleRuler) {
                secondaryTickX1 = width - tickSecondaryLength;
                primaryTickX2 = width;
                translateY =  scaleSpace;
                // A line drawn at 0 would lose half its stroke at the edge, so the origin shifts
                // by half a stroke; the horizontal branch does the same on the left edge.
                canvas.translate(0, strokeWidth / 2f);
                secondaryTickX2 = primaryTickX2;
                primaryTickX1 = primaryTickX2 - tickSecondaryLength / 2f;
            }else{
                translateY =  scaleSpace;
                canvas.translate(0, strokeWidth / 2f);
            }
        }else {
            canvas.translate(strokeWidth / 2f, 0);
        }
        for (int i = 0; i < 100; i++) {
            canvas.drawLine(
                    primaryTickX1, primaryTickY1,
                    primaryTickX2, primaryTickY2,
                    linePaint);
            canvas.drawLine(
                    secondaryTickX1, secondaryTickY1,
                    secondaryTickX2, secondaryTickY2,
                    linePaint);
            String text;
            // Horizontal rulers append the unit to the first label. Vertical single rulers draw it
            // on a separate line below, and the vertical double ruler omits it.
            if (i == 0 && !vertical) {
                String cm = "cm";
                text = i + cm;
            }else{
                text = i + "";
            }
            Rect bounds = new Rect();
            textPaint.getTextBounds(text, 0, text.length(), bounds);
            float textWidth = textPaint.measureText(text);
            int textSize = bounds.width();

            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            float textHeight = fontMetrics.descent - fontMetrics.ascent;
            float diffY = 0;
            float diffX = 0;
            if(doubleRuler && vertical) {
                diffY = strokeWidth;
                diffX = -textOffset * 3;
                // Labels sit at the left edge, with their baseline textHeight minus three
                // textOffset units below each centimetre line, opposite the right-side ticks.
                canvas.drawText(text, diffY, textHeight + diffX, textPaint);
            }else{
                if(vertical) {
                    diffY = strokeWidth;
                    float textY = textHeight - textOffset * 3;
                    canvas.drawText(text, diffY, textY, textPaint);
                    if(i == 0){
                        // A baseline of twice textY puts the unit below the 0 label.
                        canvas.drawText("cm", diffY, textY + textY, textPaint);
                    }
                }else{
                    diffY = strokeWidth;
                    diffX = -textOffset * 2;
                    // The label starts one stroke width right of the centimetre tick, with its
                    // baseline two textOffset units above the bottom edge.
                    canvas.drawText(text, diffY, height + diffX, textPaint);
                }
            }
            canvas.translate(translateX, translateY);
        }
        canvas.restore();
    }


    private void initPaints() {
        float textSize = 12;
        float lineSize = 1;
        // Text is 12 sp and lines are 1 dp, both truncated to whole pixels; at density 2.0 the
        // stroke is 2 px.
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, getResources().getDisplayMetrics());
        lineSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, lineSize, getResources().getDisplayMetrics());
        strokeWidth = (int) lineSize;

        linePaint = new Paint();
        linePaint.setColor(Color.WHITE);
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(strokeWidth);

        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setStrokeWidth(strokeWidth);
        textPaint.setTextSize(textSize);

        float offset = 0;
        offset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, offset, getResources().getDisplayMetrics());
        startOffset = (int) offset;

        minSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());

        // The flags are checked in order: realSize wins over doubleRuler, and only the plain
        // rulers split by orientation. The two 600-based branches scale the result of
        // hundredthMmToDots600(10) by densityDpi / 600.
        if(realSize) {
            scaleSpace = Util.hundredthMmToDots600(10) * getResources().getDisplayMetrics().densityDpi / 600 ;
        }else if(doubleRuler){
            scaleSpace = (int) (Util.hundredthMmToDots600(10) * ratio * getResources().getDisplayMetrics().densityDpi / 600) ;
        }else{
            if(vertical) {
                scaleSpace = (int) (37.795277f * getResources().getDisplayMetrics().density);
            }else{
                scaleSpace = Util.hundredthMmToDots720(10, getResources().getDisplayMetrics().density) ;
            }
        }
        tickLength = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());
        textOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
    }

    /**
     * Cross-axis rule. An exact spec is honoured and AT_MOST shrinks to minSize, which is 14 dp;
     * the min with Integer.MAX_VALUE leaves it unchanged. UNSPECIFIED returns Integer.MAX_VALUE.
     */
    private int measureWidth(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (specMode) {
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
            case MeasureSpec.AT_MOST:
                result = Math.min(Integer.MAX_VALUE, minSize);
                break;
            default:
                result = Integer.MAX_VALUE;
        }
        return result;
    }

    /**
     * Along-axis rule. EXACTLY and AT_MOST both take the full offered size, and UNSPECIFIED
     * returns Integer.MAX_VALUE.
     */
    private int measureHeight(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (specMode) {
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
            case MeasureSpec.AT_MOST:
                result = specSize;
                break;
            default:
                result = Integer.MAX_VALUE;
        }
        return result;
    }

    public int getScaleSpace() {
        return scaleSpace;
    }

    public int getStartOffset() {
        return startOffset;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawRuler(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Horizontal rulers apply the two rules swapped: the width spec gets the along-axis rule
        // and the height spec the cross-axis one. Under AT_MOST specs of 1080 by 1920, a
        // horizontal ruler measures 1080 wide by minSize tall.
        if (vertical) {
            setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
        } else {
            setMeasuredDimension(measureHeight(widthMeasureSpec), measureWidth(heightMeasureSpec));
        }
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        // Overrides whichever formula initPaints chose, for every flag combination: the spacing
        // becomes 10 mm in screen pixels times ratio. If 10 mm is 160 px, ratio 0.5 gives 80.
        // invalidate redraws but does not request a new measure.
        scaleSpace = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, 10, getResources().getDisplayMetrics()) * this.ratio);
        invalidate();
    }

    public void setVertical(boolean vertical) {
        // Only stores the flag. initPaints has already chosen the spacing from the constructor
        // value, and nothing here redraws or remeasures.
        this.vertical = vertical;
    }
}
