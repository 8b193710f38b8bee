/*
 * Shows a ranking list as one header row followed by one RankingItemView per ranking entry.
 * footerCount is 0, so there are no footer rows. The header, a CountryRankHeadView, depends on
 * login state and myRanking: a logged-in user with a ranking sees their data, a logged-in user
 * without one gets a collapsed 10dp strip, and a logged-out user gets a full-width header with its
 * content hidden. Header clicks go to the HeaderClickListener. setMyRanking always rebinds, while
 * setRankings only rebinds when refresh is true.
 */
package stepcounter.pedometer.steps.steptracker.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.business.bbase;

import java.util.List;

import stepcounter.pedometer.steps.steptracker.data.dao.http.UserManager;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.RankingBean;
import stepcounter.pedometer.steps.steptracker.utils.DensityUtils;
import stepcounter.pedometer.steps.steptracker.widget.view.CountryRankHeadView;
import stepcounter.pedometer.steps.steptracker.widget.view.RankingItemView;

public class RankingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEAD = 1;
    private static final int TYPE_ITEM = 2;
    private static final int TYPE_FOOTER = 3;
    private int headCount = 1;
    /**
     * With a footer count of 0, isFooterPosition is always false, so TYPE_FOOTER is never returned
     * and no EmptyHolder is created here.
     */
    private int footerCount = 0;

    private Context context;
    private List<RankingBean> rankings;
    private RankingBean myRanking;
    private HeaderClickListener listener;

    public RankingAdapter(Context context, List<RankingBean> rankings) {
        this.context = context;
        this.rankings = rankings;
    }

    public void setRankings(List<RankingBean> datas) {
        setRankings(datas, false);
    }

    public void setRankings(List<RankingBean> datas, boolean refresh) {
        // The list is held as given, not copied, so later changes to it by the caller show up on
        // the next bind.
        this.rankings = datas;
        if (refresh) {
            notifyDataSetChanged();
        }
    }

    public void setMyRanking(RankingBean myRanking) {
        this.myRanking = myRanking;
        // Unlike setRankings, this always rebinds, so the header picks up the new ranking at once.
        notifyDataSetChanged();
    }

    private int getRankingCount() {
        return rankings == null ? 0 : rankings.size();
    }

    private boolean isHeadPosition(int position) {
        return headCount != 0 && position < headCount;
    }

    private boolean isFooterPosition(int position) {
        return footerCount != 0 && position >= headCount + getRankingCount();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only TYPE_HEAD and TYPE_ITEM occur here; any other type would fall through and return a
        // null holder.
        switch (viewType) {
            case TYPE_HEAD:
                CountryRankHeadView head = new CountryRankHeadView(context);
                head.setLayoutParams(layoutParams);
                holder = new RankingHeadHolder(head);
                break;
            case TYPE_ITEM:
                RankingItemView item = new RankingItemView(context);
                item.setLayoutParams(layoutParams);
                holder = new RankingItemHolder(item);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RankingHeadHolder) {
            if (holder.itemView instanceof CountryRankHeadView) {
                CountryRankHeadView head = (CountryRankHeadView) holder.itemView;
                ViewGroup.LayoutParams layoutParams;
                // The header layout is chosen from three cases: logged in with a ranking, logged
                // in without one, and logged out.
                if (UserManager.getInstance().isLoggedIn()) {
                    if (myRanking != null) {
                        layoutParams = new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        head.setContentVisible(true);
                        head.setData(myRanking);
                    } else {
                        // logged in without own ranking: collapse the header to a small spacer
                        layoutParams = new ViewGroup.LayoutParams(0, DensityUtils.dp2px(bbase.getContext(), 10.f));
                    }
                } else {
                    layoutParams = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    head.setContentVisible(false);
                }
                // New layout params are set on every bind, because a recycled header may still
                // carry the collapsed 10dp size from an earlier bind.
                head.setLayoutParams(layoutParams);

                // The click handler reads the listener field only when clicked, so a listener set
                // after binding still receives the click.
                head.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onHeaderClick();
                    }
                });
            }
        } else if (holder instanceof RankingItemHolder) {
            // The count check guards the get below when the rankings list is null or empty.
            if (holder.itemView instanceof RankingItemView
                    && rankings != null && getRankingCount() > 0) {

                // Subtracting the header count gives the list index; for example, position 1 is
                // rankings.get(0).
                int currentPosition = position - headCount;
                RankingItemView item = (RankingItemView) holder.itemView;

                item.setData(rankings.get(currentPosition));
                item.setPosition(currentPosition, getRankingCount());
            }
        } else if (holder instanceof EmptyHolder) {

        }
    }

    @Override
    public int getItemCount() {
        return headCount + getRankingCount() + footerCount;
    }

    @Override
    public int getItemViewType(int position) {
        // The header is tested first; with no footer, every later position is an item.
        return isHeadPosition(position) ? TYPE_HEAD : isFooterPosition(position) ? TYPE_FOOTER : TYPE_ITEM;
    }

    class RankingHeadHolder extends RecyclerView.ViewHolder {
        public RankingHeadHolder(View itemView) {
            super(itemView);
        }
    }

    static class RankingItemHolder extends RecyclerView.ViewHolder {
        public RankingItemHolder(View itemView) {
            super(itemView);
        }
    }

    static class EmptyHolder extends RecyclerView.ViewHolder {
        public EmptyHolder(View itemView) {
            super(itemView);
        }
    }

    public void setListener(HeaderClickListener listener) {
        this.listener = listener;
    }

    public interface HeaderClickListener {
        void onHeaderClick();
    }
}
