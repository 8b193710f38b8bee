package stepcounter.pedometer.steps.steptracker.taskcenter.model.http;

import kotlin.Metadata;

import org.jetbrains.annotations.Nullable;

import stepcounter.pedometer.steps.steptracker.taskcenter.model.bean.CheckInInfo;
import stepcounter.pedometer.steps.steptracker.taskcenter.model.bean.CoinRewards;
import stepcounter.pedometer.steps.steptracker.taskcenter.model.bean.FlowerBubbleRewardBean;
import stepcounter.pedometer.steps.steptracker.taskcenter.model.bean.FlowerTaskStatusBean;
import stepcounter.pedometer.steps.steptracker.taskcenter.model.bean.PeriodReward;
import stepcounter.pedometer.steps.steptracker.taskcenter.model.bean.PeriodRewardResult;
import stepcounter.pedometer.steps.steptracker.taskcenter.model.bean.RewardPoint;
import stepcounter.pedometer.steps.steptracker.taskcenter.model.bean.TaskResult;
import stepcounter.pedometer.steps.steptracker.taskcenter.model.bean.Tasks;
import stepcounter.pedometer.steps.steptracker.taskcenter.model.bean.WatchVideoBall;
import stepcounter.pedometer.steps.steptracker.taskcenter.other.network.common.callback.HttpLoadCallback;
import stepcounter.pedometer.steps.steptracker.taskcenter.other.network.data.dao.http.bean.CommonBean;

@Metadata(
   mv = {1, 1, 9},
   bv = {1, 0, 2},
   k = 1,
   d1 = {"\u0000j\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0000\n\u0002\u0010\u0002\n\u0000\n\u0002\u0010\u000e\n\u0000\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\b\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0000\bf\u0018\u00002\u00020\u0001J\"\u0010\u0002\u001a\u00020\u00032\b\u0010\u0004\u001a\u0004\u0018\u00010\u00052\u000e\u0010\u0006\u001a\n\u0012\u0004\u0012\u00020\b\u0018\u00010\u0007H&J\u0018\u0010\t\u001a\u00020\u00032\u000e\u0010\u0006\u001a\n\u0012\u0004\u0012\u00020\n\u0018\u00010\u0007H&J\"\u0010\u000b\u001a\u00020\u00032\b\u0010\f\u001a\u0004\u0018\u00010\u00052\u000e\u0010\u0006\u001a\n\u0012\u0004\u0012\u00020\r\u0018\u00010\u0007H&J\u0018\u0010\u000e\u001a\u00020\u00032\u000e\u0010\u0006\u001a\n\u0012\u0004\u0012\u00020\u000f\u0018\u00010\u0007H&J\"\u0010\u0010\u001a\u00020\u00032\b\u0010\u0011\u001a\u0004\u0018\u00010\u00052\u000e\u0010\u0006\u001a\n\u0012\u0004\u0012\u00020\u0012\u0018\u00010\u0007H&J \u0010\u0013\u001a\u00020\u00032\u0006\u0010\u0014\u001a\u00020\u00152\u000e\u0010\u0006\u001a\n\u0012\u0004\u0012\u00020\u0016\u0018\u00010\u0007H&J\u0018\u0010\u0017\u001a\u00020\u00032\u000e\u0010\u0006\u001a\n\u0012\u0004\u0012\u00020\u0018\u0018\u00010\u0007H&J\u0018\u0010\u0019\u001a\u00020\u00032\u000e\u0010\u0006\u001a\n\u0012\u0004\u0012\u00020\u001a\u0018\u00010\u0007H&J*\u0010\u001b\u001a\u00020\u00032\b\u0010\f\u001a\u0004\u0018\u00010\u00052\u0006\u0010\u001c\u001a\u00020\u00152\u000e\u0010\u0006\u001a\n\u0012\u0004\u0012\u00020\u001d\u0018\u00010\u0007H&J \u0010\u001e\u001a\u00020\u00032\u0006\u0010\u0014\u001a\u00020\u00152\u000e\u0010\u0006\u001a\n\u0012\u0004\u0012\u00020\u001f\u0018\u00010\u0007H&J,\u0010 \u001a\u00020\u00032\b\u0010\f\u001a\u0004\u0018\u00010\u00052\b\u0010!\u001a\u0004\u0018\u00010\u00052\u000e\u0010\u0006\u001a\n\u0012\u0004\u0012\u00020\"\u0018\u00010\u0007H&\u00a8\u0006#"},
   d2 = {"Lstepcounter/pedometer/steps/steptracker/taskcenter/model/http/ITaskCenterHttpDao;", "", "flowerBubbleReward", "", "bubbleTypeNames", "", "callback", "Lstepcounter/pedometer/steps/steptracker/taskcenter/other/network/common/callback/HttpLoadCallback;", "Lstepcounter/pedometer/steps/steptracker/taskcenter/model/bean/FlowerBubbleRewardBean;", "getUserPoint", "Lstepcounter/pedometer/steps/steptracker/taskcenter/model/bean/RewardPoint;", "queryCoinRewardStatus", "taskName", "Lstepcounter/pedometer/steps/steptracker/taskcenter/model/bean/CoinRewards;", "queryDailyCheckInStatus", "Lstepcounter/pedometer/steps/steptracker/taskcenter/model/bean/CheckInInfo;", "queryFlowerTaskStatus", "taskDate", "Lstepcounter/pedometer/steps/steptracker/taskcenter/model/bean/FlowerTaskStatusBean;", "queryPeriodReward", "version", "", "Lstepcounter/pedometer/steps/steptracker/taskcenter/model/bean/PeriodReward;", "queryTaskCenterInfo", "Lstepcounter/pedometer/steps/steptracker/taskcenter/model/bean/Tasks;", "queryWatchVideoBallTask", "Lstepcounter/pedometer/steps/steptracker/taskcenter/model/bean/WatchVideoBall;", "receiveCoinReward", "times", "Lstepcounter/pedometer/steps/steptracker/taskcenter/other/network/data/dao/http/bean/CommonBean;", "receivePeriodReward", "Lstepcounter/pedometer/steps/steptracker/taskcenter/model/bean/PeriodRewardResult;", "summitTask", "taskExtraInfo", "Lstepcounter/pedometer/steps/steptracker/taskcenter/model/bean/TaskResult;", "app_release"}
)
public interface ITaskCenterHttpDao {
   void queryPeriodReward(int version, @Nullable HttpLoadCallback<PeriodReward> callback);

   void receiveCoinReward(@Nullable String taskName, int times, @Nullable HttpLoadCallback<CommonBean> callback);

   void summitTask(@Nullable String taskName, @Nullable String taskExtraInfo, @Nullable HttpLoadCallback<TaskResult> callback);

   void queryCoinRewardStatus(@Nullable String taskName, @Nullable HttpLoadCallback<CoinRewards> callback);

   void queryTaskCenterInfo(@Nullable HttpLoadCallback<Tasks> callback);

   void receivePeriodReward(int version, @Nullable HttpLoadCallback<PeriodRewardResult> callback);

   void queryFlowerTaskStatus(@Nullable String taskDate, @Nullable HttpLoadCallback<FlowerTaskStatusBean> callback);

   void getUserPoint(@Nullable HttpLoadCallback<RewardPoint> callback);

   void flowerBubbleReward(@Nullable String bubbleTypeNames, @Nullable HttpLoadCallback<FlowerBubbleRewardBean> callback);

   void queryDailyCheckInStatus(@Nullable HttpLoadCallback<CheckInInfo> callback);

   void queryWatchVideoBallTask(@Nullable HttpLoadCallback<WatchVideoBall> callback);
}
