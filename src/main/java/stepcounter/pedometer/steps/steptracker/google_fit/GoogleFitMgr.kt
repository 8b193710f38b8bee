/*
 * Connects the app to Google Fit step data through Google Sign-In and the Fitness API, and reports
 * outcomes through a Boolean or step-count callback. An auth request first checks the network and
 * Play services, then either starts the permission flow or reports success at once; each early
 * exit both calls back and records the outcome with GFRecorder. Disconnecting disables Fit for the
 * last signed-in account and then signs out, so the caller's callback fires only once the sign-out
 * finishes. Step reads give today's total, with -1 standing for every failure, and the remaining
 * helpers describe the installed Play services.
 */
package stepcounter.pedometer.steps.steptracker.google_fit

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import com.daltedex.business.bbase
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.fitness.Fitness
import com.google.android.gms.fitness.FitnessOptions
import com.google.android.gms.fitness.data.DataSet
import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.fitness.data.Field
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import stepcounter.pedometer.steps.steptracker.R
import stepcounter.pedometer.steps.steptracker.reform.utils.ToastUtils
import stepcounter.pedometer.steps.steptracker.utils.NetworkUtils

object GoogleFitMgr {
    private val TAG = GoogleFitMgr::class.java.simpleName

    /**
     * Reports false through the callback when there is no network or Play services are unusable,
     * and true when access is already granted; when consent is still needed, the callback is not
     * called and the result arrives in the activity's onActivityResult under requestCode.
     */
    fun requestGoogleFitAuth(
        activity: Activity,
        requestCode: Int,
        callback: Callback?,
        from: GFRecorder.RequestGoogleFitFrom
    ) {
        if (!NetworkUtils.isNetworkConnected(activity)) {
            ToastUtils.showToast(R.string.plz_check_network_connection)
            callback?.onResult(false)
            GFRecorder.recordAuthReq(false, "no_net", from)
            return
        }
        if (!isGoogleServiceAvailable(activity)) {
            ToastUtils.showToast(R.string.google_fit_setting_error_msg)
            callback?.onResult(false)
            GFRecorder.recordAuthReq(false, "service not available", from)
            return
        }

        // isConnected builds the same options, so both permission checks agree on what counts as
        // connected.
        val fitnessOptions = buildFitnessOptions()
        val account = getGoogleSignInAccount(activity)
        if (!GoogleSignIn.hasPermissions(
                account, fitnessOptions
            )
        ) {
            // Starts the consent screen for the missing step data types against the last signed-in
            // account.
            requestPermission(activity, requestCode, fitnessOptions, account)
        } else {
            callback?.onResult(true)
            GFRecorder.recordAuthReq(true, null, from)
        }
    }

    private fun requestPermission(
        activity: Activity,
        requestCode: Int,
        fitnessOptions: FitnessOptions,
        account: GoogleSignInAccount?
    ) {
        GoogleSignIn.requestPermissions(
            activity,
            requestCode,
            account,
            fitnessOptions
        )
    }

    /**
     * Requests read access to the cumulative and delta step types; readGoogleFitSteps reads the
     * delta type.
     */
    private fun buildFitnessOptions(): FitnessOptions {
        return FitnessOptions.builder()
            .addDataType(
                DataType.TYPE_STEP_COUNT_CUMULATIVE
            )
            .addDataType(
                DataType.TYPE_STEP_COUNT_DELTA
            )
            .build()
    }

    /**
     * Turns off Fit for the current account and then signs out, reporting a single Boolean through
     * the callback.
     */
    fun disconnectToGF(
        context: Context?,
        callback: Callback?
    ) {
        // With a null context nothing runs and the callback is never called.
        if (context != null) {

            if (!NetworkUtils.isNetworkConnected(
                    context
                )
            ) {
                ToastUtils.showToast(R.string.plz_check_network_connection)
                callback?.onResult(false)
                return
            }

            val account = getGoogleSignInAccount(
                context
            )
            // With no signed-in account there is nothing to disconnect, so this counts as success.
            if (account == null) {
                callback?.onResult(true)
                return
            }
            val task = Fitness.getConfigClient(context, account).disableFit()
            task.addOnSuccessListener(object : OnSuccessListener<Void?> {
                override fun onSuccess(unused: Void?) {
                    // The callback is handed on, so the caller learns the sign-out result rather
                    // than the disableFit result.
                    signOut(
                        context,
                        callback
                    )
                    GFRecorder.recordAuthOut(true, null)
                    bbase.logD(
                        TAG,
                        "google fit auth out succeed"
                    )
                }
            })

            task.addOnFailureListener(object : OnFailureListener {
                override fun onFailure(e: Exception) {
                    GFRecorder.recordAuthOut(false, e.message)
                    bbase.logW(
                        TAG,
                        "google fit auth out failed"
                    )
                    ToastUtils.showToast("log out failed")
                    // False is reported here, and the sign-out below still runs with a null
                    // callback so the caller does not get a second result.
                    callback?.onResult(false)
                    signOut(
                        context,
                        null
                    )
                }
            })
        }
    }

