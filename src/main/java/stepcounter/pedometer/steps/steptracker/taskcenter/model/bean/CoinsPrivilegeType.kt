/*
 * Ties each coin privilege to a string key and an integer code that can be mapped back to the key.
 */
package stepcounter.pedometer.steps.steptracker.taskcenter.model.bean

/**
 * Coins privilege types.
 */

enum class CoinsPrivilegeType(var names: String, var values: Int) {

    PRIVILEGE_EXCHANGE("exchange", 1),
    PRIVILEGE_REMOVE_ADS("ads", 2),
    PRIVILEGE_COMPETITION("competition", 3),
    PRIVILEGE_UNLOCK_WORKOUTS("workouts", 4),
    PRIVILEGE_GET_CARD("card", 5),
    PRIVILEGE_GET_DONATE("donate", 6);

    companion object {

        /**
         * Scans the constants in declaration order and returns the key of the first code match, so
         * getName(2) gives "ads"; unknown codes give null.
         */
        fun getName(index: Int): String? {
            for (s in values()) {
                if (s.values == index) {
                    return s.names
                }
            }
            return null
        }
    }
}
