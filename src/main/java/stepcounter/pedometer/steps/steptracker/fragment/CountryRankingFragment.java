/*
 * Shows a country step ranking for one day. It requests the top 100 entries for the date given to
 * setDate and the country code from LocaleUtils2, and separately the user's own entry when logged
 * in. The root view is inflated once and reused across onCreateView calls. The list reloads
 * whenever the fragment becomes visible with a view, and LOGIN_STATE_CHANGED events refresh the
 * user's own entry. Two flags drop overlapping requests. An own-rank failure with code 6011
 * updates the user's locale and retries once.
 */
package stepcounter.pedometer.steps.steptracker.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.business.bbase;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import stepcounter.pedometer.steps.steptracker.R;
import stepcounter.pedometer.steps.steptracker.Navigator;
import stepcounter.pedometer.steps.steptracker.adapter.RankingAdapter;
import stepcounter.pedometer.steps.steptracker.common.callback.ActionCallback;
import stepcounter.pedometer.steps.steptracker.common.callback.HttpResultCallback;
import stepcounter.pedometer.steps.steptracker.common.constants.EventNames;
import stepcounter.pedometer.steps.steptracker.common.event.MessageEvent;
import stepcounter.pedometer.steps.steptracker.data.dao.exception.HttpFailedException;
import stepcounter.pedometer.steps.steptracker.data.dao.http.CountryRankHttpDao;
import stepcounter.pedometer.steps.steptracker.data.dao.http.HttpApiFactory;
import stepcounter.pedometer.steps.steptracker.data.dao.http.IUserHttpDao;
import stepcounter.pedometer.steps.steptracker.data.dao.http.UserManager;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.CountryRankResultBean;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.RankingBean;
import stepcounter.pedometer.steps.steptracker.utils.DeviceLocale;
import stepcounter.pedometer.steps.steptracker.utils.LocaleUtils2;

public class CountryRankingFragment extends LoginBaseFragment {

    private static final String TAG = CountryRankingFragment.class.getSimpleName();

    /**
     * Kept after onDestroyView, so a later onCreateView returns the same view instead of inflating
     * again.
     */
    private View rootView;

    private RecyclerView recyclerView;

    private RankingAdapter adapter;

    private CountryRankHttpDao rankingService;

    private IUserHttpDao userService;

    private String countryCode;

    /**
     * year, month and day are passed straight to Calendar.set, so month follows Calendar's
     * zero-based numbering, where 0 is January.
     */
    private int year;

    private int month;

    private int day;
    /**
     * First entry of the by-region response, or null; opened by the "me" row click.
     */
    private RankingBean myRanking;

    /**
     * True only between onViewCreated and onDestroyView; request callbacks check it before
     * touching the adapter.
     */
    private boolean viewCreated = false;

    /**
     * Uses Locale.US so the yyyyMMdd digits stay ASCII whatever the device locale is.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);

    /**
     * Set before the list request and cleared in both callbacks, so a call made while a request is
     * in flight is dropped, not queued.
     */
    private boolean loadingRankList = false;

