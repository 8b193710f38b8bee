/*
 * Animates one ring that grows clockwise from 12 o'clock to a full circle each time startAnimation
 * runs. A background thread raises the shared angle field by one degree, asks for a redraw with
 * postInvalidate and sleeps delayPerDegree milliseconds. onDraw only draws an arc of the current
 * angle. The running flag ends the loop, either when the angle passes 360 or when stopAnimation
 * clears it.
 */
package stepcounter.pedometer.steps.steptracker.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import stepcounter.pedometer.steps.steptracker.R;
import stepcounter.pedometer.steps.steptracker.utils.DensityUtils;

public class CircleOnceView extends View {

    private boolean running = true;
    private Paint paint;
    private int angle;
    private Thread animThread = null;
    private int color;
    private int duration;
    private int strokeWidth;
    private int delayPerDegree;

    public CircleOnceView(Context context) {
        this(context, null);
    }

    public CircleOnceView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleOnceView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CircleOnceView, defStyleAttr, 0);
        color = array.getColor(1, 0xffafb4db);
        duration = array.getInteger(0, 1500);
        strokeWidth = array.getDimensionPixelSize(2, DensityUtils.dpToPx(context, 10.0F));
        //每度需要延时的时间
        delayPerDegree = duration / 360;
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        int center = getWidth() / 2;
        // The circle is placed from the width alone, at (width/2, width/2), and the radius is
        // inset by half the stroke so the stroke stays inside. For example, width 200 with stroke
        // 10 gives radius 95 and an oval from 5 to 195.
        int radius = center - strokeWidth / 2;

        RectF oval = new RectF(center - radius, //左上角x
            center - radius,//左上角y
            center + radius,//右下角x
            center + radius);//右下角y

        paint.setColor(color);

        // When the loop ends, angle is left at 361, and a sweep of 360 or more draws the whole
        // circle.
        canvas.drawArc(oval, -90, angle, false, paint);
    }

    public void setDuration(int time) {
        duration = time;
        // The thread reads delayPerDegree on every step, so a change here also alters a run
        // already in progress.
        delayPerDegree = duration / 360;
    }

    public void startAnimation() {
        // A call made while the thread is still running does nothing rather than restarting the
        // sweep.
        if (animThread != null && animThread.isAlive()) {
            return;
        }
        angle = 0;
        running = true;
        animThread = new Thread() {
                @Override
                public void run() {
                    while (running) {
                        angle++;
                        if (angle > 360) {
                            running = false;
                        } else {
                            running = true;
                            postInvalidate();
                            try {
                                Thread.sleep(delayPerDegree);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }
            };
        // A Thread can only be started once, so each call creates a fresh thread with angle and
        // running reset.
        animThread.start();
    }

    public void stopAnimation() {
        // Only stops the loop; a later startAnimation call runs the animation again from the start.
        running = false;
    }

}
