/*
 * String constants in two annotation types: list sort directions, where NONE is an empty string,
 * and the tab names a list can belong to.
 */
package stepcounter.pedometer.steps.steptracker.common;

public class ListConstants {
    /**
     * 可用的排序类型
     */
    public @interface SortOrder {
        String DESC = "desc";
        String ASC = "asc";
        String NONE = "";
    }

    /**
     * 列表可用的类型
     */
    public @interface TabType {
        String TRENDS = "trends";
        String RANKING = "ranking";
        String DISCOVER = "discover";
        String MAIN = "main";
        String ME = "me";
    }
}
