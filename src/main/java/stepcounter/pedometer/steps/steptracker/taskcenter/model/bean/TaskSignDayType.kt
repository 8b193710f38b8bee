package stepcounter.pedometer.steps.steptracker.taskcenter.model.bean

/**
 * The seven days of the daily check-in and the coins each day gives.
 */
enum class TaskSignDayType(var index: Int, var rewards: Int) {

    /**
     * Day seven gives 100 rather than 70; a full week gives 310 coins.
     */
    TASK_SIGN_DAY_ONE(1, 10),
    TASK_SIGN_DAY_TWO(2, 20),
    TASK_SIGN_DAY_THREE(3, 30),
    TASK_SIGN_DAY_FOUR(4, 40),
    TASK_SIGN_DAY_FIVE(5, 50),
    TASK_SIGN_DAY_SIX(6, 60),
    TASK_SIGN_DAY_SEVEN(7, 100)
}
