/*
 * Renders two phase-shifted sine waves filling the lower half of the view. They are clipped to a
 * circle when that shape is chosen, and an optional border is drawn outside the clip. The setters
 * store shift, amplitude, shape and border and invalidate, so an animator calling them gets each
 * frame redrawn from the current state. The single Path field is reset and reused by every
 * drawWave call.
 */
package stepcounter.pedometer.steps.steptracker.widget.waveview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import stepcounter.pedometer.steps.steptracker.R;

/**
 * Water with two waves, one behind the other, in a square or a circle; the waves move as the
 * shift and amplitude change.
 */
public class WaveView extends View {

    public enum ShapeType {
        CIRCLE, SQUARE
    }

    private static final float WATER_LEVEL_RATIO = 0.5f;

    private final Paint backWavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint frontWavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private ShapeType shapeType = ShapeType.CIRCLE;
    private float amplitudeRatio = 0.05f;
    private float waveShiftRatio;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        backWavePaint.setColor(getResources().getColor(R.color.core_wave_back));
        frontWavePaint.setColor(getResources().getColor(R.color.core_wave_front));
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setShapeType(ShapeType shapeType) {
        this.shapeType = shapeType;
        invalidate();
    }

    /** Border width in pixels (0 for none) and colour. */
    public void setBorder(int width, int color) {
        borderPaint.setStrokeWidth(width);
        borderPaint.setColor(color);
        invalidate();
    }

    /** Wave height as a part of the view's height. */
    public void setAmplitudeRatio(float amplitudeRatio) {
        this.amplitudeRatio = amplitudeRatio;
        invalidate();
    }

    /** Horizontal shift of the waves as a part of one wave length (0 to 1). */
    public void setWaveShiftRatio(float waveShiftRatio) {
        this.waveShiftRatio = waveShiftRatio;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // Skips drawing before layout; drawWave divides by the width, which would be zero.
        if (w == 0 || h == 0) {
            return;
        }
        // Saving and restoring around the clip keeps the border below from being cut by the
        // circle.
        canvas.save();
        if (shapeType == ShapeType.CIRCLE) {
            Path clip = new Path();
            clip.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
            canvas.clipPath(clip);
        }
        // The back wave runs a quarter wave length ahead of the front one, so their crests do not
        // line up. It is drawn first so the front wave covers it.
        drawWave(canvas, w, h, waveShiftRatio + 0.25f, backWavePaint);
        drawWave(canvas, w, h, waveShiftRatio, frontWavePaint);
        canvas.restore();
        if (borderPaint.getStrokeWidth() > 0) {
            // Strokes are centred on the outline, so insetting by half the width keeps the whole
            // border inside the view.
            float half = borderPaint.getStrokeWidth() / 2;
            if (shapeType == ShapeType.CIRCLE) {
                canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f - half, borderPaint);
            } else {
                canvas.drawRect(half, half, w - half, h - half, borderPaint);
            }
        }
    }

    private void drawWave(Canvas canvas, int w, int h, float shift, Paint paint) {
        // With the ratio 0.5 the still water line sits at mid-height; y grows downward from the
        // top.
        float level = h * (1 - WATER_LEVEL_RATIO);
        float amplitude = h * amplitudeRatio;
        path.reset();
        path.moveTo(0, h);
        // Samples the sine every 4 pixels. Starting at the bottom-left corner and closing through
        // the bottom-right fills the area under the curve.
        for (int x = 0; x <= w; x += 4) {
            // x / w spans one full period across the width, and shift moves the phase. E.g. shift
            // 0.25 at x 0 gives sin = 1, so the curve starts one amplitude below the level line.
            double angle = 2 * Math.PI * ((float) x / w + shift);
            path.lineTo(x, (float) (level + amplitude * Math.sin(angle)));
        }
        path.lineTo(w, h);
        path.close();
        canvas.drawPath(path, paint);
    }
}
