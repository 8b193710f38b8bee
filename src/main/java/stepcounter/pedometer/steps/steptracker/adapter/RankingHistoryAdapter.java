/*
 * Binds per-day StepsRecordBean entries from the inherited items list into rows showing the date,
 * place, step total and goal percentage. The background drawable depends on whether the row is the
 * only row, the first, the last or a middle row. The divider is hidden under the last row. The
 * percentage uses the record's own target, or the default step goal when that target is zero. A
 * win marker appears only for rank 1.
 */
package stepcounter.pedometer.steps.steptracker.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import stepcounter.pedometer.steps.steptracker.R;
import stepcounter.pedometer.steps.steptracker.common.constants.AppConstants;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.StepsRecordBean;
import stepcounter.pedometer.steps.steptracker.utils.FormatUtils;
import stepcounter.pedometer.steps.steptracker.utils.MiscUtils;
import stepcounter.pedometer.steps.steptracker.widget.CirclePercentView;

public class RankingHistoryAdapter extends BaseListAdapter<StepsRecordBean> {

    public RankingHistoryAdapter(Context context) {
        super(context);
    }

    public RankingHistoryAdapter(Context context, List<StepsRecordBean> beans) {
        super(context, beans);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RankingHistoryViewHolder(LayoutInflater.from(context).inflate(R.layout.ranking_history_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        StepsRecordBean stepRecord = getItem(position);
        RankingHistoryViewHolder viewHolder = (RankingHistoryViewHolder) holder;
        if (stepRecord != null) {
            // Order matters: a lone row is both first and last, so the single-row case must be
            // tested before the first-row and last-row cases.
            if (position == 0 && items.size() == 1) {
                viewHolder.contentView.setBackgroundResource(R.drawable.corners_bg);
                viewHolder.splitView.setVisibility(View.GONE);
            } else if (position == 0) {
                viewHolder.contentView.setBackgroundResource(R.drawable.half_corners_bg);
                viewHolder.splitView.setVisibility(View.VISIBLE);
            } else if (items.size() == position + 1) {
                viewHolder.contentView.setBackgroundResource(R.drawable.bottom_half_corners_bg);
                viewHolder.splitView.setVisibility(View.GONE);
            } else {
                viewHolder.contentView.setBackgroundColor(context.getResources().getColor(R.color.half_corner_color));
                viewHolder.splitView.setVisibility(View.VISIBLE);
            }

            // A zero target falls back to the default goal, which also keeps the division below
            // from dividing by zero.
            int targetStep = stepRecord.getTargetSteps() != 0 ? stepRecord.getTargetSteps() : AppConstants.STEP_GOAL_DEFAULT;
            // Integer percent, truncated and not capped here: 7,500 steps on a 5,000 target gives
            // 150, and 4,999 on 10,000 gives 49.
            int percent = stepRecord.getSteps() * 100 / targetStep;
            viewHolder.percentView.setPercent(percent, false);

            viewHolder.stepsView.setText(MiscUtils.formatWeight(stepRecord.getSteps() + ""));

            // The raw dateName is passed to formatCompactDate for the label.
            viewHolder.dateView.setText(FormatUtils.formatCompactDate(stepRecord.getDateName()));

            viewHolder.placeView.setText(String.format(context.getResources().getString(R.string.rank_place), stepRecord.getRank()));

            // GONE removes the marker's space for every rank other than 1, so the row lays out
            // without it.
            if (stepRecord.getRank() == 1) {
                viewHolder.winView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.winView.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Looks up the row's views once per inflation, so each bind only sets values.
     */
    class RankingHistoryViewHolder extends RecyclerView.ViewHolder {
        CirclePercentView percentView;
        TextView dateView;
        TextView placeView;
        TextView stepsView;
        ImageView winView;
        View splitView;
        RelativeLayout contentView;

        public RankingHistoryViewHolder(View itemView) {
            super(itemView);

            percentView = itemView.findViewById(R.id.cp_comp_percent);
            dateView = itemView.findViewById(R.id.tv_history_date);
            placeView = itemView.findViewById(R.id.tv_history_place);
            winView = itemView.findViewById(R.id.tv_history_win);
            stepsView = itemView.findViewById(R.id.tv_history_steps);
            splitView = itemView.findViewById(R.id.v_history_split);
            contentView = itemView.findViewById(R.id.rl_history_item_content);
        }
    }
}
