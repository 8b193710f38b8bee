/*
 * Shows the level the user has reached as a full-page dialog and returns RESULT_LEVEL_UP_CLOSED
 * however it is closed. The level number comes from the "LAST_LEVEL" preference. It fills the
 * level-name sentence and the achievement text. It clears the new-level flag on the first stored
 * LocalAchievementBean row.
 */
package stepcounter.pedometer.steps.steptracker.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.business.utils.PreferenceHelper;

import java.util.List;

import stepcounter.pedometer.steps.steptracker.R;
import stepcounter.pedometer.steps.steptracker.data.bean.AchievementResBean;
import stepcounter.pedometer.steps.steptracker.data.dao.db.DbHelper;
import stepcounter.pedometer.steps.steptracker.data.dao.db.bean.LocalAchievementBean;
import stepcounter.pedometer.steps.steptracker.utils.AchievementUtils;

public class LevelUpDialogActivity extends BaseActivity {

    /**
     * Result code the caller receives on close, by button or by any other path that calls
     * finish().
     */
    public static final int RESULT_LEVEL_UP_CLOSED=1000;

    private ImageView closeButton;
    private TextView levelInfoText;
    private TextView currentLevelText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        closeButton=findViewById(R.id.btnClose);
        levelInfoText=findViewById(R.id.tv_level_info);
        currentLevelText=findViewById(R.id.current_level);

        // A stored level is used as is; with none stored, level 1 is shown.
        int currentLevelNum= PreferenceHelper.getInstance().getInt("LAST_LEVEL",1);


        // The level's name string is put into the "you have reached level" template through
        // String.format.
        levelInfoText.setText(String.format(getResources().getString(R.string.you_have_reached_level), getResources().getString(AchievementUtils.getLevelNameRes(currentLevelNum))));

        // The "level" achievement entry for the same number supplies the second text, so both
        // texts describe one level.
        AchievementResBean achievementResBean=AchievementUtils.getAchievement("level",currentLevelNum);
        currentLevelText.setText(achievementResBean.achievementString);

        //clear has_new_level
        List<LocalAchievementBean> localAchievementBeanList=
                DbHelper.getInstance().queryAll(LocalAchievementBean.class);

        // Only the first row holds the flag. A null or empty result leaves nothing to clear, and
        // the dialog still shows.
        if(localAchievementBeanList!=null&&localAchievementBeanList.size()>0){
            localAchievementBeanList.get(0).setHasNewLevel(false);
            DbHelper.getInstance().update(localAchievementBeanList.get(0));
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_LEVEL_UP_CLOSED);
                finish();
            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_layout_level_up;
    }

    @Override
    protected SmToolbarType getToolbarType() {
        return SmToolbarType.FULL_PAGE;
    }

    @Override
    public void finish() {
        // Setting the result here covers every exit, including the system back key, which finishes
        // the activity by default.
        setResult(RESULT_LEVEL_UP_CLOSED);
        super.finish();
    }
}
