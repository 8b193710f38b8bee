/*
 * Keeps the home screen's flower sign-in state and the full-screen ad shown with its coin popup.
 * updateTaskSignDay reads a CheckInInfo and records whether today's check-in is done. If it is
 * not, it builds a sign-in task whose reward comes from the seven-day table, and getFlowerSignTask
 * and isTodaySigned expose the result. checkFlowerPopRewardPush passes that task into the shared
 * task list to decide whether a reward push applies. showPopAds does nothing until preLoadPopAds
 * has created the ad helper, and destroyAds releases it.
 */
package stepcounter.pedometer.steps.steptracker.fragment

import com.alibaba.android.arouter.launcher.ARouter
import com.daltedex.business.bbase
import stepcounter.pedometer.steps.steptracker.taskcenter.model.bean.CheckInInfo
import stepcounter.pedometer.steps.steptracker.taskcenter.model.bean.FlowerTaskBean
import stepcounter.pedometer.steps.steptracker.taskcenter.model.bean.FlowerTaskType
import stepcounter.pedometer.steps.steptracker.taskcenter.model.bean.TaskSignDayType.*
import stepcounter.pedometer.steps.steptracker.taskcenter.model.FlowerTaskHelper
import stepcounter.pedometer.steps.steptracker.taskcenter.model.TaskCenterABHelper
import stepcounter.pedometer.steps.steptracker.taskcenter.other.bbase.helper.ScreenAdsHelper
import stepcounter.pedometer.steps.steptracker.taskcenter.other.bbase.material.FnMaterial
import stepcounter.pedometer.steps.steptracker.taskcenter.other.common.componentservices.TaskCompletedService

class HomeFlowerTaskHelper {

    /**
     * Created once by preLoadPopAds and null until then, so showPopAds and destroyAds are no-ops
     * before preloading.
     */
    private var screenAdsHelper: ScreenAdsHelper? = null
    /**
     * Null once today's check-in is complete or before any check-in info is applied; otherwise
     * this is the pending sign-in task.
     */
    private var flowerTaskSignBean: FlowerTaskBean? = null
    /**
     * setTodaySigned can overwrite this without touching flowerTaskSignBean.
     */
    private var flowerSignFlag = false

    fun setTodaySigned(signed: Boolean) {
        flowerSignFlag = signed
    }

    fun isTodaySigned(): Boolean {
        return flowerSignFlag
    }

    fun getFlowerSignTask(): FlowerTaskBean? {
        return flowerTaskSignBean
    }

    fun preLoadPopAds() {
        if (screenAdsHelper == null) {
            screenAdsHelper = ScreenAdsHelper(FnMaterial.FLOWER_TASK_GOT_COINS_POP, true)
        }
    }

    fun destroyAds() {
        screenAdsHelper?.destroyAdResources()
    }

    fun updateTaskSignDay(checkInInfo: CheckInInfo?) {
        // A null info or a null extra leaves all state unchanged.
        checkInInfo?.extra?.apply {
            // Today counts as signed once the completed count reaches the upper limit, e.g. 1 of
            // 1.
            val signOrNot = checkInInfo.completedCount >= checkInInfo.upperLimitCount
            var completedPosition = -1
            // Ends at the index of the last completed sub-task, not at a count: with sub-tasks 0
            // and 2 completed it is 2, and with none it stays -1.
            subTasks.forEachIndexed { index, bean ->
                if (bean.isCompleted) {
                    completedPosition = index
                }
            }
            if (!signOrNot) {
                // Passes the position after the last completed day, so completed sub-tasks 0 and 1
                // give 2.
                updateTaskSignDay(completedPosition + 1)
            } else {
                flowerTaskSignBean = null
            }
            flowerSignFlag = signOrNot
        }
    }

    // The reward shown is the next day's; day seven wraps back to day one.
    private fun updateTaskSignDay(continueSignDay: Int) {
        flowerTaskSignBean = FlowerTaskBean()
        flowerTaskSignBean?.taskType = FlowerTaskType.FLOWER_TASK_SIGN.names
        flowerTaskSignBean?.sort = FlowerTaskType.FLOWER_TASK_SIGN.sort
        // The clamp applies only to the reward lookup; taskDate keeps the unclamped value, so a
        // streak past day seven still reports its real number.
        val presentDay = if (continueSignDay > TASK_SIGN_DAY_SEVEN.index) {
            TASK_SIGN_DAY_SEVEN.index
        } else {
            continueSignDay
        }
        flowerTaskSignBean?.taskDate = continueSignDay.toString()
        // This is the default reward, which stays in place when presentDay equals none of the
        // seven indices.
        flowerTaskSignBean?.rewardCoins = TASK_SIGN_DAY_ONE.rewards
        if (presentDay == TASK_SIGN_DAY_ONE.index) {
            flowerTaskSignBean?.rewardCoins = TASK_SIGN_DAY_TWO.rewards
        } else if (presentDay == TASK_SIGN_DAY_TWO.index) {
            flowerTaskSignBean?.rewardCoins = TASK_SIGN_DAY_THREE.rewards
        } else if (presentDay == TASK_SIGN_DAY_THREE.index) {
            flowerTaskSignBean?.rewardCoins = TASK_SIGN_DAY_FOUR.rewards
        } else if (presentDay == TASK_SIGN_DAY_FOUR.index) {
            flowerTaskSignBean?.rewardCoins = TASK_SIGN_DAY_FIVE.rewards
        } else if (presentDay == TASK_SIGN_DAY_FIVE.index) {
            flowerTaskSignBean?.rewardCoins = TASK_SIGN_DAY_SIX.rewards
        } else if (presentDay == TASK_SIGN_DAY_SIX.index) {
            flowerTaskSignBean?.rewardCoins = TASK_SIGN_DAY_SEVEN.rewards
        } else if (presentDay == TASK_SIGN_DAY_SEVEN.index) {
            flowerTaskSignBean?.rewardCoins = TASK_SIGN_DAY_ONE.rewards
        }
    }

    fun checkFlowerPopRewardPush(): Boolean {
        if (TaskCenterABHelper.isNewFlowerMvp()) {
            // Resolved by route path through ARouter on every call.
            val taskCompletedService = ARouter.getInstance().build("/main/task_completed_service")
                .navigation() as TaskCompletedService
            // The current sign-in task is passed as it stands, so a null goes in once today is
            // signed.
            val allTasksList = FlowerTaskHelper.calAllTaskWithAutoSort(flowerTaskSignBean,
                taskCompletedService.getRewardCoins(),
                taskCompletedService.getTaskLevel(), taskCompletedService, bbase.app())
            // A null list and an empty list both give false.
            return allTasksList != null && allTasksList.isNotEmpty()
        }
        return false
    }

    fun showPopAds() {
        screenAdsHelper?.requestAds()
    }

}
