/*
 * Sends the task center's requests to the app server and hands each decoded reply to the caller's
 * callback: coin rewards, user points, daily check-in, task submission, the watch-video ball,
 * milestone rewards and flower bubbles. Every method joins getEndpointPath with a fixed path and
 * calls buildAuthRequest with an optional query map. It then picks GET, or POST with a JSON body,
 * and passes the built request, a response class and the callback to enqueueAsync. Time-zone and
 * date values are read from TimeZoneUtils on each call. The /coin_reward and
 * /task_center/period_reward paths each serve both a GET query and a POST claim.
 */
package stepcounter.pedometer.steps.steptracker.taskcenter.model.http

import com.daltedex.business.bbase
import com.daltedex.business.func.noah.activate.TokenProvider
import org.json.JSONObject
import java.util.Locale
import stepcounter.pedometer.steps.steptracker.taskcenter.model.bean.CheckInInfo
import stepcounter.pedometer.steps.steptracker.taskcenter.model.bean.CoinRewards
import stepcounter.pedometer.steps.steptracker.taskcenter.model.bean.FlowerBubbleRewardBean
import stepcounter.pedometer.steps.steptracker.taskcenter.model.bean.FlowerTaskStatusBean
import stepcounter.pedometer.steps.steptracker.taskcenter.model.bean.PeriodReward
import stepcounter.pedometer.steps.steptracker.taskcenter.model.bean.PeriodRewardResult
import stepcounter.pedometer.steps.steptracker.taskcenter.model.bean.RewardPoint
import stepcounter.pedometer.steps.steptracker.taskcenter.model.bean.TaskResult
import stepcounter.pedometer.steps.steptracker.taskcenter.model.bean.Tasks
import stepcounter.pedometer.steps.steptracker.taskcenter.model.bean.WatchVideoBall
import stepcounter.pedometer.steps.steptracker.taskcenter.other.network.BaseHttpRequest
import stepcounter.pedometer.steps.steptracker.taskcenter.other.network.api.callback.DataCallback
import stepcounter.pedometer.steps.steptracker.taskcenter.other.network.data.dao.http.bean.CommonBean
import stepcounter.pedometer.steps.steptracker.taskcenter.other.util.TimeZoneUtils
import stepcounter.pedometer.steps.steptracker.taskcenter.utils.RegionUtils

/**
 * Declares no fields, so calls share nothing here beyond what BaseHttpRequest keeps.
 */
class TaskCenterHttpDaoImpl : BaseHttpRequest(), TaskCenterHttpDao {

    /**
     * Each endpoint below is this value plus a fixed suffix, e.g. baseUrl followed by
     * "/flower/status".
     */
    override fun getEndpointPath(): String = baseUrl

    /**
     * Called anew by each method that adds access_token, so this class holds no copy of the token.
     */
    override fun getAuthToken(): String? {
        return TokenProvider.getToken(bbase.app())
    }

    override fun queryTaskCenterInfo(callback: DataCallback<Tasks>?) {
        // A null callback skips the whole request; every method but flowerBubbleReward has this
        // guard.
        callback?.let {
            // Null is passed as the query map because this call sends no parameters.
            enqueueAsync(
                buildAuthRequest("${getEndpointPath()}/task_center/info", null)
                    .get()
                    .build(),
                Tasks::class.java,
                it
            )
        }
    }

    /**
     * Claims a coin reward by POST. A null taskName leaves task_name out of the body, while
     * date_name, time_zone and times are always sent, e.g. times = 2 gives {"date_name": <today>,
     * "time_zone": <zone>, "times": 2}.
     */
    override fun receiveCoinReward(taskName: String?, times: Int, callback: DataCallback<CommonBean>?) {
        callback?.let {
            val json = JSONObject()
            taskName?.let {
                json.put("task_name", taskName)
            }
            json.put("date_name", TimeZoneUtils.getCurrentDate())
            json.put("time_zone", TimeZoneUtils.getCurrentTimeZone())
            json.put("times", times)

            enqueueAsync(
                buildAuthRequest("${getEndpointPath()}/coin_reward", null)
                    .post(buildRequestBody(json.toString()))
                    .build(),
                CommonBean::class.java,
                it
            )
        }
    }

    /**
     * Reads the state from the same /coin_reward path that receiveCoinReward posts to, but as GET
     * with the values in the query string.
     */
    override fun queryCoinRewardStatus(taskName: String?, callback: DataCallback<CoinRewards>?) {
        callback?.let {
            val params = mutableMapOf<String, Any>()
            taskName?.let {
                params["task_name"] = it
            }
            params["date_name"] = TimeZoneUtils.getCurrentDate()
            params["time_zone"] = TimeZoneUtils.getCurrentTimeZone()

            enqueueAsync(
                buildAuthRequest("${getEndpointPath()}/coin_reward", params)
                    .get()
                    .build(),
                CoinRewards::class.java,
                it
            )
        }
    }

    /**
     * The incentive endpoints are on the app's server too.
     */
    override fun getUserPoint(callback: DataCallback<RewardPoint>?) {
        // The token is read before the callback check, so it is fetched even when no request
        // follows. A null token only drops access_token from the query.
        val token = getAuthToken()
        callback?.let {
            val params = mutableMapOf<String, Any>()
            params["time_zone"] = TimeZoneUtils.getCurrentTimeZone()
            token?.let {
                params["access_token"] = token
            }
            enqueueAsync(
                buildAuthRequest("${getEndpointPath()}/incentive/point", params)
                    .get()
                    .build(), RewardPoint::class.java, it
            )
        }
    }