    /**
     * Signs out the default Google Sign-In client, records the outcome, and reports true or false
     * to the callback when one is given.
     */
    private fun signOut(
        context: Context,
        callback: Callback?
    ) {
        val signInOptions = GoogleSignInOptions.DEFAULT_SIGN_IN
        val googleSignInClient = GoogleSignIn.getClient(context, signInOptions)
        val myTask = googleSignInClient.signOut()
        myTask.addOnSuccessListener(object : OnSuccessListener<Void?> {
            override fun onSuccess(unused: Void?) {
                bbase.logD(TAG, "google fit account out succeed")
                GFRecorder.recordAccountOut(true, null)
                callback?.onResult(true)
            }
        })
        myTask.addOnFailureListener(object : OnFailureListener {
            override fun onFailure(e: Exception) {
                bbase.logW(TAG, "google fit account out failed")
                ToastUtils.showToast("log out failed")
                GFRecorder.recordAccountOut(false, e.message)

                callback?.onResult(false)
            }
        })
    }

    /**
     * Whether the user gave the app access to the Fit steps.
     */
    fun isConnected(context: Context): Boolean =
        GoogleSignIn.hasPermissions(getGoogleSignInAccount(context), buildFitnessOptions())

    /**
     * Can be null when no account is signed in, which is why callers check for null.
     */
    private fun getGoogleSignInAccount(context: Context) =
        GoogleSignIn.getLastSignedInAccount(
            context
        )

    /**
     * Gives today's step total through the callback, or -1 when there is no context, no account,
     * the read fails, or a RuntimeException is thrown while parsing.
     */
    fun readGoogleFitSteps(context: Context?, callback: GoogleFitStepCallback?) {
        if (context == null || !googleFitEnabled(context)) {
            callback?.onResult(-1)
            return
        }
        val googleSignInAccount = getGoogleSignInAccount(
            context
        )
        if (googleSignInAccount == null) {
            callback?.onResult(-1)
            return
        }
        // readDailyTotal returns today's delta steps as a DataSet, and only its first data point
        // is read.
        Fitness.getHistoryClient(
            context,
            googleSignInAccount
        ).readDailyTotal(DataType.TYPE_STEP_COUNT_DELTA)
            .addOnSuccessListener(object : OnSuccessListener<DataSet> {
                override fun onSuccess(dataSet: DataSet) {
                    try {
                        // An empty dataset or a first point with no steps field gives 0, not -1;
                        // for example, a first point of 4200 steps gives 4200.
                        val value =
                            if (dataSet.dataPoints.getOrNull(0)?.getValue(
                                    Field.FIELD_STEPS
                                ) != null
                            )
                                dataSet.dataPoints.getOrNull(0)?.getValue(Field.FIELD_STEPS)?.asInt()
                                    ?: 0
                            else 0

                        bbase.logD(
                            TAG,
                            "google fit today steps: $value"
                        )
                        callback?.onResult(value)
                    } catch (e: RuntimeException) {
                        callback?.onResult(-1)
                        GFRecorder.recordException("read_step", e)
                    }
                }
            })
            .addOnFailureListener(object : OnFailureListener {
                override fun onFailure(e: Exception) {
                    bbase.logW(
                        TAG,
                        "There was a problem getting the step count. $e"
                    )
                    callback?.onResult(-1)
                }
            })
    }

    fun googleFitEnabled(context: Context?): Boolean {
        return true
    }

    interface Callback {

        fun onResult(result: Boolean)
    }

    interface GoogleFitStepCallback {
        fun onResult(stepCount: Int)
    }

    /**
     * Only status 0, the code getGoogleServiceStatusString names "success", counts as available.
     */
    fun isGoogleServiceAvailable(context: Context): Boolean {
        return GoogleApiAvailability.getInstance()
            .isGooglePlayServicesAvailable(context) == 0
    }

    /**
     * Returns the library's compile-time constant; the device is not queried.
     */
    fun getGoogleServiceVersionCode(): Int {
        return GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE
    }

    fun getGoogleServiceVersionName(context: Context): String {
        val pm = context.packageManager
        // Returned when the Play services package is not installed on the device.
        var name = "unknow"
        try {
            val pi = pm.getPackageInfo("com.google.android.gms", 0)
            name = pi.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return name
    }

    /**
     * Turns the availability status into a short name for logging, and any status not listed
     * becomes "unknown".
     */
    fun getGoogleServiceStatusString(context: Application): String {
        return when (getGoogleServiceStatusCode(
            context
        )) {
            0 -> "success"
            1 -> "service_missing"
            2 -> "service_version_update_required"
            3 -> "service_disabled"
            9 -> "service_invalid"
            18 -> "service_updating"
            else -> "unknown"
        }
    }

    private fun getGoogleServiceStatusCode(application: Application): Int {

        return GoogleApiAvailability.getInstance()
            .isGooglePlayServicesAvailable(application)
    }
}
