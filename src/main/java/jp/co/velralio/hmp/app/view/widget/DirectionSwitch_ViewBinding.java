/*
 * Connects the direction switch's two image buttons for ButterKnife. Each required view is cast to
 * ImageButton, stored on the switch, and given a debounced click listener that calls the matching
 * handler. unbind nulls both fields, detaches both listeners and throws if called a second time.
 */
package jp.co.velralio.hmp.app.view.widget;

import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;

public class DirectionSwitch_ViewBinding implements Unbinder {
  private DirectionSwitch target;

  /**
   * Held apart from the target's fields so unbind can still remove the listeners after it clears
   * the button references.
   */
  private View rightButtonView;

  private View zigzagButtonView;

  public DirectionSwitch_ViewBinding(final DirectionSwitch target, View source) {
    this.target = target;

    View view;
    // The view is looked up once and used for both the field and the click listener; a missing id
    // makes findRequiredView throw with this description.
    view = Utils.findRequiredView(source, R.id.direction_right_button, "field 'mDirectionRightButton' and method 'onClickDirectionRightButton'");
    target.mDirectionRightButton = Utils.castView(view, R.id.direction_right_button, "field 'mDirectionRightButton'", ImageButton.class);
    rightButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDirectionRightButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.direction_zigzag_button, "field 'mDirectionZigzagButton' and method 'onClickDirectionZigzagButton'");
    target.mDirectionZigzagButton = Utils.castView(view, R.id.direction_zigzag_button, "field 'mDirectionZigzagButton'", ImageButton.class);
    zigzagButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDirectionZigzagButton();
      }
    });
  }

  @Override
  public void unbind() {
    DirectionSwitch target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDirectionRightButton = null;
    target.mDirectionZigzagButton = null;

    rightButtonView.setOnClickListener(null);
    rightButtonView = null;
    zigzagButtonView.setOnClickListener(null);
    zigzagButtonView = null;
  }
}
