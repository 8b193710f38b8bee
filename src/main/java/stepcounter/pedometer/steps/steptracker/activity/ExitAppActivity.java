package stepcounter.pedometer.steps.steptracker.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import stepcounter.pedometer.steps.steptracker.R;

public class ExitAppActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit_app);

        // Closes itself after one second.
        new Handler().postDelayed(() -> {
            finish();
        }, 1000L);
    }
}
