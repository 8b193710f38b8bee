/*
 * Defines the two integer type codes that showOtherMaterial switches on.
 */
package stepcounter.pedometer.steps.steptracker.taskcenter.other.bbase.ads;

public class BbaseSwitch {
    public static final int TYPE_POPUP = 1;

    public static final int TYPE_EMBEDDED = 2;

}
