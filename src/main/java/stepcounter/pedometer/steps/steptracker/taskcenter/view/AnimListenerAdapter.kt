package stepcounter.pedometer.steps.steptracker.taskcenter.view

/**
 * An AnimationEndListener to extend, overriding only what is needed.
 */
open class AnimListenerAdapter : AnimationEndListener {
    /**
     * Empty on purpose, so a subclass with no end action needs to override nothing.
     */
    override fun onEnd() {
    }
}
