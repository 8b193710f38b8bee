/*
 * Holds a single static Condition, null until setCondition is called, and shared by every caller.
 */
package stepcounter.pedometer.steps.steptracker.taskcenter.other.bbase;

public class AbTestHub {
    private static Condition condition;

    public static Condition getCondition() {
        return condition;
    }

    public static void setCondition(Condition newCondition) {
        condition = newCondition;
    }
}
