/*
 * Wraps one RulerView in a LinearLayout so a ruler can be declared in XML. The constructor reads
 * the vertical, real_size and double_ruler booleans by raw attribute name from the res-auto
 * namespace, each defaulting to false, then builds the ruler with them and adds it as the only
 * child. setRatio forwards to that ruler.
 */
package jp.co.velralio.hmp.app.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class RulerViewLayout extends LinearLayout{
    private final String namespace = "http://schemas.android.com/apk/res-auto";
    private RulerView rulerView;

    private boolean vertical = false;
    private boolean doubleRuler = false;

    public RulerViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RulerViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public RulerViewLayout(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        // The four-argument LinearLayout constructor exists from API 21 on; with null attrs every
        // flag stays false.
        super(context, attrs, defStyle, defStyleRes);
        boolean realSize = false;
        if(attrs != null) {
            vertical = attrs.getAttributeBooleanValue(namespace, "vertical", false);
            realSize = attrs.getAttributeBooleanValue(namespace, "real_size", false);
            doubleRuler = attrs.getAttributeBooleanValue(namespace, "double_ruler", false);
        }
        rulerView = new RulerView(context, vertical, realSize, doubleRuler);
        rulerView.setVertical(vertical);
        addView(rulerView);
    }

    public void setRatio(float ratio){
        rulerView.setRatio(ratio);
    }
}
