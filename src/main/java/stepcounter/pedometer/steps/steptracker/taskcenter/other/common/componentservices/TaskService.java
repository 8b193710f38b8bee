/*
 * ARouter provider contract for per-package task state: callers request a task or set its
 * completion flag by package name, and results arrive through TaskCallback or the narrower
 * TaskResultCallback.
 */
package stepcounter.pedometer.steps.steptracker.taskcenter.other.common.componentservices;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface TaskService extends IProvider {
    void requestTask(String packName, TaskCallback callback);

    void requestTaskWithCallback(String packName, TaskResultCallback callback);

    void setTaskState(String packName, boolean complete);

    void addTaskListener(TaskCallback callback);

    interface TaskResultCallback {
        void onTaskResult(String packName, boolean complete);
    }

    interface TaskCallback {
        void onTaskDone();

        void onTaskResult(String packName, boolean complete);
    }
}
