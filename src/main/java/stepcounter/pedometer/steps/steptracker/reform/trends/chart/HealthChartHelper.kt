/*
 * Configures a TrendBarChart for the week, month or year trends views by setting its width
 * strategy, bubble drawer and a ChartUiProperty. Each public setup method builds a shared base
 * property through buildCommonChartUiProperty, overrides the per-period fields on it, and only
 * then passes it to chart.setUiProperty, so any override must stay between those two calls. A null
 * chart makes every setup method return without touching anything. All sizes are given in dp and
 * converted to pixels with DensityUtils against the chart's own context at setup time.
 */
package stepcounter.pedometer.steps.steptracker.reform.trends.chart

import android.content.Context
import android.support.v4.content.ContextCompat
import stepcounter.pedometer.steps.steptracker.R
import stepcounter.pedometer.steps.steptracker.reform.widget.linechart.TrendBarChart
import stepcounter.pedometer.steps.steptracker.utils.DensityUtils
import stepcounter.pedometer.steps.steptracker.utils.FontCache

class HealthChartHelper {

    companion object {

        /**
         * Month view fits up to 31 columns into the width, so the gap between them
         * (baseColYZeroHeight in the draw code) is only 3dp.
         */
        fun setUpMonthChartV2(
            chart: TrendBarChart?, startColor: Int,
            endColor: Int, bubbleColor: Int,
            bubbleEndColor: Int = bubbleColor,
            xAxisHighLightColor: Int = endColor
        ) {
            if (chart == null) return
            val context = chart.context
            // Week and month charts use the FIXED strategy while the year chart uses SCROLLABLE.
            chart.setStrategy(TrendBarChart.WidthStrategy.FIXED)
            // bubbleEndColor defaults to bubbleColor, so callers passing one color get the same
            // color at both ends of the bubble.
            chart.setBubbleDrawer(DefaultBubbleDrawImpl(context, bubbleColor, bubbleEndColor))
            val uiProperty =
                buildCommonChartUiProperty(context, startColor, endColor, xAxisHighLightColor)
            // The primary column gradient comes from the caller; the base property only fills in
            // the secondary, unreached-target and zero colors.
            uiProperty.colStartColor = startColor
            uiProperty.colEndColor = endColor
            uiProperty.colYTextColor =
                ContextCompat.getColor(context, R.color.trends_chart_col_y_text)
            // Replaces whatever column width ChartUiProperty defaults to with 10dp.
            uiProperty.colWidth = DensityUtils.dipToPx(context, 10f)
            uiProperty.baseColYZeroHeight = DensityUtils.dipToPx(context,3f)
            chart.setUiProperty(uiProperty)
        }

        fun setUpWeekChartV2(
            chart: TrendBarChart?, startColor: Int,
            endColor: Int, bubbleColor: Int,
            bubbleEndColor: Int = bubbleColor,
            xAxisHighLightColor: Int = endColor
        ) {
            if (chart == null) return
            val context = chart.context
            chart.setStrategy(TrendBarChart.WidthStrategy.FIXED)
            chart.setBubbleDrawer(DefaultBubbleDrawImpl(context, bubbleColor, bubbleEndColor))
            val uiProperty =
                buildCommonChartUiProperty(context, startColor, endColor, xAxisHighLightColor)
            uiProperty.colStartColor = startColor
            uiProperty.colEndColor = endColor
            // The week chart sets neither colWidth nor colYTextColor, so those keep
            // ChartUiProperty's own defaults.
            uiProperty.baseColYZeroHeight = DensityUtils.dipToPx(context,5f)
            chart.setUiProperty(uiProperty)
        }

        fun setUpYearChartV2(
            chart: TrendBarChart?, startColor: Int,
            endColor: Int, bubbleColor: Int,
            bubbleEndColor: Int = bubbleColor,
            xAxisHighLightColor: Int = endColor
        ) {
            if (chart == null) return
            val context = chart.context
            chart.setStrategy(TrendBarChart.WidthStrategy.SCROLLABLE)
            chart.setBubbleDrawer(DefaultBubbleDrawImpl(context, bubbleColor, bubbleEndColor))
            val uiProperty =
                buildCommonChartUiProperty(context, startColor, endColor, xAxisHighLightColor)
            uiProperty.colStartColor = startColor
            uiProperty.colEndColor = endColor
            uiProperty.colYTextColor =
                ContextCompat.getColor(context, R.color.trends_chart_col_y_text)
            uiProperty.colWidth = DensityUtils.dipToPx(context, 10f)
            // The year chart alone gets 40dp of start padding on the x axis.
            uiProperty.baseXAxisPaddingStart = DensityUtils.dipToPx(context, 40f)
            uiProperty.baseColYZeroHeight = DensityUtils.dipToPx(context,5f)
            // Overrides the colYTextSize the common builder read from a dimen resource with 12dp
            // converted to pixels.
            uiProperty.colYTextSize = DensityUtils.dipToPx(context, 12f).toFloat()
            // Replaces the common 30dp x-axis text size with 35dp.
            uiProperty.colXAxisTextSize = DensityUtils.dipToPx(context,35f)
            chart.setUiProperty(uiProperty)
        }

        /**
         * common ui property
         */
        private fun buildCommonChartUiProperty(
            ctx: Context,
            startColor: Int,
            endColor: Int,
            xAxisHighLightColor: Int
        ): TrendBarChart.ChartUiProperty {
            // Starts from ChartUiProperty's defaults for ctx; the public setup methods may
            // overwrite any field set here before it reaches the chart.
            val uiProperty = TrendBarChart.ChartUiProperty(ctx)
            uiProperty.secColStartColor =
                ContextCompat.getColor(ctx, R.color.trends_chart_col_zero_color)
            uiProperty.colUnReachTargetStartColor =
                ContextCompat.getColor(ctx, R.color.trends_chart_col_unreach_color)
            // Unreached-target columns use one color at both gradient ends.
            uiProperty.colUnReachTargetEndColor = uiProperty.colUnReachTargetStartColor
            uiProperty.colZeroColor =
                ContextCompat.getColor(ctx, R.color.trends_chart_col_target_color)
            // secColEndColor copies colZeroColor, so this line must follow the assignment that
            // reads colZeroColor from the target-color resource.
            uiProperty.secColEndColor = uiProperty.colZeroColor
            uiProperty.colCorner = DensityUtils.dipToPx(ctx, 6f).toFloat()
            uiProperty.colTopMargin = DensityUtils.dipToPx(ctx,6f)
            uiProperty.baseXAxisPaddingEnd = DensityUtils.dipToPx(ctx,50f)
            uiProperty.colYTextMarginBottom = DensityUtils.dipToPx(ctx,30f)
            uiProperty.colXAxisTextHighlightBgRadius = DensityUtils.dipToPx(ctx,30f)
            uiProperty.colXAxisTextSize = DensityUtils.dipToPx(ctx, 30f)
            uiProperty.xAxisColTopMargin = DensityUtils.dipToPx(ctx,10f)
            uiProperty.baseColYOffset = DensityUtils.dipToPx(ctx,6f)
            // One highlight color serves both the x-axis text and the y text; the public methods
            // default it to the column end color.
            uiProperty.colXAxisTextHighlightColor = xAxisHighLightColor
            uiProperty.colXAxisTextHighlightBgColor =
                ContextCompat.getColor(ctx, R.color.trends_chart_col_xAxis_highlight_text)
            uiProperty.colYTextHighlightColor = xAxisHighLightColor
            // getDimension returns a pixel value already scaled for the display, unlike the
            // dipToPx calls around it.
            uiProperty.colYTextSize =
                ctx.resources.getDimension(R.dimen.trends_chart_col_xAxis_highlight_bg_radius)
            uiProperty.colHorizonMargin =
                DensityUtils.dipToPx(ctx,10f)
            uiProperty.colXAxisTextColor =
                ContextCompat.getColor(ctx, R.color.trends_chart_col_xAxis_text)
            // The x-axis typeface is fetched through FontCache by its asset path.
            uiProperty.colXAxisTextTypeface =
                FontCache.getTypeface(ctx, "fonts/bebas.ttf")
            return uiProperty
        }

    }
}
