/*
 * Two-button selector for the image type: the thin button chooses TEXT_CONCENTRATION and the
 * standard button chooses TEXT, both through setImageType. setImageType fills the chosen button in
 * black with white text and outlines the other. It posts ConcentrationSwitch.Event.CHANGE on the
 * default EventBus only when the value changes, and subscribers read the new type through
 * getImageType().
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
import jp.co.velralio.hmp.sdk.image.HmpImage;

import org.greenrobot.eventbus.EventBus;

public class ConcentrationSwitch extends ConstraintLayout {

    @BindView(R.id.button_concentration_thin)
    Button mConcentrationThinButton;
    @BindView(R.id.button_concentration_standard)
    Button mConcentrationStandardButton;

    /**
     * TEXT until setImageType changes it.
     */
    HmpImage.ImageType imageType = HmpImage.ImageType.TEXT;

    public ConcentrationSwitch(Context context) {
        this(context, null);
    }

    public ConcentrationSwitch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConcentrationSwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        View contentView = inflate(context, R.layout.widget_concentration_switch, this);
        ButterKnife.bind(contentView);
    }

    public HmpImage.ImageType getImageType() {
        return imageType;
    }

    @OnClick(R.id.button_concentration_thin)
    public void onClickConcentrationButton() {
        setImageType(HmpImage.ImageType.TEXT_CONCENTRATION);
    }

    @OnClick(R.id.button_concentration_standard)
    public void onClickTextButton() {
        setImageType(HmpImage.ImageType.TEXT);
    }

    public void setImageType(HmpImage.ImageType imageType) {
        // Every type other than TEXT_CONCENTRATION highlights the standard button. Any other
        // ImageType value therefore looks like TEXT here, while still being stored as given.
        switch (imageType) {
            case TEXT_CONCENTRATION:
                mConcentrationThinButton.setBackgroundColor(Color.parseColor("#000000"));
                mConcentrationThinButton.setTextColor(Color.parseColor("#FFFFFF"));
                mConcentrationStandardButton.setBackgroundResource(R.drawable.bg_border);
                mConcentrationStandardButton.setTextColor(Color.parseColor("#000000"));
                break;
            default:
                mConcentrationStandardButton.setBackgroundColor(Color.parseColor("#000000"));
                mConcentrationStandardButton.setTextColor(Color.parseColor("#FFFFFF"));
                mConcentrationThinButton.setBackgroundResource(R.drawable.bg_border);
                mConcentrationThinButton.setTextColor(Color.parseColor("#000000"));
                break;
        }
        // Buttons are repainted even when the type is unchanged, but the event goes out only on a
        // real change, so setting the current value posts nothing.
        if(imageType != this.imageType) {
            this.imageType = imageType;
            Event.post(Event.CHANGE);
        }
    }

    /**
     * Carries no data; subscribers query getImageType() on the switch.
     */
    public enum Event {
        CHANGE;

        static void post(Event event) {
            EventBus.getDefault().post(event);
        }
    }
}
