/*
 * Lists RankingBean entries below one header row that summarises the logged-in user's place and
 * step count. Positions run as headerCount header rows, then the rankings, then footerCount footer
 * rows; with headerCount 1 and footerCount 0, position 0 is always the header and no footer
 * appears. The header holder searches the ranking list for the user id taken from
 * LoginInfoManager. Each item row gets its RankingItemView filled with one bean, its index and the
 * list size. A tap on the header's history icon is passed to OnHeaderClickListener.
 */
package stepcounter.pedometer.steps.steptracker.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import stepcounter.pedometer.steps.steptracker.R;
import stepcounter.pedometer.steps.steptracker.data.bean.LoginUserInfo;
import stepcounter.pedometer.steps.steptracker.data.dao.login.LoginInfoManager;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.DetailUserInfo;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.RankingBean;
import stepcounter.pedometer.steps.steptracker.utils.FormatUtils;
import stepcounter.pedometer.steps.steptracker.widget.view.RankingItemView;

public class RankingAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Distinct type ids; onCreateViewHolder switches on them.
     */
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_ITEM = 2;
    private static final int TYPE_FOOTER = 3;

    private List<RankingBean> rankings;
    private Context context;
    /**
     * Neither count is reassigned in this class, so there is always exactly one header row and no
     * footer row.
     */
    private int headerCount = 1;
    private int footerCount = 0;

    private OnHeaderClickListener headerClickListener;

    public RankingAdapter2(Context context, List<RankingBean> rankings) {
        this.context = context;
        this.rankings = rankings;
    }

    /**
     * This form does not notify, so the caller must refresh the list itself.
     */
    public void setRankings(List<RankingBean> rankings) {
        setRankings(rankings, false);
    }

    public void setRankings(List<RankingBean> rankings, boolean notifyDataChange) {
        this.rankings = rankings;

        if (notifyDataChange) {
            notifyDataSetChanged();
        }
    }

    private int getRankingCount() {
        return rankings == null ? 0 : rankings.size();
    }

    /**
     * With headerCount 1, only position 0 counts as a header.
     */
    private boolean isHeaderPosition(int position) {
        return headerCount != 0 && position < headerCount;
    }

    /**
     * Footer rows would begin right after the last ranking, e.g. at 1 + 5 = 6 for five rankings.
     */
    private boolean isFooterPosition(int position) {
        return footerCount != 0 && position >= headerCount + getRankingCount();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        // Ranking rows are built in code rather than inflated, so they need explicit full-width,
        // wrap-height params.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        switch (viewType) {
            case TYPE_HEADER: {
                View headerView = LayoutInflater.from(context).inflate(R.layout.ranking_header, parent, false);
                holder = new HeaderViewHolder(headerView);
            } break;

            case TYPE_ITEM: {
                RankingItemView itemLayout = new RankingItemView(context);
                itemLayout.setLayoutParams(params);
                holder = new RankingItemViewHolder(itemLayout);
            } break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header is rebound each time position 0 binds, so it reflects the current rankings
        // and logged-in user.
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            headerViewHolder.bind(rankings);
            // The history icon gets a listener only once rankings exist and a listener has been
            // set.
            if (rankings != null && headerClickListener != null) {
                headerViewHolder.historyIconView.setOnClickListener(view -> headerClickListener.onClick());
            }
        } else if (holder instanceof RankingItemViewHolder) {
            if (holder.itemView instanceof RankingItemView && rankings != null && getRankingCount() > 0) {
                // Adapter position minus the header count gives the ranking index, so position 1
                // is rankings[0].
                int index = position - headerCount;
                RankingItemView rankingItemView = (RankingItemView) holder.itemView;
                rankingItemView.setData(rankings.get(index));
                rankingItemView.setPosition(index, getRankingCount());

            }
        } else if (holder instanceof FooterViewHolder) {

        }

    }

    @Override
    public int getItemCount() {
        return headerCount + getRankingCount() + footerCount;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;
        if (isHeaderPosition(position)) {
            viewType = TYPE_HEADER;
        } else if (isFooterPosition(position)) {
            viewType = TYPE_FOOTER;
        } else {
            viewType = TYPE_ITEM;
        }

        return viewType;
    }

    public void setHeaderClickListener(OnHeaderClickListener headerClickListener) {
        this.headerClickListener = headerClickListener;
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class RankingItemViewHolder extends RecyclerView.ViewHolder {

        public RankingItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder  {

        private TextView placeView;
        private TextView stepCountView;
        private ImageView historyIconView;
        private ImageView winIconView;

        public HeaderViewHolder(View itemView) {
            super(itemView);

            placeView = itemView.findViewById(R.id.tv_me_placing);
            stepCountView = itemView.findViewById(R.id.tv_me_step_count);
            historyIconView = itemView.findViewById(R.id.iv_history_icon);
            winIconView = itemView.findViewById(R.id.rh_win_icon_iv);
        }

        /**
         * Starts from place 1, zero steps and a visible win icon; these defaults remain when
         * rankings is null or no user info is available.
         */
        public void bind(List<RankingBean> rankings) {
            placeView.setText(String.format(context.getResources().getString(R.string.rank_place), 1));
            stepCountView.setText("0");
            winIconView.setVisibility(View.VISIBLE);
            if (rankings != null) {
                LoginUserInfo loginUserInfo = LoginInfoManager.getInstance().getLoginUserInfo();
                DetailUserInfo meInfo = loginUserInfo != null ? loginUserInfo.getUserInfo() : null;
                if (meInfo != null) {
                    boolean found = false;
                    for (RankingBean bean : rankings) {
                        // The first bean matching the user's id is used, and the rest of the list
                        // is not searched.
                        if (bean.getUserId() == meInfo.getUserId()) {
                            placeView.setText(String.format(context.getResources().getString(R.string.rank_place), bean.getRank()));
                            stepCountView.setText(FormatUtils.formatThousands(bean.getSteps() + ""));
                            found = true;
                            // Rank 1 keeps the win icon visible; any other rank hides it while
                            // keeping its space.
                            if (bean.getRank() == 1) {
                                break;
                            }

                            winIconView.setVisibility(View.INVISIBLE);
                            break;
                        }
                    }

                    // the current user is not in the ranking list
                    if (!found && rankings.size() >= 1) {
                        // A logged-in user missing from a non-empty list gets place 0, zero steps
                        // and no icon. With an empty list the loop never runs, so the defaults set
                        // at the top stay, showing place 1.
                        stepCountView.setText("0");
                        placeView.setText(String.format(context.getResources().getString(R.string.rank_place), 0));
                        winIconView.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Called when the header's history icon is tapped.
     */
    public interface OnHeaderClickListener {
        void onClick();
    }
}
