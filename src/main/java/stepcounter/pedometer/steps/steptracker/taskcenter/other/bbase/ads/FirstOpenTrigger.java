/*
 * Trigger backed by a boolean preference keyed by the prefix plus the placement name. It stays
 * unsatisfied until onShown stores true under that key, and from then on it reports satisfied.
 */
package stepcounter.pedometer.steps.steptracker.taskcenter.other.bbase.ads;

public class FirstOpenTrigger implements Trigger {
    public static final String FIRST_OPEN_KEY_PREFIX = "first_open";
    private String placement;

    public FirstOpenTrigger(String placement) {
        this.placement = placement;
    }

    @Override
    public boolean isSatisfied() {
        // The key has no separator; for example, placement "x" gives the key "first_openx". The
        // default is false when nothing is stored.
        return com.daltedex.business.utils.PreferenceHelper.getInstance().getBoolean(FIRST_OPEN_KEY_PREFIX + placement, false);
    }

    @Override
    public void onShown() {
        com.daltedex.business.utils.PreferenceHelper.getInstance().putBoolean(FIRST_OPEN_KEY_PREFIX + placement, true);
    }

    @Override
    public void onBeforeShow() {
        // nothing
    }
}
