package stepcounter.pedometer.steps.steptracker.taskcenter.other.network.common.callback;

import stepcounter.pedometer.steps.steptracker.taskcenter.other.network.api.callback.DataCallback;

/**
 * The result of a task-center server call; the same callback as DataCallback.
 */
public interface HttpLoadCallback<V> extends DataCallback<V> {
}
