/*
 * Wraps a Handler bound to the main Looper as an Executor, so code that takes an Executor queues
 * its tasks onto the main thread; one shared instance serves every caller.
 */
package stepcounter.pedometer.steps.steptracker.data.dao.http;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Runs tasks on the main thread.
 */
public class MainThreadExecutor implements Executor {
    private static final MainThreadExecutor INSTANCE = new MainThreadExecutor();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static MainThreadExecutor getInstance() {
        return INSTANCE;
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    @Override
    public void execute(Runnable runnable) {
        // Queues the task and returns at once; Handler.post never runs the task inline, even when
        // called on the main thread.
        post(runnable);
    }
}
