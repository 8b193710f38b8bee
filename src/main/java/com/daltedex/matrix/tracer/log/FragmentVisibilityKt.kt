/*
 * A fragment counts as visible to the user only when it is added, not hidden, and its view is
 * VISIBLE. A null view gives false.
 */
package com.daltedex.matrix.tracer.log

import android.support.v4.app.Fragment
import android.view.View

fun Fragment.isHumanVisible(): Boolean {
    return this.isAdded && !isHidden && view?.visibility == View.VISIBLE
}

fun android.app.Fragment.isHumanVisible(): Boolean {
    return this.isAdded && !isHidden && view?.visibility == View.VISIBLE
}
