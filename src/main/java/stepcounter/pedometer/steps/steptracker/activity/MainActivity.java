/*
 * The app's tabbed home screen: four fragment pages (home, trends, ranking, me) switched only by
 * the bottom tabs through switchTab. onCreate sends first-run users to the guide and handles a
 * tapped push once. It then picks the starting tab from the "tab" extra and registers with
 * EventBus. Each onResume either opens the daily report or posts DAILY_REPORT_NOT_SHOW, which this
 * activity's own subscriber turns into the clock-in check. It also checks for an upgrade once a
 * day, shows the rate dialog when the user returns to the home tab, and records Google Fit
 * authorisation results.
 */
package stepcounter.pedometer.steps.steptracker.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltedex.business.base.AccountConfig;
import com.daltedex.business.base.BBaseMainBaseActivity;
import com.daltedex.business.bbase;
import com.daltedex.business.func.firebase.push.PushNotifier;
import com.daltedex.business.func.rating.listener.OnRatedListener;
import com.daltedex.business.func.rating.listener.OnStarClickListener;
import com.daltedex.business.utils.PreferenceHelper;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import stepcounter.pedometer.steps.steptracker.Navigator;
import stepcounter.pedometer.steps.steptracker.R;
import stepcounter.pedometer.steps.steptracker.bbase.ads.AdsHelper;
import stepcounter.pedometer.steps.steptracker.config.LocaleManager;
import stepcounter.pedometer.steps.steptracker.clockin.ClockInHelper;
import stepcounter.pedometer.steps.steptracker.common.constants.AppConstants;
import stepcounter.pedometer.steps.steptracker.common.constants.EventNames;
import stepcounter.pedometer.steps.steptracker.common.constants.FeatureSwitches;
import stepcounter.pedometer.steps.steptracker.common.event.MessageEvent;
import stepcounter.pedometer.steps.steptracker.common.event.UpgradeAvailableEvent;
import stepcounter.pedometer.steps.steptracker.data.bean.LocaleInFo;
import stepcounter.pedometer.steps.steptracker.data.dao.http.UserManager;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.StepsRecordBean;
import stepcounter.pedometer.steps.steptracker.fragment.MainFragment;
import stepcounter.pedometer.steps.steptracker.fragment.MeFragment;
import stepcounter.pedometer.steps.steptracker.fragment.RankFragment;
import stepcounter.pedometer.steps.steptracker.google_fit.GFRecorder;
import stepcounter.pedometer.steps.steptracker.google_fit.GoogleFitEvent;
import stepcounter.pedometer.steps.steptracker.google_fit.GoogleFitMgr;
import stepcounter.pedometer.steps.steptracker.google_fit.RequestGoogleFit;
import stepcounter.pedometer.steps.steptracker.reform.abtest.AbTest;
import stepcounter.pedometer.steps.steptracker.reform.trends.TrendsV2Fragment;
import stepcounter.pedometer.steps.steptracker.utils.FormatUtils;
import stepcounter.pedometer.steps.steptracker.utils.LocaleUtils;
import stepcounter.pedometer.steps.steptracker.utils.TintUtils;
import stepcounter.pedometer.steps.steptracker.utils.VersionCheckTask2;
import stepcounter.pedometer.steps.steptracker.utils.abtest.NotificationAbHelper;
import stepcounter.pedometer.steps.steptracker.widget.NoScrollerViewPager;
import stepcounter.pedometer.steps.steptracker.widget.pinningview.PanningView;
import stepcounter.pedometer.steps.steptracker.widget.view.UpgradeMaskView;

public class MainActivity extends BBaseMainBaseActivity implements View.OnClickListener {
    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Sent with the Google Fit auth request and matched again in onActivityResult.
     */
    private static final int REQUEST_GOOGLE_FIT = 1001;
    /**
     * Kept from onGoogleFitEvent until onActivityResult, so the returned result is recorded
     * against the page that asked for it.
     */
    private GFRecorder.RequestGoogleFitFrom googleFitFrom;

    private RelativeLayout rootLayout;
    private LinearLayout tabBottomLayout;
    private LinearLayout tabTrends;
    private LinearLayout tabRanking;
    private LinearLayout tabMain;
    private LinearLayout tabMe;

