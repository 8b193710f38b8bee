/*
 * Shows one achievement's walking level. The fragment keeps the LocalAchievementBean given to
 * newInstance and passes it to WalkingLevelView once the view exists, then starts the level
 * animation one second later. Its own Handler carries that delayed start, and onDestroy clears
 * that Handler and releases the view.
 */
package stepcounter.pedometer.steps.steptracker.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.business.base.BBaseFragment;

import stepcounter.pedometer.steps.steptracker.R;
import stepcounter.pedometer.steps.steptracker.data.dao.db.bean.LocalAchievementBean;
import stepcounter.pedometer.steps.steptracker.utils.AchievementUtils2;
import stepcounter.pedometer.steps.steptracker.widget.view.WalkingLevelView;

public class WalkingLevelFragment extends BBaseFragment {
    private WalkingLevelView levelView;
    private LocalAchievementBean achievement;
    private Handler handler = new Handler();

    public static WalkingLevelFragment newInstance(LocalAchievementBean achievement) {
        Bundle bundle = new Bundle();
        WalkingLevelFragment fragment = new WalkingLevelFragment();
        fragment.setArguments(bundle);
        // The achievement is kept in a field rather than in the arguments bundle, so it is set
        // only when the fragment is built through this method or setAchievement.
        fragment.setAchievement(achievement);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_walking_level, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        levelView = view.findViewById(R.id.walking_level_view);

        // The view receives both the list built by AchievementUtils2 and the bean itself, both
        // from the same field.
        levelView.setData(AchievementUtils2.buildAchievementsFromRecord(achievement));
        levelView.setLocalAchievementBean(achievement);
        // Starts after 1000 ms. If the fragment is destroyed first, onDestroy removes this
        // callback.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                levelView.startLevelAnim();
            }
        },1000);
    }

    public void setAchievement(LocalAchievementBean achievement) {
        this.achievement = achievement;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        if (levelView != null) {
            levelView.release();
        }
    }
}
