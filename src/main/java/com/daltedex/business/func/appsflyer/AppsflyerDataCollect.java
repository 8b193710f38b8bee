/*
 * Configures the AppsFlyer SDK and reports app-open milestones. init sets privacy options and the
 * customer user ID, registers the conversion listener and starts tracking. The listener stores
 * af_status, records attribution data through bbase.usage() and hands the open-attribution link to
 * AppsflyerTrackerImpl. trackAppStart reports a session and checks retention milestones at most
 * once per 24-hour window, using a next-allowed time kept in PreferenceHelper. The loyal-user
 * methods keep per-key counters and last-counted times in PreferenceHelper and record a usage
 * event once when a counter reaches its threshold.
 */
package com.daltedex.business.func.appsflyer;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.daltedex.business.bbase;
import com.daltedex.business.func.noah.activate.Activator;
import com.daltedex.business.utils.AppVersionUtils;
import com.daltedex.business.utils.PreferenceHelper;

import java.util.Map;

public class AppsflyerDataCollect {
    /**
     * Usage event name plus the preference keys for its open-day counter and the time it was last
     * counted; the two groups below follow the same pattern.
     */
    public static final String LOYAL_USER_EVENT = "gbm_loyal_user";
    public static final String LOYAL_USER_FLAG_KEY = "gbm_loyal_user_flag";
    public static final String LOYAL_USER_TIME_KEY = "gbm_loyal_user_time";

    public static final String LOYAL_USER_REAL_EVENT = "gbm_loyal_user_real";
    public static final String LOYAL_USER_FLAG_REAL_KEY = "gbm_loyal_user_flag_real";
    public static final String LOYAL_USER_TIME_REAL_KEY = "gbm_loyal_user_time_real";

    // 安装后 30 天内有 5 天打开
    public static final String LOYAL_USER_REAL_5_30_EVENT = "gbm_loyal_user_real_5_30";
    public static final String LOYAL_USER_FLAG_REAL_5_30_KEY = "gbm_loyal_user_flag_real_5_30";
    public static final String LOYAL_USER_TIME_REAL_5_30_KEY = "gbm_loyal_user_time_real_5_30";


    private static final String TAG = "RetentionDataCollect";
    /**
     * 86,400,000 ms; used both for the session gate and for whole days since install.
     */
    private static final long ONE_DAY_MILLIS = 24L * 60L * 60L * 1000L;
    private static final String EFFECTIVE_ACTIVATION_EVENT = "effective_activation";

    public static void init() {
        AppsFlyerLib.getInstance().setDebugLog(false);
        AppsFlyerLib.getInstance().setCollectIMEI(false);
        AppsFlyerLib.getInstance().setCollectAndroidID(false);
        // The user identifier and privacy options are set before init, so they are in place before
        // tracking starts below.
        AppsFlyerLib.getInstance().setCustomerUserId(Activator.getInstance(bbase.app()).getEdenConfig().getUserIdentifier());
        AppsFlyerLib.getInstance().init(bbase.config().getAppsflyer().getDevKey()
                , conversionListener
                , bbase.app());

        AppsFlyerLib.getInstance().startTracking(bbase.app());

        // A session is reported here right away, independently of the 24-hour gate in trackActive.
        AppsFlyerLib.getInstance().reportTrackSession(bbase.app());
    }

    public static void trackAppStart() {
        Application application = bbase.app();
        beforeTrackActive(application);
        trackActive(application);
    }

    private static void trackActive(Context context) {
        // At most one pass per 24 hours from the last pass, not per calendar day: a pass at 10:00
        // sets the next allowed time to 10:00 the following day, so an open at 09:59 then is
        // skipped.
        if (isActiveTimeReached()) {
            AppsFlyerLib.getInstance().reportTrackSession(context);

            recordRetentionEvents(context);

            long now = System.currentTimeMillis();
            long next = now + ONE_DAY_MILLIS;
            PreferenceHelper.getInstance().putLong("APPSFLYER_NEXT_ACTIVE_TIME", next);
        }
    }

    private static void beforeTrackActive(Context context) {
    }

    private static void trackEffectiveActivation(Context context) {
        AppsFlyerLib.getInstance().trackEvent(context, EFFECTIVE_ACTIVATION_EVENT, null);
    }

    private static boolean isActiveTimeReached() {
        long now = System.currentTimeMillis();
        long nextActiveTime = PreferenceHelper.getInstance().getLong("APPSFLYER_NEXT_ACTIVE_TIME", 0L);
        // Strictly greater; the 0 default lets the first call on a fresh install pass.
        return now > nextActiveTime;
    }

    private static void recordRetentionEvents(Context context) {
        long installTime = PreferenceHelper.getInstance().getLong("FIRST_INSTALL_TIME", 0L);
        // Whole 24-hour periods since install, truncated, so 36 hours gives 1. A missing install
        // time (0) counts as day 0 rather than a huge value.
        int days = installTime == 0L ? 0 : (int) ((System.currentTimeMillis() - installTime) / ONE_DAY_MILLIS);
        // Every event whose day rule matches is recorded; record itself stops any type from being
        // sent twice.
        for (RetentionEvent event : RetentionEvent.values()) {
            if (event.passedDayMatch(days)) {
                event.record(context);
            }
        }
    }


