/*
 * Forwards an OkHttp Interceptor to InterceptorHolder's static slot, replacing any earlier one.
 */
package stepcounter.pedometer.steps.steptracker.taskcenter.other.network;

import okhttp3.Interceptor;

public class InterceptorProxy {
    public static void setInterceptor(Interceptor interceptor) {
        InterceptorHolder.setInterceptor(interceptor);
    }
}
