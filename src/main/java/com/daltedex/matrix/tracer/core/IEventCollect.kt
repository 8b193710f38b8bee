/*
 * Declares the callbacks an event collector receives: session restart, start, pause and stop, a
 * page shown or hidden with its origin and target, and clicks.
 */
package com.daltedex.matrix.tracer.core

interface IEventCollect {
    fun onSessionEventRestart(name: String)

    fun onSessionEventStart(name: String)

    fun onSessionPause(name: String?)

    fun onSessionStop(name: String?)

    fun onPageShow(name: String, originId: String?, originName: String?, targetId: String?)

    fun onPageHide(name: String, originId: String?, originName: String?, targetId: String?)

    fun onClick(clickViewName: String, pathId: String, pageId: String?)
}
