package stepcounter.pedometer.steps.steptracker.reform.widget.linechart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import java.util.List;

import stepcounter.pedometer.steps.steptracker.R;
import stepcounter.pedometer.steps.steptracker.utils.DensityUtils;

/**
 * Bar chart of the trends pages: a horizontal scroller around one TrendsInnerBarChart, which draws
 * the bars and handles touches. FIXED fits all columns into the width; SCROLLABLE gives each
 * column a fixed width and scrolls.
 */
public class TrendBarChart extends HorizontalScrollView {

    private final TrendsInnerBarChart innerChart;

    public TrendBarChart(Context context) {
        this(context, null);
    }

    public TrendBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the inner chart to the scroller's width when its columns need less room, so a
        // FIXED chart spans the whole width.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        innerChart = new TrendsInnerBarChart(context);
        // A WRAP_CONTENT width lets the inner chart measure wider than the screen in SCROLLABLE
        // mode and scroll. Its height follows the scroller.
        addView(innerChart, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Rebuilds the inner chart's draw and touch delegates, so it comes before setBubbleDrawer.
     */
    public void setStrategy(WidthStrategy strategy) {
        innerChart.setStrategy(strategy);
        // The chart is measured again because column widths depend on the strategy.
        innerChart.requestLayout();
    }

    public void setBubbleDrawer(IBubbleDraw drawer) {
        innerChart.setBubbleDrawer(drawer);
    }

    public void setUiProperty(ChartUiProperty uiProperty) {
        innerChart.setUiProperty(uiProperty);
        innerChart.requestLayout();
        innerChart.invalidate();
    }

    public void setChartData(ChartData chartData) {
        // The old bubble is hidden first, since its column may not exist in the new data.
        innerChart.hideBubble();
        innerChart.setChartData(chartData);
        innerChart.requestLayout();
        innerChart.invalidate();
    }

    public void hideBubble() {
        innerChart.hideBubble();
    }

    public enum WidthStrategy {
        FIXED, SCROLLABLE
    }

    /** Draws the whole chart for one data set. */
    public interface ChartDrawDelegate {
        void onDraw(Canvas canvas, ChartUiProperty uiProperty, ChartData chartData);
    }

    /** Draws the bubble of the touched column; baseBottomY is where its pointer ends. */
    public interface IBubbleDraw {
        void drawBubble(ColumnBean bean, Canvas canvas, float centerX, float baseBottomY, float colTopY);
    }

    /**
     * One data set for the chart: the columns in x order, plus which one is highlighted.
     */
    public static class ChartData {
        /** Without a second (target) column behind each bar. */
        public boolean singleColumn;
        /** -1: no column highlighted. */
        public int highlightIndex = -1;
        public List<ColumnBean> dataList;
        /** Shown instead of the highlighted column's x text when set. */
        public String highlightXAxisText;
    }

    public static class ColumnBean {
        public float colYValue;
        public float secColYValue;
        public String colYText;
        public String colXText;
        /** Extra data for the bubble. */
        public Object ext;
    }

    /**
     * Sizes (px) and colours of the chart, read by ChartDrawDefaultImpl and TrendsInnerBarChart.
     * HealthChartHelper sets them per period; the week chart keeps the default y-text colour and
     * size.
     */
    public static class ChartUiProperty {
        public int secColStartColor;
        public int secColEndColor;
        public int colStartColor;
        public int colEndColor;
        public int colUnReachTargetStartColor;
        public int colUnReachTargetEndColor;
        public int colZeroColor;
        public int colXAxisTextHighlightColor;
        public int colXAxisTextHighlightBgColor;
        public int colYTextHighlightColor;
        public int colXAxisTextColor;
        public int colYTextColor;
        public int colTopMargin;
        public int baseXAxisPaddingStart;
        public int baseXAxisPaddingEnd;
        public int colYTextMarginBottom;
        public int colXAxisTextHighlightBgRadius;
        public int colXAxisTextSize;
        public int xAxisColTopMargin;
        public int baseColYOffset;
        public int colHorizonMargin;
        public int colWidth;
        public int baseColYZeroHeight;
        public float colCorner;
        public float colYTextSize;
        public Typeface colXAxisTextTypeface;
        public Typeface colYTextTypeface;

        /**
         * Only the y-text colour and the column width (10 dp) get defaults. Every other size stays
         * 0, and every other colour stays 0 (transparent), until it is set.
         */
        public ChartUiProperty(Context ctx) {
            colYTextColor = ContextCompat.getColor(ctx, R.color.trends_chart_col_y_text);
            colWidth = DensityUtils.dipToPx(ctx, 10f);
        }
    }
}
