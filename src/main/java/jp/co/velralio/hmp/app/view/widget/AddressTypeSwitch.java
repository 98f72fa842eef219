/*
 * A two-button toggle that picks between a recipient type (0) and a sender type (1). It inflates
 * its own layout and has ButterKnife bind both buttons and their click handlers. Every click goes
 * through setCurrentType, which recolors both buttons. Only when the stored type actually changes
 * does it post Event.CHANGE on the default EventBus, so listeners can then read getCurrentType.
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

public class AddressTypeSwitch extends ConstraintLayout {

  @BindView(R.id.button_type_recipient) Button mRecipientButton;
  @BindView(R.id.button_type_sender) Button mSenderButton;

  /**
   * Starts at 0 without coloring the buttons, so a first setCurrentType(0) paints them but posts
   * no event.
   */
  int currentType = 0;

  public AddressTypeSwitch(Context context) {
    this(context, null);
  }

  public AddressTypeSwitch(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public AddressTypeSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // Binding must follow the inflate so that both button fields exist before any click or
    // setCurrentType call.
    ButterKnife.bind(this, View.inflate(context, R.layout.widget_address_type_switch, this));
  }

  public int getCurrentType() {
    return currentType;
  }

  @OnClick(R.id.button_type_recipient)
  public void onClickHorizontalButton() {
    setCurrentType(0);
  }

  @OnClick(R.id.button_type_sender)
  public void onClickVerticalButton() {
    setCurrentType(1);
  }

  /**
   * Both buttons are recolored on every call, so calling again with the current type still
   * refreshes their colors.
   */
  public void setCurrentType(int type) {

    int selectColor = Color.parseColor("#32b5e5");
    int unselectColor = Color.parseColor("#cbcdce");
    int selectTextColor = Color.WHITE;
    int unselectTextColor = Color.BLACK;

    int recipientBackground, recipientText, senderBackground, senderText;
    int actualType;
    switch (type) {
      case 1:
        actualType = 1;
        recipientBackground = unselectColor;
        recipientText = unselectTextColor;
        senderBackground = selectColor;
        senderText = selectTextColor;
        break;
      default:
        // any other value falls back to the recipient type
        actualType = 0;
        recipientBackground = selectColor;
        recipientText = selectTextColor;
        senderBackground = unselectColor;
        senderText = unselectTextColor;
    }

    mRecipientButton.setBackgroundColor(recipientBackground);
    mRecipientButton.setTextColor(recipientText);
    mSenderButton.setBackgroundColor(senderBackground);
    mSenderButton.setTextColor(senderText);

    // Comparing against the stored value keeps a repeated click on the already selected button
    // from posting CHANGE again.
    if (currentType != actualType) {
      currentType = actualType;
      Event.post(Event.CHANGE);
    }
  }

  public enum Event {
    CHANGE;

    static void post(Event event) {
      EventBus.getDefault().post(event);
    }
  }
}
