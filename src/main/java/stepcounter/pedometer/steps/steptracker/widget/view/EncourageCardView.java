/*
 * Fills an invite summary card. The logged-in user's name comes from UserManager, and the rank,
 * invite totals and first completion time come from the bean's extra info. Up to three invitee
 * avatars come from its invite list. Clicking the card hands this view and the last bound bean to
 * the registered listener.
 */
package stepcounter.pedometer.steps.steptracker.widget.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.business.bbase;

import java.util.List;

import stepcounter.pedometer.steps.steptracker.R;
import stepcounter.pedometer.steps.steptracker.data.bean.LoginUserInfo;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.DetailUserInfo;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.InviteListBean;
import stepcounter.pedometer.steps.steptracker.data.dao.http.UserManager;
import stepcounter.pedometer.steps.steptracker.utils.FormatUtils;
import stepcounter.pedometer.steps.steptracker.widget.AvatarImageView;

public class EncourageCardView extends RelativeLayout {

    private TextView userNameView;

    private TextView rankNumView;

    private TextView recordTimesView;

    private TextView firstTimeView;

    private TextView assistedFriendView;

    private AvatarImageView oneAvatarView, twoAvatarView, threeAvatarView;

    private InviteListBean inviteListBean;

    private Context context;

    private OnEncourageClickListener clickListener;

    public EncourageCardView(Context context) {
        this(context, null);
    }

    public EncourageCardView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EncourageCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // attachToRoot is true, so the inflated views become children of this view and the
        // findViewById calls below resolve against them.
        LayoutInflater.from(context).inflate(R.layout.achievement_encourage_layout, this, true);
        userNameView = findViewById(R.id.user_name_tv);
        rankNumView = findViewById(R.id.rank_num_tv);
        recordTimesView = findViewById(R.id.record_times_tv);
        firstTimeView = findViewById(R.id.first_time_tv);
        assistedFriendView = findViewById(R.id.assisted_friend_tv);
        oneAvatarView = findViewById(R.id.one_aiv);
        twoAvatarView = findViewById(R.id.two_aiv);
        threeAvatarView = findViewById(R.id.three_aiv);

        setOnClickListener(v -> {
            if (clickListener != null) {
                // Before setData is called, the listener receives a null bean.
                clickListener.onEncourageClick(EncourageCardView.this, inviteListBean);
            }
        });
    }

    public void setData(InviteListBean bean) {
        inviteListBean = bean;
        InviteListBean.ExtraInfo info = bean.getExtraInfo();
        // The name shown is the logged-in user's, not taken from the bean. With no login info or
        // user details, the name view keeps its previous text.
        LoginUserInfo loginUserInfo = UserManager.getInstance().getLoginUserInfo();
        if (loginUserInfo != null) {
            DetailUserInfo userInfo = loginUserInfo.getUserInfo();
            if (userInfo != null) {
                userNameView.setText(userInfo.getName());
            }
        }

        // Without extra info, the rank, count and first-time fields keep whatever they showed
        // before. Both count views use the total invite value, e.g. 4 gives "4" and "4 assisted
        // friends".
        if (info != null) {
            rankNumView.setText(info.getTotalRank() + "");
            recordTimesView.setText(info.getTotalInvite() + "");
            assistedFriendView.setText(info.getTotalInvite() + " assisted friends");
            firstTimeView.setText(FormatUtils.formatUtcDateTime(info.getFirstComplate()));
        }

        // Avatar slots fill in list order, one per entry up to three. Slots beyond the list's
        // length are left untouched, e.g. a two-entry list sets only the first two.
        List<InviteListBean.InviteUserBean> list = bean.getInviteList();
        if (list != null) {
            if (list.size() >= 1) {
                // Loading with the application context ties these requests to the app rather than
                // to this view's activity.
                Glide.with(bbase.getAppContext()).load(list.get(0).getHeadImg()).into(oneAvatarView);
            }
            if (list.size() >= 2) {
                Glide.with(bbase.getAppContext()).load(list.get(1).getHeadImg()).into(twoAvatarView);
            }
            if (list.size() >= 3) {
                Glide.with(bbase.getAppContext()).load(list.get(2).getHeadImg()).into(threeAvatarView);
            }
        }
    }

    public void setOnEncourageClickListener(OnEncourageClickListener listener) {
        clickListener = listener;
    }

    public interface OnEncourageClickListener {
        void onEncourageClick(View childView, InviteListBean bean);
    }
}
