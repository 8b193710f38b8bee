package stepcounter.pedometer.steps.steptracker.activity;

import android.os.Bundle;
import android.view.WindowManager;

/**
 * A screen that shows the layout getLayoutId() names, as a normal page or full screen.
 */
public abstract class BaseActivity extends STBaseActivity {

    public enum SmToolbarType {
        /** A page under the status bar. */
        MAIN_PAGE,
        /** The whole screen, without the status bar. */
        FULL_PAGE
    }

    protected abstract int getLayoutId();

    protected abstract SmToolbarType getToolbarType();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen flag is set before the layout is attached. getToolbarType() runs before
        // the subclass's own onCreate body.
        if (getToolbarType() == SmToolbarType.FULL_PAGE) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // The subclass does not call setContentView itself; getLayoutId() supplies the layout.
        setContentView(getLayoutId());
    }
}
