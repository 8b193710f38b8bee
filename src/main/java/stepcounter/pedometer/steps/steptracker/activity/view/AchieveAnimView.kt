/*
 * Shows an achievement popup whose parts appear one after another, driven by delayed messages on
 * an inner handler. startAnim queues one message per part; the handler runs the matching start
 * method, which makes the part visible and records its animation in animMap under the message's
 * id. cancelAnim removes every pending message and cancels every recorded animation, so it works
 * as a reset before a restart and before finishing. Tapping the confirm button either finishes at
 * once or, if the delegate is not prepared, shows a looping loading animation. That loading state
 * ends through onManualLoadingFinish or a 3600 ms timeout.
 */
package stepcounter.pedometer.steps.steptracker.activity.view

import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.util.Log
import android.util.SparseArray
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.BounceInterpolator
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import stepcounter.pedometer.steps.steptracker.R
import stepcounter.pedometer.steps.steptracker.data.bean.AchievementResBean

class AchieveAnimView @JvmOverloads constructor(
    ctx: Context, attr: AttributeSet? = null, style: Int = 0
) : FrameLayout(ctx, attr, style) {
    /**
     * Keyed by the MSG_* ids, so each part holds at most one animation, and a later put under the
     * same key replaces the earlier one.
     */
    private val animMap: SparseArray<Animation> = SparseArray()
    private val cHandler: CHandler = CHandler()
    var outDelegate: AchieveAnimDelegate? = null
    /**
     * True only while the loading animation runs. It blocks repeated confirm taps and lets
     * onManualLoadingFinish act only in that state.
     */
    private var isManualLoadAnimating: Boolean = false

    init {
        inflate(ctx, R.layout.view_achieve_anim, this)

        findViewById<RoundFrameLayout>(R.id.fl_confirm).setOnClickListener {
            outDelegate?.onGotClick()
            // The delegate hears about the tap first, so it can call onManualLoadingFinish or
            // change what isPrepared returns before this check runs.
            performGotClick()
        }
    }

    fun setAchieveData(bean: AchievementResBean?) {
        // A null bean leaves whatever text and icon are already shown.
        if (bean == null) return
        val achieve = findViewById<TextView>(R.id.tv_achieve_steps)
        achieve.text = context.resources.getString(bean.achievementString)
        findViewById<ImageView>(R.id.imgv_achieve_icon).setImageResource(bean.imageId)
    }

    fun performGotClick() {
        if (isManualLoadAnimating) {
            return
        }
        // A null delegate counts as not prepared, so the loading path is taken and only the
        // timeout ends it.
        if (outDelegate?.isPrepared() == true) {
            onFinish()
        } else {
            // Not ready yet: show the loading animation, finishing anyway after a timeout
            isManualLoadAnimating = true
            cHandler.sendEmptyMessageDelayed(MSG_LOADING_TIME_OUT, 3600L)
            startBtnLoadingAnim()
        }
    }

    fun startAnim() {
        Log.d("achieve", "startAnim")
        // Clears anything queued by an earlier start so that parts are not started twice.
        cancelAnim()
        cHandler.sendEmptyMessageDelayed(MSG_ICON, 30L)
        // Delays are not in id order: the title (300 ms) comes before the background rotation (460
        // ms).
        cHandler.sendEmptyMessageDelayed(MSG_TITLE, 300L)
        cHandler.sendEmptyMessageDelayed(MSG_BG_ROTATE, 460L)
        cHandler.sendEmptyMessageDelayed(MSG_DESC, 620L)
        cHandler.sendEmptyMessageDelayed(MSG_BOTTOM_BTN_TRANS, 950L)
    }

    fun cancelAnim() {
        isManualLoadAnimating = false
        // A null token removes every message, including a pending loading timeout.
        cHandler.removeCallbacksAndMessages(null)

        for (i in 0 until animMap.size()) {
            animMap[animMap.keyAt(i)]?.cancel()
        }

        animMap.clear()
    }

    fun onManualLoadingFinish(success: Boolean) {
        if (isManualLoadAnimating) {
            onFinish()
        }
    }

    /**
     * cancelAnim runs before the callback, so it clears the flag and drops the timeout. A late
     * timeout or onManualLoadingFinish call therefore cannot report the finish a second time.
     */
    private fun onFinish() {
        cancelAnim()
        outDelegate?.onAchieveAnimFinish()
    }

    private fun startIconAnim() {
        Log.d("achieve", "startIconAnim")
        // Grows from nothing to full size about the icon's centre, with a bounce over 1000 ms.
        val scaleAnim: Animation = ScaleAnimation(
            0f, 1f, 0f, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f
        )
        scaleAnim.duration = 1000L
        scaleAnim.interpolator = BounceInterpolator()
        animMap.put(MSG_ICON, scaleAnim)

        findViewById<ImageView>(R.id.imgv_achieve_icon).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.imgv_achieve_icon).startAnimation(scaleAnim)
    }

    private fun startBgRotateAnim() {
        val animSet = AnimationSet(context, null)

        val alphaAnim = AlphaAnimation(0f, 1f)
        alphaAnim.duration = 670L
        animSet.addAnimation(alphaAnim)

        // One full turn takes 7800 ms and repeats without end, so the background spins until
        // cancelAnim cancels it. The 670 ms fade-in plays at the same start.
        val rotateAnim = RotateAnimation(
            0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
        )
        rotateAnim.duration = 7800L
        rotateAnim.repeatCount = Animation.INFINITE
        animSet.interpolator = LinearInterpolator()
        animSet.addAnimation(rotateAnim)
        animMap.put(MSG_BG_ROTATE, animSet)

        findViewById<ImageView>(R.id.gradient_bg_iv).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.gradient_bg_iv).startAnimation(animSet)
    }

    private fun startTitleTextAnim() {
        // The pivot Y is 0, so the title grows from its top edge, centred horizontally.
        val scaleXAnim: Animation = ScaleAnimation(
            0f, 1f, 0f, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0f
        )
        scaleXAnim.duration = 500L
        scaleXAnim.interpolator = LinearInterpolator()
        findViewById<TextView>(R.id.tv_achieve_name).visibility = View.VISIBLE
        animMap.put(MSG_TITLE, scaleXAnim)
        findViewById<TextView>(R.id.tv_achieve_name).startAnimation(scaleXAnim)

    }

    private fun startDescTextAnim() {
        val animSet = AnimationSet(context, null)
        val alphaAnim = AlphaAnimation(0f, 1f)
        alphaAnim.duration = 330L
        animSet.addAnimation(alphaAnim)

        // Starts 10 dp below its place and rises while it fades in. At density 2.0 the offset is
        // 20 px.
        val translateAnim = TranslateAnimation(
            Animation.RELATIVE_TO_SELF,
            0f,
            Animation.RELATIVE_TO_SELF,
            0f,
            Animation.ABSOLUTE,
            dip2px(context, 10f).toFloat(),
            Animation.RELATIVE_TO_SELF,
            0f
        )
        translateAnim.duration = 330L
        animSet.addAnimation(translateAnim)
        animMap.put(MSG_DESC, animSet)
        findViewById<TextView>(R.id.tv_achieve_steps).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_achieve_steps).startAnimation(animSet)

    }

    private fun startBottomBtnAnim() {
        val animSet = AnimationSet(context, null)
        val alphaAnim = AlphaAnimation(0f, 1f)
        alphaAnim.duration = 460L
        animSet.addAnimation(alphaAnim)

        // The button starts 80 dp lower and slides up over 460 ms. At density 2.75 that offset is
        // 220 px.
        val translateAnim = TranslateAnimation(
            Animation.RELATIVE_TO_SELF,
            0f,
            Animation.RELATIVE_TO_SELF,
            0f,
            Animation.ABSOLUTE,
            dip2px(context, 80f).toFloat(),
            Animation.RELATIVE_TO_SELF,
            0f
        )
        translateAnim.duration = 460L
        animSet.addAnimation(translateAnim)
        findViewById<RoundFrameLayout>(R.id.fl_confirm).visibility = View.VISIBLE
        animMap.put(MSG_BOTTOM_BTN_TRANS, animSet)
        findViewById<RoundFrameLayout>(R.id.fl_confirm).startAnimation(animSet)
    }

    private fun startBtnLoadingAnim() {
        // The foreground slides in from half its width to the left and loops every 2500 ms until
        // it is cancelled.
        val translateAnim = TranslateAnimation(
            Animation.RELATIVE_TO_SELF,
            -0.5f,
            Animation.RELATIVE_TO_SELF,
            0f,
            Animation.RELATIVE_TO_SELF,
            0f,
            Animation.RELATIVE_TO_SELF,
            0f
        )
        translateAnim.repeatCount = Animation.INFINITE
        translateAnim.duration = 2500L
        translateAnim.interpolator = LinearInterpolator()
        // MSG_MANUAL_LOADING is never sent as a message. It serves only as this map key, so
        // cancelAnim stops the loading loop too.
        animMap.put(MSG_MANUAL_LOADING, translateAnim)
        findViewById<View>(R.id.view_foreground).startAnimation(translateAnim)
    }

    private fun dip2px(context: Context, dipValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 before truncating rounds to the nearest pixel: at density 1.5, 10 dp gives
        // 15.5, which becomes 15.
        return (dipValue * scale + 0.5f).toInt()
    }

    /**
     * The host supplies readiness through isPrepared and receives the tap and the finish
     * callbacks.
     */
    interface AchieveAnimDelegate {
        fun isPrepared(): Boolean

        fun onGotClick()

        fun onAchieveAnimFinish()
    }

    companion object {
        /**
         * Each id is both a handler message code and an animMap key.
         */
        const val MSG_ICON: Int = 1

        const val MSG_BG_ROTATE: Int = 2

        const val MSG_TITLE: Int = 3

        const val MSG_DESC: Int = 4

        const val MSG_BOTTOM_BTN_TRANS: Int = 5

        const val MSG_MANUAL_LOADING: Int = 6

        const val MSG_LOADING_TIME_OUT: Int = 7
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the view, so the
     * animations start on that thread.
     */
    inner class CHandler : Handler() {
        override fun handleMessage(msg: Message) {

            when (msg.what) {
                MSG_ICON -> startIconAnim()

                MSG_BG_ROTATE -> startBgRotateAnim()

                MSG_TITLE -> startTitleTextAnim()

                MSG_DESC -> startDescTextAnim()

                MSG_BOTTOM_BTN_TRANS -> startBottomBtnAnim()

                MSG_LOADING_TIME_OUT -> onFinish()

                else -> {}
            }
        }
    }
}
