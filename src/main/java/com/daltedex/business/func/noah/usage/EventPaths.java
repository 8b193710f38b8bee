/*
 * Defines constant key strings, most of them the prefix "/B/" followed by a feature-specific
 * suffix and grouped under the headings already in the file, plus a few bare prefixes and one key
 * with no prefix. The only logic is packageKey(). It turns the running app's package name into a
 * suffix such as "_com_example_app" and falls back to a bare "_" when the lookup fails. All fields
 * are static final strings, so the constants can be read at any time without setup.
 */
package com.daltedex.business.func.noah.usage;

import com.daltedex.business.bbase;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

/**
 * Every constant whose name ends in _PATH is a full literal that begins with "/B/". None is built
 * from BASE_PREFIX, so editing BASE_PREFIX changes none of them, and a new path must repeat the
 * prefix by hand.
 */
public class EventPaths {

    //PM引导
    public static final String PM_GUIDE_SHOW_PATH                           = "/B/pm_guide_show";
    /**
     * Suffix casing is not uniform across the class. The PM guide, deep-link, upgrade and material
     * keys use lowercase suffixes, while most others are uppercase. Each string is kept exactly as
     * written, so a new key should copy the casing of the group it joins.
     */
    public static final String PM_GUIDE_CLOSE_CLICK_PATH                    = "/B/pm_guide_close_click";
    public static final String PM_GUIDE_AUTO_START_CLICK_PATH               = "/B/pm_guide_auto_start_click";
    public static final String PM_GUIDE_PROTECT_CLICK_PATH                  = "/B/pm_guide_protect_click";
    public static final String PM_GUIDE_APP_USAGE_CLICK_PATH                = "/B/pm_guide_app_usage_click";
    public static final String PM_GUIDE_OVERLAY_CLICK_PATH                  = "/B/pm_guide_overlay_click";
    public static final String PM_GUIDE_ALL_COMPLETE_PATH                   = "/B/pm_guide_all_complete";
    public static final String PM_GUIDE_OUT_OPEN_PATH                   	= "/B/pm_guide_out_open";
    public static final String PM_GUIDE_OUT_CLOSE_PATH              	    = "/B/pm_guide_out_close";

    /**
     * The three DL_OPEN_* keys split one action into a handler step and separate success and
     * failure outcomes, each with its own literal.
     */
    public static final String DL_OPEN_HANDLER_PATH                         = "/B/dl_open_handler";
    public static final String DL_OPEN_FAILED_PATH                          = "/B/dl_open_failed";
    public static final String DL_OPEN_SUCCESS_PATH                         = "/B/dl_open_success";


    //HADES调度
    public static final String ENTER_SKIP_CLICK_SKIP_PATH                  = "/B/ENTER_SKIP_CLICK_SKIP";
    /**
     * The two HADES priority keys form a high/low pair, and the ENTER_SKIP_CLICK_SKIP key above
     * them sits under the same heading. All three use uppercase suffixes.
     */
    public static final String HADES_PRIORITY_HIGH_PATH                     = "/B/HADES_PRIORITY_HIGH";
    public static final String HADES_PRIORITY_LOW_PATH                      = "/B/HADES_PRIORITY_LOW";

    //版本更新监控
    public static final String UPGRADE_REQUEST_PATH                         = "/B/upgrade_request";
    /**
     * The upgrade keys cover a request and its response, then the popup's show, confirm and close
     * steps, with one literal for each.
     */
    public static final String UPGRADE_RESPONSE_PATH                        = "/B/upgrade_response";
    public static final String UPGRADE_POPUP_SHOW_PATH                      = "/B/upgrade_popup_show";
    public static final String UPGRADE_POPUP_CONFIRM_PATH                   = "/B/upgrade_popup_confirm";
    public static final String UPGRADE_POPUP_CLOSE_PATH                     = "/B/upgrade_popup_close";

    //隐私策略弹窗监控
    public static final String PRIVACY_POLICY_DIALOG_KEY                    = "PRIVACY_POLICY_DIALOG";

