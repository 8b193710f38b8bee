/*
 * Keeps one process-wide doubly linked chain of tracked nodes in companion state and turns it into
 * outgoing records. addNodeToChain appends at the tail. createRecords walks from the head and
 * builds a record for each node through DataFactory, using SessionCollector's current session id.
 * It hands each record to DataSender and then empties the chain.
 */
package com.daltedex.matrix.tracer.core

import com.daltedex.matrix.tracer.core.impl.DataSender
import com.daltedex.matrix.tracer.core.impl.SessionCollector
import com.daltedex.matrix.tracer.data.ClickNode
import com.daltedex.matrix.tracer.data.DataFactory
import com.daltedex.matrix.tracer.data.DataNode
import com.daltedex.matrix.tracer.data.EventSubType
import com.daltedex.matrix.tracer.data.PageEventNode
import com.daltedex.matrix.tracer.data.PageNode
import com.daltedex.matrix.tracer.data.SessionEventNode
import com.daltedex.matrix.tracer.data.Target

class DataChainCreator {
    companion object {
        private var mHead: DataNode? = null
        var mTail: DataNode? = null

        fun addNodeToChain(data: DataNode?) {
            // Both ends being null means the chain is empty, so the first node becomes both head
            // and tail; passing null here leaves the chain empty.
            if (mHead == null && mTail == null) {
                mHead = data
                mTail = mHead
            } else {
                mTail?.setNext(data)
                data?.setPrevious(mTail)
                mTail = data
            }
        }

        // Sends every node before the tail, then the tail page with the exit target, and clears the chain.
        fun createRecords(eventType: EventSubType): String? {
            var target: Target
            var minId: String? = null
            // SESSION_END maps to CLOSE, SESSION_PAUSE to PAUSE, and any other subtype to
            // PAGE_TRANSFOR.
            when (eventType) {
                EventSubType.SESSION_END -> target = Target.CLOSE
                EventSubType.SESSION_PAUSE -> target = Target.PAUSE
                else -> target = Target.PAGE_TRANSFOR
            }

            // The loop stops at the tail, so a one-node chain skips it entirely. For
            // Page→Click→Page, the first page and the click are sent here and the last page is
            // sent below.
            while (mHead != mTail) {
                when (mHead) {
                    is PageNode ->
                        DataSender.onDataSend("PAGE", DataFactory.createPageRecord(mHead as PageNode, SessionCollector.mSessionId)?.let { minId = it.e(); it.a() }, "page")
                    is PageEventNode ->
                        DataSender.onDataSend("EVENT", DataFactory.createPageEvent(mHead as PageEventNode, SessionCollector.mSessionId).b(), "event")
                    is ClickNode ->
                        DataSender.onDataSend("EVENT", DataFactory.createClickEvent(mHead as ClickNode, SessionCollector.mSessionId).a(), "click")
                    is SessionEventNode ->
                        DataSender.onDataSend("EVENT", DataFactory.createSessionEvent(mHead as SessionEventNode, SessionCollector.mSessionId).b())
                }
                mHead = mHead?.getNext()
            }

            // A tail that is not a PageNode is never sent; it is only dropped when the chain is
            // reset.
            if (mHead is PageNode) {
                DataSender.onDataSend("PAGE", DataFactory.createPageRecord(mHead as PageNode, SessionCollector.mSessionId, target)?.let { minId = it.e(); it.a() })
            }

            // Clearing both ends lets the next addNodeToChain start a fresh chain.
            mHead = null
            mTail = null

            return minId
        }
    }
}
