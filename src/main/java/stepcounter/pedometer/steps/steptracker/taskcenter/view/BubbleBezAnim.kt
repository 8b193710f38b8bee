/*
 * Shows a burst of five coin images flying from one view to another, fading from full to 0.3
 * opacity. Starting the burst hides the start view and queues five timed messages on an inner
 * handler. Each message starts one flight through FlyAnimationHelper. Only the final flight has an
 * end callback, which can detach the start view and then notify animListener.
 */
package stepcounter.pedometer.steps.steptracker.taskcenter.view

import android.content.Context
import android.os.Handler
import android.os.Message
import android.view.View
import android.view.ViewGroup
import stepcounter.pedometer.steps.steptracker.R

class BubbleBezAnim(private val viewContainer: ViewGroup, private val viewStart: View
        , private val viewEnd: View) {
    private val MSG_MOVE = 1
    /**
     * Each flight's duration in milliseconds; the gaps between flights are the literal delays
     * passed in startAnim.
     */
    private val MSG_DURATION: Long = 600
    private val mPathDrawable = R.drawable.main_opt_task_coins
    private val cHandler = CHandler()
    var animListener: AnimListenerAdapter? = null
    var autoRemoveFromParent = true


    fun startAnim() {
        // Clears pending messages first, so calling startAnim twice does not interleave two
        // bursts.
        cancel()
        viewStart.visibility = View.INVISIBLE
        // Queues five flights at 0, 150, 300, 450 and 600 ms, with alpha 1.0, 0.8, 0.6, 0.5 and
        // 0.3; only the 600 ms one is marked last.
        sendMsg(1.0f)
        sendMsg(0.8f, 150)
        sendMsg(0.6f, 300)
        sendMsg(0.5f, 450)
        sendMsg(0.3f, 600, true)
    }

    fun cancel() {
        // A null token removes every queued message for this handler, but it does not touch
        // flights already started.
        cHandler.removeCallbacksAndMessages(null)
    }

    private fun sendMsg(alpha: Float, delay: Long = 0, last: Boolean = false) {
        val msg = Message.obtain(cHandler, MSG_MOVE)
        val animParam = AnimParam()
        animParam.last = last
        animParam.alpha = alpha
        msg.obj = animParam
        // A zero delay is posted at once instead of being sent through sendMessageDelayed.
        if (delay>0) {
            cHandler.sendMessageDelayed(msg, delay)
        } else {
            cHandler.sendMessage(msg)
        }
    }

    private fun startOnceAnim(alpha: Float, last: Boolean) {
        val flyAnimHelper = FlyAnimationHelper(viewContainer, mPathDrawable)
        flyAnimHelper.setAlpha(alpha)
        flyAnimHelper.setDuration(MSG_DURATION)
        val context: Context = viewContainer.context
        // Only the last flight gets an end listener, so animListener is told once per burst.
        if (last) {
            flyAnimHelper.setEndListener(object : AnimListenerAdapter() {
                override fun onEnd() {
                    // The removal is skipped when the start view has no ViewGroup parent.
                    if (autoRemoveFromParent) {
                        (viewStart.parent as? ViewGroup)?.removeView(viewStart)
                    }
                    animListener?.onEnd()
                }
            })
        }
        flyAnimHelper.fly(context, viewStart, viewEnd)
    }


    class AnimParam {
        var alpha: Float = 1.0f
        var last: Boolean = false
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds BubbleBezAnim, so the
     * class must be built on a looper thread such as the main thread.
     */
    inner class CHandler : Handler() {

        override fun handleMessage(msg: Message) {
            val obj = msg?.obj
            if (obj is AnimParam) {
                startOnceAnim(obj.alpha, obj.last)
            }
        }
    }
}
