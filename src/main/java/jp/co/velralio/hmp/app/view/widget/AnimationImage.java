/*
 * Stacks three image layers in a frame: a content bitmap, a background that highlights while
 * active, and an arrow. Between start and stop calls it loops a sliding animation on the arrow.
 * The constructor flag picks the direction: true, the one-argument default, uses the right-shift
 * animation with a wrap-sized arrow at the left; false uses the left-shift one with a full-width
 * arrow drawn at its right end. The shared animating flag guards start and stop against repeats,
 * and it tells the listener whether to restart when a run ends.
 */
package jp.co.velralio.hmp.app.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import jp.co.velralio.hmp.app.R;

public class AnimationImage extends FrameLayout {

  final ImageView firstImage;
  final ImageView backgroundImage;
  final ImageView arrowImage;

  /**
   * One instance is loaded per view and reused for every loop, because the listener restarts this
   * same animation.
   */
  final Animation arrowAnimation;

  boolean animating = false;

  /**
   * Restarting from onAnimationEnd produces the endless loop; once stopArrowAnimation clears
   * animating, the next end does not restart it.
   */
  AnimationListener animationListener = new AnimationListener() {
    @Override public void onAnimationStart(Animation animation) {
    }

    @Override public void onAnimationEnd(Animation animation) {
      if (animating) {
        arrowImage.startAnimation(animation);
      }
    }

    @Override public void onAnimationRepeat(Animation animation) {
    }
  };

  public AnimationImage(Context context) {
    this(context, true);
  }

  public AnimationImage(Context context, boolean double_sided) {
    this(context, null, double_sided);
  }

  public AnimationImage(Context context, AttributeSet attrs, boolean double_sided) {
    this(context, attrs, 0, double_sided);
  }

  public AnimationImage(Context context, AttributeSet attrs, int defStyleAttr, boolean double_sided) {
    super(context, attrs, defStyleAttr);


    if (double_sided) {
      arrowAnimation = AnimationUtils.loadAnimation(context, R.anim.arrow_right_shift);
      arrowAnimation.setAnimationListener(animationListener);

      firstImage = new ImageView(context);
      firstImage.setScaleType(ScaleType.FIT_START);

      // Children are added bottom to top, so backgroundImage draws over firstImage and the arrow
      // draws over both.
      addView(firstImage, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

      backgroundImage = new ImageView(context);
      backgroundImage.setScaleType(ScaleType.FIT_START);
      addView(backgroundImage, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

      arrowImage = new ImageView(context);
      arrowImage.setScaleType(ScaleType.FIT_START);
      // The arrow stays hidden until startArrowAnimation makes it visible.
      arrowImage.setVisibility(GONE);
      arrowImage.setImageResource(R.drawable.ic_printarrow_blue_right);

      FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      params.gravity = Gravity.CENTER_VERTICAL;

      addView(arrowImage, params);
    } else {
      arrowAnimation = AnimationUtils.loadAnimation(context, R.anim.arrow_left_shift);
      arrowAnimation.setAnimationListener(animationListener);

      firstImage = new ImageView(context);
      firstImage.setScaleType(ScaleType.FIT_START);

      addView(firstImage, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

      backgroundImage = new ImageView(context);
      backgroundImage.setScaleType(ScaleType.FIT_START);
      addView(backgroundImage, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

      arrowImage = new ImageView(context);
      // FIT_END inside a match-parent width pins the arrow drawable to the right edge.
      arrowImage.setScaleType(ScaleType.FIT_END);
      arrowImage.setVisibility(GONE);
      arrowImage.setImageResource(R.drawable.ic_printarrow_blue_left);

      FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
      params.gravity = Gravity.CENTER_VERTICAL;

      addView(arrowImage, params);
    }
  }

  public void startArrowAnimation() {
    if (!animating) {
      animating = true;

      // The arrow, its visibility and the active background change together; calling again while
      // running does nothing.
      arrowImage.startAnimation(arrowAnimation);
      arrowImage.setVisibility(VISIBLE);
      backgroundImage.setBackgroundResource(R.drawable.bg_active);
    }
  }

  public void stopArrowAnimation() {
    if (animating) {
      // animating is cleared before the animation is cleared, so any end callback that follows
      // does not restart the loop.
      animating = false;

      arrowImage.setVisibility(GONE);
      arrowImage.clearAnimation();
      backgroundImage.setBackground(null);
    }
  }

  public void setImageBitmap(Bitmap bitmap) {
    firstImage.setImageBitmap(bitmap);
  }
}
