/*
 * Builds five fixed badge lists once, in the static initializer, from parallel arrays of
 * thresholds, view ids, names, descriptions and images, and answers lookups on them. getResBean
 * and its aliases find a badge by type string and exact value through listOf. The level helpers
 * map a step total onto LEVELS by scanning its rising thresholds, and the goal helpers return the
 * first threshold above some progress. Every getter returns the list object itself, so a change
 * made by one caller is seen by all others.
 */
package stepcounter.pedometer.steps.steptracker.utils;

import java.util.ArrayList;
import java.util.List;

import stepcounter.pedometer.steps.steptracker.R;
import stepcounter.pedometer.steps.steptracker.data.bean.AchievementResBean;

/**
 * The badge catalogue: each type's thresholds and resources. A badge is found by its type and its
 * value (the threshold); for "level" the value is the total steps that reach the level.
 */
public class AchievementUtils {

    /**
     * Each list keeps the rising order of its values array; getLevelNumber and nextGoal depend on
     * that order.
     */
    private static final List<AchievementResBean> LEVELS = new ArrayList<>();
    private static final List<AchievementResBean> STEPS_PER_DAY = new ArrayList<>();
    private static final List<AchievementResBean> COMBO = new ArrayList<>();
    private static final List<AchievementResBean> TOTAL_DISTANCE = new ArrayList<>();
    private static final List<AchievementResBean> CLOCK_IN = new ArrayList<>();

    static {
        // Levels pass null views and descs, so each level gets viewId 0 and description 0, and the
        // one locked image serves all seven.
        addAll(LEVELS, "level", new int[]{1, 20000, 50000, 100000, 250000, 500000, 1000000}, null,
                new int[]{R.string.level_1, R.string.level_2, R.string.level_3, R.string.level_4,
                        R.string.level_5, R.string.level_6, R.string.level_7}, null,
                new int[]{R.drawable.t_walking_level_s_1, R.drawable.t_walking_level_s_2,
                        R.drawable.t_walking_level_s_3, R.drawable.t_walking_level_s_4, R.drawable.t_walking_level_s_5,
                        R.drawable.t_walking_level_s_6, R.drawable.t_walking_level_s_7},
                R.drawable.level_locked);
        // Levels reuse their badge image as the home-level and tag image.
        for (AchievementResBean bean : LEVELS) {
            bean.homeLevelId = bean.imageId;
            bean.tagId = bean.imageId;
        }

        // The arrays line up by index: the second entry of each belongs to the 10000 badge.
        addAll(STEPS_PER_DAY, "steps_per_day", new int[]{5000, 10000, 20000, 30000, 40000, 50000},
                new int[]{R.id.steps_per_day_5000_aiv, R.id.steps_per_day_10000_aiv, R.id.steps_per_day_20000_aiv,
                        R.id.steps_per_day_30000_aiv, R.id.steps_per_day_40000_aiv, R.id.steps_per_day_50000_aiv},
                new int[]{R.string.steps_per_day_5000, R.string.steps_per_day_10000, R.string.steps_per_day_20000,
                        R.string.steps_per_day_30000, R.string.steps_per_day_40000, R.string.steps_per_day_50000},
                new int[]{R.string.steps_per_day_5000_desc, R.string.steps_per_day_10000_desc,
                        R.string.steps_per_day_20000_desc, R.string.steps_per_day_30000_desc,
                        R.string.steps_per_day_40000_desc, R.string.steps_per_day_50000_desc},
                new int[]{R.drawable.ic_steps_per_day_1, R.drawable.ic_steps_per_day_2, R.drawable.ic_steps_per_day_3,
                        R.drawable.ic_steps_per_day_4, R.drawable.ic_steps_per_day_5, R.drawable.ic_steps_per_day_6},
                R.drawable.steps_per_day_locked);

        // The combo days are the thresholds the task center counts (3 to 365).
        addAll(COMBO, "combo", new int[]{3, 5, 7, 14, 21, 30, 50, 100, 365},
                new int[]{R.id.combo_3_day_aiv, R.id.combo_5_day_aiv, R.id.combo_7_day_aiv, R.id.combo_14_day_aiv,
                        R.id.combo_21_day_aiv, R.id.combo_30_day_aiv, R.id.combo_50_day_aiv, R.id.combo_100_day_aiv,
                        R.id.combo_365_day_aiv},
                new int[]{R.string.combo_3, R.string.combo_5, R.string.combo_7, R.string.combo_14, R.string.combo_21,
                        R.string.combo_30, R.string.combo_50, R.string.combo_100, R.string.combo_365},
                new int[]{R.string.combo_3_desc, R.string.combo_5_desc, R.string.combo_7_desc, R.string.combo_14_desc,
                        R.string.combo_21_desc, R.string.combo_30_desc, R.string.combo_50_desc, R.string.combo_100_desc,
                        R.string.combo_365_desc},
                new int[]{R.drawable.c_combo_01, R.drawable.c_combo_02, R.drawable.c_combo_03, R.drawable.c_combo_04,
                        R.drawable.c_combo_05, R.drawable.c_combo_06, R.drawable.c_combo_07, R.drawable.c_combo_08,
                        R.drawable.c_combo_09},
                R.drawable.c_combo_no_01, R.drawable.c_combo_no_02, R.drawable.c_combo_no_03,
                R.drawable.c_combo_no_04, R.drawable.c_combo_no_05, R.drawable.c_combo_no_06, R.drawable.c_combo_no_07,
                R.drawable.c_combo_no_08, R.drawable.c_combo_no_09);

        // Metres
        addAll(TOTAL_DISTANCE, "total_distance", new int[]{5000, 10000, 42195, 100000, 500000},
                new int[]{R.id.total_distance_5000_aiv, R.id.total_distance_10000_aiv, R.id.total_distance_42195_aiv,
                        R.id.total_distance_100000_aiv, R.id.total_distance_500000_aiv},
                new int[]{R.string.total_distance_5000, R.string.total_distance_10000, R.string.total_distance_42195,
                        R.string.total_distance_100000, R.string.total_distance_500000},
                new int[]{R.string.total_distance_5000_desc, R.string.total_distance_10000_desc,
                        R.string.total_distance_42195_desc, R.string.total_distance_100000_desc,
                        R.string.total_distance_500000_desc},
                new int[]{R.drawable.ic_total_distance_1, R.drawable.ic_total_distance_2, R.drawable.ic_total_distance_3,
                        R.drawable.ic_total_distance_4, R.drawable.ic_total_distance_5},
                R.drawable.total_distance_locked);

        // The get-up-early badge: five clock-ins, earned again every five (ClockInCompleteActivity).
        CLOCK_IN.add(bean("clock_in", 5, R.id.clock_in_5_day_aiv, R.string.clock_in_achievement_name,
                R.string.clock_in_achievement_desc, R.drawable.get_up_early_challenge, R.drawable.get_up_early_challenge_disable));
    }

