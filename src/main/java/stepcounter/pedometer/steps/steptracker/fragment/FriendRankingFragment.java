/*
 * Shows the friends' step ranking for one date, or a login prompt when no user is logged in. The
 * root view is inflated once and reused when the view is re-created. refreshView chooses between
 * the two states; when logged in, it calls requestRankings, which fetches the list for the date
 * given by setDate and hands it to a RankingAdapter2. A refresh runs when the view is first built,
 * when the fragment becomes visible after onViewCreated, and when a LOGIN_STATE_CHANGED event
 * arrives on the main thread. The viewReady and requesting flags are shared between these paths
 * and the network callback.
 */
package stepcounter.pedometer.steps.steptracker.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daltedex.business.bbase;
import com.facebook.AccessToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import stepcounter.pedometer.steps.steptracker.R;
import stepcounter.pedometer.steps.steptracker.Navigator;
import stepcounter.pedometer.steps.steptracker.adapter.RankingAdapter2;
import stepcounter.pedometer.steps.steptracker.common.callback.PagedCallback;
import stepcounter.pedometer.steps.steptracker.common.constants.EventNames;
import stepcounter.pedometer.steps.steptracker.common.event.MessageEvent;
import stepcounter.pedometer.steps.steptracker.data.dao.exception.HttpFailedException;
import stepcounter.pedometer.steps.steptracker.data.dao.http.HttpApiFactory;
import stepcounter.pedometer.steps.steptracker.data.dao.http.RankingHttpDao;
import stepcounter.pedometer.steps.steptracker.data.dao.http.UserManager;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.RankingBean;

public class FriendRankingFragment extends LoginBaseFragment {

    private static final String TAG = FriendRankingFragment.class.getSimpleName();

    private RecyclerView rankingList;

    private RankingAdapter2 rankingAdapter;

    /**
     * Initial list given to the adapter; no code in this class adds to it, and the logged-out
     * state passes this same list back to the adapter.
     */
    private List<RankingBean> rankings = new ArrayList<>();

    private View rootView;

    private LinearLayout inviteFriendsLayout;

    private TextView inviteTipsText;

    private TextView inviteButtonText;

    private LinearLayout blankLayout;

    private RankingHttpDao rankingRepository;

    /**
     * The date fields stay 0 until setDate is called; requestRankings reads them on every fetch.
     */
    private int year;

    private int month;

    private int day;

    /**
     * True only between onViewCreated and onDestroyView; it guards view access from visibility
     * changes and from late network results.
     */
    private boolean viewReady = false;

    /**
     * Set while a fetch is in flight and cleared in both callbacks, so overlapping calls to
     * requestRankings are dropped rather than queued.
     */
    private boolean requesting = false;

