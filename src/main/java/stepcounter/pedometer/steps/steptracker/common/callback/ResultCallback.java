/*
 * Delivers a result of type V, or a failure as any Exception.
 */
package stepcounter.pedometer.steps.steptracker.common.callback;

public interface ResultCallback<V> {
    void onSuccess(V data);

    void onFailure(Exception exception);
}