    private static AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {

        @Override

        public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
            if (conversionData != null) {
                // af_status is stored on the user every time it is present; only the raw map
                // recording below is limited per version.
                String status = conversionData.get("af_status");
                if (!TextUtils.isEmpty(status)) {
                    bbase.user().setAfStatus(status);
                }
                // The -1 default means the first callback records; after that the map is recorded
                // once per version code, e.g. stored 41 and current 42 records and stores 42, and
                // later callbacks on 42 skip.
                int lastVersionCode = PreferenceHelper.getInstance().getInt("af_record_last_version_code", -1);
                int newVersionCode = AppVersionUtils.getVersionCode(bbase.app());
                if (lastVersionCode != newVersionCode) {
                    PreferenceHelper.getInstance().putInt("af_record_last_version_code", newVersionCode);
                    bbase.usage().recordMap("af_onInstallConversionDataLoaded", conversionData);
                }
            }
        }


        @Override
        public void onInstallConversionFailure(String errorMessage) {
            // Null or empty messages are recorded as "-1" so the failure is still counted.
            if (!TextUtils.isEmpty(errorMessage)) {
                bbase.usage().recordValue("af_onInstallConversionFailure", errorMessage);
            } else {
                bbase.usage().recordValue("af_onInstallConversionFailure", "-1");
            }
        }

        @Override
        public void onAppOpenAttribution(Map<String, String> conversionData) {
            if (conversionData != null) {
                // The link value may be absent; setAfUrl turns null into an empty string before
                // getAfUrl exposes it.
                AppsflyerTrackerImpl.setAfUrl(conversionData.get("link"));
                bbase.usage().recordMap("af_onAppOpenAttribution", conversionData);
            } else {
                bbase.usage().recordValue("af_onAppOpenAttribution", "-1");
            }
        }

