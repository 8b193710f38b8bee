/*
 * Hosts the bar chart as a View that stores the data and ui properties, forwards drawing to
 * ChartDrawDefaultImpl and forwards touches to ChartTouchDelegateImpl. Both delegates are created
 * only when strategy is assigned, because the initializer value does not run the setter. Until
 * then, onDraw draws nothing, touches fall back to View, and setBubbleDrawer has no effect.
 * Assigning strategy again replaces both delegates, which discards any bubble drawer, so
 * setBubbleDrawer has to be called after it.
 */
package stepcounter.pedometer.steps.steptracker.reform.widget.linechart

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import stepcounter.pedometer.steps.steptracker.reform.widget.linechart.TrendBarChart.ChartData
import stepcounter.pedometer.steps.steptracker.reform.widget.linechart.TrendBarChart.ChartUiProperty
import stepcounter.pedometer.steps.steptracker.reform.widget.linechart.TrendBarChart.IBubbleDraw
import stepcounter.pedometer.steps.steptracker.reform.widget.linechart.TrendBarChart.WidthStrategy

class TrendsInnerBarChart @JvmOverloads
constructor(
    ctx: Context,
    attr: AttributeSet? = null,
    style: Int = 0
) : View(ctx, attr, style) {

    private val TAG = this.javaClass.simpleName

    private var drawDelegate: ChartDrawDefaultImpl? = null
    private var touchDelegate: ChartTouchDelegateImpl? = null
    var chartData: ChartData? = null
    var strategy: WidthStrategy = WidthStrategy.FIXED
        set(value) {
            field = value
            touchDelegate = ChartTouchDelegateImpl(this)
            // Only SCROLLABLE turns on fixed column width. Any other value makes the draw delegate
            // divide the width among the columns.
            drawDelegate = ChartDrawDefaultImpl(value == WidthStrategy.SCROLLABLE, touchDelegate)
        }
    var uiProperty: ChartUiProperty = ChartUiProperty(ctx)

    private val boundRt = Rect()

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        Log.d(TAG, "onMeasure")
        when (strategy) {
            WidthStrategy.FIXED -> super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            else -> {
                // The width matches the layout that fixed-width drawing uses. Example: margins of
                // 16 + 8, five 40 px columns and gaps of 10 give 24 + 200 + 40 = 264.
                val size = chartData?.dataList?.size ?: 0
                val fixedWidth = uiProperty.colYTextMarginBottom +
                        uiProperty.colXAxisTextHighlightBgRadius +
                        uiProperty.baseXAxisPaddingStart * size
                // spacing between adjacent columns
                val gapsWidth = if (size > 1) uiProperty.baseColYZeroHeight * (size - 1) else 0
                setMeasuredDimension(fixedWidth + gapsWidth, getDefaultSize(suggestedMinimumHeight, heightMeasureSpec))
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Passed to the touch delegate on every touch event.
        boundRt.set(0, 0, this.width, this.height)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        Log.d(TAG, "onDraw")
        drawDelegate?.onDraw(canvas, uiProperty, chartData)
    }

    fun hideBubble() {
        touchDelegate?.hideBubble()
    }

    fun setBubbleDrawer(draw: IBubbleDraw?) {
        drawDelegate?.bubbleDrawer = draw
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return touchDelegate?.onTouchEvent(event, boundRt) ?: super.onTouchEvent(event)
    }
}
