/*
 * Flies a temporary icon along a curved path from the center of one view to the top-center of
 * another, then removes the icon and notifies an optional listener. fly adds an ImageView to the
 * parent and converts both views' window positions into the parent's coordinates. It then builds a
 * quadratic curve and drives a ValueAnimator over the curve's length, moving the icon to the
 * matching point on each frame. Duration and alpha are read when fly starts, while the end
 * listener is read when an animation ends. pathMeasure and position are fields used by the update
 * listener, so every fly call on one helper writes to the same objects.
 */
package stepcounter.pedometer.steps.steptracker.taskcenter.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

public class FlyAnimationHelper {

    private float[] position;
    private long duration;
    private float alpha;
    private PathMeasure pathMeasure;
    private AnimationEndListener endListener;
    private ViewGroup parent;
    private int iconRes;

    public FlyAnimationHelper(ViewGroup parent, int iconRes) {
        // Defaults are an 800 ms flight and a fully opaque icon until the setters change them.
        duration = 800;
        alpha = 1;
        position = new float[2];
        this.parent = parent;
        this.iconRes = iconRes;
    }

    public void fly(Context context, View start, View end) {
        final ImageView imageView = new ImageView(context);
        imageView.setAlpha(alpha);
        imageView.setImageDrawable(ContextCompat.getDrawable(context, iconRes));
        // The icon is 80 by 80 pixels.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(80, 80);
        parent.addView(imageView, params);
        int[] finalLocation = new int[2];
        parent.getLocationInWindow(finalLocation);
        int[] startLocation = new int[2];
        start.getLocationInWindow(startLocation);
        int[] endLocation = new int[2];
        end.getLocationInWindow(endLocation);
        // Subtracting the parent's window position gives coordinates inside the parent; the start
        // point is the start view's center, and the end point is the top edge of the end view at
        // its horizontal center.
        float startX = startLocation[0] - finalLocation[0] + start.getWidth() / 2;
        float startY = startLocation[1] - finalLocation[1] + start.getHeight() / 2;
        float endX = endLocation[0] - finalLocation[0] + end.getWidth() / 2;
        float endY = endLocation[1] - finalLocation[1];
        Path path = new Path();
        path.moveTo(startX, startY);
        // The control point sits halfway across at the start height, so the icon leaves level and
        // then curves toward the end; for example, a start of (100, 500) and an end of (300, 100)
        // give a control point of (200, 500).
        path.quadTo((endX + startX) / 2, startY, endX, endY);
        pathMeasure = new PathMeasure(path, false);
        final ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, pathMeasure.getLength());
        valueAnimator.setDuration(duration);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            public void onAnimationUpdate(ValueAnimator it) {
                float value = (Float) it.getAnimatedValue();
                // Maps distance along the curve to an x,y point; the translation is added to where
                // the parent lays out the image, so the path lines up when that spot is the
                // parent's top-left corner.
                pathMeasure.getPosTan(value, position, null);
                imageView.setTranslationX(position[0]);
                imageView.setTranslationY(position[1]);
            }
        });
        valueAnimator.start();
        valueAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Removes the temporary icon before notifying, so each flight leaves no view
                // behind.
                parent.removeView(imageView);
                if (endListener != null) {
                    endListener.onEnd();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
            }
        });
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setEndListener(AnimationEndListener listener) {
        this.endListener = listener;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }
}
