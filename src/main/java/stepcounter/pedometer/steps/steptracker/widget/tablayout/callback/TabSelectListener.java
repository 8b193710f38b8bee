/*
 * Callback for a tab being newly selected, or selected again while it is already current.
 */
package stepcounter.pedometer.steps.steptracker.widget.tablayout.callback;

public interface TabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
