/*
 * Displays one achievement as a clickable card. setResBean binds the icon, name, a target label
 * and the progress bar's maximum, and setComplete swaps between the earned and unearned icon.
 * refreshProgress compares stored progress values against the target. The completed flag is shared
 * state: setResBean reads it to choose the icon, setCompleteTimes acts only when it is set, and
 * clicks report it to the listener. setComplete works before or after binding, because once a bean
 * exists it re-applies the icon and the bar's visibility.
 */
package stepcounter.pedometer.steps.steptracker.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.PreferenceHelper;

import stepcounter.pedometer.steps.steptracker.R;
import stepcounter.pedometer.steps.steptracker.data.bean.AchievementResBean;
import stepcounter.pedometer.steps.steptracker.utils.FormatUtils;

/**
 * 成就 item View
 **/

public class AchievementItemView extends LinearLayout {

    private static final String TAG = AchievementItemView.class.getSimpleName();

    private TextView nameView;

    private TextView tipView;

    private ImageView iconView;

    private ProgressBar progressBar;

    private AchievementResBean resBean;

    private boolean complete = false;

    private TextView timesView;

    /**
     * Text colors for the repeat-count label, picked in setResBean by the target value / 10000 -
     * 1.
     */
    private int[] progressColors = new int[]{
      Color.parseColor("#2AACB2"),  // 1万
      Color.parseColor("#874FF0"),
      Color.parseColor("#E56C3C"),
      Color.parseColor("#85BDF2"),
      Color.parseColor("#EA9E67")   // 5万
    };

    private AchiClickListener clickListener;

    public AchievementItemView(Context context) {
        this(context, null);
    }

    public AchievementItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AchievementItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.achievement_item_view, this);
        initViews();
    }

    private void initViews() {
        iconView = findViewById(R.id.icon_iv);
        timesView = findViewById(R.id.achi_times_tv);
        nameView = findViewById(R.id.achi_name_tv);
        tipView = findViewById(R.id.achi_tip_tv);
        progressBar = findViewById(R.id.complete_progressbar_item);

        // The click reports only the completion flag, not the bean.
        setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onItemClick(complete);
            }
        });
    }

    public void setResBean(AchievementResBean bean) {
        resBean = bean;
        iconView.setImageResource(complete ? bean.imageId : bean.noImageId);
        nameView.setText(bean.achievementString);

        String tip = "";
        // Daily-step targets show in thousands. For example, 30000 gives "30k" and color index
        // 30000/10000-1 = 2, while 5000 gives "5k" and index -1, which leaves the label color
        // unchanged.
        if ("steps_per_day".equals(bean.type)) {
            tip = (bean.value / 1000) + "k";

            int idx = (bean.value / 10000) - 1;
            if (idx >= 0 && idx < progressColors.length) {
                timesView.setTextColor(progressColors[idx]);
            }
        } else if ("combo".equals(bean.type)) {
            tip = bean.value + " Days";
        } else if ("total_distance".equals(bean.type)) {
            // Distances under 10000 show in metres, and larger ones truncate to whole kilometres,
            // e.g. 42195 becomes 42 and then "42km". Types other than the three checked leave the
            // tip empty.
            if (bean.value < 10000) {
                tip = bean.value + "m";
            } else {
                tip = FormatUtils.formatThousands((bean.value / 1000) + "") + "km";
            }
        }
        tipView.setText(tip);

        progressBar.setVisibility(complete ? INVISIBLE : VISIBLE);
        // The target value becomes the bar's maximum, so refreshProgress can pass raw stored
        // values as progress.
        progressBar.setMax(bean.value);
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
        if (resBean != null) {
            if (complete) {
                iconView.setImageResource(resBean.imageId);
                progressBar.setVisibility(INVISIBLE);
            } else {
                iconView.setImageResource(resBean.noImageId);
                progressBar.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Shows an "Nx" badge, e.g. "3x", only for completed daily-step or clock-in achievements
     * earned more than once. Other completed cases hide it, and incomplete ones leave it
     * unchanged.
     */
    public void setCompleteTimes(int times) {
        if (complete && resBean != null) {
            if (times > 1 && ("steps_per_day".equals(resBean.type) || "clock_in".equals(resBean.type))) {
                timesView.setVisibility(VISIBLE);
                timesView.setText(times + "x");
            } else {
                timesView.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * Reads the three stored progress values (default 0) and compares the one matching the bean
     * type against its target. Reaching the target, e.g. 12000 stored for a 10000 target, calls
     * setComplete(true) instead of updating the bar. Completed items and other types are skipped.
     */
    public void refreshProgress() {
        if (!complete && resBean != null) {
            int stepsPerDay = PreferenceHelper.getInstance().getInt("NEAREST_MAX_STEP_PROGRESS", 0);
            int combo = PreferenceHelper.getInstance().getInt("NEAREST_COMBO_PROGRESS", 0);
            int distance = PreferenceHelper.getInstance().getInt("TOTAL_DISTANCE", 0);

            if ("steps_per_day".equals(resBean.type)) {
                if (stepsPerDay >= resBean.value) {
                    setComplete(true);
                } else {
                    progressBar.setProgress(stepsPerDay);
                }
            } else if ("combo".equals(resBean.type)) {
                if (combo >= resBean.value) {
                    setComplete(true);
                } else {
                    progressBar.setProgress(combo);
                }
            } else if ("total_distance".equals(resBean.type)) {
                if (distance >= resBean.value) {
                    setComplete(true);
                } else {
                    progressBar.setProgress(distance);
                }
            }
        }
    }

    public void logProgress() {
        bbase.logD(TAG, "progress max:" + progressBar.getMax() + " pro:" + progressBar.getProgress());
    }

    public AchievementResBean getResBean() {
        return resBean;
    }

    public void setOnAchiClickListener(AchiClickListener listener) {
        clickListener = listener;
    }

    public interface AchiClickListener {
        void onItemClick(boolean complete);
    }
}
