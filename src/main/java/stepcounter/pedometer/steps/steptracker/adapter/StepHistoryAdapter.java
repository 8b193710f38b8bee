/*
 * Binds daily StepsRecordBean history rows. Each row shows a progress ring of steps against the
 * day's target, the formatted steps, duration, distance and energy, and a short month-and-day
 * label. The distance unit is read from preferences when the adapter is built and applied to every
 * row's distance through FormatUtils. The date label first shows the raw dateName and is replaced
 * by the reformatted date whenever dateName parses as yyyyMMdd.
 */
package stepcounter.pedometer.steps.steptracker.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import com.daltedex.business.utils.PreferenceHelper;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import stepcounter.pedometer.steps.steptracker.R;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.StepsRecordBean;
import stepcounter.pedometer.steps.steptracker.utils.FormatUtils;
import stepcounter.pedometer.steps.steptracker.widget.RingProcessBar;

public class StepHistoryAdapter extends BaseListAdapter<StepsRecordBean> {

    /**
     * The display pattern uses the device locale for month names; the parse pattern is numeric and
     * fixed to Locale.US.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd", Locale.getDefault());
    SimpleDateFormat parseFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);

    /**
     * Only a default; each constructor overwrites it from the stored distance_unit preference.
     */
    private int distanceUnit = 30001;


    public StepHistoryAdapter(Context context) {
        super(context);
        loadDistanceUnit();
    }

    public StepHistoryAdapter(Context context, List<StepsRecordBean> beans) {
        super(context, beans);
        loadDistanceUnit();
    }

    /**
     * Read only at construction, so a unit changed later shows up only in an adapter built
     * afterwards.
     */
    private void loadDistanceUnit() {
        distanceUnit = PreferenceHelper.get().getInt("distance_unit", 30001);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StepHistoryViewHolder(LayoutInflater.from(context).inflate(R.layout.ranking_step_history_item, parent, false));
    }

    /**
     * Returns the same inherited list the rows are bound from, not a copy.
     */
    public List<StepsRecordBean> getData() {
        return items;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        StepsRecordBean stepRecord = getItem(position);
        StepHistoryViewHolder viewHolder = (StepHistoryViewHolder) holder;
        if (stepRecord != null) {
            // A lone row matches both the single-row and last-row tests, so the single-row check
            // comes first. With several rows, the first one uses the ordinary middle background.
            if (position == 0 && items.size() == 1) {
                viewHolder.contentView.setBackgroundResource(R.drawable.step_history_item_single_bg);
                viewHolder.splitView.setVisibility(View.GONE);
            } else if (items.size() == position + 1) {
                viewHolder.contentView.setBackgroundResource(R.drawable.step_history_item_bottom_bg);
                viewHolder.splitView.setVisibility(View.GONE);
            } else {
                viewHolder.contentView.setBackgroundResource(R.drawable.step_history_item_bg);
                viewHolder.splitView.setVisibility(View.VISIBLE);
            }

            viewHolder.ringBar.setVisibility(View.VISIBLE);
            viewHolder.ringBar.setShowText(false);
            viewHolder.ringBar.setColor("#1bff92", "#1bff92");
            // steps * 100 is computed as an int and then divided by the target as a float, so the
            // result is not truncated before the cast: 4,500 of 6,000 gives 75.0 and then 75.
            viewHolder.ringBar.setProgress((int) (stepRecord.getSteps() * 100 / (1F * stepRecord.getTargetSteps())));

            viewHolder.dateView.setText(stepRecord.getDateName());
            viewHolder.stepsView.setText(FormatUtils.formatInteger(stepRecord.getSteps()));
            // Duration is converted to int through its string form and multiplied by 1000 before
            // formatting, e.g. 90 becomes 90000.
            viewHolder.timeView.setText(FormatUtils.formatDuration(Integer.parseInt(stepRecord.getDuration() + "") * 1000));
            // Distance is divided by 1000 before the unit adjustment, e.g. 2,500 becomes 2.5, and
            // is then shown with two decimals.
            viewHolder.distanceView.setText(FormatUtils.formatFloatTwoDecimals(FormatUtils.adjustDistanceForDevice(stepRecord.getDistance() / 1000.0F, distanceUnit)));
            viewHolder.calsView.setText(stepRecord.getEnergy() + "");
            // If parsing fails, the raw dateName set above stays; on success a yyyyMMdd value
            // becomes an abbreviated month followed by a two-digit day.
            try {
                Date date = parseFormat.parse(stepRecord.getDateName());
                String shortDate = dateFormat.format(date);
                viewHolder.dateView.setText(shortDate);
            } catch (ParseException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    /**
     * Text colours are set once per inflated row here rather than on every bind.
     */
    private static class StepHistoryViewHolder extends RecyclerView.ViewHolder {
        RingProcessBar ringBar;
        TextView dateView;
        TextView stepsView;
        TextView calsView;
        TextView timeView;
        TextView distanceView;
        View splitView;
        LinearLayout contentView;

        public StepHistoryViewHolder(View itemView) {
            super(itemView);

            ringBar = itemView.findViewById(R.id.circle_percent_view);
            dateView = itemView.findViewById(R.id.date);
            stepsView = itemView.findViewById(R.id.steps);
            stepsView.setTextColor(itemView.getResources().getColor(R.color.ranking_step_history_step_color));
            calsView = itemView.findViewById(R.id.cals);
            calsView.setTextColor(itemView.getResources().getColor(R.color.ranking_step_history_cal_color));
            distanceView = itemView.findViewById(R.id.distance);
            distanceView.setTextColor(itemView.getResources().getColor(R.color.ranking_step_history_distance_color));
            timeView = itemView.findViewById(R.id.time);
            timeView.setTextColor(itemView.getResources().getColor(R.color.ranking_step_history_time_color));
            splitView = itemView.findViewById(R.id.v_history_split);
            contentView = itemView.findViewById(R.id.history_item_content);
        }
    }
}
