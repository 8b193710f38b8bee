/* Stand-in for MPAndroidChart's LineChart (not served by any Maven registry): a plain View that keeps
   the settings and data it is given and draws each data set as a simple polyline. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.List;

/**
 * Extends View, not MPAndroidChart's chart base, so it draws no axes, labels, grid, legend, value
 * circles or highlights; the settings below are kept only for reading back.
 */
public class LineChart extends View {

    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    private LineData data;
    private OnChartValueSelectedListener onChartValueSelectedListener;
    private String description = "";
    private String noDataTextDescription;
    private boolean touchEnabled = true;
    private float dragDecelerationFrictionCoef;
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private boolean drawGridBackground = true;
    private boolean highlightPerDragEnabled = true;
    private boolean pinchZoom;
    private float scaleMinimaX = 1f;
    private float scaleMinimaY = 1f;
    private float viewX;

    public LineChart(Context context) {
        super(context);
        init();
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Only kept; this stub handles no touch and never calls the listener, while MPAndroidChart
     * calls it when a value is tapped.
     */
    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.onChartValueSelectedListener = listener;
    }

    public OnChartValueSelectedListener getOnChartValueSelectedListener() {
        return onChartValueSelectedListener;
    }

    /**
     * Only kept; MPAndroidChart draws the description text on the chart, but this stub never draws
     * it.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setNoDataTextDescription(String noDataTextDescription) {
        this.noDataTextDescription = noDataTextDescription;
    }

    public String getNoDataTextDescription() {
        return noDataTextDescription;
    }

    /**
     * Only kept, as are the drag, scale and pinch zoom flags; no gestures are handled here.
     */
    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    public boolean isTouchEnabled() {
        return touchEnabled;
    }

    public void setDragDecelerationFrictionCoef(float coef) {
        this.dragDecelerationFrictionCoef = coef;
    }

    public float getDragDecelerationFrictionCoef() {
        return dragDecelerationFrictionCoef;
    }

    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    public boolean isDragEnabled() {
        return dragEnabled;
    }

    public void setScaleEnabled(boolean scaleEnabled) {
        this.scaleEnabled = scaleEnabled;
    }

    public boolean isScaleEnabled() {
        return scaleEnabled;
    }

    public void setDrawGridBackground(boolean drawGridBackground) {
        this.drawGridBackground = drawGridBackground;
    }

    public boolean isDrawGridBackgroundEnabled() {
        return drawGridBackground;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        this.highlightPerDragEnabled = enabled;
    }

    public boolean isHighlightPerDragEnabled() {
        return highlightPerDragEnabled;
    }

    public void setPinchZoom(boolean pinchZoom) {
        this.pinchZoom = pinchZoom;
    }

    public boolean isPinchZoomEnabled() {
        return pinchZoom;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /** Only kept; the stand-in always draws the whole data range. */
    public void setScaleMinima(float scaleX, float scaleY) {
        this.scaleMinimaX = scaleX;
        this.scaleMinimaY = scaleY;
    }

    public float getScaleMinimaX() {
        return scaleMinimaX;
    }

    public float getScaleMinimaY() {
        return scaleMinimaY;
    }

    /** Only kept; the stand-in does not scroll. */
    public void moveViewToX(float xIndex) {
        this.viewX = xIndex;
    }

    public float getViewX() {
        return viewX;
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    /**
     * MPAndroidChart recomputes its value ranges here; this stub only redraws, since onDraw finds
     * the ranges again on every pass.
     */
    public void notifyDataSetChanged() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data this stub draws nothing, whereas MPAndroidChart draws a no-data text.
        if (data == null) {
            return;
        }
        // x runs over the label indexes, y over the left axis limits (or the data when unset).
        float maxX = data.getXVals().size() - 1;
        float minY = Float.MAX_VALUE;
        float maxY = -Float.MAX_VALUE;
        for (ILineDataSet set : data.getDataSets()) {
            for (Entry e : set.getEntries()) {
                maxX = Math.max(maxX, e.getXIndex());
                minY = Math.min(minY, e.getVal());
                maxY = Math.max(maxY, e.getVal());
            }
        }
        if (minY > maxY) {
            return;
        }
        if (!Float.isNaN(axisLeft.getAxisMinValue())) {
            minY = axisLeft.getAxisMinValue();
        }
        if (!Float.isNaN(axisLeft.getAxisMaxValue())) {
            maxY = axisLeft.getAxisMaxValue();
        }
        if (maxY <= minY) {
            maxY = minY + 1f;
        }
        float pad = 8f * getResources().getDisplayMetrics().density;
        float left = getPaddingLeft() + pad;
        float top = getPaddingTop() + pad;
        float width = getWidth() - getPaddingRight() - pad - left;
        float height = getHeight() - getPaddingBottom() - pad - top;
        if (width <= 0 || height <= 0) {
            return;
        }
        for (ILineDataSet set : data.getDataSets()) {
            List<Entry> entries = set.getEntries();
            if (entries.isEmpty()) {
                continue;
            }
            path.reset();
            for (int i = 0; i < entries.size(); i++) {
                Entry e = entries.get(i);
                float x = maxX > 0 ? left + width * e.getXIndex() / maxX : left + width / 2f;
                float y = top + height * (1f - (e.getVal() - minY) / (maxY - minY));
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            linePaint.setColor(set.getColor());
            linePaint.setStrokeWidth(set.getLineWidth() * getResources().getDisplayMetrics().density);
            if (entries.size() == 1) {
                // A lone value has no segment; it is drawn as a dot.
                path.rLineTo(0.01f, 0f);
            }
            canvas.drawPath(path, linePaint);
        }
    }
}
