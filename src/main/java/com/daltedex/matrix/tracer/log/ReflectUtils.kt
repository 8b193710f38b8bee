/*
 * Provides type checks for the parent kinds PathUtils handles, plus a reflective lookup of
 * ViewPager's private item list and ItemInfo fields. PathUtils reads those fields to map a page
 * view to its position and page object.
 */
package com.daltedex.matrix.tracer.log

import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.AdapterView
import java.lang.reflect.Field

class ReflectUtils {
    companion object {
        var isV4ViewPagerCached = false

        /**
         * This and the two fields below are set only by cacheV4ViewPager and must not be read
         * until isV4ViewPagerCached is true.
         */
        lateinit var ViewPagerItems: Field


        lateinit var ObjectOfItemInfoInViewPager: Field
        lateinit var PositionOfItemInfoInViewPager: Field

        fun isV7RecyclerView(view: View): Boolean {
            return view is RecyclerView
        }

        fun isV4ViewPager(view: View): Boolean {
            return view is ViewPager
        }

        fun isAdapterView(view: View): Boolean {
            return view is AdapterView<*>
        }

        fun cacheV4ViewPager() {
            if (!isV4ViewPagerCached) {
                try {
                    ViewPagerItems = ViewPager::class.java.getDeclaredField("mItems")
                    ViewPagerItems.isAccessible = true

                    val cls = Class.forName("android.support.v4.view.ViewPager\$ItemInfo")
                    ObjectOfItemInfoInViewPager = cls.getDeclaredField("object")
                    PositionOfItemInfoInViewPager = cls.getDeclaredField("position")
                    ObjectOfItemInfoInViewPager.isAccessible = true
                    PositionOfItemInfoInViewPager.isAccessible = true

                    // Set last, so the flag is true only when all three fields were found and made
                    // accessible. A NoSuchFieldException leaves it false.
                    isV4ViewPagerCached = true
                } catch (e: NoSuchFieldException) {
                }
            }
        }
    }
}
