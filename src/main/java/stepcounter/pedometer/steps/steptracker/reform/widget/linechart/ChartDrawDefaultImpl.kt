/*
 * Draws a bar chart on a canvas with one column per ColumnBean, an optional taller second column
 * behind it, a value label above each column, an x-axis label below it, and a bubble for the
 * touched column. onDraw scales every column against the largest value and lays the columns out
 * left to right, separated by a gap of baseColYZeroHeight. For each column it calls
 * drawColumnYDesc and drawXAxis, and it calls drawBubble when the touch delegate's bubble point
 * falls inside that column's slot. The paints and rects are shared across draws and are reset
 * before each use.
 */
package stepcounter.pedometer.steps.steptracker.reform.widget.linechart

import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.text.TextUtils
import stepcounter.pedometer.steps.steptracker.reform.widget.linechart.TrendBarChart.ChartData
import stepcounter.pedometer.steps.steptracker.reform.widget.linechart.TrendBarChart.ChartDrawDelegate
import stepcounter.pedometer.steps.steptracker.reform.widget.linechart.TrendBarChart.ChartUiProperty
import stepcounter.pedometer.steps.steptracker.reform.widget.linechart.TrendBarChart.ColumnBean
import stepcounter.pedometer.steps.steptracker.reform.widget.linechart.TrendBarChart.IBubbleDraw

