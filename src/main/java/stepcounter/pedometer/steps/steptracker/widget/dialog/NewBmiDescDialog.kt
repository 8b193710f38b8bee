/*
 * Shows a fixed-width dialog with a BMI gauge set to the given value, above a list that pairs BMI
 * ranges with their category labels. Construction sets the layout and width, then initView wires
 * up the list adapter, the close button and the gauge. The adapter and view holder read the two
 * companion lists by the same position, so both lists must keep the same length and order.
 */
package stepcounter.pedometer.steps.steptracker.widget.dialog

import android.app.Dialog
import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import stepcounter.pedometer.steps.steptracker.R
import stepcounter.pedometer.steps.steptracker.utils.DensityUtils
import stepcounter.pedometer.steps.steptracker.widget.BmiProgress

class NewBmiDescDialog(context: Context,themeResId:Int,val bmi:Float) : Dialog(context,themeResId){
    /**
     * Uses R.style.Dialog_Alert_Fullscreen as the theme when only the context and BMI are given.
     */
    constructor(context: Context,bmi: Float):this(context,R.style.Dialog_Alert_Fullscreen,bmi)
    init {
        // The content view has to be set before initView runs, because its findViewById lookups
        // search this layout.
        setContentView(R.layout.dialog_bmi_detail_new)
        // The attributes object is edited and then assigned back to the window, so the 300 dp
        // width, converted to pixels for the screen density, takes effect.
        window.attributes.apply {
            width = DensityUtils.dpToPx(context,300f)
            window.attributes = this
        }
        initView()
    }

    private fun initView(){
        findViewById<RecyclerView>(R.id.rv_bmi).run {
            layoutManager = LinearLayoutManager(this@NewBmiDescDialog.context)
            val bmiDescAdapter = BmiDescAdapter(this@NewBmiDescDialog.context)
            adapter = bmiDescAdapter
        }

        findViewById<ImageView>(R.id.iv_close).setOnClickListener { dismiss() }

        findViewById<BmiProgress>(R.id.progress_bmi).setBmi(bmi)
    }


    private class BmiDescAdapter(val context: Context):RecyclerView.Adapter<BmiItemViewHolder>(){


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BmiItemViewHolder {
            return BmiItemViewHolder(LayoutInflater.from(context).inflate(R.layout.bmi_list_item,parent,false))
        }

        override fun onBindViewHolder(holder: BmiItemViewHolder, position: Int) {
            holder?.bindData(position)
        }

        override fun getItemCount(): Int {
           // The row count comes from the range list, while bindData indexes sBmiValueList
           // directly, so a shorter label list would throw.
           return sBmiDescList.size
        }
    }

    private class BmiItemViewHolder(itemView: View):RecyclerView.ViewHolder(itemView){
        val tv_bmi_value:TextView? = itemView?.findViewById(R.id.tv_bmi_value)
        val tv_bmi_desc:TextView? = itemView?.findViewById(R.id.tv_bmi_desc)

        fun bindData(position: Int){
            tv_bmi_value?.text = sBmiDescList.getOrNull(position)
            // The label at the same position names the category; for example, position 3 pairs
            // "18.5-25" with R.string.health.
            tv_bmi_desc?.text = itemView.resources.getString(sBmiValueList[position])
        }
    }

    companion object {
        /**
         * The last entry is a single number rather than a range.
         */
        private val sBmiDescList = listOf(
                "0-15",
                "15-16",
                "16-18.5",
                "18.5-25",
                "25-30",
                "30-35",
                "35-40",
                "40"
        )

        private val sBmiValueList = listOf(
                R.string.severely_underweight,
                R.string.very_underweight,
                R.string.underweight,
                R.string.health,
                R.string.overweight,
                R.string.moderately_obese,
                R.string.very_obese,
                R.string.severely_obese
        )
    }
}