    private ImageView homeTabIcon;
    private ImageView trendsTabIcon;
    private ImageView rankingTabIcon;
    private ImageView meTabIcon;

    private TextView homeTabTitle;
    private TextView trendsTabTitle;
    private TextView rankingTabTitle;
    private TextView meTabTitle;
    private PanningView panningBackground;
    private FrameLayout bgAnimLayout;

    private NoScrollerViewPager viewPager;
    private MainPagerAdapter pagerAdapter;
    /**
     * Starts at -1 so the first switchTab(0) passes the same-index guard and also starts the
     * background animation, since currentTab is not 0.
     */
    private int currentTab = -1;

    // steps count on target date, provided by NotificationActivity
    private StepsRecordBean stepsRecord;
    /**
     * Set on the first attempt in showRateDialog and cleared only by rating or cancelling. It
     * limits attempts to one per activity instance and makes back presses record a usage event.
     */
    private boolean rateDialogShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // First run: the guide comes first and opens this screen again when it is done.
        if (PreferenceHelper.getInstance().getBoolean(AppConstants.NEED_SHOW_GUIDE, true)) {
            Navigator.launchApp(this, null);
            finish();
            return;
        }

        setContentView(R.layout.activity_main);

        String targetTab = "";

        // Taken from "key_start_auto"; when it is false, the autoStart invocation in onCreate is
        // skipped.
        boolean keepInvokeAuth = true;

        if (getIntent() != null) {
            // Stays null when the intent has no record; showDailyReportIfNeeded then depends on
            // the login state.
            stepsRecord = (StepsRecordBean) getIntent().getSerializableExtra("bean_steps_record");
            keepInvokeAuth = getIntent().getBooleanExtra("key_start_auto", true);
            targetTab = getIntent().getStringExtra("tab");
            // A tapped push: its click is recorded and the url, store page or view it names opens,
            // once; a recreated screen (or one reopened from recents) gets the same intent again.
            if (savedInstanceState == null && (getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0) {
                bbase.push().handleIntent(getIntent());
                PushNotifier.handleIntent(this, getIntent());
            }
        }

        initViews();
        checkUpgrade();

        // Maps the tab name to a pager index: "trends" gives 1, "ranking" 2, and "achievement" or
        // "me" give 3. A null, empty or unknown name stays 0, the home tab.
        int targetIndex = 0;
        if (targetTab != null) {
            switch (targetTab) {
                case "trends":
                    targetIndex = 1;
                    break;
                case "ranking":
                    targetIndex = 2;
                    break;
                case "achievement":
                    targetIndex = 3;
                    break;
                case "me":
                    targetIndex = 3;
                default:
                    break;
            }
        }
        // currentTab is still -1 here, so this call always applies the styles and selects the
        // page.
        switchTab(targetIndex);

        bbase.mainPage().onCreate(this, true, true, false);

        if (keepInvokeAuth) {
            bbase.autoStart().invoke();
        }
        // Registered before the first onResume, so the DAILY_REPORT_NOT_SHOW posted there already
        // reaches onMessageEvent.
        EventBus.getDefault().register(this);

        NotificationAbHelper.triggerDiversion();
        AbTest.initDailyReportStyle();
        AbTest.initWeeklyReportStyle();
        AdsHelper.getIns().getPublicCacheAds().checkAndRequestAds();
    }

    @Override
    public boolean isTabbedLayout() {
        return true;
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Runs on every resume, so returning to the screen after the alarm time can still open the
        // report.
        showDailyReportIfNeeded();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A push that brings the running screen forward is handled here for each new intent. The
        // history check from onCreate does not apply.
        bbase.push().handleIntent(intent);
        PushNotifier.handleIntent(this, intent);
        // Only "taget_tab_me" acts and selects tab 3; any other value of the "taget_tab" extra is
        // ignored.
        if (intent != null && intent.hasExtra("taget_tab")) {
            String targetTab = intent.getStringExtra("taget_tab");
            if ("taget_tab_me".equals(targetTab)) {
                switchTab(3);
            }
        }
    }

