/*
 * Keeps one OkHttp Interceptor in a static field for the whole process; each set replaces the
 * previous one, and get returns null until one is set.
 */
package stepcounter.pedometer.steps.steptracker.taskcenter.other.network;

import okhttp3.Interceptor;

public class InterceptorHolder {
    private static Interceptor interceptor;

    public static void setInterceptor(Interceptor interceptor) {
        InterceptorHolder.interceptor = interceptor;
    }

    public static Interceptor getInterceptor() {
        return interceptor;
    }
}
