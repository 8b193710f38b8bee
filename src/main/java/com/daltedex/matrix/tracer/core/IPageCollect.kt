/*
 * Declares one callback that turns a page stay into a DataNode for the chain.
 */
package com.daltedex.matrix.tracer.core

import com.daltedex.matrix.tracer.data.DataNode

interface IPageCollect {
    fun onPageRecord(name: String, startTime: Long, startElapsedTime: Long, id: String?): DataNode
}
