/*
 * Reports soft-keyboard visibility by watching this layout's own height. A caller arms it with
 * setIsInit(true). The next size change records the height as the baseline and converts a 40 dp
 * threshold to pixels. Every size change then posts a check to the main thread that calls the
 * listener with 1 when the view has shrunk by more than the threshold, and with 0 otherwise.
 */
package jp.co.velralio.hmp.app.view.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;

public class StampConstraintLayout extends ConstraintLayout {
    private Handler handler;
    private KeyBordStateListener listener;
    private final int thresholdDp = 40;
    private boolean initPending = false;
    private int baseHeight = 0;
    private float thresholdPx = 0;

    public interface KeyBordStateListener{
        void onStateChanged(int state);
    }

    public StampConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The baseline is taken once per arming, and later changes compare against it. If never
        // armed, baseHeight and thresholdPx stay 0, the difference is never positive, and every
        // report is 0.
        if(initPending){
            baseHeight = h;
            initPending = false;
            thresholdPx = getContext().getResources().getDisplayMetrics().density * thresholdDp;

        }
        // Posting runs the check after the current layout pass, and the listener is read when it
        // runs. At density 2.0 the threshold is 80 px, so a baseline of 1800 and a new height of
        // 1000 differ by 800 and report 1.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // 1: keyboard shown, 0: keyboard hidden
                if(baseHeight - h > thresholdPx){
                    if(listener != null){
                        listener.onStateChanged(1);
                    }
                }else{
                    if(listener != null){
                        listener.onStateChanged(0);
                    }
                }
            }
        });
    }

    public void setIsInit(boolean init){
        initPending = init;
    }

    public void setKeyBordStateListener(KeyBordStateListener listener){
        this.listener =listener;
    }
}
