/*
 * A two-button switch that records whether a frame is chosen and shows the choice by giving the
 * chosen button the selected border. A click on either button calls set, which redraws both
 * backgrounds. Only when the value changes does set also post Event.CHANGE on the default
 * EventBus, after which subscribers can read the value with get().
 */
package jp.co.velralio.hmp.app.view.widget;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import jp.co.velralio.hmp.app.R;

import org.greenrobot.eventbus.EventBus;

public class FrameStyleSwitch extends ConstraintLayout {
    @BindView(R.id.frame_None_button)
    ImageButton mFrameNoneButton;
    @BindView(R.id.frame_Exist_button)
    ImageButton mFrameExistButton;

    /**
     * Current choice; starts false, meaning no frame.
     */
    boolean frameExists = false;

    public FrameStyleSwitch(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FrameStyleSwitch(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        View view = View.inflate(context, R.layout.widget_frame_style_switch, this);
        ButterKnife.bind(this, view);
    }

    /**
     * @return true if the frame is selected
     */
    public boolean get() {
        return frameExists;
    }

    /**
     * Set whether the frame is selected.
     *
     * @param frame flag
     */
    public void set(boolean frame) {
        // Backgrounds are redrawn even when the value is unchanged, so set(false) on a new switch
        // still highlights the none button.
        if (frame) {
            mFrameNoneButton.setBackgroundResource(R.drawable.bg_border);
            mFrameExistButton.setBackgroundResource(R.drawable.bg_border_select);
        } else {
            mFrameNoneButton.setBackgroundResource(R.drawable.bg_border_select);
            mFrameExistButton.setBackgroundResource(R.drawable.bg_border);
        }
        // Posting only on a change keeps repeated clicks on the same button from sending events.
        if (frameExists != frame) {
            frameExists = frame;
            Event.post(Event.CHANGE);

        }

    }

    @OnClick(R.id.frame_None_button)
    public void onClickNoneButton() {
        set(false);
    }

    @OnClick(R.id.frame_Exist_button)
    public void onClickExistButton() {
        set(true);
    }

    public enum Event {
        CHANGE;

        static void post(Event e) {
            // Sent on the default bus, so subscribers must register there to receive CHANGE.
            EventBus.getDefault().post(e);
        }
    }

}
