/*
 * Draws the tooltip bubble for a selected chart column. It first draws a dashed vertical line from
 * baseBottomY up to colTopY. It then draws a rounded rectangle and a downward arrow, both
 * gradient-filled, whose tip ends at baseBottomY. Inside sit a small date line above a large value
 * line. The text comes from the column's ext when that is a ChartDataBean, and nothing is drawn
 * without a canvas or either string. A single textPaint is restyled before every measure and draw,
 * so each style call must precede its getTextBounds or drawText.
 */
package stepcounter.pedometer.steps.steptracker.reform.trends.chart

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Typeface
import kotlin.math.max
import stepcounter.pedometer.steps.steptracker.reform.widget.linechart.TrendBarChart
import stepcounter.pedometer.steps.steptracker.utils.ColorUtils
import stepcounter.pedometer.steps.steptracker.utils.FontCache

class DefaultBubbleDrawImpl(
    ctx: Context?,
    sColor: Int,
    eColor: Int = sColor,
) : TrendBarChart.IBubbleDraw {

    private val context: Context? = ctx
    private var mDottedLinePaint = Paint()
    var colPaint = Paint()
    var textPaint = Paint()
    val boundRect = RectF()
    val textRect1 = Rect()
    val textRect2 = Rect()
    val triPath = Path()
    private var startColor: Int = sColor
    private var endColor: Int = eColor
    /**
     * Set once at construction: 60dp, which is 120 px at density 2.
     */
    var MIN_WIDTH = dipToPx(60)

    init {
        textPaint.textAlign = Paint.Align.CENTER
        textPaint.isAntiAlias = true

        // The dashed line uses the colour halfway between the gradient's start and end.
        mDottedLinePaint.color =
            ColorUtils.blendColor(startColor, endColor, 0.5f)
        mDottedLinePaint.style = Paint.Style.STROKE
        mDottedLinePaint.strokeWidth = dipToPx(1).toFloat()

    }

    override fun drawBubble(
        bean: TrendBarChart.ColumnBean?,
        canvas: Canvas?,
        centerX: Float,
        baseBottomY: Float,
        colTopY: Float
    ) {
        val chartDataBean = bean?.ext as? ChartDataBean
        val dateString = chartDataBean?.dateText
        val valueString = chartDataBean?.valueText
        if (canvas != null && dateString != null && valueString != null) {
            // The effect draws 10 px dashes with 10 px gaps and a phase of 1, and is rebuilt on
            // every call.
            val effect = DashPathEffect(floatArrayOf(10f, 10f), 1f)
            mDottedLinePaint.pathEffect = effect
            // triPath is reused for the dashed line and then for the arrow, so each use starts
            // with reset() to keep shapes from accumulating.
            triPath.reset()
            triPath.moveTo(centerX, baseBottomY)
            triPath.lineTo(centerX, colTopY)
            canvas.drawPath(triPath, mDottedLinePaint)

            setContentTextStyle()
            textPaint.getTextBounds(
                dateString, 0, dateString.length,
                textRect1
            )

            setDateTextStyle()
            textPaint.getTextBounds(
                valueString, 0, valueString.length,
                textRect2
            )
            // The 18dp covers 5dp above the date, 5dp between the lines and 8dp left below. At
            // density 2, text heights of 12 and 26 px give 12+26+36 = 74 px.
            val bubbleHeight = textRect1.height() + textRect2.height() + dipToPx(18)
            // The width is the wider text plus 20dp, floored at MIN_WIDTH. At density 2, texts of
            // 80 and 60 px give max(80+40, 120) = 120 px.
            val bubbleWidth = max(
                max(
                    textRect1.width(),
                    textRect2.width()
                ) + dipToPx(20), MIN_WIDTH
            )
            val arrowHeight = dipToPx(8)
            val arrowWidth = dipToPx(15)
            // The bubble is anchored to baseBottomY, not colTopY. Its bottom sits arrowHeight
            // above baseBottomY so the arrow tip lands on it, and it is centered on centerX.
            boundRect.set(
                centerX - bubbleWidth / 2, baseBottomY - bubbleHeight - arrowHeight,
                centerX + bubbleWidth / 2, baseBottomY - arrowHeight
            )

            val roundSize = dipToPx(2).toFloat()
            // The horizontal gradient spans the bubble's current bounds, so it is rebuilt on each
            // draw. The arrow shares colPaint and therefore samples the same gradient.
            colPaint.shader = LinearGradient(
                boundRect.left,
                0f,
                boundRect.right,
                0f,
                startColor,
                endColor, Shader.TileMode.CLAMP
            )
            canvas.drawRoundRect(boundRect, roundSize, roundSize, colPaint)

            triPath.reset()
            triPath.moveTo(centerX - arrowWidth / 2, boundRect.bottom)
            triPath.lineTo(centerX + arrowWidth / 2, boundRect.bottom)
            triPath.lineTo(centerX, boundRect.bottom + arrowHeight)
            triPath.close()
            canvas.drawPath(triPath, colPaint)

            setContentTextStyle()
            // drawText takes a baseline, so adding the measured height places each line's baseline
            // roughly one text height below its gap.
            var textPointY: Float = boundRect.top + dipToPx(5) + textRect1.height()
            canvas.drawText(dateString, 0, dateString.length, centerX, textPointY, textPaint)

            setDateTextStyle()
            textPointY += dipToPx(5) + textRect2.height()
            canvas.drawText(valueString, 0, valueString.length, centerX, textPointY, textPaint)
        }
    }

    private fun setContentTextStyle() {
        // Semi-transparent white at 8dp, applied to the date string.
        textPaint.color = Color.parseColor("#e6ffffff")
        textPaint.textSize = dipToPx(8).toFloat()
        textPaint.typeface = Typeface.DEFAULT
    }

    private fun setDateTextStyle() {
        // Opaque white at 18dp with the bebas font, applied to the value string.
        textPaint.color = Color.parseColor("#ffffff")
        textPaint.textSize = dipToPx(18).toFloat()
        // With a null context, the typeface left by the last style call stays in place, which
        // after setContentTextStyle is DEFAULT.
        if (context != null) {
            textPaint.typeface = FontCache.getTypeface(context, "fonts/bebas.ttf")
        }
    }

    private fun dipToPx(dipValue: Int): Int {
        // Density falls back to 0 with no context, so every size becomes (0 + 0.5).toInt() = 0 px.
        // The +0.5 rounds to the nearest pixel.
        val scale: Float = context?.resources?.displayMetrics?.density ?: 0f
        return (dipValue * scale + 0.5f).toInt()
    }
}
