package stepcounter.pedometer.steps.steptracker.taskcenter.other.bbase.ads;

/**
 * Description:Trigger class defines interfaces and methods related to triggering conditions
 * for ads display.
 */
interface Trigger {
    /**
     * Determine if trigger conditions are satisfied.
     * @return true if satisfied; false if not.
     */
    boolean isSatisfied();

    /**
     * Do something after ads were requested to show.
     */
    void onShown();

    /**
     * Do something before ads going to show.
     */
    void onBeforeShow();
}
