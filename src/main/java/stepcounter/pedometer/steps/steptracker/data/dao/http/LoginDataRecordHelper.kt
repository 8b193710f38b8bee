/*
 * Records analytics events for each sign-in step: button clicks, page views, third-party token
 * requests, user-info requests, login/logout calls and Firebase auth results. Each one goes
 * through bbase.usage().record under a fixed event name. Every method builds a fresh map and turns
 * null string arguments into empty strings. The three response recorders also attach a shortened,
 * region-tagged message from getErrorMsg and the current connectivity, so a failure can be tied to
 * region and network. No state is kept between calls, so they can run in any order.
 */
package stepcounter.pedometer.steps.steptracker.data.dao.http

import android.text.TextUtils
import com.daltedex.business.bbase
import com.daltedex.tark.serverlocating.ServerLocator
import stepcounter.pedometer.steps.steptracker.utils.NetworkUtils

class LoginDataRecordHelper {
    companion object {
        private const val LOGIN_THIRD_PARTY_REQUEST = "login_third_party_request"
        private const val LOGIN_THIRD_PARTY_REQUEST_RESPONSE =
            "login_third_party_request_response"
        private const val LOGIN_REQUEST_USER_INFO = "login_request_user_info"
        private const val LOGIN_REQUEST_USER_INFO_RESPONSE =
            "login_request_user_info_response"

        private const val LOGIN_LOGOUT_STEP_REQUEST = "login_logout_step_request"
        private const val LOGIN_LOGOUT_STEP_REQUEST_RESPONSE =
            "login_logout_step_request_response"

        private const val FIREBASE_AUTH_LOGIN_BTN_CLICK = "firebase_auth_login_btn_click"
        private const val FIREBASE_AUTH_LOGIN_PV = "firebase_auth_login_pv"

        private const val LOGIN_AUTH_FIREBASE = "login_auth_firebase"

        /**
         * Public values that callers can pass as loginType to recordLoginLogoutRequest and
         * recordLoginLogoutRequestResponse.
         */
        const val LOGIN_TYPE_LOGIN = "login"
        const val LOGIN_TYPE_LOGOUT = "logout"


        /**
         * Asks ServerLocator for the region code, passing true. Only getErrorMsg calls this, to
         * tag messages.
         */
        private fun getRegionUserCode(): Int {
            return ServerLocator.getRegionCode(true)
        }

        fun recordLoginBtnClick(requestSource: String?) {
            val data = HashMap<String, Any?>()
            data["request_source"] = requestSource ?: ""
            bbase.usage().record(FIREBASE_AUTH_LOGIN_BTN_CLICK, data)
        }

        fun recordLoginPv(source: String?) {
            val data = HashMap<String, Any?>()
            data["source"] = source ?: ""
            bbase.usage().record(FIREBASE_AUTH_LOGIN_PV, data)
        }

        @JvmStatic
        fun recordLoginTokenRequest(requestSource: String?) {
            val data = HashMap<String, Any?>()
            data["request_source"] = requestSource ?: ""
            bbase.usage().record(LOGIN_THIRD_PARTY_REQUEST, data)
        }

        @JvmStatic
        fun recordLoginTokenRequestResponse(
            requestSource: String?,
            resResult: Boolean,
            resMsg: String?
        ) {
            val data = HashMap<String, Any?>()
            data["request_source"] = requestSource ?: ""
            // This recorder uses the key request_response, while the user-info and login/logout
            // response recorders store the same flag under response.
            data["request_response"] = resResult
            data["msg_code"] = getErrorMsg(resMsg) ?: "unknown error"
            // When bbase.app() gives no application, the event is still recorded, with net_status
            // set to false instead of a real connectivity check.
            val appContext = bbase.app()
            if (appContext != null) {
                data["net_status"] = NetworkUtils.isNetworkConnected(appContext.applicationContext)
            } else {
                data["net_status"] = false
            }
            bbase.usage().record(LOGIN_THIRD_PARTY_REQUEST_RESPONSE, data)
        }

        @JvmStatic
        fun recordLoginUserRequest(requestSource: String?) {
            val data = HashMap<String, Any?>()
            data["request_source"] = requestSource ?: ""
            bbase.usage().record(LOGIN_REQUEST_USER_INFO, data)
        }

        @JvmStatic
        fun recordLoginUserRequestResponse(
            requestSource: String?,
            resResult: Boolean,
            resMsg: String?
        ) {
            val data = HashMap<String, Any?>()
            data["request_source"] = requestSource ?: ""
            data["response"] = resResult
            data["msg_code"] = getErrorMsg(resMsg) ?: "unknown error"
            val appContext = bbase.app()
            if (appContext != null) {
                data["net_status"] = NetworkUtils.isNetworkConnected(appContext.applicationContext)
            } else {
                data["net_status"] = false
            }
            bbase.usage().record(LOGIN_REQUEST_USER_INFO_RESPONSE, data)
        }

        @JvmStatic
        fun recordLoginLogoutRequest(loginSource: String?, loginType: String?) {
            val data = HashMap<String, Any?>()
            data["login_source"] = loginSource ?: ""
            data["login_type"] = loginType ?: ""
            bbase.usage().record(LOGIN_LOGOUT_STEP_REQUEST, data)
        }

        @JvmStatic
        fun recordLoginLogoutRequestResponse(
            loginSource: String?,
            loginType: String?,
            resResult: Boolean,
            resMsg: String?
        ) {
            val data = HashMap<String, Any?>()
            data["login_source"] = loginSource ?: ""
            data["login_type"] = loginType ?: ""
            data["response"] = resResult
            data["msg_code"] = getErrorMsg(resMsg) ?: "unknown error"
            val appContext = bbase.app()
            if (appContext != null) {
                data["net_status"] = NetworkUtils.isNetworkConnected(appContext.applicationContext)
            } else {
                data["net_status"] = false
            }
            bbase.usage().record(LOGIN_LOGOUT_STEP_REQUEST_RESPONSE, data)
        }

        @JvmStatic
        fun recordAuthFirebase(
            type: String?,
            result: Boolean,
            time: Long
        ) {
            val data = HashMap<String, Any?>()
            data["login_type"] = type ?: ""
            data["response"] = result
            // The time value is stored exactly as passed, with no conversion here.
            data["time"] = time
            bbase.usage().record(LOGIN_AUTH_FIREBASE, data)
        }

        // Truncates the message to 50 chars and prefixes it with the region code
        private fun getErrorMsg(msg: String?): String? {
            // For example, a 70-char msg keeps chars 0 to 49 and becomes "region:" + code + " " +
            // those 50 chars. A null msg becomes "region:" + code + " unknown error".
            var message = msg
            message = if (msg != null && msg.length > 50) {
                msg.substring(0, 50)
            } else msg ?: "unknown error"
            // An empty input skips the prefix and comes back as an empty string, so msg_code is
            // then empty rather than region-tagged.
            if (!TextUtils.isEmpty(message)) {
                message = "region:" + getRegionUserCode() + " " + message
            }
            return message
        }
    }

}