    private boolean loadingMyRank = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        countryCode = LocaleUtils2.getCountryCode();
        rankingService = HttpApiFactory.getCountryRankHttpDao();
        userService = HttpApiFactory.getUserHttpDao();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Setup and the first load happen only on the first inflation.
        if(rootView == null){
            rootView = inflater.inflate(R.layout.fragment_country_ranking, container, false);
            setupRecyclerView();
            loadRankList();
        }
        // A reused root may still be attached to the previous container; removing it first avoids
        // the "child already has a parent" IllegalStateException when the framework adds it again.
        ViewGroup vp = (ViewGroup) rootView.getParent();
        if(vp != null){
            vp.removeView(rootView);
        }
        return rootView;
    }

    private void setupRecyclerView() {
        recyclerView = rootView.findViewById(R.id.rv_country_ranking);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RankingAdapter(getActivity(), null);
        // "Me" row click: logs a usage event, then starts login if logged out, opens the detail
        // screen if a ranking is loaded, and otherwise does nothing.
        adapter.setListener(() -> {
            bbase.usage().a("Rank_Country_Me_Click", EventNames.getEventVersion());
            if (!UserManager.getInstance().isLoggedIn()) {
                startLogin();
            } else if (myRanking != null) {
                Navigator.openRankDetail(this.getActivity(), myRanking);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        // Registration happens in onViewCreated and unregistration in onDestroyView, so each view
        // lifetime registers exactly once.
        EventBus.getDefault().register(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A visibility hint that arrives before the view exists is skipped; the first load in
        // onCreateView covers that case.
        if(isVisibleToUser && viewCreated){
            loadRankList();
        }
    }

    @Override
    public void onDestroyView() {
        viewCreated = false;
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    public void setDate(int year,int month,int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        switch (event) {
            case LOGIN_STATE_CHANGED:
                refreshMyRanking();
                break;
            default:
                break;
        }
    }

    private void refreshMyRanking() {
        // When logged out, nothing is fetched; the adapter just redraws with the data it already
        // holds.
        if (UserManager.getInstance().isLoggedIn()) {
            fetchMyRank();
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    public void loadRankList() {
        if(loadingRankList){
            return;
        }
        bbase.logD(TAG, "start request data");
        loadingRankList = true;
        // The calendar starts at the current time with only year, month and day replaced, and only
        // the date part is formatted. Because Calendar is lenient by default, day 0 rolls back to
        // the last day of the previous month.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, this.year);
        calendar.set(Calendar.MONTH, this.month);
        calendar.set(Calendar.DAY_OF_MONTH, this.day);
        String date = dateFormat.format(calendar.getTime());
        rankingService.fetchCountryRank(date, countryCode, 100, new HttpResultCallback<CountryRankResultBean>() {
            @Override
            public void onSuccess(CountryRankResultBean rankResultBean) {
                bbase.logD(TAG, "get rank list success");
                loadingRankList = false;
                if(rankResultBean != null && rankResultBean.getRankList() != null){
                    if(viewCreated) {
                        adapter.setRankings(rankResultBean.getRankList(), true);
                    }
                }
            }

            @Override
            public void onFailure(HttpFailedException e) {
                bbase.logD(TAG, "get rank list false");
                loadingRankList = false;
                showToast(R.string.common_loading_failed_check_network_try_later);
            }
        });

        // Runs right after the list request is started, not after it completes, so the list and
        // own-rank requests overlap.
        refreshMyRanking();
    }

    public void fetchMyRank() {
        if (loadingMyRank) {
            return;
        }
        loadingMyRank = true;

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, this.year);
        calendar.set(Calendar.MONTH, this.month);
        calendar.set(Calendar.DAY_OF_MONTH, this.day);

        String date = dateFormat.format(calendar.getTime());
        // The first item in the by-region list is taken as the user's own ranking, and an empty
        // list clears it.
        rankingService.fetchCountryRankByRegion(date, countryCode, new HttpResultCallback<CountryRankResultBean>() {
            @Override
            public void onSuccess(CountryRankResultBean resultBean) {
                bbase.logD(TAG, "get my rank success");
                loadingMyRank = false;
                if(resultBean != null && viewCreated) {
                    if (resultBean.getRankList() != null && resultBean.getRankList().size() > 0) {
                        myRanking = resultBean.getRankList().get(0);
                    }else{
                        myRanking = null;
                    }
                    adapter.setMyRanking(myRanking);
                }
            }

            @Override
            public void onFailure(HttpFailedException e) {
                // On this path loadingMyRank stays set through both nested requests and is cleared
                // only in their callbacks, so no second own-rank request can start in the
                // meantime.
                if (e.getErrorCode() == 6011 && !TextUtils.isEmpty(countryCode)) {
                    //本地的语言地区与用户信息里的不匹配，重置一下用户信息
                    bbase.logD(TAG, "local code is different");
                    // Built as language plus "_" plus country, for example "en" and "US" give
                    // "en_US".
                    String localCode = DeviceLocale.getSystemLocale().getLanguage() + "_" + countryCode;
                    userService.modifyLocale(localCode, new ActionCallback() {
                        @Override
                        public void onSuccess() {
                            bbase.logD(TAG, "modify user local success");
                            // A single retry with the same date and country; if it fails, there is
                            // no further retry and no toast.
                            rankingService.fetchCountryRankByRegion(date, countryCode, new HttpResultCallback<CountryRankResultBean>() {
                                @Override
                                public void onSuccess(CountryRankResultBean resultBean) {
                                    bbase.logD(TAG, "get my rank success 2");
                                    loadingMyRank = false;
                                    if(resultBean != null && viewCreated){
                                        if (resultBean.getRankList() != null && resultBean.getRankList().size() > 0) {
                                            myRanking = resultBean.getRankList().get(0);
                                        } else {
                                            myRanking = null;
                                        }
                                        adapter.setMyRanking(myRanking);
                                    }
                                }

                                @Override
                                public void onFailure(HttpFailedException e) {
                                    loadingMyRank = false;
                                    bbase.logD(TAG, "get my rank failure 2");
                                }
                            });
                        }

                        @Override
                        public void onFailure(HttpFailedException e) {
                            bbase.logD(TAG, "modify user local failure");
                            loadingMyRank = false;
                        }
                    });

                } else {
                    // Only this failure branch shows the network toast; the 6011 path only logs.
                    bbase.logD(TAG, "get my rank failure");
                    loadingMyRank = false;
                    showToast(R.string.common_loading_failed_check_network_try_later);
                }
            }
        });
    }
}
