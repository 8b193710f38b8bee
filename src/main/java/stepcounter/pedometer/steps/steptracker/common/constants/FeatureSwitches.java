/*
 * Names seven switch flags, sw159 to sw165, and reads one through isSwitchOn, which passes the
 * flag and false to bbase.switches().isOn and returns the answer.
 */
package stepcounter.pedometer.steps.steptracker.common.constants;

import com.daltedex.business.bbase;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class FeatureSwitches {
    /**
     * SOURCE retention drops this marker at compile time, so isSwitchOn accepts any String.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SwitchFlag {}

    public static final String SWITCH_159 = "sw159";

    public static final String SWITCH_160 = "sw160";

    public static final String SWITCH_161 = "sw161";

    public static final String SWITCH_162 = "sw162";

    public static final String SWITCH_163 = "sw163";

    public static final String SWITCH_164 = "sw164";

    public static final String SWITCH_165 = "sw165";

    public static boolean isSwitchOn(@SwitchFlag String flag){
        return bbase.switches().isOn(flag, false);
    }
}