    override fun queryDailyCheckInStatus(callback: DataCallback<CheckInInfo>?) {
        val token = getAuthToken()
        callback?.let {
            val params = mutableMapOf<String, Any>()
            params["time_zone"] = TimeZoneUtils.getCurrentTimeZone()
            token?.let {
                params["access_token"] = token
            }

            // Same token and time-zone query as getUserPoint, with a fixed check-in task path.
            enqueueAsync(
                buildAuthRequest("${getEndpointPath()}/incentive/task/daily_checkin_01", params)
                    .get()
                    .build(), CheckInInfo::class.java, it
            )
        }
    }

    /**
     * The token goes both into the JSON body and into the query map, so the server receives it in
     * two places.
     */
    override fun summitTask(taskName: String?, taskExtraInfo: String?, callback: DataCallback<TaskResult>?) {
        val token = getAuthToken()
        callback?.let {
            val json = JSONObject()
            json.put("time_zone", TimeZoneUtils.getCurrentTimeZone())

            val params = mutableMapOf<String, Any>()
            token?.let {
                json.put("access_token", token)
                params["access_token"] = token
            }
            // 语言
            RegionUtils.getCountryCode()?.let {
                // Joins the default locale language and the region code with an underscore, e.g.
                // "en" and "US" give "en_US". With no region code the key is omitted.
                json.put("local", "${Locale.getDefault().language}_${it}")
            }
            // org.json's put removes the key when the value is null, so a null taskName or
            // taskExtraInfo is absent from the body rather than sent as null.
            json.put("task_name", taskName)
            json.put("task_extra_info", taskExtraInfo)

            enqueueAsync(
                buildAuthRequest("${getEndpointPath()}/incentive/tasks", params)
                    .post(buildRequestBody(json.toString()))
                    .build(), TaskResult::class.java, it
            )
        }
    }

    /**
     * 查询观看视频球的信息
     */
    override fun queryWatchVideoBallTask(callback: DataCallback<WatchVideoBall>?) {
        // Like getUserPoint, the token is read before the callback check and is sent only when it
        // is non-null.
        val token = getAuthToken()
        callback?.let {
            val params = mutableMapOf<String, Any>()
            params["time_zone"] = TimeZoneUtils.getCurrentTimeZone()
            token?.let {
                params["access_token"] = token
            }
            // 语言
            RegionUtils.getCountryCode()?.let {
                // Same "language_region" format as in summitTask, but sent as a query parameter
                // instead of in a body.
                params["local"] = "${Locale.getDefault().language}_${it}"
            }
            enqueueAsync(
                buildAuthRequest("${getEndpointPath()}/incentive/task/watch_video_ball_01", params)
                    .get()
                    .build(), WatchVideoBall::class.java, it
            )
        }
    }

    /**
     * 查询里程碑奖励
     */
    override fun queryPeriodReward(version: Int, callback: DataCallback<PeriodReward>?) {
        // The version is sent as a query parameter on GET. receivePeriodReward posts the same
        // version in a body to the same path.
        val params = mutableMapOf<String, Any>()
        params["version"] = version
        callback?.let {
            enqueueAsync(
                buildAuthRequest("${getEndpointPath()}/task_center/period_reward", params)
                    .get()
                    .build(),
                PeriodReward::class.java,
                it
            )
        }
    }

    /**
     * 领取里程碑奖励
     */
    override fun receivePeriodReward(version: Int, callback: DataCallback<PeriodRewardResult>?) {
        // No query map is passed, so version and time_zone reach the server only through the JSON
        // body.
        callback?.let {
            val json = JSONObject()
            json.put("time_zone", TimeZoneUtils.getCurrentTimeZone())
            json.put("version", version)
            enqueueAsync(
                buildAuthRequest("${getEndpointPath()}/task_center/period_reward", null)
                    .post(buildRequestBody(json.toString()))
                    .build(),
                PeriodRewardResult::class.java,
                it
            )
        }
    }

    override fun queryFlowerTaskStatus(taskDate: String?, callback: DataCallback<FlowerTaskStatusBean>?) {
        callback?.let {
            val params = mutableMapOf<String, Any>()
            // A null taskDate sends no date_name. The coin calls, by contrast, always fill it with
            // today's date.
            taskDate?.let {
                params["date_name"] = it
            }
            params["time_zone"] = TimeZoneUtils.getCurrentTimeZone()
            enqueueAsync(
                buildAuthRequest("${getEndpointPath()}/flower/status", params)
                    .get()
                    .build(),
                FlowerTaskStatusBean::class.java,
                it
            )
        }
    }

    override fun flowerBubbleReward(bubbleTypeNames: String?, callback: DataCallback<FlowerBubbleRewardBean>?) {
        // Unlike the other methods, this one builds and sends the request even when callback is
        // null, and passes the nullable callback on to enqueueAsync.
        val json = JSONObject()
        json.put("bubble_type", bubbleTypeNames)
        // The date comes from getBubbleDate, not the getCurrentDate used by the coin reward calls.
        json.put("date_name", TimeZoneUtils.getBubbleDate())
        json.put("time_zone", TimeZoneUtils.getCurrentTimeZone())
        enqueueAsync(
            buildAuthRequest("${getEndpointPath()}/flower/bubble_reward", null)
                .post(buildRequestBody(json.toString()))
                .build(),
            FlowerBubbleRewardBean::class.java,
            callback
        )
    }

}
