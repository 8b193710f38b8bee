/*
 * Groups three small callback shapes that return nothing: one with no argument, one with a typed
 * value and one with two typed values.
 */
package stepcounter.pedometer.steps.steptracker.taskcenter.other.network.data.dao.callback;

/**
 * 类说明： 限定回调相关接口
 */
public interface Callbacks {

    interface VoidCallback {

        void run();
    }

    interface ValueCallback<T> {

        void accept(T v);
    }

    interface BiCallback<T, V> {

        void accept(T t, V v);
    }
}
