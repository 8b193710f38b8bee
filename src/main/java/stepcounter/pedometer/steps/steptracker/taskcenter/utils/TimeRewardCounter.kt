package stepcounter.pedometer.steps.steptracker.taskcenter.utils

import stepcounter.pedometer.steps.steptracker.utils.CountDownTimer
import java.util.Locale

/**
 * Counts a time reward down from time_count seconds, telling the row the time left (HH:mm:ss)
 * every second and when the reward can be claimed.
 */
class TimeRewardCounter {
    private var timer: CountDownTimer? = null

    fun start(timeCount: Long, callback: CounterCallback) {
        // Cancels any running countdown first, so two timers never call back for the same row.
        stop()
        timer = object : CountDownTimer(timeCount * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val seconds = millisUntilFinished / 1000
                // Hours are not wrapped at 24. For example, 3725 seconds gives 01:02:05 and 90000
                // seconds gives 25:00:00.
                val timeLeft = String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
                callback.onTick(timeLeft, millisUntilFinished)
                callback.updateTaskTimeLeft(timeLeft, seconds)
            }

            override fun onFinish() {
                callback.onFinish()
                callback.taskDone()
            }
        }.start()
    }

    fun stop() {
        timer?.cancel()
        timer = null
    }

    /** The adapters listen under two pairs of names; each is told through both. */
    interface CounterCallback {
        fun onTick(timeLeftStr: String, leftMillis: Long) {}

        fun onFinish() {}

        fun updateTaskTimeLeft(timeLeftStr: String, timeCount: Long) {}

        fun taskDone() {}
    }
}
