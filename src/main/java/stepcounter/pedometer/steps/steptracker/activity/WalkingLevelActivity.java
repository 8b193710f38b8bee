package stepcounter.pedometer.steps.steptracker.activity;

import android.content.Intent;
import android.os.Bundle;

import stepcounter.pedometer.steps.steptracker.R;
import stepcounter.pedometer.steps.steptracker.data.dao.db.bean.LocalAchievementBean;
import stepcounter.pedometer.steps.steptracker.fragment.WalkingLevelFragment;
import stepcounter.pedometer.steps.steptracker.utils.AchievementUtils2;

/**
 * Hosts the walking level page. A level reached since the page was last seen is announced first
 * by the level-up dialog, which clears the flag.
 */
public class WalkingLevelActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded before the fragment is built, so the fragment and the level-up check read the
        // same bean.
        LocalAchievementBean achievement = AchievementUtils2.loadOrCreateLocalAchievement();
        // Replaced on every creation: the fragment keeps its bean in a field only.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, WalkingLevelFragment.newInstance(achievement)).commit();
        // Checked on every creation, so each re-creation starts the dialog again while the flag
        // stays set.
        if (achievement.isHasNewLevel()) {
            startActivity(new Intent(this, LevelUpDialogActivity.class));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fragment_container;
    }

    @Override
    protected SmToolbarType getToolbarType() {
        return SmToolbarType.MAIN_PAGE;
    }
}
