package com.daltedex.matrix.debugView.base

import android.view.View
import android.view.ViewGroup

/**
 * Module basic framework.
 * Singleton pattern is supposed to use in extend module classes
 */
abstract class AbstractBaseModule<T>(protected var dataModule: AbstractDataModule<T>, private var viewModule: IViewModule<T>) {

    abstract var moduleName: String

    /**
     * The view is bound before the data module starts, so it is attached before any updates can
     * reach it.
     */
    fun start() {
        dataModule.bind(viewModule)
        dataModule.start()
    }

    /**
     * The view is unbound before the data module stops.
     */
    fun stop() {
        dataModule.unbind(viewModule)
        dataModule.stop()
    }

    fun reset() {
        dataModule.reset()
    }

    fun onCreateView(root: ViewGroup?): View? {
        return viewModule.onCreateView(root)
    }
}
