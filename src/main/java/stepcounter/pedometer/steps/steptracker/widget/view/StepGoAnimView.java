/*
 * Draws a white ring that repeatedly grows outward from the ring radius and fades as it grows,
 * making a pulse around a centered circle. onLayout derives ringRadius from the view's width and
 * aspect ratio, sets the pulse range from that radius to radius plus margin plus 50 pixels, and
 * then restarts the animation. The animator loops without end, writing currentRadius on each frame
 * and invalidating. onDraw then draws one circle at that radius, with an alpha that falls from 90
 * to 0 across the range. stopAnimation cancels the loop, while releaseAnimation also drops the
 * animator so that the next startAnimation builds a new one.
 */
package stepcounter.pedometer.steps.steptracker.widget.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

/**
 * 跑步闪光动画
 */

public class StepGoAnimView extends View {

    /**
     * Diameter in dp; halved into ringRadius at construction and replaced once onLayout measures
     * the view.
     */
    private static final int RING_SIZE_DP = 188;
    private static final int STROKE_DP = 3;
    private static final int MARGIN_DP = 8;

    private Paint ringPaint;

    private long pulseDuration = 800;
    private float startRadius, endRadius, currentRadius;
    private int ringRadius;
    private int marginPx;
    private ValueAnimator pulseAnimator;
    /**
     * Advanced alternately on each repeat: whichever is smaller gains 2, so 0,1 becomes 2,1, then
     * 2,3, then 4,3.
     */
    private int low_phase = 0, high_phase = 1;

    public StepGoAnimView(Context context) {
        this(context, null);
    }

    public StepGoAnimView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StepGoAnimView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSizes();
        initPaint();
    }


    private void initSizes() {
        ringRadius = dpToPx(RING_SIZE_DP) / 2;
        marginPx = dpToPx(MARGIN_DP);
    }


    private void initPaint() {
        ringPaint = new Paint();
        ringPaint.setColor(Color.WHITE);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setAntiAlias(true);
        ringPaint.setStrokeWidth(1);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int measuredWidth = getWidth();
        int measuredHeight = getHeight();
        // Same radius rule as StepArcView.onLayout: width 360 with height 200 gives 91, and with
        // height 400 it gives 95.
        int keyLineHeight = measuredWidth * 7 / 9;
        if(measuredHeight < keyLineHeight){
            // 圆环半径
            this.ringRadius = measuredWidth * 51 / 100 / 2;
        }else {
            this.ringRadius = measuredWidth * 19 / 36 / 2;
        }
        startRadius = this.ringRadius;
        // The pulse ends marginPx plus a fixed 50 pixels beyond the ring; with 8dp at density 2,
        // that is ringRadius + 16 + 50.
        endRadius = this.ringRadius + marginPx + 50;
        currentRadius = startRadius;
        // Runs on every layout pass; startAnimation replaces a running pulse so that it uses the
        // fresh radii.
        startAnimation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawRing(canvas);
    }

    private void drawRing(Canvas canvas) {
        // Skips the frame where the radius equals endRadius exactly, where the alpha would be 0
        // anyway.
        if (currentRadius != endRadius) {
            ringPaint.setAlpha(calcRingAlpha(currentRadius));
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, currentRadius, ringPaint);
        }
    }

    public void startAnimation() {
        // A started or running animator is discarded so the restart picks up the current
        // startRadius and endRadius. One that stopAnimation only cancelled is not started, so it
        // is reused as it is.
        if (pulseAnimator != null && (pulseAnimator.isStarted() || pulseAnimator.isRunning())) {
            pulseAnimator.cancel();
            pulseAnimator = null;
        }
        if (pulseAnimator == null) {
            pulseAnimator = ValueAnimator.ofFloat(startRadius, endRadius);
            pulseAnimator.setDuration(pulseDuration);
            pulseAnimator.setInterpolator(new AccelerateInterpolator());
            // INFINITE with RESTART jumps back to startRadius after each 800 ms pulse, and
            // AccelerateInterpolator makes the ring speed up as it expands.
            pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
            pulseAnimator.setRepeatMode(ValueAnimator.RESTART);
            pulseAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {

                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                    if(low_phase < high_phase){
                        low_phase = low_phase + 2;
                    }else{
                        high_phase = high_phase + 2;
                    }
                }
            });
            pulseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    currentRadius = (float) valueAnimator.getAnimatedValue();
                    invalidate();
                }
            });
        }
        pulseAnimator.start();
    }


    public void stopAnimation() {
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
        }
    }

    public void releaseAnimation() {
        if (pulseAnimator != null) {
            pulseAnimator.addUpdateListener(null);
            pulseAnimator.cancel();
            pulseAnimator = null;
        }
    }


    private int calcRingAlpha(float targetRadius) {
        // Maps the radius linearly to an alpha of 90 at startRadius, falling to 0 at endRadius;
        // halfway gives (1 - 0.5) * 90 = 45. Before layout, endRadius is 0 and the result is 1.
        return endRadius > 0 ? (int) ((1 - (targetRadius - startRadius) / (endRadius - startRadius)) * 90) : 1;
    }

    private int calcFadedAlpha(float targetRadius) {
        return endRadius > 0 ? (int) ((1 - (targetRadius - startRadius) / (endRadius - startRadius)) * 255 * 0.7) : 1;
    }

    private int calcStrokeValue(float targetRadius) {
        return endRadius > 0 ?
                (int) (76.5 * (targetRadius - startRadius) / (endRadius - startRadius)) + 102 :
                178;
    }

    private int dpToPx(float dpValue) {
        return (int) (dpValue * getContext().getResources().getDisplayMetrics().density + (dpValue >= 0 ? 0.5f : -0.5f));
    }

    public float spToPx(float spVal) {
        return spVal * getContext().getResources().getDisplayMetrics().scaledDensity;
    }
}
