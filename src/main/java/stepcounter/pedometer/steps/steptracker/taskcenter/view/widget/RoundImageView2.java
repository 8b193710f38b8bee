/*
 * Image view that clips its drawing to a rectangle whose corners are rounded separately. The
 * constructor reads from styled attributes either one radius for all corners or four radii, one
 * per corner. onDraw builds a path of straight edges joined by quadratic corner curves, clips the
 * canvas to that path and lets the parent class draw the image inside it.
 */
package stepcounter.pedometer.steps.steptracker.taskcenter.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import stepcounter.pedometer.steps.steptracker.R;

/**
 * 类说明：局部圆角图片
 */
public class RoundImageView2 extends AppCompatImageView {

    /**
     * 4个角的圆角半径
     */
    private float bottomLeftRadius;
    private float bottomRightRadius;
    private float topRightRadius;
    private float topLeftRadius;
    private Paint paint;
    private Path clipPath;
    /**
     * A nonzero value overrides all four corner radii; zero means the per-corner values apply.
     */
    private float radius = 0;

    public RoundImageView2(Context context) {
        this(context, null);
    }

    public RoundImageView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView2);
        // Attributes are read by index in the RoundImageView2 styleable: index 0 is the shared
        // radius, and indices 2, 4, 3 and 1 feed top-left, top-right, bottom-right and
        // bottom-left.
        radius = ta.getDimensionPixelSize(0, 0);
        if (radius == 0) {
            topLeftRadius = ta.getDimensionPixelSize(2, 0);
            topRightRadius = ta.getDimensionPixelSize(4, 0);
            bottomRightRadius = ta.getDimensionPixelSize(3, 0);
            bottomLeftRadius = ta.getDimensionPixelSize(1, 0);
        } else {
            topLeftRadius = radius;
            topRightRadius = radius;
            bottomRightRadius = radius;
            bottomLeftRadius = radius;
        }
        paint = new Paint();
        //设置抗锯齿
        paint.setAntiAlias(true);
        //解决canvas在4.2一下SDK版本的硬件加速问题
        if (Build.VERSION.SDK_INT < 18) {
            // Path clipping is not supported on hardware-accelerated canvases before API 18, so a
            // software layer is used there.
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * 画圆角
     */
    @Override
    protected void onDraw(Canvas canvas) {
        int mWidth = canvas.getWidth();
        int mHeight = canvas.getHeight();
        // Clipping is skipped and the image is drawn with square corners unless both canvas
        // dimensions exceed every radius; for example, a 30 px tall canvas with a 40 px corner
        // radius is not clipped.
        if (mWidth > topLeftRadius && mWidth > bottomLeftRadius && mWidth > topRightRadius && mWidth > bottomRightRadius &&
                mHeight > topLeftRadius && mHeight > bottomLeftRadius && mHeight > topRightRadius && mHeight > bottomRightRadius) {
            // The path object is reused across draws but rebuilt each time, since the size can
            // change.
            if (clipPath == null) {
                clipPath = new Path();
            } else {
                clipPath.reset();
            }
            //绘制路径，用于后面裁剪
            clipPath.moveTo(topLeftRadius, 0);                                                              // 顶边
            clipPath.lineTo(mWidth - topRightRadius, 0);
            // Each corner is a quadratic curve with its control point at the true corner, which
            // approximates a circular arc. For a 200 by 100 canvas with all radii at 20, the top
            // edge runs from (20,0) to (180,0) and then curves through (200,0) to (200,20).
            clipPath.quadTo(mWidth, 0, mWidth, topRightRadius);                                      // 右上角  ↱↳
            clipPath.lineTo(mWidth, mHeight - bottomRightRadius);                                           // 右边
            clipPath.quadTo(mWidth, mHeight, mWidth - bottomRightRadius, mHeight);                 //  右下角  ↳↰
            clipPath.lineTo(bottomLeftRadius, mHeight);                                                 // 底边
            clipPath.quadTo(0, mHeight, 0, mHeight - bottomLeftRadius);                             // 左下角 ↰↱
            clipPath.lineTo(0, topLeftRadius);                                                              // 左边
            clipPath.quadTo(0, 0, topLeftRadius, 0);                                                        // 左上角 ↲↓
            //裁剪画布canvas
            canvas.clipPath(clipPath);
        }
        super.onDraw(canvas);
    }
}
