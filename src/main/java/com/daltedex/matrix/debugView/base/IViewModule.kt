package com.daltedex.matrix.debugView.base

import android.view.View
import android.view.ViewGroup

/**
 * The view side of a module: builds its view and shows the data module's data.
 */
interface IViewModule<T> {
    /**
     * Both the root and the returned view may be null.
     */
    fun onCreateView(root: ViewGroup?): View?

    fun onUpdateView(data: T)

    fun onVisibilitySet(visible: Int)
}
