/*
 * Collects log messages into a bounded in-memory list and shows them as small text rows in a
 * ListView. LogModule is a single shared instance that forwards messages to LogData only in Tracer
 * debug mode. LogData ignores messages until start() runs, and clears them on stop(). Every change
 * is posted to the main thread, where LogView rebuilds its adapter over the list in onUpdateView.
 */
package com.daltedex.matrix.debugView.manager

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView
import com.daltedex.matrix.debugView.base.AbstractBaseModule
import com.daltedex.matrix.debugView.base.AbstractDataModule
import com.daltedex.matrix.debugView.base.IViewModule
import com.daltedex.matrix.tracer.Tracer

/**
 * plain log module
 */
class LogModule private constructor() : AbstractBaseModule<List<String>>(LogData(LOG_MAX_LINES), LogView()) {
    private val logDataModule: LogData

    override var moduleName: String = "LOG_MODULE"

    init {
        // The cast always holds because the constructor passes a LogData as dataModule.
        logDataModule = dataModule as LogData
    }

    private object SingletonHolder {
        /**
         * The holder object delays creating the single LogModule until instance is first read.
         */
        val instance = LogModule()
    }

    fun setLogMaxLines(maxLines: Int) {
        logDataModule.setMaxLines(maxLines)
    }

    fun log(msg: String) {
        // Messages are discarded here when Tracer is not in debug mode.
        if (Tracer.getInstance().isDebug) {
            logDataModule.log(msg)
        }
    }

    companion object {
        private val LOG_MAX_LINES = 10
        val instance: LogModule
            get() = SingletonHolder.instance
    }

    private class LogData internal constructor(private var maxLines: Int) : AbstractDataModule<List<String>>() {
        private val mHandler = Handler(Looper.getMainLooper())
        private var mIsStart: Boolean = false

        private val mLogData: MutableList<String> = mutableListOf()

        protected override val data: List<String>
            get() = mLogData

        override fun start() {
            mIsStart = true
        }

        override fun stop() {
            mLogData.clear()
            mIsStart = false
        }

        override fun reset() {
            mLogData.clear()
            // Resetting shows the view again and redraws it with the now empty list.
            mHandler.post {
                setVisibility(View.VISIBLE)
                notifyUpdateView()
            }

        }

        /**
         * A new limit only takes effect on the next log call, which is when the list gets trimmed.
         */
        internal fun setMaxLines(maxLines: Int) {
            this.maxLines = maxLines
        }

        fun log(content: String) {
            if (content.isEmpty() || !mIsStart) {
                return
            }
            // Trimming runs before the add and only while size exceeds maxLines, so the list can
            // hold maxLines + 1 entries: with a limit of 10, eleven entries are kept, and the
            // twelfth message first removes the oldest.
            while (mLogData.size > maxLines) {
                mLogData.removeAt(0)
            }
            mLogData.add(content)

            // Updates are posted to the main looper so view work runs on the UI thread even when
            // log is called from another thread.
            mHandler.post {
                notifyUpdateView()
            }
        }
    }

    private class LogView : IViewModule<List<String>> {

        private var listView: ListView? = null
        private var logAdapter: LogAdapter? = null

        override fun onCreateView(root: ViewGroup?): View? {
            listView = ListView(root?.context)
            listView?.visibility = View.VISIBLE
            listView?.divider = null
            listView?.dividerHeight = 0
            return listView
        }

        override fun onUpdateView(data: List<String>) {
            if (listView != null) {
                // Each update wraps the shared list in a new adapter instead of notifying the
                // existing one.
                logAdapter = LogAdapter(data, listView!!.context)
                listView?.adapter = logAdapter
            }
        }

        override fun onVisibilitySet(visible: Int) {
            if (listView != null) {
                listView?.visibility = visible
            }
        }
    }

    private class LogAdapter internal constructor(private val data: List<String>, private val context: Context) : BaseAdapter() {

        override fun getCount(): Int = data.size

        override fun getItem(position: Int): Any = data[position]

        override fun getItemId(position: Int): Long = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var view = convertView
            // A recycled row is reused when given, because every row is a plain TextView.
            if (view == null) {
                val tv = TextView(context)
                view = tv
            }
            data[position].let {
                (view as TextView).textSize = 9F
                view.maxLines = 3
                view.text = it
            }
            return view
        }
    }
}
