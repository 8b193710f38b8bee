/*
 * Builds the invitation dialog, shows the cached user count when it is above 0, and wires two
 * buttons. "Go" opens the clock-in page and "close" records that the user closed the dialog; both
 * dismiss it. The dialog observes the host's lifecycle and dismisses itself when the page is
 * destroyed.
 */
package stepcounter.pedometer.steps.steptracker.clockin

import android.app.Dialog
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.OnLifecycleEvent
import android.support.v7.app.AppCompatActivity
import android.view.Window
import android.widget.TextView
import stepcounter.pedometer.steps.steptracker.Navigator
import stepcounter.pedometer.steps.steptracker.R

/**
 * Invites the user to the clock-in challenge; closed with its page.
 */
class ClockInDialog(private val activity: AppCompatActivity, private val lifecycle: Lifecycle) :
    Dialog(activity), LifecycleObserver {

    fun showDialog() {
        // Android requires window features to be requested before setContentView adds the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_clock_in)
        val count = UserClockInCache.getUserCount()
        if (count > 0) {
            findViewById<TextView>(R.id.clock_in_dialog_count_tv).text =
                activity.getString(R.string.clock_in_users, count)
        }
        findViewById<TextView>(R.id.clock_in_dialog_go).setOnClickListener {
            Navigator.openClockIn(activity)
            dismiss()
        }
        findViewById<TextView>(R.id.clock_in_dialog_close).setOnClickListener {
            ClockInHelper.userCloseClockInDialog()
            dismiss()
        }
        // The observer is registered before show so that ON_DESTROY always finds it and closes the
        // dialog.
        lifecycle.addObserver(this)
        show()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onPageDestroyed() {
        // Unregisters itself so that the lifecycle stops holding the dialog.
        lifecycle.removeObserver(this)
        dismiss()
    }
}
