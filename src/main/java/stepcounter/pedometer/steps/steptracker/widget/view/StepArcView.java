/*
 * Draws a circular step-progress ring: a faint full track, an animated progress arc starting at
 * the top, an optional inner arc, an optional centered step count and a goal label below the
 * center. onLayout picks the ring radius from the view's width and aspect ratio, and onDraw
 * rebuilds the arc rectangles from that radius on every frame. setCurrentCount is the entry point
 * for new data. It turns the previous and new counts into angles, then animates sweepAngle between
 * them with a ValueAnimator that invalidates on each step. It also stores the texts and the text
 * size that later draws read. The show flags decide both which paints initPaints creates and which
 * parts onDraw draws.
 */
package stepcounter.pedometer.steps.steptracker.widget.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import stepcounter.pedometer.steps.steptracker.R;
import stepcounter.pedometer.steps.steptracker.utils.FormatUtils;
import stepcounter.pedometer.steps.steptracker.utils.FontCache;

public class StepArcView extends View {
    /**
     * Field initializers run after the View super constructor returns, so dpToPx can already reach
     * getContext(); the results are whole pixels rounded half away from zero.
     */
    private float strokeWidth = dpToPx(4);
    private float secondaryStrokeWidth = dpToPx(5);
    private float arcPadding = dpToPx(4);
    /**
     * Set in pixels by setStepTextSize. The constructor fills it before initPaints so valuePaint
     * gets a real size, and drawGoalText reads it on each draw to offset the goal line.
     */
    private float valueTextSize = 0;

    private Paint trackPaint;       // 外层背景圆环画笔（半透明）
    private Paint progressPaint;    // 外层主动圆环画笔
    private Paint secondaryArcPaint;    // 内圆环画笔
    private Paint valuePaint;       // 数值文字画笔（默认无）
    private Paint goalPaint;        // 目标文字画笔

    private String currentText = "0";       // 当先进度步数
    private String goalText = "0";          // 目标步数


    private float startAngle = -90f;        // 默认起始角度（270 -> 360）
    private float totalAngle = -360f;       // 默认圆环绘制总角度（负号为逆时针绘制，正号为顺时针绘制）

    private float sweepAngle = 0;           // 扫描角度 （起始角 + 扫描角 = 当前结束角）
    private int animDuration = 3000;        // 动画执行时间（使用属性动画）

    private boolean showValueText   = false;        // 步行数，默认不显示文本
    private boolean showProgressArc = true;         // 默认显示主动弧线
    private boolean showSecondaryArc = false;

    /**
     * Outer radius in pixels; the default holds only until onLayout replaces it from the measured
     * width.
     */
    private int radius = 100;

    public StepArcView(Context context){
        this(context,null);
    }

