/*
 * Renders one row of a ranking list. setData fills the rank, avatar, name, formatted step count
 * and level badge from a RankingBean, and ranks one to three show a medal image in place of the
 * rank number. setPosition chooses the row's background and divider from its index and the list
 * size, so that consecutive rows join into one rounded card: rounded top, flat middle, rounded
 * bottom.
 */
package stepcounter.pedometer.steps.steptracker.widget.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.business.bbase;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import stepcounter.pedometer.steps.steptracker.R;
import stepcounter.pedometer.steps.steptracker.data.bean.AchievementResBean;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.RankingBean;
import stepcounter.pedometer.steps.steptracker.utils.AchievementUtils;
import stepcounter.pedometer.steps.steptracker.utils.DensityUtils;
import stepcounter.pedometer.steps.steptracker.utils.FormatUtils;
import stepcounter.pedometer.steps.steptracker.widget.AvatarImageView;

public class RankingItemView extends FrameLayout implements View.OnClickListener {

    private AvatarImageView     avatarIv;
    private TextView            placeTv;
    private TextView            nameTv;
    private TextView            stepsTv;
    private ImageView           levelIv;
    private View                splitView;
    private LinearLayout        contentLl;
    private ImageView           medalIv;

    private Context             context;
    private RankingBean         rankingBean;
    private ItemListener        listener;

    private int                 position;
    private int                 total;

    public RankingItemView(@NonNull Context context) {
        this(context, null);
    }

    public RankingItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public RankingItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        inflate(context, R.layout.ranking_item, this);
        initViews();
    }

    private void initViews() {
        placeTv         = findViewById(R.id.tv_place_ranking);
        avatarIv        = findViewById(R.id.aiv_avatar_ranking);
        nameTv          = findViewById(R.id.tv_name_ranking);
        stepsTv         = findViewById(R.id.tv_step_count_ranking);
        levelIv         = findViewById(R.id.iv_level_ranking);
        splitView       = findViewById(R.id.v_rank_item_split);
        contentLl       = findViewById(R.id.rank_item_content_ll);
        medalIv        = findViewById(R.id.rank_item_medal_iv);
    }

    public void setData(RankingBean rankingBean) {
        this.rankingBean = rankingBean;

        // Ranks 1 to 3 get a medal drawable and hide the number. Any other rank, including zero or
        // a negative one, shows the number.
        if (rankingBean.getRank() == 1) {
            medalIv.setVisibility(VISIBLE);
            placeTv.setVisibility(INVISIBLE);
            medalIv.setImageResource(R.drawable.t_ranking_no_1);
        } else if (rankingBean.getRank() == 2) {
            medalIv.setVisibility(VISIBLE);
            placeTv.setVisibility(INVISIBLE);
            medalIv.setImageResource(R.drawable.t_ranking_no_2);
        } else if (rankingBean.getRank() == 3) {
            medalIv.setVisibility(VISIBLE);
            placeTv.setVisibility(INVISIBLE);
            medalIv.setImageResource(R.drawable.t_ranking_no_3);
        } else {
            medalIv.setVisibility(INVISIBLE);
            placeTv.setVisibility(VISIBLE);
        }

        // The text is set even when hidden, so it is ready if a later call shows it.
        placeTv.setText(rankingBean.getRank() + " ");

        String userPictureUrl = rankingBean.getUserPictureUrl();
        // The image load goes through Glide with a default head image as placeholder. Any
        // exception is printed, and the rest of the row is still filled.
        try {
            Glide.with(context)
                    .load(userPictureUrl)
                    .placeholder(R.drawable.step_head_default_img)
                    .into(avatarIv);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        nameTv.setText(rankingBean.getName());
        // The step count is passed to FormatUtils.formatThousands as a string.
        stepsTv.setText(FormatUtils.formatThousands(rankingBean.getSteps() + ""));

        int level = rankingBean.getAchievementLevel();
        // A level of 0 is treated as 1, so the badge lookup always gets a positive level.
        level = level == 0 ? 1 : level;
        AchievementResBean levelBean = AchievementUtils.getAchievementBean("level", level);
        levelIv.setBackgroundResource(levelBean.tagId);
    }

    public void setPosition(int position, int total) {
        this.position = position;
        this.total = total;

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) splitView.getLayoutParams();
        // The margin is reset on each call, so a margin set by an earlier last-row call does not
        // stay after a later call with another position.
        layoutParams.bottomMargin = 0;

        // A single row gets all corners and no divider. The first row gets top corners and a
        // divider. The last row, e.g. position 4 of total 5, gets bottom corners, no divider and a
        // 10dp bottom margin. Middle rows get a flat color and a divider.
        if (position == 0 && total == 1) {
            contentLl.setBackgroundResource(R.drawable.corners_bg);
            splitView.setVisibility(INVISIBLE);
        } else if (position == 0){
            contentLl.setBackgroundResource(R.drawable.half_corners_bg);
            splitView.setVisibility(VISIBLE);
        } else if (total == position + 1) {
            contentLl.setBackgroundResource(R.drawable.bottom_half_corners_bg);
            splitView.setVisibility(INVISIBLE);
            layoutParams.bottomMargin = DensityUtils.dpToPx(bbase.app(), 10f);
        } else {
            contentLl.setBackgroundColor(context.getResources().getColor(R.color.half_corner_color));
            splitView.setVisibility(VISIBLE);
        }

        // The params are set again so the margin change takes effect.
        splitView.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View v) {

    }

    public void setInnerListener(ItemListener listener) {
        this.listener = listener;
    }

    public interface ItemListener {
        void onItemClick(int position, RankingBean bean);
    }
}
