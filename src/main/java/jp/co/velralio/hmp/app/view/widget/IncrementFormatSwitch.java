package jp.co.velralio.hmp.app.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.widget.Button;

import jp.co.velralio.hmp.app.R;
import jp.co.velralio.hmp.app.model.common.IncrementFormat;

/**
 * Two-button switch for the increment number format: the number alone (NUM) or the number with
 * the maximum (NUMMAX). The chosen button is black with white text, the other has a border.
 * The value is read with get(); nothing is posted.
 */
public class IncrementFormatSwitch extends ConstraintLayout {

    final Button mNumButton;
    final Button mNumMaxButton;

    IncrementFormat format = IncrementFormat.NUM;

    public IncrementFormatSwitch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IncrementFormatSwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, R.layout.widget_increment_format_switch, this);
        mNumButton = findViewById(R.id.increment_format_num_button);
        mNumMaxButton = findViewById(R.id.increment_format_num_max_button);
        mNumButton.setOnClickListener(v -> set(IncrementFormat.NUM));
        mNumMaxButton.setOnClickListener(v -> set(IncrementFormat.NUMMAX));
    }

    public IncrementFormat get() {
        return format;
    }

    public void set(IncrementFormat format) {
        Button selected = format == IncrementFormat.NUMMAX ? mNumMaxButton : mNumButton;
        Button other = format == IncrementFormat.NUMMAX ? mNumButton : mNumMaxButton;
        selected.setBackgroundColor(Color.parseColor("#000000"));
        selected.setTextColor(Color.parseColor("#FFFFFF"));
        other.setBackgroundResource(R.drawable.bg_border);
        other.setTextColor(Color.parseColor("#000000"));
        this.format = format;
    }
}
