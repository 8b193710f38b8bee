/*
 * Defines the task-name keys as String constants; NAMES collects them in a fixed order for
 * iteration.
 */
package stepcounter.pedometer.steps.steptracker.taskcenter.model.bean;

public class TaskNames {
    public final static String LEVEL   = "level";
    public final static String COMBO   = "combo";
    public final static String STATURE = "stature";
    public final static String TARGET  = "target";
    public final static String LOGIN   = "login";
    public final static String PUSH    = "push";
    public final static String WARM_UP = "warm_up";
    /**
     * ALL is left out of NAMES, so a loop over NAMES visits seven names and never ALL.
     */
    public final static String ALL     = "all";
    public final static String[] NAMES = new String[]{
            LEVEL,
            COMBO,
            STATURE,
            TARGET,
            LOGIN,
            PUSH,
            WARM_UP,
    };


}
