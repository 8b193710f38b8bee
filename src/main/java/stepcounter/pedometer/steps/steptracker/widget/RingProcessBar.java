/*
 * Draws a progress ring in place of the standard ProgressBar look: an arc clockwise from the top
 * covering the progress percentage, the rest of the circle in a track colour, and optionally the
 * number with a smaller percent sign centred inside. Each constructor builds the paints once from
 * styled attributes; setProgress, setColor and setShowText change state and invalidate so onDraw
 * repaints.
 */
package stepcounter.pedometer.steps.steptracker.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import stepcounter.pedometer.steps.steptracker.R;
import stepcounter.pedometer.steps.steptracker.utils.DensityUtils;

public class RingProcessBar extends ProgressBar {

    private String progressText;
    private Paint progressPaint;
    private Paint textPaint;
    private Paint percentPaint;
    /**
     * Kept apart from ProgressBar's own progress; setProgress stores here without calling super,
     * and onDraw caps it at 100.
     */
    private int progress;

    private Paint trackPaint;

    /**
     * Reused by each draw; textBounds is shared by both measuring helpers.
     */
    private RectF arcBounds = new RectF();
    private Rect textBounds = new Rect();

    private boolean showText = true;
    private int strokeWidth;

    public RingProcessBar(Context context) {
        super(context);
        initAttributes(context, null, 0);
    }

    public RingProcessBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    public RingProcessBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    public void setShowText(boolean showText){
        this.showText = showText;
        invalidate();
    }

    public void setColor(String c1, String c2){
        // Color.parseColor throws on a string it cannot parse. The gradient is centred on the
        // current size, so call this after layout; before it, width and height are 0 and the
        // centre is the top-left corner.
        SweepGradient sweepGradient = new SweepGradient(getWidth() / 2, getHeight() / 2, new int[]{Color.parseColor(c1), Color.parseColor(c2)}, null);
        progressPaint.setShader(sweepGradient);
        invalidate();
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        final TypedArray attributes = getContext().obtainStyledAttributes(
                attrs, R.styleable.RingProcessBar, defStyle, 0);

        // Both sizes read the same attribute, defaulting to 10dp for the number and 8dp for the
        // percent sign.
        int textSize = attributes.getDimensionPixelSize(3, DensityUtils.dpToPx(context, 10.0F));
        int percentSize = attributes.getDimensionPixelSize(3, DensityUtils.dpToPx(context, 8.0F));

        int barColor = attributes.getColor(1, Color.WHITE);
        int borderColor = attributes.getColor(0, Color.parseColor("#66ffffff"));

        strokeWidth = DensityUtils.dpToPx(context, 3.0F);

        // Both stops share one colour, so the ring is solid until setColor supplies two.
        SweepGradient sweepGradient = new SweepGradient(getWidth() / 2, getHeight() / 2, new int[]{barColor, barColor}, null);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true); // 消除锯齿
        progressPaint.setShader(sweepGradient);
        progressPaint.setStyle(Paint.Style.STROKE); // 设置绘制的圆为空心
        progressPaint.setStrokeWidth(strokeWidth);

        trackPaint = new Paint();
        trackPaint.setAntiAlias(true); // 消除锯齿
        trackPaint.setColor(borderColor);
        trackPaint.setStyle(Paint.Style.STROKE); // 设置绘制的圆为空心
        trackPaint.setStrokeWidth(strokeWidth);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(textSize);

        percentPaint = new Paint();
        percentPaint.setColor(Color.WHITE);
        percentPaint.setAntiAlias(true);
        percentPaint.setTextSize(percentSize);
    }

    @Override
    public synchronized void setProgress(int progress) {
        this.progress = progress;
        progressText = String.valueOf(progress);
        invalidate();
    }

    private int measureTextWidth(Paint paint, String str) {
        //返回包围整个字符串的矩形
        paint.getTextBounds(str, 0, str.length(), textBounds);
        return textBounds.width();
    }

    private int measureTextHeight(Paint paint, String str) {
        //返回包围整个字符串的矩形
        paint.getTextBounds(str, 0, str.length(), textBounds);
        return textBounds.height();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Inset by the stroke width on each side, e.g. a 100px view with a 6px stroke spans 6 to
        // 94.
        arcBounds.set(strokeWidth, strokeWidth, getWidth() - strokeWidth, getHeight() - strokeWidth);

        if(progress > 100){
            progress = 100;
        }
        // E.g. progress 25 gives 90 degrees drawn clockwise from 270 (the top); the track then
        // covers the remaining 270 degrees.
        float angle = progress * 360 / 100.0f;
        canvas.drawArc(arcBounds, 270, angle, false, progressPaint); //画出进度圆弧
        canvas.drawArc(arcBounds, 270 + angle, 360f - angle, false, trackPaint);

        if (showText && progressText != null) {
            float textWidth = measureTextWidth(textPaint, progressText);
            float textHeight = measureTextHeight(textPaint, progressText);
            float percentWidth = measureTextWidth(percentPaint, "%");

            // Gap between number and sign; the pair is centred as a whole.
            float per = DensityUtils.dpToPx(getContext(), 2.0F);

            // E.g. width 200, number 40 wide, sign 10 wide and gap 4 put the number at 73 to 113
            // and the sign at 117 to 127, centred on 100; the baseline sits half the number's
            // height below centre so the digits are vertically centred.
            canvas.drawText(progressText, getWidth() / 2 - textWidth / 2f - percentWidth / 2 - per/2, getHeight() / 2 + textHeight / 2f, textPaint);
            canvas.drawText("%", getWidth() / 2 + textWidth / 2f - percentWidth / 2 + per/2, getHeight() / 2 + textHeight / 2, percentPaint);
        }

    }

}