    /**
     * PRIVACY_POLICY_DIALOG_KEY just above differs from its neighbours: it has no "/B/" prefix and
     * no _PATH suffix, so code that builds or matches paths by that prefix will not find it.
     */
    public static final String SEND_DATA_STATE_PATH                         = "/B/SEND_DATA_STATE";

    // 开关配置接口请求
    public static final String SWITCHES_CONFIG_REQUEST_PATH                 = "/B/SWITCHES_CONFIG_REQUEST";
    /**
     * The switches-config keys follow a request / success / fail pattern, as the ACTIVATE and
     * FIREBASE_API groups below also do.
     */
    public static final String SWITCHES_CONFIG_REQUEST_SUCCESS_PATH         = "/B/SWITCHES_CONFIG_REQUEST_SUCCESS";
    public static final String SWITCHES_CONFIG_REQUEST_FAIL_PATH            = "/B/SWITCHES_CONFIG_REQUEST_FAIL";

    //用户激活接口请求：
    public static final String ACTIVATE_REQUEST_PATH                        = "/B/ACTIVATE_REQUEST";
    public static final String ACTIVATE_FINISH_PATH                         = "/B/ACTIVATE_FINISH";
    public static final String ACTIVATE_TOKEN_INVALID_PATH                  = "/B/ACTIVATE_TOKEN_INVALID";

    //素材请求:
    public static final String MATERIAL_REQUEST_TIME_PATH                   = "/B/material_request_time";

    //素材展示耗时
    public static final String MATERIAL_SPLASH_TIME_PATH                    = "/B/material_splash_time";

    // base path
    public static final String BASE_PREFIX                                  = "/B/";

    //素材展示失败
    public static final String MATERIAL_SHOW_FAILED_PATH                    = "/B/material_show_failed";

    //Firebase前台情况通知展示
    public static final String FIREBASE_NOTIFICATION_SHOW_FOREGROUND_PATH   = "/B/FIREBASE_NOTIFICATION_SHOW_FOREGROUND";

    //Firebase通知接收监控
    public static final String FIREBASE_NOTIFICATION_RECEIVER_PATH          = "/B/FIREBASE_NOTIFICATION_RECEIVER";

    //Firebase通知点击监控
    public static final String FIREBASE_NOTIFICATION_CLICK_PATH             = "/B/FIREBASE_NOTIFICATION_CLICK";

    //Firebase API请求监控
    public static final String FIREBASE_API_REQUEST_PATH                    = "/B/FIREBASE_API_REQUEST";

    //Firebase API请求成功
    public static final String FIREBASE_API_REQUEST_SUCCESS_PATH            = "/B/FIREBASE_API_REQUEST_SUCCESS";

    //Firebase API请求失败
    public static final String FIREBASE_API_REQUEST_FAIL_PATH               = "/B/FIREBASE_API_REQUEST_FAIL";

    //Firebase 调度
    public static final String FIREBASE_POLLING_SCHEDULE_PATH               = "/B/FIREBASE_POLLING_SCHEDULE";

    // Firebase 触发刷新token
    public static final String FIREBASE_TRIGGER_REFRESH_TOKEN_PATH          = "/B/FIREBASE_TRIGGER_REFRESH_TOKEN";

    //Firebase 刷新token成功回调
    public static final String FIREBASE_REFRESH_TOKEN_CALLBACK_PATH         = "/B/FIREBASE_REFRESH_TOKEN_CALLBACK";

    //bbase 初始化
    public static final String BBASE_INITIALIZE_PATH                        = "/B/BBASE_INITIALIZE";

    public static final String SWITCH_REFERRER_INFO_PATH = "/B/SWITCH_REFERRER_INFO";

    //GAID上传前判断
    public static final String GAID_UPLOAD_PRECONDITION_PATH                = "/B/GAID_UPLOAD_PRECONDITION";

    //GAID上传
    public static final String GAID_UPLOAD_REQUEST_PATH                     = "/B/GAID_UPLOAD_REQUEST";

