/*
 * Routes page, event and session callbacks to three lazily created collectors through one
 * process-wide instance. Each page show mints a fresh id with Clock.nextId() and stores it under
 * the page name. Hides, page records and clicks read that id back, so a page must be shown first
 * or they pass null. The last onPageRecord result becomes the origin that later shows and hides
 * report, and the caller's own origin and target arguments are ignored.
 */
package com.daltedex.matrix.tracer.core.impl

import com.daltedex.matrix.debugView.manager.LogModule
import com.daltedex.matrix.tracer.core.DataChainCreator
import com.daltedex.matrix.tracer.core.IEventCollect
import com.daltedex.matrix.tracer.core.IPageCollect
import com.daltedex.matrix.tracer.core.ISessionCollect
import com.daltedex.matrix.tracer.data.DataNode
import com.daltedex.matrix.tracer.data.EventSubType
import com.daltedex.matrix.tracer.log.Clock

class DataCollectImpl private constructor() : IPageCollect, IEventCollect, ISessionCollect {

    companion object {

        @Volatile
        private var mInstance: DataCollectImpl? = null

        fun getInstance() =
                mInstance ?: kotlin.run {
                    synchronized(this) {
                        mInstance ?: DataCollectImpl().also { mInstance = it }
                    }
                }
    }

    /**
     * Holds one id per page name. A second show of the same name replaces the id, so a later hide
     * reports the newer one.
     */
    private val mPageIdName by lazy { HashMap<String, String>() }

    private val mEventCollector: IEventCollect by lazy { EventCollector() }

    private val mSessionCollector: ISessionCollect by lazy { SessionCollector() }

    private val mPageCollector: IPageCollect by lazy { PageCollector() }

    var mOriginPageRecord: DataNode? = null

    var mCurrentPageName: String? = null

    override fun onPageRecord(name: String, startTime: Long, startElapsedTime: Long, id: String?): DataNode {
        // The id argument is not used. If this name was never shown, the lookup yields null.
        return mPageCollector.onPageRecord(name, startTime, startElapsedTime, mPageIdName[name])
                .also { mOriginPageRecord = it }
    }

    override fun onSessionEventRestart(name: String) {
        mEventCollector.onSessionEventRestart(name)
    }

    override fun onSessionEventStart(name: String) {
        mEventCollector.onSessionEventStart(name)
    }

    override fun onSessionPause(name: String?) {
        // The name argument is not used; the chain is flushed and the collector receives the id
        // of its last page.
        mEventCollector.onSessionPause(DataChainCreator.createRecords(EventSubType.SESSION_PAUSE))
    }

    override fun onSessionStop(name: String?) {
        // As with pause, the name is ignored; only the subtype handed to the chain differs.
        mEventCollector.onSessionStop(DataChainCreator.createRecords(EventSubType.SESSION_END))
    }

    override fun onTotalSessionStart() {
        mSessionCollector.onTotalSessionStart()
    }

    override fun onTotalSessionEnd() {
        mSessionCollector.onTotalSessionEnd()
    }

    override fun onPageShow(name: String, originId: String?, originName: String?, targetId: String?) {
        LogModule.instance.log("PAGE_SHOW: $name")

        mEventCollector.onPageShow(
                name,
                mOriginPageRecord?.id,
                mOriginPageRecord?.name,
                Clock.nextId().also {
                    // 记录当前页面，并保存其新生成的页面 id
                    mCurrentPageName = name
                    // Arguments are evaluated before the call, so the map and current page already
                    // hold the new id when the collector runs.
                    mPageIdName[name] = it
                }
        )
    }

    override fun onPageHide(name: String, originId: String?, originName: String?, targetId: String?) {
        LogModule.instance.log("PAGE_HIDE: $name")

        mEventCollector.onPageHide(
                name,
                mOriginPageRecord?.id,
                mOriginPageRecord?.name,
                mPageIdName[name]
        )
    }

    // clickViewName 是 ViewName 不是 PageName
    override fun onClick(clickViewName: String, pathId: String, pageId: String?) {
        // The pageId argument is ignored. The id comes from the page shown last, or is null if no
        // page has been shown.
        mEventCollector.onClick(
                clickViewName,
                pathId,
                mCurrentPageName?.let { mPageIdName[it] }
        )
    }
}
