package stepcounter.pedometer.steps.steptracker.taskcenter.utils;

import android.app.Application;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Group$$arouter;

import stepcounter.pedometer.steps.steptracker.taskcenter.service.impl.TaskCompletedServiceImpl;
import stepcounter.pedometer.steps.steptracker.taskcenter.service.impl.TaskServiceImpl;
import stepcounter.pedometer.steps.steptracker.taskcenter.view.ReceiveCoinsDialogActivity;

public class RouterInit {

    /**
     * Must run with the Application before any route lookup.
     */
    public static void init(Application application) {
        // The route tables are given here rather than found by scanning the APK (no route
        // tables are generated for the app, and there is no APK under a test). ARouter's own
        // group comes first: init looks up its interceptor service.
        try {
            LogisticsCenter.addRouteGroupDynamic("arouter", new ARouter$$Group$$arouter());
            LogisticsCenter.addRouteGroupDynamic("taskcenter", atlas -> {
                atlas.put("/taskcenter/receive_coins_dialog", RouteMeta.build(RouteType.ACTIVITY,
                        ReceiveCoinsDialogActivity.class, "/taskcenter/receive_coins_dialog", "taskcenter", -1, Integer.MIN_VALUE));
                atlas.put("/taskcenter/task_service", RouteMeta.build(RouteType.PROVIDER,
                        TaskServiceImpl.class, "/taskcenter/task_service", "taskcenter", -1, Integer.MIN_VALUE));
            });
            LogisticsCenter.addRouteGroupDynamic("main", atlas ->
                    atlas.put("/main/task_completed_service", RouteMeta.build(RouteType.PROVIDER,
                            TaskCompletedServiceImpl.class, "/main/task_completed_service", "main", -1, Integer.MIN_VALUE)));
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
        }
        ARouter.init(application);
    }
}