    public StepArcView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StepArcView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 初始化步数字体大小
        setStepTextSize(1);
        initPaints();
    }


    /**
     * The track and goal paints are always created, the others only when their show flag is set,
     * so drawing code must check the same flags before using them.
     */
    private void initPaints() {
        // 初始化背景圆圈画笔
        trackPaint = new Paint();
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setAntiAlias(true);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setColor(Color.parseColor("#66ffffff"));
        // 初始化主动圆圈画笔
        if (showProgressArc) {
            progressPaint = new Paint();
            progressPaint.setStyle(Paint.Style.STROKE);
            progressPaint.setAntiAlias(true);
            progressPaint.setStrokeWidth(strokeWidth);
            progressPaint.setColor(Color.WHITE);
        }
        // 初始化内圆环画笔
        if (showSecondaryArc) {
            this.secondaryArcPaint = new Paint();
            this.secondaryArcPaint.setStyle(Paint.Style.STROKE);
            this.secondaryArcPaint.setAntiAlias(true);
            this.secondaryArcPaint.setStrokeWidth(this.secondaryStrokeWidth);
            this.secondaryArcPaint.setColor(Color.WHITE);
        }
        // 初始化文本画笔
        if (showValueText) {
            valuePaint = new Paint();
            valuePaint.setTextAlign(Paint.Align.CENTER);
            valuePaint.setAntiAlias(true);
            valuePaint.setTextSize(valueTextSize);
            Typeface font = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
            valuePaint.setTypeface(font);
            valuePaint.setColor(Color.WHITE);
        }
        // 初始化目标文本画笔
        goalPaint = new Paint();
        goalPaint.setTextSize(dpToPx(12));
        goalPaint.setTextAlign(Paint.Align.CENTER);
        goalPaint.setTypeface(FontCache.getTypeface(getContext(), "fonts/CenturyGothic.ttf"));
        goalPaint.setAntiAlias(true);
        goalPaint.setColor(Color.parseColor("#99ffffff"));
    }



    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed,left, top,right,bottom);
        // 圆环半径
        int measuredWidth = getWidth();
        int measuredHeight = getHeight();

        // Aspect test: a view shorter than 7/9 of its width gets a radius of 51% of the width
        // halved, otherwise 19/36 of the width halved. With integer math, width 360 and height 200
        // (below 280) gives 360*51/100/2 = 91, while height 400 gives 360*19/36/2 = 95.
        int keyLineHeight = measuredWidth * 7 / 9;
        if(measuredHeight < keyLineHeight){
            // 圆环半径
            this.radius = measuredWidth * 51 / 100 / 2;
        }else {
            this.radius = measuredWidth * 19 / 36 / 2;
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 圆环位置

        // 圆心坐标
        float centerX = getWidth() / 2;
        float centerY = getHeight() / 2;
        // 圆环矩形区域
        RectF rect = new RectF(centerX - radius + strokeWidth / 2, centerY - radius + strokeWidth / 2,
                centerX + radius - strokeWidth / 2, centerY + radius - strokeWidth / 2);
        // Moves the inner arc's centerline arcPadding plus half its own stroke inside the outer
        // ring's centerline, so the two strokes do not overlap.
        float left = centerX - radius + strokeWidth / 2 + arcPadding + secondaryStrokeWidth / 2;
        float top = centerY - radius + strokeWidth / 2 + arcPadding + secondaryStrokeWidth / 2;
        float right = centerX + radius - strokeWidth / 2 - arcPadding - secondaryStrokeWidth / 2;
        float bottom = centerY + radius - strokeWidth / 2 - arcPadding - secondaryStrokeWidth / 2;
        RectF secondaryRect = new RectF(left, top, right, bottom);
        // 绘制ring
        drawTrack(canvas, rect);
        if (showProgressArc) {
            drawProgress(canvas, rect);
        }
        if (showSecondaryArc) {
            drawSecondaryArc(canvas, secondaryRect);
        }
        if(showValueText){
            drawValueText(canvas,centerX);
        }
        drawGoalText(canvas, centerX);
    }

    private void drawTrack(Canvas canvas, RectF rect) {
        // 绘制圆环区域
        canvas.drawArc(rect, 0, 360, false, trackPaint);
    }

    private void drawProgress(Canvas canvas, RectF rect) {
        // sweepAngle is zero or negative because totalAngle is -360, so starting from -90 (the
        // top) the arc grows counterclockwise.
        canvas.drawArc(rect, startAngle, sweepAngle, false, progressPaint);
    }

    private void drawSecondaryArc(Canvas canvas, RectF secondaryRect) {
        // Skipped at zero sweep, so the inner arc draws nothing until a count above zero has been
        // animated in.
        if(sweepAngle != 0) {
            canvas.drawArc(secondaryRect, startAngle, sweepAngle, false, secondaryArcPaint);
        }
    }

    /**
     * 绘制中心文字内容
     * @param canvas
     */
    private void drawValueText(Canvas canvas, float centerX) {
        Rect bounds = new Rect();
        // The stored count is formatted with thousands grouping before measuring, so the bounds
        // match the string that is actually drawn.
        String wm = FormatUtils.formatThousands(currentText);
        valuePaint.getTextBounds(wm, 0, wm.length(), bounds);
        float y = getHeight() / 2;
        // CENTER alignment centers the text horizontally; adding half the measured height to the
        // center line sets the baseline so the digits sit vertically centered.
        canvas.drawText(wm, centerX, y + bounds.height() / 2, valuePaint);
    }

    /**
     * 绘制目标步数目标
     * @param canvas
     */
    private void drawGoalText(Canvas canvas, float centerX){
        String s = getResources().getString(R.string.step_arc_goal) + FormatUtils.formatThousands(goalText);
        Rect bounds = new Rect();
        goalPaint.getTextBounds(s, 0, s.length(), bounds);
        float y = getHeight() / 2;
        // The baseline sits below the center by the goal text's own height plus the height the
        // current count has at valueTextSize, minus 3dp. This places the goal label under the
        // central number.
        canvas.drawText(s, centerX, y + bounds.height() + getTextHeight(valueTextSize) - dpToPx(3), goalPaint);
    }

    /**
     * Measures currentText with a fresh default Paint at the given size, so the result ignores
     * valuePaint's typeface; drawGoalText uses it to space the goal line.
     */
    public int  getTextHeight(float size)
    {
        Paint paint = new Paint();
        paint.setTextSize(size);
        Rect bounds = new Rect();
        paint.getTextBounds(currentText, 0, currentText.length(), bounds);
        return bounds.height();
    }

    private int dpToPx(float dpValue) {
        // Adding ±0.5 before the int cast rounds half away from zero; for example, 4dp at density
        // 2.625 is 10.5, which becomes 11.
        return (int) (dpValue * getContext().getResources().getDisplayMetrics().density + (dpValue >= 0 ? 0.5f : -0.5f));
    }

    public float spToPx(float spVal) {
        // Unlike dpToPx, this returns an unrounded float and uses scaledDensity, so it follows the
        // user's font scale.
        return spVal * getContext().getResources().getDisplayMetrics().scaledDensity;
    }

    /**
     * 设置当前步数
     * @param goalCount
     * @param currentCount
     */
    public void setCurrentCount(int goalCount, int currentCount) {
        // 如果当前步数大于目标步数，则使用目标步数,超过部分暂不处理
        if (currentCount > goalCount) {
            // Progress is capped at the goal, so the arc never sweeps past totalAngle and the
            // stored text shows the goal instead of a higher count.
            currentCount = goalCount;
        }
        // 动画进度
        float currentAngle = (float) Integer.valueOf(currentText) / (float) goalCount * totalAngle;
        float targetAngle = (float) currentCount / (float) goalCount * totalAngle;
        // 启动动画
        animateSweep(currentAngle, targetAngle, animDuration);
        this.currentText = String.valueOf(currentCount);
        this.goalText = String.valueOf(goalCount);
        // The size is chosen from the length of the formatted string, not from the raw digits.
        setStepTextSize(FormatUtils.formatThousands(this.currentText));

    }

    /**
     * 数值变化效果
     * @param startAngle
     * @param sweepAngle
     * @param animDuration
     */
    private void animateSweep(float startAngle, float sweepAngle, int animDuration) {
        // Each call creates and starts a new animator and does not cancel earlier ones.
        ValueAnimator animator = ValueAnimator.ofFloat(startAngle,sweepAngle);
        animator.setDuration(animDuration);
        animator.setTarget(this.sweepAngle);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator value) {
                // Each frame writes the animated angle into the field that onDraw reads, then
                // invalidates to trigger a redraw.
                StepArcView.this.sweepAngle = (float)value.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    /**
     * 设置步数数值大小
     * @param strSetpText
     */
    public void setStepTextSize(int strSetpText) {
        // Buckets by the number's decimal length; for example, 1 has length 1 and gets the largest
        // size.
        setStepTextSize(String.valueOf(strSetpText));
    }

    /**
     * 设置步数数值大小
     * @param strSetpText
     */
    public void setStepTextSize(String strSetpText) {
        // 设置主文字大小
        int stepCount = strSetpText.length();
        // <= 99
        if (stepCount <= 2) {
            valueTextSize = spToPx(45);
        }
        // 100 --- 99999
        else if (stepCount > 2 && stepCount <= 5) {
            valueTextSize = spToPx(42);
        }
        // > 99999
        else if (stepCount > 5 && stepCount <= 8) {
            valueTextSize = spToPx(37);
        }else if (stepCount > 8) {
            valueTextSize = spToPx(32);
        }
    }

}
