/*
 * Connects a HeadCorrectionSwitch to its none, small and big buttons. For each id the constructor
 * finds the view, casts it to Button into the switch's field and also keeps it in a field of its
 * own. It then sets a click listener that calls the matching handler, which passes 0, 1 or 2 to
 * setCurrentType. unbind clears the switch's fields, detaches the three listeners and can run only
 * once.
 */
package jp.co.velralio.hmp.app.view.widget;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.velralio.hmp.app.R;

public class HeadCorrectionSwitch_ViewBinding implements Unbinder {
  private HeadCorrectionSwitch target;

  private View noneButtonView;

  private View smallButtonView;

  private View bigButtonView;

  public HeadCorrectionSwitch_ViewBinding(final HeadCorrectionSwitch target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent from the source view, so the layout must
    // contain all three buttons.
    view = Utils.findRequiredView(source, R.id.button_none, "field 'mButtonNone' and method 'onClickNoneButton'");
    target.mButtonNone = Utils.castView(view, R.id.button_none, "field 'mButtonNone'", Button.class);
    noneButtonView = view;
    // Debounced, so clicks that arrive in quick succession reach the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickNoneButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_small, "field 'mButtonSmall' and method 'onClickSmallButton'");
    target.mButtonSmall = Utils.castView(view, R.id.button_small, "field 'mButtonSmall'", Button.class);
    smallButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSmallButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_big, "field 'mButtonBig' and method 'onClickBigButton'");
    target.mButtonBig = Utils.castView(view, R.id.button_big, "field 'mButtonBig'", Button.class);
    bigButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBigButton();
      }
    });
  }

  @Override
  public void unbind() {
    HeadCorrectionSwitch target = this.target;
    // A second unbind throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mButtonNone = null;
    target.mButtonSmall = null;
    target.mButtonBig = null;

    // Each listener holds the switch, so removing the listeners stops clicks from reaching it
    // after unbind.
    noneButtonView.setOnClickListener(null);
    noneButtonView = null;
    smallButtonView.setOnClickListener(null);
    smallButtonView = null;
    bigButtonView.setOnClickListener(null);
    bigButtonView = null;
  }
}
