/*
 * Gates the task-center back pop-up material on its isOpen flag. showMaterial builds it through
 * MaterialFactory and shows it, while preloadMaterial passes its id to bbase.k().b only when
 * bbase.k().n(id) is false. Neither method keeps state, so each call rereads the id and the flag.
 */
package stepcounter.pedometer.steps.steptracker.taskcenter.view

import com.daltedex.business.bbase
import stepcounter.pedometer.steps.steptracker.taskcenter.other.bbase.material.FnMaterial
import stepcounter.pedometer.steps.steptracker.taskcenter.other.bbase.material.MaterialFactory

class TaskCenterPopHelper {
    companion object {
        private val TAG = TaskCenterPopHelper::class.java.simpleName
        /**
         * Does nothing when the material is closed, and never checks whether preloadMaterial ran
         * first.
         */
        fun showMaterial() {
            FnMaterial.TASK_CENTER_BACK_POP.let {
                val id = it.getMaterialId()
                if (it.isOpen()) {
                    MaterialFactory.createMaterial(id).show()
                }
            }
        }

        fun preloadMaterial() {
            bbase.logD(TAG, "preload material")
            FnMaterial.TASK_CENTER_BACK_POP.let {
                val id = it.getMaterialId()
                // only preload when the material is enabled and not already cached
                if (it.isOpen() && !bbase.k().n(id)) {
                    bbase.logD(TAG, "do preload material")
                    bbase.k().b(id)
                }
            }
        }
    }

}
