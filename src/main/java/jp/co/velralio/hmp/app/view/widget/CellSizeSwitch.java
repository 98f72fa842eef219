/*
 * Three-button selector for a Qrcode.Ratio. Each button's click passes its ratio to set, which
 * repaints all three buttons so only the chosen one is filled. set posts
 * CellSizeSwitch.Event.CHANGE on the default EventBus when the value actually changes. Listeners
 * read the new value back through get(), since the event carries no data.
 */
package jp.co.velralio.hmp.app.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.sdk.image.generator.Qrcode;

import org.greenrobot.eventbus.EventBus;

public class CellSizeSwitch extends ConstraintLayout {
    @BindView(R.id.maximum_button)
    ImageButton mMaximumButton;
    @BindView(R.id.normal_button)
    ImageButton mNormalButton;
    @BindView(R.id.minimum_button)
    ImageButton mMinimumButton;

    /**
     * Current selection; MAXIMUM until set changes it.
     */
    Qrcode.Ratio ratio = Qrcode.Ratio.MAXIMUM;

    public CellSizeSwitch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CellSizeSwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        View contentView = inflate(context, R.layout.widget_cell_size_switch, this);
        ButterKnife.bind(this, contentView);
    }

    public Qrcode.Ratio get() {
        return ratio;
    }

    @OnClick(R.id.maximum_button)
    public void onClickMaximumButton(){
        set(Qrcode.Ratio.MAXIMUM);
    }

    @OnClick(R.id.normal_button)
    public void onClickNormalButton(){
        set(Qrcode.Ratio.NORMAL);
    }

    @OnClick(R.id.minimum_button)
    public void onClickMinimumButton(){
        set(Qrcode.Ratio.MINIMUM);
    }

    /**
     * Buttons are repainted before the comparison, so calling set with the current ratio refreshes
     * them without posting an event. A null ratio throws in the switch.
     */
    public void set(Qrcode.Ratio ratio) {
        switch (ratio) {
            case MAXIMUM:
                mMaximumButton.setBackgroundColor(Color.parseColor("#000000"));
                mNormalButton.setBackgroundResource(R.drawable.bg_border);
                mMinimumButton.setBackgroundResource(R.drawable.bg_border);
                break;
            case NORMAL:
                mMaximumButton.setBackgroundResource(R.drawable.bg_border);
                mNormalButton.setBackgroundColor(Color.parseColor("#000000"));
                mMinimumButton.setBackgroundResource(R.drawable.bg_border);
                break;
            case MINIMUM:
                mMaximumButton.setBackgroundResource(R.drawable.bg_border);
                mNormalButton.setBackgroundResource(R.drawable.bg_border);
                mMinimumButton.setBackgroundColor(Color.parseColor("#000000"));
                break;
        }
        if(this.ratio != ratio) {
            this.ratio = ratio;
            // Posted only on a real change, so a set call that repeats the current value does not
            // reach subscribers.
            Event.post(Event.CHANGE);
        }
    }

    /**
     * Single-value event; subscribers call get() on the switch for the new ratio.
     */
    public enum Event {
        CHANGE;
        static void post(Event event) {
            EventBus.getDefault().post(event);
        }
    }
}
