/*
 * Shows up to four floating task bubbles, each holding a FlowerTaskBean, in four fixed FrameLayout
 * containers placed around a given rect. setBubbleDataList empties every container and fills them
 * from the first entries of the list, and removeBubble frees one container and refills it from
 * entries not yet shown. Each bubble goes into a randomly picked free container.
 * flContainerIsUseList marks which containers are in use, by the same index as flContainerList,
 * and randomPosMap maps each shown taskType to its container. Each container's pop-in and endless
 * float animators are stored so they can be ended before its views are removed, and show and click
 * events are reported through bbase.usage().
 */
package stepcounter.pedometer.steps.steptracker.taskcenter.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import com.daltedex.business.bbase
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.Random
import stepcounter.pedometer.steps.steptracker.R
import stepcounter.pedometer.steps.steptracker.taskcenter.model.bean.FlowerTaskBean

class BubbleCoinView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    /**
     * Gets the tapped bubble view and its bean, after both click events have been recorded.
     */
    var bubbleClickListener: BubbleClickListener? = null

    /**
     * Keeps the whole list in order, so entries beyond the four containers can be shown later,
     * when removeBubble frees a container.
     */
    private val flowerDataList = ArrayList<FlowerTaskBean>()

    private val flContainerList = ArrayList<FrameLayout>()

    /**
     * Index i describes container i of flContainerList, and true means it holds a bubble; init
     * gives both lists four entries.
     */
    private val flContainerIsUseList = ArrayList<Boolean>()

    /**
     * Keyed by taskType, so beans that share a taskType share one entry, and removeBubble finds a
     * bubble's container through it.
     */
    private val randomPosMap = LinkedHashMap<String, FrameLayout>()

    /**
     * Holds the animators started on each container; the float animation repeats forever, so it
     * only stops when these are ended.
     */
    private val containerAnimators = HashMap<View, List<Animator>>()

    /**
     * Ignores clicks from any other view. The tapped bubble's container is brought to the front so
     * it draws over overlapping containers.
     */
    private val clickListener = OnClickListener { v ->
        if (v !is OneBubbleCoinView) {
            return@OnClickListener
        }
        v.parent?.let { vp ->
            if (vp is ViewGroup) {
                vp.bringToFront()
                vp.animation?.cancel()
            }
        }
        v.bubbleData?.let {
            recordFlowerBubble("click", it.taskType)
            recordFlowerBubbleCombine("click", it.taskType)
            bubbleClickListener?.onBubbleClick(v, it)
        }
    }

    /**
     * Containers and flags are added in the same order, so index i of flContainerIsUseList refers
     * to fl_bubbleN with N = i + 1.
     */
    init {
        View.inflate(context, R.layout.view_bubble_coins, this)
        flContainerList.add(findViewById(R.id.fl_bubble1))
        flContainerList.add(findViewById(R.id.fl_bubble2))
        flContainerList.add(findViewById(R.id.fl_bubble3))
        flContainerList.add(findViewById(R.id.fl_bubble4))

        flContainerIsUseList.add(false)
        flContainerIsUseList.add(false)
        flContainerIsUseList.add(false)
        flContainerIsUseList.add(false)
    }

    /**
     * Only rect.top and the rect's size are used; its left edge is ignored. Example at density 2
     * with a 200x100 rect at top 50: size = 44, halfWidth = 100 and halfHeight = 50, so fl_bubble1
     * gets the point (-144, 12), which becomes rightMargin 144 and topMargin 12.
     */
    fun layoutBubble(rect: Rect) {
        val size = dip2px(44f / 2f)
        val halfWidth = (rect.width() / 2f).toInt()
        val halfHeight = (rect.height() / 2f).toInt()

        val top = rect.top

        findViewById<FrameLayout>(R.id.fl_bubble1).let {
            val pos = Point(-halfWidth - size, halfHeight - size * 2 + top)
            layoutOneBubble(it, pos)
        }
        findViewById<FrameLayout>(R.id.fl_bubble2).let {
            val pos = Point(-halfWidth, halfHeight * 3 / 2 + top)
            layoutOneBubble(it, pos)
        }
        findViewById<FrameLayout>(R.id.fl_bubble3).let {
            val pos = Point(halfWidth + size / 2, dip2px(12f) + top)
            layoutOneBubble(it, pos)
        }
        findViewById<FrameLayout>(R.id.fl_bubble4).let {
            val pos = Point(halfWidth - size / 2, halfHeight + halfHeight - size + top)
            layoutOneBubble(it, pos)
        }

    }

    /**
     * A negative coordinate is applied as the opposite margin and the other margin is zeroed, so
     * that no earlier value is left in place. Views whose params are not FrameLayout.LayoutParams
     * are left unchanged.
     */
    private fun layoutOneBubble(view: View, pos: Point) {
        val lp = view.layoutParams
        if (lp is LayoutParams) {
            if (pos.x < 0) {
                lp.rightMargin = -pos.x
                lp.leftMargin = 0
            } else {
                lp.leftMargin = pos.x
                lp.rightMargin = 0
            }
            if (pos.y < 0) {
                lp.bottomMargin = -pos.y
                lp.topMargin = 0
            } else {
                lp.topMargin = pos.y
                lp.bottomMargin = 0
            }
            view.layoutParams = lp
        }
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel, so 22 dp at density 2.75 gives
     * 60.5 + 0.5 = 61 px.
     */
    private fun dip2px(dpValue: Float): Int {
        val scale: Float = context.resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }

    /**
     * Every container is stopped and cleared before the list is checked. Only the first four
     * entries, one per container, become bubbles here.
     */
    fun setBubbleDataList(dataList: List<FlowerTaskBean>?) {
        flContainerList.forEach {
            it.animation?.cancel()
            containerAnimators.remove(it)?.forEach { animator -> animator.end() }
            it.removeAllViews()
        }
        if (dataList.isNullOrEmpty()) return
        resetIsUseList()
        randomPosMap.clear()
        flowerDataList.clear()
        flowerDataList.addAll(dataList)

        for (i in flContainerList.indices) {
            if (i < dataList.size) {
                addBubble(dataList[i])
            }
        }
    }

    private fun resetIsUseList() {
        val size = flContainerIsUseList.size
        for (i in 0 until size) {
            flContainerIsUseList[i] = false
        }
    }

    /**
     * Returns before recording a show event when every container is in use.
     */
    private fun addBubble(bean: FlowerTaskBean?) {
        if (bean == null) return
        val targetContainer = getTargetContainer() ?: return
        recordFlowerBubble("show", bean.taskType)
        recordFlowerBubbleCombine("show", bean.taskType)
        targetContainer.addView(makeBubbleView(bean))
        startBubbleFloatAnim(targetContainer)
        randomPosMap[bean.taskType] = targetContainer
    }

    /**
     * This and recordFlowerBubbleCombine send the same map, but under different event names.
     */
    fun recordFlowerBubble(eventType: String?, type: String?) {
        val map = HashMap<String, String>()
        map["event_type"] = eventType ?: ""
        map["type"] = type ?: ""
        bbase.usage().a("main_flower_bubble", map)
    }

    fun recordFlowerBubbleCombine(eventType: String?, type: String?) {
        val map = HashMap<String, String>()
        map["event_type"] = eventType ?: ""
        map["type"] = type ?: ""
        bbase.usage().a("coin_bubble_total", map)
    }

    /**
     * The alpha fades in over 1040 ms. Each scale axis runs 0 to 1.2 over 1040 ms, then to 0.96
     * over 160 ms, to 1.08 over 240 ms and back to 1 over 240 ms, 1680 ms in all. The float begins
     * only after the Y sequence reaches it, and each cycle takes 3000 ms.
     */
    private fun startBubbleFloatAnim(targetContainer: View) {
        val alphaHide = ObjectAnimator.ofFloat(targetContainer, "alpha", 0f, 1f).setDuration(1040)
        val scaleX1 = ObjectAnimator.ofFloat(targetContainer, "scaleX", 0f, 1.2f).setDuration(1040)
        val scaleY1 = ObjectAnimator.ofFloat(targetContainer, "scaleY", 0f, 1.2f).setDuration(1040)
        val scaleX2 = ObjectAnimator.ofFloat(targetContainer, "scaleX", 1.2f, 0.96f).setDuration(160)
        val scaleY2 = ObjectAnimator.ofFloat(targetContainer, "scaleY", 1.2f, 0.96f).setDuration(160)
        val scaleX3 = ObjectAnimator.ofFloat(targetContainer, "scaleX", 0.96f, 1.08f).setDuration(240)
        val scaleY3 = ObjectAnimator.ofFloat(targetContainer, "scaleY", 0.96f, 1.08f).setDuration(240)
        val scaleX4 = ObjectAnimator.ofFloat(targetContainer, "scaleX", 1.08f, 1f).setDuration(240)
        val scaleY4 = ObjectAnimator.ofFloat(targetContainer, "scaleY", 1.08f, 1f).setDuration(240)

        // Picks whether the float moves up by 20 px first or down by 20 px first.
        val floatRefer = if (Random().nextBoolean()) 1 else -1

        val translationY =
            ObjectAnimator.ofFloat(targetContainer, "translationY", 0f, -20f * floatRefer, 20f * floatRefer, 0f)
                .setDuration(3000)

        // Repeats forever. It is ended with the container's other animators when its bubbles are
        // removed.
        translationY.repeatCount = ObjectAnimator.INFINITE
        translationY.interpolator = LinearInterpolator()
        alphaHide.start()

        val scaleXSet = AnimatorSet().apply {
            playSequentially(scaleX1, scaleX2, scaleX3, scaleX4)
            start()
        }
        val scaleYSet = AnimatorSet().apply {
            playSequentially(scaleY1, scaleY2, scaleY3, scaleY4, translationY)
            start()
        }
        containerAnimators[targetContainer] = listOf(alphaHide, scaleXSet, scaleYSet)

    }

    /**
     * Returns null only when every flag is true. Otherwise it draws random indexes until it finds
     * a free one, which must end because at least one is free, and it marks that container as used
     * before returning it.
     */
    private fun getTargetContainer(): FrameLayout? {
        var needAdd = false
        flContainerIsUseList.forEach {
            if (!it) {
                needAdd = true
            }
        }
        if (!needAdd) {
            bbase.logD("BubbleCoinView", "flContainerIsUseList all element is true")
            return null
        }
        var index: Int
        do {
            index = Random().nextInt(flContainerList.size)
            bbase.logD("BubbleCoinView", "getTargetContainer index : $index")
        } while (flContainerIsUseList[index])
        bbase.logD("BubbleCoinView", "flContainerIsUseList index false : $index")
        flContainerIsUseList[index] = true
        return flContainerList[index]
    }

    private fun makeBubbleView(bean: FlowerTaskBean): OneBubbleCoinView {
        return OneBubbleCoinView(context).also {
            it.bubbleData = bean
            it.setOnClickListener(clickListener)
        }
    }

    /**
     * Removes the bean's bubble and frees its container, then refills any free containers from
     * data not yet shown.
     */
    fun removeBubble(bean: FlowerTaskBean?) {
        bean ?: return
        flowerDataList.remove(bean)
        val fl = randomPosMap[bean.taskType]
        fl?.animation?.cancel()
        fl?.let { containerAnimators.remove(it)?.forEach { animator -> animator.end() } }
        fl?.removeAllViews()
        // This is -1 when no container was mapped to the taskType, and in that case no flag is
        // changed.
        val setFalseIndex = flContainerList.indexOfFirst {
            it == fl
        }
        if (setFalseIndex >= 0 && setFalseIndex < flContainerIsUseList.size) {
            flContainerIsUseList[setFalseIndex] = false
            bbase.logD("BubbleCoinView", "set flContainerIsUseList $setFalseIndex false")
        }

        randomPosMap.remove(bean.taskType)
        val flowerDataListLen = flowerDataList.size
        // Adds, in list order, each bean whose taskType is not shown, and stops once every
        // container is mapped.
        for (i in 0 until flowerDataListLen) {
            val flowerTaskBean = flowerDataList[i]
            if (!randomPosMap.containsKey(flowerTaskBean.taskType)) {
                addBubble(flowerTaskBean)
            }
            if (randomPosMap.size >= flContainerList.size) {
                return
            }
        }

    }

    /**
     * Receives the tapped OneBubbleCoinView together with the bean it shows.
     */
    interface BubbleClickListener {
        fun onBubbleClick(view: View?, bean: FlowerTaskBean?)
    }

}