    /**
     * Formats the request date as eight digits, year then month then day. The US locale keeps the
     * digits ASCII whatever the device locale is.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rankingRepository = HttpApiFactory.getRankingDao();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in rootView, so setup and the first refresh happen once per
        // fragment instance, not once per onCreateView call.
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_friend_ranking, container, false);
            findViews();
            setupListeners();
            refreshView();
        }
        // A reused view may still be attached to its old container, and Android refuses to add a
        // view that already has a parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if(parent != null){
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void findViews() {
        rankingList = rootView.findViewById(R.id.rv_ranking);
        blankLayout = rootView.findViewById(R.id.ranking_blank);
        inviteFriendsLayout = rootView.findViewById(R.id.ll_invite_my_friends);
        inviteButtonText = rootView.findViewById(R.id.tv_invite_btn_text);
        inviteTipsText = rootView.findViewById(R.id.tv_rank_invite_tips);
        setupRecyclerView(LinearLayoutManager.VERTICAL);
    }


    private void setupRecyclerView(int orientation) {
        // Without an activity, no layout manager or adapter is created, and rankingAdapter stays
        // null.
        if(getActivity() == null){
            return;
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(orientation);
        rankingList.setLayoutManager(layoutManager);
        rankingAdapter = new RankingAdapter2(getActivity().getApplicationContext(), rankings);
        rankingAdapter.setHeaderClickListener(new RankingAdapter2.OnHeaderClickListener() {
            @Override
            public void onClick() {
                bbase.usage().record("Ranking_History_Click", EventNames.getEventVersion());
                if (UserManager.getInstance().isLoggedIn()) {
                    Navigator.openRankingHistory(getActivity());
                } else {
                    Navigator.openLogin(getActivity());
                }
            }
        });
        rankingList.setAdapter(rankingAdapter);

    }

    private void setupListeners() {
        inviteFriendsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-in users go to the invite screen and others start the inherited login
                // flow; the recorded usage event differs for each case.
                if (UserManager.getInstance().isLoggedIn()) {
                    bbase.usage().record("Ranking_Invite_Click", EventNames.getEventVersion());
                    Navigator.openInviteFriends(getActivity());
                } else {
                    bbase.usage().record("Ranking_Login_Click");
                    startLogin();
                }
            }
        });
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can arrive before the view exists, so viewReady keeps refreshView
        // from touching views that are not inflated yet.
        if (isVisibleToUser && viewReady) {  // 更新列表
            bbase.usage().record("Ranking_Fragment_PV", EventNames.getEventVersion());
            refreshView();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewReady = true;
        // A stored Facebook token that has expired while UserManager still reports a login sends
        // the user to the login screen.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null && accessToken.isExpired()) {
            if (UserManager.getInstance().isLoggedIn()) {
                Navigator.openLogin(getActivity());
            }
        }
        // This registration pairs with the unregister in onDestroyView. EventBus throws if the
        // same subscriber registers twice, so the two calls must stay matched.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        // Cleared first so that a network result arriving after this point leaves the views alone.
        viewReady = false;
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    private void refreshView(){
        // When logged in, the list and blank layout are updated later by the fetch callback. When
        // logged out, the adapter gets the local list and the blank layout is shown at once.
        if(UserManager.getInstance().isLoggedIn()){
            requestRankings();
            inviteTipsText.setText(getString(R.string.invite_text));
            inviteButtonText.setText(getString(R.string.invite_friends));

        }else{
            rankingAdapter.setRankings(rankings, true);
            blankLayout.setVisibility(View.VISIBLE);
            inviteTipsText.setText(getString(R.string.rank_logout_tips));
            inviteButtonText.setText(getString(R.string.rank_login_btn));
        }
    }

    protected void setLoginState(int id) {
        // Shows a short toast for the given string resource. It uses the application context, so
        // it does not depend on the activity.
        Toast.makeText(bbase.app(),id,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        bbase.logd(TAG,"onDestroy");
        // Detaches the anonymous listeners, which hold a reference to this fragment, from the
        // cached views and the adapter.
        if(inviteFriendsLayout != null){
            inviteFriendsLayout.setOnClickListener(null);
        }
        if(rankingAdapter != null) {
            rankingAdapter.setHeaderClickListener(null);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        switch (event) {
            // Every other MessageEvent value is ignored.
            case LOGIN_STATE_CHANGED:
                refreshView();
                break;
            default:
                break;
        }
    }

    /**
     * 设置日期
     *
     * @param year
     * @param month
     * @param day
     */
    public void setDate(int year,int month,int day){
        // month follows java.util.Calendar numbering, where 0 is January, because requestRankings
        // passes it straight to Calendar.MONTH.
        this.year = year;
        this.month = month;
        this.day = day;
    }

    /**
     * request ranking list
     */
    public void requestRankings() {
        if(requesting){
            return;
        }
        bbase.logd(TAG,"start request data");
        requesting = true;
        // Starts from the current time and overwrites only year, month and day; the format drops
        // the time of day. The default lenient Calendar rolls values that are out of range, so day
        // 32 in a 31-day month becomes the 1st of the next month.
        Calendar selectedDate = Calendar.getInstance();
        selectedDate.set(Calendar.YEAR,year);
        selectedDate.set(Calendar.MONTH,month);
        selectedDate.set(Calendar.DAY_OF_MONTH, day);
        String dateString = dateFormat.format(selectedDate.getTime());
        rankingRepository.fetchRanking(dateString,  new PagedCallback<RankingBean>() {
            @Override
            public void onPageLoaded(List<RankingBean> data, int page, int maxPage) {
                bbase.logd(TAG, "get rank list success");
                requesting = false;
                // A null list or a destroyed view leaves the screen unchanged, but requesting is
                // already cleared, so a later refresh can fetch again.
                if (data != null && viewReady) {
                    // An empty list shows the blank layout and records that it was shown.
                    if (data.size() > 0){
                        blankLayout.setVisibility(View.GONE);
                    }else {
                        bbase.usage().record("Ranking_Blank_View_Show", EventNames.getEventVersion());
                        blankLayout.setVisibility(View.VISIBLE);
                    }
                    rankingAdapter.setRankings(data,true);
                }
            }

            @Override
            public void onFailure(HttpFailedException e) {
                bbase.logd(TAG,"get rank list false");
                requesting = false;
                // The failure toast appears even if the view is gone, since it uses the
                // application context.
                setLoginState(R.string.common_loading_failed_check_network_try_later);
            }
        });
    }
}
