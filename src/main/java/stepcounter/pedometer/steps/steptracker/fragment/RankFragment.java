/*
 * Hosts the ranking screen: a country tab and a friends tab shown in a ViewPager, with the tab
 * layout and pager kept in step both ways. A selected date is held in the year, month and day
 * fields. The adapter passes that date to each page as the page is instantiated. A date picked in
 * the dialog is pushed to the page instances the adapter has recorded, and those pages then
 * reload. The picker range runs from the account's creation time, when known, to now.
 */
package stepcounter.pedometer.steps.steptracker.fragment;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.business.base.BBaseFragment;
import com.daltedex.business.bbase;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;

import stepcounter.pedometer.steps.steptracker.R;
import stepcounter.pedometer.steps.steptracker.common.constants.EventNames;
import stepcounter.pedometer.steps.steptracker.common.model.RankTab;
import stepcounter.pedometer.steps.steptracker.data.bean.LoginUserInfo;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.DetailUserInfo;
import stepcounter.pedometer.steps.steptracker.data.dao.login.LoginInfoManager;
import stepcounter.pedometer.steps.steptracker.utils.FormatUtils;
import stepcounter.pedometer.steps.steptracker.utils.LocaleUtils2;
import stepcounter.pedometer.steps.steptracker.widget.NoScrollerViewPager;
import stepcounter.pedometer.steps.steptracker.widget.tablayout.CommonTabLayout;
import stepcounter.pedometer.steps.steptracker.widget.tablayout.callback.TabEntity;
import stepcounter.pedometer.steps.steptracker.widget.tablayout.callback.TabSelectListener;

public class RankFragment extends BBaseFragment {

    private static final String TAG = RankFragment.class.getSimpleName();

    private View rootView;
    private TextView dateText;
    private CommonTabLayout tabLayout;
    private NoScrollerViewPager viewPager;

    private RankPagerAdapter pagerAdapter;
    private LinearLayout dateLayout;

    /**
     * Zero-based month, as returned by Calendar.MONTH and passed back by DatePicker.
     */
    private int year;
    private int month;
    private int day;

