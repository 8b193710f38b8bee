/*
 * Shows an invite summary as one header row, one row per invited user and one empty footer row. A
 * position below headCount is the header, a position at or beyond headCount plus the invite count
 * is the footer, and the rows in between map to invites after subtracting headCount. The header
 * shows extraInfo totals and the logged-in user's avatar. Each invite row shows a flag, an avatar,
 * a level icon, a name and a completion time, and its background depends on its place, so the rows
 * form one rounded block. setData replaces both parts from a bean and only notifies the
 * RecyclerView when asked to.
 */
package stepcounter.pedometer.steps.steptracker.adapter;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.business.bbase;

import java.util.List;

import stepcounter.pedometer.steps.steptracker.R;
import stepcounter.pedometer.steps.steptracker.data.bean.AchievementResBean;
import stepcounter.pedometer.steps.steptracker.data.bean.LoginUserInfo;
import stepcounter.pedometer.steps.steptracker.data.dao.http.UserManager;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.InviteListBean;
import stepcounter.pedometer.steps.steptracker.utils.AchievementUtils;
import stepcounter.pedometer.steps.steptracker.utils.FormatUtils;
import stepcounter.pedometer.steps.steptracker.widget.AvatarImageView;

public class InviteListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEAD = 1;
    private static final int TYPE_ITEM = 2;
    private static final int TYPE_FOOTER = 3;
    /**
     * Both counts are fixed at 1 and feed the position arithmetic below, so an invite's list index
     * is always its position minus 1.
     */
    private int headCount = 1;
    private int footerCount = 1;

    private Context context;
    private List<InviteListBean.InviteUserBean> invites;
    private InviteListBean.ExtraInfo extraInfo;

    public InviteListAdapter(Context context, InviteListBean bean) {
        this.context = context;
        // A null bean leaves invites and extraInfo null; the counts then treat the list as empty
        // and only the header and footer appear.
        if (bean != null) {
            this.invites = bean.getInviteList();
            this.extraInfo = bean.getExtraInfo();
        }
    }

    public void setData(InviteListBean bean) {
        setData(bean, false);
    }

    public void setData(InviteListBean bean, boolean refresh) {
        // A null bean keeps the previous data rather than clearing it.
        if (bean != null) {
            this.invites = bean.getInviteList();
            this.extraInfo = bean.getExtraInfo();
        }
        // Without refresh the RecyclerView is not told about the new data, so the caller must
        // notify it or the rows keep showing old contents.
        if(refresh) {
            notifyDataSetChanged();
        }
    }

    private int getInviteCount() {
        return invites == null ? 0 : invites.size();
    }

    private boolean isHeadPosition(int position) {
        return headCount != 0 && position < headCount;
    }

    private boolean isFooterPosition(int position) {
        // For example, with 3 invites, position 0 is the header, positions 1 to 3 are invites and
        // position 4 is the footer, because 4 >= 1 + 3.
        return footerCount != 0 && position >= headCount + getInviteCount();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case TYPE_HEAD:
                holder = new InviteHeadHolder(LayoutInflater.from(context)
                        .inflate(R.layout.encourage_detail_head_view, parent, false));
                break;

            case TYPE_ITEM:
                holder = new InviteItemHolder(LayoutInflater.from(context)
                        .inflate(R.layout.encourage_detail_item, parent, false));
                break;
            case TYPE_FOOTER:
                holder = new EmptyFooterHolder(LayoutInflater.from(context)
                        .inflate(R.layout.item_foot_empty, parent, false));
                break;
            default:
                // getItemViewType only returns the three types above, so this adapter never
                // reaches this branch.
                holder = null;
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof InviteHeadHolder) {
            InviteHeadHolder head = (InviteHeadHolder) holder;
            head.bind(extraInfo);
        } else if (holder instanceof InviteItemHolder) {
            // Guards the get below when the data is missing, because getItemViewType can still
            // call a row an item type.
            if (invites == null || getInviteCount() <= 0) {
                return;
            }
            // Converts the adapter position to a list index; for example, position 1 is
            // invites.get(0).
            int currentPosition = position - headCount;
            InviteItemHolder item = (InviteItemHolder) holder;
            item.bind(invites.get(currentPosition));
            // rounded corners for the first/last item of the list, divider between items
            if(position == headCount && getInviteCount() == 1){
                item.contentLayout.setBackgroundResource(R.drawable.corners_bg);
                item.divider.setVisibility(View.GONE);
            }else if (position == headCount) {
                item.contentLayout.setBackgroundResource(R.drawable.half_corners_bg);
                item.divider.setVisibility(View.VISIBLE);
            }else if(getInviteCount() == currentPosition + 1) {
                item.contentLayout.setBackgroundResource(R.drawable.bottom_half_corners_bg);
                item.divider.setVisibility(View.GONE);
            }else{
                item.contentLayout.setBackgroundColor(context.getResources().getColor(R.color.half_corner_color));
                item.divider.setVisibility(View.VISIBLE);
            }
        } else if (holder instanceof EmptyFooterHolder) {

        }
    }

    @Override
    public int getItemCount() {
        // There are always at least two rows, the header and the footer, even with no invites.
        return headCount + getInviteCount() + footerCount;
    }

    @Override
    public int getItemViewType(int position) {
        // The header is checked before the footer, so position 0 is always the header.
        return isHeadPosition(position) ? TYPE_HEAD : isFooterPosition(position) ? TYPE_FOOTER : TYPE_ITEM;
    }

    class InviteHeadHolder extends RecyclerView.ViewHolder {
        private AvatarImageView userAvatar;
        private TextView tagOne;
        private TextView firstTimeText;
        private TextView recordTimesText;
        private TextView rankText;

        public InviteHeadHolder(View itemView) {
            super(itemView);
            userAvatar = itemView.findViewById(R.id.user_avatar_aiv);
            tagOne = itemView.findViewById(R.id.tag_one);
            firstTimeText = itemView.findViewById(R.id.first_time_tv);
            recordTimesText = itemView.findViewById(R.id.record_times_tv);
            rankText = itemView.findViewById(R.id.rank_user_num_tv);
        }

        public void bind(InviteListBean.ExtraInfo extraInfo) {
            // The avatar loads only for a logged-in user who has user info; otherwise the view
            // keeps whatever image it already shows.
            LoginUserInfo userInfo = UserManager.getInstance().getLoginUserInfo();
            if (userInfo != null && userInfo.getUserInfo() != null) {
                Glide.with(bbase.getContext())
                        .load(userInfo.getUserInfo().getPictureUrl())
                        .placeholder(R.drawable.step_head_default_img)
                        .into(userAvatar);
            }

            // With no extraInfo, the texts are left as they are.
            if (extraInfo != null) {
                String tagText = "You’ve occupied " + extraInfo.getShowNum() + " users' cover";
                tagOne.setText(tagText);
                firstTimeText.setText(FormatUtils.formatUtcDateTime(extraInfo.getFirstComplate()));
                // Concatenating with "" turns the value into text, so setText never gets a bare
                // int, which it would read as a string resource id.
                recordTimesText.setText(extraInfo.getTotalInvite() + "");
                // The rank is wrapped in big and bold markup, which Html.fromHtml turns into
                // styled text.
                String rankTextStr = "You are the <big><b>" + extraInfo.getTotalRank() + "</b></big> user on the list!";
                // The two-argument fromHtml exists only from API 24 (N); older devices use the
                // one-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    rankText.setText(Html.fromHtml(rankTextStr, Html.FROM_HTML_MODE_COMPACT));
                }else{
                    rankText.setText(Html.fromHtml(rankTextStr));
                }
            }

        }
    }

    class InviteItemHolder extends RecyclerView.ViewHolder {
        private View divider;
        private LinearLayout contentLayout;
        private ImageView countryFlag;
        private AvatarImageView avatar;
        private ImageView levelIcon;
        private TextView nameText;
        private TextView timeText;

        public InviteItemHolder(View itemView) {
            super(itemView);
            divider = itemView.findViewById(R.id.v_item_split);
            contentLayout = itemView.findViewById(R.id.item_content_ll);
            countryFlag = itemView.findViewById(R.id.country_jack);
            avatar = itemView.findViewById(R.id.aiv_avatar_user);
            levelIcon = itemView.findViewById(R.id.iv_level_user);
            nameText = itemView.findViewById(R.id.tv_name_user);
            timeText = itemView.findViewById(R.id.tv_time);
        }

        public void bind(InviteListBean.InviteUserBean inviteUserBean) {
            if (inviteUserBean != null) {
                Glide.with(bbase.getContext())
                        .load(inviteUserBean.getCountryCode())
                        .placeholder(R.drawable.default_c)
                        .into(countryFlag);

                Glide.with(bbase.getContext())
                        .load(inviteUserBean.getHeadImg())
                        .placeholder(R.drawable.step_head_default_img)
                        .into(avatar);

                // The level is worked out from the user's total steps, and the matching "level"
                // resource bean supplies the drawable id shown as the icon.
                AchievementResBean levelBean = AchievementUtils.getResBean("level",
                        AchievementUtils.getLevelByStep(inviteUserBean.getTotalSteps()));
                levelIcon.setImageResource(levelBean.tagId);

                String defaultName = bbase.getContext().getResources().getString(R.string.default_user_name);
                // A null or empty nickname falls back to the localized default user name.
                String inviteName = TextUtils.isEmpty(inviteUserBean.getNickName()) ? defaultName : inviteUserBean.getNickName();
                nameText.setText(inviteName);
                timeText.setText(FormatUtils.formatUtcDateTime(inviteUserBean.getComplateTime()));
            }
        }

    }

    class EmptyFooterHolder extends RecyclerView.ViewHolder {
        public EmptyFooterHolder(View itemView) {
            super(itemView);
        }
    }
}
