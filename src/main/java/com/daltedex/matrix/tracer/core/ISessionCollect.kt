/*
 * Declares the callbacks for the start and end of the whole tracing session.
 */
package com.daltedex.matrix.tracer.core

interface ISessionCollect {
    fun onTotalSessionStart()

    fun onTotalSessionEnd()
}
