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
import jp.co.velralio.hmp.sdk.printer.HmpSettings;

import org.greenrobot.eventbus.EventBus;

/**
 * Two-button switch for the print direction: right, or zigzag. The chosen button gets the selected
 * border. Posts Event.CHANGE only when the stored direction actually changes.
 */
public class DirectionSwitch extends ConstraintLayout {
    @BindView(R.id.direction_right_button)
    ImageButton mDirectionRightButton;
    @BindView(R.id.direction_zigzag_button)
    ImageButton mDirectionZigzagButton;

    /**
     * Starts as RIGHT; the buttons get no highlight until set() is first called.
     */
    HmpSettings.Direction direction = HmpSettings.Direction.RIGHT;

    public DirectionSwitch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DirectionSwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        View view = inflate(context, R.layout.widget_direction_switch, this);
        ButterKnife.bind(this, view);
    }

    public HmpSettings.Direction get() {
        return direction;
    }

    public void set(HmpSettings.Direction direction) {
        if (direction == HmpSettings.Direction.ZIGZAG) {
            mDirectionRightButton.setBackgroundResource(R.drawable.bg_border);
            mDirectionZigzagButton.setBackgroundResource(R.drawable.bg_border_select);
        } else {
            mDirectionRightButton.setBackgroundResource(R.drawable.bg_border_select);
            mDirectionZigzagButton.setBackgroundResource(R.drawable.bg_border);
        }
        if (this.direction != direction) {
            this.direction = direction;
            Event.post(Event.CHANGE);
        }
    }

    @OnClick(R.id.direction_right_button)
    public void onClickDirectionRightButton() {
        set(HmpSettings.Direction.RIGHT);
    }

    @OnClick(R.id.direction_zigzag_button)
    public void onClickDirectionZigzagButton() {
        set(HmpSettings.Direction.ZIGZAG);
    }

    /**
     * CHANGE carries no value; receivers read the new direction with get().
     */
    public enum Event {
        CHANGE;

        static void post(Event event) {
            EventBus.getDefault().post(event);
        }
    }
}
