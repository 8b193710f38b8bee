/*
 * Turns session, page and click callbacks into event records. Session start and restart, page show
 * and hide, and clicks each build a typed event stamped with Clock.elapsedTime() and append it to
 * the shared chain through DataChainCreator.addNodeToChain. Session pause and stop skip the chain:
 * they build, serialize and send an "EVENT" payload at once through DataSender, tagged with
 * SessionCollector.mSessionId. Those two therefore carry a real id only after
 * SessionCollector.onTotalSessionStart has run.
 */
package com.daltedex.matrix.tracer.core.impl

import com.daltedex.matrix.tracer.core.DataChainCreator
import com.daltedex.matrix.tracer.core.IEventCollect
import com.daltedex.matrix.tracer.data.ClickEvent
import com.daltedex.matrix.tracer.data.EventBuilder
import com.daltedex.matrix.tracer.data.EventSubType
import com.daltedex.matrix.tracer.data.PageEvent
import com.daltedex.matrix.tracer.data.SessionEvent
import com.daltedex.matrix.tracer.log.Clock

class EventCollector : IEventCollect {
    override fun onSessionEventRestart(name: String) {
        val sessionEvent = SessionEvent()
        sessionEvent.setElapsedTime(Clock.elapsedTime())
        sessionEvent.setSubType(EventSubType.SESSION_RESTART)

        DataChainCreator.addNodeToChain(sessionEvent)
    }

    override fun onSessionEventStart(name: String) {
        val sessionEvent = SessionEvent()
        sessionEvent.setElapsedTime(Clock.elapsedTime())
        sessionEvent.setSubType(EventSubType.SESSION_START)

        DataChainCreator.addNodeToChain(sessionEvent)
    }

    override fun onSessionPause(name: String?) {
        // Sent straight away instead of being chained, so this payload goes out on its own, tagged
        // with the id shared in SessionCollector's companion.
        val ev = EventBuilder.create(EventSubType.SESSION_PAUSE, name, SessionCollector.mSessionId).serialize()
        DataSender.onDataSend("EVENT", ev)
    }

    override fun onSessionStop(name: String?) {
        val ev = EventBuilder.create(EventSubType.SESSION_END, name, SessionCollector.mSessionId).serialize()
        DataSender.onDataSend("EVENT", ev)
    }

    override fun onPageShow(name: String, originId: String?, originName: String?, targetId: String?) {
        val pageEvent = PageEvent()

        pageEvent.setSubType(EventSubType.PAGE_SHOW)
        pageEvent.setElapsedTime(Clock.elapsedTime())
        pageEvent.setName(name)
        pageEvent.setOriginId(originId)
        pageEvent.setOriginName(originName)
        pageEvent.setTargetId(targetId)

        DataChainCreator.addNodeToChain(pageEvent)
    }

    /**
     * Builds the same fields as onPageShow; only the subtype PAGE_HIDE tells the two apart.
     */
    override fun onPageHide(name: String, originId: String?, originName: String?, targetId: String?) {
        val pageEvent = PageEvent()
        pageEvent.setSubType(EventSubType.PAGE_HIDE)
        pageEvent.setElapsedTime(Clock.elapsedTime())
        pageEvent.setName(name)
        pageEvent.setOriginName(originName)
        pageEvent.setOriginId(originId)
        pageEvent.setTargetId(targetId)

        DataChainCreator.addNodeToChain(pageEvent)
    }

    /**
     * pathId and pageId tie the click to the view path and to the page it happened on.
     */
    override fun onClick(clickViewName: String, pathId: String, pageId: String?) {
        val clickEvent = ClickEvent()
        clickEvent.setName(clickViewName)
        clickEvent.setElapsedTime(Clock.elapsedTime())
        clickEvent.setPageId(pageId)
        clickEvent.setPathId(pathId)

        DataChainCreator.addNodeToChain(clickEvent)
    }
}