class ChartDrawDefaultImpl(
    fixedColumnWidth: Boolean,
    touchImpl: ChartTouchDelegateImpl?
) : ChartDrawDelegate {

    /**
     * When true, every column is baseXAxisPaddingStart wide. Otherwise the canvas width is divided
     * among the columns.
     */
    private var isFixedMode = fixedColumnWidth
    private val touchDelegate = touchImpl
    private val colRt = RectF()
    /**
     * Holds the canvas bounds. It is set at the start of every onDraw and read later by drawXAxis.
     */
    private val boundRt = RectF()
    private val tmpRt = Rect()
    var colPaint: Paint
    var textPaint: Paint
    var commonPaint: Paint
    var bubbleDrawer: IBubbleDraw? = null

    init {
        colPaint = Paint()
        colPaint.style = Paint.Style.FILL
        textPaint = Paint()
        commonPaint = Paint()
        commonPaint.style = Paint.Style.FILL
        commonPaint.isAntiAlias = true
    }

    override fun onDraw(canvas: Canvas?, uiProperty: ChartUiProperty?, chartData: ChartData?) {
        if (canvas == null || uiProperty == null || chartData == null) return
        val dataList = chartData.dataList ?: return

        if (dataList.isEmpty()) return

        boundRt.set(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat())
        val maxColYValue: Float
        val dataSize = dataList.size
        // This is the width left for columns and gaps: the canvas width minus the left offset
        // colYTextMarginBottom and the right margin colXAxisTextHighlightBgRadius.
        val maxWidthForCols =
            boundRt.width() - uiProperty.colYTextMarginBottom - uiProperty.colXAxisTextHighlightBgRadius
        // find max y value of columns
        maxColYValue = dataList.fold(0f) { init: Float, item: ColumnBean ->
            with(
                if (item.colYValue > item.secColYValue || chartData.singleColumn) item.colYValue
                else item.secColYValue
            ) {
                // Each item contributes the larger of its two values, or only colYValue in
                // single-column mode. The running maximum starts at 0, so if every value is
                // negative the maximum stays 0.
                if (init < this) this else init
            }
        }

        var preLeft = boundRt.left + uiProperty.colYTextMarginBottom
        // Worked example for shared width: 300 px available, a gap of 10 and 5 columns give (300 -
        // 4 * 10) / 5 = 52 px per column.
        val colWidth: Float =
            if (isFixedMode) {
                uiProperty.baseXAxisPaddingStart.toFloat()
            } else {
                (maxWidthForCols - (if (dataSize > 1) uiProperty.baseColYZeroHeight * (dataSize - 1) else 0)) / dataSize
            }

        // Column tops are measured down from baseXAxisPaddingEnd, and column bottoms sit at the
        // top of the x-axis text band. As a result, each rect is colTopMargin taller than its
        // scaled height. Example: height 200, text 30, margin 10, padding 20 gives a unit of 140,
        // and the tallest column spans from 20 to 170.
        val colHeightForDrawUnit =
            (boundRt.height() - uiProperty.colXAxisTextSize - uiProperty.colTopMargin - uiProperty.baseXAxisPaddingEnd)
        for (pos in 0 until dataSize) {
            val item = dataList[pos]

            // draw sec col.
            if (!chartData.singleColumn && item.secColYValue > item.colYValue) {
                // The second column is drawn first and only when it exceeds the primary value, so
                // it shows above the primary column's top. Example: 8000 against a maximum of
                // 10000 with a unit of 140 gives 112 px.
                val secColHeight =
                    if (maxColYValue > 0f) (item.secColYValue / maxColYValue * colHeightForDrawUnit).toInt() else 0
                colRt.set(
                    preLeft,
                    uiProperty.baseXAxisPaddingEnd + colHeightForDrawUnit - secColHeight,
                    preLeft + colWidth,
                    boundRt.bottom - uiProperty.colXAxisTextSize
                )
                val shader = LinearGradient(
                    colRt.left,
                    colRt.top,
                    colRt.left,
                    colRt.bottom,
                    uiProperty.colZeroColor,
                    uiProperty.secColEndColor,
                    Shader.TileMode.CLAMP
                )
                // reset drops the previous column's shader, so the style must be set again
                // afterwards.
                colPaint.reset()
                colPaint.style = Paint.Style.FILL
                colPaint.shader = shader
                canvas.drawRoundRect(
                    colRt,
                    uiProperty.colCorner.toFloat(),
                    uiProperty.colCorner.toFloat(),
                    colPaint
                )
            }

            // draw column.
            val hasHigh = chartData.highlightIndex == pos
            // When the maximum is 0, every column gets height 0 instead of dividing by zero.
            val realColHeight = if (maxColYValue > 0f) {
                (item.colYValue / maxColYValue * colHeightForDrawUnit).toInt()
            } else 0
            val colTopY = uiProperty.baseXAxisPaddingEnd + colHeightForDrawUnit - realColHeight
            colRt.set(
                preLeft,
                colTopY,
                preLeft + colWidth,
                boundRt.bottom - uiProperty.colXAxisTextSize
            )
            // A column counts as reached when its value is at least the second value, or whenever
            // the chart is single-column. A zero value uses secColStartColor at both ends, which
            // gives a flat fill.
            val hasReachedTarget = chartData.singleColumn || (item.colYValue >= item.secColYValue)
            val colStartColor = when {
                item.colYValue == 0f -> uiProperty.secColStartColor
                hasReachedTarget -> uiProperty.colStartColor
                else -> uiProperty.colUnReachTargetStartColor
            }
            val colEndColor = when {
                item.colYValue == 0f -> uiProperty.secColStartColor
                hasReachedTarget -> uiProperty.colEndColor
                else -> uiProperty.colUnReachTargetEndColor
            }
            val colShader = LinearGradient(
                colRt.left,
                colRt.top,
                colRt.left,
                colRt.bottom,
                colStartColor,
                colEndColor,
                Shader.TileMode.CLAMP
            )
            colPaint.reset()
            colPaint.style = Paint.Style.FILL
            colPaint.shader = colShader
            canvas.drawRoundRect(
                colRt,
                uiProperty.colCorner.toFloat(),
                uiProperty.colCorner.toFloat(),
                colPaint
            )

            // Both text labels are centred on this x because resetTextPaint sets centre alignment.
            val colCenterX = preLeft + colWidth / 2
            // draw col value
            if (item.colYText != null) {
                drawColumnYDesc(canvas, uiProperty, item, colTopY, colCenterX, hasHigh)
            }
            // draw col x text.
            if (item.colXText != null) {
                drawXAxis(canvas, chartData, uiProperty, item, colCenterX, hasHigh)
            }

            // The touch slot extends half a gap past each side of the column, so neighbouring
            // slots meet at the gap midpoints. Because the comparisons are strict, a point exactly
            // on a midpoint matches no column.
            if (touchDelegate?.shouldDrawBubble == true &&
                touchDelegate.bubblePoint.x > preLeft - uiProperty.baseColYZeroHeight / 2 &&
                touchDelegate.bubblePoint.x < preLeft + colWidth + uiProperty.baseColYZeroHeight / 2
            ) {
                // Stores the slot's horizontal span in the delegate's bubbleRect, with top 0 and
                // bottom 1.
                touchDelegate.bubbleRect.set(
                    preLeft - uiProperty.baseColYZeroHeight / 2,
                    0f,
                    preLeft + colWidth + uiProperty.baseColYZeroHeight / 2,
                    1f
                )
                drawBubble(
                    item,
                    canvas,
                    colCenterX.toFloat(),
                    uiProperty.baseXAxisPaddingEnd.toFloat(),
                    colTopY.toFloat()
                )
            }
            // Moves to the next column: one column width plus one gap.
            preLeft += uiProperty.baseColYZeroHeight + colWidth
        }
    }

    // draw bubble view
    private fun drawBubble(
        column: ColumnBean,
        canvas: Canvas,
        startX: Float,
        startY: Float,
        topY: Float
    ) {
        // Does nothing when no bubbleDrawer has been set.
        bubbleDrawer?.drawBubble(column, canvas, startX, startY, topY)
    }

    private fun drawColumnYDesc(
        canvas: Canvas,
        uiProperty: ChartUiProperty,
        column: ColumnBean,
        colTopY: Float,
        colCenterX: Float,
        hasHighlight: Boolean
    ) {
        // The text size comes from uiProperty.colWidth. The baseline is placed baseColYOffset
        // above the column top. The caller's null check on colYText is what guards the !! below.
        resetTextPaint()
        textPaint.color =
            if (hasHighlight) uiProperty.colXAxisTextHighlightColor else uiProperty.colYTextColor
        textPaint.textSize = uiProperty.colWidth.toFloat()
        uiProperty.colXAxisTextTypeface?.let { textPaint.typeface = it }

        canvas.drawText(
            column.colYText!!,
            colCenterX.toFloat(),
            colTopY.toFloat() - uiProperty.baseColYOffset,
            textPaint
        )
    }

    private fun drawXAxis(
        canvas: Canvas,
        chartData: ChartData,
        uiProperty: ChartUiProperty,
        item: ColumnBean,
        xTextStart: Float,
        hasHighlight: Boolean
    ) {
        // A highlighted column shows highlightXAxisText when it is non-empty, and otherwise falls
        // back to its own colXText.
        val drawText =
            if (hasHighlight && !TextUtils.isEmpty(chartData.highlightXAxisText)) chartData.highlightXAxisText
            else item.colXText
        resetTextPaint()
        textPaint.color =
            if (hasHighlight) uiProperty.colXAxisTextHighlightBgColor else uiProperty.colXAxisTextColor
        textPaint.textSize = uiProperty.colHorizonMargin.toFloat()
        uiProperty.colYTextTypeface?.let { textPaint.typeface = it }
        textPaint.getTextBounds(drawText, 0, drawText?.length ?: 0, tmpRt)
        val fm = textPaint.fontMetrics
        // Both the circle and the text are positioned from the top of the x-axis band, bottom -
        // colXAxisTextSize + xAxisColTopMargin. Since fm.top is negative, subtracting it pushes
        // the text down into the band. The circle's radius comes from colYTextSize.
        if (hasHighlight) {
            commonPaint.color = uiProperty.colYTextHighlightColor
            canvas.drawCircle(
                xTextStart.toFloat(), fm.ascent - fm.top + (fm.bottom - fm.ascent) / 2 + 6 +
                        (boundRt.bottom - uiProperty.colXAxisTextSize + uiProperty.xAxisColTopMargin),
                uiProperty.colYTextSize.toFloat(), commonPaint
            )
        }
        canvas.drawText(
            drawText ?: "",
            xTextStart.toFloat(),
            fm.descent - fm.top + (boundRt.bottom - uiProperty.colXAxisTextSize + uiProperty.xAxisColTopMargin),
            textPaint
        )
    }

    /**
     * reset clears any colour, size and typeface left by the previous label, and each caller sets
     * its own afterwards.
     */
    private fun resetTextPaint() {
        textPaint.reset()
        textPaint.textAlign = Paint.Align.CENTER
        textPaint.isAntiAlias = true
    }
}
