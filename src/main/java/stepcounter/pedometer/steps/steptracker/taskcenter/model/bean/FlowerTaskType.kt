package stepcounter.pedometer.steps.steptracker.taskcenter.model.bean

/**
 * Flower bubble types: the server's task names (TaskType), or the bubble_type of a step bubble;
 * sort is the display order, steps the threshold of a step bubble.
 */
enum class FlowerTaskType(var names: String, var sort: Int, var steps: Int) {

    /**
     * sort orders the bubbles and should stay unique; steps is 0 for every type that is not a step
     * bubble.
     */
    FLOWER_TASK_SIGN(TaskType.TASK_DAILY_SIGN.names, 1, 0),
    /**
     * The step names are stored as taskType in the flower_task table and looked up by it; renaming
     * one strands the rows already kept.
     */
    FLOWER_TASK_STEP_500("step_500", 2, 500),
    FLOWER_TASK_STEP_1000("step_1000", 3, 1000),
    FLOWER_TASK_STEP_2000("step_2000", 4, 2000),
    FLOWER_TASK_TIME_REWARD(TaskType.TASK_TIME_REWARD.names, 5, 0),
    FLOWER_TASK_DAILY_TARGET(TaskType.TASK_DAILY_TARGET.names, 6, 0),
    FLOWER_TASK_COURSE_WORKOUT(TaskType.TASK_COURSE_WORKOUT.names, 7, 0),
    FLOWER_TASK_USER_FIRST_LOGIN(TaskType.TASK_USER_FIRST_LOGIN.names, 8, 0),
    FLOWER_TASK_OPEN_PUSH(TaskType.TASK_OPEN_PUSH.names, 9, 0),
    FLOWER_TASK_SET_STATURE(TaskType.TASK_SET_STATURE.names, 10, 0),
    FLOWER_TASK_LIGHT_UP_BADGE(TaskType.TASK_LIGHT_UP_BADGE.names, 11, 0),
    FLOWER_TASK_STEP_LEVEL(TaskType.TASK_STEP_LEVEL.names, 12, 0)
}
