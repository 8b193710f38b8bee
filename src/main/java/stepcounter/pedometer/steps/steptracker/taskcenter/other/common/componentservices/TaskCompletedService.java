/*
 * Declares, as an ARouter IProvider so an implementation can be looked up as a service, the
 * contract for one reward task. It has queries for availability, completion, pending state,
 * claimed reward, progress, level and coin count, and calls that open pages, show guide, reward
 * and tip dialogs, claim the reward, refresh data and sync state. requestTaskCompleted takes an
 * activity and answers through TaskCompletedCallback.
 */
package stepcounter.pedometer.steps.steptracker.taskcenter.other.common.componentservices;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface TaskCompletedService extends IProvider {
    boolean isTaskAvailable();

    boolean isTaskCompleted();

    boolean isRewardClaimed();

    void setTaskEnabled(boolean enabled);

    void requestTaskCompleted(AppCompatActivity act, boolean taskEnabled, int taskId,
                              TaskCompletedCallback callback);

    int getRewardCoins();

    void openTaskUrl(Context context, String url);

    void showTaskGuide(Context context);

    void showTaskReward(Context context, int coins);

    boolean isTaskPending();

    int getCompletedTaskCount();

    void startTaskCenter(Context context);

    void dismissTaskDialog(Context context);

    void showTaskCompletedTips(Context context);

    void syncTaskStateToServer(Context context);

    void showCompletionTips(Context context);

    void claimReward(Context context);

    void refreshTaskData(Context context);

    void updateNotificationIcon(Context context);

    int getTaskProgress();

    int getTaskLevel();


    /**
     * Receives either onCompleted or onDismissed for a requestTaskCompleted call.
     */
    interface TaskCompletedCallback {
        void onCompleted();

        void onDismissed();
    }
}