    /** One badge per value, index by index; views and descs may be null (none), one locked image may serve all. */
    private static void addAll(List<AchievementResBean> list, String type, int[] values, int[] views, int[] names,
                               int[] descs, int[] images, int... noImages) {
        // names and images, and views and descs when given, are read at index i for each value, so
        // each must be at least as long as values or the loop throws
        // ArrayIndexOutOfBoundsException. The locked image index stops at the last one given: with
        // one locked image, level i=4 reads min(4, 0) = 0, while combo, given nine, reads its own.
        // An empty noImages would read index -1 and throw.
        for (int i = 0; i < values.length; i++) {
            list.add(bean(type, values[i], views == null ? 0 : views[i], names[i], descs == null ? 0 : descs[i],
                    images[i], noImages[Math.min(i, noImages.length - 1)]));
        }
    }

    /**
     * typeId is not set through the builder, so it is filled in on the built bean from the type
     * string.
     */
    private static AchievementResBean bean(String type, int value, int viewId, int name, int desc, int image, int noImage) {
        AchievementResBean bean = new AchievementResBean.Builder().type(type).value(value).viewId(viewId)
                .achievementString(name).descriptionString(desc).imageId(image).noImageId(noImage).build();
        bean.typeId = typeName(type);
        return bean;
    }

    private static int typeName(String type) {
        // Any type other than the four named here, unknown strings included, gets the clock-in
        // type name.
        switch (type) {
            case "level":
                return R.string.achievement_type_level;
            case "steps_per_day":
                return R.string.achievement_type_steps_per_day;
            case "combo":
                return R.string.achievement_type_combo;
            case "total_distance":
                return R.string.achievement_type_total_distance;
            default:
                return R.string.achievement_type_clock_in;
        }
    }

    public static List<AchievementResBean> getStepsPerDayResList() {
        return STEPS_PER_DAY;
    }

    public static List<AchievementResBean> getComboResList() {
        return COMBO;
    }

    public static List<AchievementResBean> getTotalDistanceResList() {
        return TOTAL_DISTANCE;
    }

    public static List<AchievementResBean> getClockInResList() {
        return CLOCK_IN;
    }

    /** The levels in rising order; element i is level i+1. */
    public static List getLevelResources() {
        return LEVELS;
    }

    /**
     * Same list as getStepsPerDayResList; getDistanceAchievements, getStreakAchievements and
     * getClockInAchievements mirror the other ResList getters the same way.
     */
    public static List<AchievementResBean> getStepAchievements() {
        return STEPS_PER_DAY;
    }

