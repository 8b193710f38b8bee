/*
 * Reports a clicked item of type V together with its position.
 */
package stepcounter.pedometer.steps.steptracker.common.callback;

public interface ItemClickCallback<V> {
    void onItemClick(V data, int position);
}
