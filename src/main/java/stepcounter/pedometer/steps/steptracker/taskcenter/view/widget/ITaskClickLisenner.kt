package stepcounter.pedometer.steps.steptracker.taskcenter.view.widget

/**
 * Taps on a task row's button: "go" to do the task, or claim ("earn") its coins. level is the grade
 * of a graded task (0 for the others), coins the reward shown on the row. The adapters name the
 * two taps differently.
 */
interface ITaskClickLisenner {
    /**
     * A listener must implement all seven. TaskCenterActivity sends the three go taps to one
     * handler and the four claim taps to another.
     */
    fun onGo(name: String?, level: Int, coins: Int)

    fun onEarn(name: String?, level: Int, coins: Int)

    fun onTaskGo(name: String?, level: Int, coins: Int)

    fun onTaskEarn(name: String?, level: Int, coins: Int)

    fun onGoClick(name: String?, level: Int, coins: Int)

    fun onEarnClick(name: String?, level: Int, coins: Int)

    fun onClaimClick(name: String?, level: Int, coins: Int)
}