    /**
     * Tab order must match the adapter's pageClasses: index 0 is the country page and index 1 the
     * friends page.
     */
    private ArrayList<TabEntity> tabEntities = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The same reuse pattern as other cached fragment views: build once, then detach from any
        // previous parent before returning.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_rank, container, false);
            initViews();
            setupTabs();
            setupListeners();
        }

        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initViews() {
        dateLayout = (rootView.findViewById(R.id.ll_change_date));
        dateText = rootView.findViewById(R.id.tv_ranking_date);
        tabLayout = rootView.findViewById(R.id.top_ctl);
        viewPager = rootView.findViewById(R.id.rank_container);
        viewPager.setScanScroll(true);
    }

    private void setupTabs() {
        // Runs before the adapter is created, so the pages are first instantiated with today's
        // date.
        initDate();
        pagerAdapter = new RankPagerAdapter(getActivity(), getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        String defaultTabName = getResources().getString(R.string.tab_unknown);
        int defaultCountryIcon = R.mipmap.default_c;

        // With an empty country code, the tab keeps the generic "unknown" name and the default
        // icon.
        String countryCode = LocaleUtils2.getCountryCode();
        if (!TextUtils.isEmpty(countryCode)) {
            defaultTabName = LocaleUtils2.getCountryNameOr(countryCode, defaultTabName, LocaleUtils2.getLocale());
            defaultCountryIcon = LocaleUtils2.getIconId(bbase.getContext(), countryCode);
        }

        tabEntities.add(new RankTab(defaultTabName, defaultCountryIcon, defaultCountryIcon));
        tabEntities.add(new RankTab(getResources().getString(R.string.tab_friends)));
        tabLayout.setTabData(tabEntities);
    }

    private void setupListeners() {
        dateLayout.setOnClickListener(view -> {
            bbase.usage().a("Ranking_Change_Date_Click", EventNames.getEventVersion());
            showDatePicker();
        });


        tabLayout.setOnTabSelectListener(new TabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Tab taps move the pager, and onPageSelected sets the tab back, so either control
                // keeps the other in step.
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 is the country page and position 1 the friends page, matching
                // pageClasses.
                if (position == 0) {
                    bbase.usage().a("Rank_Country_Tab_Click", EventNames.getEventVersion());
                } else if (position == 1) {
                    bbase.usage().a("Rank_Friend_Tab_Click", EventNames.getEventVersion());
                }
                tabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }


    private void initDate() {
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        dateText.setText(FormatUtils.formatMonthDay(month, day));
    }

    /**
     * Casts by index, so it relies on pageClasses order: CountryRankingFragment at 0 and
     * FriendRankingFragment at 1. Each page gets the new date, then reloads.
     */
    private void refreshRankings() {
        if (null != pagerAdapter.getFragments()) {
            if (pagerAdapter.getFragments().length > 0) {
                ((CountryRankingFragment) pagerAdapter.getFragments()[0]).setDate(year, month, day);
                ((CountryRankingFragment) pagerAdapter.getFragments()[0]).loadRankList();
            }
            if (pagerAdapter.getFragments().length > 1) {
                ((FriendRankingFragment) pagerAdapter.getFragments()[1]).setDate(year, month, day);
                ((FriendRankingFragment) pagerAdapter.getFragments()[1]).requestRankings();
            }
        }
    }

    private void showDatePicker() {
        // The dialog opens on the currently selected date.
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                RankFragment.this.year = year;
                RankFragment.this.month = month;
                RankFragment.this.day = dayOfMonth;
                dateText.setText(FormatUtils.formatMonthDay(RankFragment.this.month, RankFragment.this.day));
                refreshRankings();
            }
        }, year, month, day);

        DatePicker picker = datePickerDialog.getDatePicker();
        Calendar calendar = Calendar.getInstance();
        //开始时间为用户注册的时间
        LoginUserInfo loginInfo = LoginInfoManager.getInstance().getLoginUserInfo();
        if (null != loginInfo) {
            DetailUserInfo userInfo = loginInfo.getUserInfo();
            if (null != userInfo) {
                // The creation time is multiplied by 1000 to get milliseconds, for example 86400
                // becomes 86,400,000.
                picker.setMinDate(userInfo.getCreateTime() * 1000l);
            }
        }
        //结束时间为当前时间
        picker.setMaxDate(calendar.getTime().getTime());
        datePickerDialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the adapter, and with it the recorded page instances, once the fragment is
        // destroyed.
        if (null != viewPager) {
            viewPager.setAdapter(null);
            pagerAdapter = null;
        }
    }

    /**
     * Creates the two ranking pages by class and records each live instance, so refreshRankings
     * can reach it.
     */
    private class RankPagerAdapter extends FragmentPagerAdapter {

        private static final int PAGE_COUNT = 2;
        private WeakReference<Context> contextRef;
        /**
         * Array position is the page position; getItem and refreshRankings both depend on this
         * order.
         */
        Class<? extends Fragment>[] pageClasses = new Class[]{
                CountryRankingFragment.class,
                FriendRankingFragment.class};
        private Fragment[] fragments;

        public RankPagerAdapter(Context context, FragmentManager fm) {
            super(fm);
            contextRef = new WeakReference<>(context);
            fragments = new Fragment[2];
        }

        @Override
        public Fragment getItem(int position) {
            // Builds the page by class name through Fragment.instantiate, which needs a public
            // no-argument constructor.
            return Fragment.instantiate(contextRef.get(), pageClasses[position].getName());
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super returns a fragment the FragmentManager already holds, or calls getItem. In
            // both cases it gets the current date and is recorded by position.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (fragment instanceof CountryRankingFragment) {
                ((CountryRankingFragment) fragment).setDate(year, month, day);
            } else if (fragment instanceof FriendRankingFragment) {
                ((FriendRankingFragment) fragment).setDate(year, month, day);
            }
            fragments[position] = fragment;
            return fragment;
        }

        public Fragment[] getFragments() {
            return fragments;
        }
    }
}
