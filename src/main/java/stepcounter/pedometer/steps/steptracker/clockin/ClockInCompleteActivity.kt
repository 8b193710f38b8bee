/*
 * Shows the clock-in challenge completion screen: it fills the day and badge counts from the
 * intent's clock-in count, records on-screen anchor positions after the first layout pass, and
 * plays a new-achievement animation once the window is attached. A 328x202 dp share card is
 * inflated, measured and laid out offscreen in onCreate. Each share override renders that card to
 * a file, stores the path in filePath, logs the channel, and then calls the base share method. The
 * badge bean is built at the end of onCreate, so it is already set when the posted animation runs.
 */
package stepcounter.pedometer.steps.steptracker.clockin

import android.graphics.Bitmap
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView

import com.daltedex.business.bbase

import java.io.File
import java.io.IOException

import stepcounter.pedometer.steps.steptracker.R
import stepcounter.pedometer.steps.steptracker.activity.BaseActivity
import stepcounter.pedometer.steps.steptracker.data.bean.AchievementResBean
import stepcounter.pedometer.steps.steptracker.share.AbstractShareActivity
import stepcounter.pedometer.steps.steptracker.utils.DensityUtils
import stepcounter.pedometer.steps.steptracker.utils.ImageCompressor
import stepcounter.pedometer.steps.steptracker.utils.ShareUtils
import stepcounter.pedometer.steps.steptracker.widget.view.NewAchievementAnimView

/**
 * Completion screen for the clock in challenge.
 * */
class ClockInCompleteActivity : AbstractShareActivity() {

    companion object {
        /**
         * Intent extra key for the clock-in count; if the extra is absent, clockInCount stays 0.
         */
        const val CLOCK_IN_COUNT = "clock_in_count"
    }

    private var clockInCount = 0

    /**
     * These getters call findViewById on every access rather than caching the view.
     */
    private val main_layout get() = findViewById<View>(R.id.main_layout)
    private val logo get() = findViewById<View>(R.id.logo)
    private val shareFacebook get() = findViewById<View>(R.id.shareFacebook)
    private val achievement_count get() = findViewById<TextView>(R.id.achievement_count)
    private val clock_in_day_count get() = findViewById<TextView>(R.id.clock_in_day_count)
    private val icon_back get() = findViewById<View>(R.id.icon_back)

    override fun getLayoutResource(): Int {
        return R.layout.activity_clock_in_complete
    }

    override fun curToolbarType(): BaseActivity.SmToolbarType {
        return BaseActivity.SmToolbarType.MAIN_PAGE
    }

    private var mCaptureView: View? = null

    private var mNewAchiAnimView: NewAchievementAnimView? = null

    /**
     * These arrays start as (0, 0) and are filled by the one-time global layout listener before
     * being handed to the animation view.
     */
    private val mAchiIconLocation = intArrayOf(0, 0)
    private val mAchiSmallLocation = intArrayOf(0, 0)
    private val mProgressLocation = intArrayOf(0, 0)

