/*
 * Builds small string-keyed parameter maps and hands each one, with one of the private name
 * constants, to bbase.usage().a. A few methods pass only the constant, or the constant plus a raw
 * string. Every method sits in the companion object and is marked @JvmStatic, so Kotlin and Java
 * callers reach it through the class name, and nothing is shared between calls. Nullable inputs
 * are replaced with an empty string before they go into a map, because HashMap<String, Any> values
 * cannot be null. The public constants give fixed strings for statuses, task and ads types, page
 * actions, results, push intervals and entry positions; the record methods take plain strings and
 * do not check them against these sets.
 */
package stepcounter.pedometer.steps.steptracker.taskcenter.model

import com.daltedex.business.bbase

class TaskCenterDataRecordHelper {
    companion object {

        /**
         * These literals are the first argument to bbase.usage().a, and the three groups use
         * different prefixes, so the literal string is what gets passed, not the constant name.
         */
        private const val TASK_CENTER_ENTER_CLICK = "task_center_enter_click"
        private const val TASK_CENTER_PV = "task_center_pv"
        private const val TASK_CENTER_CHECKIN_PUSH = "task_center_checkin_push"
        private const val TASK_CENTER_ROOKIE_ALL_DONE = "task_center_rookie_all_done"
        private const val TASK_CENTER_SPECIAL_TASK = "task_center_special_task"
        private const val TASK_CENTER_RULE = "task_center_rule"
        private const val TASK_CENTER_POPUP_DIALOG = "task_center_popup_dialog"
        private const val TASK_CENTER_DAILY_ROOKIE_TASK = "task_center_daily_rookie_task"
        private const val TASK_CENTER_LOGIN_POPUP = "task_center_login_popup"
        private const val TASK_CENTER_COST_CLICK = "task_center_cost_click"
        private const val TASK_CENTER_CHECKIN_CLICK = "task_center_checkin_click"

        private const val TASK_CENTER_COINEARN_POPUP = "task_coinearn_pop"
        private const val TASK_CENTER_COINEARN_SUCCESS = "task_coinearn_success"
        private const val TASK_CENTER_BACK_FINISH = "back_task_center"

        private const val TASK_CENTER_FLOWER_LEVEL_UP = "flower_levelup"
        private const val TASK_CENTER_FLOWER_ALIVE = "flower_alive"
        private const val TASK_CENTER_FLOWER_GUIDE = "flower_guide"
        private const val TASK_CENTER_FLOWER_PUSH = "flower_push"
        private const val TASK_CENTER_FLOWER_PV = "flower_pv"
        private const val TASK_CENTER_FLOWER_WATER_CLICK = "flower_water_click"

        /**
         * 任务状态
         * go 去完成，earn 领取金币，earned 已领取
         */
        const val TASK_STATUS_GO = "go"
        const val TASK_STATUS_EARN = "earn"
        const val TASK_STATUS_EARNED = "earned"

        /**
         * 任务类型,新手任务、每日任务、特殊任务
         */
        const val TASK_TYPE_ROOKIE = "rookie"
        const val TASK_TYPE_DAILY = "daily"
        const val TASK_TYPE_SPECIAL = "special"

        /**
         * 广告类型,NativeAds、InterstitialAds、无广告
         */
        const val TYPE_NATIVE_ADS = "native"
        const val TYPE_SCREEN_ADS = "screen"
        const val TYPE_NONE_ADS = "none"

        /**
         * 任务页面事件，点击、展示、关闭
         */
        const val CLICK = "click"
        const val SHOW = "show"
        const val SHOULD_SHOW = "should_show"
        const val RETURN = "return"
        const val BACK = "back"

        const val CLOSE = "close"

        /**
         * 成功和失败
         */
        const val FAILED = "failed"
        const val SUCCESS = "success"

        /**
         * 24H、48H 浇花推送
         */
        const val FLOWER_PUSH_24 = "24h"

        const val FLOWER_PUSH_48 = "48h"

        /**
         * 任务入口来源
         */
        const val TASK_ENTER_SOURCE = "task_center_source"

        /**
         * 浇花页面位置
         */
        const val TASK_ENTER_FLOWER_WATER = "task_center_flower_water"

        /**
         * 进入任务的位置
         */
        const val TASK_ENTER_FEEDS = "feeds"

        /**
         * The TASK_ENTER_* positions are short lowercase tokens, unlike TASK_ENTER_SOURCE and
         * TASK_ENTER_FLOWER_WATER, which carry the task_center_ prefix.
         */
        const val TASK_ENTER_ME = "me"
        const val TASK_ENTER_STEP_GAME = "stepgame"
        const val TASK_ENTER_MAIN = "main"
        const val TASK_ENTER_DESK_REPORT = "deskreport"
        const val TASK_ENTER_TASK = "task"
        const val TASK_ENTER_CHECK_IN = "checkinpush"
        const val TASK_ENTER_FLOWER = "flower"
        const val TASK_ENTER_WEBVIEW = "webview"

        /**
         * Builds a fresh map and makes the call inside apply, after both entries are set; for
         * example, recordTaskEnterClick(null, true) passes {source="", status=true}.
         */
        @JvmStatic
        fun recordTaskEnterClick(source: String?, status: Boolean) {
            HashMap<String, Any>().apply {
                this["source"] = source ?: ""
                this["status"] = status
                bbase.usage().a(TASK_CENTER_ENTER_CLICK, this)
            }
        }

        /**
         * Same shape as recordTaskEnterClick but under TASK_CENTER_PV; each call builds a new map,
         * so no entries carry over between records.
         */
        @JvmStatic
        fun recordTaskPV(source: String?, status: Boolean) {
            HashMap<String, Any>().apply {
                this["source"] = source ?: ""
                this["status"] = status
                bbase.usage().a(TASK_CENTER_PV, this)
            }
        }

        /**
         * Here status is a nullable String rather than a Boolean, and it is stored as "" when
         * null.
         */
        @JvmStatic
        fun recordTaskCheckInPush(status: String?) {
            HashMap<String, Any>().apply {
                this["status"] = status ?: ""
                bbase.usage().a(TASK_CENTER_CHECKIN_PUSH, this)
            }
        }

        /**
         * Passes only the name constant, with no parameter map.
         */
        @JvmStatic
        fun recordTaskRookieAllDone() {
            bbase.usage().a(TASK_CENTER_ROOKIE_ALL_DONE)
        }

        /**
         * A null source or task falls back to "", while status stays a Boolean.
         */
        @JvmStatic
        fun recordTaskDailyRookieTask(source: String?, status: Boolean, task: String?) {
            HashMap<String, Any>().apply {
                this["source"] = source ?: ""
                this["status"] = status
                this["task"] = task ?: ""
                bbase.usage().a(TASK_CENTER_DAILY_ROOKIE_TASK, this)
            }
        }

        /**
         * count is stored as the Int given, so zero or negative values pass through unchanged; a
         * null item becomes "".
         */
        @JvmStatic
        fun recordTaskSpecialTask(source: String?, status: Boolean, item: String?, count: Int) {
            HashMap<String, Any>().apply {
                this["source"] = source ?: ""
                this["status"] = status
                this["count"] = count
                this["item"] = item ?: ""
                bbase.usage().a(TASK_CENTER_SPECIAL_TASK, this)
            }
        }

        @JvmStatic
        fun recordTaskRule(status: Boolean, record: String?) {
            HashMap<String, Any>().apply {
                this["status"] = status
                this["record"] = record ?: ""
                bbase.usage().a(TASK_CENTER_RULE, this)
            }
        }

        /**
         * HashMap keeps no key order, so the map carries three entries (source, record and status)
         * in no fixed order.
         */
        @JvmStatic
        fun recordTaskPopupDialog(source: String?, record: String?, status: Boolean) {
            HashMap<String, Any>().apply {
                this["source"] = source ?: ""
                this["record"] = record ?: ""
                this["status"] = status
                bbase.usage().a(TASK_CENTER_POPUP_DIALOG, this)
            }
        }

        // source 必填
        @JvmStatic
        fun recordTaskLoginPopup(source: String, record: String?, taskName: String?) {
            // source is a non-null String, so a Java caller passing null fails Kotlin's parameter
            // null check before the map is built; record and taskName fall back to "", and the
            // name goes under task_name.
            HashMap<String, Any>().apply {
                this["source"] = source
                this["record"] = record ?: ""
                this["task_name"] = taskName ?: ""
                bbase.usage().a(TASK_CENTER_LOGIN_POPUP, this)
            }
        }

        /**
         * Sends a single event_type entry under TASK_CENTER_COST_CLICK.
         */
        @JvmStatic
        fun recordTaskPrivileges(eventType: String?) {
            HashMap<String, Any>().apply {
                this["event_type"] = eventType ?: ""
                bbase.usage().a(TASK_CENTER_COST_CLICK, this)
            }
        }

        /**
         * Sends count as an Int and status as a Boolean under TASK_CENTER_CHECKIN_CLICK.
         */
        @JvmStatic
        fun recordTaskEnterCheckin(count: Int, status: Boolean) {
            HashMap<String, Any>().apply {
                this["count"] = count
                this["status"] = status
                bbase.usage().a(TASK_CENTER_CHECKIN_CLICK, this)
            }
        }

        /**
         * ads_type and event_type are free strings, and a null for either becomes "".
         */
        @JvmStatic
        fun recordGetCoinsAdsPopup(adsType: String?, eventType: String?) {
            HashMap<String, Any>().apply {
                this["ads_type"] = adsType ?: ""
                this["event_type"] = eventType ?: ""
                bbase.usage().a(TASK_CENTER_COINEARN_POPUP, this)
            }
        }

        /**
         * Passes only TASK_CENTER_COINEARN_SUCCESS, with no map.
         */
        @JvmStatic
        fun recordGetCoinsClickPv() {
            bbase.usage().a(TASK_CENTER_COINEARN_SUCCESS)
        }

        /**
         * finishType is passed straight through as the second argument, with no map and no
         * null-to-empty fallback, so a null arrives as null.
         */
        @JvmStatic
        fun recordTaskPageFinish(finishType: String?) {
            bbase.usage().a(TASK_CENTER_BACK_FINISH, finishType)
        }

        @JvmStatic
        fun recordTaskFlowerLevelUp() {
            bbase.usage().a(TASK_CENTER_FLOWER_LEVEL_UP)
        }

        @JvmStatic
        fun recordTaskFlowerAlive() {
            bbase.usage().a(TASK_CENTER_FLOWER_ALIVE)
        }

        /**
         * As in recordTaskPageFinish, actionType is passed raw as the second argument, null
         * included.
         */
        @JvmStatic
        fun recordTaskFlowerGuide(actionType: String?) {
            bbase.usage().a(TASK_CENTER_FLOWER_GUIDE, actionType)
        }

        /**
         * The key here is event, while recordTaskFlowerPV uses event_type for its eventType input.
         */
        @JvmStatic
        fun recordTaskFlowerPush(eventType: String?, status: String?) {
            HashMap<String, Any>().apply {
                this["event"] = eventType ?: ""
                this["status"] = status ?: ""
                bbase.usage().a(TASK_CENTER_FLOWER_PUSH, this)
            }
        }

        /**
         * The Boolean goes under net_status rather than status, and a null eventType becomes "".
         */
        @JvmStatic
        fun recordTaskFlowerPV(eventType: String?, status: Boolean) {
            HashMap<String, Any>().apply {
                this["event_type"] = eventType ?: ""
                this["net_status"] = status
                bbase.usage().a(TASK_CENTER_FLOWER_PV, this)
            }
        }

        /**
         * Sends only water_count, as the Int passed in.
         */
        @JvmStatic
        fun recordTaskFlowerWater(waterCount: Int) {
            HashMap<String, Any>().apply {
                this["water_count"] = waterCount
                bbase.usage().a(TASK_CENTER_FLOWER_WATER_CLICK, this)
            }
        }
    }
}
