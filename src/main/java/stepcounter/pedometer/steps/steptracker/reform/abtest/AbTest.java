/*
 * Reads A/B experiment settings through bbase.abTest() and answers simple yes/no questions about
 * report styles, pause ads, achievement ads and the new-user guide. The weekly style, daily style
 * and pause-ads style are read once by their init methods and cached in static fields. Until those
 * init methods run, the matching query methods compare against null and return false. The
 * achievement and preload ad flags are read fresh on each call. Several switches return fixed
 * constants.
 */
package stepcounter.pedometer.steps.steptracker.reform.abtest;

import android.text.TextUtils;

import com.daltedex.business.bbase;

public class AbTest
{
    public static final String STATE_2 = "2";
    public static final String STATE_1 = "1";
    public static final String STATE_0 = "0";

    /**
     * Both style fields stay null until their init method runs, and TextUtils.equals(null, "1") is
     * false.
     */
    private static String weeklyReportStyle = null;
    private static String dailyReportStyle = null;

    /**
     * When this holds a non-empty value, initDailyReportStyle uses it instead of the remote
     * parameter.
     */
    public static String dailyReportStyleOverride = null;

    /**
     * Keys for the parameter reads below, kept apart from the Div names passed to triggerDiv.
     */
    public enum Param
    {
        WEEKLY_REPORT_STYLE("weekly_report_style"),
        DAILY_REPORT_STYLE("daily_report_style"),

        achieve_anim_ad_style("achieve_anim_ad_style"),

        HOME_STEP_PAUSE_ADS_WITH_DLG("home_step_pause_ads_with_dlg"),

        DAILY_REPORT_PRELOAD_ADS("daily_report_preload_ads");

        Param(String p)
        {
            param = p;
        }

        private String param;

        public String param()
        {
            return param;
        }
    }

    public enum Div
    {
        WEEKLY_REPORT_STYLE("DIV_WEEKLY_REPORT_STYLE"),
        DAILY_REPORT_STYLE("DIV_DAILY_REPORT_STYLE"),
        ACHIVEMENT_ANIM_AD("DIV_ACHIVEMENT_ANIM_AD"),
        DIV_COUNT_PAUSE_DLG("DIV_COUNT_PAUSE_DLG"),
        DIV_DAILY_REPORT_PRELOAD("DIV_DAILY_REPORT_PRELOAD");

        private String div;

        Div(String div)
        {
            this.div = div;
        }

        public String div()
        {
            return div;
        }
    }

    public static boolean isAchieveAnimAdEnabled()
    {
        return true;
    }

    public static String getDefaultAbGroup()
    {
        return STATE_2;
    }

    public static boolean isWeeklyReportEnabled()
    {
        return false;
    }

    public static boolean isDailyReportEnabled()
    {
        return true;
    }

    public static void setDebugMode(boolean debug)
    {

    }

    public static boolean isWeeklyReportStyleOn()
    {
        // Both "1" and "2" count as on, while the default "0" or any other value counts as off.
        return TextUtils.equals(weeklyReportStyle, STATE_1) || TextUtils.equals(weeklyReportStyle, STATE_2);
    }

    public static boolean isWeeklyReportStyleOne()
    {
        return TextUtils.equals(weeklyReportStyle, STATE_1);
    }

    public static boolean isDailyReportStyleOn()
    {
        return TextUtils.equals(dailyReportStyle, STATE_1) || TextUtils.equals(dailyReportStyle, STATE_2);
    }

    public static boolean isDailyReportStyleOne()
    {
        return TextUtils.equals(dailyReportStyle, STATE_1);
    }

    public static void initDailyReportStyle()
    {
        bbase.abTest().triggerDiv(Div.DAILY_REPORT_STYLE.div());
        // Example: with an override of "1", the parameter is not read and dailyReportStyle becomes
        // "1". Both isDailyReportStyleOn and isDailyReportStyleOne then return true. With a null
        // or empty override, the parameter is read, defaulting to "0".
        dailyReportStyle = TextUtils.isEmpty(dailyReportStyleOverride)
                ? bbase.abTest().getStringParam(Param.DAILY_REPORT_STYLE.param(), STATE_0)
                : dailyReportStyleOverride;
    }

