package stepcounter.pedometer.steps.steptracker.common.event;

/**
 * Posted when the store has a newer version than the one installed.
 */
public class UpgradeAvailableEvent {
    private final boolean upgrade;
    private final String version;

    /**
     * Both values are fixed when posted, so every subscriber reads the same answer.
     */
    public UpgradeAvailableEvent(boolean upgrade, String version) {
        this.upgrade = upgrade;
        this.version = version;
    }

    public boolean hasUpgrade() {
        return upgrade;
    }

    public String getVersion() {
        return version;
    }
}
