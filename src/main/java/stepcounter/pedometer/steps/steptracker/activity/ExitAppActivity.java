/*
 * Shows an exit progress fragment over the content area and closes itself one second later.
 */
package stepcounter.pedometer.steps.steptracker.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.daltedex.business.func.material.exit.d;

import stepcounter.pedometer.steps.steptracker.R;
import stepcounter.pedometer.steps.steptracker.fragment.ExitProgressFragment;

public class ExitAppActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit_app);
        // The exit screen's fragment comes from its provider.
        d.a provider = new ExitProgressFragment();
        // Adding to android.R.id.content places the fragment over the layout set above.
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, provider.a()).commit();

        // The delayed finish runs after 1000 ms, whatever state the fragment is in.
        new Handler().postDelayed(() -> {
            finish();
        }, 1000L);
    }
}
