/*
 * Declares the task center's server calls, each answering through an optional DataCallback typed
 * by its answer bean. TaskCenterActivity chains them on each load: queryTaskCenterInfo first,
 * then, signed in, queryCoinRewardStatus and queryPeriodReward to fill the task beans, with
 * getUserPoint and queryDailyCheckInStatus alongside. summitTask, receiveCoinReward and
 * receivePeriodReward then claim coins.
 */
package stepcounter.pedometer.steps.steptracker.taskcenter.model.http

import stepcounter.pedometer.steps.steptracker.taskcenter.model.bean.CheckInInfo
import stepcounter.pedometer.steps.steptracker.taskcenter.model.bean.CoinRewards
import stepcounter.pedometer.steps.steptracker.taskcenter.model.bean.FlowerBubbleRewardBean
import stepcounter.pedometer.steps.steptracker.taskcenter.model.bean.FlowerTaskStatusBean
import stepcounter.pedometer.steps.steptracker.taskcenter.model.bean.PeriodReward
import stepcounter.pedometer.steps.steptracker.taskcenter.model.bean.PeriodRewardResult
import stepcounter.pedometer.steps.steptracker.taskcenter.model.bean.RewardPoint
import stepcounter.pedometer.steps.steptracker.taskcenter.model.bean.TaskResult
import stepcounter.pedometer.steps.steptracker.taskcenter.model.bean.Tasks
import stepcounter.pedometer.steps.steptracker.taskcenter.model.bean.WatchVideoBall
import stepcounter.pedometer.steps.steptracker.taskcenter.other.network.api.callback.DataCallback
import stepcounter.pedometer.steps.steptracker.taskcenter.other.network.data.dao.http.bean.CommonBean

/**
 * The task center's server calls: tasks, coin rewards, points, check-in and the flower.
 */
interface TaskCenterHttpDao {

    fun queryTaskCenterInfo(callback: DataCallback<Tasks>?)

    /**
     * TaskCenterActivity passes the claimed level as times: the grade for combo and level tasks, 0
     * for the others.
     */
    fun receiveCoinReward(taskName: String?, times: Int, callback: DataCallback<CommonBean>?)

    fun queryCoinRewardStatus(taskName: String?, callback: DataCallback<CoinRewards>?)

    fun getUserPoint(callback: DataCallback<RewardPoint>?)

    fun queryDailyCheckInStatus(callback: DataCallback<CheckInInfo>?)

    fun summitTask(taskName: String?, taskExtraInfo: String?, callback: DataCallback<TaskResult>?)

    fun queryWatchVideoBallTask(callback: DataCallback<WatchVideoBall>?)

    /**
     * TaskCenterActivity uses version 2 here and for receivePeriodReward alike.
     */
    fun queryPeriodReward(version: Int, callback: DataCallback<PeriodReward>?)

    fun receivePeriodReward(version: Int, callback: DataCallback<PeriodRewardResult>?)

    fun queryFlowerTaskStatus(taskDate: String?, callback: DataCallback<FlowerTaskStatusBean>?)

    /**
     * bubbleTypeNames is a FlowerTaskType names value; the answer's error code tells a fresh
     * reward from an earlier one.
     */
    fun flowerBubbleReward(bubbleTypeNames: String?, callback: DataCallback<FlowerBubbleRewardBean>?)
}
