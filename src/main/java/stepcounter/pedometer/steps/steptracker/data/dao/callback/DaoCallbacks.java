/*
 * Three one-method interfaces, so Java lambdas can implement them, as DataManager does with
 * ResultCallback.
 */
package stepcounter.pedometer.steps.steptracker.data.dao.callback;

/**
 * Plain result callbacks of the data layer.
 */
public class DaoCallbacks {

    public interface ResultCallback<T> {
        void onResult(T result);
    }

    public interface PairCallback<A, B> {
        void onResult(A first, B second);
    }

    public interface SelectCallback<A, B> {
        void onSelected(A first, B second);
    }
}
