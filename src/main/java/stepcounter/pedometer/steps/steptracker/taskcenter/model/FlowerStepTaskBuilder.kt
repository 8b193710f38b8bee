package stepcounter.pedometer.steps.steptracker.taskcenter.model

import stepcounter.pedometer.steps.steptracker.taskcenter.model.bean.FlowerTaskBean
import stepcounter.pedometer.steps.steptracker.taskcenter.model.bean.FlowerTaskType
import stepcounter.pedometer.steps.steptracker.taskcenter.utils.DateUtils2

/**
 * The step bubbles of the flower: one for each of 500, 1000 and 2000 steps reached, today and
 * yesterday, kept in the flower_task table until their coins are collected.
 */
class FlowerStepTaskBuilder {

    /** Records the steps reached and returns the bubbles whose coins are not collected yet. */
    fun buildTasks(todayStep: Int, yesterDayStep: Int): ArrayList<FlowerTaskBean>? {
        // Only thresholds already reached get a row, e.g. 1200 steps stores step_500 and step_1000
        // but not step_2000.
        saveReached(DateUtils2.getToday(), todayStep)
        saveReached(DateUtils2.getYesterday(), yesterDayStep)
        // The list is whatever the table holds; it may be null.
        return FlowerStepTaskDao.queryFlowerStepList()
    }

    /** Stores the bubble as it now stands, e.g. with its coins collected. */
    fun saveTaskReward(bean: FlowerTaskBean?) {
        FlowerStepTaskDao.insertOrUpdateStepBean(bean)
    }

    private fun saveReached(date: String, steps: Int) {
        STEP_TYPES.forEach { type ->
            if (steps >= type.steps) {
                // An existing row is reused so its collected state stays; only doneStep changes.
                val bean = FlowerStepTaskDao.queryOneFlowerStepBean(date, type.names) ?: FlowerTaskBean().apply {
                    taskType = type.names
                    taskDate = date
                    targetStep = type.steps
                    // a coin for every 50 steps of the threshold: 10, 20 and 40
                    rewardCoins = type.steps / 50
                }
                bean.doneStep = steps
                FlowerStepTaskDao.insertOrUpdateStepBean(bean)
            }
        }
    }

    companion object {
        private val STEP_TYPES = arrayOf(FlowerTaskType.FLOWER_TASK_STEP_500,
            FlowerTaskType.FLOWER_TASK_STEP_1000, FlowerTaskType.FLOWER_TASK_STEP_2000)
    }
}
