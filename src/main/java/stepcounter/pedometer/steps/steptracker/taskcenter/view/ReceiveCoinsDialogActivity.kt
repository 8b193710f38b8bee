/*
 * A dialog-style activity, reached by its ARouter path, that shows a coin reward. Its extras are
 * injected into the autowired fields, and the coin count is displayed with a plus sign. It records
 * "show" and "click" events for the login popup. Tapping OK opens one of two task center screens,
 * based on the A/B check, and marks the task hint.
 */
package stepcounter.pedometer.steps.steptracker.taskcenter.view

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import stepcounter.pedometer.steps.steptracker.R
import stepcounter.pedometer.steps.steptracker.data.dao.http.UserManager
import stepcounter.pedometer.steps.steptracker.taskcenter.model.TaskCenterABHelper
import stepcounter.pedometer.steps.steptracker.taskcenter.model.TaskCenterDataRecordHelper
import stepcounter.pedometer.steps.steptracker.taskcenter.utils.TaskCenterUtils

@Route(path = "/taskcenter/receive_coins_dialog")
class ReceiveCoinsDialogActivity : AppCompatActivity() {
    @Autowired
    @JvmField var source: String? = null
    @Autowired
    @JvmField var coins: Int = 0
    @Autowired
    @JvmField var taskName: String? = null
    @Autowired
    @JvmField var isFinish: Boolean = false
    private var taskCenterUtils: TaskCenterUtils? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_receive_coins)
        // Injection must run before the fields are read below. Otherwise coins would show its
        // default of 0 and source would be null.
        ARouter.getInstance().inject(this)
        taskCenterUtils = TaskCenterUtils()

        val countEl = findViewById<TextView>(R.id.coin_count)
        // For example, coins of 50 displays "+50".
        countEl.text = "+$coins"

        val closeEl = findViewById<ImageView>(R.id.close)
        closeEl.setOnClickListener { finish() }

        // Touching outside does nothing, so the dialog closes only through the close button or OK
        // when isFinish is true.
        setFinishOnTouchOutside(false)

        // A missing source is recorded as an empty string.
        TaskCenterDataRecordHelper.recordTaskLoginPopup(source ?: "", "show", UserManager.getInstance().userId)

        val okEl = findViewById<TextView>(R.id.ok)
        okEl.setOnClickListener {
            TaskCenterDataRecordHelper.recordTaskLoginPopup(source ?: "", "click", UserManager.getInstance().userId)
            if (TaskCenterABHelper.isNewFlowerMvp()) {
                val taskCenterOptActivityIntent = Intent(this, TaskCenterOptActivity::class.java)
                startActivity(taskCenterOptActivityIntent)
            } else {
                val taskCenterActivityIntent = Intent(this, TaskCenterActivity::class.java)
                startActivity(taskCenterActivityIntent)
            }
            taskCenterUtils?.updateTaskHintStatus(taskName, true)
            // When isFinish is false, this activity stays in the back stack behind the opened task
            // center.
            if (isFinish) {
                finish()
            }
        }


    }


}
