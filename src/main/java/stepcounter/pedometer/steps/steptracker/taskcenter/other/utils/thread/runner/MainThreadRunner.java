/*
 * Runs Runnables on the Android main thread through a Handler bound to the main Looper. The shared
 * instance is created lazily when the holder class is first loaded by getInstance().
 * runOnMainThread runs the task inline when already on the main thread, while runDelayed always
 * posts it.
 */
package stepcounter.pedometer.steps.steptracker.taskcenter.other.utils.thread.runner;

import android.os.Handler;
import android.os.Looper;

import stepcounter.pedometer.steps.steptracker.utils.ThreadUtils;

public class MainThreadRunner {

    private Handler mainHandler;

    /**
     * The constructor is public, so other instances, each with its own Handler, can exist besides
     * the shared one.
     */
    public MainThreadRunner() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static MainThreadRunner getInstance() {
        return MainThreadRunner.SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static MainThreadRunner instance = new MainThreadRunner();
    }

    /**
     * Runs immediately when already on the main thread, otherwise posts to it.
     */
    public final void runOnMainThread(Runnable r) {
        if (ThreadUtils.isMainThread()) {
            r.run();
        } else
            mainHandler.post(r);
    }

    public void runDelayed(Runnable runnable, long delay) {
        mainHandler.postDelayed(runnable, delay);
    }
}