    public static List<AchievementResBean> getDistanceAchievements() {
        return TOTAL_DISTANCE;
    }

    public static List<AchievementResBean> getStreakAchievements() {
        return COMBO;
    }

    public static List<AchievementResBean> getClockInAchievements() {
        return CLOCK_IN;
    }

    /** The total-steps badges, i.e. the levels. */
    public static List<AchievementResBean> getTotalAchievements() {
        return LEVELS;
    }

    /** The badge of this type and value, or null when there is none. */
    public static AchievementResBean getResBean(String type, int value) {
        // Linear search for an exact match; a value between thresholds, such as combo 4, finds
        // nothing and gives null. An unknown type reads an empty list and also gives null, while a
        // null type makes the switch in listOf throw NullPointerException.
        for (AchievementResBean bean : listOf(type)) {
            if (bean.value == value) {
                return bean;
            }
        }
        return null;
    }

    /**
     * getAchievementRes, getAchievement, getAchievementBean and getLevelBean all forward
     * unchanged; getLevelBean finds a level only when given the type "level".
     */
    public static AchievementResBean getAchievementRes(String type, int value) {
        return getResBean(type, value);
    }

    public static AchievementResBean getAchievement(String type, int value) {
        return getResBean(type, value);
    }

    public static AchievementResBean getAchievementBean(String type, int value) {
        return getResBean(type, value);
    }

    public static AchievementResBean getLevelBean(String type, int value) {
        return getResBean(type, value);
    }

    private static List<AchievementResBean> listOf(String type) {
        switch (type) {
            case "level":
                return LEVELS;
            case "steps_per_day":
                return STEPS_PER_DAY;
            case "combo":
                return COMBO;
            case "total_distance":
                return TOTAL_DISTANCE;
            case "clock_in":
                return CLOCK_IN;
            default:
                return new ArrayList<>();
        }
    }

    /** The level's number, 1 to 7, for a level value (the highest level it reaches). */
    public static int getLevelNumber(int levelValue) {
        // Walks every level and keeps the last threshold reached, which is the highest since they
        // rise. Example: 60000 reaches 1, 20000 and 50000, so the result is 3; 0 or a negative
        // value reaches none and stays 1. Any step total works, not only a threshold.
        int number = 1;
        for (int i = 0; i < LEVELS.size(); i++) {
            if (levelValue >= LEVELS.get(i).value) {
                number = i + 1;
            }
        }
        return number;
    }

    /** The value of the highest level that these total steps reach (level 1 at least). */
    public static int getLevelByTotalSteps(int totalSteps) {
        // Example: 60000 steps gives number 3, index 2, value 50000.
        return LEVELS.get(getLevelNumber(totalSteps) - 1).value;
    }

    public static int getLevelByStep(int totalSteps) {
        return getLevelByTotalSteps(totalSteps);
    }

    public static int calcLevel(int totalSteps) {
        return getLevelByTotalSteps(totalSteps);
    }

    /** The value of the level after this one; the top level has none after it and stays. */
    public static int getNextLevel(int levelValue) {
        // The 1-based level number is also the index of the next level: 50000 gives number 3,
        // index 3, value 100000. At the top, 1000000 gives number 7, and min(7, 6) keeps index 6,
        // so the result is 1000000 again.
        return LEVELS.get(Math.min(getLevelNumber(levelValue), LEVELS.size() - 1)).value;
    }

    /** The total steps that reach the next level. */
    public static int getLevelGoal(int levelValue) {
        return getNextLevel(levelValue);
    }

    public static int getLevelNameRes(int levelValue) {
        // The name resource of the level reached, indexed as in getLevelByTotalSteps.
        return LEVELS.get(getLevelNumber(levelValue) - 1).achievementString;
    }

    /** The first daily-steps badge above this best day; the top one once all are reached. */
    public static int getStepsPerDayGoal(int progress) {
        // The compare is strict, so a reached threshold is not a goal: a best day of 10000 gives
        // 20000, and 60000, past every badge, gives 50000.
        return nextGoal(STEPS_PER_DAY, progress);
    }

    public static int getTotalDistanceGoal(float metres) {
        return nextGoal(TOTAL_DISTANCE, metres);
    }

    public static int getComboGoal(int days) {
        return nextGoal(COMBO, days);
    }

    /**
     * progress is a float so distances in metres fit; 42195.5 metres gives 100000.
     */
    private static int nextGoal(List<AchievementResBean> list, float progress) {
        for (AchievementResBean bean : list) {
            if (bean.value > progress) {
                return bean.value;
            }
        }
        // Reached only when every value is at or below progress; every list passed here is filled
        // in the static block, so the last element exists.
        return list.get(list.size() - 1).value;
    }
}
