/*
 * Holds the app's shared int and string constants, grouped in nested annotation types that serve
 * only as namespaces for their values.
 */
package stepcounter.pedometer.steps.steptracker.constants;

public interface Constants {

    @interface ShowMode {
        int OFF = 0;
        int ON = 1;
    }

    @interface ViewType {
        int FIRST = 0;
        int SECOND = 1;
        int THIRD = 2;
    }

    @interface SortOrder {
        int FIRST = 0;
        int SECOND = 1;

        /**
         * LEGACY_THIRD and THIRD both hold 2, so a stored 2 cannot tell them apart.
         */
        @Deprecated
        int LEGACY_THIRD = 2;
        int THIRD = 2;
    }

    @interface Priority {
        int LOW = 0;
        int MID = 1;
        int HIGH = 2;
    }

    @interface TabKey {
        String HOT_TAB = "tab_hot";
        String DISCOVER_TAB = "tab_dicover";
        String BANNER = "banner";
    }

    @interface ItemPosition {
        /**
         * UNSET and DEFAULT are both 0, and LAST equals THIRD, which is 3.
         */
        int UNSET = 0;
        int DEFAULT = 0;
        int FIRST = 1;
        int SECOND = 2;
        int THIRD = 3;
        int LAST = THIRD;
    }

    @interface GenderType {
        String GENERAL = "general";
        String FEMALE = "female";
        String MALE = "male";
    }

    @interface Status {
        int ZERO = 0;
        int ONE = 1;
        int TWO = 2;
    }
}
