/*
 * Records each full-screen page as a PageRecord, appends it to the shared chain and returns it.
 * Each record takes its origin id and name from the page recorded just before it, so the records
 * form a trail of where the user came from.
 */
package com.daltedex.matrix.tracer.core.impl

import com.daltedex.matrix.tracer.core.DataChainCreator
import com.daltedex.matrix.tracer.core.IPageCollect
import com.daltedex.matrix.tracer.data.DataNode
import com.daltedex.matrix.tracer.data.PageRecord
import com.daltedex.matrix.tracer.data.PageSubType

class PageCollector : IPageCollect {
    /**
     * The last record returned. It is null until the first call, so the first page gets null as
     * its origin id and name.
     */
    private var mOriginPageRecord: DataNode? = null

    override fun onPageRecord(name:String, startTime: Long, startElapsedTime: Long, id: String?): DataNode {
        val pageRecord = PageRecord()
        pageRecord.setStartTime(startTime)
        pageRecord.setElapsedTime(startElapsedTime)
        pageRecord.setSubType(PageSubType.FULL_SCREEN_PAGE)
        pageRecord.setId(id)
        pageRecord.setName(name)
        pageRecord.setOriginId(mOriginPageRecord?.getId())
        pageRecord.setOriginName(mOriginPageRecord?.getName())

        DataChainCreator.addNodeToChain(pageRecord)
        // Updated only after the record is added, so the next call uses this page as its origin.
        mOriginPageRecord = pageRecord
        return pageRecord
    }
}