    private var mCurHelper: AchievementResBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent!=null && intent.hasExtra(CLOCK_IN_COUNT)) {
            clockInCount = intent.getIntExtra(CLOCK_IN_COUNT, 0)
        }
        initCaptureView()
        main_layout.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removing the listener first makes the position capture run only once, not on
                // every later layout.
                main_layout.viewTreeObserver.removeOnGlobalLayoutListener(this)
                logo.getLocationOnScreen(mAchiIconLocation)
                shareFacebook.getLocationOnScreen(mAchiSmallLocation)
                logo.getLocationOnScreen(mProgressLocation)
                // The x slot is overwritten with the logo height, so this array holds (logo
                // height, logo screen y) rather than a point.
                mProgressLocation[0] = logo.height
                var iconViewWidth = DensityUtils.dpToPx(this@ClockInCompleteActivity, 75f)
                // Adding half of 75 dp to x and y moves the point to the centre of the icon; for
                // example, with 2x density (150 px) a logo at (100, 200) gives (175, 275).
                mAchiIconLocation[0] += (iconViewWidth / 2)
                mAchiIconLocation[1] += (iconViewWidth / 2)
            }
        })

        // Posted so that logo.width is measured; the badge count is placed on a circle whose
        // radius is half the logo width.
        achievement_count.post {
            val lp = achievement_count.layoutParams as ConstraintLayout.LayoutParams
            lp.circleRadius = logo.width / 2
            achievement_count.layoutParams = lp
        }

        clock_in_day_count.text = String.format(getString(R.string.get_up_early_5_day),clockInCount)

        // Integer division counts completed 5-day rounds: 12 gives "2x", and 4 gives "0x".
        achievement_count.text = "${(clockInCount/5)}x"

        icon_back.setOnClickListener {
            finish()
        }


        // The bean's type "clock_in" and value 5 feed both the animation and the share analytics
        // badge name.
        mCurHelper = AchievementResBean.Builder().type("clock_in")
                .value(5).viewId(R.id.clock_in_5_day_aiv)
                .achievementString(R.string.clock_in_achievement_name)
                .descriptionString(R.string.clock_in_achievement_desc)
                .imageId(R.drawable.get_up_early_challenge)
                .noImageId(R.drawable.get_up_early_challenge_disable).build()

    }

    private fun initCaptureView() {
        // Inflated without a parent, then measured at exactly 328x202 dp and laid out at the
        // origin so it can be drawn to a file without being attached.
        mCaptureView = layoutInflater.inflate(R.layout.clock_share_layout, null)
        mCaptureView?.let {
            it.measure(
                View.MeasureSpec.makeMeasureSpec(
                    DensityUtils.dpToPx(this, 328F),
                    View.MeasureSpec.EXACTLY
                ), View.MeasureSpec.makeMeasureSpec(DensityUtils.dpToPx(this, 202F), View.MeasureSpec.EXACTLY)
            )
            it.layout(0, 0, it.measuredWidth, it.measuredHeight)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Posting defers the animation until main_layout's queued work runs, after the view has
        // been attached.
        main_layout.post {
            mCurHelper?.let {
                startNewAchiAnim(it)
            }
        }
    }

    private fun startNewAchiAnim(resBean: AchievementResBean) {
        mNewAchiAnimView = NewAchievementAnimView(this)
        mNewAchiAnimView?.setLocation(mProgressLocation, mAchiIconLocation, mAchiSmallLocation)
        mNewAchiAnimView?.setResourceBean(resBean)
        mNewAchiAnimView?.setOnAnimationListener(object :
            NewAchievementAnimView.AnimationListener {
            override fun onFinish() {
                mNewAchiAnimView?.hide()
            }
        })
        mNewAchiAnimView?.show()
    }

    override fun shareFacebook() {
        mCaptureView?.let {
            // Only the Facebook path compresses the capture; the other channels share the
            // uncompressed file.
            compressImage()
            achievementBadgeShareClick("facebook")
            super.shareFacebook()
        }
    }

    private fun achievementBadgeShareClick(channel: String) {
        if (mCurHelper != null) {
            val params: MutableMap<String, Any> = LinkedHashMap()
            // String concatenation produces "clock_in5" for this bean.
            params["badge"] = mCurHelper?.type + mCurHelper?.value
            params["channel"] = channel
            bbase.usage().a("Achievement_Badge_Share_Click", params)
        }
    }

    /**
     * Writes the card to a file, then recompresses it as WEBP at 640x480 and quality 75; on an
     * IOException, filePath keeps the uncompressed capture path.
     */
    private fun compressImage() {
        filePath = ShareUtils.captureViewToFile(mCaptureView)
        try {
            val cv = ImageCompressor(this).setWidth(640).setHeight(480).setQuality(75)
                .setFormat(Bitmap.CompressFormat.WEBP).compress(File(filePath))!!
            filePath = cv.path
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    override fun shareTwitter() {
        mCaptureView?.let {
            filePath = ShareUtils.captureViewToFile(mCaptureView)
            achievementBadgeShareClick("twitter")
            super.shareTwitter()
        }
    }

    override fun shareInstagram() {
        mCaptureView?.let {
            filePath = ShareUtils.captureViewToFile(mCaptureView)
            achievementBadgeShareClick("instagram")
            super.shareInstagram()
        }
    }

    override fun shareOther() {
        mCaptureView?.let {
            filePath = ShareUtils.captureViewToFile(mCaptureView)
            achievementBadgeShareClick("other")
            super.shareOther()
        }

    }


}
