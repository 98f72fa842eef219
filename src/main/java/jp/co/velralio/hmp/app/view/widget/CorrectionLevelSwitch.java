/*
 * A four-button selector for a Qrcode.Level, one button each for H, Q, M and L. The constructor
 * inflates the layout into this view and binds the buttons. Each button click calls set with its
 * own level. set paints the chosen button with white text on black and the other three with black
 * text on a bordered background. It then stores the level and posts a CHANGE event on the default
 * EventBus, but only when the level actually changed. Subscribers then read the new value through
 * get().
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
import jp.co.velralio.hmp.sdk.image.generator.Qrcode;

import org.greenrobot.eventbus.EventBus;

public class CorrectionLevelSwitch extends ConstraintLayout {
    /**
     * Starts as H, but nothing paints the buttons at construction. A first call of set(H) repaints
     * them and posts no event, because the level is unchanged.
     */
    Qrcode.Level level = Qrcode.Level.H;
    public Qrcode.Level get() {
        return level;
    }

    /**
     * Package-private so the generated binding class can assign it; it stays null until binding
     * runs.
     */
    @BindView(R.id.level_h_button)
    Button mLevelHButton;

    @BindView(R.id.level_q_button)
    Button mLevelQButton;

    @BindView(R.id.level_m_button)
    Button mLevelMButton;

    @BindView(R.id.level_l_button)
    Button mLevelLButton;

    /**
     * Only constructors that take attributes exist, so the view is created from layout XML or with
     * explicit attributes.
     */
    public CorrectionLevelSwitch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CorrectionLevelSwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Passing this as the parent attaches the inflated views as children, so the returned root
        // is this view itself.
        View rootView = View.inflate(context, R.layout.widget_correction_level_switch, this);
        // Binding must finish before set is called, since set uses all four button fields.
        ButterKnife.bind(this, rootView);
    }

    @OnClick(R.id.level_h_button)
    public void onClickLevelHButton() {
        set(Qrcode.Level.H);
    }

    @OnClick(R.id.level_q_button)
    public void onClickLevelQButton() {
        set(Qrcode.Level.Q);
    }

    @OnClick(R.id.level_m_button)
    public void onClickLevelMButton() {
        set(Qrcode.Level.M);
    }

    @OnClick(R.id.level_l_button)
    public void onClickLevelLButton() {
        set(Qrcode.Level.L);
    }

    public void set(Qrcode.Level level) {
        // level must not be null: a switch on a null enum throws NullPointerException.
        switch (level) {
            case H:
                // id=H : changed to Black..
                mLevelHButton.setTextColor(Color.parseColor("#FFFFFF"));
                mLevelHButton.setBackgroundColor(Color.parseColor("#000000"));

                // id=Q : changed to White..
                mLevelQButton.setTextColor(Color.parseColor("#000000"));
                // setBackgroundResource replaces the solid black colour that an earlier selection
                // may have left on this button.
                mLevelQButton.setBackgroundResource(R.drawable.bg_border);

                // id=M : changed to White..
                mLevelMButton.setTextColor(Color.parseColor("#000000"));
                mLevelMButton.setBackgroundResource(R.drawable.bg_border);

                // id=L : changed to White..
                mLevelLButton.setTextColor(Color.parseColor("#000000"));
                mLevelLButton.setBackgroundResource(R.drawable.bg_border);
                break;
            case Q:
                // id=H : changed to White..
                mLevelHButton.setTextColor(Color.parseColor("#000000"));
                mLevelHButton.setBackgroundResource(R.drawable.bg_border);

                // id=Q : changed to Black..
                mLevelQButton.setTextColor(Color.parseColor("#FFFFFF"));
                mLevelQButton.setBackgroundColor(Color.parseColor("#000000"));

                // id=M : changed to White..
                mLevelMButton.setTextColor(Color.parseColor("#000000"));
                mLevelMButton.setBackgroundResource(R.drawable.bg_border);

                // id=L : changed to White..
                mLevelLButton.setTextColor(Color.parseColor("#000000"));
                mLevelLButton.setBackgroundResource(R.drawable.bg_border);
                break;
            case M:
                // id=H : changed to White..
                mLevelHButton.setTextColor(Color.parseColor("#000000"));
                mLevelHButton.setBackgroundResource(R.drawable.bg_border);

                // id=Q : changed to White..
                mLevelQButton.setTextColor(Color.parseColor("#000000"));
                mLevelQButton.setBackgroundResource(R.drawable.bg_border);

                // id=M : changed to Black..
                mLevelMButton.setTextColor(Color.parseColor("#FFFFFF"));
                mLevelMButton.setBackgroundColor(Color.parseColor("#000000"));

                // id=L : changed to White..
                mLevelLButton.setTextColor(Color.parseColor("#000000"));
                mLevelLButton.setBackgroundResource(R.drawable.bg_border);
                break;
            case L:
                // id=H : changed to White..
                mLevelHButton.setTextColor(Color.parseColor("#000000"));
                mLevelHButton.setBackgroundResource(R.drawable.bg_border);

                // id=Q : changed to White..
                mLevelQButton.setTextColor(Color.parseColor("#000000"));
                mLevelQButton.setBackgroundResource(R.drawable.bg_border);

                // id=M : changed to White..
                mLevelMButton.setTextColor(Color.parseColor("#000000"));
                mLevelMButton.setBackgroundResource(R.drawable.bg_border);

                // id=L : changed to Black..
                mLevelLButton.setTextColor(Color.parseColor("#FFFFFF"));
                mLevelLButton.setBackgroundColor(Color.parseColor("#000000"));
                break;
            // None of the four constants reaches this branch. Any other value would skip restyling
            // but still be stored and posted below.
            default:
                break;
        }

        // Example: with H stored, clicking Q repaints, stores Q and posts CHANGE once; clicking Q
        // again repaints only.
        if (this.level != level) {
            this.level = level;
            CorrectionLevelSwitch.Event.post(CorrectionLevelSwitch.Event.CHANGE);
        }
    }

    /**
     * The event carries no level and no source, so every switch posts the same CHANGE and
     * receivers must ask get() for the value.
     */
    public enum Event {
        CHANGE;

        static void post(CorrectionLevelSwitch.Event event) {
            EventBus.getDefault().post(event);
        }
    }
}
