package stepcounter.pedometer.steps.steptracker.taskcenter.utils;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;

public class RouterInit {

    /**
     * Must run with the Application before any route lookup.
     */
    public static void init(Application application) {
        ARouter.init(application);
    }
}
