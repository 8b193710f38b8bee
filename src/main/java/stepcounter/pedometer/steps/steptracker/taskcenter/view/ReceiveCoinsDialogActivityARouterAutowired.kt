/*
 * Copies intent extras into the four autowired fields of ReceiveCoinsDialogActivity. It is invoked
 * through ARouter's inject call in onCreate.
 */
package stepcounter.pedometer.steps.steptracker.taskcenter.view

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter finds this injector by the activity's class name plus "$$ARouter$$Autowired".
class `ReceiveCoinsDialogActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any?) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    // The cast throws if the target is any other type.
    val substitute = target as ReceiveCoinsDialogActivity
    substitute.source = substitute.intent.getStringExtra("source")
    // If an int or boolean extra is absent, the field keeps its current value; an absent string
    // extra sets the field to null.
    substitute.coins = substitute.intent.getIntExtra("coins", substitute.coins)
    substitute.taskName = substitute.intent.getStringExtra("taskName")
    substitute.isFinish = substitute.intent.getBooleanExtra("isFinish", substitute.isFinish)
  }
}
