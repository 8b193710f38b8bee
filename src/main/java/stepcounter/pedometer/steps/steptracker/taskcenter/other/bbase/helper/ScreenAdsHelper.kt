/*
 * Manages one screen ad controller that MaterialFactory builds from an FnMaterial id. The
 * controller is created at construction, is optionally preloaded, shows its cache and reloads on
 * request, and is released on destroy. The id stays -1 unless OtherMaterials reports other
 * materials.
 */
package stepcounter.pedometer.steps.steptracker.taskcenter.other.bbase.helper

import stepcounter.pedometer.steps.steptracker.taskcenter.other.bbase.ads.OtherMaterials
import stepcounter.pedometer.steps.steptracker.taskcenter.other.bbase.material.FnMaterial
import stepcounter.pedometer.steps.steptracker.taskcenter.other.bbase.material.MaterialFactory
import stepcounter.pedometer.steps.steptracker.taskcenter.other.bbase.material.controller.MaterialController

class ScreenAdsHelper(material: FnMaterial, initPreload: Boolean) {
    private var screenAdsId = -1
    private var mMaterial: FnMaterial? = material
    private var iExitMaterialController: MaterialController? = null

    init {
        if (OtherMaterials.hasOtherMaterials()) {
            screenAdsId = material.materialId
        }
        iExitMaterialController = MaterialFactory.createMaterial(screenAdsId)
        // Preloads only when the material is open and the caller asked for it; otherwise the first
        // load comes with the first request.
        if (material.isOpen && initPreload) iExitMaterialController?.loadMaterial()
    }

    private fun showPreloadPopAd() {
        iExitMaterialController?.loadMaterial()
    }

    fun showPopUpAds() {
        if (mMaterial == null || mMaterial!!.isOpen) {
            if (OtherMaterials.hasOtherMaterials()) {
                // Updates screenAdsId and recreates the controller when the id has changed.
                val newAdsId = mMaterial?.materialId ?: -1
                // Rebuilding only on a changed id keeps the loaded controller, and the old one is
                // released first.
                if (newAdsId != screenAdsId) {
                    iExitMaterialController?.release()
                    screenAdsId = newAdsId
                    iExitMaterialController = MaterialFactory.createMaterial(screenAdsId)
                }
                requestAds()
            }
        }
    }

    fun requestAds() {
        // Shows first, then loads, so a fresh load follows every show attempt.
        iExitMaterialController?.showCached()
        showPreloadPopAd()
    }

    fun destroyAdResources() {
        iExitMaterialController?.release()
    }

}