    public static void initWeeklyReportStyle()
    {
        bbase.abTest().triggerDiv(Div.WEEKLY_REPORT_STYLE.div());
        weeklyReportStyle = bbase.abTest().getStringParam(Param.WEEKLY_REPORT_STYLE.param(), STATE_0);
    }

    public static void setDailyReportStyle(String style)
    {
        // Setting both fields makes the style take effect now and also survive a later
        // initDailyReportStyle call.
        AbTest.dailyReportStyleOverride = style;
        dailyReportStyle = style;
    }

    public static boolean isAchieveAnimAdStyle()
    {
        // Reads the parameter directly on each call rather than caching it, defaulting to false.
        return bbase.abTest().getBooleanParam(Param.achieve_anim_ad_style.param, false);
    }

    public static void showAchieveAnimAd()
    {
        bbase.abTest().triggerDiv(Div.ACHIVEMENT_ANIM_AD.div);
    }

    public static boolean isNewUserGuideShown()
    {
        return isNewUserGuideActive();
    }

    /**
     * Defaults to "no_ads", which matches neither "ads_direct" nor "ads_with_dlg", so all three
     * pause-ads queries return false.
     */
    private static String homeStepPauseAdsStyle = null;
    public static void initHomeStepPauseAds()
    {
        bbase.abTest().triggerDiv(Div.DIV_COUNT_PAUSE_DLG.div());
        homeStepPauseAdsStyle = bbase.abTest().getStringParam(Param.HOME_STEP_PAUSE_ADS_WITH_DLG.param(), "no_ads");
    }

    public static boolean isHomeStepPauseAdsEnabled()
    {
        // True only for the exact strings "ads_direct" or "ads_with_dlg", and null before
        // initHomeStepPauseAds.
        return isHomeStepPauseAdsDirect() || isHomeStepPauseAdsWithDlg();
    }

    public static boolean isHomeStepPauseAdsDirect()
    {
        return "ads_direct".equals(homeStepPauseAdsStyle);
    }

    public static boolean isHomeStepPauseAdsWithDlg()
    {
        return "ads_with_dlg".equals(homeStepPauseAdsStyle);
    }

    public static void showDailyReportPreload()
    {
        bbase.abTest().triggerDiv(Div.DIV_DAILY_REPORT_PRELOAD.div());
    }

    public static boolean isDailyReportPreloadAds()
    {
        return bbase.abTest().getBooleanParam(Param.DAILY_REPORT_PRELOAD_ADS.param(), false);
    }

    public static void showNewUserGuidePage()
    {
        if (isNewUserGuideEnabled())
        {
            bbase.abTest().triggerDiv("div_new_user_guide_page_ab");
        }
    }

    public static String getNewUserGuideAb()
    {
        // isNewUserGuideEnabled returns false, so this returns "0". As a result
        // isNewUserGuideAbEnabled, isNewUserGuideAbTwo and isNewUserGuideShown return false, and
        // showNewUserGuidePage triggers nothing.
        if (!isNewUserGuideEnabled())
        {
            return STATE_0;
        }

        return bbase.abTest().getStringParam("new_user_guide_ab", STATE_0);
    }

    private static boolean isNewUserGuideEnabled()
    {
        return false;
    }

    public static boolean isNewUserGuideAbEnabled()
    {
        return !STATE_0.equals(getNewUserGuideAb());
    }

    public static boolean isNewUserGuideAbTwo()
    {
        return STATE_2.equals(getNewUserGuideAb());
    }

    private static boolean isNewUserGuideActive()
    {
        return !STATE_0.equals(getNewUserGuideAb());
    }
}
