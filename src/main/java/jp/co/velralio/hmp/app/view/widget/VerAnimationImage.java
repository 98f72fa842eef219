/*
 * An image view with an optional bouncing arrow drawn on top. Three children are stacked in this
 * order: the bitmap, a highlight layer and, if requested, a horizontally centered arrow.
 * startArrow shows the arrow, starts its animation and sets the highlight background; the listener
 * restarts the animation each time it ends while animating stays true. stopArrow clears the flag
 * first, then hides the arrow, cancels the animation and removes the highlight.
 */
package jp.co.velralio.hmp.app.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import jp.co.velralio.hmp.app.R;

public class VerAnimationImage extends FrameLayout {
    Animation arrowAnimation;
    ImageView arrowImage;
    boolean animating = false;
    // Restarts the arrow animation while animating is on.
    Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationEnd(Animation animation) {
            VerAnimationImage verAnimationImage = VerAnimationImage.this;
            if (verAnimationImage.animating) {
                verAnimationImage.arrowImage.startAnimation(animation);
            }
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };
    ImageView highlightImage;
    ImageView image;

    public VerAnimationImage(Context context) {
        this(context, true);
    }

    public VerAnimationImage(Context context, boolean arrowVisible) {
        this(context, null, arrowVisible);
    }

    public VerAnimationImage(Context context, AttributeSet attrs, boolean arrowVisible) {
        this(context, attrs, 0, arrowVisible);
    }

    public VerAnimationImage(Context context, AttributeSet attrs, int defStyle, boolean arrowVisible) {
        super(context, attrs, defStyle);
        ImageView imageView = new ImageView(context);
        this.image = imageView;
        imageView.setScaleType(ImageView.ScaleType.FIT_START);
        // -1 is MATCH_PARENT, so the image and the highlight layer cover the whole frame; children
        // added later are drawn on top.
        addView(this.image, new FrameLayout.LayoutParams(-1, -1));
        this.highlightImage = new ImageView(context);
        this.highlightImage.setScaleType(ImageView.ScaleType.FIT_START);
        addView(this.highlightImage, new FrameLayout.LayoutParams(-1, -1));
        // With arrowVisible false no arrow view or animation is created, so arrowImage and
        // arrowAnimation stay null.
        if (arrowVisible) {
            this.arrowAnimation = AnimationUtils.loadAnimation(context, R.anim.arrow_down_shift);
            this.arrowAnimation.setAnimationListener(this.animationListener);
            this.arrowImage = new ImageView(context);
            this.arrowImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // 8 is GONE: the arrow stays hidden until startArrow.
            this.arrowImage.setVisibility(8);
            this.arrowImage.setImageResource(R.drawable.ic_printarrow_blue_down);
            // Full width and wrap-content height; gravity 1 is CENTER_HORIZONTAL.
            FrameLayout.LayoutParams arrowLp = new FrameLayout.LayoutParams(-1, -2);
            arrowLp.gravity = 1;
            addView(this.arrowImage, arrowLp);
        }
    }

    public void startArrow() {
        // Without an arrow the call does nothing, so animating stays false and stopArrow never
        // touches the null arrow view.
        if (!this.animating && this.arrowImage != null) {
            this.animating = true;
            this.arrowImage.startAnimation(this.arrowAnimation);
            this.arrowImage.setVisibility(0);
            this.highlightImage.setBackgroundResource(R.drawable.bg_active);
        }
    }

    public void stopArrow() {
        if (this.animating) {
            // The flag is cleared before clearAnimation, so the listener's end callback does not
            // restart the animation.
            this.animating = false;
            this.arrowImage.setVisibility(8);
            this.arrowImage.clearAnimation();
            this.highlightImage.setBackground(null);
        }
    }

    public void setImageBitmap(Bitmap bitmap) {
        // Only the bottom layer changes; the highlight and arrow stay as they are.
        this.image.setImageBitmap(bitmap);
    }
}
