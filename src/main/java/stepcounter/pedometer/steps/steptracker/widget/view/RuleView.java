/*
 * A draggable horizontal ruler. setValue fixes the range, step and tick grouping, touch moves turn
 * finger distance into whole steps, and onDraw lays out only the ticks near the current value,
 * relative to a fixed centre mark. Every value change passes through changeValue, which clamps to
 * [min, max], redraws and notifies the listener. setValue forces a notification even when the
 * value is unchanged, while drags notify only real changes.
 */
package stepcounter.pedometer.steps.steptracker.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import stepcounter.pedometer.steps.steptracker.R;

/**
 * A horizontal ruler dragged under a fixed centre mark. Ticks are one step apart and every
 * perCount-th tick is long and labelled: with unit precision the label is the value itself,
 * otherwise the value in whole groups of perCount (tenths of a kg as kg, inches as feet).
 */
public class RuleView extends View {

    public interface OnValueChangedListener {
        void onValueChanged(float value);
    }

    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float gap;
    private float min;
    private float max = 100;
    private float value;
    private float step = 1;
    private int perCount = 10;
    private boolean unitPrecision = true;
    private float lastX;
    private OnValueChangedListener listener;

    public RuleView(Context context) {
        this(context, null);
    }

    public RuleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Distance between neighbouring ticks, 8 dp in pixels. Both drawing and the drag
        // conversion divide by it.
        gap = 8 * density;
        tickPaint.setColor(getResources().getColor(R.color.core_ruler_tick));
        tickPaint.setStrokeWidth(density);
        markPaint.setColor(getResources().getColor(R.color.core_ruler_mark));
        markPaint.setStrokeWidth(3 * density);
        textPaint.setColor(getResources().getColor(R.color.core_ruler_tick));
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnValueChangedListener(OnValueChangedListener listener) {
        this.listener = listener;
    }

    public void setValue(float min, float max, float value, float step, int perCount) {
        this.min = min;
        this.max = max;
        this.step = step;
        this.perCount = perCount;
        changeValue(value, true);
    }

    public void setUnitPrecision(boolean unitPrecision) {
        this.unitPrecision = unitPrecision;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                // Keeps parents such as a scrolling container from taking over the horizontal drag
                // once it has started.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging the ruler left brings larger values under the mark.
                float ticks = (lastX - event.getX()) / gap;
                if (Math.abs(ticks) >= 1) {
                    // Only the whole-tick part of the movement is used up, and the rest stays in
                    // lastX so slow drags add up. E.g. with gap 16 px, a 40 px drag to the left
                    // gives ticks 2.5: the value rises by 2 steps and lastX moves by 32 px,
                    // leaving 8 px pending.
                    lastX -= (int) ticks * gap;
                    changeValue(value + (int) ticks * step, false);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float center = getWidth() / 2f;
        float height = getHeight();
        // Ticks that fit in half the width, plus one so a tick partly past the edge is still
        // drawn.
        int visible = (int) (center / gap) + 1;
        // Index, counted from min, of the tick nearest the current value.
        long index = Math.round((value - min) / step);
        // Runs from the first index on screen (never below min) to the last one on screen, and
        // also stops at max.
        for (long i = Math.max(0, index - visible); min + i * step <= max && i <= index + visible; i++) {
            // x uses the fractional position of value, so when value lies between ticks they are
            // drawn offset from the mark; ticks left of centre hold smaller values.
            float x = center + (i - (value - min) / step) * gap;
            // Major ticks are chosen by absolute position (offset by min/step), so labels land on
            // multiples of perCount steps whatever min is. E.g. min 30, step 0.1, perCount 10:
            // min/step rounds to 300, so i = 5 (30.5) is minor and i = 10 (31.0) is major.
            boolean major = (Math.round(min / step) + i) % perCount == 0;
            canvas.drawLine(x, 0, x, height * (major ? 0.5f : 0.25f), tickPaint);
            if (major) {
                float tickValue = min + i * step;
                // Without unit precision the tick value is divided by perCount before rounding,
                // e.g. with min 0, step 1 and perCount 12, the major tick 72 is labelled 6.
                String label = String.valueOf(Math.round(unitPrecision ? tickValue : tickValue / perCount));
                canvas.drawText(label, x, height * 0.85f, textPaint);
            }
        }
        canvas.drawLine(center, 0, center, height * 0.6f, markPaint);
    }

    /** Moves the ruler; the listener hears of it when the value changed or always is set. */
    private void changeValue(float newValue, boolean always) {
        // A drag past either end stops at min or max. An equal clamped value then notifies nothing
        // unless always is set.
        float clamped = Math.max(min, Math.min(max, newValue));
        boolean changed = always || clamped != value;
        value = clamped;
        invalidate();
        if (changed && listener != null) {
            listener.onValueChanged(value);
        }
    }
}
