/*
 * Turns raw touch events on a chart view into two gestures and tracks where a bubble should be
 * drawn. A down event schedules a message 500 ms later on an inner Handler. If the finger has not
 * strayed more than three density units from the down point by then, long press starts: the bubble
 * jumps to the last touch point, every ancestor is told not to intercept, and later moves drag the
 * bubble. An up with neither long press nor movement places the bubble at the tap point. The
 * owning view reads shouldDrawBubble, bubblePoint and bubbleRect when drawing, and up or cancel
 * always clears the gesture state.
 */
package stepcounter.pedometer.steps.steptracker.reform.widget.linechart

import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewParent

/**
 * Method decide if view should response the touch event.
 *
 * Additional, it controls the bubble to proper display.
 *
 * 1. single click : show bubble in the tapped point.
 * 2. long press : long press according to tap point, then it would move the point along with finger's move.
 */
class ChartTouchDelegateImpl(view: View?) {
    // 是否属于长按状态，在长按时需禁用父控件的事件分发
    private var mInLongPress = false

    /**
     * Target of the invalidate calls and the start of the parent walk in
     * requestDisallowInterceptTouchEvent; when null, both do nothing.
     */
    private var iView: View? = view

    // 用来管理延迟执行长按状态的修改
    private val cHandler = CHandler()

    // 长按消息
    private val MSG_LONG_PRESS = 2

    // 在点坐标的加损容允范围
    private var dpi = 2f

    /**
     * Set once the finger is more than dpi * 3 pixels from downPoint (e.g. 8.25 px at density
     * 2.75); it blocks both the pending long press and the tap bubble until cancelTap resets it.
     */
    private var hasMoved = false
    // 上次Touch事件是否处理
    private var lastTouchDeal = false

    // 按下时所取的点位
    private val downPoint: PointF = PointF(0f, 0f)

    // 上次Touch的位置，用于减少move移动的安全响应
    private val lastPoint: PointF = PointF(0f, 0f)

    /**
     * Read by the drawing code; refreshBubble sets it to true and only hideBubble sets it back to
     * false.
     */
    var shouldDrawBubble = false
    // 从x轴上延伸下来的点坐标区
    var bubblePoint = PointF()
    // 仅左右界有效
    var bubbleRect = RectF()

    /**
     * Replaces the fallback of 2 with the screen density, so the movement threshold scales with
     * the display.
     */
    init {
        view?.context?.let {
            dpi = it.resources.displayMetrics.density
        }
    }

