/*
 * Keeps a looping animator whose value runs from 0 to 1 and back and is stored in fraction. Each
 * update rebuilds the image matrix from that fraction and the current view and image sizes.
 * startPanning creates the animator and stopPanning drops it, and fraction survives a stop so that
 * a new start resumes from the same place.
 */
package stepcounter.pedometer.steps.steptracker.widget.pinningview;

import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

/**
 * Pans the image of an ImageView through its matrix: the image is scaled to cover the view and
 * moved back and forth along the side that overflows, one way per duration.
 */
public class PanningViewAttacher {

    private final ImageView imageView;
    private final int duration;
    private final Matrix matrix = new Matrix();
    private ValueAnimator animator;
    private float fraction;

    public PanningViewAttacher(ImageView imageView, int duration) {
        this.imageView = imageView;
        this.duration = duration;
    }

    public boolean isPanning() {
        return animator != null;
    }

    public void startPanning() {
        // A second start while one is running is ignored, so callers need not check isPanning
        // first.
        if (animator != null) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.addUpdateListener(a -> {
            fraction = (float) a.getAnimatedValue();
            update();
        });
        // Resumes where the last run stopped: a fraction of 0.4 with a duration of 1000 ms starts
        // 400 ms in.
        animator.setCurrentPlayTime((long) (fraction * duration));
        animator.start();
    }

    public void stopPanning() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    /**
     * Places the image for the current position; does nothing while there is no image or the
     * view has no size yet.
     */
    public void update() {
        Drawable drawable = imageView.getDrawable();
        int viewWidth = imageView.getWidth();
        int viewHeight = imageView.getHeight();
        if (drawable == null || viewWidth == 0 || viewHeight == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        float scale = Math.max((float) viewWidth / drawable.getIntrinsicWidth(),
                (float) viewHeight / drawable.getIntrinsicHeight());
        // setScale replaces the whole matrix, so the reused matrix carries no translation over
        // from earlier frames.
        matrix.setScale(scale, scale);
        // The side that fits gives a shift of 0, and the overflowing side gives a negative shift.
        // For example, a 200×100 image in a 100×100 view has scale 1 and moves from 0 at fraction
        // 0 to -100 at fraction 1, which shows its right edge.
        matrix.postTranslate((viewWidth - drawable.getIntrinsicWidth() * scale) * fraction,
                (viewHeight - drawable.getIntrinsicHeight() * scale) * fraction);
        imageView.setImageMatrix(matrix);
    }

    public void cleanup() {
        stopPanning();
    }
}
