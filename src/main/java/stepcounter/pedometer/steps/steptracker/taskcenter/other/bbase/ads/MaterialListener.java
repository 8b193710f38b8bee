package stepcounter.pedometer.steps.steptracker.taskcenter.other.bbase.ads;

/**
 * Plain config for CompatNativeView: icon visibility and the value a() returns.
 */
public class MaterialListener {
    /**
     * @see MaterialListener#MaterialListener(float, boolean)
     */
    public boolean visible;

    /**
     * @see MaterialListener#MaterialListener(float, boolean)
     */
    public float ratio;

    /**
     * Create a config for {@link CompatNativeView} with the icon hidden.
     *
     * @param ratio value returned by {@link CompatNativeView#a()}
     */
    public MaterialListener(float ratio) {
        // visible keeps its default of false, so the icon is hidden.
        this.ratio = ratio;
    }

    /**
     * @param ratio   value returned by {@link CompatNativeView#a()}
     * @param visible if you want to show the icon view
     */
    public MaterialListener(float ratio, boolean visible) {
        this.ratio = ratio;
        this.visible = visible;
    }
}
