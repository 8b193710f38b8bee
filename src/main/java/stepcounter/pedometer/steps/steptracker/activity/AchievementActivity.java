/*
 * Shows the achievement fragment in the shared fragment-container layout, as a page under the
 * status bar. BaseActivity sets the content view inside super.onCreate, so the container exists
 * before the fragment is added.
 */
package stepcounter.pedometer.steps.steptracker.activity;

import android.os.Bundle;

import stepcounter.pedometer.steps.steptracker.R;
import stepcounter.pedometer.steps.steptracker.fragment.AchievementFragment;

/**
 * Hosts the achievements page.
 */
public class AchievementActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation: after a recreation the fragment manager restores the fragment
        // itself, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, new AchievementFragment()).commit();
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
