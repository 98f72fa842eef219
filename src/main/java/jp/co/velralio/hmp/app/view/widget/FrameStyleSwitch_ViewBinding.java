/*
 * Binds a FrameStyleSwitch to its two image buttons. Each button is found by id, cast and stored
 * in the switch's field, and is given a click listener that calls the matching handler. The button
 * views are also kept here so that unbind can detach those listeners. unbind may run only once.
 */
package jp.co.velralio.hmp.app.view.widget;

import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;

public class FrameStyleSwitch_ViewBinding implements Unbinder {
  private FrameStyleSwitch target;

  private View existButtonView;

  private View noneButtonView;

  public FrameStyleSwitch_ViewBinding(final FrameStyleSwitch target, View source) {
    this.target = target;

    View view;
    // Throws when the id is absent from the source view, so the layout must hold both buttons.
    view = Utils.findRequiredView(source, R.id.frame_None_button, "field 'mFrameNoneButton' and method 'onClickNoneButton'");
    target.mFrameNoneButton = Utils.castView(view, R.id.frame_None_button, "field 'mFrameNoneButton'", ImageButton.class);
    noneButtonView = view;
    // The debouncing listener lets clicks that arrive in quick succession reach onClickNoneButton
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickNoneButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.frame_Exist_button, "field 'mFrameExistButton' and method 'onClickExistButton'");
    target.mFrameExistButton = Utils.castView(view, R.id.frame_Exist_button, "field 'mFrameExistButton'", ImageButton.class);
    existButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickExistButton();
      }
    });
  }

  @Override
  public void unbind() {
    FrameStyleSwitch target = this.target;
    // A second unbind throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFrameNoneButton = null;
    target.mFrameExistButton = null;

    // Listeners are removed as well as fields, because each one holds the switch and would
    // otherwise still call its handler after unbind.
    noneButtonView.setOnClickListener(null);
    noneButtonView = null;
    existButtonView.setOnClickListener(null);
    existButtonView = null;
  }
}
