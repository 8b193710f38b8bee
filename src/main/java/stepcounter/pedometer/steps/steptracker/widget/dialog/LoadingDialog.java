/*
 * Shows a loading layout in a fixed 100 by 100 dp window, using a transparent-background theme
 * unless a theme is passed in; every constructor sizes the window after setting the content view.
 */
package stepcounter.pedometer.steps.steptracker.widget.dialog;

import android.content.Context;
import android.support.v7.app.AppCompatDialog;
import android.view.WindowManager;

import stepcounter.pedometer.steps.steptracker.R;
import stepcounter.pedometer.steps.steptracker.utils.DensityUtils;

public class LoadingDialog extends AppCompatDialog {

    public LoadingDialog(Context context) {
        this(context, R.style.AppTheme_ST_Transparent_Background);
    }

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        initWindow();
    }

    protected LoadingDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initWindow();
    }

    private void initWindow() {
        setContentView(R.layout.dialog_loading);

        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = DensityUtils.dpToPx(getContext(), 100f);
        // Both dimensions are set, so the content layout does not decide the window size.
        attributes.height = DensityUtils.dpToPx(getContext(), 100f);
        getWindow().setAttributes(attributes);
    }
}