    // Show daily report dialog once the configured alarm time of the day has passed
    private void showDailyReportIfNeeded() {
        // no login or no report yet, no daily report card will be shown
        if (!UserManager.getInstance().isLoggedIn() && stepsRecord == null) {
            EventBus.getDefault().post(MessageEvent.DAILY_REPORT_NOT_SHOW);
            return;
        }
        // The default true means no report opens until some other code stores false for today.
        boolean hasShowDailyReport = PreferenceHelper.getInstance().getBoolean("has_show_today_report", true);
        String timeStr = PreferenceHelper.getInstance().getString("daily_report_alarm_time", "8:30");
        // Needs an "H:M" string of digits; anything else makes parseInt or the index access throw.
        String[] arr = timeStr.split(":");
        int hour = Integer.parseInt(arr[0]);
        int min = Integer.parseInt(arr[1]);

        Calendar currentCalender = Calendar.getInstance();
        int currentHour = currentCalender.get(Calendar.HOUR_OF_DAY);
        int currentMin = currentCalender.get(Calendar.MINUTE);

        // Opens the report once the current time is at or past the alarm time. For "8:30": at 8:29
        // it does not open; at 8:30 it opens (same hour, minutes 30 >= 30); at 9:05 it opens
        // because the hour is greater. Every other case posts DAILY_REPORT_NOT_SHOW, which leads
        // to the clock-in check.
        if ((!hasShowDailyReport) && ((currentHour > hour) || ((currentHour == hour) && (currentMin >= min)))) {
            DailyReportDialogActivity.launch(this, stepsRecord);
        } else {
            EventBus.getDefault().post(MessageEvent.DAILY_REPORT_NOT_SHOW);
        }
    }



    /**
     * Runs the clock-in check. It is reached through DAILY_REPORT_NOT_SHOW.
     */
    private void runClockInCheck() {
        // Runs on the main thread, because the subscriber that calls it uses ThreadMode.MAIN.
        ClockInHelper.Companion.clockIn(this);
    }

    private void initViews() {
        rootLayout = findViewById(R.id.ll_main_act_root);
        tabBottomLayout = findViewById(R.id.layout_tab_bottom);
        tabTrends = findViewById(R.id.tab_trends);
        tabRanking = findViewById(R.id.tab_ranking);
        tabMain = findViewById(R.id.tab_main);
        tabMe = findViewById(R.id.tab_me);

        homeTabIcon = findViewById(R.id.iv_tab_icon_0);
        trendsTabIcon = findViewById(R.id.iv_tab_icon_1);
        rankingTabIcon = findViewById(R.id.iv_tab_icon_2);
        meTabIcon = findViewById(R.id.iv_tab_icon_4);

        homeTabTitle = findViewById(R.id.tv_tab_title_0);
        trendsTabTitle = findViewById(R.id.tv_tab_title_1);
        rankingTabTitle = findViewById(R.id.tv_tab_title_2);
        meTabTitle = findViewById(R.id.tv_tab_title_4);

        tabTrends.setOnClickListener(this);
        tabRanking.setOnClickListener(this);
        tabMain.setOnClickListener(this);
        tabMe.setOnClickListener(this);

        // ViewPager
        viewPager = (NoScrollerViewPager) findViewById(R.id.home_container);
        // Pages change only through switchTab calling setCurrentItem.
        viewPager.setScanScroll(false);
        // The adapter uses this activity's own fragment manager; the four pages are created lazily
        // through getItem.
        pagerAdapter = new MainPagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        //set bg animation
        bgAnimLayout = findViewById(R.id.bg_main_anim_fl);
        panningBackground = findViewById(R.id.play_page_background);

        // The period of day chooses the image for the panning background, which switchTab starts
        // and stops.
        int dayPeriod = getDayPeriod();
        switch (dayPeriod) {

            case 0:
                panningBackground.setImageResource(R.drawable.player_background);
                break;
            case 1:
                panningBackground.setImageResource(R.drawable.player_background);
                break;
            case 2:
                panningBackground.setImageResource(R.drawable.player_background);
                break;
        }
    }

    /**
     * Reads the hour (0 to 23) in the default time zone. Hours 5 to 8 give 0, 9 to 18 give 1, and
     * every other hour, including 0 to 4 and 19 to 23, gives 2. For example, 7 gives 0, 18 gives 1
     * and 19 gives 2.
     */
    public int getDayPeriod() {
        SimpleDateFormat sdf = new SimpleDateFormat("HH");
        Date curDate = new Date(System.currentTimeMillis());
        int time = Integer.parseInt(sdf.format(curDate));
        if (time >= 5 && time < 9) {
            return 0;// morning
        } else if (time >= 9 && time < 19) {
            return 1;//afternoon
        }
        return 2;//evening
    }

