/*
 * Builds a dialog by reflection from the first type argument of the given class's generic
 * superclass, using that type's public Context-only constructor. It then makes the dialog its own
 * self reference so the fluent setters work.
 */
package stepcounter.pedometer.steps.steptracker.taskcenter.other.common;

import android.content.Context;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;

public class DialogFactory {
    public static <T extends BaseDialog> T create(Context context, Class<T> dummyArgForGenericType) {
        return createInstance(context, dummyArgForGenericType);
    }

    @SuppressWarnings("unchecked")
    private static <T extends BaseDialog> T createInstance(Context context, Class<T> dummyArgForGenericType) {
        // For class Foo extends BaseDialog<Foo> this resolves to Foo; the superclass must be
        // parameterized.
        Class cls = (Class) ((ParameterizedType) dummyArgForGenericType.getGenericSuperclass()).getActualTypeArguments()[0];
        BaseDialog dialog = null;
        try {
            Constructor constructor = cls.getConstructor(Context.class);
            constructor.setAccessible(true);
            dialog = (BaseDialog) constructor.newInstance(context);
            dialog.setSelf(dialog);
        } catch (Exception e) {
            // Any failure to find or call the constructor is printed, and null is returned.
            ThrowableExtension.printStackTrace(e);
        }
        return (T) dialog;
    }
}
