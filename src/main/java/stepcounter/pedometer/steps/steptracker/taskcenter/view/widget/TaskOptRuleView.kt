/*
 * Shows a rule panel and its icon according to two stored flags. On the first call, while the
 * help-tip flag is still unset, the icon is hidden and the panel slides in. When the slide ends,
 * the icon pops in and the flag is saved, so later calls skip the animation. After that, a second
 * flag decides whether only the icon shows or both views do. Both views are nullable, and any null
 * view is silently skipped.
 */
package stepcounter.pedometer.steps.steptracker.taskcenter.view.widget

import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.RelativeLayout
import stepcounter.pedometer.steps.steptracker.taskcenter.base.TaskCenterPreferences

class TaskOptRuleView(var ruleContentView: RelativeLayout?, var ruleIconView: ImageView?) {

    fun initRuleView() {
        if (!TaskCenterPreferences.getInstance().getBoolean("FLOWER_TASK_RULE_HELP_TIP", false)) {
            ruleIconView?.visibility = View.GONE
            ruleContentView?.visibility = View.VISIBLE
            // A from-X of 1f relative to self starts the panel one full width to the right, and
            // the animation slides it to its resting place over 1000 ms.
            val animation = TranslateAnimation(Animation.RELATIVE_TO_SELF,
                    1f, Animation.RELATIVE_TO_SELF,
                    0f, Animation.RELATIVE_TO_SELF,
                    0f, Animation.RELATIVE_TO_SELF, 0f)
            animation.duration = 1000
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {

                }

                // The icon only appears and the flag is only saved once the slide finishes. If the
                // slide never ends, the intro plays again next time.
                override fun onAnimationEnd(animation: Animation) {
                    ruleIconView?.visibility = View.VISIBLE
                    //图标小效果
                    val scaleAnimation = ScaleAnimation(0.1f, 1f, 0.1f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
                    scaleAnimation.duration = 500
                    ruleIconView?.startAnimation(scaleAnimation)
                    TaskCenterPreferences.getInstance().putBoolean("FLOWER_TASK_RULE_HELP_TIP", true)
                }

                override fun onAnimationRepeat(animation: Animation) {

                }
            })
            ruleContentView?.startAnimation(animation)
        } else if (TaskCenterPreferences.getInstance().getBoolean("FLOWER_TASK_RULE_HELP_TIP_CLICK", false)) {
            ruleIconView?.visibility = View.VISIBLE
            ruleContentView?.visibility = View.GONE
        } else {
            ruleIconView?.visibility = View.VISIBLE
            ruleContentView?.visibility = View.VISIBLE
        }
    }
}
