/*
 * Logs a "bmi_set" event whose map always holds where, lower-cased, and adds weight, height and
 * target weight only when they are non-null.
 */
package stepcounter.pedometer.steps.steptracker.stature

import stepcounter.pedometer.steps.steptracker.util.EventLogger
import java.util.Locale

/**
 * Usage event of a saved height, weight or target weight.
 */
object BmiSetRecorder {

    enum class Where {
        Stature, Weight, Height, TargetWeight
    }

    fun record(where: Where, weightKg: Float?, heightCm: Float?, targetKg: Float?) {
        val map = HashMap<String, Any>()
        // TargetWeight becomes "targetweight"; Locale.US keeps the lowering the same whatever the
        // device language.
        map["where"] = where.name.toLowerCase(Locale.US)
        weightKg?.let { map["weight"] = it }
        heightCm?.let { map["height"] = it }
        targetKg?.let { map["target_weight"] = it }
        EventLogger.logMapEvent("bmi_set", map)
    }
}
