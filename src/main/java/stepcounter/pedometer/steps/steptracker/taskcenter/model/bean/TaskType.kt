/*
 * Ties each task type to a string key and an integer code from 0 to 12; the codes are distinct, so
 * each code maps to exactly one key.
 */
package stepcounter.pedometer.steps.steptracker.taskcenter.model.bean

/**
 * Task types.
 */

enum class TaskType(var names: String, var values: Int) {

    TASK_VEEU_WATCH("watch_video_ball_01", 0),
    TASK_DAILY_SIGN("daily_checkin_01", 1),
    TASK_SEVEN_DAY_SIGN("check_in", 2),
    TASK_USER_FIRST_LOGIN("login", 3),
    TASK_OPEN_PUSH("push", 4),
    TASK_SET_STATURE("stature", 5),
    TASK_DAILY_TARGET("target", 6),
    TASK_COURSE_WORKOUT("warm_up", 7),
    TASK_WATCH_FEEDS("video", 8),
    TASK_TIME_REWARD("period", 9),
    TASK_LIGHT_UP_BADGE("combo", 10),
    TASK_STEP_LEVEL("level", 11),
    TASK_ALL("all", 12);

    companion object {

        /**
         * Scans the constants in order: getName(7) returns "warm_up", while any code outside
         * 0..12, such as 13 or -1, returns null.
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