        @Override
        public void onAttributionFailure(String errorMessage) {
            if (!TextUtils.isEmpty(errorMessage)) {
                bbase.usage().recordValue("af_onAttributionFailure", errorMessage);
            } else {
                bbase.usage().recordValue("af_onAttributionFailure", "-1");
            }
        }

    };


    /**
     * Retention milestones checked on each gated app start. By default a milestone matches only
     * when the day count equals its target exactly, so DAY3 is not sent if no gated start falls on
     * day 3; DAY30 instead matches any day from 30 on.
     */
    private enum RetentionEvent implements RetentionEventSpec {
        DAY0() {
            @Override
            public String getType() {
                return "af_retention_day_0";
            }

            @Override
            int getTargetDays() {
                return 0;
            }
        },
        DAY1() {
            @Override
            int getTargetDays() {
                return 1;
            }

            @Override
            public String getType() {
                return "af_retention_day_1";
            }
        },
        DAY3() {
            @Override
            int getTargetDays() {
                return 3;
            }

            @Override
            public String getType() {
                return "af_retention_day_3";
            }
        },
        DAY7() {
            @Override
            int getTargetDays() {
                return 7;
            }

            @Override
            public String getType() {
                return "af_retention_day_7";
            }
        },
        DAY14() {
            @Override
            int getTargetDays() {
                return 14;
            }

            @Override
            public String getType() {
                return "af_retention_day_14";
            }
        },
        DAY30() {
            @Override
            int getTargetDays() {
                return 30;
            }

            @Override
            public String getType() {
                return "af_retention_day_ge_30";
            }

            @Override
            public boolean passedDayMatch(int days) {
                return days >= getTargetDays();
            }
        },
        SHOW_3_DAYS() {
            private static final int EFFECTIVE_OPEN_DAYS = 3;

            @Override
            public String getType() {
                return "af_effective_open_3_days";
            }

            @Override
            int getTargetDays() {
                // 32767 * 2 + 1 = 65535, far above any real day count, so with the <= rule below
                // this event matches on every gated start with a day count up to 65535.
                return Short.MAX_VALUE * 2 + 1;
            }

            @Override
            public boolean passedDayMatch(int days) {
                return days <= getTargetDays();
            }

            @Override
            public void record(Context context) {
                // Counts gated starts, at most one per 24 hours, not calendar days; the third and
                // later ones call super.record, which sends only once. Example: counts 1 and 2
                // skip, 3 sends, 4 finds the type already reported.
                int open = PreferenceHelper.getInstance().getInt("EFFECTIVE_OPEN", 0);
                PreferenceHelper.getInstance().putInt("EFFECTIVE_OPEN", ++open);
                if (open >= EFFECTIVE_OPEN_DAYS) {
                    super.record(context);
                }
            }
        };

        /**
         * Days since install that this milestone targets.
         */
        abstract int getTargetDays();

        @Override
        public boolean passedDayMatch(int days) {
            return days == getTargetDays();
        }

        @Override
        public void record(Context context) {
            // The flag is stored under category CATEGORY_RETENTION_REPORTED keyed by the event
            // type; the event is sent only while the flag is false, and the flag is set right
            // after sending.
            if (!PreferenceHelper.getInstance().getBoolean("CATEGORY_RETENTION_REPORTED", getType(), false)) {
                AppsFlyerLib.getInstance().trackEvent(context, getType(), null);
                PreferenceHelper.getInstance().putBoolean("CATEGORY_RETENTION_REPORTED", getType(), true);
                Log.d(TAG, "log event: " + getType());
            }
        }
    }

    /**
     * Contract shared by the enum constants; RetentionEvent supplies the default matching and
     * recording rules.
     */
    private interface RetentionEventSpec {

        String getType();

        boolean passedDayMatch(int days);

        void record(Context context);
    }

    // 累计 3 天打开后上报一次
    public static synchronized void recordLoyalUser() {
        // Counts distinct local calendar days with a call, via DateUtils.isToday, up to 3, and
        // records LOYAL_USER_EVENT only when the count becomes 3. Example: calls on Mon, Mon, Tue,
        // Thu leave it at 1, 1, 2, 3 and send on Thu; later calls stop here.
        int current = PreferenceHelper.getInstance().getInt(AppsflyerDataCollect.LOYAL_USER_FLAG_KEY, 0);
        if (current >= 3) {
            return;
        }

        // 每天只统计一次
        long previousTime = PreferenceHelper.getInstance().getLong(AppsflyerDataCollect.LOYAL_USER_TIME_KEY, 0L);
        // A stored time of 0 means never counted, so isToday is not consulted for it.
        if (previousTime != 0 && DateUtils.isToday(previousTime)) {
            return;
        }

        // Counter and time are written together; the event goes out only on the exact step to 3,
        // and the early return above keeps it from repeating.
        PreferenceHelper.getInstance().putInt(AppsflyerDataCollect.LOYAL_USER_FLAG_KEY, ++current);
        PreferenceHelper.getInstance().putLong(AppsflyerDataCollect.LOYAL_USER_TIME_KEY, System.currentTimeMillis());
        if (current == 3) {
            bbase.usage().recordEvent(LOYAL_USER_EVENT);
        }

    }

    // 和 LOYAL_USER 逻辑一样，唯一不同的是用不同的 KEY
    public static synchronized void recordLoyalUserReal() {
        // Separate counter and time keys, so this milestone progresses independently of
        // recordLoyalUser even when both run on the same day.
        int current = PreferenceHelper.getInstance().getInt(AppsflyerDataCollect.LOYAL_USER_FLAG_REAL_KEY, 0);
        if (current >= 3) {
            return;
        }

        // 每天只统计一次
        long previousTime = PreferenceHelper.getInstance().getLong(AppsflyerDataCollect.LOYAL_USER_TIME_REAL_KEY, 0L);
        if (previousTime != 0 && DateUtils.isToday(previousTime)) {
            return;
        }

        PreferenceHelper.getInstance().putInt(AppsflyerDataCollect.LOYAL_USER_FLAG_REAL_KEY, ++current);
        PreferenceHelper.getInstance().putLong(AppsflyerDataCollect.LOYAL_USER_TIME_REAL_KEY, System.currentTimeMillis());
        if (current == 3) {
            bbase.usage().recordEvent(LOYAL_USER_REAL_EVENT);
        }

    }

    /**
     * 上传规则为：
     * 安装后 30 天内有 5 天打开时上传一次
     */

    public static void recordLoyalUserReal5To30() {
        // Counts local calendar days with a call, up to 5, but only while inside the first 30 days
        // since install, and records LOYAL_USER_REAL_5_30_EVENT once when the count reaches 5. The
        // counter is checked first, so nothing else is read once it reaches 5.
        int current = PreferenceHelper.getInstance().getInt(AppsflyerDataCollect.LOYAL_USER_FLAG_REAL_5_30_KEY, 0);
        if (current >= 5) {
            return;
        }
        long firstInstallTime = PreferenceHelper.getInstance().getLong("FIRST_INSTALL_TIME", 0L);
        long days = AppVersionUtils.daysBetween(firstInstallTime, System.currentTimeMillis());
        // A daysBetween result of 29 gives day 30 and still counts; 30 or more returns.
        if (days + 1 > 30) {// 安装当天算作第 1 天
            return;
        }

        // 每天只统计一次
        long previousTime = PreferenceHelper.getInstance().getLong(AppsflyerDataCollect.LOYAL_USER_TIME_REAL_5_30_KEY, 0L);
        if (previousTime != 0 && DateUtils.isToday(previousTime)) {
            return;
        }

        PreferenceHelper.getInstance().putInt(AppsflyerDataCollect.LOYAL_USER_FLAG_REAL_5_30_KEY, ++current);
        PreferenceHelper.getInstance().putLong(AppsflyerDataCollect.LOYAL_USER_TIME_REAL_5_30_KEY, System.currentTimeMillis());
        // Exact equality keeps the event to a single send.
        if (current == 5) {
            bbase.usage().recordEvent(LOYAL_USER_REAL_5_30_EVENT);
        }

    }
}
