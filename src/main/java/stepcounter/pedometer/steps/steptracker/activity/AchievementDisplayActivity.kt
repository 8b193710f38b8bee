/*
 * Shows a full-screen achievement animation for an AchievementResBean passed in the launching
 * intent, and closes itself when no such bean is present. onCreate requests an ad, builds the
 * animation view, attaches the delegate and starts the animation. When the animation finishes, the
 * delegate tries to show the ad and returns RESULT_OK. Shows, claim clicks and back presses are
 * each logged with an event type.
 */
package stepcounter.pedometer.steps.steptracker.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import com.daltedex.business.base.BBaseActivity
import stepcounter.pedometer.steps.steptracker.R
import stepcounter.pedometer.steps.steptracker.activity.view.AchieveAnimView
import stepcounter.pedometer.steps.steptracker.util.EventLogger
import stepcounter.pedometer.steps.steptracker.bbase.ads.AdsHelper
import stepcounter.pedometer.steps.steptracker.data.bean.AchievementResBean
import stepcounter.pedometer.steps.steptracker.taskcenter.other.common.StatusBarHelper

class AchievementDisplayActivity : BBaseActivity() {
    private var animView : AchieveAnimView? = null
    private val animViewDelegate = object : AchieveAnimView.AchieveAnimDelegate {

        /**
         * 获取是否具备触发广告的条件集合
         */
        override fun isPrepared(): Boolean {
            return AdsHelper.getIns().achiAnimAds.checkCanShowEnterAds()
        }

        /**
         * 点击领取奖励
         */
        override fun onGotClick() {
            recordAchievementAnimationPopup("click")
        }

        /**
         * 动画结束
         */
        override fun onAchieveAnimFinish() {
            // RESULT_OK is set before finish() so that the caller receives it.
            AdsHelper.getIns().achiAnimAds.checkAndShowAds()
            setResult(Activity.RESULT_OK)
            finish()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarHelper.setTranslucentStatusBar(this)
        setContentView(R.layout.activity_achieve_anim)
        val bean = (intent?.getSerializableExtra(KEY_ACHIEVE_BEAN))
        // A null intent, a missing extra or an extra of another type all end the activity without
        // logging a show event.
        if(bean is AchievementResBean){
            recordAchievementAnimationPopup("show")
            initMaterial()
            initAnim(bean)
        }else{
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        animView?.cancelAnim()
    }

    /**
     * super is not called, so back does not close the activity by itself; it fires the claim
     * click, and closing depends on the view's handling of it.
     */
    override fun onBackPressed() {
        recordAchievementAnimationPopup("back")
        animView?.performGotClick()
    }

    private fun initMaterial(){
        AdsHelper.getIns().achiAnimAds.checkAndRequestAds()
    }

    private fun initAnim(bean: AchievementResBean) {
        animView = AchieveAnimView(this)
        animView?.setAchieveData(bean)
        findViewById<FrameLayout>(R.id.fl_root).addView(animView, ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        // The delegate is set before startAnim so that callbacks made during the animation reach
        // this activity.
        animView?.outDelegate = animViewDelegate
        animView?.startAnim()
    }

    private fun recordAchievementAnimationPopup(eventType: String) {
        EventLogger.logMapEvent("achievement_animation_pop",HashMap<String,String>().apply {
            put("ads_type","screen")
            put("event_type",eventType)
        })
    }

    companion object{
        private const val KEY_ACHIEVE_BEAN = "achieve_bean"

        fun getIntent(context: Context, achieveBean: AchievementResBean?) : Intent{
            return Intent(context, AchievementDisplayActivity::class.java).apply {
                // A null bean leaves the extra out, so onCreate finishes the activity at once.
                achieveBean?.let { putExtra(KEY_ACHIEVE_BEAN, it) }
            }
        }
    }
}
