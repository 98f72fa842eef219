package jp.co.velralio.hmp.app.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.util.AttributeSet;

import org.greenrobot.eventbus.EventBus;

/**
 * The number is read by EditText.toInt. Above 999 the text turns red and OVER goes out on
 * every edit, not once; otherwise the text is black.
 */
public class BluetoothNameEdit extends EditText {

  public BluetoothNameEdit(final Context context, final AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public BluetoothNameEdit(final Context context, final AttributeSet attrs, final int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void onAfterTextChanged(final Editable s) {
    if (EditText.toInt(s) > 999) {
      EventBus.getDefault().post(Event.OVER);
      setTextColor(Color.parseColor("#FF0000"));
    } else {
      setTextColor(Color.parseColor("#000000"));
    }
  }

  public enum Event {
    OVER
  }
}
