/*
 * Reports a changed item of type V together with its position.
 */
package stepcounter.pedometer.steps.steptracker.common.callback;

public interface ItemChangeCallback<V>
{
    void onItemChanged(V newItem, int position);
}
