/*
 * Builds a slash-separated path string that locates a view in its window by walking from the view
 * up through its ViewGroup ancestors. At each level the parent type decides the index format:
 * adapter position, RecyclerView adapter position, ViewPager page, or position among same-class
 * siblings. The level is then named either by a fragment segment from liveFragments or by the
 * view's class, index and id. liveFragments is filled by addFragment/removeFragment and by the
 * ViewPager branch, so path output depends on those calls having been made first.
 */
package com.daltedex.matrix.tracer.log

import android.content.Context
import android.content.res.Resources
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.widget.AdapterView
import android.widget.ExpandableListView

class PathUtils {

    companion object {

        /**
         * Keyed by the fragment's hashCode. The value holds the hashCode of the fragment's root
         * view and the fragment's simple class name, and buildFragmentSegment matches views
         * against that view hash.
         */
        private val liveFragments: MutableMap<Int, Pair<Int, String>> = HashMap()

        /**
         * Registers a platform or support Fragment only when isHumanVisible() is true and its view
         * is non-null; any other object type leaves the map unchanged. A later call for the same
         * fragment overwrites its entry.
         */
        fun addFragment(obj: Any) {
            var view: View? = null
            if (obj is android.app.Fragment) {
                if (!obj.isHumanVisible()) {
                    return
                }
                view = obj.view
            } else if (obj is android.support.v4.app.Fragment) {
                if (!obj.isHumanVisible()) {
                    return
                }
                view = obj.view
            }
            view?.let { liveFragments.put(obj.hashCode(), Pair(it.hashCode(), obj.javaClass.simpleName)) }
        }

        /**
         * Removes by the same hashCode key that addFragment used; an unknown object is a no-op.
         */
        fun removeFragment(obj: Any) {
            liveFragments.remove(obj.hashCode())
        }

        /**
         * such as: MainWindow/FrameLayout[0]#content/LinearLayout[0]#null
         */
        fun getPathOfView(view: View): String {
            // Segments are prepended with insert(0, ...) as the loop climbs, so the finished
            // string reads root first. Example: an id-less LinearLayout, first of its class under
            // the content FrameLayout, yields "/LinearLayout[0]#null", then the parent level adds
            // "/FrameLayout[0]#content" and the content check returns the documented result.
            var child = view
            var parent: ViewParent? = view.parent
            var sb = StringBuilder()

            while (parent != null && parent is ViewGroup) {
                val vg = parent as ViewGroup

                // The index describes the child's place inside vg, not vg's own place. A plain
                // ViewGroup in which the child finds no match gives "[-]".
                val validIndexString =
                        if (ReflectUtils.isAdapterView(vg)) {
                            buildAdapterViewIndex(child, vg)
                        } else if (ReflectUtils.isV7RecyclerView(vg)) {
                            buildRecyclerViewIndex(child, vg)
                        } else if (ReflectUtils.isV4ViewPager(vg)) {
                            buildViewPagerIndex(child, vg)
                        } else {
                            buildChildIndex(child, vg).let { findChild ->
                                if (findChild == -1) "[-]" else "[$findChild]"
                            }
                        }

                // Computed after the index because buildViewPagerIndex may have just put the
                // page's fragment into liveFragments. A non-empty result replaces the class and id
                // for this level.
                val fragmentSegment = buildFragmentSegment(child, validIndexString)
                fragmentSegment?.also {
                    if (fragmentSegment.isEmpty()) {
                        val segment = StringBuilder().append("/").append(child.javaClass.simpleName).append(validIndexString)

                        val idName = getSimpleIdName(child.context, child)
                        segment.append("#").append(idName)

                        sb.insert(0, segment)
                        // A view whose full resource name is android:id/content ends the walk
                        // early, and ancestors above it are left out. This check runs only for
                        // levels without a fragment segment.
                        if ("android:id/content" == getFullIdName(child.context, child)) {
                            sb.insert(0, "MainWindow")
                            return sb.toString()
                        }
                    } else {
                        sb.insert(0, fragmentSegment)
                    }
                }

                child = vg
                parent = vg.parent
            }
            // Reached when no content view was met before the topmost ViewGroup, so the path
            // covers every ancestor level.
            return sb.insert(0, "MainWindow").toString()
        }

        /**
         * return the index of child among the children of parent with the same id and a matching class
         * (class depend to the runtime class); 0 if child has an id, -1 if not found
         */
        private fun buildChildIndex(child: View, parent: ViewGroup): Int {
            // Example: with children [AppCompatTextView without id, TextView without id] and child
            // the second, the result is 1, because the first is a TextView subclass with the same
            // null id. A child whose class has no canonical name never matches itself and yields
            // -1.
            var currentIndex = 0
            var findChild = 0

            val childId = getSimpleIdName(child.context, child)

            // Views with an id skip the search and keep 0; the id itself is appended to the
            // segment by getPathOfView.
            if (childId.isNullOrEmpty()) {
                findChild = -1

                loop@ for (i in 0 until parent.childCount) {
                    val inner = parent.getChildAt(i)

                    if (isClassNameSame(child, inner)) {
                        val innerId = getSimpleIdName(inner.context, inner)

                        if (childId == innerId) {
                            if (inner == child) {
                                findChild = currentIndex
                                break@loop
                            } else {
                                ++currentIndex
                            }
                        }
                    }
                }
            }
            return findChild
        }


        /**
         * Walks brother's class chain upward, so a sibling matches if it is child's class or a
         * subclass of it. The walk stops at Object or at a class with no canonical name.
         */
        private fun isClassNameSame(child: View, brother: View): Boolean {
            val childClassName = child.javaClass.canonicalName
            var operatedCls: Class<*> = brother.javaClass
            do {
                val opClassName = operatedCls.canonicalName
                if (opClassName == null) {
                    break
                } else {
                    if (opClassName == childClassName) {
                        return true
                    }

                    if (operatedCls == Any::class.java) {
                        break
                    }

                    operatedCls = operatedCls.superclass
                }
            } while (true)

            return false
        }

        /**
         * Returns only the entry part of the resource name, for example "content". NO_ID, or an id
         * the resources cannot resolve, gives null, which StringBuilder appends as "null".
         */
        private fun getSimpleIdName(context: Context, view: View): String? {
            val id = view.id
            var itemId: String? = null
            if (id != View.NO_ID) {
                try {
                    itemId = context.resources.getResourceEntryName(id)
                } catch (e: Resources.NotFoundException) {
                }
            }
            return itemId
        }

        /**
         * Returns the full package:type/entry form such as "android:id/content", with the same
         * null cases as getSimpleIdName.
         */
        private fun getFullIdName(context: Context, view: View): String? {
            val id = view.id
            var itemId: String? = null
            if (id != View.NO_ID) {
                try {
                    itemId = context.resources.getResourceName(id)
                } catch (e: Resources.NotFoundException) {
                }
            }
            return itemId
        }

        /**
         * find the live Fragment whose view is child and return its segment.
         * If not found, return ""
         */
        private fun buildFragmentSegment(child: View, validIndexString: String): String {

            // Scans every entry and matches on the stored root-view hashCode only. The first match
            // wins and is given the parent's index string.
            val fspaths = StringBuilder()
            for ((_, value) in liveFragments) {
                val id = value.first
                val name = value.second
                if (id == child.hashCode()) {
                    fspaths.append("/").append(name).append(validIndexString)
                    break
                }
            }

            return fspaths.toString()
        }

        private fun buildAdapterViewIndex(child: View, parent: ViewGroup): String {
            val adapterView = parent as AdapterView<*>

            // AdapterView returns INVALID_POSITION (-1) when child is not one of its item views.
            val position = adapterView.getPositionForView(child)
            val isExpandListView = parent is ExpandableListView
            return "[$position]"
        }

        private fun buildRecyclerViewIndex(child: View, parent: ViewGroup): String {
            var validIndexString: String
            val rv = parent as RecyclerView
            // Gives NO_POSITION (-1) when child has no adapter position.
            validIndexString = "[${rv.getChildAdapterPosition(child)}]"
            return validIndexString
        }

        private fun buildViewPagerIndex(child: View, parent: ViewGroup): String {
            var validIndexString: String
            // Stays -1 unless the reflective fields are cached and child belongs to the current
            // page, so views of other pages get "[-1]".
            var positionIndex = -1
            if (parent is ViewPager) {
                // The reflective lookup is done at most once successfully; if it fails the flag
                // stays false and the lookup is tried again at the next ViewPager level.
                if (!ReflectUtils.isV4ViewPagerCached) {
                    ReflectUtils.cacheV4ViewPager()
                }

                if (ReflectUtils.isV4ViewPagerCached) {
                    // mItems holds the pager's ItemInfo records. Each record's position is
                    // compared with currentItem, and its object is checked with the adapter's
                    // isViewFromObject.
                    val targetItems = ReflectUtils.ViewPagerItems[parent] as MutableList<*>
                    val currentItemIndex = parent.currentItem
                    for (ii in targetItems) {
                        val position = ReflectUtils.PositionOfItemInfoInViewPager.get(ii) as Int
                        if (position == currentItemIndex) {
                            val itemObject = ReflectUtils.ObjectOfItemInfoInViewPager.get(ii)
                            if (parent.adapter!!.isViewFromObject(child, itemObject)) {
                                positionIndex = position
                                if (itemObject is android.app.Fragment) {
                                    // Registering the platform Fragment here lets
                                    // buildFragmentSegment, called right after this in
                                    // getPathOfView, name this level after the fragment.
                                    liveFragments.put(itemObject.hashCode(), Pair(itemObject.view.hashCode(), itemObject.javaClass.simpleName))
                                } else if (itemObject is android.support.v4.app.Fragment) {
                                }
                                break
                            }
                        }
                    }
                }
            }
            validIndexString = "[$positionIndex]"
            return validIndexString
        }
    }
}
