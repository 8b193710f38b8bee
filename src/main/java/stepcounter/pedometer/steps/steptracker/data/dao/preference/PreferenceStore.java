package stepcounter.pedometer.steps.steptracker.data.dao.preference;

import stepcounter.pedometer.steps.steptracker.PreferenceHelper;

/**
 * Data-layer values (inviter ids, card flags); kept in the one settings store.
 */
public class PreferenceStore {

    /**
     * Values kept here share one key space with every other PreferenceHelper user, so keys have to
     * stay distinct.
     */
    public static PreferenceHelper getInstance() {
        return PreferenceHelper.getInstance();
    }
}
