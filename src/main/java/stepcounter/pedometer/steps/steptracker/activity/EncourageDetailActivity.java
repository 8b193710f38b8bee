/*
 * Shows invite-list data in a vertical RecyclerView. The data is an InviteListBean passed under
 * INVITE_BEAN_KEY or, failing that, one loaded through DataManager while a progress view is
 * visible. The share button sends logged-in users to the invite share flow and everyone else to
 * login. Scrolling the list fades the title bar: updateTitleAlpha lowers its alpha as content
 * scrolls down, raises it as it scrolls back, and blocks title-bar clicks once the bar is mostly
 * transparent.
 */
package stepcounter.pedometer.steps.steptracker.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.daltedex.business.bbase;

import stepcounter.pedometer.steps.steptracker.R;
import stepcounter.pedometer.steps.steptracker.adapter.InviteListAdapter;
import stepcounter.pedometer.steps.steptracker.Navigator;
import stepcounter.pedometer.steps.steptracker.data.DataManager;
import stepcounter.pedometer.steps.steptracker.data.dao.callback.DaoCallbacks.ResultCallback;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.InviteListBean;
import stepcounter.pedometer.steps.steptracker.data.dao.http.UserManager;

public class EncourageDetailActivity extends STBaseActivity {

    public static final String INVITE_BEAN_KEY = "INVITE_BEAN";

    private static final String TAG = EncourageDetailActivity.class.getSimpleName();

    private RecyclerView recyclerView;
    private InviteListAdapter adapter;
    private Button shareButton;
    private View progressView;

    private InviteListBean invite;
    private View titleBar;
    private ImageView titleLeftImage;

    /**
     * Current title-bar alpha, kept within 0 to 1 across scroll events.
     */
    private float titleAlpha = 1.0f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_encourage_detail);
        if (getIntent() != null) {
            invite = (InviteListBean) getIntent().getSerializableExtra(INVITE_BEAN_KEY);
        }
        // initViews must run before loadInvite, because loadInvite uses the adapter that
        // initRecycler creates.
        initViews();
        initListeners();
        loadInvite();

        bbase.usage().a("Encourage_Detail_PV");
    }

    private void initViews() {
        recyclerView = findViewById(R.id.detail_recyclerView);
        progressView = findViewById(R.id.view_progress);
        shareButton = findViewById(R.id.share_friend_btn);
        titleBar = findViewById(R.id.title_bar);
        titleLeftImage = findViewById(R.id.title_left_image);
        initRecycler(LinearLayoutManager.VERTICAL);
    }

    private void initListeners() {
        shareButton.setOnClickListener(view -> {
            bbase.usage().a("Encourage_Detail_Share_Click");
            if (UserManager.getInstance().isLoggedIn()) {
                Navigator.shareInvite(this);
            } else {
                Navigator.openLogin(this);
            }
        });

        titleLeftImage.setOnClickListener(view -> finish());
    }

    private void loadInvite() {
        if (invite != null) {
            adapter.setData(invite, true);
        } else {
            progressView.setVisibility(View.VISIBLE);
            DataManager.getInstance().getInviteList(new ResultCallback<InviteListBean>() {
                @Override
                public void onResult(InviteListBean bean) {
                    // A null bean leaves the progress view showing. The isFinishing check avoids
                    // touching views of a closing screen.
                    if (bean != null && !isFinishing()) {
                        invite = bean;
                        adapter.setData(invite, true);
                        progressView.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    private void initRecycler(int orientation) {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(orientation);
        recyclerView.setLayoutManager(manager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                updateTitleAlpha(dy);
            }
        });
        // The adapter starts without data until loadInvite supplies the bean.
        adapter = new InviteListAdapter(getApplicationContext(), null);
        recyclerView.setAdapter(adapter);
    }

    public void updateTitleAlpha(int dy) {
        if (titleBar == null) {
            return;
        }
        // Scrolling further in a direction whose limit has already been reached changes nothing.
        if ((titleAlpha <= 0 && dy > 0) || (titleAlpha >= 1 && dy < 0)) {
            return;
        }
        // Each pixel of scroll shifts alpha by 0.002, so 500 px fades the bar fully. For example,
        // alpha 1 with dy 100 gives 0.8, then dy -50 gives 0.9.
        titleAlpha = titleAlpha - dy * 0.002f;
        if (titleAlpha < 0) {
            titleAlpha = 0;
        }

        if (titleAlpha > 1) {
            titleAlpha = 1;
        }
        // The title bar takes clicks only while it is at least half opaque.
        titleBar.setClickable(titleAlpha >= 0.5f);
        titleBar.setAlpha(titleAlpha);
    }

}
