/*
 * A FrameLayout that inflates the one-bubble coin layout into itself. It shows a task's tag name
 * and coin reward, which are written into two child text views whenever bubbleData is set.
 */
package stepcounter.pedometer.steps.steptracker.taskcenter.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import stepcounter.pedometer.steps.steptracker.R
import stepcounter.pedometer.steps.steptracker.taskcenter.model.bean.FlowerTaskBean
import stepcounter.pedometer.steps.steptracker.taskcenter.view.widget.BebasAutoSizeTextView

class OneBubbleCoinView @JvmOverloads constructor(context: Context, attr: AttributeSet? = null, style: Int = 0) : FrameLayout(context, attr, style) {
    var bubbleData: FlowerTaskBean? = null
        set(value) {
            field = value
            // Setting null stores null but leaves the texts that were last shown.
            if (value != null) {
                setContentText(value.tagName)
                setBubbleValue(value.rewardCoins)
            }
        }

    init {
        View.inflate(context, R.layout.view_one_bubble_coin, this)
    }


    private fun setContentText(text: CharSequence?) {
        // The view is looked up on each call rather than cached, which works because the layout is
        // inflated in init.
        val tvContent = findViewById<TextView>(R.id.tv_bubble_content)
        tvContent.text = text
    }

    private fun setBubbleValue(coin: Int) {
        val tvCoin = findViewById<BebasAutoSizeTextView>(R.id.tv_bubble_value)
        // The reward is shown as a plain integer with no prefix.
        tvCoin.text = coin.toString()
    }
}
