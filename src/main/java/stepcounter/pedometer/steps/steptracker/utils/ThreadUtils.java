/*
 * Treats the current thread as main whenever its name is exactly main.
 */
package stepcounter.pedometer.steps.steptracker.utils;

public class ThreadUtils {
    private static final String MAIN_THREAD_NAME = "main";

    public static boolean isMainThread() {
        return MAIN_THREAD_NAME.equals(Thread.currentThread().getName());
    }
}