    //Lamech API 触达监控
    public static final String LAMECH_PUSH_SHOW_PATH                        = "/B/LAMECH_PUSH_SHOW";

    //Lamech API 点击监控
    public static final String LAMECH_PUSH_CLICK_PATH                       = "/B/LAMECH_PUSH_CLICK";

    //Commercial相关监控
    public static final String COMMERCIAL_PREFIX                   = "/COMMERCIAL/";

    /**
     * The three prefixes differ in form. COMMERCIAL_PREFIX has a slash at both ends, while
     * REFERRER_PREFIX and INSTALL_REFERRER_PREFIX have only a trailing slash. Appending "X"
     * therefore gives "/COMMERCIAL/X" in one case but "REFERRER/X" in the other.
     */
    public static final String REFERRER_PREFIX                     = "REFERRER/";

    /**
     * Any string that starts with INSTALL_REFERRER_PREFIX also contains REFERRER_PREFIX as a
     * substring, so a contains-check for REFERRER_PREFIX matches both.
     */
    public static final String INSTALL_REFERRER_PREFIX             = "INSTALL/REFERRER/";

    public static final String RATE_CLOSE_PATH                              = "/B/RATE_CLOSE";
    public static final String RATE_SHOW_PATH                               = "/B/RATE_SHOW";
    public static final String RATE_RATE_PATH                               = "/B/RATE_RATE";
    public static final String RATE_LATER_PATH                              = "/B/RATE_LATER";
    /**
     * There is one key per star rating. The digit at the end of RATE_STAR_CLICK_n_PATH equals the
     * star count from 1 to 5, so a rating n selects the constant ending in that digit.
     */
    public static final String RATE_STAR_CLICK_1_PATH                       = "/B/RATE_STAR_CLICK_1";
    public static final String RATE_STAR_CLICK_2_PATH                       = "/B/RATE_STAR_CLICK_2";
    public static final String RATE_STAR_CLICK_3_PATH                       = "/B/RATE_STAR_CLICK_3";
    public static final String RATE_STAR_CLICK_4_PATH                       = "/B/RATE_STAR_CLICK_4";
    public static final String RATE_STAR_CLICK_5_PATH                       = "/B/RATE_STAR_CLICK_5";
    /**
     * The FP_* keys share the "/B/FP_" start and differ only in the rest of the suffix.
     */
    public static final String FP_SHOW_URL_PATH                             = "/B/FP_SHOW_URL";
    public static final String FP_SHOW_FEEDS_PATH                           = "/B/FP_SHOW_FEEDS";
    public static final String FP_SHOW_APP_WALL_PATH                        = "/B/FP_SHOW_APP_WALL";
    public static final String FP_SHOW_APP_FAMILY_PATH                      = "/B/FP_SHOW_APP_FAMILY";
    public static final String FP_INTERCEPT_NOTI_PATH                       = "/B/FP_INTERCEPT_NOTI";
    public static final String FP_OPEN_PLAY_PATH                            = "/B/FP_OPEN_PLAY";

    // 退出广告相关
    public static final String APP_EXIT_PATH                                = "/B/APP_EXIT";
    /**
     * APP_EXIT_PATH and the two EXIT_AD keys make up the exit group. The ad keys are split into
     * show and click.
     */
    public static final String EXIT_AD_SHOW_PATH                            = "/B/EXIT_AD_SHOW";
    public static final String EXIT_AD_CLICK_PATH                           = "/B/EXIT_AD_CLICK";

    /**
     * The suffix is "_" plus the package name with every "." replaced by "_", so "com.example.app"
     * gives "_com_example_app". The package name is read afresh on each call, and nothing is
     * cached.
     */
    public static final String packageKey() {
        try {
            return "_" + bbase.getContext().getPackageName().replace(".", "_");
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        // Any exception from the context lookup or the replace is printed and swallowed, and
        // control falls through to return "_". The result is therefore never null and always
        // starts with "_".
        return "_";
    }
}