    /**
     * Decides whether the chart consumes this event, using only the first pointer; a null event
     * repeats the previous answer.
     */
    fun onTouchEvent(event: MotionEvent?, bound: Rect): Boolean? {
        if (event == null) return lastTouchDeal
        val x = event.getX(0)
        val y = event.getY(0)
        val preInLongPress = mInLongPress
        // 忽略不需要处理的move事件
        var ignore = false
        // 本次事件是否需要处理
        var deal = false
        val actionName: String
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                dealEventDown()
                downPoint.set(x, y)
                lastPoint.set(x, y)
                actionName = "down"
                deal = true
            }
            MotionEvent.ACTION_MOVE -> {
                // Moves under 1 px on both axes, e.g. (10,10) to (10.5,10.8), are skipped: they
                // keep the last answer, leave lastPoint alone and are not logged.
                if (!(Math.abs(x - lastPoint.x) < 1 && Math.abs(y - lastPoint.y) < 1)) {
                    if (mInLongPress) {
                        refreshBubble(x, y)
                    }
                    if (!hasMoved && distance(downPoint.x, downPoint.y, x, y) > dpi * 3) {
                        hasMoved = true
                    }
                    // lastPoint is where dispatchLongPress places the bubble when the timer fires.
                    lastPoint.x = event.getX(0)
                    lastPoint.y = event.getY(0)
                } else {
                    deal = lastTouchDeal
                    ignore = true
                }
                actionName = "move"
            }
            MotionEvent.ACTION_CANCEL -> {
                cancelTap()
                actionName = "cancel"
            }
            MotionEvent.ACTION_UP -> {
                // Neither long-pressed nor moved means a plain tap, so the bubble goes to the
                // release point.
                if (!(mInLongPress || hasMoved)) {
                    refreshBubble(x, y)
                }
                // Gives interception back to the parents that long press took it from.
                if (mInLongPress) {
                    requestDisallowInterceptTouchEvent(false)
                }
                cancelTap()
                actionName = "up"
            }
            else -> {
                actionName = "unknown"
            }
        }
        // Including preInLongPress keeps the up or cancel that ends a long press consumed, even
        // though cancelTap has just cleared mInLongPress; outside long press only down events are
        // consumed.
        lastTouchDeal = mInLongPress || preInLongPress || deal
        if (!ignore) {
            Log.d(
                "chart", "action:" + actionName + ":" + event.action + " ,ignore:" + ignore + ",  deal:" +
                        lastTouchDeal + ", (" + x + ", " + y + ")"
            )
        }
        return lastTouchDeal
    }

    /**
     * Handler for long press
     */
    private inner class CHandler : Handler() {
        /**
         * The no-argument Handler binds to the looper of the thread that created this delegate, so
         * the long press runs there.
         */
        override fun handleMessage(msg: Message) {
            if (msg == null) return
            if (msg.what == MSG_LONG_PRESS) {
                dispatchLongPress()
            }
        }
    }

    /**
     * Resets the bubble to the -1 sentinel and redraws only when a bubble was visible.
     */
    fun hideBubble() {
        val wasDrawing = shouldDrawBubble
        shouldDrawBubble = false
        bubblePoint.set(-1f,-1f)
        bubbleRect.set(-1f, -1f, -1f, -1f)
        if (wasDrawing) {
            iView?.invalidate()
        }
    }

    /**
     * Invalidates only when x falls outside bubbleRect's left and right bounds; after hideBubble
     * the rect spans -1 to -1, so any x above -1 triggers a redraw.
     */
    private fun refreshBubble(x: Float, y: Float) {
        Log.d("chart", "refreshBubble (" + x + "," + y + ")")
        bubblePoint.set(x, y)
        shouldDrawBubble = true
        if (x > bubbleRect.right || x < bubbleRect.left) {
            Log.d("chart", "refreshBubble invalid")
            iView?.invalidate()
        }
    }

    // ----------------------------------------------------------------------
    private fun dealEventDown() {
        // Clearing first keeps at most one long press message pending per down.
        cancelTap()
        // 尝试在500ms后触发长按操作
        cHandler.sendEmptyMessageDelayed(MSG_LONG_PRESS, 500)
    }

    private fun cancelTap() {
        cHandler.removeMessages(MSG_LONG_PRESS)
        mInLongPress = false
        hasMoved = false
    }

    /**
     * Fires 500 ms after down unless an up or cancel removed the message; movement past the
     * threshold suppresses it.
     */
    private fun dispatchLongPress() {
        if (!hasMoved) {
            Log.d("chart", "dispatchLongPress")
            cHandler.removeMessages(MSG_LONG_PRESS)
            mInLongPress = true
            // refresh position
            refreshBubble(lastPoint.x, lastPoint.y)
            // 长按的事件代理处理
            requestDisallowInterceptTouchEvent(true)
        }
    }

    // ----------------------------------------------------------------------
    // Utility
    // ----------------------------------------------------------------------
    private fun requestDisallowInterceptTouchEvent(
        disallowIntercept: Boolean
    ) {
        // Walks every ancestor, not only the direct parent, so no enclosing scroller takes over
        // the drag.
        var parent: ViewParent? = iView?.parent
        while (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallowIntercept)
            parent = parent.parent
        }
    }

    /*
        * Return the distance length
        */
    private fun distance(fromX: Float, fromY: Float, toX: Float, toY: Float): Double {
        val d =
            (toX - fromX) * (toX - fromX) + (toY - fromY) * (toY - fromY)
        // Equal points give 0 without calling sqrt.
        return if (d > 0) Math.sqrt(d.toDouble()) else 0.0
    }
}
