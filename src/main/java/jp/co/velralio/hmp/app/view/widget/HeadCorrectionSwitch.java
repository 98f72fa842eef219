/*
 * A three-button control for a head correction type: 0 none, 1 small, 2 big. A click calls
 * setCurrentType with the button's number. setCurrentType paints the chosen button with a black
 * background and white text and the other two with the bordered style. It then stores the type and
 * posts Event.CHANGE on the default EventBus, but only when the type differs from the stored one.
 * setButtonEnable turns all three buttons on or off.
 */
package jp.co.velralio.hmp.app.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import jp.co.velralio.hmp.app.R;

import org.greenrobot.eventbus.EventBus;

public class HeadCorrectionSwitch extends ConstraintLayout {
    @BindView(R.id.button_none)
    Button mButtonNone;
    @BindView(R.id.button_small)
    Button mButtonSmall;
    @BindView(R.id.button_big)
    Button mButtonBig;

    /**
     * Starts at 1 (small), so calling setCurrentType(1) before any other call posts no event.
     */
    private int currentType = 1;


    public HeadCorrectionSwitch(final Context context) {
        this(context, null);
    }

    public HeadCorrectionSwitch(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeadCorrectionSwitch(final Context context, final AttributeSet attrs,
                                final int defStyle) {
        super(context, attrs, defStyle);
        View view = View.inflate(context, R.layout.widget_head_correction_switch, this);
        ButterKnife.bind(view);
    }

    /**
     * Return head correction type.
     * 0 is none, 1 is small, 2 is big.
     */
    public int getCurrentType() {
        return currentType;
    }

    /**
     * Enables or disables all three buttons, but only the small and big buttons get the dimmed
     * text colour; the none button's text colour is left as it was.
     */
    public void setButtonEnable(boolean enabled) {

        mButtonNone.setEnabled(enabled);
        mButtonSmall.setEnabled(enabled);
        mButtonBig.setEnabled(enabled);

        if (enabled) {
            mButtonSmall.setTextColor(Color.parseColor("#000000"));
            mButtonBig.setTextColor(Color.parseColor("#000000"));
        } else {
            mButtonSmall.setTextColor(Color.parseColor("#808A87"));
            mButtonBig.setTextColor(Color.parseColor("#808A87"));
        }

    }

    public void setCurrentType(int headCorrectionType) {
        switch (headCorrectionType) {
            case 2:
                mButtonBig.setBackgroundColor(Color.parseColor("#000000"));
                mButtonBig.setTextColor(Color.parseColor("#FFFFFF"));
                mButtonSmall.setBackgroundResource(R.drawable.bg_border);
                mButtonSmall.setTextColor(Color.parseColor("#000000"));
                mButtonNone.setBackgroundResource(R.drawable.bg_border);
                mButtonNone.setTextColor(Color.parseColor("#000000"));
                break;
            case 1:
                mButtonSmall.setBackgroundColor(Color.parseColor("#000000"));
                mButtonSmall.setTextColor(Color.parseColor("#FFFFFF"));
                mButtonBig.setBackgroundResource(R.drawable.bg_border);
                mButtonBig.setTextColor(Color.parseColor("#000000"));
                mButtonNone.setBackgroundResource(R.drawable.bg_border);
                mButtonNone.setTextColor(Color.parseColor("#000000"));
                break;
            case 0:
                mButtonNone.setBackgroundColor(Color.parseColor("#000000"));
                mButtonNone.setTextColor(Color.parseColor("#FFFFFF"));
                mButtonSmall.setBackgroundResource(R.drawable.bg_border);
                mButtonSmall.setTextColor(Color.parseColor("#000000"));
                mButtonBig.setBackgroundResource(R.drawable.bg_border);
                mButtonBig.setTextColor(Color.parseColor("#000000"));
                break;
            // Any other value is painted like 0, but the value itself is still stored. For
            // example, setCurrentType(5) shows none selected while getCurrentType returns 5.
            default:
                mButtonNone.setBackgroundColor(Color.parseColor("#000000"));
                mButtonNone.setTextColor(Color.parseColor("#FFFFFF"));
                mButtonSmall.setBackgroundResource(R.drawable.bg_border);
                mButtonSmall.setTextColor(Color.parseColor("#000000"));
                mButtonBig.setBackgroundResource(R.drawable.bg_border);
                mButtonBig.setTextColor(Color.parseColor("#000000"));
                break;
        }

        // Repainting happens on every call, while the stored type and the event change only on a
        // new value. For example, starting from 1, clicking small posts nothing, and clicking big
        // stores 2 and posts once.
        if (headCorrectionType != currentType) {
            currentType = headCorrectionType;
            Event.post(Event.CHANGE);
        }
    }

    @OnClick(R.id.button_none)
    public void onClickNoneButton() {
        setCurrentType(0);
    }

    @OnClick(R.id.button_small)
    public void onClickSmallButton() {
        setCurrentType(1);
    }

    @OnClick(R.id.button_big)
    public void onClickBigButton() {
        setCurrentType(2);
    }

    /**
     * Event definition class.
     */
    public enum Event {
        CHANGE;

        static void post(Event e) {
            // Subscribers registered on the default bus get CHANGE and then read getCurrentType
            // for the new value.
            EventBus.getDefault().post(e);
        }
    }
}
