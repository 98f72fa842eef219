/*
 * A frame that slides its own height between zero and the layout_height given in XML, tracking the
 * intended state in expanded. expand and collapse start a 300 ms ResizeAnimation and flip expanded
 * at once, not when the slide ends. hide and update set the height immediately. update follows the
 * printer connection reported by PrinterManager, but only when no slide is running.
 */
package jp.co.velralio.hmp.app.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

import jp.co.velralio.hmp.app.model.printer.PrinterManager;

public class AnimationLayout extends FrameLayout {

  final ResizeAnimation expandAnimation;
  final ResizeAnimation collapseAnimation;

  boolean expanded = false;

  public AnimationLayout(final Context context, final AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public AnimationLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    // Reads layout_height as a pixel size to serve as the expanded height; when the attribute is
    // absent the height is 0.
    final TypedArray array = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.layout_height });
    final int height = array.getDimensionPixelSize(0, 0);
    array.recycle();

    expandAnimation = new ResizeAnimation(0, height, 300);
    collapseAnimation = new ResizeAnimation(height, 0, 300);
  }

  public void collapse() {
    // Acts only when expanded, so repeated calls do not restart the slide.
    if (expanded) {
      startAnimation(collapseAnimation);
      expanded = false;
    }
  }

  public void hide() {
    expanded = false;
    // Sets the height directly with no animation and needs layout params to be present.
    getLayoutParams().height = 0;
    requestLayout();
  }

  public void expand() {
    if (!expanded) {
      startAnimation(expandAnimation);
      expanded = true;
    }
  }

  /**
   * A printer is connected: the bar slides open.
   */
  public void showConnected() {
    expand();
  }

  /**
   * The printer is gone: the bar slides shut.
   */
  public void showDisconnected() {
    collapse();
  }

  /**
   * True while no slide is running.
   */
  public boolean isAnimationFinished() {
    Animation animation = getAnimation();
    return animation == null || animation.hasEnded();
  }

  /**
   * Shows the bar while a printer is connected and hides it otherwise, at once, unless a slide is
   * running.
   */
  public void update() {
    if (isAnimationFinished()) {
      expanded = PrinterManager.getInstance().isConnected();
      getLayoutParams().height = expanded ? expandAnimation.toHeight : 0;
      requestLayout();
    }
  }

  /**
   * Returns the new state, which is already flipped while the slide is still running.
   */
  public boolean toggle() {
    if (expanded) {
      collapse();
    } else {
      expand();
    }
    return expanded;
  }

  public class ResizeAnimation extends Animation {
    final int fromHeight;
    final int toHeight;

    final AnimationLayout owner;
    final View view;

    ResizeAnimation(int fromHeight, int toHeight, int duration) {
      this.view = AnimationLayout.this;
      this.owner = AnimationLayout.this;
      this.fromHeight = fromHeight;
      this.toHeight = toHeight;
      setDuration(duration);
    }

    @Override protected void applyTransformation(float interpolatedTime, Transformation transformation) {
      ViewGroup.LayoutParams params = view.getLayoutParams();
      // The height follows interpolatedTime; e.g. when expanding to 120 px, a value of 0.25 gives
      // 0 + 120 × 0.25 = 30 px.
      params.height = (int) (fromHeight + (toHeight - fromHeight) * interpolatedTime);
      view.requestLayout();
    }

    /**
     * Tells the framework that this animation changes the view's bounds, since each frame resizes
     * the view.
     */
    @Override public boolean willChangeBounds() {
      return true;
    }
  }
}