    /**
     * Limits the version check to one per calendar day: the stored day, "1970-01-01" when none is
     * stored, is compared with today's "yyyy-MM-dd" string.
     */
    private void checkUpgrade() {
        String lastCheckDay = LocaleManager.getInstance().getString("ST_STRING_UPGRADE_LAST_CHECK_DAY", "1970-01-01");
        String currentDay = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        boolean isChecked = FormatUtils.isSameDate(lastCheckDay, currentDay);
        if (!isChecked) {
            // The installed version is stored before the task starts, so it is in place when the
            // check runs.
            saveVersionInfo();
            new VersionCheckTask2(currentDay).execute(new String[0]);
        }
    }

    /**
     * Writes the installed versionName and versionCode through LocaleManager. If the package
     * lookup fails, the error is only printed and nothing is written.
     */
    private void saveVersionInfo() {
        PackageManager pm = getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
            int versionCode = pi.versionCode;
            String versionName = pi.versionName;
            // save version info
            LocaleManager.getInstance().putString("ST_STRING_VERSION_NAME", versionName);
            LocaleManager.getInstance().putInt("ST_INT_VERSION_CODE", versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    private void switchTab(int index) {
        // Selecting the current tab again does nothing: no restyle and no usage event.
        if (index == currentTab) return;

        // The panning background runs only on the home tab. Going from -1 or 2 to 0 shows and
        // starts it, going from 0 to 2 stops and hides it, and going from 1 to 2 leaves it alone.
        if(currentTab !=0&&index==0){
            bgAnimLayout.setVisibility(View.VISIBLE);
            panningBackground.start();
        }
        if(currentTab ==0&&index!=0){
            panningBackground.stop();
            bgAnimLayout.setVisibility(View.GONE);
        }
        currentTab = index;
        tabBottomLayout.setBackgroundColor(getResources().getColor(R.color.bottom_bar_background));
        // All four tabs are reset to the unpressed colour first, so exactly one tab shows the
        // pressed colour. An index outside 0 to 3 leaves them all unpressed.
        resetTabStyles();
        switch (index) {
            case 0:
                setTabStyle(homeTabIcon, homeTabTitle, R.mipmap.home_icon, R.color.tab_icon_pressed_color);
                viewPager.setCurrentItem(0);
                bbase.usage().record("Tab_Main_Click", EventNames.getEventVersion());
                break;
            case 1:
                setTabStyle(trendsTabIcon, trendsTabTitle, R.mipmap.trends_icon, R.color.tab_icon_pressed_color);
                viewPager.setCurrentItem(1);
                bbase.usage().record("Tab_Trends_Click", EventNames.getEventVersion());
                break;
            case 2:
                setTabStyle(rankingTabIcon, rankingTabTitle, R.mipmap.ranking_icon, R.color.tab_icon_pressed_color);
                viewPager.setCurrentItem(2);
                bbase.usage().record("Tab_Ranking_Click", EventNames.getEventVersion());
                break;
            case 3:
                setTabStyle(meTabIcon, meTabTitle, R.mipmap.me_icon, R.color.tab_icon_pressed_color);

                viewPager.setCurrentItem(3);
                bbase.usage().record("Tab_Me_Click", EventNames.getEventVersion());
                break;
        }
    }

    /**
     * Tints a fresh copy of the drawable resource with the given colour and applies the same
     * colour to the title when one is given.
     */
    private void setTabStyle(ImageView iv, TextView titleTv, int resId, int color) {
        Drawable drawable = getResources().getDrawable(resId);
        Drawable tintDrawable = TintUtils.tint(drawable, getResources().getColor(color));
        iv.setImageDrawable(tintDrawable);
        if (titleTv != null)
            titleTv.setTextColor(getResources().getColor(color));
    }

    private void resetTabStyles() {
        int unpressColor = R.color.tab_icon_unpressed_color;
        setTabStyle(homeTabIcon, homeTabTitle, R.mipmap.home_icon, unpressColor);
        setTabStyle(trendsTabIcon, trendsTabTitle, R.mipmap.trends_icon, unpressColor);
        setTabStyle(rankingTabIcon, rankingTabTitle, R.mipmap.ranking_icon, unpressColor);
        setTabStyle(meTabIcon, meTabTitle, R.mipmap.me_icon, unpressColor);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_trends:
                switchTab(1);
                break;
            case R.id.tab_ranking:
                switchTab(2);
                break;
            case R.id.tab_main:
                // The rate dialog is offered only when the tap really changed the tab to home. A
                // tap while already on home does nothing.
                int old = currentTab;
                switchTab(0);
                if (old != currentTab) {
                    showRateDialog(this);
                }
                break;
            case R.id.tab_me:
                switchTab(3);
            default:
                break;
        }
    }

    @Override
    protected boolean isNewUiEnabled() {
        return FeatureSwitches.isSwitchOn("sw163");
    }

    @Override
    protected AccountConfig.MaterialBean getExitMaterial() {
        return bbase.account().getMaterial().getExit();
    }

    @Override
    protected int getNavigationMode() {
        return 3;
    }

    @Override
    public void onBackPressed() {

        // The back press is recorded only after a rate dialog attempt in this instance that has
        // not been cleared by rating or cancelling.
        if (rateDialogShown) {
            bbase.usage().record("System_Back_Click", EventNames.getEventVersion());
        }
        // Back from any other tab returns to home; only back on home leaves the screen.
        if(currentTab!=0){
            switchTab(0);
        }else {
            // Leaving: the exit screen shows while the exit material runs.
            startActivity(new Intent(this, ExitAppActivity.class));
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        bbase.log(TAG, "activity destory");

        // Pairs with the registration in onCreate, so events stop reaching an activity that has
        // been destroyed.
        EventBus.getDefault().unregister(this);
        if (viewPager != null) {
            // Detaching the adapter releases the pager's hold on it and its cached fragment array.
            viewPager.setAdapter(null);
            pagerAdapter = null;
        }
        // The listeners set in showRateDialog write this activity's rateDialogShown. Clearing them
        // drops their hold on the destroyed activity.
        bbase.rateDialog().setOnRatedListener((OnRatedListener) null);
        bbase.rateDialog().setOnCancelListener((DialogInterface.OnCancelListener) null);
        bbase.rateDialog().setOnStarClickListener((OnStarClickListener) null);

        bbase.mainPage().onDestroy();
    }

    private void showRateDialog(Context context) {

        // The flag is set before the time check, so even when nothing is shown, later home taps in
        // this instance make no further attempt.
        if (rateDialogShown)
            return;
        rateDialogShown = true;
        // A stored value of 0 (never shown) lets the dialog open, -1 (already rated) blocks it for
        // good, and a timestamp from today blocks it until tomorrow. For example, a time from
        // yesterday passes the check and is replaced with the current time.
        long lastShowTime = PreferenceHelper.getInstance().getLong("show_rate_time", 0L);
        // Do not show if already rated or already shown today
        if (lastShowTime != -1 && !DateUtils.isToday(lastShowTime)) {
            bbase.rateDialog().setAppName(context.getString(R.string.app_name));
            bbase.rateDialog().setOnStarClickListener(new OnStarClickListener() {
                @Override
                public void onStarClick(int starsCount) {
                    switch (starsCount) {
                        case 1:
                            bbase.usage().record("Rate_One_Star_Click", EventNames.getEventVersion());
                            break;
                        case 2:
                            bbase.usage().record("Rate_Two_Star_Click", EventNames.getEventVersion());
                            break;
                        case 3:
                            bbase.usage().record("Rate_Three_Star_Click", EventNames.getEventVersion());
                            break;
                        case 4:
                            bbase.usage().record("Rate_Four_Star_Click", EventNames.getEventVersion());
                            break;
                        case 5:
                            bbase.usage().record("Rate_Five_Star_Click", EventNames.getEventVersion());
                            break;
                    }
                }
            });
            bbase.rateDialog().setOnRatedListener(new OnRatedListener() {
                @Override
                public void onRated(int starsCount) {
                    // Mark as: has already rated, do not show again
                    PreferenceHelper.getInstance().putLong("show_rate_time", -1L);
                    // Stores -1 so the time check never passes again, then clears the flag so back
                    // presses stop being recorded.
                    rateDialogShown = false;
                }
            });
            bbase.rateDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    bbase.usage().record("Rate_Dialog_Cancell", EventNames.getEventVersion());
                    // User has canceled show, but will show in the following days
                    rateDialogShown = false;
                }
            });
            bbase.rateDialog().show(context, "contact@mail.example");
            // Stored right after showing, so the same-day check blocks another attempt today even
            // if the dialog is dismissed without a rating.
            PreferenceHelper.getInstance().putLong("show_rate_time", System.currentTimeMillis());
            bbase.usage().record("Rate_Dialog_PV", EventNames.getEventVersion());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    @Override
    protected void attachBaseContext(Context base) {
        // Runs before onCreate. A saved language and country wrap the base context, so resources
        // resolve in that locale; with none saved, the system locale is used.
        LocaleInFo localeInfo = LocaleManager.getInstance().getLocaleInfo();
        if (localeInfo == null) {
            super.attachBaseContext(base);
        } else {
            super.attachBaseContext(LocaleUtils.wrapContext(base, new Locale(localeInfo.getLanguage(), localeInfo.getCountry())));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        switch (event) {
            // The only event handled; it is posted by showDailyReportIfNeeded whenever the report
            // is not opened.
            case DAILY_REPORT_NOT_SHOW:
                runClockInCheck();
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showUpdate(UpgradeAvailableEvent event) {
        // Each event that reports an upgrade adds a new overlay on top of the root layout with the
        // reported version.
        if (event.hasUpgrade()) {
            UpgradeMaskView upgradeMaskView = new UpgradeMaskView(this);
            upgradeMaskView.setVersion(event.getVersion()).setFromType(0);
            rootLayout.addView(upgradeMaskView);
        }
    }

    /** Google Fit access asked for by a page: granted at once, or through Google's screen. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoogleFitEvent(GoogleFitEvent event) {
        // Other GoogleFitEvent types are ignored. The callback's result goes straight to
        // recordGoogleFitSwitch, and a result that comes through the system screen returns in
        // onActivityResult.
        if (event instanceof RequestGoogleFit) {
            googleFitFrom = ((RequestGoogleFit) event).getFrom();
            GoogleFitMgr.INSTANCE.requestGoogleFitAuth(this, REQUEST_GOOGLE_FIT,
                    result -> GFRecorder.INSTANCE.recordGoogleFitSwitch(result), googleFitFrom);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_GOOGLE_FIT) {
            // Any result code other than RESULT_OK, including a cancel, is recorded as not
            // granted.
            boolean granted = resultCode == RESULT_OK;
            GFRecorder.INSTANCE.recordAuthReq(granted, GFRecorder.VALUE_FAILED_REASON_DENY_OR_CANCEL, googleFitFrom);
            GFRecorder.INSTANCE.recordGoogleFitSwitch(granted);
        }
    }

    /**
     * Supplies the four tab pages. destroyItem does nothing, so every page created stays attached
     * for the life of the pager.
     */
    private class MainPagerAdapter extends FragmentPagerAdapter {
        private static final int PAGE_COUNT = 4;
        private WeakReference<Context> contextRef;
        /**
         * The order matches the tab indices used by switchTab: 0 home, 1 trends, 2 ranking, 3 me.
         */
        Class<? extends Fragment>[] pageClasses = new Class[]{MainFragment.class, TrendsV2Fragment.class,
                RankFragment.class, MeFragment.class};
        private Fragment[] fragments;

        public MainPagerAdapter(Context context, FragmentManager fragmentManager) {
            super(fragmentManager);
            this.contextRef = new WeakReference<Context>(context);
            fragments = new Fragment[PAGE_COUNT];
        }

        @Override
        public Fragment getItem(int position) {
            // Builds the page from its class name; it is called only when the fragment manager has
            // no page for that position.
            return Fragment.instantiate(contextRef.get(), pageClasses[position].getName());
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // Records every page the pager hands out, whether new or re-attached, so getFragments
            // returns the live page for each index, or null for an index not yet shown.
            fragments[position] = fragment;
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // pages are kept alive, nothing is destroyed
        }

        public Fragment[] getFragments() {
            return fragments;
        }
    }
}
