package stepcounter.pedometer.steps.steptracker.common.event;

/**
 * EventBus message with a code and a key, e.g. code 3 with key "distance" opens that trends tab.
 */
public class StepEvent {
    private final int code;
    private final String key;

    /**
     * Both fields are final, so every subscriber reads the code and key as posted.
     */
    public StepEvent(int code, String key) {
        this.code = code;
        this.key = key;
    }

    public int code() {
        return code;
    }

    public String key() {
        return key;
    }
}
