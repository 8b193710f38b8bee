/*
 * Builds analytics event maps for the Google Fit connection and sends them through EventLogger.
 * Most recorders start from getBaseMap, which adds Google Play services status and version when
 * the application is available. They then add their own fields, usually including an action key,
 * and log under google_fit_usage. The disconnect-dialog recorders skip the base map and send only
 * the dialog state, and recordException logs under a separate google_fit_exception event.
 */
package stepcounter.pedometer.steps.steptracker.google_fit

import com.daltedex.business.bbase
import stepcounter.pedometer.steps.steptracker.util.EventLogger

object GFRecorder {

    private const val KEY_ACTION = "action"

    private const val KEY_SUCCEED = "succeed"

    private const val KEY_FAILED_REASON = "failed_reason"

    private const val KEY_DISCONNECT_DIALOG = "disconnect_dialog"

    private const val VALUE_ACTION_AUTH = "auth"

    private const val VALUE_ACTION_AUTH_OUT = "auth_out"

    private const val VALUE_ACTION_ACCOUNT_OUT = "account_out"

    private const val VALUE_ACTION_GF_SWITCH = "gf_switch"

    private const val VALUE_ACTION_SYNC = "sync"

    private const val VALUE_SHOW = "show"

    private const val VALUE_CANCEL = "cancel"

    private const val VALUE_CONFIRM = "confirm"

    const val VALUE_FAILED_REASON_NO_NET = "no_net"

    private const val KEY_EXE = "exception"

    private const val KEY_MSG = "msg"

    private const val KEY_FROM = "from"

    const val VALUE_FAILED_REASON_DENY_OR_CANCEL = "deny_or_cancel"

    /**
     * 授权相关统计
     */
    fun recordAuthReq(
        succeed: Boolean,
        failedReason: String?,
        from: RequestGoogleFitFrom
    ) {
        val map = getBaseMap()
        map[KEY_ACTION] = VALUE_ACTION_AUTH
        map[KEY_SUCCEED] = succeed
        // The enum name is lowercased with the default locale, so ME_PAGE becomes me_page.
        map[KEY_FROM] = from.name.toLowerCase()
        // A reason is recorded only for a failure with a non-null reason; any reason passed with a
        // success is dropped.
        if (!succeed && failedReason != null) {
            map[KEY_FAILED_REASON] = failedReason
        }
        EventLogger.logMapEvent("google_fit_usage", map)
    }

    fun recordAuthOut(
        succeed: Boolean,
        failedReason: String?
    ) {
        val map = getBaseMap()
        map[KEY_ACTION] = VALUE_ACTION_AUTH_OUT
        map[KEY_SUCCEED] = succeed
        if (!succeed && failedReason != null) {
            map[KEY_FAILED_REASON] = failedReason
        }
        EventLogger.logMapEvent("google_fit_usage", map)
    }


    /**
     * Has the same shape as recordAuthOut and differs only in the action value.
     */
    fun recordAccountOut(
        succeed: Boolean,
        failedReason: String?
    ) {
        val map = getBaseMap()
        map[KEY_ACTION] = VALUE_ACTION_ACCOUNT_OUT
        map[KEY_SUCCEED] = succeed
        if (!succeed && failedReason != null) {
            map[KEY_FAILED_REASON] = failedReason
        }
        EventLogger.logMapEvent("google_fit_usage", map)
    }

    fun recordDisconnectDialogShow() {
        // There is no base map here, so these dialog events carry no Play services fields.
        val map = HashMap<String, Any>()
        map[KEY_DISCONNECT_DIALOG] = VALUE_SHOW
        EventLogger.logMapEvent("google_fit_usage", map)
    }

    fun recordDisconnectDialogCancel() {
        val map = HashMap<String, Any>()
        map[KEY_DISCONNECT_DIALOG] = VALUE_CANCEL
        EventLogger.logMapEvent("google_fit_usage", map)
    }

    fun recordDisconnectDialogConfirm() {
        val map = HashMap<String, Any>()
        map[KEY_DISCONNECT_DIALOG] = VALUE_CONFIRM
        EventLogger.logMapEvent("google_fit_usage", map)
    }

    fun recordGoogleFitSwitch(state: Boolean) {
        val map = getBaseMap()
        // The switch name itself is the key for the new state, and no action key is set.
        map[VALUE_ACTION_GF_SWITCH] = state
        EventLogger.logMapEvent("google_fit_usage", map)
    }

    fun recordException(action: String, exception: Exception) {
        val map = getBaseMap()
        map[KEY_EXE] = action
        // A null exception message is logged as "no msg", so the field is always present.
        map[KEY_MSG] = exception.message ?: "no msg"
        EventLogger.logMapEvent("google_fit_exception", map)
    }

    fun recordSync(googleFitStepCount: Int,
             googleFitPaused: Int,
             googleFitSync: Int,
             appStepCount: Int,
             isPaused: Boolean) {
        // Puts the three Google Fit figures, the app's step count and the pause state into one
        // event under fixed keys.
        val map = getBaseMap()
        map[KEY_ACTION] = VALUE_ACTION_SYNC
        map["google_fit"] = googleFitStepCount
        map["google_fit_paused"] = googleFitPaused
        map["google_fit_sync"] = googleFitSync
        map["app"] = appStepCount
        map["is_paused"] = isPaused
        EventLogger.logMapEvent("google_fit_usage", map)
    }

    private fun getBaseMap(): HashMap<String, Any> {
        val map = HashMap<String, Any>()
        val application = bbase.app()
        // Without an application the map comes back empty, and the event carries only the caller's
        // fields.
        if (application != null) {
            map["gs_status"] = GoogleFitMgr.getGoogleServiceStatusString(application)
            map["gs_version_code"] = GoogleFitMgr.getGoogleServiceVersionCode()
            map["gs_version_name"] = GoogleFitMgr.getGoogleServiceVersionName(application)
        }
        return map
    }

    /**
     * The lowercased value is logged as the from field of auth requests.
     */
    enum class RequestGoogleFitFrom {
        ME_PAGE, DAILY_REPORT, TRENDS_PAGE, LOGIN_PAGE
    }

}
