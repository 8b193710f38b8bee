/*
 * Draws one series across the whole view on each onDraw: a header row, then the values spread over
 * equal-width slots and scaled against the largest value, with labels thinned to about seven.
 * setData and setChartType each trigger a redraw. startAnimation drives a progress factor from 0
 * to 1 that scales every height. ChartData keeps values as strings and parses them on every draw,
 * so unreadable entries count as zero.
 */
package stepcounter.pedometer.steps.steptracker.chart;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import stepcounter.pedometer.steps.steptracker.R;
import stepcounter.pedometer.steps.steptracker.utils.DensityUtils;
import stepcounter.pedometer.steps.steptracker.utils.FormatUtils;

/**
 * Card chart of one health series (legacy trends page): the title and unit, a summary value, and
 * one bar (type 0) or line point (other types) per value with its label below. startAnimation
 * grows the bars from zero.
 */
public class HealthChart extends View {

    /**
     * Null until setData; while it, or its values, is null or empty, onDraw draws nothing.
     */
    private ChartData data;
    private int chartType;
    /**
     * Starts at 1, so a chart that is never animated draws at full height.
     */
    private float progress = 1f;
    private ValueAnimator animator;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF barRect = new RectF();
    private final Path linePath = new Path();

    public HealthChart(Context context) {
        this(context, null);
    }

    public HealthChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint.setColor(ContextCompat.getColor(context, R.color.trends_chart_step_end));
        barPaint.setStrokeWidth(DensityUtils.dipToPx(context, 2f));
    }

    public void setChartType(int chartType) {
        this.chartType = chartType;
        invalidate();
    }

    public void setData(ChartData data) {
        this.data = data;
        invalidate();
    }

    /**
     * Edits the unit in the caller's own ChartData object. It is ignored while no data is set, so
     * call it after setData.
     */
    public void setUnit(String unit) {
        if (data != null) {
            data.unit = unit;
            invalidate();
        }
    }

    public void startAnimation() {
        // The running animation is cancelled first, so two animators never write progress at once.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 1f).setDuration(600);
        animator.addUpdateListener(animation -> {
            progress = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.values == null || data.values.length == 0) {
            return;
        }
        Context ctx = getContext();
        float pad = DensityUtils.dipToPx(ctx, 12f);
        float big = DensityUtils.dipToPx(ctx, 16f);
        float small = DensityUtils.dipToPx(ctx, 11f);
        int valueColor = ContextCompat.getColor(ctx, R.color.trends_page_value_text);
        int labelColor = ContextCompat.getColor(ctx, R.color.trends_page_label_text);

        // header: title (unit) on the left, summary label and value on the right
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTextSize(big);
        textPaint.setColor(valueColor);
        String title = data.title == null ? "" : data.title;
        // The unit is added in brackets only when set, e.g. title "Steps" and unit "km" draw
        // "Steps (km)"; a null title draws as empty text.
        canvas.drawText(data.unit == null ? title : title + " (" + data.unit + ")", pad, pad + big, textPaint);
        textPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(data.summaryText(), getWidth() - pad, pad + big, textPaint);
        if (data.summaryLabel != null) {
            textPaint.setTextSize(small);
            textPaint.setColor(labelColor);
            canvas.drawText(data.summaryLabel, getWidth() - pad, pad + big + small * 1.5f, textPaint);
        }

        // bars (or line points) with labels
        int n = data.values.length;
        // The plot area lies below the header and summary label and above the label row, whose
        // baseline is getHeight() - pad.
        float top = pad + big + small * 2.5f;
        float bottom = getHeight() - pad - small * 1.5f;
        // Each value gets an equal slot, and its bar covers the middle 60% of it; e.g. 30 values
        // on 324px of width give 10.8px slots.
        float slot = (getWidth() - 2 * pad) / n;
        // max starts at 0, so when every value is zero, negative or unreadable, all heights are 0
        // and nothing divides by zero.
        float max = 0f;
        for (String value : data.values) {
            max = Math.max(max, ChartData.parse(value));
        }
        // Draws every labelStep-th label plus the last one. For example, 30 values give labelStep
        // 4, so labels 0, 4, …, 28 and 29 are drawn; fewer than 14 values give step 1.
        int labelStep = Math.max(1, n / 7);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(small);
        textPaint.setColor(labelColor);
        linePath.reset();
        for (int i = 0; i < n; i++) {
            float centerX = pad + slot * i + slot / 2;
            // Value 500 with max 1000, a 200px plot height and progress 0.5 gives 500/1000 × 200 ×
            // 0.5 = 50px.
            float height = max > 0 ? ChartData.parse(data.values[i]) / max * (bottom - top) * progress : 0f;
            if (chartType == 0) {
                barRect.set(centerX - slot * 0.3f, bottom - height, centerX + slot * 0.3f, bottom);
                barPaint.setStyle(Paint.Style.FILL);
                canvas.drawRect(barRect, barPaint);
            } else if (i == 0) {
                linePath.moveTo(centerX, bottom - height);
            } else {
                linePath.lineTo(centerX, bottom - height);
            }
            // Indexes beyond the labels array get no label, so labels may be shorter than values.
            if (data.labels != null && i < data.labels.length && (i % labelStep == 0 || i == n - 1)) {
                canvas.drawText(data.labels[i], centerX, getHeight() - pad, textPaint);
            }
        }
        if (chartType != 0) {
            barPaint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(linePath, barPaint);
        }
    }

    /**
     * One series, built in a chain: new ChartData().title(..).values(..)...build().
     */
    public static class ChartData {
        private String title;
        private String unit;
        private String[] labels;
        private String summaryLabel;
        private String summaryValue;
        private String[] values;
        private int dayCount;

        public ChartData title(String title) {
            this.title = title;
            return this;
        }

        public ChartData unit(String unit) {
            this.unit = unit;
            return this;
        }

        public ChartData labels(String[] labels) {
            this.labels = labels;
            return this;
        }

        public ChartData summaryLabel(String summaryLabel) {
            this.summaryLabel = summaryLabel;
            return this;
        }

        public ChartData summaryValue(String summaryValue) {
            this.summaryValue = summaryValue;
            return this;
        }

        public ChartData values(String[] values) {
            this.values = values;
            return this;
        }

        /**
         * Days the values cover; when set, the summary shows the daily average over them instead of
         * summaryValue.
         */
        public ChartData dayCount(int dayCount) {
            this.dayCount = dayCount;
            return this;
        }

        public ChartData build() {
            return this;
        }

        String summaryText() {
            // With a day count, the summary is the sum of all parsed values divided by it; e.g.
            // 1000, 2000 and 3000 over 7 days give 6000 / 7 ≈ 857.1.
            if (dayCount > 0 && values != null) {
                float sum = 0f;
                for (String value : values) {
                    sum += parse(value);
                }
                return FormatUtils.formatFloatOneDecimal(sum / dayCount);
            }
            return summaryValue == null ? "" : summaryValue;
        }

        /**
         * Null or non-numeric text gives 0, since Float.parseFloat throws NullPointerException or
         * NumberFormatException, both RuntimeExceptions.
         */
        static float parse(String value) {
            try {
                return Float.parseFloat(value);
            } catch (RuntimeException e) {
                return 0f;
            }
        }
    }
}
