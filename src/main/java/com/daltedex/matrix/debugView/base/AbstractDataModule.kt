package com.daltedex.matrix.debugView.base

/**
 * The data side of a module: keeps the data and pushes it to the bound view.
 */
abstract class AbstractDataModule<T> {
    private var viewModule: IViewModule<T>? = null

    protected abstract val data: T

    abstract fun start()

    abstract fun stop()

    abstract fun reset()

    /**
     * Replaces any view bound before; only one view is bound at a time.
     */
    fun bind(viewModule: IViewModule<T>) {
        this.viewModule = viewModule
    }

    /**
     * Clears the binding only when this view is the bound one, so an old view cannot unbind a
     * newer one.
     */
    fun unbind(viewModule: IViewModule<T>) {
        if (this.viewModule == viewModule) {
            this.viewModule = null
        }
    }

    fun setVisibility(visible: Int) {
        viewModule?.onVisibilitySet(visible)
    }

    /**
     * Does nothing while no view is bound.
     */
    fun notifyUpdateView() {
        viewModule?.onUpdateView(data)
    }
}
