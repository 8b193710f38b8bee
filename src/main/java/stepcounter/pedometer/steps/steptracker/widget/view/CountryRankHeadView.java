/*
 * Renders the current user's own entry at the top of a ranking. setData fills the rank, avatar,
 * name, step count and level badge from a RankingBean. setContentVisible switches between that
 * entry and a placeholder layout shown when the user has no entry. The layout is inflated and all
 * child views are found once in the constructor, so setData can be called repeatedly to rebind.
 */
package stepcounter.pedometer.steps.steptracker.widget.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import stepcounter.pedometer.steps.steptracker.R;
import stepcounter.pedometer.steps.steptracker.data.bean.AchievementResBean;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.RankingBean;
import stepcounter.pedometer.steps.steptracker.utils.AchievementUtils;
import stepcounter.pedometer.steps.steptracker.utils.FormatUtils;
import stepcounter.pedometer.steps.steptracker.widget.AvatarImageView;

/**
 * 排行榜顶部（我的）布局
 **/

public class CountryRankHeadView extends FrameLayout {

    private RankingBean rankingBean;

    private AvatarImageView avatarView;
    private TextView rankView;
    private TextView nameView;
    private TextView stepsView;
    private ImageView levelView;
    private ImageView medalView;
    private LinearLayout contentLayout, noMeLayout;

    /**
     * Held for Glide's image loading in setData.
     */
    private Context context;
    
    public CountryRankHeadView(@NonNull Context context) {
        this(context, null);
    }

    public CountryRankHeadView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountryRankHeadView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        inflate(context, R.layout.country_ranking_head, this);
        initViews();
    }

    private void initViews() {
        contentLayout = findViewById(R.id.rank_item_content_ll);
        rankView = this.findViewById(R.id.tv_place_ranking);
        avatarView = findViewById(R.id.aiv_avatar_ranking);
        nameView = findViewById(R.id.tv_name_ranking);
        stepsView = findViewById(R.id.tv_step_count_ranking);
        levelView = findViewById(R.id.iv_level_ranking);
        medalView = findViewById(R.id.rank_item_medal_iv);
        noMeLayout = findViewById(R.id.rank_no_me_data);
    }

    public void setData(RankingBean bean) {
        rankingBean = bean;
        // Ranks 1 to 3 show a medal drawable and make the number INVISIBLE, which still reserves
        // its space. Any other rank hides the medal and shows the number.
        if (bean.getRank() == 1) {
            medalView.setVisibility(VISIBLE);
            rankView.setVisibility(INVISIBLE);
            medalView.setImageResource(R.drawable.t_ranking_no_1);
        } else if (bean.getRank() == 2) {
            medalView.setVisibility(VISIBLE);
            rankView.setVisibility(INVISIBLE);
            medalView.setImageResource(R.drawable.t_ranking_no_2);
        } else if (bean.getRank() == 3) {
            medalView.setVisibility(VISIBLE);
            rankView.setVisibility(INVISIBLE);
            medalView.setImageResource(R.drawable.t_ranking_no_3);
        } else {
            medalView.setVisibility(INVISIBLE);
            rankView.setVisibility(VISIBLE);
        }
        // The number is set for every rank, even when it is hidden behind a medal.
        rankView.setText(bean.getRank() + "");
        
        String avatarUrl = bean.getUserPictureUrl();
        // The default head image shows while the avatar loads.
        Glide.with(context).load(avatarUrl).placeholder(R.drawable.step_head_default_img).into(avatarView);
        
        nameView.setText(bean.getName());
        stepsView.setText(FormatUtils.formatThousands(bean.getSteps() + ""));
        int level = bean.getAchievementLevel();
        // A level of 0 is looked up as level 1, so a user without a level still gets the first
        // level's tag. For example, level 0 shows the level-1 badge and level 4 shows level 4's.
        AchievementResBean levelBean = AchievementUtils.getAchievementBean("level", level != 0 ? level : 1);
        levelView.setBackgroundResource(levelBean.tagId);
    }

    public void setContentVisible(Boolean isVisible) {
        // The two layouts are always set opposite, so exactly one of them is visible.
        contentLayout.setVisibility(isVisible ? VISIBLE : GONE);
        noMeLayout.setVisibility(!isVisible ? VISIBLE : GONE);
    }
}
