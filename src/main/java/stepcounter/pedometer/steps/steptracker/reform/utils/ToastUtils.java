/*
 * Shows short toasts through the application context from bbase.getAppContext(), so callers need
 * no Context. One overload takes a string resource id, the other plain text.
 */
package stepcounter.pedometer.steps.steptracker.reform.utils;

import android.support.annotation.StringRes;
import android.widget.Toast;

import com.daltedex.business.bbase;

public class ToastUtils
{

    public static void showToast(@StringRes int id)
    {
        Toast.makeText(bbase.getAppContext(), id, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(String text)
    {
        Toast.makeText(bbase.getAppContext(), text, Toast.LENGTH_SHORT).show();
    }
}
