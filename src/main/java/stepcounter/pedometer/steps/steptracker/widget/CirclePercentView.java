/*
 * Shows a percentage as a gradient wedge over a filled disc, optionally hollowed into a ring, with
 * the number as text in the middle. onMeasure fixes the centre, radius and drawn size, and it
 * rebuilds the gradient around that centre. onDraw turns percent into an angle and paints the
 * layers in order. setPercent either sets the value at once or starts a thread that counts percent
 * up from 0, calling postInvalidate at each step.
 */
package stepcounter.pedometer.steps.steptracker.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import stepcounter.pedometer.steps.steptracker.R;
import stepcounter.pedometer.steps.steptracker.utils.DensityUtils;

public class CirclePercentView extends View {
    private float ringWidth;//圆环宽度，默认30
    private int percent;//百分比，0-100之间，默认0
    private int startColor;//起始颜色值，默认0xffafb4db
    private int endColor;//结束颜色值，默认0xffafb4db
    private int bgColor;//背景颜色，默认0xff6950a1
    private float textSize;//字体大小，默认20
    private boolean solid;//内部是否镂空，默认false
    private float radius;//半径，默认100
    private boolean showText;//是否显示文本，默认true

    private SweepGradient sweepGradient;
    private Paint fillPaint;
    private Paint innerPaint;
    private Paint gradientPaint;
    private Paint textPaint;

    private float centerX;
    private float centerY;

    private int width, height;
    private int sweepAngle;

    public CirclePercentView(Context context) {
        this(context, null);
    }

    public CirclePercentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirclePercentView(Context context, AttributeSet attrs,int defstyle) {
        super(context, attrs, defstyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CirclePercentView, defstyle, 0);
        // Each value is read by its styleable index, and the fallbacks are pixel sizes converted
        // from dp.
        ringWidth = typedArray.getDimension(8, DensityUtils.dpToPx(context, 30.0F));
        percent = typedArray.getInteger(5, 0);
        startColor = typedArray.getColor(3,  0xffafb4db);
        endColor = typedArray.getColor(2,  0xffafb4db);
        bgColor = typedArray.getColor(0,  0xff6950a1);
        textSize = typedArray.getDimensionPixelSize(1, DensityUtils.dpToPx(context, 20.0F));
        radius = typedArray.getDimensionPixelSize(6, DensityUtils.dpToPx(context, 100.0F));
        showText = typedArray.getBoolean(7, true);
        solid = typedArray.getBoolean(4, false);

        //init
        initPaints();
    }

    private void initPaints() {
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(bgColor);

        gradientPaint=new Paint();
        // getWidth and getHeight are 0 in the constructor, so the gradient is centred on the
        // ring centre again once the view is measured.
        sweepGradient=new SweepGradient(getWidth()/2,getHeight()/2,new int[]{startColor, endColor}, null);
        gradientPaint.setShader(sweepGradient);
        gradientPaint.setAntiAlias(true);

        innerPaint=new Paint();
        innerPaint.setAntiAlias(true);
        innerPaint.setColor(bgColor);

        textPaint=new Paint();
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.WHITE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wMode=MeasureSpec.getMode(widthMeasureSpec);
        int hMode=MeasureSpec.getMode(heightMeasureSpec);

        int wSize=MeasureSpec.getSize(widthMeasureSpec);
        int hSize=MeasureSpec.getSize(heightMeasureSpec);

        // With an exact width (RelativeLayout's first pass gives it with an AT_MOST height) the
        // radius follows the width, overriding the attribute; the height only moves the centre.
        if (wMode==MeasureSpec.EXACTLY){
            // wSize/2 is integer division before widening to float, so a 301 px width gives radius
            // 150.
            radius=wSize/2;
            centerX=wSize/2;
            centerY=hSize/2;
            width=wSize;
            height=hSize;
        }

        // Under wrap_content or any other mode pair the view is sized from the radius.
        else {
            width=(int)(radius*2);
            height=(int)(radius*2);
            centerX=radius;
            centerY=radius;
        }

        // SweepGradient puts startColor at 3 o'clock and blends clockwise to endColor. The arc
        // begins at 12 o'clock, so it starts three quarters of the way through the blend.
        sweepGradient=new SweepGradient(centerX,centerY,new int[]{startColor, endColor}, null);
        gradientPaint.setShader(sweepGradient);
        setMeasuredDimension(width,height);
    }

    /**
     * The angle is truncated to whole degrees, so 50 percent sweeps 180 degrees and 33 percent
     * sweeps 118.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        //百分比转换为角度，1% = 3.6度
        sweepAngle= (int) (percent*3.6);

        //画背景
        canvas.drawCircle(centerX,centerY,radius,fillPaint);
        //画渐变弧
        canvas.drawArc(new RectF(0,0,width,height),270,sweepAngle,true,gradientPaint);

        //solid为false画内圆，否则不画
        if (!solid) {
            // With useCenter true, the arc is a filled wedge from the centre over the bounds
            // (0,0,width,height). This disc in the background colour covers the wedge's middle and
            // leaves a ring ringWidth thick, while solid keeps the whole wedge.
            canvas.drawCircle(centerX,centerY,radius-ringWidth,innerPaint);
        }

        //显示文本
        if (showText){
            String text = percent + "%";
            float length = textPaint.measureText(text);
            // The text is centred horizontally by its measured width. centerY is used as the text
            // baseline, so the glyphs sit just above the centre.
            canvas.drawText(text, centerX-length/2, centerY, textPaint);
        }
    }

    public void setPercent(int percent,boolean anim){
        // Only values above 100 are clamped. In the animated case, the count runs from 0 up to
        // this value.
        if (percent>100) percent=100;
        if (anim){
            setCurPercent(percent);
        }else {
            this.percent=percent;
            invalidate();
        }
    }

    private int targetPercent;
    private void setCurPercent(int percent) {
        // targetPercent is a field that the thread reads on every pass. A later call therefore
        // changes where an earlier thread stops, and each call starts its own thread.
        targetPercent=percent;
        new Thread(new Runnable(){
            @Override
            public void run() {
                int sleep = 1;
                for (int i = 0; i <= targetPercent; i++) {
                    // The pause grows by 2 ms at each multiple of 20, so steps 0 to 19 wait 3 ms
                    // and steps 20 to 39 wait 5 ms. Counting to 100 sleeps 713 ms in all.
                    if(i%20==0) {
                        sleep +=2;
                    }
                    try {
                        Thread.sleep(sleep);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // The value is written from the background thread, and postInvalidate queues
                    // the redraw on the UI thread.
                    CirclePercentView.this.percent=i;
                    postInvalidate();
                }

            }
        }).start();
    }

}
