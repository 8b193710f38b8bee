/*
 * Keeps at most one of a list of views selected by toggling isSelected, either from code through
 * select or from a click on any bound view. A click on a new index reports it through onSelect,
 * and a repeat click reports it through onReselect; select itself never calls the callback.
 */
package stepcounter.pedometer.steps.steptracker.reform.widget.timeperiod

import android.view.View

/**
 * 单选部件:
 * 1.支持代码切换
 * 2.支持用户选择
 * 3.index非法态会由类保证
 */
class SingleHighlightWidget {

    private var selectIndex = -1
    private var viewList: List<View> = ArrayList()
    var tabCallback: SelectCallback? = null
    private val clickListener = View.OnClickListener {
        val clickedIndex = viewList.indexOf(it)
        val previousIndex = selectIndex
        select(clickedIndex)
        if (clickedIndex == previousIndex) {
            tabCallback?.onReselect(clickedIndex)
        } else if (clickedIndex >= 0) {
            tabCallback?.onSelect(clickedIndex)
        }
    }

    fun bind(data: List<View>, selIndex: Int = 0) {
        viewList = data
        for (i in viewList) {
            i.setOnClickListener(clickListener)
        }
        select(selIndex)
    }

    fun select(index: Int) {
        selectIndex = verifyIndex(index)
        for (i in viewList.indices) {
            viewList[i].isSelected = selectIndex == i
        }
    }

    /**
     * Clamps bad indexes to 0: with three views, 5 or -1 gives 0. An empty list gives -1.
     */
    private fun verifyIndex(newIndex: Int): Int {
        return if (viewList.isEmpty()) -1
        else if (newIndex < 0 || newIndex >= viewList.size) 0 else newIndex
    }
}
