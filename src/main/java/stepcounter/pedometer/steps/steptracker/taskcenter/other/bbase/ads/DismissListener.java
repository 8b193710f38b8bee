/*
 * Callback that receives the placement id just before PopupPlacement shows a popup.
 */
package stepcounter.pedometer.steps.steptracker.taskcenter.other.bbase.ads;

public interface DismissListener {
    void onDismissed(int placementId);
}
