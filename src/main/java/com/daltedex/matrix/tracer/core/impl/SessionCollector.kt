/*
 * Stores the configured session id and marks the start time when the session begins. When it ends,
 * serializes a SessionNode for that id and sends it as "SESSION".
 */
package com.daltedex.matrix.tracer.core.impl

import com.daltedex.matrix.tracer.Tracer
import com.daltedex.matrix.tracer.core.ISessionCollect
import com.daltedex.matrix.tracer.data.SessionNode

class SessionCollector : ISessionCollect {
    override fun onTotalSessionStart() {
        val id = Tracer.getTraceConfig().sessionID
        mSessionId = id
        SessionNode.markStartTime(System.currentTimeMillis())
    }

    override fun onTotalSessionEnd() {
        val sn = SessionNode.create(mSessionId).serialize()
        DataSender.onDataSend("SESSION", sn)
    }

    companion object {
        /**
         * Kept in the companion so EventCollector can read it for pause and stop events.
         */
        var mSessionId = ""
    }
}
